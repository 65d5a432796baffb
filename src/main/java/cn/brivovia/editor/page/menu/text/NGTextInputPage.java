/*
 * Provides the text-entry page of the text menu. Every edit in its input box is forwarded as a
 * string to the OnTextChangeListener. A back button hides the keyboard and steps the text menu
 * back, and two tab labels change colour and weight with the soft keyboard's state. setRoot must
 * be called before the user touches the page, because touches on the input box, the back button
 * and the input label call into the editor view and text menu it supplies. init runs from every
 * constructor and wires all listeners.
 */
package cn.brivovia.editor.page.menu.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.page.menu.NGBaseMenuPage;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.utils.SoftKeyboardStateWatcher;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;

public class NGTextInputPage extends NGBaseLayout implements NGBaseMenuPage, View.OnClickListener {
    private ImageView mIvBack;
    private EditText mEtInput;
    private TextView mTvFontInput;
    private TextView mTvChooseStyle;

    private NGBaseMenuPageBackListener ngBaseMenuPageBackListener;
    private OnTextChangeListener mListener;
    private View.OnClickListener mOnCloseListener;
    private NGVideoEditorView mRoot;
    private NGTextMenuPage mTextMenuView;

    public NGTextInputPage(Context context) {
        super(context);
        init();
    }

    public NGTextInputPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGTextInputPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NGTextInputPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Supplies the editor root used to show the keyboard and the text menu used for back
     * navigation; neither is null-checked where it is used.
     */
    public void setRoot(NGVideoEditorView mRoot, NGTextMenuPage mTextMenuView) {
        this.mRoot = mRoot;
        this.mTextMenuView = mTextMenuView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_text_menu, this, true);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEtInput = (EditText) findViewById(R.id.et_font_input);
        mTvFontInput = (TextView) findViewById(R.id.tv_font_input);
        mTvChooseStyle = (TextView) findViewById(R.id.tv_choose_style);

        mIvBack.setOnClickListener(this);
        mTvFontInput.setOnClickListener(this);
        mTvChooseStyle.setOnClickListener(this);
        switchUIWhenEditing(false);

        // 打开编辑框
        mEtInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRoot.showKeyBoard();
                }
                // Returning false leaves the touch to the EditText, so focus and cursor placement
                // still happen after the editor root is asked to show the keyboard.
                return false;
            }
        });

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for every change, including one made through setText, so text set from
                // code also reaches the listener.
                if (mListener != null) {
                    mListener.onTextChange(s.toString());
                }
            }
        });

        // Keyboard open and close events drive the tab styling; height changes are ignored.
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(getRootView(), getContext());
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                switchUIWhenEditing(true);
            }

            @Override
            public void onSoftKeyboardChanged(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                switchUIWhenEditing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            hideKeyBoard();
            mTextMenuView.onBackPressed();
        } else if (v.getId() == R.id.tv_font_input) {
            onEditClick();
        } else if (v.getId() == R.id.tv_choose_style) {
            // The style tab only hides the keyboard; the keyboard-closed callback then restyles
            // the tabs.
            hideKeyBoard();
        }
    }

    /**
     * Asks the editor root to show the keyboard, then posts the focus request so it runs after the
     * current click has been handled. The cursor is placed at the end of the existing text, and
     * any exception there is logged rather than thrown.
     */
    public void onEditClick() {
        mRoot.showKeyBoard();

        mEtInput.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mEtInput.requestFocus();
                    mEtInput.requestFocusFromTouch();
                    mEtInput.setSelection(mEtInput.length());
                    InputMethodManager lManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (lManager != null) {
                        lManager.showSoftInput(mEtInput, 0);
                    }
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });
    }

    public void hideKeyBoard() {
        ViewUtils.hideKeyboard(getContext(), mEtInput.getWindowToken());
        mEtInput.clearFocus();
    }

    /**
     * The bold label always gets ng_home_record_bg and the other gets ng_sub_text: editing makes
     * the input label bold, and otherwise the style label is bold. init calls this with false, so
     * the page starts with the style label highlighted.
     */
    private void switchUIWhenEditing(boolean isEditing) {
        int styleColor = isEditing ? R.color.ng_sub_text : R.color.ng_home_record_bg;
        int inputColor = isEditing ? R.color.ng_home_record_bg : R.color.ng_sub_text;

        mTvChooseStyle.setTextColor(ContextCompat.getColor(getContext(), styleColor));
        TextPaint stylePaint = mTvChooseStyle.getPaint();
        stylePaint.setFakeBoldText(!isEditing);

        mTvFontInput.setTextColor(ContextCompat.getColor(getContext(), inputColor));
        TextPaint inputPaint = mTvFontInput.getPaint();
        inputPaint.setFakeBoldText(isEditing);
    }

    @Override
    public void setBackListener(NGBaseMenuPageBackListener backListener) {
        ngBaseMenuPageBackListener = backListener;
    }

    public void setOnCloseListener(View.OnClickListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Same effect as setOnTextChangeListener; both write the one listener field, so the later call
     * wins.
     */
    public void setTextChangeListener(OnTextChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces the input text; the text watcher then reports the new text to the listener.
     */
    public void setText(String globalText) {
        mEtInput.setText(globalText);
    }

    public interface OnTextChangeListener {
        void onTextChange(String txt);
    }

}
