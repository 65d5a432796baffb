/*
 * Volume panel with a 0 to 100 slider, a cancel control and a save bar. setup supplies the
 * starting volume and the editor view. Moving the slider only updates mProgress, and nothing is
 * applied until save, which passes mProgress to the editor's updateStreamVolume and then calls
 * onSave. Cancel calls onCancel without applying anything. setup and setUserActionListener must
 * both run before the user taps, since the click handlers use mRoot and mUserActionListener
 * without null checks.
 */
package cn.brivovia.editor.page.menu.segment;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.page.menu.NGBaseMenuPage;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.ui.OnSliderChangeListener;
import com.selberix.android.videorecsdk.ui.PanelBottomBar;
import com.selberix.android.videorecsdk.ui.SliderView;
import com.aliyun.svideo.base.utils.FastClickUtil;

public class NGMusicOpPage extends FrameLayout implements NGBaseMenuPage , DockerManager.DockStoryCallBack ,
        NGVideoEditorView.OnBackwardClickListener{

    private UserActionListener mUserActionListener;
    PanelBottomBar panelBottomBar;
    SliderView sliderView;
    /**
     * Volume that save applies; it starts from setup's value and follows the slider after that.
     */
    private int mProgress;
    private View tvCancel;
    private EditorViewService mRoot;
    private NGBaseMenuPageBackListener ngBaseMenuPageBackListener;

    @Override
    public void setBackListener(NGBaseMenuPageBackListener ngBaseMenuPageBackListener) {
        this.ngBaseMenuPageBackListener = ngBaseMenuPageBackListener;
    }

    public NGMusicOpPage(Context context) {
        super(context);
        init();
    }

    public NGMusicOpPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGMusicOpPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGMusicOpPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.panel_volume, this, true);
        tvCancel = findViewById(R.id.tvCancel);
        panelBottomBar = (PanelBottomBar)findViewById(R.id.cbVolume);
        sliderView = (SliderView)findViewById(R.id.svVolume);
        // Slider positions, and so mProgress, lie between 0 and 100.
        sliderView.setRange(0, 100);

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are dropped, so a quick double tap cannot cancel twice.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                mUserActionListener.onCancel();
            }
        });

        panelBottomBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // Example: after setup with 40 and a slider move to 65, save calls
                // updateStreamVolume(65) and then onSave.
                mRoot.updateStreamVolume(mProgress);
                mUserActionListener.onSave();
            }
        });

        sliderView.setOnSliderChangeListener(new OnSliderChangeListener() {
            @Override
            public void onChange(int currPos) {
                // Only records the position; the volume changes when the save bar is tapped.
                mProgress = currPos;
            }

            @Override
            public void onFreeze(int newPos) {

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Notifies the back listener if one is set, and returns true in every case.
        if(ngBaseMenuPageBackListener!=null){
            ngBaseMenuPageBackListener.onDestroy();
        }
        return true;
    }

    public interface UserActionListener {

        void onCancel();

        void onSave();
    }

    @Override
    public boolean onPushIn() {
        return false;
    }

    /**
     * mProgress is seeded here, so saving without touching the slider re-applies the starting
     * volume: setup with 40 followed by save passes 40.
     */
    public void setup(int volume, NGVideoEditorView root) {
        mRoot = root;
        if (sliderView != null) {
            mProgress = volume;
            sliderView.setCurrPosition(volume);
        }
    }

    public void setUserActionListener(final UserActionListener listener) {
        mUserActionListener = listener;
    }

    /**
     * 页面销毁
     */
    public void onDestroy() {

    }
    @Override
    public void backWardClickListener() {

    }
}
