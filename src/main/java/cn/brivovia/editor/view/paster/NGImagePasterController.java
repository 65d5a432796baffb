/*
 * An AliyunPasterController that only keeps an effect, a start time and a duration; the matching
 * getters return these values unchanged. Every other method does nothing or returns a fixed value:
 * null for text, font, icon path and player; zero for colours, geometry, type and the
 * editCompleted and removePaster results; false for stroke, existence and mirroring; and true for
 * isOnlyApplyUI and isRevert whatever their setters receive.
 */
package cn.brivovia.editor.view.paster;

import android.view.TextureView;

import com.aliyun.qupai.editor.AliyunPasterBaseView;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.pplayer.AnimPlayerView;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;

public class NGImagePasterController implements AliyunPasterController {
    /**
     * Kept exactly as given. Nothing here reads or changes its contents.
     */
    private EffectBase mPaster;
    /**
     * Stored and returned as passed, with no range or unit checks.
     */
    private long mStartTime;
    private long mDuration;

    @Override
    public void setPasterView(AliyunPasterBaseView pasterBaseView) {

    }

    /**
     * Text queries return null, so callers that read the text or font must handle null.
     */
    @Override
    public String getText() {
        return null;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public int getConfigTextColor() {
        return 0;
    }

    @Override
    public int getConfigTextStrokeColor() {
        return 0;
    }

    @Override
    public int getTextStrokeColor() {
        return 0;
    }

    @Override
    public boolean isTextHasStroke() {
        return false;
    }

    @Override
    public int getTextBgLabelColor() {
        return 0;
    }

    /**
     * All geometry is zero, so size, centre and rotation describe an empty paster at the origin.
     */
    @Override
    public int getPasterCenterY() {
        return 0;
    }

    @Override
    public int getPasterCenterX() {
        return 0;
    }

    @Override
    public int getPasterWidth() {
        return 0;
    }

    @Override
    public int getPasterHeight() {
        return 0;
    }

    @Override
    public float getPasterRotation() {
        return 0;
    }

    @Override
    public int getPasterTextOffsetX() {
        return 0;
    }

    @Override
    public int getPasterTextOffsetY() {
        return 0;
    }

    @Override
    public int getPasterTextWidth() {
        return 0;
    }

    @Override
    public int getPasterTextHeight() {
        return 0;
    }

    @Override
    public float getPasterTextRotation() {
        return 0;
    }

    @Override
    public String getPasterTextFont() {
        return null;
    }

    @Override
    public void editStart() {

    }

    @Override
    public EffectBase getEffect() {
        return mPaster;
    }

    @Override
    public void setEffect(EffectBase paster) {
        this.mPaster = paster;
    }

    @Override
    public int editCompleted() {
        return 0;
    }

    @Override
    public int removePaster() {
        return 0;
    }

    /**
     * Returns false even after an effect has been set.
     */
    @Override
    public boolean isPasterExists() {
        return false;
    }

    @Override
    public void setPasterStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    @Override
    public void setPasterDuration(long duration) {
        this.mDuration = duration;
    }

    @Override
    public long getPasterStartTime() {
        return mStartTime;
    }

    @Override
    public long getPasterDuration() {
        return mDuration;
    }

    @Override
    public String getPasterIconPath() {
        return null;
    }

    /**
     * No player is created, so callers get null.
     */
    @Override
    public AnimPlayerView createPasterPlayer(TextureView pasterAnimTextureView) {
        return null;
    }

    @Override
    public int getPasterType() {
        return 0;
    }

    @Override
    public boolean isPasterMirrored() {
        return false;
    }

    /**
     * The flag is discarded, and isOnlyApplyUI answers true either way.
     */
    @Override
    public void setOnlyApplyUI(boolean onlyApplyUI) {

    }

    @Override
    public boolean isOnlyApplyUI() {
        return true;
    }

    /**
     * The flag is discarded, and isRevert answers true either way.
     */
    @Override
    public void setRevert(boolean revert) {

    }

    @Override
    public boolean isRevert() {
        return true;
    }
}
