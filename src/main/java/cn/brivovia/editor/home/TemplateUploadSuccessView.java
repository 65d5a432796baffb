/*
 * A full-screen result page shown after a template upload, with a publish button and a close
 * button. Publish logs a stat and reports completion through the action passed to setUp. Close and
 * the back key both post a CloseEditorViewEvent on the event bus. Building the view logs the page
 * stat once.
 */
package cn.brivovia.editor.home;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.events.CloseEditorViewEvent;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.publish.TemplateEditStat;
import com.aliyun.video.sdk.R;

public class TemplateUploadSuccessView extends RelativeLayout implements IFullScreenView {

    public TextView publishTv;
    public TextView closeTv;
    private IFullScreenAction mFullScreenAction;


    public TemplateUploadSuccessView(Context context) {
        super(context);
        init();
    }

    public TemplateUploadSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemplateUploadSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TemplateUploadSuccessView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void setUp(Bundle params, IFullScreenAction callBack) {
        // The action is stored for the publish button, so setUp must run before that button is
        // tapped.
        mFullScreenAction = callBack;
    }

    private void init() {
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_template_upload_success, this,true);

        publishTv = findViewById(R.id.publish_tv);
        closeTv = findViewById(R.id.close_tv);
        publishTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                TemplateEditStat.addStat("template_publish_result_post");
                // Completion carries no result bundle; the receiver gets null.
                mFullScreenAction.onComplete(null);
            }
        });
        closeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new CloseEditorViewEvent());
            }
        });

        // Logged at construction, so each instance records one page view even if it is never
        // shown.
        TemplateEditStat.addStat("page_template_publish_result");
    }

    @Override
    public boolean onBackPressed() {
        // The close event is posted, but returning false leaves the back press unconsumed for the
        // caller to handle as well.
        EventBus.getDefault().post(new CloseEditorViewEvent());
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDestroy() {

    }
}
