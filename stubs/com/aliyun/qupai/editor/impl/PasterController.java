// Stand-in for the Aliyun short-video SDK: the controller of a paster the editor holds (type 0 sticker, 1 subtitle).
package com.aliyun.qupai.editor.impl;

import android.graphics.Color;
import android.view.TextureView;

import com.aliyun.qupai.editor.AliyunPasterBaseView;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.pplayer.AnimPlayerView;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;

class PasterController implements AliyunPasterController {
    private final int mType;
    private EffectBase mEffect = new EffectBase();
    private long mStartTime;
    private long mDuration;
    private boolean mExists = true;
    private boolean mOnlyApplyUI;
    private boolean mRevert;
    String mText;
    String mFont;

    PasterController(int type, long startTime, long duration) {
        mType = type;
        mStartTime = startTime;
        mDuration = duration;
        // The engine names each paster it adds.
        mEffect.genId = java.util.UUID.randomUUID().toString();
    }

    @Override public void setPasterView(AliyunPasterBaseView pasterBaseView) { }
    @Override public String getText() { return mText; }
    @Override public int getTextColor() { return Color.WHITE; }
    @Override public int getConfigTextColor() { return Color.WHITE; }
    @Override public int getConfigTextStrokeColor() { return 0; }
    @Override public int getTextStrokeColor() { return 0; }
    @Override public boolean isTextHasStroke() { return false; }
    @Override public int getTextBgLabelColor() { return 0; }
    @Override public int getPasterCenterY() { return 0; }
    @Override public int getPasterCenterX() { return 0; }
    @Override public int getPasterWidth() { return 0; }
    @Override public int getPasterHeight() { return 0; }
    @Override public float getPasterRotation() { return 0; }
    @Override public int getPasterTextOffsetX() { return 0; }
    @Override public int getPasterTextOffsetY() { return 0; }
    @Override public int getPasterTextWidth() { return 0; }
    @Override public int getPasterTextHeight() { return 0; }
    @Override public float getPasterTextRotation() { return 0; }
    @Override public String getPasterTextFont() { return mFont; }
    @Override public void editStart() { }
    @Override public EffectBase getEffect() { return mEffect; }
    @Override public void setEffect(EffectBase paster) { mEffect = paster; }
    @Override public int editCompleted() { return 0; }
    @Override public int removePaster() { mExists = false; return 0; }
    @Override public boolean isPasterExists() { return mExists; }
    @Override public void setPasterStartTime(long startTime) { mStartTime = startTime; }
    @Override public void setPasterDuration(long duration) { mDuration = duration; }
    @Override public long getPasterStartTime() { return mStartTime; }
    @Override public long getPasterDuration() { return mDuration; }
    @Override public String getPasterIconPath() { return mEffect.getIconPath(); }
    @Override public AnimPlayerView createPasterPlayer(TextureView pasterAnimTextureView) { return new AnimPlayerView(); }
    @Override public int getPasterType() { return mType; }
    @Override public boolean isPasterMirrored() { return false; }
    @Override public void setOnlyApplyUI(boolean onlyApplyUI) { mOnlyApplyUI = onlyApplyUI; }
    @Override public boolean isOnlyApplyUI() { return mOnlyApplyUI; }
    @Override public void setRevert(boolean revert) { mRevert = revert; }
    @Override public boolean isRevert() { return mRevert; }
}
