/*
 * A panel of picture-adjustment buttons and one intensity seek bar that drive full-screen effects
 * on a VideoEditorProcessEngine. Clicking an effect button selects it, moves the seek bar to that
 * effect's remembered intensity, and installs the effect or re-applies it. Seek bar changes then
 * write the intensity for the selected effect both to a per-effect map and to the engine.
 * Intensities range from -1 to 1, with seek bar progress 0 to 100 and 50 as neutral.
 * setEditorProcessEngine must be called before any click or seek bar change, because both use the
 * engine without a null check.
 */
package com.aliyun.svideo.editor.effects.adjust;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.postprocess.event.Event;
import com.aliyun.svideo.editor.effects.control.BaseChooser;
import com.aliyun.svideo.editor.util.NGEditorCommon;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoAdjustChooserView extends BaseChooser implements View.OnClickListener {
    private VideoEditorProcessEngine editorProcessEngine;
    private TextView ttvBrightness;
    private TextView ttvContrast;
    private TextView ttvHighlight;
    private TextView ttvFade;
    private TextView ttvSharpe;
    private TextView ttvTemp;
    private TextView ttvReset;
    private TextView ttvHue;
    private TextView ttvsaturation;
    private TextView ttvShadow;
    private SeekBar ttvIntensitySeekBar;
    /**
     * Maps effect name to its last intensity in [-1, 1]. It is filled only by seek bar changes
     * while an effect is selected, and emptied by the reset button.
     */
    private Map<String, Float> mEffectIntensity = new HashMap<>();

    /**
     * Index order matches the button mapping in onClick, where the hue button maps to "tone". Each
     * name is also a folder under SD_DIR/inner_resources and the key used with the engine.
     */
    private static final String[] innerResource = {
            "brightness",
            "contrast",
            "fade",
            "highlight",
            "saturation",
            "shadow",
            "sharp",
            "temperature",
            "tone"
    };
    /**
     * Name of the active effect; null or empty means none, and seek bar changes are then ignored.
     */
    private String mSelectEffect;


    public VideoAdjustChooserView(@NonNull Context context) {
        this(context, null);
    }

    public VideoAdjustChooserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAdjustChooserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEditorProcessEngine(VideoEditorProcessEngine editorProcessEngine) {
        this.editorProcessEngine = editorProcessEngine;
    }


    @Override
    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.aliyun_svideo_adjust_view, this);

        ttvBrightness = (TextView) rootView.findViewById(R.id.ttvBrightness);
        ttvIntensitySeekBar = (SeekBar) rootView.findViewById(R.id.adjust_seekbar);
        ttvContrast = (TextView) rootView.findViewById(R.id.ttvContrast);
        ttvHighlight = (TextView) rootView.findViewById(R.id.ttvHighlight);
        ttvFade = (TextView) rootView.findViewById(R.id.ttvFade);
        ttvHue = (TextView) rootView.findViewById(R.id.ttvHue);
        ttvsaturation = (TextView) rootView.findViewById(R.id.ttvsaturation);
        ttvShadow = (TextView) rootView.findViewById(R.id.ttvShadow);
        ttvSharpe = (TextView) rootView.findViewById(R.id.ttvSharpe);
        ttvTemp = (TextView) rootView.findViewById(R.id.ttvTemp);
        ttvReset = (TextView) rootView.findViewById(R.id.ttvReset);

        ttvReset.setOnClickListener(this);

        ttvBrightness.setOnClickListener(this);
        ttvContrast.setOnClickListener(this);
        ttvHighlight.setOnClickListener(this);
        ttvFade.setOnClickListener(this);
        ttvHue.setOnClickListener(this);
        ttvsaturation.setOnClickListener(this);
        ttvShadow.setOnClickListener(this);
        ttvSharpe.setOnClickListener(this);
        ttvTemp.setOnClickListener(this);
        ttvIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!TextUtils.isEmpty(mSelectEffect)) {
                    // Maps progress to intensity: 0 gives -1, 50 gives 0, 75 gives 0.5, and 100
                    // gives 1. The callback also fires for programmatic setProgress calls, which
                    // is why setupEffect blanks the selection while it moves the bar.
                    float intensity = (ttvIntensitySeekBar.getProgress() - 50) * 2.0f / 100;
                    mEffectIntensity.put(mSelectEffect, intensity);
                    editorProcessEngine.setFullScreeEffectIntentsity(mSelectEffect, intensity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean isPlayerNeedZoom() {
        return false;
    }

    @Override
    protected void onRemove() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // Clears the selected state of the nine effect buttons before marking the clicked view.
        // The reset button is not part of that clearing.
        reset();
        v.setSelected(true);
        String curSelect;
        if (v.getId() == R.id.ttvBrightness) {
            curSelect = innerResource[0];
            setupEffect(curSelect);
        } else if (v.getId() == R.id.ttvContrast) {
            curSelect = innerResource[1];
            setupEffect(curSelect);
        } else if (v.getId() == R.id.ttvFade) {
            curSelect = innerResource[2];
            setupEffect(curSelect);
        } else if (v.getId() == R.id.ttvHighlight) {
            curSelect = innerResource[3];
            setupEffect(curSelect);
        } else if (v.getId() == R.id.ttvsaturation) {
            curSelect = innerResource[4];
            setupEffect(curSelect);
        } else if (v.getId() == R.id.ttvShadow) {
            curSelect = innerResource[5];
            setupEffect(curSelect);
        } else if (v.getId() == R.id.ttvSharpe) {
            curSelect = innerResource[6];
            setupEffect(curSelect);
        } else if (v.getId() == R.id.ttvTemp) {
            curSelect = innerResource[7];
            setupEffect(curSelect);
        } else if (v.getId() == R.id.ttvHue) { //色调
            curSelect = innerResource[8];
            setupEffect(curSelect);
        } else if (v.getId() == R.id.ttvReset) {
            // After a reset, no effect is selected, so seek bar moves have no effect until a
            // button is picked. The bar itself keeps its position.
            mSelectEffect = "";
            editorProcessEngine.resetFullScreeEffect();
            mEffectIntensity.clear();
        }

    }

    /**
     * Syncs the seek bar to curSelect, then installs the effect or re-applies it, and makes it the
     * selection.
     */
    private void setupEffect(String curSelect) {
        String previousSelect = mSelectEffect;
        // The selection is blanked so that the listener, fired by setProgress, does not store the
        // new position as the previous effect's intensity. It is restored right after.
        mSelectEffect = "";
        ttvIntensitySeekBar.setProgress(getProgress(curSelect));
        mSelectEffect = previousSelect;
        if (TextUtils.isEmpty(curSelect)) {
            return;
        }
        // Clicking the already active effect only re-syncs the seek bar; the engine is not called
        // again.
        if (curSelect.equals(mSelectEffect)) {
            // 同样的，不再重复设置
            return;
        }
        // On first use, an Event is built from the effect's inner_resources folder at the engine's
        // texture size and installed with its intensity. Later uses only pass the intensity again.
        if (!editorProcessEngine.hasFullScreenEffect(curSelect)) {
            String path = NGEditorCommon.SD_DIR + "inner_resources" + File.separator + curSelect;
            Event event = new Event(path, 0L);
            int width = editorProcessEngine.getTextureWidth();
            int height = editorProcessEngine.getTextureHeight();
            event.init(width, height, path, curSelect);
            editorProcessEngine.setupFullScreeEffect(curSelect, event, getIntensity(curSelect));
        } else {
            // 还原度调节，回到该动效的强度状态
            editorProcessEngine.setupFullScreeEffect(curSelect, getIntensity(curSelect));
        }
        mSelectEffect = curSelect;
    }

    /**
     * Falls back to the current seek bar position. setupEffect has just set that to 50 for an
     * effect with no stored value, so a new effect starts at intensity 0.
     */
    private float getIntensity(String curSelect) {
        float intensity;
        if (mEffectIntensity.containsKey(curSelect)) {
            intensity = mEffectIntensity.get(curSelect);
        } else {
            intensity = (ttvIntensitySeekBar.getProgress() - 50) * 2.0f / 100;
            Log.e("intensity:",String.valueOf(intensity));
        }
        return intensity;
    }

    /**
     * The inverse of the listener mapping, with an int cast before halving: intensity 0.5 gives
     * (int)50 / 2 + 50 = 75, and -1 gives 0. Effects with no stored intensity start at 50.
     */
    private int getProgress(String curSelect) {
        int progress = 50;
        if (mEffectIntensity.containsKey(curSelect)) {
            float intensity = mEffectIntensity.get(curSelect);
            progress = (int)(100 * intensity) / 2 + 50;
        }

        return progress;
    }

    /**
     * Leaves the reset button's selected state untouched; only the nine effect buttons are
     * cleared.
     */
    private void reset() {
        ttvBrightness.setSelected(false);
        ttvContrast.setSelected(false);
        ttvHighlight.setSelected(false);
        ttvFade.setSelected(false);
        ttvHue.setSelected(false);
        ttvsaturation.setSelected(false);
        ttvShadow.setSelected(false);
        ttvSharpe.setSelected(false);
        ttvTemp.setSelected(false);
    }
}
