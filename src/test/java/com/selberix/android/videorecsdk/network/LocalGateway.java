package com.selberix.android.videorecsdk.network;

import static org.junit.Assert.assertTrue;

import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.stubserver.ContentServer;

import org.robolectric.RuntimeEnvironment;

/** The host's start brings up the gateway before any page opens; in tests it points at the local content server. */
public final class LocalGateway {
    private LocalGateway() {
    }

    public static void connect() {
        if (!MasoHelper.isReady()) {
            MasoHelper.EnvConfig env = new MasoHelper.EnvConfig();
            env.name = env.key = "local";
            env.host = ContentServer.get().host();
            env.signKey = ContentServer.SIGN_KEY;
            env.signValue = ContentServer.SIGN_VALUE;
            assertTrue(MasoHelper.initMasoSdk(RuntimeEnvironment.getApplication(), 1, "sid", "app", "1", "ch",
                    "1001", "device-1", "1.0", 1, true, "test", env));
        }
    }
}
