/*
 * Panel of type CANVAS_BLUR that keeps the context and canvas view model given at construction. It
 * also registers as a listener for current-index changes. initView only inflates the canvas blur
 * layout and returns its root.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.ui.BlurRadioGroup;
import com.selberix.android.videorecsdk.ui.TintTextView;
import com.selberix.android.videorecsdk.video.view.CanvasViewModel;
import com.selberix.android.videorecsdk.video.view.OnCurrentIndexChangedListener;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;

import java.util.Map;

/**
 * Implementing OnCurrentIndexChangedListener lets the owner of the current index notify this
 * panel; onCurrentIndexChanged takes no action on that notice.
 */
public class CanvasBlurPanel extends Panel implements OnCurrentIndexChangedListener {
    public static final String TAG = "CanvasBlurPanel";

    private final Context context;
    private final CanvasViewModel canvasViewModel;
    public CanvasBlurPanel(Context context,
                           CanvasViewModel canvasViewModel) {
        super(context);
        this.context = context;
        this.canvasViewModel = canvasViewModel;
    }

    @Override
    public PanelType getType() {
        return PanelType.CANVAS_BLUR;
    }

    private TintTextView titleView;
    private BlurRadioGroup blurGroup;

    @Override
    public View initView() {
        View root = this.inflate(R.layout.panel_canvas_blur);
        return root;
    }

    @Override
    public void onCurrentIndexChanged(int index) {

    }

    private final void bindRadioButtons(Map<Float, RadioButton> map) {

    }
}
