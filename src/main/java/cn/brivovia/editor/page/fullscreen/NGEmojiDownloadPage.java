package cn.brivovia.editor.page.fullscreen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;

/**
 * Full-screen page for the sticker download page, page type 5. It closes through the page action on back.
 */
public class NGEmojiDownloadPage extends FrameLayout implements IFullScreenView {
    private IFullScreenAction mAction;

    public NGEmojiDownloadPage(Context context) {
        super(context);
    }

    @Override
    public void setUp(Bundle bundle, IFullScreenAction fullScreenAction) {
        mAction = fullScreenAction;
    }

    @Override
    public void onDestroy() {
        mAction = null;
    }

    @Override
    public boolean onBackPressed() {
        if (mAction == null) {
            return false;
        }
        mAction.onBack();
        return true;
    }

    @Override
    public View getView() {
        return this;
    }
}
