// Stand-in for the Aliyun short-video SDK: the controller of a paster the editor holds (type 0 sticker, 1 subtitle); a completed edit takes the look and place its view shows.
package com.aliyun.qupai.editor.impl;

import android.graphics.Color;
import android.view.TextureView;

import com.aliyun.qupai.editor.AliyunPasterBaseView;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.pplayer.AnimPlayerView;
import com.aliyun.svideo.sdk.external.struct.PasterDescriptor;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;

/**
 * Holds a paster's type, timing, effect and look in plain fields and converts them to and from a
 * PasterDescriptor. editCompleted only copies the attached view's text, colour, font, centre, size
 * and rotation into those fields, and removePaster only clears a flag, whereas in the SDK these
 * calls change what the editor renders.
 */
class PasterController implements AliyunPasterController {
    private final int mType;
    private EffectBase mEffect = new EffectBase();
    private long mStartTime;
    private long mDuration;
    private boolean mExists = true;
    private boolean mOnlyApplyUI;
    private boolean mRevert;
    private AliyunPasterBaseView mView;
    String mText;
    String mFont;
    private int mTextColor = Color.WHITE;
    private int mCenterX;
    private int mCenterY;
    private int mWidth;
    private int mHeight;
    private float mRotation;

    PasterController(int type, long startTime, long duration) {
        mType = type;
        mStartTime = startTime;
        mDuration = duration;
        // The engine names each paster it adds.
        mEffect.genId = java.util.UUID.randomUUID().toString();
    }

    /** A paster read back from the project file. */
    PasterController(PasterDescriptor d) {
        this(d.type, d.start, d.duration);
        mEffect.genId = d.genId;
        mEffect.effectId = d.effectId;
        mEffect.setPath(d.uri);
        mEffect.iconPath = d.iconPath;
        mEffect.effectPath = d.effectPath;
        mEffect.effectFileUrl = d.effectFileUrl;
        mText = d.text;
        mFont = d.font;
        mTextColor = d.textColor;
        mCenterX = d.centerX;
        mCenterY = d.centerY;
        mWidth = d.width;
        mHeight = d.height;
        mRotation = d.rotation;
    }

    PasterDescriptor toDescriptor() {
        PasterDescriptor d = new PasterDescriptor();
        d.type = mType;
        d.start = mStartTime;
        d.duration = mDuration;
        d.genId = mEffect.genId;
        d.effectId = mEffect.effectId;
        d.uri = mEffect.getPath();
        d.iconPath = mEffect.iconPath;
        d.effectPath = mEffect.effectPath;
        d.effectFileUrl = mEffect.effectFileUrl;
        d.text = mText;
        d.font = mFont;
        d.textColor = mTextColor;
        d.centerX = mCenterX;
        d.centerY = mCenterY;
        d.width = mWidth;
        d.height = mHeight;
        d.rotation = mRotation;
        return d;
    }

    @Override public void setPasterView(AliyunPasterBaseView pasterBaseView) { mView = pasterBaseView; }
    @Override public String getText() { return mText; }
    @Override public int getTextColor() { return mTextColor; }
    @Override public int getConfigTextColor() { return Color.WHITE; }
    @Override public int getConfigTextStrokeColor() { return 0; }
    @Override public int getTextStrokeColor() { return 0; }
    @Override public boolean isTextHasStroke() { return false; }
    @Override public int getTextBgLabelColor() { return 0; }
    @Override public int getPasterCenterY() { return mCenterY; }
    @Override public int getPasterCenterX() { return mCenterX; }
    @Override public int getPasterWidth() { return mWidth; }
    @Override public int getPasterHeight() { return mHeight; }
    @Override public float getPasterRotation() { return mRotation; }
    @Override public int getPasterTextOffsetX() { return 0; }
    @Override public int getPasterTextOffsetY() { return 0; }
    @Override public int getPasterTextWidth() { return 0; }
    @Override public int getPasterTextHeight() { return 0; }
    @Override public float getPasterTextRotation() { return 0; }
    @Override public String getPasterTextFont() { return mFont; }
    @Override public void editStart() { }
    @Override public EffectBase getEffect() { return mEffect; }
    @Override public void setEffect(EffectBase paster) { mEffect = paster; }

    @Override public int editCompleted() {
        if (mView != null) {
            mText = mView.getText();
            mTextColor = mView.getTextColor();
            mFont = mView.getPasterTextFont();
            mCenterX = mView.getPasterCenterX();
            mCenterY = mView.getPasterCenterY();
            mWidth = mView.getPasterWidth();
            mHeight = mView.getPasterHeight();
            mRotation = mView.getPasterRotation();
        }
        return 0;
    }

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
