/*
 * Canvas background colour panel. initView inflates the layout, wires an apply-to-all control and
 * a back control, and fills a colour picker from canvas_colors.txt in the editor plugin assets
 * directory, one colour string per line. Picking a colour calls applyCanvasColor, which sets a
 * canvas_color background on the canvas view model and reports a click event. The apply-to-all
 * control calls the view model's applyBackgroundToAll. It then reports an event whose fields
 * depend on the background type of the SegmentCanvasInfo handed back.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.stat.ReportManager;
import com.selberix.android.videorecsdk.diskcache.IOUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.api.SegmentCanvasInfo;
import com.selberix.android.videorecsdk.operation.util.ColorUtil;
import com.selberix.android.videorecsdk.ui.ColorItem;
import com.selberix.android.videorecsdk.ui.ColorSelectAdapter;
import com.selberix.android.videorecsdk.ui.ColorSelectView;
import com.selberix.android.videorecsdk.ui.TintTextView;
import com.selberix.android.videorecsdk.video.view.CanvasViewModel;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.svideo.editor.util.NGEditorCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CanvasColorPanel extends Panel {
    private final Context context;
    private final CanvasViewModel canvasViewModel;
    public CanvasColorPanel(Context context,
                            CanvasViewModel canvasViewModel) {
        super(context);
        this.context = context;
        this.canvasViewModel = canvasViewModel;
    }

    @Override
    public PanelType getType() {
        return PanelType.CANVAS_COLOR;
    }

    @Override
    public View initView() {
        View convertView = this.inflate(R.layout.panel_canvas_color);
        // The apply-to-all control is kept in applyAllView, which is declared at the end of the
        // class.
        TintTextView ttvApplyStrengthToAll = (TintTextView) convertView.findViewById(R.id.ttvApplyStrengthToAll);
        this.applyAllView = ttvApplyStrengthToAll;
        ttvApplyStrengthToAll.setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View v) {
                        // The view model invokes this callback with a SegmentCanvasInfo, and the
                        // callback turns it into report parameters; its return value is null.
                        canvasViewModel.applyBackgroundToAll(
                                new Function1<SegmentCanvasInfo, Unit>() {
                                    @Override
                                    public Unit invoke(SegmentCanvasInfo canvasInfo) {
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        String backgroundType = canvasInfo.getBackgroundType();
                                        // A switch on a String throws NullPointerException if
                                        // getBackgroundType returns null. An unknown type leaves
                                        // params empty, and the event is still reported.
                                        switch (backgroundType) {
                                            case "canvas_image":
                                                params.put("type", "canvas_style");
                                                params.put("click", canvasInfo.getCanvasStyleName());
                                                break;
                                            case "canvas_blur":
                                                params.put("type", "blurred_background");
                                                Integer blurLevelId = 1;
                                                // The level stays "none" unless blurLevelId equals
                                                // one of the four blur-level radio ids checked
                                                // below.
                                                String blurLevel = "none";
                                                if (blurLevelId != null && blurLevelId == R.id.rb_blur_level_0) {
                                                    blurLevel = "0";
                                                } else {
                                                    if (blurLevelId != null && blurLevelId == R.id.rb_blur_level_1) {
                                                        blurLevel = "1";
                                                    } else {
                                                        if (blurLevelId != null && blurLevelId == R.id.rb_blur_level_2) {
                                                            blurLevel = "2";
                                                        } else {
                                                            if (blurLevelId != null && blurLevelId == R.id.rb_blur_level_3) {
                                                                blurLevel = "3";
                                                            }
                                                        }
                                                    }
                                                }
                                                params.put("click", blurLevel);
                                                break;
                                            case "canvas_color":
                                                params.put("type", "color");
                                                // applyCanvasColor stores the background value as a
                                                // decimal int string, so it is parsed back to an int
                                                // before ColorUtil formats it. A non-numeric value
                                                // throws NumberFormatException.
                                                params.put("click", ColorUtil.INSTANCE.toStr(Integer.parseInt(canvasInfo.getBackgroundValue())));
                                                break;
                                            default:
                                                break;
                                        }
                                        // The event is sent for every background type, including
                                        // the default branch with an empty map.
                                        ReportManager.INSTANCE.onEvent("click_canvas_apply_all", params);
                                        return null;
                                    }
                                }
                        );
                    }
                }
        );
        // The cbCanvasColor view acts as the back control and routes to this panel's
        // onBackPressed.
        View backView = convertView.findViewById(R.id.cbCanvasColor);
        backView.setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
        // The list is filled line by line. It stays empty if the file cannot be opened, and the
        // picker is then shown with no colours.
        ArrayList<ColorItem> colorItems = new ArrayList<>();
        try {
            // The path is relative to NGEditorCommon.SD_PLUGIN_ASSETS. Any exception while opening
            // or reading is swallowed by the outer catch, and items already added are kept.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(NGEditorCommon.SD_PLUGIN_ASSETS, "canvas_colors.txt"))));
            while (true) {
                String line = bufferedReader.readLine();
                // readLine returns null at end of file, which ends the loop.
                if (line != null) {
                    // Lines that are not valid colors fall back to Integer.MIN_VALUE
                    int color;
                    try {
                        color = Color.parseColor(line);
                    } catch (Exception e) {
                        color = Integer.MIN_VALUE;
                    }
                    // Every line yields an item, including lines that failed to parse. Each item's
                    // callback forwards the picked colour to applyCanvasColor.
                    colorItems.add(new ColorItem(color, new Function1<Integer, Unit>() {
                        @Override
                        public Unit invoke(Integer selectedColor) {
                            applyCanvasColor(selectedColor.intValue());
                            return Unit.INSTANCE;
                        }
                    }));
                } else {
                    // The reader is closed once end of file is reached.
                    IOUtils.close(bufferedReader);
                    break;
                }
            }
        } catch (Exception e) {
        }
        ColorSelectView colorSelectView = (ColorSelectView) convertView.findViewById(R.id.mCanvasColorsRecyclerView);
        colorSelectView.setAdapter(new ColorSelectAdapter(this.context, colorItems, false));
        return convertView;
    }

    private final void applyCanvasColor(int color) {
        // The colour is stored as a decimal string; for example, Color.RED (0xFFFF0000) becomes
        // "-65536". The remaining arguments are passed as zero, null or false.
        this.canvasViewModel.setBackground("canvas_color", String.valueOf(color), 0.0f, (String) null, (String) null, 0, false, false);
        Map<String, String> params = new HashMap<>();
        // The report carries the colour formatted by ColorUtil.toStr, not the raw int.
        params.put("color", ColorUtil.INSTANCE.toStr(color));
        ReportManager.INSTANCE.onEvent("click_canvas_color", params);
    }

    /**
     * Reference to the apply-to-all control, assigned in initView.
     */
    private TintTextView applyAllView;
}
