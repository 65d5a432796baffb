package cn.brivovia.editor.view.paster;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view of an image paster (layout ng_view_paster_image); its content view is the ImageView.
 */
public class NGPasterImageView extends NGPasterGifView {

    public NGPasterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
