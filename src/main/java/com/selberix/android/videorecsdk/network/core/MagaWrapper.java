/*
 * Process-wide entry point that hands a MagaConfig to MagaManager, initializes XState, and starts
 * the SDK engine once a service is registered. Callers must run init before registerMagaService.
 */
package com.selberix.android.videorecsdk.network.core;

import android.content.Context;

import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.service.IMagaService;
import com.selberix.android.videorecsdk.network.core.xstate.XState;
import com.selberix.android.videorecsdk.network.core.xstate.XStateDelegate;

import java.io.File;
import java.io.InputStream;

public final class MagaWrapper {

    private static final String DEFAULT_CONFIG_FILE = "maga_config" + File.separator + "default_maga_config.json";

    private static volatile MagaWrapper instance = null;
    private static volatile boolean hasInit = false;

    private MagaWrapper() {
    }

    /**
     * 入口初始化配置
     */
    public void init(Context context, MagaConfig config) {
        // Runs only on the first call; later calls, even with a different config, are ignored.
        if (!hasInit) {
            MagaManager.INSTANCE.initMagaConfig(config);
            XState.init(context);
            XStateDelegate.init(context);
            hasInit = true;
        }
    }

    /**
     * 注册MagaService
     */
    public void registerMagaService(IMagaService magaService) throws InitException {
        // Without a prior init this throws, and the exception carries an empty message.
        if (!hasInit) {
            throw new InitException("");
        }
        MagaManager.INSTANCE.setMagaService(magaService);
        //立即触发启动MagaSdk组件
        MagaManager.INSTANCE.initMagaSDKEngine();
    }

    /**
     * the lazy way.
     */
    public static MagaWrapper getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads.
        if (instance == null) {
            synchronized (MagaWrapper.class) {
                if (instance == null) {
                    instance = new MagaWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the assets file maga_config/default_maga_config.json in one pass, sizing the buffer
     * from available(), decodes it with the platform default charset, and returns null on any
     * failure.
     */
    private static String getAssetsValues(Context context) {
        try {
            InputStream is = context.getAssets().open(DEFAULT_CONFIG_FILE);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            if (buffer != null) {
                return new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
