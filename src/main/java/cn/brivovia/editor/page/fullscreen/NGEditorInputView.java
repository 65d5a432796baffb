/*
 * Full-screen text entry page: setUp fills the EditText with the passed text and colour and shows
 * the keyboard, and the toolbar's complete action returns the typed text to the IFullScreenAction
 * listener as a "text" bundle entry. The complete button is enabled only while the text is
 * non-empty. setUp must run before either toolbar button is pressed, because both callbacks use
 * the listener it stores.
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
public class NGEditorInputView extends RelativeLayout implements IFullScreenView {

    private EditText mEdiText;
    private NGToolBar mToolBar;
    /**
     * Assigned only in setUp; the runnables posted by both toolbar buttons call it.
     */
    private IFullScreenAction mListener;
    private NGTextFont mCurrentFont;
    /**
     * Taken from the setUp arguments and, when present, used as the text colour.
     */
    private NGTextColor mCurrentColor;

    public NGEditorInputView(Context context) {
        super(context);
        init();
    }

    public NGEditorInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGEditorInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGEditorInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by every constructor: inflates the layout into this view, then wires the text watcher
     * and toolbar, which need the views found here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_input, this, true);
        mEdiText = (EditText) findViewById(R.id.input_edit);
        mEdiText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so clearing all text disables complete again and typing
                // any character re-enables it.
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    mToolBar.disableComplete();
                }else {
                    mToolBar.enableComplete();
                }
            }
        });
        mToolBar = (NGToolBar) findViewById(R.id.tool_bar);
        // Starts disabled because the field is empty until setUp supplies text or the user types.
        mToolBar.disableComplete();
        mToolBar.setTitle("编辑文字")
                .setListener(new NGToolBar.ToolBarClickListener() {
                    @Override
                    public void onBackCLick() {
                        // The keyboard is hidden first, and onBack is posted so it runs on a later
                        // turn of the UI thread's queue, after this click handler returns.
                        ViewUtils.hideKeyboard(getContext(), mEdiText.getWindowToken());
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onBack();
                            }
                        });
                    }

                    @Override
                    public void onCompleteClick() {
                        ViewUtils.hideKeyboard(getContext(), mEdiText.getWindowToken());
                        // The two posts run in posting order on the UI thread, so the listener
                        // gets onBack before onComplete; the text is read when the second runnable
                        // runs, not at click time.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onBack();
                            }
                        });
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
        // Missing keys leave the font or colour null; the font is kept in a field, and the colour
        // is applied below only if present.
        mCurrentFont = args.getParcelable("text_font");
        mCurrentColor = args.getParcelable("font_color");
        String text = args.getString("text");
        mListener = listener;
        mEdiText.requestFocus();
        // Setting non-empty text fires the watcher and enables complete; the cursor goes to the
        // end, e.g. "hello" sets the selection to 5.
        if (!TextUtils.isEmpty(text)) {
            mEdiText.setText(text);
            mEdiText.setSelection(text.length());
        }
        if (mCurrentColor != null) {
            mEdiText.setTextColor(mCurrentColor.textColor);
        }
        ViewUtils.showKeyboard(getContext());
    }
}
