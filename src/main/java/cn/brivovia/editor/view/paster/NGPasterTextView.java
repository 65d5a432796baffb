package cn.brivovia.editor.view.paster;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view of a text paster (layout ng_view_paster_text); its content holds the text view.
 */
public class NGPasterTextView extends NGPasterGifView {

    public NGPasterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
