package cn.brivovia.editor.page.fullscreen;

import android.content.Context;

/**
 * Full-screen page for the sticker download page, page type 5; the same page as the caption
 * chooser (type 4). No caller opens either type yet.
 */
public class NGEmojiDownloadPage extends NGCaptionChooserView {

    public NGEmojiDownloadPage(Context context) {
        super(context);
    }
}
