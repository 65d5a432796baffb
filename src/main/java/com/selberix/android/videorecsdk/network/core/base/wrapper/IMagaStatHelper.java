package com.selberix.android.videorecsdk.network.core.base.wrapper;

import java.util.HashMap;

/**
 * Receives the stat events of the gateway client (MagaManager.log).
 */
public interface IMagaStatHelper {
    void statEv(String category, String name, HashMap<String, String> args);
}
