/*
 * Drives the SDK's gateway client end to end against the local content server inside Robolectric.
 * Before each test, setUp connects the gateway through LocalGateway and then polls until the
 * client_server_biz gateway is registered and a vid is held. Tests then send real calls through
 * the generated service singletons, and the async helper turns each NGCallback outcome into a
 * value taken from a blocking queue. MagaManager and the server are shared by every test in the
 * run. So assertions look for their own entries among everything recorded, and any test that
 * changes global state puts it back afterwards.
 */
package com.selberix.android.videorecsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.svideo.base.http.EffectMagaService;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.sdk.external.struct.form.ResourceForm;
import com.selberix.android.videorecsdk.common.maso.PingBasaLogUploader;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListHotInfoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadOssAuthResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.info.HasBindMobileResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetCategoryListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateListV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListResMusicUrlResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc.TopicSfRpcServiceServiceImpl;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.SafeServiceImpl;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.InfoServiceImpl;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast.MaterialServiceImpl;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast.ResourceServiceImpl;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogDBManager;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogDao;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogMonitorThread;
import com.selberix.android.videorecsdk.common.thread.DataCallback;
import com.selberix.android.videorecsdk.loader.VideoRecSdkEngine;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.model.NGPage;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.stubserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The gateway client against the local content server, started the way the SDK start does it.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayClientTest {

    /**
     * Obtained in setUp from ContentServer.get(); tests read back the calls and posted bodies it
     * has recorded, which include other tests' traffic.
     */
    private ContentServer server;

    /**
     * LocalGateway.connect only initialises the SDK while MasoHelper is not ready, so the
     * connection is set up once per run. The wait is still needed each time, because the connect
     * completes asynchronously and calls sent before a vid exists would race it.
     */
    @Before
    public void setUp() throws Exception {
        server = ContentServer.get();
        LocalGateway.connect();
        // Polls for at most 10 s; both the gateway map entry and a non-empty vid must be present.
        waitFor(() -> MagaManager.INSTANCE.bizGatewayMap.containsKey("client_server_biz")
                && !TextUtils.isEmpty(MagaManager.INSTANCE.getGatewayVid(ContentServer.GATEWAY_ID)));
    }

    @Test
    public void startConnectsToTheServerItConfigures() {
        // containsAll ignores order and any extra calls, so traffic from earlier tests does not
        // affect this check.
        assertTrue(server.calls().containsAll(Arrays.asList("maga.system.getConfig", "maga.system.connect")));
        // The local environment built in LocalGateway sets its host to server.host(), so that host
        // must end up as the first gateway domain.
        assertEquals(server.host(), MagaManager.INSTANCE.gatewayDomains.get(0));
    }

    @Test
    public void eachServiceFamilyGetsTheServersData() throws Exception {
        // Page 1 of 20 records; the same page object is reused for the material call below.
        NGPage page = new NGPage();
        page.page = 1;
        page.size = 20;
        // ok() fails the test if the call ends in onFailure, so each line checks the round trip as
        // well as the first record the server returns.
        GetTemplateListV2Response templates = ok(ResourceServiceImpl.INSTANCE.getTemplateListV2(1, 1, "1.0", "app", page));
        assertEquals("Template 1", templates.result.data.get(0).getName());
        GetCategoryListResponse emoji = ok(MaterialServiceImpl.INSTANCE.getCategoryList(1, 1, "1.0", "app", page));
        assertEquals("Emoji", emoji.result.data.get(0).name);
        ListHotInfoResponse topics = ok(TopicSfRpcServiceServiceImpl.INSTANCE.listHotInfo("{}"));
        assertEquals("Topic 1", topics.result.data.list.get(0).topicName);
        HasBindMobileResponse bind = ok(InfoServiceImpl.INSTANCE.hasBindMobile(1001L));
        assertTrue(bind.result.data);
        GetAliyunUploadOssAuthResponse auth = ok(SafeServiceImpl.INSTANCE.getAliyunUploadOssAuth(1001L, 1, 1));
        assertEquals("local-id", auth.result.data.credentials.accessKeyId);
    }

    @Test
    public void demoServerCaptionListComesFromTheDataFolder() throws Exception {
        // BASE_URL is a static field, so the effect service is pointed at the address start()
        // returns, and it stays set for any later test.
        EffectMagaService.BASE_URL = ContentServer.start();
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // Both outcomes go into one queue, so the test can tell success from failure by the type
        // it takes out.
        new EffectMagaService().loadEffectCaption(new HttpCallback<List<ResourceForm>>() {
            @Override
            public void onSuccess(List<ResourceForm> result) {
                results.add(result);
            }

            @Override
            public void onFailure(Throwable e) {
                results.add(e);
            }
        });
        // Each poll idles the Robolectric main looper, which runs any callback posted to it;
        // without this, a callback posted to the main thread would never run and the wait would
        // time out.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !results.isEmpty();
        });
        // If onFailure ran instead, the queued Throwable makes the cast throw ClassCastException,
        // which still fails the test.
        assertEquals(1, ((List<?>) results.poll()).size());
    }

    @Test
    public void twoCallsOfOneMethodInFlightTogetherKeepTheirOwnSignatures() throws Exception {
        // As the music chooser does: both calls are made before either is sent.
        NGCall<ListResMusicUrlResponse> bgm = ResourceServiceImpl.INSTANCE.listResMusicUrl(4, 1);
        // Both calls exist before either is executed, so whatever each call holds for signing must
        // stay its own.
        NGCall<ListResMusicUrlResponse> audio = ResourceServiceImpl.INSTANCE.listResMusicUrl(5, 1);
        // Executed one after the other; ok() fails the test if either call is rejected.
        ok(bgm);
        ok(audio);
    }

    @Test
    public void wrongSignatureIsRejectedToTheErrorPath() throws Exception {
        // The sign value lives on the MagaManager singleton, so it is saved here to be put back
        // for the tests that follow.
        String value = MagaManager.INSTANCE.appSignValue;
        MagaManager.INSTANCE.appSignValue = "not-the-key";
        try {
            Object result = async(InfoServiceImpl.INSTANCE.hasBindMobile(1001L));
            // The cast needs the onFailure branch; a body from onResponse would throw
            // ClassCastException here.
            assertEquals(ContentServer.CODE_SIGN_ERROR, ((NGState) result).code);
        } finally {
            // Restored in finally, so a failed assertion cannot leave later tests signing with the
            // wrong value.
            MagaManager.INSTANCE.appSignValue = value;
        }
    }

    @Test
    public void logBatchesAreKeptAndAFailingStateReachesTheUploaderError() throws Exception {
        // onResult queues 0 and onError queues the error code it was given, so a single poll tells
        // the two outcomes apart.
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        DataCallback<Void> callback = new DataCallback<Void>() {
            @Override
            public void onResult(Void data) {
                results.add(0);
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code);
            }
        };
        PingBasaLogUploader uploader = new PingBasaLogUploader();
        uploader.upload("8001", Arrays.asList("a=1", "b=2"), callback);
        // poll waits up to 30 s and returns null on timeout, which then fails the comparison with
        // 0.
        assertEquals(Integer.valueOf(0), results.poll(30, TimeUnit.SECONDS));
        // Other tests' log batches reach the shared server too: this one must be among them.
        assertTrue(server.posted("noah_log.log.upload").stream().anyMatch(b -> Arrays.asList("a=1", "b=2").equals(b.getJSONArray("logs"))));
        // Makes the server fail the next upload with the given code. The assertion below shows the
        // callback reports -1 rather than that code.
        server.failNext("noah_log.log.upload", 5000000);
        uploader.upload("8001", Arrays.asList("c=3"), callback);
        assertEquals(Integer.valueOf(-1), results.poll(30, TimeUnit.SECONDS));
    }

    /**
     * Logs kept from an earlier run reach the server once the SDK starts: the start runs the log monitor.
     * A round the server refuses keeps them, and the next round sends them.
     */
    @Test
    public void startUploadsTheLogsKeptBefore() throws Exception {
        AcLogMonitorThread.stopMonitor(); // one an earlier start left would wait 30 s for its next round
        // The log database must be initialised before AcLogDao can store rows.
        AcLogDBManager.getInstance().init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            // Each row is stamped one millisecond in the past, so the fetch up to the current time
            // below includes all three.
            new AcLogDao().add(System.currentTimeMillis() - 1, ("ac_action=kept_before_start" + i + "`").getBytes());
        }
        // A baseline count, because the server's call list already holds uploads made by earlier
        // tests.
        int uploads = Collections.frequency(server.calls(), "noah_log.log.upload");
        // The first upload round after start is refused, so the test can check that the three rows
        // survive it.
        server.failNext("noah_log.log.upload", 5000000);
        Bundle settings = new Bundle();
        settings.putString(VideoRecSdkEngine.KEY_UCID, "1001");
        settings.putString(VideoRecSdkEngine.KEY_GAME_ID, "1");
        settings.putString(VideoRecSdkEngine.KEY_ENV, "test");
        // Per the method comment above, this init runs the log monitor, which makes the first
        // upload round.
        VideoRecSdkEngine.getInstance().init(RuntimeEnvironment.getApplication(), settings);
        try {
            // One upload beyond the baseline is the refused round.
            waitFor(() -> Collections.frequency(server.calls(), "noah_log.log.upload") > uploads);
            // All three rows are still stored after the refusal.
            assertEquals(3, new AcLogDao().fetchByteArray(System.currentTimeMillis()).size());
            // Starts the next round at once instead of waiting for the monitor's next interval.
            AcLog.trigerUploadAsync();
            // (?s) lets .* cross line breaks. The pattern needs all three rows, in insertion
            // order, inside one posted batch.
            waitFor(() -> server.posted("noah_log.log.upload").stream().anyMatch(b -> String.valueOf(b.getJSONArray("logs"))
                    .matches("(?s).*kept_before_start0.*kept_before_start1.*kept_before_start2.*")));
        } finally {
            // Stopped in finally, so the monitor started here does not keep uploading into later
            // tests.
            AcLogMonitorThread.stopMonitor();
        }
    }

    @Test
    public void expiredVidGets451AndTheClientReconnects() throws Exception {
        // The vid in use before expiry; the reconnect must replace it.
        String oldVid = MagaManager.INSTANCE.getGatewayVid(ContentServer.GATEWAY_ID);
        // After this, the server treats every vid it has handed out as expired.
        server.expireVids();
        // This call still carries the old vid, so the server rejects it.
        Object result = async(InfoServiceImpl.INSTANCE.hasBindMobile(1001L));
        assertEquals(ContentServer.CODE_VID_EXPIRED, ((NGState) result).code);
        // The reconnect happens asynchronously after the rejection, so the test polls until the
        // stored vid changes.
        waitFor(() -> !oldVid.equals(MagaManager.INSTANCE.getGatewayVid(ContentServer.GATEWAY_ID)));
        assertNotEquals(oldVid, MagaManager.INSTANCE.getGatewayVid(ContentServer.GATEWAY_ID));
        // A new call made with the new vid goes through again.
        assertTrue(ok(InfoServiceImpl.INSTANCE.hasBindMobile(1001L)).result.data);
    }

    /** Runs the call and returns the body it hands to onResponse, failing on onFailure. */
    @SuppressWarnings("unchecked")
    private static <T> T ok(NGCall<T> call) throws Exception {
        // async returns either the response body or the NGState passed to onFailure.
        Object result = async(call);
        // For a failure the message shows the state's code, so a failed run names the server's
        // answer.
        assertTrue("failed: " + (result instanceof NGState ? ((NGState) result).code : result), !(result instanceof NGState));
        // Unchecked, but safe here: the line above has ruled out an NGState, and onResponse only
        // queues a T.
        return (T) result;
    }

    /** The body of onResponse, or the NGState of onFailure. */
    private static <T> Object async(NGCall<T> call) throws Exception {
        // A fresh queue per call. The callback may run on another thread, and the queue hands its
        // value over to the test thread.
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        call.asynExec(new NGCallback<T>() {
            @Override
            public void onFailure(Call<T> c, NGState state) {
                results.add(state);
            }

            @Override
            public void onResponse(Call<T> c, T response) {
                results.add(response);
            }
        });
        Object result = results.poll(30, TimeUnit.SECONDS);
        // Null means neither callback ran within 30 s.
        assertNotNull("no answer", result);
        return result;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10 s deadline, checked every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop. A condition that turned true at the
        // deadline still passes, and a real timeout fails with "timed out".
        assertTrue("timed out", condition.call());
    }
}
