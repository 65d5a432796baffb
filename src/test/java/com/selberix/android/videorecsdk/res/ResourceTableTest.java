package com.selberix.android.videorecsdk.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource table built by tools/BuildRes.java (package id 0x7e) as Robolectric loads it: layouts
 * inflate through the given common R ids and through the generated R ids, and values resolve.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** NGSimpleDialog's layout, inflated into a LinearLayout as the dialog does, by the given ids. */
    @Test
    public void inflatesCommonLayoutThroughGivenIds() {
        LinearLayout root = new LinearLayout(context);
        LayoutInflater.from(context).inflate(com.selberix.android.videorecsdk.common.R.layout.ng_view_dialog, root, true);

        TextView content = find(root, com.selberix.android.videorecsdk.common.R.id.dialog_tv_content, TextView.class);
        find(root, com.selberix.android.videorecsdk.common.R.id.dialog_btn_left, TextView.class);
        find(root, com.selberix.android.videorecsdk.common.R.id.dialog_btn_right, TextView.class);
        ProgressBar bar = find(root, com.selberix.android.videorecsdk.common.R.id.dialog_pb, ProgressBar.class);
        ProgressBar spinner = find(root, com.selberix.android.videorecsdk.common.R.id.dialog_pb_2, ProgressBar.class);

        assertEquals(100, bar.getMax());
        assertTrue(spinner.isIndeterminate());
        assertEquals(View.GONE, bar.getVisibility());
        // The layout's @color reference was moved to 0x7e with the table.
        assertEquals(context.getColor(com.selberix.android.videorecsdk.common.R.color.ng_main_black),
                content.getCurrentTextColor());
    }

    /** AsrGuideStartBanner's layout, inflated into a FrameLayout as the banner does, by the generated ids. */
    @Test
    public void inflatesRecorderLayoutThroughGeneratedIds() {
        FrameLayout root = new FrameLayout(context);
        LayoutInflater.from(context).inflate(com.selberix.android.videorecsdk.recorder.R.layout.recorder_view_asr_guide_start, root, true);

        find(root, com.selberix.android.videorecsdk.recorder.R.id.banner_text, TextView.class);
        TextView guide = find(root, com.selberix.android.videorecsdk.recorder.R.id.recorder_look_guidement, TextView.class);
        ImageView close = find(root, com.selberix.android.videorecsdk.recorder.R.id.iv_close, ImageView.class);

        assertEquals("查看指引", guide.getText().toString());
        assertNotNull(close.getDrawable());
        // A name that the given common R also holds keeps its given id in the generated R.
        assertEquals(com.selberix.android.videorecsdk.common.R.id.iv_close, com.selberix.android.videorecsdk.recorder.R.id.iv_close);
        assertEquals(0x7e, com.selberix.android.videorecsdk.recorder.R.layout.recorder_view_asr_guide_start >>> 24);
    }

    /** A string and a colour through their given ids. */
    @Test
    public void resolvesGivenStringAndColour() {
        assertEquals("加载中…", context.getString(com.selberix.android.videorecsdk.common.R.string.ac_wv_loading));
        assertEquals("com.selberix.android.videorecsdk:string/ac_wv_error_retry",
                context.getResources().getResourceName(com.selberix.android.videorecsdk.common.R.string.ac_wv_error_retry));
        assertEquals(0xFF222222, context.getColor(com.selberix.android.videorecsdk.common.R.color.ng_main_black));
    }

    private static <T extends View> T find(View root, int id, Class<T> type) {
        View view = root.findViewById(id);
        assertNotNull("no view with id 0x" + Integer.toHexString(id), view);
        assertTrue(view.getClass().getName(), type.isInstance(view));
        return type.cast(view);
    }
}
