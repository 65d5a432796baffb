/*
 * Shows a four-button audio operation panel from a layout and forwards each tap to an
 * ActionListener set with setListener. Every constructor inflates the layout and wires the buttons
 * through init. Taps that FastClickUtil reports as too quick are dropped, and so are all taps
 * while no listener is set.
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

public class NGMusicAddOpPage extends RelativeLayout implements View.OnClickListener {

    /**
     * Each button field is cast to LinearLayout, so the layout must use that type for these ids.
     */
    private LinearLayout mVolumeTv;
    private LinearLayout mVolumeDeleteTv;
    private LinearLayout mAddTv;
    private LinearLayout mVolumeDivision;
    private ActionListener mActionListener;


    public NGMusicAddOpPage(Context context) {
        super(context);
        init();
    }

    public NGMusicAddOpPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGMusicAddOpPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGMusicAddOpPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with this as root and attaching makes the buttons children of the panel, so
        // the findViewById calls below find them. A missing id would fail at setOnClickListener.
        LayoutInflater.from(getContext()).inflate(R.layout.aliyun_svideo_music_add_effect_op, this, true);
        mVolumeTv = (LinearLayout) findViewById(R.id.volume_tv);
        mVolumeDeleteTv = (LinearLayout) findViewById(R.id.volume_delete_tv);
        mVolumeDivision = (LinearLayout) findViewById(R.id.volume_split_tv);
        mAddTv = (LinearLayout) findViewById(R.id.volume_add_tv);

        mVolumeTv.setOnClickListener(this);
        mVolumeDeleteTv.setOnClickListener(this);
        mVolumeDivision.setOnClickListener(this);
        mAddTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by identity: volume_tv calls onVolumeClick, volume_delete_tv
        // calls onDeleteClick, volume_split_tv calls onAudioDivision and volume_add_tv calls
        // onAudioAdd.
        if (!FastClickUtil.isFastClick()) {
            if (view == mVolumeTv) {
                if (mActionListener != null) {
                    mActionListener.onVolumeClick();
                }
            } else if (view == mVolumeDeleteTv) {
                if (mActionListener != null) {
                    mActionListener.onDeleteClick();
                }
            } else if (view == mVolumeDivision) {
                if (mActionListener != null) {
                    mActionListener.onAudioDivision();
                }
            } else if (view == mAddTv) {
                if (mActionListener != null) {
                    mActionListener.onAudioAdd();
                }

            }
        }


    }

    public void setListener(ActionListener listener) {
        this.mActionListener = listener;
    }

    /**
     * Callbacks for the four buttons; each runs during the click that triggered it, after the
     * fast-click check.
     */
    public interface ActionListener {
        void onVolumeClick();

        void onDeleteClick();

        void onAudioAdd();

        void onAudioDivision();
    }


}
