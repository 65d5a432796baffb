/*
 * Variant of the text entry page where an add button in the layout, rather than a toolbar, submits
 * the text. The button hides the keyboard, then posts onBack and onComplete, with a "text" bundle
 * entry, to the listener stored by setUp. The button's enabled state follows whether the text is
 * empty. Unlike the toolbar page, setUp here does not apply the passed text colour.
 */
package cn.brivovia.editor.page.fullscreen;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivovia.editor.entity.NGTextColor;
import cn.brivovia.editor.entity.NGTextFont;

import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.view.NGToolBar;
import com.selberix.android.videorecsdk.editor.R;

/**
 * 实现输入界面
 */
public class NGEditorInputView1 extends RelativeLayout implements IFullScreenView {

    private EditText mEdiText;
    private NGToolBar mToolBar;
    /**
     * Submit button; its enabled state is switched by the text watcher.
     */
    private TextView addTV;
    private IFullScreenAction mListener;
    private NGTextFont mCurrentFont;
    private NGTextColor mCurrentColor;

    public NGEditorInputView1(Context context) {
        super(context);
        init();
    }

    public NGEditorInputView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGEditorInputView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGEditorInputView1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The input1 layout must contain input_edit and add_btn, since both are cast and given
        // listeners straight away.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_input1, this, true);

        mEdiText = (EditText) findViewById(R.id.input_edit);
        addTV = (TextView) findViewById(R.id.add_btn);
        addTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the posted callbacks run, so the listener's page
                // change happens with the keyboard already closing.
                ViewUtils.hideKeyboard(getContext(), mEdiText.getWindowToken());
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onBack();
                    }
                });
                // Posted after the onBack runnable and run in the same order, so onComplete
                // follows onBack; the text is read when this runnable runs.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle args = new Bundle();
                        args.putString("text", mEdiText.getText().toString());
                        mListener.onComplete(args);
                    }
                });
            }
        });
        mEdiText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit re-checks emptiness, so deleting the last character disables the add
                // button and typing one enables it.
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    addTV.setEnabled(false);
                }else {
                    addTV.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUp(Bundle args, IFullScreenAction listener) {
        // Font and colour are stored from the arguments, but neither is applied to the field on
        // this page.
        mCurrentFont = args.getParcelable("text_font");
        mCurrentColor = args.getParcelable("font_color");
        String text = args.getString("text");
        mListener = listener;
        mEdiText.requestFocus();
        // Preset non-empty text fires the watcher and enables the add button, and the cursor is
        // placed after the last character.
        if (!TextUtils.isEmpty(text)) {
            mEdiText.setText(text);
            mEdiText.setSelection(text.length());
        }
        ViewUtils.showKeyboard(getContext());
    }
}
