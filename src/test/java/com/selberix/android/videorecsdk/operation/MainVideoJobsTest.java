package com.selberix.android.videorecsdk.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.ViewGroup;

import cn.brivovia.editor.NGVideoEditorHelper;
import cn.brivovia.editor.NGVideoEditorView;

import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.operation.action.video.CopyVideo;
import com.selberix.android.videorecsdk.operation.action.video.DeleteVideo;
import com.selberix.android.videorecsdk.operation.action.video.FreezeVideo;
import com.selberix.android.videorecsdk.operation.action.video.SplitVideo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main-video jobs that the editor view carries out for its operation service (split, copy,
 * delete, freeze frame), in the editor as NGVideoEditorHelper opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainVideoJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private NGVideoEditorView editor;
    private AliyunIEditor engine;

    @Before
    public void openEditor() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        CommonConst.sModuleContext = RuntimeEnvironment.getApplication();
        ModuleCommon.INSTANCE.init(RuntimeEnvironment.getApplication(), "test");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 3 s mp4 clip (a text track: the engine stand-in reads any mp4) and a 3 s image.
        File clip = tmp.newFile("a.mp4");
        TextTrackImpl track = new TextTrackImpl();
        track.getSubs().add(new TextTrackImpl.Line(0, 3000, "clip"));
        Movie movie = new Movie();
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addFrame(source, 500_000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        File image = tmp.newFile("b.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<MediaInfo> media = new ArrayList<>();
        for (File file : new File[]{clip, image}) {
            MediaInfo info = new MediaInfo();
            info.filePath = file.getAbsolutePath();
            info.mimeType = file == clip ? "video/mp4" : "image/png";
            info.duration = 3000;
            media.add(info);
        }
        AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(720).outputHeight(1280).frameRate(30).build();
        editor = NGVideoEditorHelper.openEditorPage(activity,
                DirectorDraftBox.getInstance(RuntimeEnvironment.getApplication()).createEmptyProject(), media, param);
        activity.setContentView(editor);
        waitUntil(() -> ((ViewGroup) editor.findViewById(R.id.multiTrack)).getChildCount() > 0);
        engine = editor.getAliyunEditorService();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<SegmentInfo> videos() {
        return ProjectUtil.INSTANCE.getProjectInfo().getVideoTrack().getSegments();
    }

    @Test
    public void clipIsSplitCopiedDeletedAndFrozenAtThePlayhead() throws InterruptedException {
        OperationService operations = editor.getOperationService();
        waitUntil(() -> ProjectUtil.INSTANCE.getProjectInfo() != null && videos().size() == 2);

        // The video menu's split, with the playhead inside the first clip.
        operations.seek(1500L, false, 0, true, false);
        operations.executeWithUI(new SplitVideo(null, null, 1500, null));
        waitUntil(() -> engine.getSourcePartManager().getMediaPartCount() == 3 && videos().size() == 3);
        assertEquals(1500, videos().get(1).getTargetTimeRange().getStart());

        // Copy of the clip under the playhead lands right after it.
        SegmentInfo second = videos().get(1);
        operations.executeWithUI(new CopyVideo(second.getTrackId(), second.getId(), 2000, null));
        waitUntil(() -> engine.getSourcePartManager().getMediaPartCount() == 4 && videos().size() == 4);
        assertEquals(second.getTargetTimeRange().getDuration(), videos().get(2).getTargetTimeRange().getDuration());

        operations.seek(2000L, false, 0, true, false);
        operations.executeWithUI(new DeleteVideo(2000, null, null, second.getMetaType()));
        waitUntil(() -> engine.getSourcePartManager().getMediaPartCount() == 3 && videos().size() == 3);
        assertEquals(6000, ProjectUtil.INSTANCE.getProjectInfo().getDuration());

        // The freeze frame: a still of the video at the playhead goes in after it.
        operations.seek(500L, false, 0, true, false);
        operations.executeWithUI(new FreezeVideo());
        waitUntil(() -> videos().size() > 3);
        assertTrue(engine.getSourcePartManager().getMediaPart(1) instanceof AliyunImageClip);
        assertEquals("image", videos().get(1).getType());
    }
}
