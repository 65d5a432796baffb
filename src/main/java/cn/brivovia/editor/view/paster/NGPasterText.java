/*
 * Binds a text paster's style to the text view inside its NGPasterTextView. Each change of text or
 * font remeasures that view at its natural size and hands the measured size to the paster view as
 * its content size, then asks for a new layout. The constructor either restores text, colour and
 * font from the controller or only measures the text the layout already holds. moveToCenter moves
 * the content to the controller's centre once the view is attached.
 */
package cn.brivovia.editor.view.paster;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.editor.R;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.svideo.editor.widget.AutoResizingTextView;

import java.io.File;

/**
 * Text paster (type 1): the text, its colour and font show in the paster view's text view, whose
 * size gives the content size.
 */
public class NGPasterText extends NGBasePaster {
    /**
     * The path last passed to setTextFont, kept even when no file exists there.
     */
    private String mFontPath;

    /**
     * @param restoreStyle take the text, colour and font the controller holds
     */
    public NGPasterText(NGVideoEditorView editorView, VideoEditorProcessEngine engine, AliyunIEditor aliyunIEditor,
                        NGPasterTextView pasterView, AliyunPasterController controller, boolean restoreStyle) {
        super(editorView, aliyunIEditor, pasterView, controller);
        mType = 1;
        mText = (AutoResizingTextView) pasterView.getContentView().findViewById(R.id.qupai_overlay_content_text);
        // A zero controller colour keeps the text view's own colour. setTextFont and setText each
        // remeasure, so this branch needs no separate updateContentSize.
        if (restoreStyle) {
            if (controller.getTextColor() != 0) {
                mText.setTextColor(controller.getTextColor());
            }
            setTextFont(controller.getPasterTextFont());
            setText(controller.getText());
        } else {
            // Without a restore, the layout's own text is measured so the content size matches it.
            updateContentSize();
        }
    }

    public void setIsTintTextPaster(boolean tint) {
        isTintTextPaster = tint;
    }

    public void setText(String text) {
        mText.setText(text);
        updateContentSize();
    }

    /**
     * A colour change does not change the size, so no remeasure is needed.
     */
    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * Sets the font file; a path that names no file keeps the default typeface.
     */
    public void setTextFont(String fontPath) {
        mFontPath = fontPath;
        // A null or empty path, or one naming a folder, fails this test and falls back to the
        // default typeface.
        if (!TextUtils.isEmpty(fontPath) && new File(fontPath).isFile()) {
            mText.setTypeface(Typeface.createFromFile(fontPath));
        } else {
            mText.setTypeface(Typeface.DEFAULT);
        }
        updateContentSize();
    }

    @Override
    public String getPasterTextFont() {
        // The superclass answer is used only while no path, or a null path, has been set.
        return mFontPath != null ? mFontPath : super.getPasterTextFont();
    }

    private void updateContentSize() {
        // The text view is measured with no size limit, so its measured size is the text's natural
        // size.
        mText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPasterView.setContentWidth(mText.getMeasuredWidth());
        mPasterView.setContentHeight(mText.getMeasuredHeight());
        mPasterView.requestLayout();
    }

    @Override
    public void moveToCenter() {
        // Posted so the container has its size; the controller's centre is in container pixels.
        mPasterView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) mPasterView.getParent();
                // A detached view has no container to measure against, so the paster is left where
                // it is.
                if (parent == null) {
                    return;
                }
                // moveContent adds a step to the offset from the container centre. For example, a
                // container 1080 wide with a controller centre x of 700 gives a step of 700 - 540
                // = 160.
                mPasterView.moveContent(mController.getPasterCenterX() - parent.getWidth() / 2,
                        mController.getPasterCenterY() - parent.getHeight() / 2);
            }
        });
    }

    /**
     * These five hooks have empty bodies, so calling them on a text paster changes nothing.
     */
    @Override
    protected void actionPasterMove(float dx, float dy, float scaleSize) {
    }

    @Override
    protected void actionPasterEffect(float scaleX, float scaleY, float rotation) {
    }

    @Override
    protected void actionPasterScale(float scaleX, float scaleY) {
    }

    @Override
    protected void playPasterEffect() {
    }

    @Override
    protected void stopPasterEffect() {
    }
}
