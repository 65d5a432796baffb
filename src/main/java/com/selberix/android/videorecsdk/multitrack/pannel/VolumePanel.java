/*
 * Base volume panel built around a 0–100 slider. The volume field holds the value to show; it
 * starts at 100 and is set by update whether or not the view exists yet, and initView seeds the
 * slider from it. Before a change the slider calls onPreChange, which asks the subclass's
 * canChange and shows an unsupported-action toast when refused. When the slider settles, onFreeze
 * updates the label and passes the position to changeVolume.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.ui.OnSliderChangeListener;
import com.selberix.android.videorecsdk.ui.SliderView;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.Panel;

public abstract class VolumePanel extends Panel {
    private final AudioViewModel audioViewModel;

    private SliderView volumeSlider;

    TextView tvVolume;

    /**
     * Integer copy of the last volume given to update, read by initView to place the slider.
     */
    private int volume;

    public VolumePanel(Context context, AudioViewModel audioViewModel) {
        super(context);
        this.audioViewModel = audioViewModel;
        // The starting value of 100 matches the slider's default position and the fallback in
        // update.
        volume = 100;
    }

    public abstract boolean canChange();

    public abstract void changeVolume(float volume);

    @Override
    public View initView() {
        View view = inflate(R.layout.panel_volume);

        this.tvVolume = view.findViewById(R.id.tvVolume);
        view.findViewById(R.id.cbVolume).setOnClickListener(_view -> onBackPressed());
        view.findViewById(R.id.tvCancel).setOnClickListener(_view -> onBackPressed());

        SliderView slider = view.findViewById(R.id.svVolume);
        // The slider starts at the stored volume; 100 is both its default position and the top of
        // its range.
        slider.setCurrPosition(volume);
        slider.setDefaultPosition(100);
        slider.setRange(0, 100);
        slider.setOnSliderChangeListener(new OnSliderChangeListener() {
            @Override
            public void onBegin(int position) {

            }

            @Override
            public boolean onPreChange() {
                // The answer goes back to the slider, and the toast is shown only when it is
                // false.
                boolean canChange = canChange();
                if (!canChange) {
                    NGToast.showText(getContext(), R.string.action_unsupport);
                }
                return canChange;
            }

            @Override
            public void onChange(int position) {

            }

            @Override
            public void onFreeze(int position) {
                // Only the settled position is applied; onBegin and onChange do nothing, so
                // intermediate positions change neither the label nor the volume.
                tvVolume.setText("音量 " + position);
                changeVolume(position);
            }
        });
        volumeSlider = slider;
        return view;
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    public final void update(Float volume) {
        // A null volume falls back to 100.
        float value = volume != null ? volume : 100.0F;
        // DockerManager syncs the panel before its view is built, as it does the slider below.
        if (tvVolume != null) {
            tvVolume.setText("音量 " + volume);
        }
        // The cast truncates, so 37.9 becomes 37.
        this.volume = (int) value;
        SliderView slider = this.volumeSlider;
        if (slider != null) {
            // If the slider is not built yet, initView later reads the value from this.volume.
            slider.setCurrPosition(this.volume);
        }
    }
}
