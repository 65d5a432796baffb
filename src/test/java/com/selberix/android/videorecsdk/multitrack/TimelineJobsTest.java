/*
 * Drives the editor's timeline, clip row, dockers and panels under Robolectric: segments are added
 * through OperationService actions, views are laid out and touched, and tests check the actions
 * issued and the resulting project. setUp seeds the editor with a 3 s clip of a 10 s video and a 2
 * s image, then wires the draft services, a proxy EditorViewService, VEService and
 * OperationService. startProject syncs the draft so its video track holds clips at 0 to 3 s and 3
 * to 5 s. The run helper subscribes to results before executing, and view models apply results on
 * the main looper, so tests idle it before reading state.
 */
package com.selberix.android.videorecsdk.multitrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.brivovia.editor.effects.VideoMaskEffectManager;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.api.EffectService;
import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
import com.selberix.android.videorecsdk.common.draft.data.template.CanvasConfig;
import com.selberix.android.videorecsdk.common.draft.data.template.Config;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.impl.DraftServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.EffectServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.MaterialServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.ProjectServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.diskcache.DiskCacheProvider;
import com.selberix.android.videorecsdk.diskcache.api.DiskCacheService;
import com.selberix.android.videorecsdk.diskcache.impl.DiskCacheServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.libeffect.data.DrawItemUpdate;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;
import com.selberix.android.videorecsdk.operation.action.audio.AddAudio;
import com.selberix.android.videorecsdk.operation.action.control.Seek;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.action.effect.AddEffect;
import com.selberix.android.videorecsdk.operation.action.effect.AddEffectResponse;
import com.selberix.android.videorecsdk.operation.action.text.AddText;
import com.selberix.android.videorecsdk.operation.action.text.AddTextResponse;
import com.selberix.android.videorecsdk.operation.action.text.AdjustText;
import com.selberix.android.videorecsdk.video.view.FilterEvent;
import com.selberix.android.videorecsdk.operation.action.audio.AddAudioResponse;
import com.selberix.android.videorecsdk.operation.action.audio.Recorder;
import com.selberix.android.videorecsdk.operation.api.MetaData;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import com.selberix.android.videorecsdk.video.AudioTrackHolder;
import com.selberix.android.videorecsdk.video.VideoTrackHolder;
import com.selberix.android.videorecsdk.operation.action.audio.AdjustVideoVolume;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.multitrack.docker.AudioActionDocker;
import com.selberix.android.videorecsdk.multitrack.docker.AudioDocker;
import com.selberix.android.videorecsdk.multitrack.docker.ViewModelSet;
import com.selberix.android.videorecsdk.multitrack.pannel.VideoSpeedChangePanel;
import com.selberix.android.videorecsdk.multitrack.pannel.VideoVoiceChangePanel;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.StickerService;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.project.SyncProject;
import com.selberix.android.videorecsdk.operation.action.video.AdjustVideo;
import com.selberix.android.videorecsdk.operation.action.video.MoveVideo;
import com.selberix.android.videorecsdk.operation.api.OperationResult;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.impl.VEServiceImpl;
import com.selberix.android.videorecsdk.ui.StickerAnimViewModel;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.CanvasViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.EpilogueState;
import com.selberix.android.videorecsdk.video.view.EpilogueViewModel;
import com.selberix.android.videorecsdk.video.view.FilterViewModel;
import com.selberix.android.videorecsdk.video.view.FontViewModel;
import com.selberix.android.videorecsdk.video.view.ItemTrackLayout;
import com.selberix.android.videorecsdk.video.view.MultiStoreyDocker;
import com.selberix.android.videorecsdk.video.view.MultiTrackLayout;
import com.selberix.android.videorecsdk.video.view.MultiTrackListener;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.selberix.android.videorecsdk.video.view.VideoEffectViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.aligame.observers.TestObserver;

/**
 * The timeline, its trimming and the bottom menus, with the services and view models wired as
 * NGVideoEditorView wires them over the Aliyun editor stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest {

    private Application app;
    /**
     * Created in setUp and handed out by the view proxy; its media clips are what SyncProject
     * turns into the video segments.
     */
    private AliyunIEditor editor;
    private DraftService draftService;
    /**
     * The proxy reads this field when called, not when built, so the proxy can exist before the
     * field is assigned.
     */
    private OperationService operationService;
    /**
     * Shared by the clip row, the holders and the docker tests; it is fed through updateState or
     * operation results.
     */
    private EditVideoViewModel editVideoViewModel;
    private EditorViewService view;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommonConst.sModuleContext = app;
        ModuleCommon.INSTANCE.init(app, "test");
        // Built from a project file path in the cache folder that this test never creates.
        editor = AliyunEditorFactory.creatAliyunEditor(Uri.fromFile(new File(app.getCacheDir(), "none.json")), null);
        // Cached for the video's path so its source length is known without opening any file.
        VideoInfo info = new VideoInfo();
        info.videoDuration = 10_000_000;
        ImportMediaObjectCache.INSTANCE.cacheMediaObject("/sdcard/a.mp4", info);
        // The video clip takes 0 to 3000 ms of its source and the image follows for 2000 ms,
        // giving 5000 ms in all.
        editor.getSourcePartManager().addMediaClip(new AliyunVideoClip.Builder().source("/sdcard/a.mp4").startTime(0).endTime(3000).build());
        editor.getSourcePartManager().addMediaClip(new AliyunImageClip.Builder().source("/sdcard/b.png").duration(2000).build());

        DiskCacheService diskCache = new DiskCacheServiceImpl();
        // The singleton provider is pointed at the same disk cache service that VEService receives
        // below.
        DiskCacheProvider.INSTANCE.init(diskCache);
        EffectService effectService = new EffectServiceImpl();
        MaterialService materialService = new MaterialServiceImpl(effectService);
        // One material service is shared by the segment service and the draft service, so both see
        // the same materials.
        draftService = new DraftServiceImpl(materialService, new SegmentServiceImpl(materialService),
                new TrackServiceImpl(), new ProjectServiceImpl(), effectService, app);
        // A dynamic proxy answers the few EditorViewService methods the services call, and returns
        // zero, false or null for the rest.
        view = (EditorViewService) Proxy.newProxyInstance(EditorViewService.class.getClassLoader(),
                new Class[]{EditorViewService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAliyunEditorService":
                            return editor;
                        case "getOperationService":
                            // Read at call time, so it returns the OperationService assigned
                            // below.
                            return operationService;
                        case "getVideoProcessEngine":
                            // Native loading is switched off before the engine is built, so that
                            // building it does not try to load native libraries.
                            com.badlogic.gdx.utils.GdxNativesLoader.disableNativesLoading = true;
                            // Each call returns a new engine over an empty DirectorProject.
                            return new VideoEditorProcessEngine(new DirectorProject(), new VideoMaskEffectManager(app));
                        case "getAllPasterRenderList":
                            return new ArrayList<>();
                        // hashCode and equals are answered directly; equals compares by identity,
                        // where the default branch would give false even for the proxy itself.
                        case "hashCode":
                            return 0;
                        case "equals":
                            return proxy == args[0];
                        default:
                            // Primitive return types need a non-null value, since a proxy
                            // returning null for a primitive throws NullPointerException on
                            // unboxing.
                            return defaultValue(method.getReturnType());
                    }
                });
        VEService veService = new VEServiceImpl(app, draftService, diskCache, view);
        // From here on the proxy hands out this instance.
        operationService = new OperationService(app, draftService, veService, view);
        editVideoViewModel = new EditVideoViewModel();
        editVideoViewModel.setOperationService(operationService);
        editVideoViewModel.initialize(s -> s);
    }

    /**
     * Covers boolean, int, long and float; any other type gets null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        }
        return null;
    }

    /**
     * Builds an empty version 1.0 project with one video track and a 720x1280 canvas, then runs
     * SyncProject, which fills the track from the editor's two clips. The returned info is what
     * the tests lay out and check.
     */
    private ProjectInfo startProject() {
        Project project = draftService.createProject("1.0", "");
        // A CopyOnWriteArrayList can be changed while it is iterated without throwing.
        project.setTracks(new CopyOnWriteArrayList<>());
        project.setConfig(new Config());
        project.setCanvasConfig(new CanvasConfig("0", 720, 1280));
        draftService.addTrack(draftService.createTrack("video", false));
        // Run without record, as a setup step rather than a user edit.
        return run(new SyncProject(), false).getProjectInfo();
    }

    /**
     * Runs one action and returns its result. The observer keeps only results whose action is this
     * very object, so results of other actions are ignored, and it subscribes before executing so
     * the result cannot be missed. If none arrives before awaitCount's timeout, get(0) fails the
     * test.
     */
    private OperationResult run(Action action, boolean record) {
        TestObserver<OperationResult> results = operationService.actionObservable()
                .filter(r -> r.getAction() == action).test();
        if (record) {
            operationService.execute(action);
        } else {
            operationService.executeWithoutRecord(action);
        }
        results.awaitCount(1);
        return results.values().get(0);
    }

    /**
     * Sends one single-pointer event at (x, 10) with both times set to now, then recycles it,
     * since obtain takes events from a shared pool.
     */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Measures exactly 1080 by 400 and lays out at the origin, so every test sees the same frame.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
    }

    @Test
    public void trackGroupPlacesSegmentsAtTheirTimesAndDragsSeekWhileProgressDoesNot() {
        ProjectInfo info = startProject();
        // The container hosts the track group, the frame scroller and the ruler; the assertions
        // below show a scroll of it moves all three together.
        ScrollContainer container = new ScrollContainer(app);
        TrackGroup trackGroup = new TrackGroup(app);
        FrameScroller frameScroller = new FrameScroller(app);
        container.addView(trackGroup, new ViewGroup.LayoutParams(1080, 300));
        container.addView(frameScroller, new ViewGroup.LayoutParams(1080, 100));
        TrackFlexibleRuler ruler = new TrackFlexibleRuler(app);
        container.addView(ruler, new ViewGroup.LayoutParams(1080, 40));
        // Ruler and track group both take the project's duration, 5000 ms for the two clips.
        ruler.setDurationTime(info.getDuration());
        trackGroup.setVideoDuration(info.getDuration());
        trackGroup.updateTracks(-1, info.getTracks(), true, null);
        layout(container);

        // pxms is pixels per millisecond: a segment starting at t ms sits at PADDING_HORIZONTAL +
        // round(t * pxms) from the group's left.
        float pxms = TrackConfig.INSTANCE.getPxms();
        int padding = TrackGroup.Companion.getPADDING_HORIZONTAL();
        List<SegmentInfo> segments = info.getVideoTrack().getSegments();
        // One child per segment: the video clip and the image.
        assertEquals(2, trackGroup.getChildCount());
        assertEquals(padding, trackGroup.getChildAt(0).getLeft());
        // The second segment starts at 3000 ms, so its left is padding + round(3000 * pxms).
        assertEquals(padding + Math.round(segments.get(1).getTargetTimeRange().getStart() * pxms), trackGroup.getChildAt(1).getLeft());

        // The frame scroller hosts the clip row; a drag on the container seeks, play progress only
        // moves the row.
        MultiTrackLayout multiTrack = new MultiTrackLayout(app);
        frameScroller.addView(multiTrack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The clip row takes the edit model before init; null leaves out the epilogue model.
        multiTrack.initMultiTrack(editVideoViewModel, null);
        multiTrack.init(segments, 0);
        // Laid out again so the scroller measures the clip row just added.
        layout(container);
        List<Integer> seeks = new ArrayList<>();
        List<Integer> follows = new ArrayList<>();
        // seeks collects positions from drags; follows collects positions the scroller is moved to
        // from code.
        frameScroller.setScrollChangeListener(x -> seeks.add(x));
        frameScroller.setMustUpdateScrollXListener(x -> follows.add(x));

        // Acts as play progress: every child moves to 40 px, but only the follow listener hears of
        // it.
        container.scrollToHorizontally(40);
        assertEquals(40, frameScroller.getScrollX());
        assertEquals(40, trackGroup.getScrollX());
        assertEquals(40, ruler.getScrollX());
        assertTrue(seeks.isEmpty());
        assertEquals(40, (int) follows.get(0));

        // A dragged scroll of 20 px from 40 reports 60, the new absolute position, as a seek.
        container.scrollBy(0, 0, 20, 0, true, false, false);
        assertEquals(60, (int) seeks.get(0));
        // Never past the end of the content.
        container.scrollBy(0, 0, 100000, 0, true, false, false);
        // Scrolling is clamped at the content's end, round(duration * pxms), however far the drag
        // goes.
        assertEquals(Math.round(info.getDuration() * pxms), trackGroup.getScrollX());
    }

    @Test
    public void trimmingAClipEdgeIssuesAdjustVideoAndTheProjectFollows() {
        ProjectInfo info = startProject();
        FrameScroller frameScroller = new FrameScroller(app);
        MultiTrackLayout multiTrack = new MultiTrackLayout(app);
        frameScroller.addView(multiTrack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EpilogueViewModel epilogueViewModel = new EpilogueViewModel(operationService);
        epilogueViewModel.initialize(s -> s);
        multiTrack.initMultiTrack(editVideoViewModel, epilogueViewModel);
        ClipListener listener = new ClipListener();
        // The listener turns the row's trim report into an AdjustVideo action without running it,
        // so the test runs it itself.
        multiTrack.setMultiTrackListener(listener);
        multiTrack.init(info.getVideoTrack().getSegments(), 0);
        layout(frameScroller);

        // handleVideoType(0) is followed by 300 ms of looper time, so what it posts has run before
        // the clip is looked up.
        multiTrack.handleVideoType(0);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        // Clip views carry ids from 1002 upward: 1002 is the first clip at index 0, and 1003 the
        // second.
        ItemTrackLayout first = (ItemTrackLayout) multiTrack.findViewById(1002);
        assertEquals(0, first.getIndex());

        // Pull the right edge of the 3 s clip back by one second's worth of pixels.
        float oneSecond = 1000 * TrackConfig.INSTANCE.getPxms();
        // Dragging the right handle left by one second's pixels shortens the 3000 ms clip to 2000
        // ms.
        touch(first.rightMove, MotionEvent.ACTION_DOWN, 100f);
        touch(first.rightMove, MotionEvent.ACTION_MOVE, 100f - oneSecond);
        touch(first.rightMove, MotionEvent.ACTION_UP, 100f - oneSecond);

        // A single report arrives on release, not one per move.
        assertEquals(1, listener.actions.size());
        // Once the trim runs, the image moves up to start at 2000 ms, the first clip's new end.
        ProjectInfo trimmed = run(listener.actions.get(0), true).getProjectInfo();
        List<SegmentInfo> segments = trimmed.getVideoTrack().getSegments();
        assertEquals(2000, segments.get(0).getTargetTimeRange().getDuration());
        assertEquals(2000, segments.get(1).getTargetTimeRange().getStart());
        // The row is enabled again after the trim.
        assertTrue(multiTrack.isEnabled());
    }

    /**
     * The epilogue turned on from the timeline stays on as the editor marks its state set up,
     * follows the play head and edits the director: each change keeps the others.
     */
    @Test
    public void epilogueTurnedOnKeepsItsDirectorAndFlagsThroughTheEditorsLaterChanges() {
        startProject();
        EpilogueViewModel epilogue = new EpilogueViewModel(operationService);
        epilogue.initialize(s -> s);
        // Each setter changes one field of the epilogue state; the checks below show later calls
        // keep the earlier values.
        epilogue.setEnable(true);
        epilogue.updateDirector("Ann");
        epilogue.setInitState(true);
        epilogue.setEditFrameVisible(true);
        epilogue.setCurrentInEpilogue(true);
        // State changes are applied on the main looper, so it is idled before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getState$arch_release is how Java sees a Kotlin internal getter of the arch module.
        EpilogueState state = epilogue.getState$arch_release();
        assertEquals("Ann", state.getDirector());
        assertTrue(state.getEnable() && state.getInitedState() && state.getEditFrameVisible() && state.isCurrentInEpilogue());
    }

    @Test
    public void trimmingStopsAtOneSecondAndAtTheSourceStart() {
        ProjectInfo info = startProject();
        MultiTrackLayout multiTrack = new MultiTrackLayout(app);
        FrameScroller frameScroller = new FrameScroller(app);
        frameScroller.addView(multiTrack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        multiTrack.initMultiTrack(editVideoViewModel, null);
        List<int[]> reported = new ArrayList<>();
        multiTrack.init(info.getVideoTrack().getSegments(), 0);
        // A recording callback replaces the row's own, so trims are only reported, in pixels, and
        // nothing is executed.
        ItemTrackLayout first = (ItemTrackLayout) multiTrack.findViewById(1002);
        first.setItemTrackCallback(new RecordingCallback(reported));
        // The clip type is set directly here rather than through handleVideoType as in the trim
        // test.
        multiTrack.setClipType(0);
        float pxms = TrackConfig.INSTANCE.getPxms();

        // The 3 s clip of a 10 s source: the right edge cannot go below 1 s of length...
        touch(first.rightMove, MotionEvent.ACTION_DOWN, 500f);
        // A 5000 ms drag left on a 3000 ms clip would leave -2000 ms; the report is held at
        // round(1000 * pxms), one second.
        touch(first.rightMove, MotionEvent.ACTION_MOVE, 500f - 5000 * pxms);
        touch(first.rightMove, MotionEvent.ACTION_UP, 500f - 5000 * pxms);
        assertEquals(Math.round(1000 * pxms), reported.get(0)[1]);
        // ...and the left edge cannot go before the source start.
        touch(first.leftMove, MotionEvent.ACTION_DOWN, 500f);
        // The left handle is pulled 2000 ms left, but the clip already starts at its source's 0,
        // so the reported start stays 0 and the side is CLIP_LEFT.
        touch(first.leftMove, MotionEvent.ACTION_MOVE, 500f - 2000 * pxms);
        touch(first.leftMove, MotionEvent.ACTION_UP, 500f - 2000 * pxms);
        assertEquals(0, reported.get(1)[0]);
        assertEquals(ItemTrackLayout.CLIP_LEFT, reported.get(1)[2]);
    }

    /** The view models as NGVideoEditorView makes them, each taking its state from operation results. */
    private ViewModelSet viewModels() {
        // The audio model needs a recorder wired to the operation service, which audioViewModel
        // builds.
        AudioViewModel audio = audioViewModel();
        // Each model gets the operation service or the EffectDBManager singleton it reads from,
        // and is initialized before use.
        EffectViewModel effect = new EffectViewModel(operationService, new StickerService(operationService));
        effect.initialize(s -> s);
        VideoEffectViewModel videoEffect = new VideoEffectViewModel(operationService, EffectDBManager.getInstance());
        videoEffect.initialize(s -> s);
        FontViewModel font = new FontViewModel();
        font.initialize(s -> s);
        StickerAnimViewModel anim = new StickerAnimViewModel(operationService, EffectDBManager.getInstance());
        anim.initialize(s -> s);
        FilterViewModel filter = new FilterViewModel(operationService, EffectDBManager.getInstance());
        filter.initialize(s -> s);
        // The canvas model takes its operation service through a setter rather than its
        // constructor.
        CanvasViewModel canvas = new CanvasViewModel(EffectDBManager.getInstance());
        canvas.setOperationService(operationService);
        canvas.initialize(s -> s);
        // Argument order follows ViewModelSet's constructor: edit, audio, effect, video effect,
        // font, sticker animation, filter, canvas.
        return new ViewModelSet(editVideoViewModel, audio, effect, videoEffect, font, anim, filter, canvas);
    }

    @Test
    public void dockerManagerOpensTheDockerOfEachTypeAndThePanelsOfTheVideoDocker() {
        // VideoTrackHolder hands the clips to the edit model from each operation result.
        editVideoViewModel.updateState(startProject().getVideoTrack().getSegments());
        ViewModelSet set = viewModels();
        // The view models take the project from the last operation result on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        MultiStoreyDocker docker = new MultiStoreyDocker(app);
        FrameLayout pop = new FrameLayout(app);
        // The pop frame has zero height, yet panels are still added to it as children, which the
        // test counts.
        pop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        DockerManager manager = new DockerManager(app, null, docker, set, pop, new FrameLayout(app), 0);

        // Opening AUDIO and then AUDIO_RECORD stacks a second level; back removes it and returns
        // the docker to level 1.
        manager.showDocker(DockerType.TOP_LEVEL);
        assertEquals(DockerType.TOP_LEVEL, docker.getCurrDocker().getType());
        manager.showDocker(DockerType.AUDIO);
        assertTrue(docker.getCurrDocker() instanceof AudioDocker);
        manager.showDocker(DockerType.AUDIO_RECORD);
        assertTrue(docker.getCurrDocker() instanceof AudioActionDocker);
        assertEquals(DockerType.AUDIO_RECORD, docker.getCurrDocker().getType());
        assertEquals(2, docker.getLevel());
        assertTrue(docker.onBackPressed());
        assertEquals(1, docker.getLevel());

        // Every kind with a docker of its own opens it; beauty, canvas ratio and picture adjust have none.
        for (DockerType type : DockerType.values()) {
            DockerType before = docker.getCurrDocker().getType();
            manager.showDocker(type);
            boolean none = type == DockerType.BEAUTY || type == DockerType.CANVAS_RATIO || type == DockerType.PICTURE_ADJUST;
            assertEquals(none ? before : type, docker.getCurrDocker().getType());
        }
        // The video docker is opened before its panels are shown.
        manager.showDocker(DockerType.VIDEO);
        assertEquals(DockerType.VIDEO, docker.getCurrDocker().getType());
        manager.showPanel(PanelType.VIDEO_SPEED_CHANGE);
        assertTrue(manager.getCurrentPanel() instanceof VideoSpeedChangePanel);
        // The panel's view is placed in the pop frame, which then has one child.
        assertEquals(1, pop.getChildCount());
        // Showing a second panel makes it the current one.
        manager.showPanel(PanelType.VIDEO_VOICE_CHANGE);
        assertTrue(manager.getCurrentPanel() instanceof VideoVoiceChangePanel);
    }

    @Test
    public void viewModelsRebuildTheirStateFromEachOperationResult() {
        startProject();
        EffectViewModel effect = new EffectViewModel(operationService, new StickerService(operationService));
        effect.initialize(s -> s);
        VideoEffectViewModel videoEffect = new VideoEffectViewModel(operationService, EffectDBManager.getInstance());
        videoEffect.initialize(s -> s);
        FilterViewModel filter = new FilterViewModel(operationService, EffectDBManager.getInstance());
        filter.initialize(s -> s);

        // An added effect puts the effect tracks on screen with the new segment selected.
        AddEffectResponse added = (AddEffectResponse) run(new AddEffect(new MetaData("effect", "/sdcard/glow", 0, "glow", "c1", "light"),
                1000, 500, "e1", "", "glow", "c1", "light", "7"), true).getActionResponse();
        // View models rebuild from each result on the main looper, so it is idled before each
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The params hold the effect tracks, the track to bring on screen and the selected
        // segment, which must match the response.
        UpdateTrackParams effectTracks = videoEffect.getState$arch_release().getUpdateTracksParams();
        assertEquals(added.getSegmentId(), effectTracks.getSelectSegment());
        assertEquals(added.getTrackPosition(), effectTracks.getRequestOnScreenTrack());
        // One effect track after one AddEffect.
        assertEquals(1, effectTracks.getTracks().size());

        // An added text refreshes the sticker tracks at its track; adjusting it redraws its item.
        AddTextResponse text = (AddTextResponse) run(new AddText("hello", 18f, 0xFFFFFFFF, 0, 0, 0f, "font", "", false, "",
                1000, 2000, "ref-t", "", "", 0.1f, 0.2f, 0f, 1, 1f, "text", 1, 0f, 0f, 1f, null, null), true).getActionResponse();
        shadowOf(Looper.getMainLooper()).idle();
        // For the sticker model the params are a pair: first the track position, second the
        // tracks.
        assertEquals(text.getTrackPosition(), (int) effect.getState$arch_release().getUpdateTracksParams().getFirst());
        assertEquals("sticker", effect.getState$arch_release().getUpdateTracksParams().getSecond().get(0).getType());
        // Adjusting the new text must produce a draw-item update for that segment that asks for
        // its text bounds to be recomputed.
        run(new AdjustText(text.getSegmentId(), 0.3f, 0.3f, 1f, 0f, 1, 1f, false, true, false, false, true), true);
        shadowOf(Looper.getMainLooper()).idle();
        DrawItemUpdate update = effect.getState$arch_release().getUpdateDrawItem();
        assertEquals(text.getSegmentId(), update.getItem().getSegmentId());
        assertTrue(update.getForceUpdateTextBounds());

        // The filter event follows the clip under the play head: from a result as it is, forced
        // when a seek lands in another clip.
        FilterEvent event = filter.getState$arch_release().getEvent();
        // Before any seek the event comes from a result as it stands: id none and not forced.
        assertEquals("none", event.getId());
        assertFalse(event.getForceUpdate());
        // Subscribed before the seek so awaitCount cannot miss the response.
        TestObserver<SeekResponse> seeks = operationService.seekObservable().test();
        // 3500 ms lies in the second segment (3000 to 5000 ms), a different clip from where the
        // play head was, so the event is forced and takes that segment's type.
        operationService.executeWithoutRecord(new Seek(3500L, false, 897, false, false));
        seeks.awaitCount(1);
        shadowOf(Looper.getMainLooper()).idle();
        event = filter.getState$arch_release().getEvent();
        assertEquals(ProjectUtil.INSTANCE.getVideoSegment(1).getType(), event.getSegmentType());
        assertTrue(event.getForceUpdate());
    }

    /** Clicks the view whose text is the given string, laying the docker out first so that its list has rows. */
    private static boolean clickText(View root, String text) {
        // contentEquals compares the text whatever CharSequence type the view holds.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            // The matching text view may not be clickable itself; the loop climbs to the nearest
            // ancestor with a click listener.
            while (!root.hasOnClickListeners()) {
                root = (View) root.getParent();
            }
            return root.performClick();
        }
        // Depth-first search that stops at the first match whose click reports true.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theDockersAndPanelsHandTheirCommandsToTheOperationService() {
        editVideoViewModel.updateState(startProject().getVideoTrack().getSegments());
        ViewModelSet set = viewModels();
        // An effect, a song and a text are added and recorded first, so each delete below has a
        // target.
        ProjectInfo info = run(new AddEffect(new MetaData("effect", "/sdcard/glow", 0, "glow", "c1", "light"),
                1000, 500, "e1", "", "glow", "c1", "light", "7"), true).getProjectInfo();
        // The effect's segment id comes from the first effect track of the result.
        String effectId = info.getTacks("effect").get(0).getSegments().get(0).getId();
        AddAudioResponse audio = (AddAudioResponse) run(new AddAudio(new MetaData("music", "/sdcard/song.mp3", 0, "song", "", ""),
                1000, "", "song", "music", 0, 1, false, "m1", 2000, 2000), true).getActionResponse();
        AddTextResponse text = (AddTextResponse) run(new AddText("hello", 18f, 0xFFFFFFFF, 0, 0, 0f, "font", "", false, "",
                1000, 2000, "ref-t", "", "", 0.1f, 0.2f, 0f, 1, 1f, "text", 1, 0f, 0f, 1f, null, null), true).getActionResponse();
        shadowOf(Looper.getMainLooper()).idle();
        // ProjectUtil holds the project from the last result, read after the looper is idled.
        ProjectInfo project = ProjectUtil.INSTANCE.getProjectInfo();
        MultiStoreyDocker docker = new MultiStoreyDocker(app);
        FrameLayout pop = new FrameLayout(app);
        pop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        DockerManager manager = new DockerManager(app, null, docker, set, pop, new FrameLayout(app), 0);
        // skip(1) drops the first value delivered on subscribing, so only the results of actions
        // the dockers and panel issue are counted.
        TestObserver<OperationResult> results = operationService.actionObservable().skip(1).test();

        // The effect action docker acts on the selected effect segment.
        set.getVideoEffect().setSelectVideoEffect(project.getSegment(effectId));
        // The effect docker's fast-click guard is shared: a mark that an earlier test's clock left
        // is dropped first.
        com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil.INSTANCE.checkFastDoubleClick(0L);
        // One second of looper time passes after the guard reset, so the click below is not taken
        // as a double click.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // tv_remove_effect on the effect action docker issues DeleteEffect.
        manager.showDocker(DockerType.VIDEO_EFFECT_ACTION);
        docker.getCurrDocker().getView(docker).findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_remove_effect).performClick();

        // The music docker acts on the selected audio; its list gets rows only after layout, hence
        // layout and then a click on the voice_remove label.
        set.getAudio().setSelectAudio(project.getSegment(audio.getSegmentId()));
        manager.showDocker(DockerType.AUDIO_MUSIC);
        layout(docker.getCurrDocker().getView(docker));
        assertTrue(clickText(docker.getCurrDocker().getView(docker), app.getString(com.selberix.android.videorecsdk.editor.R.string.voice_remove)));

        // A text selection is given as a StickerDrawItem with the text's segment id and the
        // text_type business type.
        StickerDrawItem item = new StickerDrawItem();
        item.setSegmentId(text.getSegmentId());
        item.setBusinessType("text_type");
        set.getEffect().setSelected(item);
        manager.showDocker(DockerType.TEXT_ACTION);
        docker.getCurrDocker().getView(docker).findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_remove_sticker).performClick();

        // The volume panel of the selected clip sets its original sound when the slider is let go
        // (and keeps it in the host's preferences, so the recorder facade has started).
        com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade.getInstance().init(app, Robolectric.buildActivity(Activity.class).setup().get());
        manager.showDocker(DockerType.VIDEO);
        // Clip 0 is selected so the volume panel acts on it.
        set.getVideo().selectVideoSegment(0);
        manager.showPanel(PanelType.VIDEO_VOLUME);
        View slider = manager.getCurrentPanel().getView().findViewById(com.selberix.android.videorecsdk.editor.R.id.svVolume);
        // Laid out so the slider has a size for the touch at x 100.
        layout(slider);
        // A down and an up at the same point; the release is what sets the volume and issues
        // AdjustVideoVolume.
        touch(slider, MotionEvent.ACTION_DOWN, 100f);
        touch(slider, MotionEvent.ACTION_UP, 100f);

        // Waits for five results or the timeout; containsAll then checks that the four expected
        // actions are among them, in any order.
        results.awaitCount(5);
        List<String> actions = new ArrayList<>();
        for (OperationResult result : results.values()) {
            actions.add(result.getAction().getClass().getSimpleName());
        }
        assertTrue(actions.toString(), actions.containsAll(java.util.Arrays.asList("DeleteEffect", "DeleteAudio", "DeleteText", "AdjustVideoVolume")));
    }

    @Test
    public void theVolumePanelWithThePlayHeadPastTheLastClipChangesNothing() {
        editVideoViewModel.updateState(startProject().getVideoTrack().getSegments());
        ViewModelSet set = viewModels();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout pop = new FrameLayout(app);
        pop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        DockerManager manager = new DockerManager(app, null, new MultiStoreyDocker(app), set, pop, new FrameLayout(app), 0);
        // A seek past the 5 s of clips reports the index after the last clip.
        operationService.executeWithoutRecord(new Seek(9000L, false, 897, false, false));
        // The seek result reaches the edit model on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is one past the last of the two clips.
        assertEquals(2, editVideoViewModel.getCurIndex());
        // Subscribed after the seek, so the value skipped is the seek's own result.
        TestObserver<OperationResult> results = operationService.actionObservable().skip(1).test();

        manager.showDocker(DockerType.VIDEO);
        // The volume panel opens with no clip under the play head.
        manager.showPanel(PanelType.VIDEO_VOLUME);
        View slider = manager.getCurrentPanel().getView().findViewById(com.selberix.android.videorecsdk.editor.R.id.svVolume);
        layout(slider);
        touch(slider, MotionEvent.ACTION_DOWN, 100f);
        touch(slider, MotionEvent.ACTION_UP, 100f);
        shadowOf(Looper.getMainLooper()).idle();
        // No action at all: with the index past the last clip, releasing the slider changes no
        // clip.
        assertEquals(0, results.values().size());
    }

    @Test
    public void mutingOneOfTwoClipsLeavesTheOriginalSoundOn() {
        List<SegmentInfo> segments = startProject().getVideoTrack().getSegments();
        FrameScroller frameScroller = new FrameScroller(app);
        MultiTrackLayout multiTrack = new MultiTrackLayout(app);
        frameScroller.addView(multiTrack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        multiTrack.initMultiTrack(editVideoViewModel, null);
        multiTrack.init(segments, 0);
        // The holder needs a track view; zero-size layout params are enough for this check.
        TrackView trackView = new TrackView(app);
        trackView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        // The holder joins the edit model, clip row, track groups and scroller as the editor does;
        // the nulls leave out parts this check does not reach.
        VideoTrackHolder holder = new VideoTrackHolder(editVideoViewModel, null, multiTrack, new TrackGroup(app),
                new ScrollContainer(app), new TrackLineGroup(app), trackView, new TrackLineGroup(app), null, frameScroller, app);

        // Clip 0's volume goes to 0, one of two clips; the holder reads the result, and the
        // mute-original flag must stay false since the other clip keeps its sound.
        holder.updateOperation(run(new AdjustVideoVolume(segments.get(0).getTrackId(), segments.get(0).getId(), 0f), true));
        assertFalse(editVideoViewModel.getMuteOriginalState());
    }

    private AudioViewModel audioViewModel() {
        // The recorder is given the operation service and set on the model before initialize,
        // which the model needs ready.
        AudioViewModel audio = new AudioViewModel();
        Recorder recorder = new Recorder();
        recorder.setOperationService(operationService);
        audio.setRecorder(recorder);
        audio.setOperationService(operationService);
        audio.initialize(s -> s);
        return audio;
    }

    @Test
    public void textAndEffectTracksShowTheirSegmentsAtTheirTimes() {
        startProject();
        EffectViewModel effect = new EffectViewModel(operationService, new StickerService(operationService));
        effect.initialize(s -> s);
        VideoEffectViewModel videoEffect = new VideoEffectViewModel(operationService, EffectDBManager.getInstance());
        videoEffect.initialize(s -> s);
        // Two track groups share one container: one for texts, one for effects.
        ScrollContainer container = new ScrollContainer(app);
        TrackGroup texts = new TrackGroup(app);
        TrackGroup effects = new TrackGroup(app);
        container.addView(texts, new ViewGroup.LayoutParams(1080, 150));
        container.addView(effects, new ViewGroup.LayoutParams(1080, 150));
        // As NGVideoEditorView joins them: each model's tracks feed its holder, which the text and
        // effect dockers start.
        com.selberix.android.videorecsdk.video.EffectTrackHolder textHolder =
                new com.selberix.android.videorecsdk.video.EffectTrackHolder(effect, texts, container);
        com.selberix.android.videorecsdk.video.VideoEffectTrackHolder effectHolder =
                new com.selberix.android.videorecsdk.video.VideoEffectTrackHolder(videoEffect, effects, container);
        // These subscriptions copy each new state into its holder; a null params value means that
        // state carries no track change.
        effect.getStream$arch_release().subscribe(state -> {
            if (state.getUpdateTracksParams() != null) {
                textHolder.updateTracks(state.getUpdateTracksParams().getFirst(), state.getUpdateTracksParams().getSecond(), false, null);
            }
        });
        videoEffect.getStream$arch_release().subscribe(state -> {
            if (state.getUpdateTracksParams() != null) {
                effectHolder.updateTracks(state.getUpdateTracksParams().getRequestOnScreenTrack(),
                        state.getUpdateTracksParams().getTracks(), false, state.getUpdateTracksParams().getSelectSegment());
            }
        });
        // Each holder is started with the docker type it serves.
        textHolder.performStart(DockerType.TEXT);
        effectHolder.performStart(DockerType.VIDEO_EFFECT);

        // A text at 1500 ms and an effect at 2500 ms.
        run(new AddText("hello", 18f, 0xFFFFFFFF, 0, 0, 0f, "font", "", false, "",
                1500, 2000, "ref-t", "", "", 0.1f, 0.2f, 0f, 1, 1f, "text", 1, 0f, 0f, 1f, null, null), true);
        run(new AddEffect(new MetaData("effect", "/sdcard/glow", 0, "glow", "c1", "light"),
                2500, 500, "e1", "", "glow", "c1", "light", "7"), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Each group's duration is set to the project's 5000 ms before layout.
        texts.setVideoDuration(5000);
        effects.setVideoDuration(5000);
        layout(container);

        float pxms = TrackConfig.INSTANCE.getPxms();
        int padding = TrackGroup.Companion.getPADDING_HORIZONTAL();
        assertEquals(1, texts.getChildCount());
        // Each segment's left is padding + round(start * pxms), for starts of 1500 and 2500 ms.
        assertEquals(padding + Math.round(1500 * pxms), texts.getChildAt(0).getLeft());
        assertEquals(1, effects.getChildCount());
        assertEquals(padding + Math.round(2500 * pxms), effects.getChildAt(0).getLeft());
    }

    /** A song at 1 s for 2 s on the track group that the audio holder fills, as the editor joins them. */
    private TrackGroup audioOnTimeline(ScrollContainer container) {
        return audioHolder(container).getTrackGroup();
    }

    /**
     * Starts a project, wires an audio model to a new track group through AudioTrackHolder, adds a
     * 2000 ms song at 1000 ms and lays the container out. The returned holder owns that track
     * group.
     */
    private AudioTrackHolder audioHolder(ScrollContainer container) {
        startProject();
        AudioViewModel audio = audioViewModel();
        TrackGroup trackGroup = new TrackGroup(app);
        container.addView(trackGroup, new ViewGroup.LayoutParams(1080, 300));
        AudioTrackHolder holder = new AudioTrackHolder(app, audio, trackGroup, container);
        // As NGVideoEditorView joins them: the audio state feeds the holder, the audio docker starts it.
        audio.getStream$arch_release().subscribe(state -> {
            if (state.getUpdateTrackParams() != null) {
                holder.updateTracks(state.getUpdateTrackParams().getRequestOnScreenTrack(),
                        state.getUpdateTrackParams().getTracks(), false, state.getUpdateTrackParams().getSelectSegment());
            }
        });
        holder.performStart(DockerType.AUDIO);

        // The arguments place the song at 1000 ms, 2000 ms long, which the callers' pixel and time
        // checks assume.
        run(new AddAudio(new MetaData("music", "/sdcard/song.mp3", 0, "song", "", ""),
                1000, "", "song", "music", 0, 1, false, "m1", 2000, 2000), true);
        shadowOf(Looper.getMainLooper()).idle();
        trackGroup.setVideoDuration(5000);
        layout(container);
        return holder;
    }

    /** Long-presses the clip at x 500, drags it by dx and returns where the moved audio starts. */
    private long dragAudio(View clip, float dx) {
        // Subscribed before the touch so the move's result is caught; skip(1) drops the value
        // handed over on subscribing.
        TestObserver<OperationResult> results = operationService.actionObservable().skip(1).test();
        touch(clip, MotionEvent.ACTION_DOWN, 500f);
        // One second of looper time between down and move makes the touch a long press.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        touch(clip, MotionEvent.ACTION_MOVE, 500f + dx);
        touch(clip, MotionEvent.ACTION_UP, 500f + dx);
        results.awaitCount(1);
        // The moved audio's start is read from the first audio track of the first result; -1 means
        // no audio track was found.
        for (TrackInfo track : results.values().get(0).getProjectInfo().getTracks()) {
            if ("audio".equals(track.getType())) {
                return track.getSegments().get(0).getTargetTimeRange().getStart();
            }
        }
        return -1;
    }

    @Test
    public void audioAddedThroughTheViewModelShowsAtItsTimeAndDraggingMovesIt() {
        ScrollContainer container = new ScrollContainer(app);
        TrackGroup trackGroup = audioOnTimeline(container);

        assertEquals(1, trackGroup.getChildCount());
        View clip = trackGroup.getChildAt(0);
        float pxms = TrackConfig.INSTANCE.getPxms();
        // The song starts at 1000 ms, so its clip sits at padding + round(1000 * pxms).
        assertEquals(TrackGroup.Companion.getPADDING_HORIZONTAL() + Math.round(1000 * pxms), clip.getLeft());

        // A long press and a drag by one second's worth of pixels moves the audio to 2 s.
        assertEquals(2000, dragAudio(clip, 1000 * pxms));
    }

    @Test
    public void tappingAudioThatTheSeekHasLeftScrollsTheTimelineBackToItsEnd() throws InterruptedException {
        ScrollContainer container = new ScrollContainer(app);
        AudioTrackHolder holder = audioHolder(container);
        TrackGroup trackGroup = holder.getTrackGroup();
        // The callback passes selections to the holder, so taps reach it.
        trackGroup.setCallback(new EditorCallback(container, holder));
        // A seek to 4.5 s moves the timeline there, as the editor does with each seek response.
        float pxms = TrackConfig.INSTANCE.getPxms();
        TestObserver<SeekResponse> seeks = operationService.seekObservable().test();
        operationService.executeWithoutRecord(new Seek(4500L, false, 897, false, false));
        seeks.awaitCount(1);
        // The seek only updates the project; the timeline is scrolled to 4500 ms by hand, as the
        // editor does on a seek response.
        container.scrollToHorizontally(Math.round(4500 * pxms));

        // The added song came selected: the first tap lets it go, the second selects it again.
        View clip = trackGroup.getChildAt(0);
        for (int i = 0; i < 2; i++) {
            // Touches at x 5, inside the clip view.
            touch(clip, MotionEvent.ACTION_DOWN, 5f);
            touch(clip, MotionEvent.ACTION_UP, 5f);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // Taps closer than 200 ms of the wall clock make a double tap.
            Thread.sleep(250);
        }
        // Smooth scrolls step as the timeline is drawn, frame by frame.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 400, android.graphics.Bitmap.Config.ARGB_8888));
        // Sixty 16 ms steps, about one second, each followed by a draw so the smooth scroll
        // advances.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            container.draw(canvas);
        }
        // The song ends at 3 s.
        assertEquals(Math.round(3000 * pxms), trackGroup.getScrollX(), 1);
    }

    @Test
    public void draggingAudioNearAClipEdgeSnapsToIt() {
        ScrollContainer container = new ScrollContainer(app);
        TrackGroup trackGroup = audioOnTimeline(container);
        // No holder: only the snapping methods matter in this test.
        trackGroup.setCallback(new EditorCallback(container, null));
        // Dragged left to 60 ms, it snaps to the video's start at 0 (within 100 ms at scale 1).
        assertEquals(0, dragAudio(trackGroup.getChildAt(0), -940 * TrackConfig.INSTANCE.getPxms()));
    }

    @Test
    public void trimmingAudioNearThePlayHeadSnapsToIt() {
        ScrollContainer container = new ScrollContainer(app);
        AudioTrackHolder holder = audioHolder(container);
        TrackGroup trackGroup = holder.getTrackGroup();
        trackGroup.setCallback(new EditorCallback(container, holder));
        float pxms = TrackConfig.INSTANCE.getPxms();
        // The play head sits at the container's scroll, 2000 ms.
        int scroll = Math.round(2000 * pxms);
        container.scrollToHorizontally(scroll);

        // The added song is selected: pull its right handle (at 3 s) back to 2.04 s, near the
        // play head at 2 s.
        TestObserver<OperationResult> results = operationService.actionObservable().skip(1).test();
        // The handle's x on screen: padding plus half the handle width, minus the scroll; a time t
        // is at handle + t * pxms.
        float handle = TrackGroup.Companion.getPADDING_HORIZONTAL() + TrackClipListener.getClipHandleWidth() / 2f - scroll;
        // Down on the right handle at 3000 ms, then moved to 2040 ms, 40 ms from the play head.
        touch(trackGroup, MotionEvent.ACTION_DOWN, handle + 3000 * pxms);
        touch(trackGroup, MotionEvent.ACTION_MOVE, handle + 2040 * pxms);
        touch(trackGroup, MotionEvent.ACTION_UP, handle + 2040 * pxms);
        results.awaitCount(1);
        assertEquals("ClipAudio", results.values().get(0).getAction().getClass().getSimpleName());
        // The end snaps to 2000 ms, so the song from 1000 to 2000 ms is 1000 ms long.
        assertEquals(1000, results.values().get(0).getProjectInfo().getTacks("audio").get(0).getSegments().get(0).getTargetTimeRange().getDuration());
    }

    @Test
    public void trimmingAudioHeldAtTheScreenEdgeScrollsTheTimelineOn() {
        ScrollContainer container = new ScrollContainer(app);
        AudioTrackHolder holder = audioHolder(container);
        TrackGroup trackGroup = holder.getTrackGroup();
        trackGroup.setCallback(new EditorCallback(container, holder));
        float pxms = TrackConfig.INSTANCE.getPxms();
        // 5 px inside the auto-scroll zone at the right screen edge.
        int edge = com.selberix.android.videorecsdk.common.SizeUtil.INSTANCE.getScreenWidth(app)
                - TrackConfig.INSTANCE.getAUTO_SCROLL_START_POSITION() + 5;

        // The song's right handle (at 3 s) is pulled back to 1.6 s, out of the edge zone, then held
        // inside the zone at the right screen edge: the timeline scrolls on and the handle with it,
        // up to the song's end.
        TestObserver<OperationResult> results = operationService.actionObservable().skip(1).test();
        // No scroll yet, so the handle's x has no scroll term.
        float handle = TrackGroup.Companion.getPADDING_HORIZONTAL() + TrackClipListener.getClipHandleWidth() / 2f;
        touch(trackGroup, MotionEvent.ACTION_DOWN, handle + 3000 * pxms);
        // First pulled back to 1600 ms, out of the edge zone.
        touch(trackGroup, MotionEvent.ACTION_MOVE, handle + 1600 * pxms);
        touch(trackGroup, MotionEvent.ACTION_MOVE, edge);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 400, android.graphics.Bitmap.Config.ARGB_8888));
        // Sixty 16 ms frames, each drawn, so the auto scroll can step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            container.draw(canvas);
        }
        // The timeline has scrolled on while the finger was held.
        assertTrue(trackGroup.getScrollX() > 0);
        touch(trackGroup, MotionEvent.ACTION_UP, edge);
        results.awaitCount(1);
        assertEquals("ClipAudio", results.values().get(0).getAction().getClass().getSimpleName());
        // The scroll carried the handle back to the song's end at 3000 ms, so its length is 2000
        // ms.
        assertEquals(2000, results.values().get(0).getProjectInfo().getTacks("audio").get(0).getSegments().get(0).getTargetTimeRange().getDuration());
    }

    /**
     * Builds a multi-pointer event with one pointer per x, ids from 0 upward, all at y 50. For
     * POINTER_DOWN and POINTER_UP the caller ORs the pointer index into the action.
     */
    private static MotionEvent pinch(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50f;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void pinchingTheTimelineReportsTheSpreadOfTheFingers() {
        ScrollContainer container = new ScrollContainer(app);
        List<String> calls = new ArrayList<>();
        // The listener logs each callback and the factor it is given.
        container.setScaleGestureDetector(new ScaleGestureDetector(new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(View view, ScaleGestureDetector detector) {
                calls.add("scale " + detector.getScaleFactor());
                return true;
            }

            @Override
            public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
                calls.add("begin");
                return true;
            }

            @Override
            public void onScaleEnd(View view, ScaleGestureDetector detector) {
                calls.add("end");
            }
        }));
        container.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 400f));
        // Second finger down at 500, pointer index 1 shifted into the action; the fingers are 100
        // px apart.
        container.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400f, 500f));
        // Spread 200 px: factor 200 / 100 = 2.0.
        container.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 350f, 550f));
        // Spread 400 px: factor 400 / 200 = 2.0, measured against the previous step.
        container.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300f, 700f));
        container.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300f, 700f));
        // Each step is measured against the last one: 100 px apart, then 200, then 400.
        assertEquals(java.util.Arrays.asList("begin", "scale 2.0", "scale 2.0", "end"), calls);
    }

    @Test
    public void longPressingAClipAndDraggingItPastItsNeighbourIssuesMoveVideo() {
        ProjectInfo info = startProject();
        FrameScroller frameScroller = new FrameScroller(app);
        MultiTrackLayout multiTrack = new MultiTrackLayout(app);
        frameScroller.addView(multiTrack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        multiTrack.initMultiTrack(editVideoViewModel, null);
        ClipListener listener = new ClipListener();
        multiTrack.setMultiTrackListener(listener);
        List<SegmentInfo> segments = info.getVideoTrack().getSegments();
        multiTrack.init(segments, 0);
        // Attached to a window, so that the clips' places on screen are known.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(frameScroller);
        // Idled so the attached views are laid out and placed on screen.
        shadowOf(Looper.getMainLooper()).idle();

        // Id 1003 is the second clip, the image.
        ItemTrackLayout second = (ItemTrackLayout) multiTrack.findViewById(1003);
        // Away from the screen edges, where the row would scroll instead.
        touch(second, MotionEvent.ACTION_DOWN, 250f);
        // Held one second for the long press that starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Moves in 10 px steps from 250 down to 100, so the drag passes the first clip gradually.
        for (int x = 250; x >= 100; x -= 10) {
            touch(second, MotionEvent.ACTION_MOVE, x);
        }
        touch(second, MotionEvent.ACTION_UP, 100f);

        // A single report arrives on release.
        assertEquals(1, listener.actions.size());
        ProjectInfo moved = run(listener.actions.get(0), true).getProjectInfo();
        // After MoveVideo runs, the former second clip comes first.
        assertEquals(segments.get(1).getId(), moved.getVideoTrack().getSegments().get(0).getId());
    }

    /** The track group's callback as NGVideoEditorView sets it: snapping, and selections to the holder. */
    private static final class EditorCallback extends TrackGroup.Callback {
        private final ScrollContainer container;
        private final AudioTrackHolder holder;

        EditorCallback(ScrollContainer container, AudioTrackHolder holder) {
            super(container);
            this.container = container;
            this.holder = holder;
        }

        /**
         * Vertical scroll locking and clipTo do nothing here; no test checks them.
         */
        @Override public void disableVerticallyTouchScroll(boolean disable) { }
        @Override public void clipTo(int scrollX) { }

        @Override
        public void updateSelected(com.selberix.android.videorecsdk.common.Pair<SegmentInfo, TrackParams> item, boolean notify) {
            // Selections go to the holder when there is one; the snapping test passes null.
            if (holder != null) {
                holder.updateSelected(item, notify);
            }
        }

        @Override
        public void onStartAdsorption(SegmentInfo segmentInfo) {
            // The play-head time is the first child's scroll divided by pxms, rounded up, given
            // with the segment as a snapping point.
            TrackAdsorptionHelper.INSTANCE.updateTimePoint((long) Math.ceil(container.getChildAt(0).getScrollX() / TrackConfig.INSTANCE.getPxms()), segmentInfo);
        }

        @Override
        public void onCancelAdsorption() {
            // The snapping point is dropped when snapping is cancelled.
            TrackAdsorptionHelper.INSTANCE.clearTimePoint();
        }

        @Override
        public long doAdsorptionOnDrag(SegmentInfo segment, HorizontallyState state, long start, long end, long minStart, long maxEnd) {
            // Snapping is left to TrackAdsorptionHelper; the segment is not passed on.
            return TrackAdsorptionHelper.INSTANCE.doAdsorptionOnDrag(state, start, end, minStart, maxEnd);
        }

        @Override
        public Long doAdsorptionOnClip(long begin, long to) {
            return TrackAdsorptionHelper.INSTANCE.doAdsorptionOnClip(begin, to);
        }
    }

    /** Turns the clip row's reports into actions, as NGVideoEditorView does. */
    private static final class ClipListener implements MultiTrackListener {
        /**
         * Actions built from the row's reports, in order; the tests run them.
         */
        final List<Action> actions = new ArrayList<>();

        /**
         * The remaining callbacks are not needed by these tests.
         */
        @Override public void onDragStart() { }
        @Override public void onTransitionClick(SegmentInfo segment) { }
        @Override public void onSelectSegment(SegmentInfo segmentInfo) { }
        @Override public void onUpMoveChange(long time) { }
        @Override public void assignMaxScrollX(int maxScrollX) { }
        @Override public void scrollBy(int startX, int startY, int dx, int dy, boolean isDragged, boolean slide, boolean touchDown) { }
        @Override public void smoothScrollBy(int dx, int dy, boolean updateEdge) { }

        @Override
        public void onDragComplete(SegmentInfo segment, int index) {
            // A drag that ends at a new place becomes a MoveVideo to that index.
            actions.add(new MoveVideo(segment.getTrackId(), segment.getId(), index));
        }

        @Override
        public void onStartAndDuration(SegmentInfo segment, int start, int duration, int side) {
            // A trim becomes AdjustVideo with the reported start and duration, the segment's speed
            // and reverse flag and the side trimmed; the other values are fixed.
            actions.add(new AdjustVideo(0, segment.getTrackId(), segment.getId(), start, duration, segment.getSpeed(),
                    0, 0f, 0f, 0f, 0f, false, segment.getReverse(), side, 1001));
        }
    }

    /** Records what a trimmed clip reports: start px, length px and side. */
    private static final class RecordingCallback implements ItemTrackLayout.ItemTrackCallback {
        /**
         * Shared with the test, which reads the reports after each touch.
         */
        private final List<int[]> reported;

        RecordingCallback(List<int[]> reported) {
            this.reported = reported;
        }

        @Override public void startClip(int index) { }
        @Override public float getAdsorbOffset(int index, long frameTime, HorizontallyState state) { return 0f; }
        @Override public boolean isAbleToSetTransition(int index) { return false; }
        @Override public void onTypeChange(int index, int to) { }
        @Override public void onClip(int event, int fromIndex, int toIndex, int segmentIndex, float width) { }
        @Override public void onEditChange(int index, int offsetX, int event, float offsetTime) { }
        @Override public void onTransitionClick(int index) { }
        @Override public void onUnableToSetTransition(int index) { }
        @Override public void onUpMoveChange(int index, int event, float offsetX, int offset) { }
        @Override public void stopClip(int index) { }

        @Override
        public void onStartAndDuration(int segmentIndex, int startPx, int endPx, int clipSide) {
            // Each report is stored as {startPx, endPx, clipSide}, in the order received.
            reported.add(new int[]{startPx, endPx, clipSide});
        }
    }
}
