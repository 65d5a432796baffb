/*
 * A bottom bar built entirely in code on a ConstraintLayout. It holds a bold 16dp white title
 * centred in the bar, a 0.5dp translucent divider along the top inset 15dp at each side, and a
 * check-icon AlphaButton at the end. Listeners set through setOnClickListener go to the button,
 * not the bar. The title and background can come from the XML attributes android:text and
 * android:background, with the background falling back to the colour parsed here.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.editor.R;

public final class PanelBottomBar extends ConstraintLayout {
    private ImageView imageView;
    private TextView textView;
    private AlphaButton alphaButton;
    private int backgroundColor;

    public PanelBottomBar(Context context) {
        this(context, null);
    }

    public PanelBottomBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PanelBottomBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        imageView = new ImageView(context);
        textView = new TextView(context);
        alphaButton = new AlphaButton(context, null, 0);
        backgroundColor = Color.parseColor("#303035");
        // A clickable bar consumes touches on itself rather than letting them reach views behind
        // it.
        setClickable(true);
        setFocusable(true);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        TextPaint textPaint = textView.getPaint();
        textPaint.setFakeBoldText(true);
        // This ImageView is given no image, so its background colour alone draws the divider line.
        imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent_20p_white));
        LayoutParams textViewParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParam.startToStart = LayoutParams.PARENT_ID;
        textViewParam.endToEnd = LayoutParams.PARENT_ID;
        textViewParam.topToTop = LayoutParams.PARENT_ID;
        textViewParam.bottomToBottom = LayoutParams.PARENT_ID;
        addView(textView, textViewParam);
        // A height of 0 with both top and bottom tied to the parent stretches the button to the
        // bar's full height.
        LayoutParams buttonParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        buttonParam.endToEnd = LayoutParams.PARENT_ID;
        buttonParam.topToTop = LayoutParams.PARENT_ID;
        buttonParam.bottomToBottom = LayoutParams.PARENT_ID;
        // The wide 45dp start padding enlarges the touch area, while the icon sits 15dp from the
        // end.
        alphaButton.setPadding(SizeUtil.INSTANCE.dp2px(45), 0, SizeUtil.INSTANCE.dp2px(15), 0);
        LayoutParams imageViewLp =  new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.INSTANCE.dp2px(0.5f));
        imageViewLp.topToTop = LayoutParams.PARENT_ID;
        imageViewLp.startToStart = LayoutParams.PARENT_ID;
        imageViewLp.endToEnd = LayoutParams.PARENT_ID;
        imageViewLp.setMarginStart(SizeUtil.INSTANCE.dp2px(15));
        imageViewLp.setMarginEnd(SizeUtil.INSTANCE.dp2px(15));
        // Children are added as text, then divider, then button, so the button is drawn over the
        // others where they overlap.
        addView(imageView, imageViewLp);
        alphaButton.setImageResource(R.mipmap.ng_icon_choose_white);
        alphaButton.setContentDescription("panel_bottom_bar_complete");
        addView(alphaButton, buttonParam);
        // Attributes are read only when XML supplies them. A missing title leaves the text empty,
        // and a missing background uses the default colour.
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PanelBottomBar);
            String title = typedArray.getString(R.styleable.PanelBottomBar_android_text);
            if (title != null) {
                textView.setText(title);
            }
            setBackgroundColor(typedArray.getColor(R.styleable.PanelBottomBar_android_background, backgroundColor));
            // The TypedArray is recycled once both values have been read.
            typedArray.recycle();
        } else {
            setBackgroundColor(backgroundColor);
        }
    }

    public void setTitle(String title) {
        textView.setText(title);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        alphaButton.setOnClickListener(l);
    }
}
