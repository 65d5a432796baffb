package cn.brivovia.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.editor.view.paster.NGPasterText;

import com.aliyun.qupai.editor.AliyunIEditor;

import com.aliyun.svideo.base.MediaInfo;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.builder.DefaultMp4Builder;
import rec.com.gc.parser.authoring.tracks.TextTrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor's jobs, each opened through NGVideoEditorHelper.openEditorPage.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private NGVideoEditorView editor;
    private DirectorProject draft;

    @Before
    public void openEditor() throws Exception {
        // libGDX's GL here is AndroidGL20 over GLES20; its own native library is not needed.
        GdxNativesLoader.disableNativesLoading = true;
        // The host's start sets these before it opens the editor.
        CommonConst.sModuleContext = RuntimeEnvironment.getApplication();
        ModuleCommon.INSTANCE.init(RuntimeEnvironment.getApplication(), "test");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app-wide double-tap guard keeps its last tap across tests while the clock restarts.
        Field lastClick = FastDoubleClickUtil.class.getDeclaredField("mLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1_000_000L);
        File image = tmp.newFile("clip.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaInfo media = new MediaInfo();
        media.filePath = image.getAbsolutePath();
        media.mimeType = "image/png";
        media.duration = 3000;
        draft = DirectorDraftBox.getInstance(RuntimeEnvironment.getApplication()).createEmptyProject();
        AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).frameRate(30).build();
        editor = NGVideoEditorHelper.openEditorPage(activity, draft, Collections.singletonList(media), param);
        activity.setContentView(editor);
        // The editor loads the project into the timeline on its own threads.
        waitUntil(() -> ((ViewGroup) editor.findViewById(R.id.multiTrack)).getChildCount() > 0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the editor loads on its own threads). */
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void openedMediaShowsPreviewTimelineAndMenuAndPlays() {
        assertEquals(View.VISIBLE, editor.findViewById(R.id.play_view).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottom_menu).getVisibility());
        assertTrue(((ViewGroup) editor.findViewById(R.id.multiTrack)).getChildCount() > 0);
        AliyunIEditor engine = editor.getAliyunEditorService();
        assertEquals(3000 * 1000L, engine.getDuration());

        View play = editor.findViewById(R.id.iv_play);
        play.performClick();
        idle();
        assertTrue(engine.isPlaying());
        play.performClick();
        idle();
        assertFalse(engine.isPlaying());

        editor.getOperationService().seek(1500L, false, 0, true, false);
        idle();
        assertEquals(1500 * 1000L, engine.getCurrentStreamPosition());
        assertTrue(((TextView) editor.findViewById(R.id.tv_play_progress)).getText().toString().endsWith("00:03"));
    }

    /** Finds the first view under root whose text equals the given text. */
    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void trimItemOfClipMenuOpensTheClipDockerNotTheOutro() throws Exception {
        editor.showSegmentMenu();
        idle();
        layout(editor);
        View trim = findByText(editor.findViewById(R.id.bottom_menu_container), "截取");
        assertNotNull(trim);
        // The item's view is the list row holding the label.
        ((View) trim.getParent()).performClick();
        idle();
        assertEquals(DockerType.VIDEO, editor.getDockerManager().getCurrentDockerType());
        assertNull(findByText(editor.findViewById(R.id.bottom_page_container), "片尾"));
    }

    @Test
    public void backAsksBeforeLeavingAndReportsTheCancel() throws Exception {
        List<String> calls = new ArrayList<>();
        editor.setCallback((NGVideoEditorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NGVideoEditorCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        assertTrue(editor.onBackPressed());
        idle();
        assertTrue(calls.isEmpty());
        View confirm = editor.findViewById(com.selberix.android.videorecsdk.common.R.id.btn_dialog_confirm);
        assertNotNull(confirm);
        confirm.performClick();
        idle();
        assertTrue(calls.contains("onEditorCancel"));
        // Leaving saves the edit into the draft box.
        waitUntil(() -> {
            DirectorProject saved = DirectorDraftBox.getInstance(activity).getDraft(draft.getId());
            return saved != null && saved.getDuration() == 3000 && saved.getSegmentCount() == 1;
        });
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void textPasterIsPlacedMovedAndDeleted() throws Exception {
        NGPasterText text = editor.addText(0, 2000, "hello", "text-1");
        assertNotNull(text);
        ViewGroup pasters = editor.findViewById(R.id.pasterView);
        assertEquals(1, pasters.getChildCount());
        editor.setCurrentPaster(text);
        idle();
        assertEquals(View.VISIBLE, text.getPasterView().getVisibility());

        // Dragging the text moves it by the drag.
        float x = text.getPasterCenterX();
        float y = text.getPasterCenterY();
        touch(pasters, MotionEvent.ACTION_DOWN, x, y);
        touch(pasters, MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(pasters, MotionEvent.ACTION_MOVE, x + 60, y + 40);
        touch(pasters, MotionEvent.ACTION_UP, x + 60, y + 40);
        idle();
        assertEquals((int) x + 60, text.getPasterCenterX());
        assertEquals((int) y + 40, text.getPasterCenterY());

        // Dragging the frame's corner handle away from the centre scales the text.
        int width = text.getPasterWidth();
        float[] corner = {text.getPasterCenterX() + width / 2f, text.getPasterCenterY() + text.getPasterHeight() / 2f};
        View textView = text.getPasterView();
        touch(textView, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(textView, MotionEvent.ACTION_MOVE, 2 * corner[0] - text.getPasterCenterX(), 2 * corner[1] - text.getPasterCenterY());
        touch(textView, MotionEvent.ACTION_UP, 2 * corner[0] - text.getPasterCenterX(), 2 * corner[1] - text.getPasterCenterY());
        idle();
        assertEquals(2 * width, text.getPasterWidth(), 1);

        // The delete of the text's action docker removes the current paster.
        editor.removeCurrPaster(() -> true);
        assertTrue(text.isPasterRemoved());
        assertTrue(editor.getAllPasterRenderList().isEmpty());
        assertEquals(0, pasters.getChildCount());
    }

    private static void videoInfo(String path) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "1000000");
    }

    @Test
    public void composeWritesComposedFileAndHandsItToPublishing() throws Exception {
        // A 3 s mp4 clip (a text track: the engine stand-in joins mp4 tracks of any kind).
        File clip = tmp.newFile("clip.mp4");
        TextTrackImpl track = new TextTrackImpl();
        track.getSubs().add(new TextTrackImpl.Line(0, 3000, "clip"));
        Movie movie = new Movie();
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        videoInfo(clip.getAbsolutePath());
        MediaInfo media = new MediaInfo();
        media.filePath = clip.getAbsolutePath();
        media.mimeType = "video/mp4";
        media.duration = 3000;
        DirectorProject draft = DirectorDraftBox.getInstance(activity).createEmptyProject();
        String composed = Config.VIDEO_STORAGE_OUTPUT_DIR + "composed_" + draft.getId() + ".mp4";
        videoInfo(composed);
        AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).frameRate(30).build();
        NGVideoEditorView videoEditor = NGVideoEditorHelper.openEditorPage(activity, draft, Collections.singletonList(media), param);
        activity.setContentView(videoEditor);
        waitUntil(() -> ((ViewGroup) videoEditor.findViewById(R.id.multiTrack)).getChildCount() > 0);
        List<Object[]> calls = new ArrayList<>();
        videoEditor.setCallback((NGVideoEditorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NGVideoEditorCallback.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                }));

        videoEditor.findViewById(R.id.btn_complete).performClick();
        waitUntil(() -> calls.size() >= 3);
        assertTrue(new File(composed).length() > 0);
        assertEquals("onEditorCompleted", calls.get(0)[0]);
        assertEquals(composed, ((Object[]) calls.get(0)[1])[1]);
        assertEquals("onPublishStarted", calls.get(2)[0]);
        assertEquals(composed, ((Bundle) ((Object[]) calls.get(2)[1])[1]).getString("video_path"));
    }
}
