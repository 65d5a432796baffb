package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 支持spannable自定义标签，并能够拦截点击事件的系统TextView实现
 */
public class LinkEnabledTextView extends JellyBeanSpanFixTextView {

    /**
     * 保存解析后的Hyperlink列表信息
     */
    class Hyperlink {
        CharSequence textSpan;
        InternalURLSpan span;
        int start;
        int end;
    }

    /**
     * Listener to be called when a link within the TextView has had a click
     * event.
     */
    public interface TextLinkClickListener {

        /**
         * Listener to be called when a link within the TextView has had a click
         * event.
         *
         * @param view the TextView in which a link has been clicked.
         * @param clickedText the text clicked
         */
        public void onTextLinkClick(View view, String clickedText);
    }

    /**
     * Package-private so InternalURLSpan can reach it. While it is null, taps on links do nothing.
     */
    TextLinkClickListener mListener;
    private ArrayList<Hyperlink> listOfLinks = new ArrayList<Hyperlink>();

    private SpannableString linkableText;

    public LinkEnabledTextView(Context context) {
        super(context);
    }

    public LinkEnabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkEnabledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTextLinkClickListener(TextLinkClickListener newListener) {
        mListener = newListener;
    }

    /**
     * Clickable span that reports the string it was built with, not the text under the touch.
     */
    public class InternalURLSpan extends ClickableSpan {
        private String clickedSpan;

        public InternalURLSpan(String clickedString) {
            clickedSpan = clickedString;
        }

        @Override
        public void onClick(View textView) {
            // The listener is read at click time, so one set after the span was created still gets
            // the click.
            if(mListener != null){
                mListener.onTextLinkClick(textView, clickedSpan);
            }
        }
    }
}
