package com.selberix.android.videorecsdk.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodUploadResult;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadVideoAuthResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.SafeServiceImpl;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.stubserver.ContentServer;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.topic.NGTopicView;
import com.selberix.android.videorecsdk.topic.TopicAdapter;
import com.selberix.android.videorecsdk.topic.TopicInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Publish parts against the local content server: the video upload with the server's credentials,
 * its error path, and the topic picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.get();
        if (!MasoHelper.isReady()) {
            MasoHelper.EnvConfig env = new MasoHelper.EnvConfig();
            env.name = "local";
            env.host = server.host();
            env.key = "local";
            env.signKey = ContentServer.SIGN_KEY;
            env.signValue = ContentServer.SIGN_VALUE;
            assertTrue(MasoHelper.initMasoSdk(RuntimeEnvironment.getApplication(), 1, "sid", "app", "1", "ch",
                    "1001", "device-1", "1.0", 1, true, "test", env));
        }
        waitFor(() -> MagaManager.INSTANCE.bizGatewayMap.containsKey("client_server_biz")
                && !TextUtils.isEmpty(MagaManager.INSTANCE.getGatewayVid(ContentServer.GATEWAY_ID)));
    }

    @Test
    public void composedVideoGoesToTheAddressOfTheUploadAuth() throws Exception {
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
        GetAliyunUploadVideoAuthResponse.Result auth = ((GetAliyunUploadVideoAuthResponse) auths.poll(10, TimeUnit.SECONDS)).result;
        File video = File.createTempFile("composed", ".mp4");
        byte[] bytes = new byte[3 * 1024 * 1024 + 5];
        bytes[7] = 42;
        Files.write(video.toPath(), bytes);

        Recorder callback = new Recorder();
        NGAliyunVodCompose compose = new NGAliyunVodCompose();
        compose.init(RuntimeEnvironment.getApplication());
        assertEquals(0, compose.uploadVideoWithVod(video.getPath(), auth.uploadAddress, auth.uploadAuth, callback));

        assertEquals("succeed", callback.events.poll(10, TimeUnit.SECONDS));
        assertEquals(bytes.length, callback.lastTotal);
        assertEquals(bytes.length, callback.lastUploaded);
        assertArrayEquals(bytes, server.stored("/videos/" + auth.videoId + ".mp4"));
    }

    @Test
    public void unreachableStorageReachesTheFailurePath() throws Exception {
        File image = File.createTempFile("cover", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        String address = Base64.encodeToString(
                "{\"Endpoint\":\"http://127.0.0.1:1\",\"Bucket\":\"b\",\"FileName\":\"c.jpg\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        Recorder callback = new Recorder();
        NGAliyunVodCompose compose = new NGAliyunVodCompose();
        compose.init(RuntimeEnvironment.getApplication());
        compose.uploadImageWithVod(image.getPath(), address, "auth", callback);
        assertEquals("failed", callback.events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void pickedTopicIsHandedBackFromTheServerLists() throws Exception {
        NGTopicView topicView = new NGTopicView(RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        bundle.putInt("select_count", 1);
        bundle.putString("ut", "ut-1");
        bundle.putString("serviceTicket", "st-1");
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
        long end = System.currentTimeMillis() + 10000;
        while (!hasType(adapter, TopicInfo.TYPE_HOT_ITEM) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TopicInfo first = null;
        for (TopicInfo info : adapter.getDataList()) {
            if (info.type % 2 == 1) {
                if (first == null) {
                    first = info;
                }
                info.isChecked = true;
            }
        }
        topicView.findViewById(com.selberix.android.videorecsdk.editor.R.id.tv_complete).performClick();
        assertNotNull(picked[0]);
        ArrayList<TopicInfo> topics = picked[0].getParcelableArrayList("topic_list");
        assertEquals(first.topicId, topics.get(0).topicId);
    }

    private static boolean hasType(TopicAdapter adapter, int type) {
        for (TopicInfo info : adapter.getDataList()) {
            if (info.type == type) {
                return true;
            }
        }
        return false;
    }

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

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
