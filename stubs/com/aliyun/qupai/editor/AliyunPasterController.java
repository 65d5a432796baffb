// Stand-in for the Aliyun short-video SDK: controls one paster (sticker, caption or subtitle) of the editor.
package com.aliyun.qupai.editor;

import android.view.TextureView;

import com.aliyun.qupai.editor.pplayer.AnimPlayerView;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;

public interface AliyunPasterController {
    void setPasterView(AliyunPasterBaseView pasterBaseView);
    String getText();
    int getTextColor();
    int getConfigTextColor();
    int getConfigTextStrokeColor();
    int getTextStrokeColor();
    boolean isTextHasStroke();
    int getTextBgLabelColor();
    int getPasterCenterY();
    int getPasterCenterX();
    int getPasterWidth();
    int getPasterHeight();
    float getPasterRotation();
    int getPasterTextOffsetX();
    int getPasterTextOffsetY();
    int getPasterTextWidth();
    int getPasterTextHeight();
    float getPasterTextRotation();
    String getPasterTextFont();
    void editStart();
    EffectBase getEffect();
    void setEffect(EffectBase paster);
    int editCompleted();
    int removePaster();
    boolean isPasterExists();
    void setPasterStartTime(long startTime);
    void setPasterDuration(long duration);
    long getPasterStartTime();
    long getPasterDuration();
    String getPasterIconPath();
    AnimPlayerView createPasterPlayer(TextureView pasterAnimTextureView);
    int getPasterType();
    boolean isPasterMirrored();
    void setOnlyApplyUI(boolean onlyApplyUI);
    boolean isOnlyApplyUI();
    void setRevert(boolean revert);
    boolean isRevert();
}
