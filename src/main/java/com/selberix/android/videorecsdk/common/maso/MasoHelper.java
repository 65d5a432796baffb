/*
 * Holds the process-wide setup for the middle-platform network SDK. initMasoSdk copies the
 * caller's identity values into static fields and builds an InitConfig whose environment mode and
 * protocol follow the env name. It wraps that in a MagaConfig with a stat logger and the global
 * thread pool, then initializes MagaWrapper and registers the service made by the current factory.
 * sReady turns true only when that whole sequence completes without throwing; isReady and
 * getEnvironmentConfig read the shared static state afterwards. A factory set through
 * setMagaServiceFactory only takes effect if it is set before initMasoSdk runs.
 */
package com.selberix.android.videorecsdk.common.maso;

import android.content.Context;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.threadpool.NGThreadPoolFactory;
import com.selberix.android.videorecsdk.network.MagaService;
import com.selberix.android.videorecsdk.network.core.EnvModeEnum;
import com.selberix.android.videorecsdk.network.core.InitConfig;
import com.selberix.android.videorecsdk.network.core.MagaConfig;
import com.selberix.android.videorecsdk.network.core.MagaWrapper;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.service.IMagaService;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;
import com.selberix.android.videorecsdk.network.core.base.wrapper.IMagaStatHelper;
import com.selberix.android.videorecsdk.network.core.interceptor.Interceptor;
import com.selberix.android.videorecsdk.network.core.util.StringUtils;
import com.selberix.android.videorecsdk.network.core.xstate.ProtocolEnum;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * <pre>
 * group: AGS客户端中台
 * class: MasoHelper
 *
 * Description: 中台SDK初始检测
 *
 * </pre>
 */
public class MasoHelper {
    /**
     * 各种配置
     */
    public static String sAppId;
    public static String sUcId;
    public static String sGameId;
    public static String sSid;
    public static int sFrom;
    public static String sVersion;
    public static String sVersionCode;
    public static String sDeviceId;

    /**
     * Set from the config argument on each init call; it stays null until then, and also when init
     * is given null.
     */
    public static EnvConfig sEnvConfig = null;

    /**
     * 是否初始化过
     */
    public static boolean sReady = false;

    /**
     * Used once per init call at the registration step; a later swap does not touch a service that
     * is already registered.
     */
    private static MagaServiceFactory sMagaServiceFactory = new DefaultMagaServiceFactory();

    /**
     * 配置文件定义
     */
    private static final String DEFAULT_CONFIG_FILE = "maga_config" + File.separator + "default_maga_config.json";

    /**
     * 初始化中台SDK
     */
    public static boolean initMasoSdk(Context context, final int from, final String sid, final String appId,
                                      final String gameId, String channelId, final String ucid, final String deviceId,
                                      final String version, final int versionCode, boolean debug, final String envName, EnvConfig config) {
        L.i("maso >> initing...");

        sAppId = appId;
        sUcId = ucid;
        sGameId = gameId;
        sSid = sid;
        sFrom = from;
        sDeviceId = deviceId;
        sVersion = version;
        // Stored as text, e.g. versionCode 105 becomes "105", while the int itself still goes to
        // setAppVersion.
        sVersionCode = String.valueOf(versionCode);
        String gateways = "{\"gateways\":[\"unknow host\"]}";

        sEnvConfig = config;
        L.d("maso >> environment config: %s", config);

        // Both uid fields of the shared manager get the same ucid value.
        MagaManager.INSTANCE.uid = ucid;
        MagaManager.INSTANCE.plainUid = ucid;
        String channel = channelId;
        EnvModeEnum envMode = translateEnvNameToEnvMode(envName);
        // The environment decides the protocol: only ONLINE gets HTTPSECURE and TEST uses HTTP;
        // the default domain is the config host, or null when config is null.
        InitConfig initConfig = new InitConfig.Builder(context)
                .setAppName("videorecsdk")
                .setChannelId(channel)
                .setUUID(deviceId)
                .setUtdId(deviceId)
                .setBuildId(appId) // 游戏APPid
                .setAppVersion(version, versionCode)
                .setEnvMode(envMode) // env，测试环境为 EnvModeEnum.TEST，其余为 EnvModeEnum.ONLINE
                .setProtocolEnum(envMode == EnvModeEnum.ONLINE ? ProtocolEnum.HTTPSECURE : ProtocolEnum.HTTP) // 网络协议：线上用HTTPSECURE，否则用HTTP
                .setDebugAble(debug) // 调试开关，正式环境输入false
                .setGatewayConfig(gateways)// 网关配置
                .setDefaultDomain(config != null ? config.host : null) // 网关地址来自环境配置
                .build();
        try {
            // The global pool is cast to ThreadPoolExecutor; if it is some other executor type,
            // the cast throws and lands in the catch below.
            MagaConfig.Builder magaConfigBuilder = new MagaConfig.Builder()
                    .setInitConfig(initConfig)
                    .setLogHelper(createMasoLogHelper())
                    .setThreadPoolExecutor((ThreadPoolExecutor) NGThreadPoolFactory.getGlobalThreadPool());
            boolean hasWirelessGuard = false;
            L.i("maso >> wg: %s", hasWirelessGuard ? "enable" : "disable");
            // 设置WG signkey和signvalue
            magaConfigBuilder.setSignKey(config.signKey, config.signValue);
            // Built after the sign key pair from config is set on the previous line; a null config
            // makes that line throw, so init reports failure through the catch.
            MagaConfig magaConfig = magaConfigBuilder.build();
            // MagaWrapper must be initialized with the config before the service built from that
            // same config is registered on it.
            MagaWrapper.getInstance().init(context, magaConfig);
            MagaWrapper.getInstance().registerMagaService(sMagaServiceFactory.createMagaWrapper(context, magaConfig));
            // Reached only if every call above returned without throwing.
            sReady = true;
            L.i("maso >> init complete");
        } catch (Exception e) {
            L.e("maso >> Error on initing maso sdk.");
            L.e(e);
        }

        // Returns the shared flag, which this method never sets back to false.
        return sReady;
    }

    /**
     * Only the exact lowercase string "test" selects TEST; null, "Test" or "online" all map to
     * ONLINE.
     */
    private static EnvModeEnum translateEnvNameToEnvMode(String envName) {
        return "test".equals(envName) ? EnvModeEnum.TEST : EnvModeEnum.ONLINE;
    }

    public static void addInterceptor(Interceptor interceptor) {
        NGService.INSTANCE.addInterceptor(interceptor);
    }

    public static void setMagaServiceFactory(MagaServiceFactory factory) {
        // Passing null restores the default factory, which builds a MagaService.
        sMagaServiceFactory = factory == null ? new DefaultMagaServiceFactory() : factory;
    }

    private static IMagaStatHelper createMasoLogHelper() {
        // Each stat event is logged at debug level and forwarded as one AcLog record of type
        // ct_maso_sdk, with the event name added through addCt and args added as extra fields.
        return new IMagaStatHelper() {
            @Override
            public void statEv(String category, String name, HashMap<String, String> args) {
                L.d("maso >> stat category: %s, action: %s", category, name);
                AcLog.newAcLogBuilder("ct_maso_sdk")
                        .addCt(name)
                        .add(args)
                        .commit();
            }
        };
    }

    public static boolean isReady() {
        return sReady;
    }

    public static EnvConfig getEnvironmentConfig() {
        return ensureEnvironmentConfig();
    }

    /**
     * Returns the stored config as is, so callers get null before the first init.
     */
    private static EnvConfig ensureEnvironmentConfig() {
        return sEnvConfig;
    }

    // 中台Call实现工厂类
    public interface MagaServiceFactory {

        /**
         * Called once per initMasoSdk call with the same context and built MagaConfig that were
         * passed to MagaWrapper.init.
         */
        IMagaService createMagaWrapper(Context context, MagaConfig config);
    }

    private static class DefaultMagaServiceFactory implements MagaServiceFactory {

        @Override
        public IMagaService createMagaWrapper(Context context, MagaConfig config) {
            return new MagaService(context, config);
        }
    }

    /**
     * Describes one target environment: host becomes the default domain, and signKey with
     * signValue become the signing pair set on the MagaConfig.
     */
    public static class EnvConfig {

        public String name;
        public String host;
        public String key;
        public String signKey;
        public String signValue;

        /**
         * True only when all five fields are non-empty; initMasoSdk does not call this itself.
         */
        public boolean isValid() {
            return !StringUtils.isEmpty(name)
                    && !StringUtils.isEmpty(host)
                    && !StringUtils.isEmpty(key)
                    && !StringUtils.isEmpty(signKey)
                    && !StringUtils.isEmpty(signValue);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass means a subclass instance is never equal to a plain EnvConfig.
            if (o == null || getClass() != o.getClass()) return false;

            EnvConfig envConfig = (EnvConfig) o;

            if (name != null ? !name.equals(envConfig.name) : envConfig.name != null) return false;
            if (host != null ? !host.equals(envConfig.host) : envConfig.host != null) return false;
            if (key != null ? !key.equals(envConfig.key) : envConfig.key != null) return false;
            if (signKey != null ? !signKey.equals(envConfig.signKey) : envConfig.signKey != null) return false;
            return signValue != null ? signValue.equals(envConfig.signValue) : envConfig.signValue == null;

        }

        @Override
        public int hashCode() {
            // Uses the same five fields as equals, folded with the multiplier 31 and 0 for a null
            // field, so equal configs hash alike.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (host != null ? host.hashCode() : 0);
            result = 31 * result + (key != null ? key.hashCode() : 0);
            result = 31 * result + (signKey != null ? signKey.hashCode() : 0);
            result = 31 * result + (signValue != null ? signValue.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Prints only name and host, so the debug log in initMasoSdk shows no key or signing
            // values.
            return "EnvConfig{" +
                    "name='" + name + '\'' +
                    ", host='" + host + '\'' +
                    '}';
        }
    }
}
