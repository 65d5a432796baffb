/*
 * Runs the editor's actions end to end through OperationService and checks both the returned
 * ProjectInfo and what reached the editor engine and the VideoEditorProcessEngine. setUp builds an
 * editor holding 3 s of video followed by a 2 s image, then wire() builds the draft, disk-cache
 * and VE services around a dynamic-proxy EditorViewService. That proxy hands back the current
 * editor, operation service and process engine. Action results arrive on actionObservable, so run
 * and runWithoutRecord subscribe first and then block for the one result of their action. For
 * actions applied later, the private waitFor polls until the expected value appears.
 */
package com.selberix.android.videorecsdk.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import cn.brivovia.editor.effects.VideoMaskEffectManager;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.api.EffectService;
import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
import com.selberix.android.videorecsdk.common.draft.data.extension.base.MajorVideoInfo;
import com.selberix.android.videorecsdk.common.draft.data.template.CanvasConfig;
import com.selberix.android.videorecsdk.common.draft.data.template.Config;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudioEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialPipVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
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
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.audio.AddAudio;
import com.selberix.android.videorecsdk.operation.action.audio.AddAudioResponse;
import com.selberix.android.videorecsdk.operation.action.audio.AdjustVideoVolume;
import com.selberix.android.videorecsdk.operation.action.audio.AdjustVolume;
import com.selberix.android.videorecsdk.operation.action.audio.ChangeAudioEffect;
import com.selberix.android.videorecsdk.operation.action.audio.ClipAudio;
import com.selberix.android.videorecsdk.operation.action.audio.CopyAudio;
import com.selberix.android.videorecsdk.operation.action.audio.DeleteAudio;
import com.selberix.android.videorecsdk.operation.action.audio.MoveAudio;
import com.selberix.android.videorecsdk.operation.action.audio.SplitAudio;
import com.selberix.android.videorecsdk.operation.action.effect.AddEffect;
import com.selberix.android.videorecsdk.operation.action.effect.AddEffectResponse;
import com.selberix.android.videorecsdk.operation.action.effect.ClipEffect;
import com.selberix.android.videorecsdk.operation.action.effect.CopyEffect;
import com.selberix.android.videorecsdk.operation.action.effect.CopyEffectResponse;
import com.selberix.android.videorecsdk.operation.action.effect.DeleteEffect;
import com.selberix.android.videorecsdk.operation.action.effect.MoveEffect;
import com.selberix.android.videorecsdk.operation.action.sticker.AddPipSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.AddSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.AddStickerResponse;
import com.selberix.android.videorecsdk.operation.action.sticker.ClipSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.CopySticker;
import com.selberix.android.videorecsdk.operation.action.sticker.CopyStickerResponse;
import com.selberix.android.videorecsdk.operation.action.sticker.DeleteSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.MoveSticker;
import com.selberix.android.videorecsdk.operation.action.text.AddText;
import com.selberix.android.videorecsdk.operation.action.text.AddTextResponse;
import com.selberix.android.videorecsdk.operation.action.text.AdjustText;
import com.selberix.android.videorecsdk.operation.action.text.ClipText;
import com.selberix.android.videorecsdk.operation.action.text.CopyText;
import com.selberix.android.videorecsdk.operation.action.text.CopyTextResponse;
import com.selberix.android.videorecsdk.operation.action.text.DeleteText;
import com.selberix.android.videorecsdk.operation.action.text.MoveText;
import com.selberix.android.videorecsdk.operation.action.text.UpdateText;
import com.selberix.android.videorecsdk.operation.action.text.UpdateTextResponse;
import com.selberix.android.videorecsdk.operation.action.project.LoadDrafts;
import com.selberix.android.videorecsdk.operation.action.project.LoadProject;
import com.selberix.android.videorecsdk.operation.action.project.SaveProject;
import com.selberix.android.videorecsdk.operation.action.project.SyncProject;
import com.selberix.android.videorecsdk.operation.action.video.AdjustVideo;
import com.selberix.android.videorecsdk.operation.action.video.DeleteEpilogue;
import com.selberix.android.videorecsdk.operation.action.video.MoveVideo;
import com.selberix.android.videorecsdk.operation.action.video.SetVideoAnim;
import com.selberix.android.videorecsdk.operation.action.video.VideoAction;
import com.selberix.android.videorecsdk.operation.api.MetaData;
import com.selberix.android.videorecsdk.operation.api.OperationResult;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;
import com.selberix.android.videorecsdk.operation.impl.VEServiceImpl;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
 * The editing jobs, each through OperationService with the services wired as NGVideoEditorView
 * wires them; the editor view is a plain stand-in in front of the Aliyun editor stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationJobsTest {

    /**
     * The Robolectric application; it backs the draft box, the cache directory and the services
     * built in wire().
     */
    private Application app;
    /**
     * Replaced in tests that reopen a draft. The proxy reads this field on every call, so the view
     * always hands out the current editor.
     */
    private AliyunIEditor editor;
    /**
     * Rebuilt by every wire() call, so a rewired test only sees what was saved to disk.
     */
    private DraftService draftService;
    private OperationService operationService;
    private VEService veService;
    /**
     * Built once in setUp and not rebuilt by wire(), so its render effects survive a rewire.
     */
    private VideoEditorProcessEngine processEngine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static context read by the code under test; it must be set before the editor and
        // services are built.
        CommonConst.sModuleContext = app;
        editor = AliyunEditorFactory.creatAliyunEditor(Uri.fromFile(new File(app.getCacheDir(), "none.json")), null);
        // Trimmed to 0–3000 ms of a 10 s file, so the first segment is 3000 ms long.
        editor.getSourcePartManager().addMediaClip(videoClip("/sdcard/a.mp4", 0, 3000));
        // A 2000 ms image clip after the video; together they give the 5000 ms project duration
        // asserted later.
        editor.getSourcePartManager().addMediaClip(new AliyunImageClip.Builder().source("/sdcard/b.png").duration(2000).build());
        // libGDX's GL here is AndroidGL20 over GLES20; its own native library is not needed.
        GdxNativesLoader.disableNativesLoading = true;
        // The editor's draft comes from the draft box (the engine's effects are saved to it).
        processEngine = new VideoEditorProcessEngine(DirectorDraftBox.getInstance(app).createEmptyProject(), new VideoMaskEffectManager(app));
        // Done last, because the proxy built in wire() hands out the editor and process engine
        // created above.
        wire();
    }

    /** The service graph of NGVideoEditorView.initMainEditorTrack, with a fresh draft store. */
    private void wire() {
        DiskCacheService diskCache = new DiskCacheServiceImpl();
        // A process-wide provider; every wire() replaces its service with the one created here.
        DiskCacheProvider.INSTANCE.init(diskCache);
        EffectService effectService = new EffectServiceImpl();
        // The same EffectService instance is passed to both the material service and the draft
        // service, so both work on one set of effects.
        MaterialService materialService = new MaterialServiceImpl(effectService);
        draftService = new DraftServiceImpl(materialService, new SegmentServiceImpl(materialService),
                new TrackServiceImpl(), new ProjectServiceImpl(), effectService, app);
        // Any view method not handled below answers a zero value, so the actions under test only
        // get real answers for the editor, the engine and the copy calls.
        EditorViewService view = (EditorViewService) Proxy.newProxyInstance(EditorViewService.class.getClassLoader(),
                new Class[]{EditorViewService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAliyunEditorService":
                            // Reads the field at call time, so a test that reassigns editor and
                            // calls wire() again is answered with the new editor.
                            return editor;
                        case "getOperationService":
                            // operationService is only assigned at the end of wire(). The lambda
                            // reads it when called, so it is set before any action can ask for it.
                            return operationService;
                        case "getAllPasterRenderList":
                            // A fresh empty list on each call, so no paster is ever listed.
                            return new ArrayList<>();
                        case "getVideoProcessEngine":
                            return processEngine;
                        case "copyText":
                        case "copySticker":
                            // The view adds the paster and answers its id.
                            return "copy-of-" + args[args.length == 5 ? 3 : 2];
                        case "hashCode":
                            // hashCode and equals are answered here so the proxy behaves sensibly
                            // in hash-based collections and identity checks.
                            return 0;
                        case "equals":
                            return proxy == args[0];
                        default:
                            // A proxy method returning a primitive must not answer null, or
                            // unboxing throws NullPointerException. So boolean, int, long and
                            // float get false or zero.
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) {
                                return false;
                            }
                            if (type == int.class) {
                                return 0;
                            }
                            return type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : null;
                    }
                });
        // Built before OperationService, which needs the VE service; both take the same view
        // proxy.
        veService = new VEServiceImpl(app, draftService, diskCache, view);
        operationService = new OperationService(app, draftService, veService, view);
    }

    private static AliyunClip videoClip(String path, long start, long end) {
        VideoInfo info = new VideoInfo();
        // 10 s, in us as VideoInfoUtils reads it.
        info.videoDuration = 10_000_000;
        // Cached under the clip's path, so the duration lookup finds the 10 s without opening the
        // file.
        ImportMediaObjectCache.INSTANCE.cacheMediaObject(path, info);
        // The start and end are given in ms; videoClip("/sdcard/a.mp4", 0, 3000) plays the file's
        // first 3 s.
        return new AliyunVideoClip.Builder().source(path).startTime(start).endTime(end).build();
    }

    /** An empty project with a video track, then synced from the editor's clips. */
    private ProjectInfo startProject() {
        // Becomes the draft service's current project; the following calls shape it before the
        // sync.
        Project project = draftService.createProject("1.0", "");
        // A concurrent list, because actions may change the tracks on another thread while the
        // test reads them.
        project.setTracks(new CopyOnWriteArrayList<>());
        project.setConfig(new Config());
        // A 720 x 1280 canvas.
        project.setCanvasConfig(new CanvasConfig("0", 720, 1280));
        // The empty video track must exist before SyncProject, which fills it from the editor's
        // clips.
        draftService.addTrack(draftService.createTrack("video", false));
        // Run without record, and the returned ProjectInfo is the synced draft every test starts
        // from.
        return runWithoutRecord(new SyncProject()).getProjectInfo();
    }

    private OperationResult run(Action action) {
        // Subscribes before execute, so a result emitted straight away is not missed. The identity
        // filter drops results of any other action.
        TestObserver<OperationResult> results = operationService.actionObservable()
                .filter(r -> r.getAction() == action).test();
        operationService.execute(action);
        results.awaitCount(1);
        // Exactly one result must have arrived for this action, which also fails the test if none
        // came.
        results.assertValueCount(1);
        return results.values().get(0);
    }

    private OperationResult runWithoutRecord(Action action) {
        // Same waiting as run, but the action goes through executeWithoutRecord.
        TestObserver<OperationResult> results = operationService.actionObservable()
                .filter(r -> r.getAction() == action).test();
        operationService.executeWithoutRecord(action);
        results.awaitCount(1);
        results.assertValueCount(1);
        return results.values().get(0);
    }

    @Test
    public void syncProjectMirrorsTheEngineAndMovesGoBackToIt() {
        ProjectInfo info = startProject();
        List<SegmentInfo> segments = info.getVideoTrack().getSegments();
        // One segment per editor clip: the video and the image.
        assertEquals(2, segments.size());
        assertEquals("video", segments.get(0).getType());
        // The whole file's length, in the timeline's ms, bounds the clip's trim.
        assertEquals(10000, segments.get(0).getRealDuration());
        // The image starts where the 0–3000 ms video clip ends.
        assertEquals(3000, segments.get(1).getTargetTimeRange().getStart());
        // 3000 ms of video plus the 2000 ms image gives 5000 ms.
        assertEquals(5000, info.getDuration());

        // Moving the image clip first is applied to the engine through VEServiceImpl.applyTracks.
        ProjectInfo moved = run(new MoveVideo(info.getVideoTrack().getId(), segments.get(1).getId(), 0)).getProjectInfo();
        // The image segment now leads the draft's video track.
        assertEquals(segments.get(1).getId(), moved.getVideoTrack().getSegments().get(0).getId());
        List<AliyunClip> clips = editor.getSourcePartManager().getAllClips();
        // The move also reordered the engine's clips, not just the draft.
        assertEquals("/sdcard/b.png", clips.get(0).getSource());
        assertEquals("/sdcard/a.mp4", clips.get(1).getSource());
    }

    @Test
    public void clipVolumeAndInAnimationAreKeptOnTheVideoSegment() {
        ProjectInfo info = startProject();
        SegmentInfo first = info.getVideoTrack().getSegments().get(0);
        // As the video volume slider.
        operationService.executeWithoutRecord(new AdjustVideoVolume(first.getTrackId(), first.getId(), 40f));
        // executeWithoutRecord does not wait for the result, so the probe polls the draft and
        // answers null until the volume reads 40.
        assertEquals(40f, waitFor(() -> draftService.getSegment(first.getId()).getVolume() == 40f ? 40f : null), 0f);

        // As the in-animation panel's pick for the clip at index 0.
        SegmentInfo animated = run(new SetVideoAnim(0, 0, 1001, "21", "fade", "/sdcard/fade", 600))
                .getProjectInfo().getSegment(first.getId());
        assertEquals("/sdcard/fade", animated.getVideoAnimInfo().getPath());
        assertEquals(600, animated.getVideoAnimInfo().getDuration());
    }

    @Test
    public void effectIsPlacedOnAnEffectTrackAndTiedToTheVideoUnderIt() {
        ProjectInfo info = startProject();
        String firstVideoId = info.getVideoTrack().getSegments().get(0).getId();
        // An effect starting at 1000 ms and lasting 500 ms.
        AddEffect addEffect = new AddEffect(new MetaData("effect", "/sdcard/glow", 0, "glow", "c1", "light"),
                1000, 500, "e1", "", "glow", "c1", "light", "7");
        OperationResult result = run(addEffect);
        AddEffectResponse response = (AddEffectResponse) result.getActionResponse();
        // The effect gets a track of its own, whose id comes back in the response.
        assertFalse(response.getTrackId().isEmpty());
        SegmentInfo effect = result.getProjectInfo().getSegment(response.getSegmentId());
        assertEquals(1000, effect.getTargetTimeRange().getStart());
        // 1000 ms falls inside the first clip's 0–3000 ms, so the effect is tied to that clip with
        // an offset of 1000 − 0 = 1000 ms.
        MajorVideoInfo major = SegmentServiceImpl.getMajorInfo(draftService.getSegment(response.getSegmentId()));
        assertEquals(firstVideoId, major.getId());
        assertEquals(1000, major.getOffset());
    }

    @Test
    public void pictureInPictureKeepsItsPlacement() {
        startProject();
        // Starts at 500 ms for 1000 ms. The assertions below read back the -0.3 offset, the 0.5
        // scale, the 90 rotation and the horizontal flip given here.
        AddPipSticker addPip = new AddPipSticker(new MetaData("video", "/sdcard/pip.mp4", 0, "pip", "", ""), 500, 1000,
                "p1", "ref-1", "", "/sdcard/pip.png", null, 0.2f, -0.3f, 0.5f, 90f, 1, 1f, true, false);
        SegmentInfo pip = run(addPip).getProjectInfo().getSegmentsWithType("pip").get(0);
        assertEquals(500, pip.getTargetTimeRange().getStart());
        assertEquals(0.5f, pip.getClipInfo().getScale().getY(), 0f);
        assertEquals(-0.3f, pip.getClipInfo().getTransform().getY(), 0f);
        // Rotation is kept as an int, so 90f is read back as 90.
        assertEquals(90, pip.getClipInfo().getRotation());
        assertTrue(pip.getClipInfo().getFlip().isHorizontal());
        // The material keeps the video's path, not the .png passed alongside it.
        assertEquals("/sdcard/pip.mp4", ((MaterialPipVideo) draftService.getMaterial(pip.getMaterialId())).getPath());
    }

    @Test
    public void textGoesOnAStickerTrack() {
        startProject();
        // Text "hello" from 1000 ms for 2000 ms, known by the reference id "ref-t".
        AddText addText = new AddText("hello", 18f, 0xFFFFFFFF, 0, 0, 0f, "font", "", false, "", 1000, 2000, "ref-t",
                "", "", 0.1f, 0.2f, 0f, 1, 1f, "text", 1, 0f, 0f, 1f, null, null);
        OperationResult result = run(addText);
        AddTextResponse response = (AddTextResponse) result.getActionResponse();
        ProjectInfo info = result.getProjectInfo();
        SegmentInfo text = info.getSegment(response.getSegmentId());
        assertEquals("hello", text.getTextInfo().getText());
        assertEquals(1000, text.getTargetTimeRange().getStart());
        // The text is put on a sticker track, and only one exists.
        assertEquals(1, info.getTacks("sticker").size());

        // As the text menu's edit, which names the text by its reference id only.
        UpdateText update = new UpdateText("", "bye", 0f, false, 0, 0, 0, 0f, "", "", "", "", false, true, false, 0f, 0f, 0f, 0, null, null, false, "ref-t");
        // UpdateText finds its segment through "ref-t" alone, so the response must name the
        // segment that AddText created.
        assertEquals(response.getSegmentId(), ((UpdateTextResponse) run(update).getActionResponse()).getSegmentId());
    }

    @Test
    public void textIsAdjustedCopiedMovedTrimmedAndDeleted() {
        startProject();
        AddText addText = new AddText("hello", 18f, 0xFFFFFFFF, 0, 0, 0f, "font", "", false, "", 1000, 2000, "ref-t",
                "", "", 0.1f, 0.2f, 0f, 1, 1f, "text", 1, 0f, 0f, 1f, null, null);
        String textId = ((AddTextResponse) run(addText).getActionResponse()).getSegmentId();
        // The track id is taken from the draft segment itself, because the later copy and trim
        // need it.
        String trackId = SegmentServiceImpl.getTrackId(draftService.getSegment(textId));

        // A drag of the paster, as StickerService hands it on.
        SegmentInfo moved = run(new AdjustText(textId, 0.5f, -0.25f, 0f, 30f, 2, 1f, false, false, false, false, false))
                .getProjectInfo().getSegment(textId);
        assertEquals(0.5f, moved.getClipInfo().getTransform().getX(), 0f);
        assertEquals(30, moved.getClipInfo().getRotation());

        // CopyText finds its source through the track and segment ids carried by this item.
        StickerDrawItem item = new StickerDrawItem("", 0.5f, 0.5f, 3, 1f, 0f, "text", 1f, trackId, textId, true, "", "text", false, false);
        OperationResult copied = run(new CopyText(item, null, null));
        String copyId = ((CopyTextResponse) copied.getActionResponse()).getSegmentId();
        // The copy is a new segment with its own id, keeping the source's text.
        assertEquals("hello", copied.getProjectInfo().getSegment(copyId).getTextInfo().getText());

        // As the sticker track's drag and trim.
        assertEquals(4000, run(new MoveText(0, 0, textId, 4000, 3)).getProjectInfo().getSegment(textId).getTargetTimeRange().getStart());
        // The assertions show that the trim's start and duration arguments, 4200 and 800, become
        // the segment's new range.
        SegmentInfo trimmed = run(new ClipText(trackId, textId, 0, 4200, 800)).getProjectInfo().getSegment(textId);
        assertEquals(4200, trimmed.getTargetTimeRange().getStart());
        assertEquals(800, trimmed.getTargetTimeRange().getDuration());

        // Deleting the original text leaves its copy in place.
        ProjectInfo deleted = run(new DeleteText(textId, 0, 0)).getProjectInfo();
        assertEquals(null, deleted.getSegment(textId));
        assertNotNull(deleted.getSegment(copyId));
    }

    @Test
    public void stickerIsCopiedMovedTrimmedAndDeleted() {
        startProject();
        AddSticker addSticker = new AddSticker(new MetaData("sticker", "/sdcard/star", 0, "star", "", ""), 1000, 2000,
                "s1", "ref-s", null, "/sdcard/star.png", "", 0.1f, 0.2f, 1f, 0f, 0, 1f, false, false);
        // A sticker from 1000 ms for 2000 ms.
        String stickerId = ((AddStickerResponse) run(addSticker).getActionResponse()).getSegmentId();
        String trackId = SegmentServiceImpl.getTrackId(draftService.getSegment(stickerId));

        // The item carries the sticker's track and segment ids, through which CopySticker finds
        // its source.
        StickerDrawItem item = new StickerDrawItem("/sdcard/star.png", 0.5f, 0.5f, 3, 1f, 0f, "sticker", 1f, trackId, stickerId, true, "", "", false, false);
        OperationResult copied = run(new CopySticker(item, null, null, ""));
        String copyId = ((CopyStickerResponse) copied.getActionResponse()).getSegmentId();
        // The copy keeps the source's image path.
        assertEquals("/sdcard/star.png", copied.getProjectInfo().getSegment(copyId).getStickerInfo().getImage());

        // MoveSticker puts the sticker at 3000 ms.
        assertEquals(3000, run(new MoveSticker(0, 0, stickerId, 3000, 3)).getProjectInfo().getSegment(stickerId).getTargetTimeRange().getStart());
        // Trimmed to start 3100 ms for 500 ms.
        SegmentInfo trimmed = run(new ClipSticker(trackId, stickerId, 0, 3100, 500)).getProjectInfo().getSegment(stickerId);
        assertEquals(3100, trimmed.getTargetTimeRange().getStart());
        assertEquals(500, trimmed.getTargetTimeRange().getDuration());

        // Deleting the original sticker leaves its copy.
        ProjectInfo deleted = run(new DeleteSticker(stickerId, "sticker", item, 0, 0)).getProjectInfo();
        assertEquals(null, deleted.getSegment(stickerId));
        assertNotNull(deleted.getSegment(copyId));
    }

    @Test
    public void effectIsCopiedMovedTrimmedAndDeleted() {
        startProject();
        // Effect "11" at 1000 ms for 500 ms.
        AddEffect addEffect = new AddEffect(new MetaData("effect", "/sdcard/glow", 0, "glow", "c1", "light"),
                1000, 500, "11", "", "glow", "c1", "light", "7");
        AddEffectResponse added = (AddEffectResponse) run(addEffect).getActionResponse();
        String effectId = added.getSegmentId();
        String trackId = added.getTrackId();

        OperationResult copied = run(new CopyEffect(trackId, effectId, null));
        // The copy lands at 1000 + 500 + 1 = 1501 ms.
        SegmentInfo copy = copied.getProjectInfo().getSegment(((CopyEffectResponse) copied.getActionResponse()).getSegmentId());
        // The copy starts just after the source ends.
        assertEquals(1501, copy.getTargetTimeRange().getStart());

        // MoveEffect puts the effect at 2500 ms.
        assertEquals(2500, run(new MoveEffect(0, 0, effectId, 2500, 1)).getProjectInfo().getSegment(effectId).getTargetTimeRange().getStart());
        // Trimmed to start 2600 ms for 300 ms.
        SegmentInfo trimmed = run(new ClipEffect(trackId, effectId, 0, 2600, 300)).getProjectInfo().getSegment(effectId);
        assertEquals(2600, trimmed.getTargetTimeRange().getStart());
        assertEquals(300, trimmed.getTargetTimeRange().getDuration());

        // Deleting the original effect leaves its copy.
        ProjectInfo deleted = run(new DeleteEffect(trackId, effectId, 0)).getProjectInfo();
        assertEquals(null, deleted.getSegment(effectId));
        assertNotNull(deleted.getSegment(copy.getId()));
    }

    @Test
    public void audioIsAddedToTheEngineAndSplitInTwo() {
        // Kept so the same draft can be loaded again by id after the reopen below.
        String projectId = startProject().getId();
        AddAudio addAudio = new AddAudio(new MetaData("music", "/sdcard/song.mp3", 0, "song", "", ""),
                0, "", "song", "music", 0, 1, false, "m1", 4000, 4000);
        AddAudioResponse added = (AddAudioResponse) run(addAudio).getActionResponse();
        // Adding the song also adds one music to the engine.
        assertEquals(1, editor.getProjectInfo().getMusicList().size());
        Segment audio = draftService.getSegment(added.getSegmentId());
        String trackId = SegmentServiceImpl.getTrackId(audio);
        // Sets the song to volume 24, which both halves must keep after the split.
        run(new AdjustVolume(trackId, added.getSegmentId(), 1, 24, 0));

        // Split at 1500 ms of the 4000 ms song. The first part plays source 0–1500 (1500 ms) and
        // the second source 1500–4000 (2500 ms), which the loop checks as 1500 × i and 1500 + 1000
        // × i.
        ProjectInfo split = run(new SplitAudio(trackId, added.getSegmentId(), 1500)).getProjectInfo();
        List<SegmentInfo> parts = split.getTacks("audio").get(0).getSegments();
        assertEquals(2, parts.size());
        assertEquals(1500, parts.get(0).getTargetTimeRange().getDuration());
        assertEquals(1500, parts.get(1).getTargetTimeRange().getStart());
        // The split-off part has a material of its own that still names the song.
        MaterialAudio second = (MaterialAudio) draftService.getMaterial(parts.get(1).getMaterialId());
        // The second part gets a material of its own.
        assertNotEquals(audio.getMaterialId(), second.getId());
        assertEquals("/sdcard/song.mp3", second.getPath());

        // Each part plays its own half of the song at the song's volume, in the draft and the
        // engine, also once the draft is opened again.
        for (int opened = 0; opened < 2; opened++) {
            for (int i = 0; i < 2; i++) {
                Segment part = draftService.getSegment(parts.get(i).getId());
                assertEquals(1500 * i, part.getSourceTimeRange().getStart());
                assertEquals(1500 + 1000 * i, part.getSourceTimeRange().getDuration());
                assertEquals(24f, part.getVolume(), 0f);
                EffectBean music = music(part);
                // The engine counts in µs and the draft in ms, so a 1500 ms start becomes
                // 1,500,000.
                assertEquals(part.getSourceTimeRange().getStart() * 1000, music.getStreamStartTime());
                assertEquals(part.getSourceTimeRange().getDuration() * 1000, music.getStreamDuration());
                // The engine's weight carries the segment's volume of 24.
                assertEquals(24, music.getWeight());
            }
            // Only the first pass reopens; the second pass checks the reloaded draft and the new
            // engine.
            if (opened == 0) {
                // As the editor's leave saves the draft and the draft box opens it again.
                operationService.executeWithoutRecord(new SaveProject());
                // A new editor from the same file, then wire() builds a fresh draft store. The
                // second pass can only see what was saved.
                editor = AliyunEditorFactory.creatAliyunEditor(Uri.fromFile(new File(app.getCacheDir(), "none.json")), null);
                wire();
                // Reads the saved drafts back into the new draft service.
                operationService.executeWithoutRecord(new LoadDrafts());
                // A DirectorProject that names the saved project's id selects the draft to load.
                DirectorProject reopened = new DirectorProject();
                reopened.setGenId(projectId);
                runWithoutRecord(new LoadProject(reopened));
            }
        }
    }

    @Test
    public void audioIsCopiedMovedTrimmedTurnedDownAndDeletedOnTheEngineToo() {
        startProject();
        AddAudio addAudio = new AddAudio(new MetaData("music", "/sdcard/song.mp3", 0, "song", "", ""),
                0, "", "song", "music", 0, 1, false, "m1", 2000, 2000);
        // A song from 0 for 2000 ms.
        String songId = ((AddAudioResponse) run(addAudio).getActionResponse()).getSegmentId();
        String trackId = SegmentServiceImpl.getTrackId(draftService.getSegment(songId));

        // As the audio menu's copy: the copy follows the song on the timeline, as a second music.
        SegmentInfo copy = run(new CopyAudio(songId, null, 0)).getProjectInfo().getSegmentsWithType("audio").stream()
                .filter(s -> !s.getId().equals(songId)).findFirst().get();
        // The copy starts at 2000 ms, where the song ends.
        assertEquals(2000, copy.getTargetTimeRange().getStart());
        // The copy is added to the engine as a second music.
        assertEquals(2, editor.getProjectInfo().getMusicList().size());

        // As the audio track's drag, trim and volume slider.
        assertEquals(500, run(new MoveAudio(0, 0, songId, 500, 3)).getProjectInfo().getSegment(songId).getTargetTimeRange().getStart());
        // As the assertions show, the song now starts at 700 ms on the timeline, plays for 1000
        // ms, and starts 200 ms into the file.
        SegmentInfo trimmed = run(new ClipAudio(trackId, songId, 200, 700, 1000)).getProjectInfo().getSegment(songId);
        assertEquals(700, trimmed.getTargetTimeRange().getStart());
        assertEquals(1000, trimmed.getTargetTimeRange().getDuration());
        EffectBean song = music(draftService.getSegment(songId));
        // 700 ms on the timeline is 700,000 µs in the engine, and the 200 ms into the file is
        // 200,000 µs.
        assertEquals(700_000, song.getStartTime());
        assertEquals(200_000, song.getStreamStartTime());
        // executePendingRecord does not wait for the engine, so the new weight is polled for
        // below.
        operationService.executePendingRecord(new AdjustVolume(trackId, songId, 1, 30, 0));
        assertEquals(30, waitFor(() -> {
            // The engine swaps the music while the volume is applied: it may be missing for a moment.
            EffectBean adjusted = music(draftService.getSegment(songId));
            return adjusted != null && adjusted.getWeight() == 30 ? 30 : null;
        }).intValue());

        // Deleting the song also removes its engine music, leaving only the copy's.
        ProjectInfo deleted = run(new DeleteAudio(songId, 0)).getProjectInfo();
        assertEquals(null, deleted.getSegment(songId));
        // Only the copy's music remains.
        assertEquals(1, editor.getProjectInfo().getMusicList().size());
    }

    @Test
    public void musicOfTheEditorIsLoadedWithItsPlayedPartOnTracksOfItsOwn() {
        startProject();
        // A short song at 1 s, a song at 4 s that runs past the 5 s video's end, and a long one
        // from the start over the short one.
        run(new AddAudio(new MetaData("music", "/sdcard/short.mp3", 0, "short", "", ""),
                1000, "", "short", "music", -1, 3, false, "m1", 1000, 1000));
        // This song starts at 4000 ms and is given 3000 ms, so it would run to 7000 ms, past the
        // 5000 ms video.
        run(new AddAudio(new MetaData("music", "/sdcard/song.mp3", 0, "song", "", ""),
                4000, "", "song", "music", -1, 3, false, "m2", 3000, 3000));
        // The long song plays 0–3500 ms, covering the short one's 1000–2000 ms.
        run(new AddAudio(new MetaData("music", "/sdcard/long.mp3", 0, "long", "", ""),
                0, "", "long", "music", -1, 3, false, "m3", 3500, 3500));

        // As a draft rebuilt from the editor: each music plays up to the video's end.
        ProjectInfo loaded = runWithoutRecord(new LoadProject(new DirectorProject())).getProjectInfo();
        List<SegmentInfo> music = loaded.getSegmentsWithType("audio");
        assertEquals(3, music.size());
        for (SegmentInfo segment : music) {
            // Equal durations mean the played part of each file matches its length on the
            // timeline.
            assertEquals(segment.getTargetTimeRange().getDuration(), segment.getSourceTimeRange().getDuration());
        }
        // The long song covers the short one, so it is on another track.
        assertEquals(2, loaded.getTacks("audio").size());
    }

    @Test
    public void overlappingStickersAreMovedToStickerTracksOnly() {
        ProjectInfo info = startProject();
        // A music track left empty, and two stickers that overlap on one sticker track.
        Track music = draftService.createTrack("audio", false);
        draftService.addTrack(music);
        Track stickers = draftService.createTrack("sticker", false);
        draftService.addTrack(stickers);
        Segment first = draftService.createSegment(draftService.createSticker("/sdcard/star.png", "sticker", 1f, "s1", "star", "", "", ""));
        // The first sticker covers 0–2000 ms and the second 1000–3000 ms, so they overlap between
        // 1000 and 2000 ms.
        first.getTargetTimeRange().setStart(0);
        first.getTargetTimeRange().setDuration(2000);
        draftService.addSegment(stickers.getId(), first);
        Segment second = draftService.createSegment(draftService.createSticker("/sdcard/moon.png", "sticker", 1f, "s2", "moon", "", "", ""));
        second.getTargetTimeRange().setStart(1000);
        second.getTargetTimeRange().setDuration(2000);
        draftService.addSegment(stickers.getId(), second);

        // Moving a clip resolves the overlap.
        List<SegmentInfo> clips = info.getVideoTrack().getSegments();
        // The same move as in syncProjectMirrorsTheEngineAndMovesGoBackToIt, which makes the draft
        // resolve overlaps.
        run(new MoveVideo(info.getVideoTrack().getId(), clips.get(1).getId(), 0));
        // The empty music track does not take the moved sticker.
        assertTrue(draftService.getTrack(music.getId()).getSegments().isEmpty());
        // Wherever the second sticker went, its track is a sticker track.
        assertEquals("sticker", draftService.getTrack(SegmentServiceImpl.getTrackId(second)).getType());
    }

    @Test
    public void aCopiedSongKeepsItsSoundEffect() {
        startProject();
        AddAudio addAudio = new AddAudio(new MetaData("music", "/sdcard/song.mp3", 0, "song", "", ""),
                0, "", "song", "music", 0, 1, false, "m1", 2000, 2000);
        String songId = ((AddAudioResponse) run(addAudio).getActionResponse()).getSegmentId();
        // Gives the song the "robot" sound effect.
        run(new ChangeAudioEffect("", songId, "robot", 1, 0));

        // As the audio menu's copy: the copy gets a sound effect of its own, with the same voice.
        SegmentInfo copy = run(new CopyAudio(songId, null, 0)).getProjectInfo().getSegmentsWithType("audio").stream()
                .filter(s -> !s.getId().equals(songId)).findFirst().get();
        String songEffect = SegmentServiceImpl.getAudioEffectMaterialId(draftService.getSegment(songId));
        String copyEffect = SegmentServiceImpl.getAudioEffectMaterialId(draftService.getSegment(copy.getId()));
        // Different material ids, so changing one segment's effect cannot change the other's.
        assertNotEquals(songEffect, copyEffect);
        assertEquals("robot", ((MaterialAudioEffect) draftService.getMaterial(copyEffect)).getName());
    }

    /**
     * Finds the engine music whose id equals the segment's VE track index, or answers null when
     * none does, which is also the case while the engine is swapping its music.
     */
    private EffectBean music(Segment segment) {
        // A copy: a pending action may swap the engine's music meanwhile on its own thread.
        for (EffectBean bean : new ArrayList<>(editor.getProjectInfo().getMusicList())) {
            if (bean.getId() == SegmentServiceImpl.getVeTrackIndex(segment)) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void soundEffectOnTheOriginalSoundIsKeptOnTheVideoSegment() {
        startProject();
        // No segment id is given; the wait below shows the effect ends up on the first video
        // segment.
        operationService.executePendingRecord(new ChangeAudioEffect("", "", "robot", 0, 0));
        // Polls until the first video segment names an audio-effect material.
        Segment first = waitFor(() -> {
            Segment s = draftService.getVideoTrack().getSegments().get(0);
            return SegmentServiceImpl.getAudioEffectMaterialId(s) != null ? s : null;
        });
        MaterialAudioEffect effect = (MaterialAudioEffect) draftService.getMaterial(SegmentServiceImpl.getAudioEffectMaterialId(first));
        assertEquals("robot", effect.getName());
    }

    @Test
    public void deletingTheEpilogueTurnsItsSegmentOff() {
        startProject();
        Track video = draftService.getVideoTrack();
        // An epilogue segment built from the tail video, added to the video track below.
        Segment tail = draftService.createSegment(draftService.createVideoTailer("/sdcard/tail.mp4"));
        // As a template or a loaded draft marks its epilogue.
        SegmentServiceImpl.setMetaType(tail, "tail_leader");
        // Enabled first, so the assertion below shows the delete changed it.
        SegmentServiceImpl.setEnable(tail, true);
        draftService.addSegment(video.getId(), tail);

        // The segment stays in the draft: getSegment still finds it, but it is turned off.
        ProjectInfo info = run(new DeleteEpilogue()).getProjectInfo();
        assertFalse(info.getSegment(tail.getId()).getEnable());
    }

    @Test
    public void draftIsSavedListedLoadedBackAndDeleted() {
        ProjectInfo info = startProject();
        // Saved twice, as the editor does after each change: the draft is listed once.
        operationService.executeWithoutRecord(new SaveProject());
        // The second save must update the same draft, not add another.
        operationService.executeWithoutRecord(new SaveProject());

        // A second editor session reads the engine's project and the draft back, as NGVideoEditorView
        // does on start.
        editor.saveEffectToLocal();
        // The reopened session starts with a new editor on the same file and a fresh draft store.
        editor = AliyunEditorFactory.creatAliyunEditor(Uri.fromFile(new File(app.getCacheDir(), "none.json")), null);
        wire();
        operationService.executeWithoutRecord(new LoadDrafts());
        // Only one draft is listed after the two saves.
        assertEquals(1, draftService.getProjectList().size());
        DirectorProject directorProject = new DirectorProject();
        directorProject.setGenId(info.getId());
        // Loads the draft by the id of the project saved above.
        ProjectInfo loaded = runWithoutRecord(new LoadProject(directorProject)).getProjectInfo();
        // The loaded draft keeps the duration, the segment ids, the paths and the segment lengths.
        assertEquals(info.getDuration(), loaded.getDuration());
        List<SegmentInfo> before = info.getVideoTrack().getSegments();
        List<SegmentInfo> after = loaded.getVideoTrack().getSegments();
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i).getId(), after.get(i).getId());
            assertEquals(before.get(i).getPath(), after.get(i).getPath());
            assertEquals(before.get(i).getTargetTimeRange().getDuration(), after.get(i).getTargetTimeRange().getDuration());
        }
        // A trim of the loaded draft's clip, as the timeline's handle, reaches the engine's clip.
        run(new AdjustVideo(0, after.get(0).getTrackId(), after.get(0).getId(), 500, 2000, 1f, 0, 0f, 0f, 0f, 0f, false, false, 1, 1001));
        assertEquals(2500, ((AliyunVideoClip) editor.getSourcePartManager().getAllClips().get(0)).getEndTime());

        // Saving with an empty video track deletes the draft.
        draftService.getVideoTrack().getSegments().clear();
        // With the video track empty, saving deletes the draft instead of storing it.
        operationService.executeWithoutRecord(new SaveProject());
        assertTrue(draftService.getProjectList().isEmpty());
        // A fresh draft store that rereads the disk, showing the draft is gone there too and not
        // only from memory.
        wire();
        draftService.initDrafts();
        assertTrue(draftService.getProjectList().isEmpty());
        // Loading the deleted id now fails.
        assertFalse(draftService.loadProject(info.getId(), null));
    }

    @Test
    public void extensionBundlesSavedToAFileAreReadBack() {
        startProject();
        Project project = draftService.getCurProject();
        // The cover is one of the project's extension bundles.
        ProjectServiceImpl.setCover(project, "/sdcard/cover.png");
        File file = new File(app.getCacheDir(), "bundles/project.bundle");
        // The file sits in a bundles subfolder of the cache directory; true means the save
        // succeeded.
        assertTrue(ProjectServiceImpl.saveBundleToFile(project, file));
        // Cleared so the read below can only get the cover from the file.
        ProjectServiceImpl.setCover(project, "");
        // Read back into the same project: its id and bundles come from the file.
        assertTrue(ProjectServiceImpl.resumeBundleFromFile(project, file));
        // The cover came back from the file.
        assertEquals("/sdcard/cover.png", ProjectServiceImpl.getCover(project));
    }

    @Test
    public void aSplitClipKeepsItsSpeedAndMirrorOnTheSecondHalf() {
        startProject();
        // A clip played at twice its speed, mirrored, as a draft or template gives it.
        Segment clip = draftService.getVideoTrack().getSegments().get(0);
        // Speed 2 and a mirror, set straight on the draft segment.
        clip.setSpeed(2f);
        clip.setMirror(true);
        // 6000 ms of source.
        clip.getSourceTimeRange().setDuration(6000);
        // Split at 1000 ms; only the second half is checked.
        Segment second = draftService.splitSegment(clip.getId(), 1000).getSecond();
        assertEquals(2f, second.getSpeed(), 0f);
        // The second half keeps the mirror as well as the speed.
        assertTrue(second.getMirror());
    }

    @Test
    public void droppingTheTransitionBeforeAShortClipGivesBackItsLengthAtTheClipSpeed() {
        startProject();
        // The draft's live segment list, so the changes below are seen by
        // checkAndDeleteTransition.
        List<Segment> clips = draftService.getVideoTrack().getSegments();
        Segment previous = clips.get(0);
        // At speed 2, 6000 ms of source plays for 3000 ms.
        previous.setSpeed(2f);
        previous.getSourceTimeRange().setDuration(6000);
        // A 1000 ms transition marked as overlapping, tied to the first clip.
        SegmentServiceImpl.setTransitionMaterialId(previous,
                draftService.createTransition("fade", "t1", "/sdcard/fade", true, 1000, "", "").getId());
        // The next clip is shorter than the overlapping transition, so the transition goes.
        clips.get(1).getTargetTimeRange().setDuration(500);
        // The clip at index 1 is 500 ms long, shorter than the 1000 ms transition.
        new VideoAction().checkAndDeleteTransition(draftService, veService, 1, clips.get(1));
        // The transition's 1000 ms goes back to the source: 6000 + 1000 = 7000 ms, which plays for
        // 7000 / 2 = 3500 ms at speed 2.
        assertEquals(7000, previous.getSourceTimeRange().getDuration());
        assertEquals(3500, previous.getTargetTimeRange().getDuration());
    }

    /**
     * A supplier that throws no checked exception; null means not there yet.
     */
    private interface Probe<T> {
        T get();
    }

    /**
     * Polls for up to 60 s, idling the main looper on each round so work posted to it runs. It
     * returns the first non-null value and fails if none comes.
     */
    private static <T> T waitFor(Probe<T> probe) {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
        T value;
        while ((value = probe.get()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, because Probe-based waits cannot throw
                // checked exceptions.
                throw new AssertionError(e);
            }
        }
        assertNotNull(value);
        return value;
    }

    @Test
    public void aCopiedEffectIsRenderedOnTheEngineToo() {
        startProject();
        // The effect panel puts the picked effect on the process engine, as NGEffectAdapter does.
        VideoMaskEffect glow = new VideoMaskEffect("/sdcard/glow.mp4", 11, "glow", "/sdcard/glow", 0, 1_000_000, 500_000);
        // The same index that AddEffect below passes as its last argument.
        glow.setEffectIndex("7");
        processEngine.addVideoRenderEffect(glow, null);
        AddEffect addEffect = new AddEffect(new MetaData("effect", "/sdcard/glow", 0, "glow", "c1", "light"),
                1000, 500, "11", "", "glow", "c1", "light", "7");
        AddEffectResponse added = (AddEffectResponse) run(addEffect).getActionResponse();

        // As the effect action docker's copy button.
        CopyEffectResponse copied = (CopyEffectResponse) run(new CopyEffect(added.getTrackId(), added.getSegmentId(), null)).getActionResponse();
        // The engine's list is checked again by the same reference after the delete.
        List<VideoMaskEffect> effects = processEngine.getAllVideoRenderEffect();
        assertEquals(2, effects.size());
        // The original effect stays first, with its index unchanged.
        assertEquals("7", effects.get(0).getEffectIndex());
        // The copy starts at 1501 ms and runs 500 ms; in the engine's µs these are 1,501,000 and
        // 500,000.
        assertEquals(1_501_000, effects.get(1).getStartTime());
        assertEquals(500_000, effects.get(1).getDuration());
        assertEquals("/sdcard/glow.mp4", effects.get(1).getVideoPath());
        // The copy gets an index of its own, so its engine effect can be removed separately.
        assertNotEquals("7", effects.get(1).getEffectIndex());

        // Deleting the copy, as the docker's delete button, takes the copy's engine effect only.
        run(new DeleteEffect(copied.getTrackId(), copied.getSegmentId(), 0));
        // Only the copy's effect is gone; the original's index "7" remains.
        assertEquals(1, effects.size());
        assertEquals("7", effects.get(0).getEffectIndex());
    }
}
