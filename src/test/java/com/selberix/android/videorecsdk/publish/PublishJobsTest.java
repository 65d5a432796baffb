/*
 * Robolectric tests that drive the video-publish code against a local content server: a direct
 * upload of a composed video with server-issued credentials, the topic picker, the whole publish
 * page from a draft to My Videos along with its failure and renewal paths, and the cover player.
 * setUp connects the gateway before each test. Most tests then act through the UI and poll with
 * waitUi, which keeps running the main looper so posted callbacks land. The server's call log,
 * CommonConst, MasoHelper.sUcId and ViewStackManager are shared static state. Tests therefore
 * count calls before acting and compare deltas, and they restore or clear what they change.
 */
package com.selberix.android.videorecsdk.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodUploadResult;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadVideoAuthResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.SafeServiceImpl;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGCustomDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.view.NGToolBar;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.network.LocalGateway;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.recorder.view.myvideo.ProductModel;
import com.norrirel.videorecsdk.spi.dto.user.feed.PublishedVideoDTO;
import com.selberix.android.videorecsdk.stubserver.ContentServer;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.topic.NGTopicView;
import com.selberix.android.videorecsdk.topic.TopicAdapter;
import com.selberix.android.videorecsdk.topic.TopicInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Publish parts against the local content server: the video upload with the server's credentials,
 * the page from the draft to My Videos and its error paths, topics, the OSS upload and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    /**
     * Shared ContentServer singleton. Tests read its call log (calls), posted bodies (posted) and
     * stored files (stored), and arm failures with failNext. The log keeps growing across tests,
     * so assertions use counts taken just before the action under test.
     */
    private ContentServer server;

    /**
     * Connects the local gateway and blocks for up to 60 s until the "client_server_biz" gateway
     * is registered and a vid exists for ContentServer.GATEWAY_ID. Each test therefore starts with
     * requests routable. waitFor is used here because nothing on the main looper has to run for
     * this to become true.
     */
    @Before
    public void setUp() throws Exception {
        server = ContentServer.get();
        LocalGateway.connect();
        waitFor(() -> MagaManager.INSTANCE.bizGatewayMap.containsKey("client_server_biz")
                && !TextUtils.isEmpty(MagaManager.INSTANCE.getGatewayVid(ContentServer.GATEWAY_ID)));
    }

    /**
     * Fetches a real upload auth, writes a file, uploads it through NGAliyunVodCompose and checks
     * three things: the success event, that the final progress figures equal the file size, and
     * that the server stored the exact bytes under /videos/<videoId>.mp4.
     */
    @Test
    public void composedVideoGoesToTheAddressOfTheUploadAuth() throws Exception {
        // The queue gets either the response or the NGState. If the failure path fires, the cast
        // below throws and the test fails. If neither arrives within 30 s, poll yields null and
        // the field access fails.
        BlockingQueue<Object> auths = new LinkedBlockingQueue<>();
        SafeServiceImpl.INSTANCE.getAliyunUploadVideoAuth().asynExec(new NGCallback<GetAliyunUploadVideoAuthResponse>() {
            @Override
            public void onResponse(Call<GetAliyunUploadVideoAuthResponse> call, GetAliyunUploadVideoAuthResponse response) {
                auths.add(response);
            }

            @Override
            public void onFailure(Call<GetAliyunUploadVideoAuthResponse> call, NGState state) {
                auths.add(state);
            }
        });
        GetAliyunUploadVideoAuthResponse.Result auth = ((GetAliyunUploadVideoAuthResponse) auths.poll(30, TimeUnit.SECONDS)).result;
        File video = File.createTempFile("composed", ".mp4");
        // 3 * 1024 * 1024 + 5 = 3,145,733 bytes, so the size is not a round number. Byte 7 is set
        // to 42 so that a store of all zeros of the right length would not match the array.
        byte[] bytes = new byte[3 * 1024 * 1024 + 5];
        bytes[7] = 42;
        Files.write(video.toPath(), bytes);

        Recorder callback = new Recorder();
        NGAliyunVodCompose compose = new NGAliyunVodCompose();
        compose.init(RuntimeEnvironment.getApplication());
        // A return of 0 is asserted as the synchronous acceptance. The outcome itself arrives
        // later through the Recorder callbacks.
        assertEquals(0, compose.uploadVideoWithVod(video.getPath(), auth.uploadAddress, auth.uploadAuth, callback));

        // Both progress values must equal the full length, 3,145,733, meaning the last progress
        // report covered the whole file.
        assertEquals("succeed", callback.events.poll(30, TimeUnit.SECONDS));
        assertEquals(bytes.length, callback.lastTotal);
        assertEquals(bytes.length, callback.lastUploaded);
        assertArrayEquals(bytes, server.stored("/videos/" + auth.videoId + ".mp4"));
    }

    /**
     * Opens the topic picker allowing one pick, with "ut" and "serviceTicket" set. It waits for
     * the hot section, searches "Boss", expects a single match, marks it and taps complete. The
     * bundle handed back must carry that topic, id 2 and name "Boss fight", as served by the local
     * server.
     */
    @Test
    public void pickedTopicIsHandedBackFromTheServerLists() throws Exception {
        NGTopicView topicView = new NGTopicView(RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        bundle.putInt("select_count", 1);
        bundle.putString("ut", "ut-1");
        bundle.putString("serviceTicket", "st-1");
        // A one-element array lets the anonymous callback store its result, since captured locals
        // must be effectively final.
        final Bundle[] picked = new Bundle[1];
        topicView.setUp(bundle, new IFullScreenAction() {
            @Override
            public void onBack() {
            }

            @Override
            public void onComplete(Bundle data) {
                picked[0] = data;
            }
        });
        RecyclerView list = (RecyclerView) topicView.findViewById(com.selberix.android.videorecsdk.editor.R.id.rv_topic);
        TopicAdapter adapter = (TopicAdapter) list.getAdapter();
        // Same loop as waitUi but with a 60 s limit, which allows time for the first load of the
        // server lists.
        long end = System.currentTimeMillis() + 60000;
        while (!hasType(adapter, TopicInfo.TYPE_HOT_ITEM) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A search shows the server's matches alone; the picked one is handed back.
        EditText search = (EditText) topicView.findViewById(com.selberix.android.videorecsdk.editor.R.id.et_search);
        search.setText("Boss");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The hot items vanishing marks that the search result has replaced the sections.
        waitUi(() -> !hasType(adapter, TopicInfo.TYPE_HOT_ITEM));
        assertEquals(1, adapter.getDataList().size());
        // The pick is made by setting the flag on the data item, and complete is expected to hand
        // back the checked item.
        adapter.getDataList().get(0).isChecked = true;
        topicView.findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_complete).performClick();
        assertNotNull(picked[0]);
        ArrayList<TopicInfo> topics = picked[0].getParcelableArrayList("topic_list");
        assertEquals(2, topics.get(0).topicId);
        assertEquals("Boss fight", topics.get(0).topicName);
    }

    /**
     * Counts listHotInfo calls, opens the picker with an empty bundle and a null action, and at
     * once runs an empty search so a second load overlaps the first. Once both hot calls are
     * logged and hot items show, late work is flushed. Exactly one hot title must remain, so the
     * overlapping answers must not stack two sections.
     */
    @Test
    public void reloadWhileSectionsLoadShowsEachSectionOnce() throws Exception {
        String hot = "brivovia-cs-facade-core.rpc.TopicSfRpcService.listHotInfo";
        int before = java.util.Collections.frequency(server.calls(), hot);
        NGTopicView topicView = new NGTopicView(RuntimeEnvironment.getApplication());
        topicView.setUp(new Bundle(), null);
        // An empty search brings the sections back while the first answers are still on the way.
        EditText search = (EditText) topicView.findViewById(com.selberix.android.videorecsdk.editor.R.id.et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TopicAdapter adapter = (TopicAdapter) ((RecyclerView) topicView.findViewById(com.selberix.android.videorecsdk.editor.R.id.rv_topic)).getAdapter();
        waitUi(() -> java.util.Collections.frequency(server.calls(), hot) == before + 2 && hasType(adapter, TopicInfo.TYPE_HOT_ITEM));
        // Advances looper time by 500 ms, sleeps 1 s of real time so late network answers can
        // arrive, then idles again so their posted updates run before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        int titles = 0;
        for (TopicInfo info : adapter.getDataList()) {
            titles += info.type == TopicInfo.TYPE_HOT_TITLE ? 1 : 0;
        }
        assertEquals(1, titles);
    }

    /**
     * Binds a checked item with a count of 12, then rebinds the same holder to a fresh TopicInfo
     * at position 1, as a recycled row would. The first item must still be checked, and the count
     * text must be empty for the new item.
     */
    @Test
    public void recycledTopicRowKeepsThePreviousPickAndClearsItsCount() {
        com.selberix.android.videorecsdk.topic.TopicItemViewHolder holder =
                new com.selberix.android.videorecsdk.topic.TopicItemViewHolder(RuntimeEnvironment.getApplication());
        TopicInfo picked = new TopicInfo();
        picked.isChecked = true;
        picked.topicContentCount = 12;
        holder.onBindViewHolder(picked, 0);
        holder.onBindViewHolder(new TopicInfo(), 1);
        assertTrue(picked.isChecked);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_count)).getText().toString());
    }

    /**
     * RPC name as it appears in server.calls() and server.posted(). Used to count publish calls
     * and to read their request bodies.
     */
    private static final String PUBLISH = "brivovia-cs-facade-core.rpc.ContentSfRpcService.publishVideo";

    /**
     * Full publish of a draft with a 4×4 PNG cover. It waits for the result container, then checks
     * the order of calls and the request body: text, the topic 77 preset by publish() and the
     * stored video. Back must report completion. My Videos must then list the work, with video
     * bytes equal to the draft's file and poster bytes equal to the cover.
     */
    @Test
    public void publishedDraftEndsInMyVideos() throws Exception {
        File cover = File.createTempFile("cover", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cover)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        PublishRecorder callback = new PublishRecorder();
        NGVideoPublishView view = publish("my first clip", callback, cover.getPath());
        waitUi(() -> view.findViewById(R.id.publish_container_result).getVisibility() == View.VISIBLE);

        List<String> calls = server.calls();
        // Both calls are logged in every publishing test, so the last occurrence of each is
        // compared. The phone-binding check must come before this publish.
        assertTrue(calls.lastIndexOf("client_server_biz.user.info.hasBindMobile") < calls.lastIndexOf(PUBLISH));
        com.selberix.android.videorecsdk.json.JSONObject req = last(server.posted(PUBLISH)).getJSONObject("videoReq");
        assertEquals("my first clip", req.getString("content"));
        // Converting with String.valueOf makes the check pass whether the JSON array holds 77 as a
        // number or as a string.
        assertEquals("77", String.valueOf(req.getJSONArray("topicIds").get(0)));
        String videoId = req.getString("videoId");
        assertNotNull(server.stored("/videos/" + videoId + ".mp4"));

        view.findViewById(R.id.btn_publish_back).performClick();
        // poll without a timeout only succeeds if onPublishCompleted ran during the click itself.
        assertEquals("completed", callback.events.poll());

        List<List<PublishedVideoDTO>> products = new ArrayList<>();
        // The result arrives through the callback. The test expects the newest work at index 0 of
        // the first list delivered.
        ProductModel.requestProducts(products::add);
        waitUi(() -> !products.isEmpty());
        assertEquals("my first clip", products.get(0).get(0).title);
        // The video URL must serve exactly the eight bytes that publish() wrote to the composed
        // file.
        try (java.io.InputStream in = new java.net.URL(products.get(0).get(0).videoList.get(0).videoUrl).openStream()) {
            assertArrayEquals(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, in.readAllBytes());
        }
        // The draft's cover was uploaded and is the published work's poster.
        try (java.io.InputStream in = new java.net.URL(products.get(0).get(0).posterUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(cover.toPath()), in.readAllBytes());
        }
    }

    /**
     * Three failures in a row. First, the storage PUT answers 500: the summary shows upload_failed
     * and no publish call is made. Second, the publish call fails: the page comes back editable,
     * with no result and no callback event. Third, the cover credentials are refused: nothing is
     * published and complete is enabled again.
     */
    @Test
    public void refusedUploadAndFailingPublishStateReachTheErrorPath() throws Exception {
        // The storage refuses the video: the page says so and publishes nothing.
        server.failNext("PUT", 500);
        // Counted before the first scenario. The second scenario's wait needs the count to rise
        // above it, which the first scenario must not have done.
        int before = java.util.Collections.frequency(server.calls(), PUBLISH);
        TextView summary = (TextView) publish("refused", new PublishRecorder(), null).findViewById(R.id.progress_summary);
        waitUi(() -> summary.getText().toString().equals(RuntimeEnvironment.getApplication().getString(R.string.upload_failed)));
        assertEquals(before, java.util.Collections.frequency(server.calls(), PUBLISH));

        // Arms a failure for the next publish call. The assertions that follow expect the page to
        // return to its editable state.
        server.failNext(PUBLISH, 5000001);
        PublishRecorder callback = new PublishRecorder();
        NGVideoPublishView view = publish("fails", callback, null);
        EditText desc = (EditText) view.findViewById(R.id.publish_desc);
        // Both conditions are needed: the publish call has been made, and the description field
        // has been re-enabled by the failure handling.
        waitUi(() -> java.util.Collections.frequency(server.calls(), PUBLISH) > before && desc.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.publish_container_result).getVisibility());
        assertTrue(((NGToolBar) view.findViewById(R.id.tool_bar)).getCompleteButton().isEnabled());
        // No completed, cancel or failed event may reach the host on this path.
        assertTrue(callback.events.isEmpty());

        // The cover's storage credentials are refused: nothing is published and publish can be tapped again.
        String ossAuth = "client_server_biz.safe.getAliyunUploadOssAuth";
        server.failNext(ossAuth, 5000001);
        int auths = java.util.Collections.frequency(server.calls(), ossAuth);
        int published = java.util.Collections.frequency(server.calls(), PUBLISH);
        // An empty temp file is enough. A non-null cover path makes the page ask for the cover's
        // storage credentials, which the wait below counts.
        File cover = File.createTempFile("cover", ".png");
        View complete = ((NGToolBar) publish("no cover", new PublishRecorder(), cover.getPath()).findViewById(R.id.tool_bar)).getCompleteButton();
        waitUi(() -> java.util.Collections.frequency(server.calls(), ossAuth) > auths && complete.isEnabled());
        assertEquals(published, java.util.Collections.frequency(server.calls(), PUBLISH));
    }

    /**
     * A 403 from the storage on the first PUT leads to a new auth and a second upload. After the
     * success text and the result appear, the looper and the network are given time to settle.
     * Exactly one publish call must have been made, and the posted videoId's file must be stored.
     */
    @Test
    public void expiredUploadAuthIsRenewedAndTheVideoPublishedOnceItIsStored() throws Exception {
        // The storage answers 403 (expired auth): the page fetches a new auth and uploads again.
        server.failNext("PUT", 403);
        int before = java.util.Collections.frequency(server.calls(), PUBLISH);
        NGVideoPublishView view = publish("expired", new PublishRecorder(), null);
        TextView summary = (TextView) view.findViewById(R.id.progress_summary);
        waitUi(() -> summary.getText().toString().equals(RuntimeEnvironment.getApplication().getString(R.string.upload_success))
                && view.findViewById(R.id.publish_container_result).getVisibility() == View.VISIBLE);
        // Lets any delayed or late work run, so a duplicate publish would show up in the count
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, java.util.Collections.frequency(server.calls(), PUBLISH));
        assertNotNull(server.stored("/videos/" + last(server.posted(PUBLISH)).getJSONObject("videoReq").getString("videoId") + ".mp4"));
    }

    /**
     * A 403 on the PUT triggers a renewal of the auth, and that renewal is refused, so nothing is
     * published and complete comes back. Tapping publish again must upload the video before the
     * publish call, so the posted videoId's file must exist.
     */
    @Test
    public void failedRenewalOfAnExpiredUploadAuthUploadsAnewOnTheNextPublish() throws Exception {
        // The storage answers 403 (expired auth) and the renewal of the auth is refused.
        String auth = "client_server_biz.safe.getAliyunUploadVideoAuth";
        server.failNext("PUT", 403);
        int auths = java.util.Collections.frequency(server.calls(), auth);
        int before = java.util.Collections.frequency(server.calls(), PUBLISH);
        NGVideoPublishView view = publish("renewal refused", new PublishRecorder(), null);
        View complete = ((NGToolBar) view.findViewById(R.id.tool_bar)).getCompleteButton();
        waitUi(() -> java.util.Collections.frequency(server.calls(), auth) > auths);
        // The first auth is answered; its upload starts only when the page takes the answer.
        Thread.sleep(200);
        server.failNext(auth, 5000001);
        // auths + 1 means the renewal request has gone out after the first auth.
        waitUi(() -> java.util.Collections.frequency(server.calls(), auth) > auths + 1 && complete.isEnabled());
        assertEquals(before, java.util.Collections.frequency(server.calls(), PUBLISH));

        // Publish again: the video is uploaded before it is published.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        complete.performClick();
        waitUi(() -> java.util.Collections.frequency(server.calls(), PUBLISH) > before);
        assertNotNull(server.stored("/videos/" + last(server.posted(PUBLISH)).getJSONObject("videoReq").getString("videoId") + ".mp4"));
    }

    /**
     * Sets up a container with a placeholder view, then the page on top of it. Tapping the cover
     * opens the player as child 2, after the placeholder at index 0 and the page at index 1. After
     * the player's back, the page's own back must return false and report a cancel. The stack
     * singleton is cleared in finally so later tests start empty.
     */
    @Test
    public void backFromTheCoverPlayerLeavesThePageItsOwnBack() throws Exception {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        ViewStackManager.getInstance().setContainer(container);
        ViewStackManager.getInstance().addView(new View(RuntimeEnvironment.getApplication()));
        File video = File.createTempFile("composed", ".mp4");
        // Robolectric's media player shadow needs media info registered for a data source. Here
        // the duration is 1000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        DirectorProject draft = DirectorDraftBox.getInstance(RuntimeEnvironment.getApplication()).createEmptyProject();
        draft.setComposeVideoPath(video.getPath());
        PublishRecorder callback = new PublishRecorder();
        NGVideoPublishView view = NGVideoPublishHelper.openPublishPage(RuntimeEnvironment.getApplication());
        view.setCallback(callback);
        view.setParams(draft);
        ViewStackManager.getInstance().addView(view);
        try {
            view.findViewById(R.id.publish_cover_container).performClick();
            container.getChildAt(2).findViewById(R.id.btn_back).performClick();
            // Back on the page now reports a cancel and leaves back to the host.
            assertFalse(view.onBackPressed());
            assertEquals("cancel", callback.events.poll());
        } finally {
            ViewStackManager.getInstance().clear();
        }
    }

    @Test
    public void userWithoutPhoneGetsTheBindDialogAndNothingIsUploaded() throws Exception {
        // sUcId is static, so the old value is kept and restored in finally. "7" is the user id
        // for which this test expects the bind dialog.
        String ucid = MasoHelper.sUcId;
        MasoHelper.sUcId = "7";
        try {
            int binds = java.util.Collections.frequency(server.calls(), "client_server_biz.user.info.hasBindMobile");
            int auths = java.util.Collections.frequency(server.calls(), "client_server_biz.safe.getAliyunUploadVideoAuth");
            NGVideoPublishView view = publish("no phone", new PublishRecorder(), null);
            waitUi(() -> java.util.Collections.frequency(server.calls(), "client_server_biz.user.info.hasBindMobile") > binds
                    && contains(view, NGCustomDialog.class));
            // An unchanged count shows that the video auth was never requested, so no upload
            // started.
            assertEquals(auths, java.util.Collections.frequency(server.calls(), "client_server_biz.safe.getAliyunUploadVideoAuth"));
        } finally {
            MasoHelper.sUcId = ucid;
        }
    }

    /**
     * Depth-first search of a view tree. The instanceof check sits in the loop condition, so a
     * plain View that is not of the type returns false.
     */
    private static boolean contains(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), type)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the page on a draft with a composed video and a preset topic, types the text and taps publish. */
    private NGVideoPublishView publish(String text, PublishRecorder callback, String cover) throws Exception {
        File video = File.createTempFile("composed", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        DirectorProject draft = DirectorDraftBox.getInstance(RuntimeEnvironment.getApplication()).createEmptyProject();
        draft.setComposeVideoPath(video.getPath());
        CommonConst.sTopicId = 77;
        CommonConst.sTopicTitle = "topic";
        NGVideoPublishView view;
        try {
            view = NGVideoPublishHelper.openPublishPage(RuntimeEnvironment.getApplication());
        } finally {
            CommonConst.sTopicId = 0;
        }
        view.setCallback(callback);
        // The editor's compose gives the draft its cover.
        draft.setThumbnail(cover);
        view.setParams(draft);
        ((EditText) view.findViewById(R.id.publish_desc)).setText(text);
        View complete = ((NGToolBar) view.findViewById(R.id.tool_bar)).getCompleteButton();
        // At most two taps, each only while complete is still enabled, and each after advancing
        // looper time by one second.
        for (int i = 0; i < 2 && complete.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            complete.performClick();
        }
        assertFalse(complete.isEnabled());
        return view;
    }

    /**
     * Builds an event at x on the view's vertical middle with no meta state, dispatches it, and
     * recycles it so the pooled event is returned.
     */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The activity gives the container a real layout, so the seek bar has a width for touch
     * coordinates. The media runs 10 s, and the progress scale used below is 0 to 1000, or 100
     * units per second. The test checks playback, a pause that holds the progress, a drag while
     * paused that sticks, and a resume that moves on from the dragged point.
     */
    @Test
    public void coverPlayerPlaysPausesAndAPausedSeekKeepsItsPlace() throws Exception {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(container);
        ViewStackManager.getInstance().setContainer(container);
        ViewStackManager.getInstance().addView(new View(RuntimeEnvironment.getApplication()));
        File video = File.createTempFile("composed", ".mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        DirectorProject draft = DirectorDraftBox.getInstance(RuntimeEnvironment.getApplication()).createEmptyProject();
        draft.setComposeVideoPath(video.getPath());
        NGVideoPublishView view = NGVideoPublishHelper.openPublishPage(RuntimeEnvironment.getApplication());
        view.setCallback(new PublishRecorder());
        view.setParams(draft);
        ViewStackManager.getInstance().addView(view);
        try {
            view.findViewById(R.id.publish_cover_container).performClick();
            View player = container.getChildAt(2);
            SeekBar bar = (SeekBar) player.findViewById(R.id.ag_seek_bar);
            TextView time = (TextView) player.findViewById(R.id.tv_current_position);
            // It plays at once; the play button pauses it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            int played = bar.getProgress();
            // After 2 s of looper time, playback must have moved past 100, which is 1 s of the 10
            // s video.
            assertTrue(played > 100);
            player.findViewById(R.id.btn_play).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(played, bar.getProgress());

            // Dragged on while paused, the bar and the time (of 10 s) stay where the drag left them.
            float start = bar.getPaddingLeft();
            float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
            // Pressing at the thumb's current spot avoids a jump. For example, with played = 250
            // the press lands at start + width * 0.25.
            touch(bar, MotionEvent.ACTION_DOWN, start + width * played / 1000f);
            touch(bar, MotionEvent.ACTION_MOVE, start + width * 0.7f);
            int dragged = bar.getProgress();
            // The move to 70 % of the track should give about 700, and more than 600 is asserted.
            assertTrue(dragged > 600);
            touch(bar, MotionEvent.ACTION_UP, start + width * 0.7f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(dragged, bar.getProgress());
            // With 100 units per second, a drag to 700 gives "00:07".
            assertEquals(String.format("00:%02d", dragged / 100), time.getText().toString());

            // Playing again goes on from there.
            player.findViewById(R.id.btn_play).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(bar.getProgress() > dragged);
        } finally {
            ViewStackManager.getInstance().clear();
        }
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Polls for up to 15 s. Each round idles the main looper so posted UI work runs, then sleeps
     * 20 ms so background threads can move on. The final call re-checks the condition, so a
     * timeout fails with "timed out".
     */
    private static void waitUi(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Turns the host callbacks that matter here into strings in a thread-safe queue: "completed",
     * "cancel" and "failed". The other callbacks do nothing, and getUserProfile returns null.
     */
    private static class PublishRecorder implements NGVideoPublishCallback {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void onPublishReady() {
        }

        @Override
        public void onPublishStarted(String errorCode) {
        }

        @Override
        public Bundle getUserProfile() {
            return null;
        }

        @Override
        public void onPublishCompleted(String videoUrl, String errorMessage) {
            events.add("completed");
        }

        @Override
        public void onNavigateToPage(Bundle bundle) {
        }

        @Override
        public void onNavigateToApp(String url) {
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
        }

        @Override
        public void onPublishCancel(String errorCode, String errorMessage) {
            events.add("cancel");
        }

        @Override
        public void onPublishFailed(String errorCode, String errorMessage) {
            events.add("failed");
        }
    }

    /**
     * Linear scan of the adapter's current data for any item of the given type.
     */
    private static boolean hasType(TopicAdapter adapter, int type) {
        for (TopicInfo info : adapter.getDataList()) {
            if (info.type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the upload outcome into queued strings and keeps the latest progress figures. The
     * fields are volatile so the test thread sees values written by whichever thread makes the
     * callbacks.
     */
    private static class Recorder implements AliyunIVodCompose.AliyunIVodUploadCallBack {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        volatile long lastUploaded;
        volatile long lastTotal;

        @Override
        public void onUploadSucceed(VodUploadResult result) {
            events.add("succeed");
        }

        @Override
        public void onUploadFailed(String code, String message) {
            events.add("failed");
        }

        @Override
        public void onUploadProgress(long uploadedSize, long totalSize) {
            lastUploaded = uploadedSize;
            lastTotal = totalSize;
        }

        @Override
        public void onUploadTokenExpired() {
            events.add("expired");
        }

        @Override
        public void onUploadRetry(String code, String message) {
        }

        @Override
        public void onUploadRetryResume() {
        }
    }

    /**
     * Like waitUi, but with a 60 s limit and without idling the main looper. It suits conditions
     * that become true off the main thread.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
