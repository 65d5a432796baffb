/*
 * Shows a five-button panel for the video's own sound and forwards taps to an ActionListener.
 * Every constructor inflates the layout through init. Taps that FastClickUtil reports as too quick
 * are dropped, and so are all taps while no listener is set. The mute and restore buttons act as
 * one toggle: tapping either one hides it, shows the other and reports the new mute state.
 */
package cn.brivovia.editor.page.menu.music;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selberix.android.videorecsdk.editor.R;
import com.aliyun.svideo.base.utils.FastClickUtil;

/**
 * 视频原声操作
 */
public class NGMusicOriginalOpPage extends RelativeLayout implements View.OnClickListener {

    /**
     * Looked up in init. The layout must have these ids as LinearLayouts, since each findViewById
     * result is cast to the field's type.
     */
    private LinearLayout mVolumeLL;
    private LinearLayout mAddAudio;
    private LinearLayout mVolumeMuteLL;
    private LinearLayout mVolumeRestoreLL;
    private LinearLayout mVolumeDivision;

    /**
     * Stays null until setListener is called; while it is null, every tap is ignored, including
     * the mute toggle.
     */
    private ActionListener mActionListener;

    public NGMusicOriginalOpPage(Context context) {
        super(context);
        init();
    }

    public NGMusicOriginalOpPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGMusicOriginalOpPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGMusicOriginalOpPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.aliyun_svideo_music_orignal_effect_op, this, true);

        mVolumeLL = findViewById(R.id.volume_tv);
        mVolumeMuteLL = findViewById(R.id.volume_mute_tv);
        mVolumeRestoreLL = findViewById(R.id.volume_restore_tv);
        mVolumeDivision = findViewById(R.id.volume_split_tv);
        mAddAudio = findViewById(R.id.volume_add_tv);

        mVolumeLL.setOnClickListener(this);
        mVolumeMuteLL.setOnClickListener(this);
        mVolumeRestoreLL.setOnClickListener(this);
        mVolumeDivision.setOnClickListener(this);
        mAddAudio.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!FastClickUtil.isFastClick()) {
            // Buttons are told apart by identity: volume_tv calls onVolumeClick, volume_split_tv
            // calls onVolumeDivision and volume_add_tv calls onAddAudio.
            if (view == mVolumeLL) {
                if (mActionListener != null) {
                    mActionListener.onVolumeClick();
                }
            } else if (view == mVolumeMuteLL) {
                if (mActionListener != null) {
                    // The swap happens only when a listener exists, so the visible button matches
                    // the last state reported. For example, tapping mute hides it, shows restore
                    // and passes true.
                    mVolumeMuteLL.setVisibility(GONE);
                    mVolumeRestoreLL.setVisibility(VISIBLE);

                    mActionListener.onVolumeMuteClick(true);
                }
            } else if (view == mVolumeRestoreLL) {
                if (mActionListener != null) {
                    mVolumeMuteLL.setVisibility(VISIBLE);
                    mVolumeRestoreLL.setVisibility(GONE);

                    mActionListener.onVolumeMuteClick(false);
                }
            } else if (view == mVolumeDivision) {
                if (mActionListener != null) {
                    mActionListener.onVolumeDivision();
                }
            } else if (view == mAddAudio) {
                if (mActionListener != null) {
                    mActionListener.onAddAudio();
                }

            }
        }


    }

    public void setListener(ActionListener listener) {
        this.mActionListener = listener;
    }

    /**
     * onVolumeMuteClick receives true after mute and false after restore; the other three
     * callbacks carry no arguments.
     */
    public interface ActionListener {
        void onVolumeClick();

        void onVolumeMuteClick(boolean mute);

        void onAddAudio();

        void onVolumeDivision();
    }


}
