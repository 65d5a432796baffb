package cn.brivovia.editor.view.paster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivovia.editor.NGVideoEditorView;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterBaseView;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.pplayer.AnimPlayerView;
import com.aliyun.svideo.editor.widget.AutoResizingTextView;
import com.aliyun.svideo.sdk.external.struct.effect.ActionBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;

/**
 * One paster (type 0 sticker, 1 text, 5/6 picture-in-picture) over the preview: joins its
 * controller in the editor engine to the view that shows it. While the paster is edited its view is
 * shown with a frame and its effect plays in the view; when the edit completes the view is hidden
 * and the controller hands the paster to the engine (unless it only applies to the UI). The view's
 * tag is the paster. Times are in us.
 */
public abstract class NGBasePaster implements AliyunPasterBaseView {
    protected NGVideoEditorView mEditorView;
    protected AliyunIEditor mAliyunIEditor;
    protected NGBasePasterView mPasterView;
    public AliyunPasterController mController;
    protected ActionBase mFrameAction;
    protected ActionBase mOldFrameAction;
    /** Caption translate action added by the last editTimeCompleted. */
    protected ActionBase mOldTextFrameAction;
    /** Cover image of an animated sticker, shown while the preview is paused. */
    protected ImageView mStickerPlayerView;
    protected AnimPlayerView animPlayerView;
    protected AutoResizingTextView mText;
    protected int mType;
    protected EffectPicture mEffectPicture;
    protected boolean isEditStarted;
    /** A text paster that only shows the input hint; it is dropped when the text page closes. */
    public boolean isTintTextPaster;

    private boolean mEditCompleted = true;
    private boolean mRemoved;

    public NGBasePaster(NGVideoEditorView editorView, AliyunIEditor aliyunIEditor, NGBasePasterView pasterView, AliyunPasterController controller) {
        mEditorView = editorView;
        mAliyunIEditor = aliyunIEditor;
        mPasterView = pasterView;
        mController = controller;
        mPasterView.setTag(this);
        mController.setPasterView(this);
        mPasterView.setOnTransformListener(new NGBasePasterView.OnTransformListener() {
            @Override
            public void onTransform(float scaleX, float scaleY, float rotation) {
                actionPasterEffect(scaleX, scaleY, rotation);
            }

            @Override
            public void onTransformEnd(float scaleX, float scaleY) {
                actionPasterScale(scaleX, scaleY);
            }
        });
    }

    protected abstract void actionPasterMove(float dx, float dy, float scaleSize);

    protected abstract void actionPasterEffect(float scaleX, float scaleY, float rotation);

    protected abstract void actionPasterScale(float scaleX, float scaleY);

    protected abstract void playPasterEffect();

    protected abstract void stopPasterEffect();

    public abstract void moveToCenter();

    public int getType() {
        return mType;
    }

    public AliyunPasterController getController() {
        return mController;
    }

    public View getPasterView() {
        return mPasterView;
    }

    /**
     * Shows the paster for editing its place and time; the callback, if any, runs once it shows.
     */
    public void showTimeEdit(Runnable onShown) {
        if (mRemoved) {
            return;
        }
        mEditCompleted = false;
        mPasterView.setVisibility(View.VISIBLE);
        mPasterView.setShowOverlay(true);
        if (onShown != null) {
            onShown.run();
        }
    }

    public void hideOverlayView() {
        mPasterView.setShowOverlay(false);
    }

    public void editTimeStart() {
        if (mRemoved) {
            return;
        }
        mEditCompleted = false;
        mPasterView.setShowOverlay(true);
        if (!isEditStarted) {
            isEditStarted = true;
            mController.editStart();
            playPasterEffect();
        }
    }

    /**
     * Ends the edit and hands the paster to the engine, unless its controller only applies to the
     * UI.
     */
    public void editTimeCompleted() {
        finishEdit();
        if (!mRemoved && !mController.isOnlyApplyUI()) {
            mController.editCompleted();
        }
    }

    /**
     * Ends the edit in the UI only, for a paster the engine already holds (restored from the
     * project).
     */
    public void editTimeCompletedUiOnly() {
        finishEdit();
    }

    private void finishEdit() {
        if (isEditStarted) {
            isEditStarted = false;
            stopPasterEffect();
        }
        mEditCompleted = true;
        hideOverlayView();
        mPasterView.setVisibility(View.INVISIBLE);
    }

    public boolean isEditCompleted() {
        return mEditCompleted;
    }

    public boolean isPasterRemoved() {
        return mRemoved;
    }

    public boolean isPasterExists() {
        return mController.isPasterExists();
    }

    public void removePaster() {
        if (mRemoved) {
            return;
        }
        if (isEditStarted) {
            isEditStarted = false;
            stopPasterEffect();
        }
        mRemoved = true;
        mEditCompleted = true;
        if (mAliyunIEditor != null && mOldFrameAction != null) {
            mAliyunIEditor.removeFrameAnimation(mOldFrameAction);
            mOldFrameAction = null;
        }
        mController.removePaster();
        ViewGroup parent = (ViewGroup) mPasterView.getParent();
        if (parent != null) {
            parent.removeView(mPasterView);
        }
    }

    /** Whether the paster shows at the given stream time. */
    public boolean isVisibleInTime(long time) {
        long start = mController.getPasterStartTime();
        return time >= start && time <= start + mController.getPasterDuration();
    }

    /** Whether a point of the paster container falls on the paster's content. */
    public boolean contentContains(float x, float y) {
        return mPasterView.contentContains(x - mPasterView.getX(), y - mPasterView.getY());
    }

    public void moveContent(float dx, float dy) {
        mPasterView.moveContent(dx, dy);
        actionPasterMove(dx, dy, mPasterView.getScale()[0]);
    }

    public void mirrorPaster(boolean mirror) {
        mPasterView.setMirror(mirror);
    }

    /** The preview paused: the sticker's cover shows. */
    public void pauseSticker() {
        if (mStickerPlayerView != null) {
            mStickerPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /** The preview plays: the engine draws the sticker, so the cover hides. */
    public void playSticker() {
        if (mStickerPlayerView != null) {
            mStickerPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * A point of a w x h area in GL coordinates (-1..1, y up); {0, 0} while the area has no size.
     */
    protected float[] convertToGlPosition(int width, int height, int x, int y) {
        if (width == 0 || height == 0) {
            return new float[]{0f, 0f};
        }
        return new float[]{2f * x / width - 1f, 1f - 2f * y / height};
    }

    public int getPasterWidth() {
        return (int) (mPasterView.getContentWidth() * mPasterView.getScale()[0]);
    }

    public int getPasterHeight() {
        return (int) (mPasterView.getContentHeight() * mPasterView.getScale()[1]);
    }

    public int getPasterCenterX() {
        float[] center = mPasterView.getCenter();
        return center == null ? 0 : (int) center[0];
    }

    public int getPasterCenterY() {
        float[] center = mPasterView.getCenter();
        return center == null ? 0 : (int) center[1];
    }

    public float getPasterRotation() {
        return mPasterView.getMatrixUtil().getRotationDeg();
    }

    public String getText() {
        return mText != null ? mText.getText().toString() : mController.getText();
    }

    public int getTextColor() {
        return mText != null ? mText.getCurrentTextColor() : mController.getTextColor();
    }

    public float getTextFixSize() {
        return mText != null ? mText.getTextSize() : 0f;
    }

    public int getTextBgLabelColor() {
        return mController.getTextBgLabelColor();
    }

    public String getPasterTextFont() {
        return mController.getPasterTextFont();
    }
}
