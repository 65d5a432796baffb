package cn.brivovia.editor;

import static org.junit.Assert.assertArrayEquals;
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

import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGPasterText;

import com.aliyun.qupai.editor.AliyunIEditor;

import com.aliyun.svideo.base.MediaInfo;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.network.LocalGateway;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.stubserver.ContentServer;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.video.view.ItemTrackLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.builder.DefaultMp4Builder;
import rec.com.gc.parser.authoring.tracks.TextTrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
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
        cn.brivovia.editor.home.HomeJobsTest.resetDoubleClick();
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

    @After
    public void leaveWindow() {
        // The editor leaves the window, so what its threads post after the test lays out no window
        // while the next test is set up.
        activity.setContentView(new View(activity));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the editor loads on its own threads). */
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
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
        TextView time = editor.findViewById(R.id.tv_play_progress);
        play.performClick();
        idle();
        assertTrue(engine.isPlaying());
        // Playing moves the shown time with the clock; pause holds it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        assertEquals("00:01 / 00:03", time.getText().toString());
        play.performClick();
        idle();
        assertFalse(engine.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals("00:01 / 00:03", time.getText().toString());
        // It stops at the end.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertEquals("00:03 / 00:03", time.getText().toString());
        assertFalse(engine.isPlaying());

        editor.getOperationService().seek(1500L, false, 0, true, false);
        idle();
        assertEquals(1500 * 1000L, engine.getCurrentStreamPosition());
        assertTrue(time.getText().toString().endsWith("00:03"));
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

    /** Drags the paster by (60, 40), then drags its frame's corner handle away from the centre to twice the size. */
    private void dragAndScale(ViewGroup pasters, NGBasePaster paster) {
        // Dragging the paster moves it by the drag.
        float x = paster.getPasterCenterX();
        float y = paster.getPasterCenterY();
        touch(pasters, MotionEvent.ACTION_DOWN, x, y);
        touch(pasters, MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(pasters, MotionEvent.ACTION_MOVE, x + 60, y + 40);
        touch(pasters, MotionEvent.ACTION_UP, x + 60, y + 40);
        idle();
        assertEquals((int) x + 60, paster.getPasterCenterX());
        assertEquals((int) y + 40, paster.getPasterCenterY());

        // Dragging the frame's corner handle away from the centre scales the paster.
        int width = paster.getPasterWidth();
        float[] corner = {paster.getPasterCenterX() + width / 2f, paster.getPasterCenterY() + paster.getPasterHeight() / 2f};
        View pasterView = paster.getPasterView();
        touch(pasterView, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(pasterView, MotionEvent.ACTION_MOVE, 2 * corner[0] - paster.getPasterCenterX(), 2 * corner[1] - paster.getPasterCenterY());
        touch(pasterView, MotionEvent.ACTION_UP, 2 * corner[0] - paster.getPasterCenterX(), 2 * corner[1] - paster.getPasterCenterY());
        idle();
        assertEquals(2 * width, paster.getPasterWidth(), 1);
    }

    @Test
    public void textPasterIsPlacedMovedAndDeleted() throws Exception {
        NGPasterText text = editor.addText(0, 2000, "hello", "text-1");
        // The operations find the text by the reference id it was added under.
        assertEquals(text, editor.findPaster("text-1"));
        ViewGroup pasters = editor.findViewById(R.id.pasterView);
        assertEquals(1, pasters.getChildCount());
        editor.setCurrentPaster(text);
        idle();
        assertEquals(View.VISIBLE, text.getPasterView().getVisibility());

        dragAndScale(pasters, text);

        // The delete of the text's action docker removes the current paster.
        editor.removeCurrPaster(() -> true);
        assertTrue(text.isPasterRemoved());
        assertTrue(editor.getAllPasterRenderList().isEmpty());
        assertEquals(0, pasters.getChildCount());
    }

    private static void videoInfo(String path) {
        videoInfo(path, 3000);
    }

    private static void videoInfo(String path, int ms) {
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "1000000");
    }

    /**
     * Opens a draft of mp4 clips of the given lengths, one 3 s clip by default (a text track: the
     * engine stand-in joins mp4 tracks of any kind).
     */
    private NGVideoEditorView openVideoDraft(DirectorProject draft, int... lengths) throws Exception {
        List<MediaInfo> clips = new ArrayList<>();
        for (int ms : lengths.length == 0 ? new int[]{3000} : lengths) {
            MediaInfo media = new MediaInfo();
            media.filePath = videoClip(ms);
            media.mimeType = "video/mp4";
            media.duration = ms;
            clips.add(media);
        }
        AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).frameRate(30).build();
        return show(NGVideoEditorHelper.openEditorPage(activity, draft, clips, param));
    }

    /** An mp4 clip of the given length with its metadata and a frame. */
    private String videoClip(int ms) throws Exception {
        File clip = File.createTempFile("clip", ".mp4", tmp.getRoot());
        TextTrackImpl track = new TextTrackImpl();
        track.getSubs().add(new TextTrackImpl.Line(0, ms, "clip"));
        Movie movie = new Movie();
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        videoInfo(clip.getAbsolutePath(), ms);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getAbsolutePath()), 1_500_000L,
                Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        return clip.getAbsolutePath();
    }

    private NGVideoEditorView show(NGVideoEditorView videoEditor) throws Exception {
        activity.setContentView(videoEditor);
        waitUntil(() -> ((ViewGroup) videoEditor.findViewById(R.id.multiTrack)).getChildCount() > 0);
        // The opening's loading cover (asset copy) is gone before a user can tap.
        waitUntil(() -> videoEditor.getTopShowingDialog() == null);
        return videoEditor;
    }

    /** Touches the window at a place on screen, as a finger does. */
    private void touchScreen(int action, float x, float y) {
        touch(activity.getWindow().getDecorView(), action, x, y);
    }

    /** The timeline's clip at the index (each reload of the track builds its clips anew). */
    private ItemTrackLayout clip(int index) {
        ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.multiTrack)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof ItemTrackLayout && ((ItemTrackLayout) row.getChildAt(i)).getIndex() == index) {
                return (ItemTrackLayout) row.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Drags the second clip's right handle by ms worth of pixels on screen and returns that clip's
     * length in the engine and in the draft, once both have it.
     */
    private long[] dragRightHandleOfSecondClip(long ms) throws InterruptedException {
        ItemTrackLayout dragged = clip(1);
        View handle = dragged.rightMove;
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        float dx = ms * TrackConfig.INSTANCE.getPxms();
        touchScreen(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touchScreen(MotionEvent.ACTION_MOVE, x + dx * i / 10, y);
        }
        touchScreen(MotionEvent.ACTION_UP, x + dx, y);
        // The trim is published, the track rebuilt, and the rebuilt clip raises its handles 200 ms later.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return clip(1) != dragged && clip(1).rightMove.isShown();
        });
        return new long[]{editor.getAliyunEditorService().getSourcePartManager().getAllClips().get(1).getClipDuration(),
                editor.getOperationService().getDraftService().getVideoTrack().getSegments().get(1).getTargetTimeRange().getDuration()};
    }

    @Test
    public void clipTappedAtItsPlaceOnTheTimelineIsSelectedAndTrimmedOutAgainAfterATrimIn() throws Exception {
        editor = openVideoDraft(DirectorDraftBox.getInstance(activity).createEmptyProject(), 3000, 5000);
        // The timeline at 7 s, inside the second clip near its end, as a swipe leaves it.
        editor.getOperationService().seek(7000L, false, 0, true, false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // 6.5 s on screen: the strip's place of the time, less its scroll.
        View strip = editor.findViewById(R.id.frameScroller);
        int[] at = new int[2];
        strip.getLocationOnScreen(at);
        float x = at[0] + TrackGroup.Companion.getPADDING_HORIZONTAL() + 6500 * TrackConfig.INSTANCE.getPxms() - strip.getScrollX();
        float y = at[1] + TrackConfig.INSTANCE.getThumbHeight() / 2f;
        touchScreen(MotionEvent.ACTION_DOWN, x, y);
        touchScreen(MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(clip(1).rightMove.isShown());

        // Its right handle pulled in by a second, then out by three: it ends at its source's end.
        assertArrayEquals(new long[]{4000, 4000}, dragRightHandleOfSecondClip(-1000));
        assertArrayEquals(new long[]{5000, 5000}, dragRightHandleOfSecondClip(3000));
        assertEquals(5000, com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl.getSourceDuration(
                editor.getOperationService().getDraftService().getVideoTrack().getSegments().get(1)));
    }

    @Test
    public void composeWritesComposedFileAndHandsItToPublishing() throws Exception {
        DirectorProject draft = DirectorDraftBox.getInstance(activity).createEmptyProject();
        String composed = Config.VIDEO_STORAGE_OUTPUT_DIR + "composed_" + draft.getId() + ".mp4";
        videoInfo(composed);
        NGVideoEditorView videoEditor = openVideoDraft(draft);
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

    @Test
    public void canvasBackgroundColourIsAppliedAndSavedToTheDraft() throws Exception {
        layout(editor);
        // The bottom menu's 背景 opens the canvas docker, whose item opens the canvas panel.
        findByText(editor.findViewById(R.id.bottom_menu_container), "背景").performClick();
        idle();
        editor.findViewById(R.id.tv_canvas).performClick();
        idle();
        layout(editor);
        ViewGroup colours = editor.findViewById(R.id.list_view_color);
        colours.getChildAt(4).performClick();
        idle();
        // The panel's bottom bar holds the complete button.
        ArrayList<View> complete = new ArrayList<>();
        editor.findViewsWithText(complete, "panel_bottom_bar_complete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        complete.get(0).performClick();
        idle();
        assertEquals(android.graphics.Color.BLACK, editor.getVideoProcessEngine().getDraft().getCanvasColor());
    }

    @Test
    public void originalSoundToggleMutesAndRestoresTheClips() throws Exception {
        // Three clips as the home's import hands them to the editor, in a project file.
        DirectorProject draft = DirectorDraftBox.getInstance(activity).createEmptyProject();
        AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).frameRate(30).build();
        com.aliyun.qupai.import_core.AliyunIImport importer = com.aliyun.qupai.import_core.AliyunImportCreator.getImportInstance(activity);
        importer.setVideoParam(param);
        for (int i = 0; i < 3; i++) {
            importer.addMediaClip(new com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip.Builder().source(videoClip(3000)).startTime(0).endTime(3000).build());
        }
        draft.setProjectJsonPath(importer.generateProjectConfigure());
        editor = show(NGVideoEditorHelper.openEditorPage(activity, draft, android.net.Uri.fromFile(new File(draft.getProjectJsonPath())), param, -1));
        List<com.selberix.android.videorecsdk.common.draft.data.template.track.Segment> clips =
                editor.getOperationService().getDraftService().getVideoTrack().getSegments();
        // The volume panel's action sets the first two clips; the third keeps its default.
        editor.getOperationService().executeWithoutRecord(new com.selberix.android.videorecsdk.operation.action.audio.AdjustVideoVolume(null, clips.get(0).getId(), 24));
        editor.getOperationService().executeWithoutRecord(new com.selberix.android.videorecsdk.operation.action.audio.AdjustVideoVolume(null, clips.get(1).getId(), 60));
        com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor parts = editor.getAliyunEditorService().getSourcePartManager();
        // Each action runs off the main thread and sets its segment's volume last.
        waitUntil(() -> clips.get(0).getVolume() == 24 && clips.get(1).getVolume() == 60);
        // The toggle reads the edit's state and runs the operation off the main thread. The engine,
        // the draft and the project file (which the engine of the reopened draft reads) agree.
        String[] toggles = {"关闭原声", "开启原声"};
        int[][] volumes = {{0, 0, 0}, {24, 60, 100}};
        for (int step = 0; step < 2; step++) {
            tap(toggles[step]);
            // The label turns once the operation's state has come back to the view.
            String next = toggles[1 - step];
            waitUntil(() -> findByText(editor, next) != null);
            assertEquals(step * 50, editor.getVideoProcessEngine().getDraft().getOriginalVolumn());
            List<com.aliyun.svideo.sdk.internal.project.Clip> saved = com.aliyun.svideo.sdk.internal.project.ProjectFiles
                    .read(new File(draft.getProjectJsonPath())).getPrimaryTrack().getClipList();
            for (int i = 0; i < 3; i++) {
                assertEquals(volumes[step][i], parts.getMediaPart(i).getWeight());
                assertEquals(volumes[step][i], clips.get(i).getVolume(), 0);
                assertEquals(volumes[step][i], saved.get(i).getWeight());
            }
        }
    }

    @Test
    public void volumeOfTheClipDockerSetsTheClipsSoundInTheEdit() throws Exception {
        // The host's start hands the facade its activity (the panel keeps the volume in its preferences).
        com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade.getInstance().init(activity, activity);
        editor = openVideoDraft(DirectorDraftBox.getInstance(activity).createEmptyProject());
        tap("剪辑");
        tap("音量");
        com.selberix.android.videorecsdk.ui.SliderView slider = editor.findViewById(R.id.svVolume);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 4f, 10);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 4f, 10);
        waitUntil(() -> editor.getOperationService().getDraftService().getVideoTrack().getSegments().stream()
                .anyMatch(clip -> clip.getVolume() > 0 && clip.getVolume() < 50));
    }

    /**
     * The microphone, as a device gives it: a spoken sentence (thank-you.wav: espeak-ng "thank you
     * very much", resampled by sox to 16 kHz 16-bit mono), then silence, at its own pace.
     */
    private static org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource microphone() throws java.io.IOException {
        byte[] speech = EditorJobsTest.class.getResourceAsStream("/thank-you.wav").readAllBytes();
        int[] at = {44};
        return new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(java.nio.ByteBuffer buffer, int size, boolean isBlocking) {
                int n = Math.min(size, 3200);
                for (int i = 0; i < n; i++) {
                    buffer.put(at[0] < speech.length ? speech[at[0]++] : 0);
                }
                try {
                    Thread.sleep(n / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        };
    }

    @Test
    public void heldVoiceOverIsSavedAndItsSpeechRecognisedIntoASubtitleOverIt() throws Exception {
        // What the SDK's start does for speech; the user has allowed the microphone.
        com.selberix.android.videorecsdk.controller.AsrToTextController.initAsrWorkFolder(activity.getFilesDir().getAbsolutePath());
        com.selberix.android.videorecsdk.controller.AsrToTextController.getInstance().doInit(activity, false);
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowAudioRecord.setSource(microphone());

        tap("录音");
        View hold = editor.findViewById(R.id.iv_record);
        touch(hold, MotionEvent.ACTION_DOWN, 10, 10);
        long pressed = System.nanoTime();
        waitUntil(() -> System.nanoTime() - pressed > 2_500_000_000L);
        touch(hold, MotionEvent.ACTION_UP, 10, 10);
        long held = (System.nanoTime() - pressed) / 1_000_000;
        com.selberix.android.videorecsdk.operation.util.ProjectUtil project = com.selberix.android.videorecsdk.operation.util.ProjectUtil.INSTANCE;
        waitUntil(() -> !editor.getAliyunEditorService().getProjectInfo().getMusicList().isEmpty());

        editor.findViewById(R.id.iv_back).performClick();
        tap("文字");
        tap("识别字幕");
        editor.findViewById(R.id.btn_recognize).performClick();
        waitUntil(() -> project.getProjectInfo().getSegmentsWithType("text") != null);
        com.selberix.android.videorecsdk.operation.api.SegmentInfo recording = project.getProjectInfo().getSegmentsWithType("audio").get(0);
        assertEquals("record", recording.getMetaType());
        // 16 kHz 16-bit mono: 32 bytes a millisecond after the 44-byte header.
        assertEquals(held, (new File(recording.getPath()).length() - 44) / 32, 300);
        com.selberix.android.videorecsdk.operation.api.SegmentInfo subtitle = project.getProjectInfo().getSegmentsWithType("text").get(0);
        assertTrue(subtitle.getTextInfo().getText(), subtitle.getTextInfo().getText().contains("thank you"));
        assertEquals(recording.getTargetTimeRange().getStart(), subtitle.getTargetTimeRange().getStart());
        assertEquals(recording.getTargetTimeRange().getDuration(), subtitle.getTargetTimeRange().getDuration());
    }

    @Test
    public void voiceOverFileHoldsJustTheRecordedSound() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // A microphone that hands over 1000 bytes (about 31 ms) a read.
        int[] reads = {0};
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(java.nio.ByteBuffer buffer, int size, boolean isBlocking) {
                int n = Math.min(size, 1000);
                for (int i = 0; i < n; i++) {
                    buffer.put((byte) 1);
                }
                try {
                    Thread.sleep(31);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reads[0]++;
                return n;
            }
        });
        String folder = com.selberix.android.videorecsdk.common.draftpublic.constants.PathConstant.INSTANCE.getAUDIO_DIR();
        new File(folder).mkdirs();
        File wav = new File(folder, "voice.wav");
        com.selberix.android.videorecsdk.operation.action.audio.MicAudioFetcher fetcher =
                new com.selberix.android.videorecsdk.operation.action.audio.MicAudioFetcher(wav.getPath());
        fetcher.start(null);
        waitUntil(() -> reads[0] >= 2);
        fetcher.stop();

        // The file is the 44-byte header and the sound its data length names, nothing after it.
        byte[] bytes = java.nio.file.Files.readAllBytes(wav.toPath());
        int dataLength = java.nio.ByteBuffer.wrap(bytes, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        assertTrue(dataLength >= 2000);
        assertEquals(44 + dataLength, bytes.length);
    }

    @Test
    public void deleteTappedRightAfterCopyLeavesOneClipOnTheTimeline() throws Exception {
        tap("剪辑");
        tapClipItem("复制");
        waitForClips(2);
        // The copy selects its clip again after 200 ms; the delete comes before that.
        layout(editor);
        ArrayList<View> shown = new ArrayList<>();
        editor.findViewsWithText(shown, "删除", View.FIND_VIEWS_WITH_TEXT);
        View delete = shown.get(0);
        while (!delete.hasOnClickListeners()) {
            delete = (View) delete.getParent();
        }
        delete.performClick();
        waitForClips(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitForClips(1);
    }

    /** The first shown view under root that carries the id. */
    private static View shownWithId(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void transitionConfirmedAtTheCutIsPutIntoTheClipAndTheDraft() throws Exception {
        connectStart();
        // The host's start opens the effects table (the editor looks the transition up there).
        com.aliyun.svideo.editor.effectmanager.EffectDBManager.getInstance().init(activity);
        // A transition downloaded before (one the shipped list does not name): the panel's loader
        // lists it from the downloads.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("config.json"));
            out.write("{}".getBytes("UTF-8"));
        }
        String url = ContentServer.get().storageEndpoint() + "/storage/res/t19.zip";
        cn.brivovia.editor.home.HomeJobsTest.put(url, zip.toByteArray());
        com.aliyun.downloader.FileDownloaderModel model = new com.aliyun.downloader.FileDownloaderModel();
        model.setId(19);
        model.setName("Fade");
        model.setEffectType(12);
        model.setIsunzip(1);
        com.aliyun.downloader.DownloaderManager downloads = com.aliyun.downloader.DownloaderManager.getInstance();
        downloads.startTask(downloads.addTask(model, url).getTaskId(), new com.aliyun.downloader.FileDownloaderCallback() { });
        waitUntil(() -> downloads.getDbController().getPathByUrl(url) != null);

        tap("剪辑");
        editor.getOperationService().seek(1500L, false, 0, true, false);
        idle();
        tapClipItem("分割");
        waitForClips(2);
        tapClipItem("复制");
        waitForClips(3);
        // The timeline's mark at the second cut opens the transition panel; the pick is confirmed on its bar.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        layout(editor);
        List<View> cuts = new ArrayList<>();
        findShown(editor, R.id.rlTransitionSelect, cuts);
        cuts.get(1).performClick();
        idle();
        layout(editor);
        findByText(editor, "Fade").performClick();
        idle();
        ArrayList<View> complete = new ArrayList<>();
        editor.findViewsWithText(complete, "panel_bottom_bar_complete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        complete.get(0).performClick();
        com.aliyun.svideo.sdk.external.struct.effect.ShaderTransitionBase transition =
                editor.getAliyunEditorService().getSourcePartManager().getAllClips().get(1).getShaderTransition();
        assertEquals(19, transition.mType);
        // The draft takes it when the edit is synced (its video track is rebuilt meanwhile, and missing a moment).
        waitUntil(() -> {
            com.selberix.android.videorecsdk.common.draft.data.template.track.Track track = editor.getOperationService().getDraftService().getVideoTrack();
            List<com.selberix.android.videorecsdk.common.draft.data.template.track.Segment> clips =
                    track == null ? new ArrayList<>() : new ArrayList<>(track.getSegments());
            return clips.size() == 3 && !android.text.TextUtils.isEmpty(
                    com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl.getTransitionMaterialId(clips.get(1)));
        });
    }

    /** The phone's gallery: one photo in the "Camera" bucket. */
    public static class Gallery extends android.content.ContentProvider {
        static String photoPath;

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "_data": row[i] = photoPath; break;
                        case "mime_type": row[i] = "image/png"; break;
                        case "bucket_display_name": row[i] = "Camera"; break;
                        default: row[i] = projection[i].equals("width") || projection[i].equals("height") ? 40 : 11;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Finds the first view of the given type under root that has children. */
    private static ViewGroup findFilled(View root, Class<?> type) {
        if (type.isInstance(root) && ((ViewGroup) root).getChildCount() > 0) {
            return (ViewGroup) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewGroup found = findFilled(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pictureInPictureIsPickedFromTheGalleryAndPlaced() throws Exception {
        File photo = tmp.newFile("pip.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup content = connectStart();
        Gallery.photoPath = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        layout(editor);
        findByText(editor.findViewById(R.id.bottom_menu_container), "画中画").performClick();
        idle();
        editor.findViewById(R.id.tv_add_pip).performClick();
        // The gallery slides in, then lists the photo.
        Class<?> grid = com.selberix.android.videorecsdk.support.v7.widget.RecyclerView.class;
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(content.getChildAt(content.getChildCount() - 1));
            return content.getChildCount() > 1 && findFilled(content.getChildAt(1), grid) != null;
        });
        findFilled(content.getChildAt(1), grid).getChildAt(0).performClick();
        waitUntil(() -> ((ViewGroup) editor.findViewById(R.id.pasterView)).getChildCount() == 1);
        NGBasePaster picture = editor.getCurrentPaster();
        assertTrue(picture instanceof cn.brivovia.editor.view.paster.NGPasterImage);
        assertEquals(Collections.singletonList(picture), editor.getAllPasterRenderList());
        assertEquals(com.selberix.android.videorecsdk.multitrack.DockerType.VIDEO_PIP_ACTION,
                editor.mDockerManager.getCurrentDockerType());

        // The delete of the picture's action docker (DeletePip) removes it again.
        editor.deletePip();
        idle();
        assertTrue(picture.isPasterRemoved());
        assertTrue(editor.getAllPasterRenderList().isEmpty());
    }

    /**
     * What the host's start does before the editor's server pages: connects the content server and
     * the downloader, and stacks full-screen pages over the editor. Returns the stack's container.
     */
    private ViewGroup connectStart() throws Exception {
        LocalGateway.connect();
        waitUntil(() -> MagaManager.INSTANCE.bizGatewayMap.containsKey("client_server_biz"));
        com.aliyun.downloader.DownloaderManager.getInstance().init(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        com.selberix.android.videorecsdk.common.viewstack.ViewStackManager.getInstance().setContainer(content);
        return content;
    }

    /** Idles 300 ms at a time (page slides, downloads) until the page over the editor holds the text. */
    private View waitForText(ViewGroup content, String text) throws InterruptedException {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(content.getChildAt(content.getChildCount() - 1));
            return content.getChildCount() > 1 && findByText(content.getChildAt(1), text) != null;
        });
        return findByText(content.getChildAt(1), text);
    }

    @Test
    public void musicChosenFromTheServerListIsAddedToTheEdit() throws Exception {
        ViewGroup content = connectStart();
        // Robolectric's player knows no duration before it has a source (a device answers 0).
        DataSource none = DataSource.toDataSource("none");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            try {
                shadow.setDataSource(none);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // The server's music category points at its song list in storage.
        layout(editor);
        findByText(editor.findViewById(R.id.bottom_menu_container), "音频").performClick();
        idle();
        editor.findViewById(R.id.tv_add_music).performClick();
        View row = waitForText(content, "Music 1");
        while (row.findViewById(R.id.btn_download_player) == null) {
            row = (View) row.getParent();
        }
        // The first tap downloads the song, the next one chooses it.
        row.findViewById(R.id.btn_download_player).performClick();
        View finalRow = row;
        List<com.aliyun.svideo.sdk.external.struct.effect.EffectBean> music =
                editor.getAliyunEditorService().getProjectInfo().getMusicList();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            if (music.isEmpty()) {
                finalRow.findViewById(R.id.btn_download_player).performClick();
            }
            return !music.isEmpty();
        });
        assertEquals("Music 1", music.get(0).getName());
    }

    @Test
    public void filterChosenFromTheClipMenuIsAppliedToTheEdit() throws Exception {
        File warm = new File(com.aliyun.svideo.editor.util.NGEditorCommon.FILTER_DIR, "warm");
        assertTrue(warm.mkdirs() || warm.isDirectory());
        editor.showSegmentMenu();
        idle();
        layout(editor);
        ((View) findByText(editor.findViewById(R.id.bottom_menu_container), "滤镜").getParent()).performClick();
        // The filters are listed on a background task; entry 0 is "none".
        com.selberix.android.videorecsdk.support.v7.widget.RecyclerView list = editor.findViewById(R.id.alivc_filter_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        list.scrollToPosition(1);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // The id is the list place: the panel opens on it again and its back re-applies by it.
        assertEquals(1, editor.getAliyunEditorService().getFilterLastApplyId());
    }

    @Test
    public void filterTappedAgainBeforeTheListIsLaidOutKeepsTheFirstPick() throws Exception {
        for (String name : new String[]{"warm", "cool"}) {
            File filter = new File(com.aliyun.svideo.editor.util.NGEditorCommon.FILTER_DIR, name);
            assertTrue(filter.mkdirs() || filter.isDirectory());
        }
        editor.showSegmentMenu();
        idle();
        layout(editor);
        ((View) findByText(editor.findViewById(R.id.bottom_menu_container), "滤镜").getParent()).performClick();
        com.selberix.android.videorecsdk.support.v7.widget.RecyclerView list = editor.findViewById(R.id.alivc_filter_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        layout(list);
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        // A quick second tap lands while the list has not yet laid out the first one's change.
        first.performClick();
        second.performClick();
        idle();
        assertEquals(1, editor.getAliyunEditorService().getFilterLastApplyId());
    }

    // On the example's screen (720 x 1280 px) and in native graphics, as its start runs.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void filterAndStickerPanelsCloseByTheirCompleteTouchedAtItsPlaceOnTheScreen() throws Exception {
        connectStart();
        // The clip docker's 滤镜 opens the filter panel at the height that the docker gives it.
        tap("剪辑");
        tap("滤镜");
        com.selberix.android.videorecsdk.support.v7.widget.RecyclerView list =
                (com.selberix.android.videorecsdk.support.v7.widget.RecyclerView) shownWithId(editor, R.id.alivc_filter_list);
        assertEquals(com.selberix.android.videorecsdk.video.view.PanelType.FILTER, editor.getDockerManager().getCurrentPanel().getType());
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        tapOnScreen(list.findViewHolderForAdapterPosition(1).itemView);
        ArrayList<View> complete = new ArrayList<>();
        editor.findViewsWithText(complete, "panel_bottom_bar_complete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tapOnScreen(complete.get(0));
        assertNull(editor.getDockerManager().getCurrentPanel());
        assertEquals(1, editor.getAliyunEditorService().getFilterLastApplyId());
        com.selberix.android.videorecsdk.common.draft.data.template.track.Segment clip =
                editor.getOperationService().getDraftService().getVideoTrack().getSegments().get(0);
        assertTrue(editor.getOperationService().getDraftService().getMaterial(
                com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl.getFilterMaterialId(clip))
                instanceof com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect);

        placeInnerEmoji();
        tapOnScreen(editor.findViewById(R.id.emoji_items_pannel));
        assertNull(editor.getDockerManager().getCurrentPanel());
    }

    /** A finger's tap at the middle of the view, laid out in the window, which must lie wholly inside it. */
    private void tapOnScreen(View view) {
        // layout(), which the other helpers use, lays the editor out at 1080 x 1920: the window lays it out again at its size.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        cn.brivovia.editor.home.HomeJobsTest.tap(activity, view);
    }

    @Test
    public void reopenedDraftKeepsItsTextStickerEffectsFilterClipOrderAndClipVolume() throws Exception {
        com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade.getInstance().init(activity, activity);
        connectStart();
        new File(com.aliyun.svideo.editor.util.NGEditorCommon.FILTER_DIR, "warm").mkdirs();
        // A draft as the home's import makes it, opened as the drafts page opens one.
        DirectorProject draft = DirectorDraftBox.getInstance(activity).createEmptyProject();
        AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).frameRate(30).build();
        com.aliyun.qupai.import_core.AliyunIImport importer = com.aliyun.qupai.import_core.AliyunImportCreator.getImportInstance(activity);
        importer.setVideoParam(param);
        importer.addMediaClip(new com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip.Builder().source(videoClip(3000)).startTime(0).endTime(3000).build());
        String last = videoClip(4000);
        importer.addMediaClip(new com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip.Builder().source(last).startTime(0).endTime(4000).build());
        draft.setProjectJsonPath(importer.generateProjectConfigure());
        editor = show(NGVideoEditorHelper.openEditorPage(activity, draft, android.net.Uri.fromFile(new File(draft.getProjectJsonPath())), param, -1));
        // A text in the third colour, closed with the text page's back.
        tap("文字");
        editor.findViewById(R.id.tv_add_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ((TextView) editor.findViewById(R.id.et_font_input)).setText("hello");
        layout(editor);
        ((ViewGroup) editor.findViewById(R.id.list_view_color)).getChildAt(2).performClick();
        editor.findViewById(R.id.iv_back).performClick();
        // The device's keyboard closes.
        editor.hideKeyBoard();
        // The inner emoji as a sticker.
        placeInnerEmoji();
        // Blur at 0 s and Fade at 3.5 s from the effect panel.
        addEffect("Blur", 0, 0);
        addEffect("Fade", 1, 3500);
        // A filter from the clip docker.
        tap("剪辑");
        tap("滤镜");
        com.selberix.android.videorecsdk.support.v7.widget.RecyclerView filters =
                (com.selberix.android.videorecsdk.support.v7.widget.RecyclerView) shownWithId(editor, R.id.alivc_filter_list);
        waitUntil(() -> filters.getAdapter().getItemCount() > 1);
        filters.scrollToPosition(1);
        layout(editor);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // The first clip gets its volume.
        editor.getOperationService().seek(0L, false, 0, true, false);
        tap("剪辑");
        tap("音量");
        com.selberix.android.videorecsdk.ui.SliderView slider = editor.findViewById(R.id.svVolume);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 4f, 10);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 4f, 10);
        waitUntil(() -> editor.getOperationService().getDraftService().getVideoTrack().getSegments().get(0).getVolume() < 50);
        int volume = (int) editor.getOperationService().getDraftService().getVideoTrack().getSegments().get(0).getVolume();
        tap("完成");
        // The first clip split at 1.5 s; the last one, long-pressed where the timeline shows it,
        // dragged by short steps in front of the others (its neighbours give way one at a time),
        // short of the screen's edge, where the row would scroll.
        editor.getOperationService().seek(1500L, false, 0, true, false);
        tapClipItem("分割");
        waitForClips(3);
        editor.getOperationService().seek(5000L, false, 0, true, false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        int[] at = new int[2];
        clip(2).getLocationOnScreen(at);
        float x = at[0] + clip(2).getWidth() / 2f;
        float y = at[1] + clip(2).getHeight() / 2f;
        touchScreen(MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (int i = 1; i <= 8; i++) {
            touchScreen(MotionEvent.ACTION_MOVE, x - 10 * i, y);
        }
        touchScreen(MotionEvent.ACTION_UP, x - 80, y);
        waitUntil(() -> last.equals(editor.getAliyunEditorService().getSourcePartManager().getMediaPart(0).getSource()));
        // Leaving saves the draft; the drafts page reopens it from its project.
        editor.findViewById(R.id.btn_back).performClick();
        idle();
        editor.findViewById(com.selberix.android.videorecsdk.common.R.id.btn_dialog_confirm).performClick();
        waitUntil(() -> DirectorDraftBox.getInstance(activity).getDraft(draft.getId()) != null);
        editor.onDestroy();
        DirectorProject saved = DirectorDraftBox.getInstance(activity).getDraft(draft.getId());
        NGVideoEditorView reopened = show(NGVideoEditorHelper.openEditorPage(activity, saved, android.net.Uri.fromFile(new File(saved.getProjectJsonPath())), param, -1));
        waitUntil(() -> reopened.getAllPasterRenderList().size() == 2);
        NGPasterText text = (NGPasterText) reopened.getAllPasterRenderList().get(0);
        assertEquals("hello", text.getText());
        assertEquals(android.graphics.Color.parseColor("#9C9C9C"), text.getTextColor());
        assertTrue(reopened.getAllPasterRenderList().get(1) instanceof cn.brivovia.editor.view.paster.NGPasterGif);
        AliyunIEditor engine = reopened.getAliyunEditorService();
        assertEquals(1, engine.getFilterLastApplyId());
        // Both pieces of the split clip, now behind the dragged one, keep its volume.
        assertEquals(volume, engine.getSourcePartManager().getMediaPart(1).getWeight());
        assertEquals(volume, engine.getSourcePartManager().getMediaPart(2).getWeight());
        assertEquals(last, engine.getSourcePartManager().getMediaPart(0).getSource());
        List<com.selberix.android.videorecsdk.common.draft.data.template.track.Segment> clips =
                reopened.getOperationService().getDraftService().getVideoTrack().getSegments();
        assertEquals(volume, clips.get(1).getVolumn(), 0);
        assertEquals(volume, clips.get(2).getVolumn(), 0);
        assertEquals(last, com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl.getPath(clips.get(0)));
        assertEquals(3, clips.size());
        for (com.selberix.android.videorecsdk.common.draft.data.template.track.Segment clip : clips) {
            assertTrue(reopened.getOperationService().getDraftService().getMaterial(
                    com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl.getFilterMaterialId(clip))
                    instanceof com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect);
        }
        // The effects render again at their times.
        waitUntil(() -> reopened.getVideoProcessEngine().getAllVideoRenderEffect().size() == 2);
        assertEquals(0, reopened.getVideoProcessEngine().getAllVideoRenderEffect().get(0).getStartTime());
        assertEquals(3_500_000, reopened.getVideoProcessEngine().getAllVideoRenderEffect().get(1).getStartTime());
        // The draft box outlives the test (the home's tests count its drafts).
        DirectorDraftBox.getInstance(activity).removeDraft(draft.getId());
    }

    /** Taps the item of the shown docker or page that carries the label (the row holds the click). */
    private void tap(String label) {
        // A user's taps come some time apart: the timeline's delayed selection has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        layout(editor);
        View item = findByText(editor, label);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle();
    }

    /**
     * Taps the clip docker's item. Playback after an edit may drop the clip selection and show the
     * top level again; the user then opens the clip docker anew.
     */
    private void tapClipItem(String label) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        layout(editor);
        if (findByText(editor, label) == null) {
            tap("剪辑");
        }
        tap(label);
    }

    /** Waits until the engine and the timeline both hold the given number of clips. */
    private void waitForClips(int count) throws InterruptedException {
        com.selberix.android.videorecsdk.video.view.MultiTrackLayout track = editor.findViewById(R.id.multiTrack);
        waitUntil(() -> editor.getAliyunEditorService().getSourcePartManager().getMediaPartCount() == count
                && track.isValidIndex(count - 1) && !track.isValidIndex(count));
    }

    @Test
    public void clipDockerSplitsCopiesAndDeletesTheClip() throws Exception {
        tap("剪辑");
        editor.getOperationService().seek(1500L, false, 0, true, false);
        idle();
        tapClipItem("分割");
        waitForClips(2);
        // Split at the playhead; the copy is as long as its clip.
        assertEquals(1500, editor.getAliyunEditorService().getSourcePartManager().getMediaPart(0).getClipDuration());
        tapClipItem("复制");
        waitForClips(3);
        assertEquals(4500 * 1000L, editor.getAliyunEditorService().getDuration());
        tapClipItem("删除");
        waitForClips(2);
        assertEquals(3000 * 1000L, editor.getAliyunEditorService().getDuration());
    }

    @Test
    public void freezeFrameOfTheClipDockerHoldsTheFrameForThreeSecondsKeepsTheVolumeAndIsSavedToTheDraft() throws Exception {
        DirectorProject draft = DirectorDraftBox.getInstance(activity).createEmptyProject();
        editor = openVideoDraft(draft);
        tap("剪辑");
        editor.getOperationService().seek(1500L, false, 0, true, false);
        idle();
        editor.getAliyunEditorService().getSourcePartManager().getMediaPart(0).setWeight(24);
        tap("定格");
        waitForClips(3);
        com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor clips = editor.getAliyunEditorService().getSourcePartManager();
        assertTrue(clips.getMediaPart(1) instanceof com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip);
        assertEquals(24, clips.getMediaPart(2).getWeight());
        assertEquals(6000 * 1000L, editor.getAliyunEditorService().getDuration());
        waitUntil(() -> {
            DirectorProject saved = DirectorDraftBox.getInstance(activity).getDraft(draft.getId());
            return saved != null && saved.getRecVideoFiles().size() == 3
                    && saved.getRecVideoFiles().get(1).getDurationMs() == 3000;
        });
    }

    @Test
    public void freezeFrameWithTheOriginalSoundOffKeepsEveryClipMuted() throws Exception {
        editor = openVideoDraft(DirectorDraftBox.getInstance(activity).createEmptyProject());
        tap("关闭原声");
        waitUntil(() -> findByText(editor, "开启原声") != null);
        tap("剪辑");
        editor.getOperationService().seek(1500L, false, 0, true, false);
        idle();
        tap("定格");
        waitForClips(3);
        // The second piece of the cut clip is new, and is muted too.
        com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor clips = editor.getAliyunEditorService().getSourcePartManager();
        for (int i = 0; i < 3; i++) {
            assertEquals(0, clips.getMediaPart(i).getWeight());
        }
    }

    @Test
    public void textTypedInTheTextPanelTakesTheChosenColourAndDownloadedFont() throws Exception {
        connectStart();
        // The server's font 1 is a zip holding its font.ttf.
        tap("文字");
        editor.findViewById(R.id.tv_add_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ((TextView) editor.findViewById(R.id.et_font_input)).setText("hello");
        idle();
        NGPasterText text = (NGPasterText) editor.getCurrentPaster();
        assertEquals("hello", text.getText());
        assertEquals(Collections.singletonList(text), editor.getAllPasterRenderList());

        layout(editor);
        ((ViewGroup) editor.findViewById(R.id.list_view_color)).getChildAt(2).performClick();
        idle();
        assertEquals(android.graphics.Color.parseColor("#9C9C9C"), text.getTextColor());

        // Font 0 is the system font; the server's font is downloaded on the first tap, then applied.
        com.selberix.android.videorecsdk.support.v7.widget.RecyclerView fonts = editor.findViewById(R.id.list_view_font);
        waitUntil(() -> fonts.getAdapter().getItemCount() > 1);
        layout(editor);
        fonts.getChildAt(1).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            String font = text.getPasterTextFont();
            return font != null && font.endsWith("font.ttf") && new File(font).isFile();
        });
    }

    @Test
    public void textConfirmedEmptyLeavesTheDraftAsItWas() throws Exception {
        connectStart();
        tap("文字");
        editor.findViewById(R.id.tv_add_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // The panel opens with its placeholder text on the screen and in the draft.
        com.selberix.android.videorecsdk.common.draft.api.DraftService draft = editor.getOperationService().getDraftService();
        assertEquals(1, draft.getTracksByType("sticker").size());

        // Confirmed with the field left empty.
        editor.getTextMenuPage().findViewById(R.id.iv_back).performClick();
        idle();
        assertTrue(editor.getAllPasterRenderList().isEmpty());
        assertTrue(draft.getTracksByType("sticker").isEmpty());
    }

    @Test
    public void serverStickerIsDownloadedPlacedMovedScaledAndDeleted() throws Exception {
        connectStart();
        // The server's sticker 1 is a zip of its config and its picture.
        tap("贴纸");
        editor.findViewById(R.id.tv_add_sticker).performClick();
        ViewGroup[] grid = new ViewGroup[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(editor);
            // The first tab's page is the server's category (the shipped emoji come last).
            com.selberix.android.videorecsdk.support.v4.view.ViewPager tabs = editor.findViewById(R.id.view_pager);
            Object page = tabs == null || tabs.getAdapter() == null ? null
                    : ((com.selberix.android.videorecsdk.common.uikit.widget.viewpager.ViewPagerAdapter) tabs.getAdapter()).getObjectAtPosition(0);
            grid[0] = page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0 ? (ViewGroup) page : null;
            return grid[0] != null;
        });
        // The first tap downloads the sticker, the next one places it.
        ViewGroup pasters = editor.findViewById(R.id.pasterView);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(editor);
            if (pasters.getChildCount() == 0) {
                grid[0].getChildAt(0).findViewById(R.id.iv_effect_icon).performClick();
            }
            return pasters.getChildCount() == 1;
        });
        NGBasePaster sticker = editor.getCurrentPaster();
        assertTrue(sticker instanceof cn.brivovia.editor.view.paster.NGPasterGif);
        // It takes its size from its picture, read from the unpacked zip (320 px).
        assertEquals(320, sticker.getPasterWidth());
        assertEquals(DockerType.STICKER_ACTION, editor.getDockerManager().getCurrentDockerType());
        layout(editor);
        dragAndScale(pasters, sticker);
        // The sticker action docker's delete removes it.
        editor.findViewById(R.id.tv_remove_sticker).performClick();
        idle();
        assertTrue(sticker.isPasterRemoved());
        assertEquals(0, pasters.getChildCount());
    }

    @Test
    public void addButtonInsertsTheClipsPickedInTheGallery() throws Exception {
        File photo = tmp.newFile("added.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup content = connectStart();
        Gallery.photoPath = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        editor.findViewById(R.id.btnAddClip).performClick();
        Class<?> grid = com.selberix.android.videorecsdk.support.v7.widget.RecyclerView.class;
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(content.getChildAt(content.getChildCount() - 1));
            return content.getChildCount() > 1 && findFilled(content.getChildAt(1), grid) != null;
        });
        // Several clips may be picked; the next step hands them to the editor.
        findFilled(content.getChildAt(1), grid).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        content.getChildAt(1).findViewById(R.id.btn_next_step).performClick();
        waitForClips(2);
        assertTrue(editor.getAliyunEditorService().getSourcePartManager().getAllClips().stream()
                .anyMatch(clip -> photo.getAbsolutePath().equals(clip.getSource())));
    }

    /** Collects the shown views under root that carry the id. */
    private static void findShown(View root, int id, List<View> found) {
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                findShown(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void transitionPickedAtTheCutBetweenTwoClipsIsAppliedToTheEdit() throws Exception {
        connectStart();
        // The shipped transition list names each transition's folder on the effects host, which serves it.
        tap("剪辑");
        tapClipItem("复制");
        waitForClips(2);
        // The timeline's mark at the cut opens the transition panel.
        List<View> cuts = new ArrayList<>();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(editor);
            cuts.clear();
            findShown(editor, R.id.rlTransitionSelect, cuts);
            return !cuts.isEmpty();
        });
        cuts.get(0).performClick();
        // The first tap downloads the transition's folder, which then is applied.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(editor);
            return findByText(editor, "Flash") != null;
        });
        findByText(editor, "Flash").performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return editor.getVideoProcessEngine().getTransition(0) == 9;
        });
        assertTrue(editor.getVideoProcessEngine().hasClipTransition(0));
    }

    @Test
    public void animationEffectPickedInTheEffectPanelIsDownloadedAndAppliedToTheEdit() throws Exception {
        connectStart();
        addEffect("Blur", 0, 0);
        assertEquals("Blur", editor.getVideoProcessEngine().getAllVideoRenderEffect().get(0).getName());
        // It is put once on the effect track (timeline and draft's project), tied to the engine's
        // effect, which is not added again.
        com.selberix.android.videorecsdk.operation.util.ProjectUtil project = com.selberix.android.videorecsdk.operation.util.ProjectUtil.INSTANCE;
        waitUntil(() -> project.getProjectInfo().getSegmentsWithType("effect") != null);
        List<com.selberix.android.videorecsdk.operation.api.SegmentInfo> segments = project.getProjectInfo().getSegmentsWithType("effect");
        assertEquals(1, segments.size());
        assertEquals(editor.getVideoProcessEngine().getAllVideoRenderEffect().get(0).getEffectIndex(), segments.get(0).getReferenceId());
        assertEquals(1, editor.getVideoProcessEngine().getAllVideoRenderEffect().size());
        layout(editor);
        assertTrue(findTrack(editor, "Blur"));
    }

    /**
     * 特效 → add at the time (ms): the effect at its place in the list is picked. The first tap
     * downloads it, one more (once it is downloaded) adds it at the playhead.
     */
    private void addEffect(String name, int place, long ms) throws Exception {
        editor.getOperationService().seek(ms, false, 0, true, false);
        tap("特效");
        shownWithId(editor, R.id.tv_add_effect).performClick();
        int count = editor.getVideoProcessEngine().getAllVideoRenderEffect().size();
        int[] adds = {0};
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            ViewGroup list = findFilled(shownWithId(editor, R.id.fl_effect_container), com.selberix.android.videorecsdk.support.v7.widget.RecyclerView.class);
            if (list != null) {
                ((com.selberix.android.videorecsdk.support.v7.widget.RecyclerView) list).scrollToPosition(place);
            }
            layout(editor);
            View item = findByText(editor, name);
            View row = item == null ? null : (View) item.getParent();
            if (row != null && (row.findViewById(R.id.tv_remote_download).isShown()
                    || !row.findViewById(R.id.loading).isShown() && adds[0]++ == 0)) {
                row.performClick();
            }
            return editor.getVideoProcessEngine().getAllVideoRenderEffect().size() > count;
        });
    }

    private static boolean findTrack(View root, String name) {
        boolean found = root instanceof com.selberix.android.videorecsdk.multitrack.TrackView
                && name.equals(((com.selberix.android.videorecsdk.multitrack.TrackView) root).getText()) && root.isShown();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found |= findTrack(((ViewGroup) root).getChildAt(i), name);
        }
        return found;
    }

    @Test
    public void closedEditorLeavesItsDraftsEffectsWhenALaterEditorConfirmsEffects() throws Exception {
        DirectorProject project = editor.getVideoProcessEngine().getDraft();
        com.selberix.android.videorecsdk.common.director.render.VideoEffect effect =
                new com.selberix.android.videorecsdk.common.director.render.VideoEffect();
        effect.setEffectIndex("kept");
        project.addVideoEffect(effect);
        editor.onDestroy();
        // The next editor's effect page confirms on the same bus; the save runs on an IO task.
        com.aliyun.svideo.editor.msg.Dispatcher.getInstance().postMsg(new com.aliyun.svideo.editor.msg.body.ConfirmAnimationFilter());
        Thread.sleep(1000);
        idle();
        assertEquals(1, project.getVideoEffects().size());
    }

    /** A sticker page inflated from a layout has no package to load: it stays empty. */
    @Test
    public void stickerPageInflatedWithoutAPackageStaysEmpty() throws Exception {
        View page = android.view.LayoutInflater.from(activity).createView(
                cn.brivovia.editor.page.menu.paster.NGEmojiView.class.getName(), null, Robolectric.buildAttributeSet().build());
        activity.setContentView(page);
        idle();
        assertEquals(0, ((com.selberix.android.videorecsdk.support.v7.widget.RecyclerView) page).getAdapter().getItemCount());
    }

    /** The page of the sticker panel that shows the inner emoji package (its items are small). */
    private static ViewGroup findInnerEmoji(View root) {
        if (root instanceof cn.brivovia.editor.page.menu.paster.NGEmojiView && ((ViewGroup) root).getChildCount() > 0
                && ((com.selberix.android.videorecsdk.support.v7.widget.RecyclerView) root).getAdapter().getItemViewType(0)
                == cn.brivovia.editor.page.menu.paster.NGEmojiAdapter.EMOJI_ITEM_TYPE.ITEM_TYPE_SMALL.ordinal()) {
            return (ViewGroup) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewGroup found = findInnerEmoji(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 贴纸 → add: the inner emoji package that the editor ships (the last tab) places its first sticker. */
    private void placeInnerEmoji() throws Exception {
        tap("贴纸");
        editor.findViewById(R.id.tv_add_sticker).performClick();
        com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout[] tabs = {null};
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            tabs[0] = editor.findViewById(com.aliyun.video.sdk.R.id.tab_layout);
            return tabs[0] != null && tabs[0].getTabCount() > 0;
        });
        tabs[0].getTabAt(tabs[0].getTabCount() - 1).select();
        ViewGroup[] inner = new ViewGroup[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(editor);
            inner[0] = findInnerEmoji(editor);
            return inner[0] != null;
        });
        inner[0].getChildAt(0).findViewById(R.id.iv_effect_icon).performClick();
        idle();
    }

    @Test
    public void innerEmojiShippedWithTheEditorIsPlaced() throws Exception {
        connectStart();
        placeInnerEmoji();
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.pasterView)).getChildCount());
        assertTrue(editor.getCurrentPaster() instanceof cn.brivovia.editor.view.paster.NGPasterGif);
    }

    @Test
    public void pictureFromTheGalleryIsPlacedAsASticker() throws Exception {
        File photo = tmp.newFile("sticker.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup content = connectStart();
        Gallery.photoPath = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        tap("贴纸");
        editor.findViewById(R.id.tv_add_sticker).performClick();
        idle();
        editor.findViewById(R.id.btn_add_overlay).performClick();
        Class<?> grid = com.selberix.android.videorecsdk.support.v7.widget.RecyclerView.class;
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            layout(content.getChildAt(content.getChildCount() - 1));
            return content.getChildCount() > 1 && findFilled(content.getChildAt(1), grid) != null;
        });
        findFilled(content.getChildAt(1), grid).getChildAt(0).performClick();
        waitUntil(() -> ((ViewGroup) editor.findViewById(R.id.pasterView)).getChildCount() == 1);
        idle();
        assertTrue(editor.getCurrentPaster() instanceof cn.brivovia.editor.view.paster.NGPasterImage);
        assertEquals(DockerType.STICKER_ACTION, editor.getDockerManager().getCurrentDockerType());
        // The draft holds the picture as a sticker of 3 s.
        boolean saved = false;
        for (com.selberix.android.videorecsdk.operation.api.SegmentInfo s : com.selberix.android.videorecsdk.operation.util.ProjectUtil.INSTANCE.getProjectInfo().getSegmentsWithType("sticker")) {
            saved |= photo.getAbsolutePath().equals(s.getPath()) && s.getTargetTimeRange().getDuration() == 3000;
        }
        assertTrue(saved);
    }
}
