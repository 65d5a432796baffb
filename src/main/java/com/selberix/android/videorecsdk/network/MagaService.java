/*
 * Network service object for the SDK. Each constructor builds a Retrofit-style client whose base
 * URL joins the configured protocol with the host held by MASONotify. The client uses a call
 * factory from createCallFactory and gets the config's cache DAO, and a main-looper handler is
 * created. The two constructors differ only in the callback executor. The other methods look up or
 * refresh gateway vids, gateway speed ordering and DNS pre-resolution through MagaManager and
 * MASOGatewaySpeedNotify, running the refresh work on the default thread pool.
 */
package com.selberix.android.videorecsdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.network.core.IDnsQuery;
import com.selberix.android.videorecsdk.network.core.MagaConfig;
import com.selberix.android.videorecsdk.network.core.adapter.NGDns;
import com.selberix.android.videorecsdk.network.core.adapter.NGRetrofit;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.service.IMagaService;
import com.selberix.android.videorecsdk.network.core.http.Call;
import com.selberix.android.videorecsdk.network.core.http.OkHttpClient;
import com.selberix.android.videorecsdk.network.core.notify.MASOGatewaySpeedNotify;
import com.selberix.android.videorecsdk.network.core.notify.MASONotify;
import com.selberix.android.videorecsdk.network.core.util.MagaSDKThreadPoolExecutorFactory;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

public class MagaService implements IMagaService {

    private Context context;
    private Handler mainThreadHandler;

    private MagaConfig magaConfig;
    private NGRetrofit retrofit;
    private IDnsQuery dnsQuery;

    @Override
    public NGRetrofit getServiceRetrofit() {
        return retrofit;
    }

    @Override
    public Handler getServiceHandler() {
        return mainThreadHandler;
    }

    public MagaService(Context context, MagaConfig magaConfig) {
        this.context = context;
        this.magaConfig = magaConfig;
        // Kept for onDnsQuery; createCallFactory reads the query from the config again.
        this.dnsQuery = magaConfig.getDnsQuery();
        //初始化retrofit
        retrofit = new NGRetrofit.NGBuilder()
                .baseUrl(magaConfig.getInitConfig().protocolEnum.getProtocol()+MASONotify.getInstance().getHost())
                .callbackExecutor(MagaSDKThreadPoolExecutorFactory.getCallbackExecutorServices()[0])
                .callFactory(createCallFactory())
                .build();
        // The cache DAO is attached after build, to the finished client.
        retrofit.addCacheDao(magaConfig.getCacheDao());

        // The handler posts to the main thread, whichever thread builds this service.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public MagaService(Context context, MagaConfig magaConfig, Executor callBackExecutor) {
        this.context = context;
        this.magaConfig = magaConfig;
        this.dnsQuery = magaConfig.getDnsQuery();
        //初始化retrofit
        retrofit = new NGRetrofit.NGBuilder()
                .baseUrl(magaConfig.getInitConfig().protocolEnum.getProtocol()+MASONotify.getInstance().getHost())
                .callbackExecutor(callBackExecutor)
                .callFactory(createCallFactory())
                .build();
        retrofit.addCacheDao(magaConfig.getCacheDao());

        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public Call.Factory createCallFactory() {
        // Each call returns a new client. A custom DNS is installed only when the config has a DNS
        // policy with DNS enabled; otherwise the client keeps its default resolver.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //控制开关开启
        if (magaConfig.getDnsPolicy() != null && magaConfig.getDnsPolicy().isEnableDns()) {
            // The ThreadLocal calls getDnsQuery separately on each thread's first use.
            NGDns dns = new NGDns(new ThreadLocal<IDnsQuery>() {
                @Override
                protected IDnsQuery initialValue() {
                    return magaConfig.getDnsQuery();
                }
            }, magaConfig.getDnsPolicy());
            builder.dns(dns);
        }
        return builder.build();
    }

    @Override
    public String getVid(String gate) {
        // Returns null for a gate with no recorded vid.
        return MagaManager.INSTANCE.gatewayVidMap.get(gate);
    }

    @Override
    public void onDmPramatersChanged(final HashMap<String,String> appConfigParams) {
        // A vid is set up here only when none exists yet and at least one gateway is known; this
        // path passes false, where refreshVid passes true.
        if(TextUtils.isEmpty(MagaManager.INSTANCE.gatewayVid) && MagaManager.INSTANCE.gatewayList.size() > 0) {
            //异步线程执行
            MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MagaManager.INSTANCE.initVid(false);
                }
            });
        }
        // The change check is read on the caller's thread before the task is queued, so the task
        // uses the value from the moment of the call.
        final boolean isDmParamsChanged = MagaManager.INSTANCE.isMagaConfigChanged();
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MagaManager.INSTANCE.initGateway(isDmParamsChanged);
                // 获取初始配置，并排序
                MASOGatewaySpeedNotify.getInstance().initGatewaySpeed();

                // Speeds are initialised first, then the hosts are tested and sorted, all on the
                // same worker thread.
                MASOGatewaySpeedNotify.getInstance().testGatewayHostSpeedAndSort();
            }
        });
    }

    @Override
    public void refreshVid(final String gate) {
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Sorting finishes before the vid refresh starts, since both run in order inside
                // this one task.
                MASOGatewaySpeedNotify.getInstance().testGatewayHostSpeedAndSort();
                // A null or empty gate refreshes the vid without a gate; otherwise only the given
                // gate is refreshed.
                if (!TextUtils.isEmpty(gate)) {
                    MagaManager.INSTANCE.initVid(gate, true);
                } else {
                    MagaManager.INSTANCE.initVid(true);
                }
            }
        });
    }

    @Override
    public void onDnsQuery(final List<String> hosts) {
        // Without a DNS query from the config, the host list is dropped.
        if (null != dnsQuery) {
            MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    dnsQuery.setPreResolveHosts(hosts);
                }
            });
        }
    }
}
