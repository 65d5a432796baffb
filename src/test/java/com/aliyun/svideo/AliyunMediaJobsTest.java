/*
 * Exercises the media chooser and effect jobs end to end under Robolectric with native graphics. A
 * fake MediaStore provider feeds the gallery, and picks pass through the crop and scale-down pages
 * into the editor import. Downloads, the effect table and list fetches run against a local content
 * server filled by HTTP PUT. Background work is awaited with waitFor, which idles the main looper
 * while it polls so that callbacks posted there can run. Static state carries across tests: the
 * provider's photo path, the downloader and effect-table singletons, the service base URL and the
 * view stack container.
 */
package com.aliyun.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.brivovia.editor.effects.VideoMaskForm;

import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.MediaInfoEx;
import com.aliyun.svideo.base.RemoteMediaInfo;
import com.aliyun.svideo.base.http.EffectMagaService;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.bean.AlivcCropInputParam;
import com.aliyun.svideo.bean.AlivcCropOutputParam;
import com.aliyun.svideo.editor.Transcoder;
import com.aliyun.svideo.editor.effects.anim.NGVideoAnimAdapter;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnItemClickListener;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.aliyun.svideo.editor.effectmanager.EffectModel;
import com.aliyun.svideo.media.MediaDir;
import com.aliyun.svideo.media.NGMediaStorage;
import com.aliyun.svideo.media.NGRemoteSourceAdapter;
import com.aliyun.svideo.media.NGSelectedMediaAdapter;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.form.IMVForm;
import com.aliyun.video.sdk.R;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.network.LocalGateway;
import com.selberix.android.videorecsdk.stubserver.ContentServer;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.builder.DefaultMp4Builder;
import rec.com.gc.parser.authoring.tracks.TextTrackImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The media chooser and effect jobs of com/aliyun: gallery, crop, transcode, editor hand-over,
 * downloads, the effect table and the demo server lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AliyunMediaJobsTest {
    /**
     * The Robolectric application, used as the context for storage, pages, adapters and the
     * download and effect singletons.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Serves the gallery: one photo in the "Camera" bucket. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Static and read on every query, so each gallery test sets it before registering the
         * provider; while it is null every query comes back empty.
         */
        static String photoPath;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor always carries the requested columns, so a query that gets no row still
            // sees its column names.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only image queries get the row; video and other queries come back empty.
            if (uri.getPath().contains("images") && photoPath != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns._ID: row[i] = 11; break;
                        case MediaStore.MediaColumns.DATA: row[i] = photoPath; break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/png"; break;
                        case MediaStore.MediaColumns.WIDTH: row[i] = 400; break;
                        case MediaStore.MediaColumns.HEIGHT: row[i] = 300; break;
                        case MediaStore.MediaColumns.BUCKET_ID: row[i] = 5; break;
                        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                        // Any other requested column is 0.
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Writes change nothing: they report no type, no URI and no rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void galleryPickIsCroppedAndHandedToTheEditor() throws Exception {
        // A 400x300 red PNG is the one photo the provider lists.
        FakeMediaProvider.photoPath = png(400, 300).getPath();
        // Registered under the MediaStore authority so that the storage's queries reach this
        // provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        NGMediaStorage storage = fetched(new NGMediaStorage(context, new JSONSupportImpl()));
        MediaDir camera = storage.findDirByName("Camera");
        // The single Camera bucket yields two folders here, as the test expects, and the pick is
        // the first item in Camera.
        assertEquals(2, storage.getDirs().size());
        MediaInfoEx pick = storage.findMediaByDir(camera).get(0);

        // A 1:1 ratio in scale mode: the 400x300 photo is expected to come out 300x300, its
        // shorter side on both axes.
        AlivcCropInputParam input = new AlivcCropInputParam.Builder().setPath(pick.filePath)
                .setRatioValue(1f).setCropMode(VideoDisplayMode.SCALE).build();
        // The chooser opens the crop page on its stack; the page leaves it with its result.
        android.widget.FrameLayout container = new android.widget.FrameLayout(context);
        // The stack's container is set before any view is added; the chooser becomes its first
        // child.
        ViewStackManager.getInstance().setContainer(container);
        NGMediaChooseView chooser = new NGMediaChooseView(context);
        ViewStackManager.getInstance().addView(chooser);
        final AtomicReference<AlivcCropOutputParam> out = new AtomicReference<>();
        // The page's result arrives in the bundle under outputParam.
        chooser.showFullVideoPage(true, 8, MediaImageCropView.getImageCropParamBundle(input),
                data -> out.set((AlivcCropOutputParam) data.getSerializable("outputParam")));
        // A second of main-looper time lets the crop page be added, after which it is the
        // container's second child.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        MediaCropPageView page = (MediaCropPageView) container.getChildAt(1);
        page.startCrop();
        waitFor(() -> out.get() != null);
        // Once the page has handed on its result it is gone, leaving only the chooser.
        assertEquals(1, container.getChildCount());
        Bitmap cropped = BitmapFactory.decodeFile(out.get().getOutputPath());
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());

        // The cropped file is imported as an image clip of length 3000, and an editor is made from
        // the project file the importer writes; it must list that file as its only media part.
        AliyunIImport importer = AliyunImportCreator.getImportInstance(context);
        importer.addMediaClip(new AliyunImageClip.Builder().source(out.get().getOutputPath()).duration(3000).build());
        AliyunIEditor editor = AliyunEditorFactory.creatAliyunEditor(
                Uri.fromFile(new File(importer.generateProjectConfigure())), null);
        assertEquals(1, editor.getSourcePartManager().getMediaPartCount());
        assertEquals(out.get().getOutputPath(), editor.getSourcePartManager().getMediaPart(0).getSource());
    }

    @Test
    public void videoPickWithoutALengthLimitIsKeptWhole() throws Exception {
        // A real MP4 whose only track is a text track with one line from 0 to 3000, so the file
        // has a length of 3000 and no video frames.
        File clip = File.createTempFile("pick", ".mp4", context.getCacheDir());
        TextTrackImpl track = new TextTrackImpl();
        track.getSubs().add(new TextTrackImpl.Line(0, 3000, "clip"));
        Movie movie = new Movie();
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        // The input names only the path, so the page has no length limit and the result is
        // expected to keep the full 3000.
        MediaImportVideoCropView page = new MediaImportVideoCropView(context);
        final AtomicReference<AlivcCropOutputParam> out = new AtomicReference<>();
        page.setUp(MediaImportVideoCropView.getVideoCropParamBundle(new AlivcCropInputParam.Builder()
                .setPath(clip.getPath()).build()), new IFullScreenAction() {
            @Override public void onBack() { }
            @Override public void onComplete(Bundle data) {
                out.set((AlivcCropOutputParam) data.getSerializable("outputParam"));
            }
        });
        page.startCrop();
        waitFor(() -> out.get() != null);
        // The chooser takes a crop result only with a length.
        assertEquals(3000, out.get().getDuration());
    }

    @Test
    public void chosenFolderIsOpenedAgainNextTime() throws Exception {
        // A 40x30 photo; only its bucket matters here.
        FakeMediaProvider.photoPath = png(40, 30).getPath();
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        NGMediaStorage first = fetched(new NGMediaStorage(context, new JSONSupportImpl()));
        first.setCurrentDir(first.findDirByName("Camera"));
        // The chosen folder is saved, and a new storage reading the same cache must open on it.
        first.saveCurrentDirToCache();

        NGMediaStorage next = fetched(new NGMediaStorage(context, new JSONSupportImpl()));
        assertEquals("Camera", next.getCurrentDir().dirName);
    }

    /**
     * Photo sort mode, then a fetch; the listener collects what each update hands over, and the
     * helper returns once anything has arrived, waiting up to 60 seconds.
     */
    private static NGMediaStorage fetched(NGMediaStorage storage) throws Exception {
        storage.setSortMode(NGMediaStorage.SORT_MODE_PHOTO);
        final List<MediaInfoEx> loaded = new ArrayList<>();
        storage.setOnMediaDataUpdateListener(loaded::addAll);
        storage.startFetchMedias();
        waitFor(() -> !loaded.isEmpty());
        return storage;
    }

    /** The chooser's next: a pick larger than the editor takes is brought down first, in its place. */
    @Test
    public void chooserNextBringsALargePickDownAndKeepsTheOrder() throws Exception {
        // LocalGateway is connected before the chooser is built.
        LocalGateway.connect();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NGMediaChooseView chooser = new NGMediaChooseView(activity);
        activity.setContentView(chooser);
        Bundle bundle = new Bundle();
        // Select mode 2 is passed in; the result list arrives under media_mix_info in the
        // completion bundle.
        bundle.putInt(NGMediaChooseView.PARAM_SELECT_MODE, 2);
        final AtomicReference<List<MediaInfo>> result = new AtomicReference<>();
        chooser.setUp(bundle, new IFullScreenAction() {
            @Override public void onBack() { }
            @Override public void onComplete(Bundle data) { result.set(data.getParcelableArrayList("media_mix_info")); }
        });
        // Gallery taps reach the chooser through its storage's current-media listener.
        Field storage = NGMediaChooseView.class.getDeclaredField("mVideoStorage");
        // mVideoStorage is private; each pick is pushed through its setCurrentDisplayMediaData the
        // way a gallery tap would be.
        storage.setAccessible(true);
        File small = png(200, 100);
        // Two picks in order: a 200x100 PNG and a 2400x1200 one, both red.
        for (File file : new File[]{small, png(2400, 1200)}) {
            MediaInfoEx pick = new MediaInfoEx();
            // Both picks share id 1, so only their paths tell them apart.
            pick.id = 1;
            pick.filePath = file.getPath();
            // The thumbnail path names no file, so the strip has to fall back to the picture
            // itself.
            pick.thumbnailPath = file.getPath() + ".missing";
            pick.mimeType = "image/png";
            ((NGMediaStorage) storage.get(chooser)).setCurrentDisplayMediaData(pick, null);
        }
        // The selected strip shows the pick with rounded corners, from the file when its thumbnail fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView thumb = ((RecyclerView) chooser.findViewById(R.id.rv_selected_video)).getChildAt(0).findViewById(R.id.iv_photo);
        // The thumbnail loads off the main thread, so its drawable is polled until it is a bitmap.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // Rounded corners leave the corner pixel transparent while the centre keeps the red of the
        // source file.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // A click check is made, and a second of main-looper time passes before the next-step tap.
        FastDoubleClickUtil.INSTANCE.checkFastDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chooser.findViewById(R.id.btn_next_step).performClick();
        waitFor(() -> result.get() != null);
        // The small pick keeps its own path and first place; the large one comes second as a new
        // file whose width equals Transcoder.MAX_SIDE and whose height is 960.
        assertEquals(small.getPath(), result.get().get(0).filePath);
        Bitmap scaled = BitmapFactory.decodeFile(result.get().get(1).filePath);
        assertEquals(Transcoder.MAX_SIDE, scaled.getWidth());
        assertEquals(960, scaled.getHeight());
        // Taken off the window: the lists that land after the test lay nothing out in the next one.
        activity.setContentView(new View(activity));
    }

    @Test
    public void downloadedZipIsUnpackedAndRemembered() throws Exception {
        // The downloader singleton is initialised with the context in each download test.
        DownloaderManager.getInstance().init(context);
        // The zip is uploaded to the local server first, so the download fetches a real archive
        // with one config.json inside.
        String url = ContentServer.start() + "/storage/transition/7.zip";
        put(url, zip("config.json", "{}"));
        FileDownloaderModel model = new FileDownloaderModel();
        model.setId(7);
        model.setEffectType(12);
        // Marked for unzipping, with id 7 and effect type 12; the finished path is then a folder
        // holding the archive's entries.
        model.setIsunzip(1);
        FileDownloaderModel task = DownloaderManager.getInstance().addTask(model, url);
        final AtomicReference<String> path = new AtomicReference<>();
        DownloaderManager.getInstance().startTask(task.getTaskId(), new FileDownloaderCallback() {
            @Override public void onFinish(int downloadId, String p) { path.set(p); }
        });
        waitFor(() -> path.get() != null);

        assertTrue(new File(path.get(), "config.json").isFile());
        // The table maps the URL to that folder and lists id 7 under type 12.
        assertEquals(path.get(), DownloaderManager.getInstance().getDbController().getPathByUrl(url));
        assertEquals(7, DownloaderManager.getInstance().getDbController().getResourceByType(12).get(0).getId());
    }

    @Test
    public void failedDownloadReportsAnError() throws Exception {
        DownloaderManager.getInstance().init(context);
        // Nothing is uploaded at this URL, so the download fails and the error callback fires.
        String url = ContentServer.start() + "/storage/missing.zip";
        FileDownloaderModel task = DownloaderManager.getInstance().addTask(new FileDownloaderModel(), url);
        final AtomicReference<Throwable> error = new AtomicReference<>();
        DownloaderManager.getInstance().startTask(task.getTaskId(), new FileDownloaderCallback() {
            @Override
            public void onError(com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask t, Throwable e) {
                error.set(e);
            }
        });
        waitFor(() -> error.get() != null);
        // A failed download leaves no path recorded for its URL.
        assertEquals(null, DownloaderManager.getInstance().getDbController().getPathByUrl(url));
    }

    @Test
    public void effectManagerKeepsDownloadedEffectsInItsTable() {
        EffectDBManager.getInstance().init(context);
        EffectModel model = new EffectModel();
        // Effect 42 is inserted with a URL and a path. It is then found by id and by URL, and
        // updating its path to /effects/43 returns the changed model, which later reads also see.
        model.setEffectId(42);
        model.setEffectFileUrl("http://127.0.0.1/e/42.zip");
        model.setEffectPath("/effects/42");
        model.setEffectType("sticker");
        EffectDBManager.getInstance().insertEffectModel(model);

        assertTrue(EffectDBManager.getInstance().checkExits(42));
        assertEquals("/effects/42", EffectDBManager.getInstance().getEffectModelByUrl("http://127.0.0.1/e/42.zip").getEffectPath());
        assertEquals("/effects/43", EffectDBManager.getInstance().updateEffectModel(42, "/effects/43").getEffectPath());
        assertEquals("/effects/43", EffectDBManager.getInstance().getEffectModel(42).getEffectPath());
    }

    @Test
    public void mvListFromTheDemoServerMapsOntoTheSdkForms() throws Exception {
        String host = ContentServer.start();
        // The server holds one MV entry, id 3 named Summer, with one aspect whose download URL the
        // resulting form must carry.
        put(host + "/resource/getMv", ("{\"data\":[{\"id\":3,\"name\":\"Summer\",\"aspectList\":"
                + "[{\"aspect\":1,\"download\":\"http://x/3.zip\",\"md5\":\"m\"}]}]}").getBytes("UTF-8"));
        // BASE_URL is static, so from here on the service points at the local server, in later
        // tests as well.
        EffectMagaService.BASE_URL = host;
        final AtomicReference<List<IMVForm>> forms = new AtomicReference<>();
        new EffectMagaService().loadEffectMv(new HttpCallback<List<IMVForm>>() {
            @Override public void onSuccess(List<IMVForm> result) { forms.set(result); }
            @Override public void onFailure(Throwable e) { }
        });
        waitFor(() -> forms.get() != null);
        assertEquals("Summer", forms.get().get(0).getName());
        assertEquals("http://x/3.zip", forms.get().get(0).getAspectList().get(0).getDownload());
    }

    /** A new template time greys out the remote clips it makes too short, told on the main thread. */
    @Test
    public void newTemplateTimeRedrawsTheRemoteClipsOnTheMainThread() throws Exception {
        NGRemoteSourceAdapter adapter = new NGRemoteSourceAdapter(context);
        RemoteMediaInfo clip = new RemoteMediaInfo();
        // A clip of length 3000 against a template time of 5000, the case the test treats as too
        // short.
        clip.duration = 3000;
        adapter.setData(1, new ArrayList<>(Collections.singletonList(clip)));
        final AtomicReference<Thread> told = new AtomicReference<>();
        // The observer records the thread that delivers the change.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count, Object payload) { told.set(Thread.currentThread()); }
        });
        // Called from the test thread; waitFor idles the main looper so that an update posted
        // there can run.
        adapter.updateTemplateState(5000);
        waitFor(() -> told.get() != null);
        assertEquals(Looper.getMainLooper().getThread(), told.get());
    }

    /** An animation downloaded before is taken from its folder on the first tap, and picked with it on the next. */
    @Test
    public void animationDownloadedBeforeIsPickedWithItsFolder() throws Exception {
        DownloaderManager.getInstance().init(context);
        // This URL is never fetched: a saved record ties it to /anim/201, and the form carries the
        // same URL.
        String url = "http://effects.example/animation/201.zip";
        FileDownloaderModel done = new FileDownloaderModel();
        done.setUrl(url);
        done.setPath("/anim/201");
        DownloaderManager.getInstance().getDbController().save(done);
        VideoMaskForm form = new VideoMaskForm("Fade in", 201, false, false, null, url);
        // Type 2 is set on the form before the adapter gets it.
        form.setType(2);
        final AtomicReference<String> picked = new AtomicReference<>();
        NGVideoAnimAdapter adapter = new NGVideoAnimAdapter(context, new ArrayList<>(Collections.singletonList(form)));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            // Only the last picked path is kept, so the assert checks what the second tap
            // delivered.
            @Override public boolean onItemClick(EffectInfo info, int position) { picked.set(info.getPath()); return true; }
            @Override public boolean onDownload(int position) { return false; }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Each of the two taps comes after a second of main-looper time, so the rows are laid out
        // and whatever the first tap posted has run.
        for (int tap = 0; tap < 2; tap++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            list.getChildAt(0).performClick();
        }
        assertEquals("/anim/201", picked.get());
    }

    /** A clip taken off the selection takes its length off the total and the over-limit flag with it. */
    @Test
    public void removedClipLeavesTheSelectedTotal() {
        // Built with 5000; the test expects a total above that to be flagged.
        NGSelectedMediaAdapter adapter = new NGSelectedMediaAdapter(5000, null);
        final AtomicReference<String> total = new AtomicReference<>();
        adapter.setItemViewCallback(new NGSelectedMediaAdapter.OnItemViewCallback() {
            // The total is recorded as text, with " over" added when the flag is set.
            @Override public void onDurationChange(long currDuration, boolean max) { total.set(currDuration + (max ? " over" : "")); }
            @Override public void onItemPhotoClick(MediaInfoEx mediaInfo, int position) { }
            @Override public void onItemDeleteClick(MediaInfoEx mediaInfo) { }
            @Override public void onCandidateChange(long templeDuration, int candidatePosition) { }
        });
        MediaInfoEx first = new MediaInfoEx();
        first.duration = 3000;
        MediaInfoEx second = new MediaInfoEx();
        second.duration = 4000;
        adapter.addMedia(first);
        adapter.addMedia(second);
        // 3000 + 4000 = 7000, above 5000, so it is flagged; removing the 4000 clip leaves 3000,
        // which is under 5000, and the flag goes.
        assertEquals("7000 over", total.get());
        adapter.removeMedia(second);
        assertEquals("3000", total.get());
    }

    private File png(int w, int h) throws Exception {
        // A red PNG of the given size in the cache folder; the red fill is what the thumbnail test
        // samples.
        File file = File.createTempFile("pick", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * An in-memory zip with one entry holding the given name and UTF-8 text.
     */
    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(content.getBytes("UTF-8"));
            zos.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Stores the body on the local server by PUT, and fails the test unless the reply is 200.
     */
    private static void put(String url, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body);
        }
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();
    }

    /**
     * Polls every 20 ms for up to 60 seconds, idling the main looper each round so that callbacks
     * posted there run; the condition is checked once more at the end, so a timeout fails with the
     * message.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
