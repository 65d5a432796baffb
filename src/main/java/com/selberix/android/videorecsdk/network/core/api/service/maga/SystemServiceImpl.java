/*
 * Enum singleton that builds the bodies of the two system calls and hands them to one
 * SystemService proxy, which is created from NGService's retrofit when the enum initializes.
 * getConfig sends an empty request, while connect fills the client part of its request from an
 * InitConfig and from MagaManager's device parameters.
 */
package com.selberix.android.videorecsdk.network.core.api.service.maga;

import com.selberix.android.videorecsdk.network.core.InitConfig;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.ConnectExRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.ConnectRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.ConnectResponse;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.GetConfigRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.GetConfigResponse;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

public enum SystemServiceImpl {
    INSTANCE;

    private SystemService delegate = NGService.INSTANCE.retrofit.create(SystemService.class);

    public NGCall<GetConfigResponse> getConfig() {
        return (NGCall<GetConfigResponse>) delegate.getConfig(new GetConfigRequest());
    }

    /**
     * Asks the gateway for a vid, sending the device facts of initConfig as the client.
     */
    public NGCall<ConnectResponse> connect(String gateway, InitConfig initConfig) {
        ConnectExRequest req = new ConnectExRequest();
        req.gateway = gateway;
        // Fields are set in place on the client object that the new request already holds, so that
        // object must exist after construction.
        ConnectRequest.Client client = req.request.data.client;
        client.deviceId = initConfig.utdid;
        client.deviceIdType = "utdid";
        client.ex.os = "android";
        client.ex.ver = initConfig.version;
        client.ex.uuid = initConfig.uuid;
        client.ex.ch = initConfig.channelId;
        client.ex.imei = initConfig.imei;
        client.ex.build = initConfig.buildId;
        // Extra keys are put after the fixed fields, and initConfig's extension properties go in
        // after the DM parameters, so for a key present in both the extension value is the one
        // kept.
        client.ex.putAll(MagaManager.INSTANCE.getDMParameters());
        client.ex.putAll(initConfig.getMagaExtProperties());
        return (NGCall<ConnectResponse>) delegate.connect(req);
    }
}
