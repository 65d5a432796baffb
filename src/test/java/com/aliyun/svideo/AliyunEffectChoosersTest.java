/*
 * Opens the full editor view in a Robolectric activity on a single 64x64 image clip, drives its
 * adjust and canvas-ratio panels the way a user would, and checks the processing engine they feed.
 * Setup waits until the multi-track strip has a child before any test runs. The adjust tests also
 * wait for the shipped effect folder to be copied out. The ratio tests lay the chooser list out by
 * hand so that tapped rows exist, and they read the blur canvas from the engine's private field by
 * reflection.
 */
package com.aliyun.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.brivovia.editor.NGVideoEditorHelper;
import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The editor's adjust and canvas ratio choosers (com.aliyun effects), opened as the editor
 * opens them, apply the pick to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class AliyunEffectChoosersTest {
    /**
     * Built anew in openEditor for each test and set as the activity's content.
     */
    private NGVideoEditorView editor;

    @Before
    public void openEditor() throws Exception {
        // These static settings stay in place for the rest of the run.
        GdxNativesLoader.disableNativesLoading = true;
        CommonConst.sModuleContext = RuntimeEnvironment.getApplication();
        ModuleCommon.INSTANCE.init(RuntimeEnvironment.getApplication(), "test");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The clip is a 64x64 PNG in the activity's cache, listed as an image with a length of
        // 3000.
        File image = File.createTempFile("clip", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaInfo media = new MediaInfo();
        media.filePath = image.getPath();
        media.mimeType = "image/png";
        media.duration = 3000;
        // Opened on a new empty draft with a 720x1280, 30 fps output.
        editor = NGVideoEditorHelper.openEditorPage(activity,
                DirectorDraftBox.getInstance(activity).createEmptyProject(), Collections.singletonList(media),
                new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).frameRate(30).build());
        activity.setContentView(editor);
        // Idles the main looper and sleeps in turn, for up to 60 seconds, until the multi-track
        // view has a child; a timeout here does not fail by itself.
        long end = System.currentTimeMillis() + 60000;
        while (((ViewGroup) editor.findViewById(R.id.multiTrack)).getChildCount() == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void adjustPickSetsUpItsFullScreenEffect() throws Exception {
        // Page 11 is opened only once the brightness folder exists, and idling lets the page
        // finish showing before its controls are tapped.
        awaitShippedEffect("brightness");
        editor.showOpVideoPage(11);
        idle();
        editor.findViewById(R.id.ttvBrightness).performClick();
        assertTrue(editor.getVideoProcessEngine().hasFullScreenEffect("brightness"));
        assertFalse(editor.getVideoProcessEngine().hasFullScreenEffect("contrast"));
        // The effect is built from its shipped folder: the first frame builds its program, the
        // next one is drawn through it.
        editor.getVideoProcessEngine().onDrawFullScreenEffect(3, 0);
        // 3 is only an input id: getting another id back shows that the second frame was drawn
        // through the effect.
        assertNotEquals(3, editor.getVideoProcessEngine().onDrawFullScreenEffect(3, 0));
    }

    @Test
    public void adjustedEffectKeepsItsValueWhenAnotherIsPicked() throws Exception {
        awaitShippedEffect("contrast");
        editor.showOpVideoPage(11);
        idle();
        // One slider serves every adjust item, so its progress shows whose value is loaded.
        SeekBar intensity = editor.findViewById(R.id.adjust_seekbar);
        editor.findViewById(R.id.ttvBrightness).performClick();
        // 75 is stored for brightness; contrast then shows 50, the value the test expects for an
        // item not yet moved.
        intensity.setProgress(75);
        editor.findViewById(R.id.ttvContrast).performClick();
        assertEquals(50, intensity.getProgress());
        // Back on brightness, the slider shows the value it was given.
        editor.findViewById(R.id.ttvBrightness).performClick();
        assertEquals(75, intensity.getProgress());
    }

    @Test
    public void ratioPickPutsABlurCanvasAndOriginalTakesItAway() throws Exception {
        editor.showOpVideoPage(9);
        idle();
        RecyclerView ratios = editor.findViewById(R.id.canvas_ratio_view);
        // Rows exist only after a layout pass, so the list is laid out before each tap.
        layout(ratios);
        // Entry 3 is 1:1; entry 0 is the original ratio.
        ratios.getChildAt(3).performClick();
        assertNotNull(blurCanvas(editor.getVideoProcessEngine()));
        // Laid out again because the first pick refreshed the list.
        layout(ratios);
        ratios.getChildAt(0).performClick();
        assertNull(blurCanvas(editor.getVideoProcessEngine()));
    }

    @Test
    public void secondRatioTapBeforeTheListIsLaidOutAgainIsTakenSafely() throws Exception {
        editor.showOpVideoPage(9);
        idle();
        RecyclerView ratios = editor.findViewById(R.id.canvas_ratio_view);
        layout(ratios);
        // A quick second tap lands after the first one's refresh, before the next layout.
        ratios.getChildAt(3).performClick();
        // This tap lands on the row from before the refresh; the canvas stays, so the test expects
        // it to change nothing.
        ratios.getChildAt(0).performClick();
        assertNotNull(blurCanvas(editor.getVideoProcessEngine()));
        // After a fresh layout the same row removes the canvas.
        layout(ratios);
        ratios.getChildAt(0).performClick();
        assertNull(blurCanvas(editor.getVideoProcessEngine()));
    }

    /** Waits for the editor's copy of a shipped effect, made while it shows its loading view. */
    private static void awaitShippedEffect(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        // Polls the copied folder under NGEditorCommon.SD_DIR/inner_resources every 20 ms for up
        // to 60 seconds without idling the looper, and returns quietly on a timeout, leaving the
        // failure to the assertions that follow.
        while (!new File(NGEditorCommon.SD_DIR, "inner_resources/" + name).isDirectory() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static Object blurCanvas(VideoEditorProcessEngine engine) throws Exception {
        // mBlurCanvasSticker is private, so it is read by reflection; null means no canvas is set.
        Field field = VideoEditorProcessEngine.class.getDeclaredField("mBlurCanvasSticker");
        field.setAccessible(true);
        return field.get(engine);
    }

    private static void layout(View view) {
        // Measured and laid out at exactly 1080x1920 so that the list builds its rows before
        // getChildAt is called.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        // Runs every task posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
