/*
 * Collects app identity, build environment, device facts and extra request properties into one
 * object that only its Builder can create. build() reads device fields from android.os.Build and
 * PhoneInfo, while buildWithNoDefault() copies only what the Builder holds. getMagaDomain()
 * resolves the gateway host list, preferring an explicit default domain over the per-environment
 * table in MagaDomain. Two concurrent maps hold SDK properties and global headers;
 * getMagaExtProperties() adds entries from the assets file magasdk.property on its first call and
 * returns a merged copy.
 */
package com.selberix.android.videorecsdk.network.core;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.network.core.log.MagaSdkLog;
import com.selberix.android.videorecsdk.network.core.util.PhoneInfo;
import com.selberix.android.videorecsdk.network.core.util.StringUtils;
import com.selberix.android.videorecsdk.network.core.xstate.ProtocolEnum;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public class InitConfig {

    private static final String TAG = "magasdk.MagaConfig";

    public Context context;
    public String appName;

    public String version;
    public int versionCode;

    public String buildId;
    public boolean isDebug;
    public ProtocolEnum protocolEnum;
    public EnvModeEnum envMode;

    public String channelId;
    public String gateWayConfig;

    public String apiLevel;              //Android系统版本号,21
    public String brand;                 // HUAEI, Xiaomi, Samsung
    public String model;                 // 模组名字
    public String uuid;                 //手机标示(手机的UUID)
    public String phoneBaseInfo;         //手机信息
    public String width;                 //手机宽 720    屏幕宽度
    public String height;                //手机高 1280
    public String screen;                //屏幕尺寸

    public String dnsParams;

    public String fr;        //系统版本
    public String mac;
    public String initTime;
    public String utdid;
    public String imei;
    public String imsi;
    private String defaultDomain;


    /**
     * ConcurrentHashMap lets several threads register at once, but it rejects null values, so
     * registering a null value throws NullPointerException.
     */
    public final Map<String, String> magaProperties = new ConcurrentHashMap<>();
    public final Map<String, String> magaGlobalHeaders = new ConcurrentHashMap<>();
    /**
     * Set by the first getMagaExtProperties call whether or not the asset load then succeeds, so
     * the file is read at most once per instance.
     */
    protected AtomicBoolean loadPropertyFlag = new AtomicBoolean(false);
    //获取MagaSDK 域名
    protected final MagaDomain magaDomain = new MagaDomain();





    /**
     * Private so instances come only from Builder.build() or Builder.buildWithNoDefault().
     */
    private InitConfig() {

    }

    /**
     * A non-empty defaultDomain wins and becomes a one-element list; otherwise the hosts for
     * envMode come from magaDomain, split on commas. A new list is built on every call, so callers
     * may change it. A null envMode, possible only through setEnvMode(null), makes the switch in
     * getDomain throw NullPointerException.
     */
    public List<String> getMagaDomain() {

        List<String> domain;
        if (TextUtils.isEmpty(defaultDomain)) {
            domain = this.magaDomain.getDomain(envMode);
        } else {
            domain = new ArrayList<>();
            domain.add(defaultDomain);
        }
        return domain;

    }

    /**
     * Per-environment gateway hosts, one string per slot; the FOR_ constants equal the array slots
     * that getDomain and updateDomain use. Each InitConfig owns its own instance, so an update
     * does not reach other configs.
     */
    public static class MagaDomain {
        public static final int FOR_ONLINE = 0X00;
        public static final int FOR_TEST = 0X01;
        public static final int FOR_DEV = 0X02;
        final String[] defaultDomains = new String[3];

        MagaDomain() {
            defaultDomains[0] = "gateway.example";
            defaultDomains[1] = "gateway-test.example";
            defaultDomains[2] = "gateway-dev.example";
        }

        /**
         * Picks the slot for pattern and splits it on commas, so a slot holding
         * "a.example,b.example" yields two hosts in that order. String.split drops trailing empty
         * strings, so "a.example," yields just one host.
         */
        public List<String> getDomain(EnvModeEnum pattern) {
            String domain;
            List<String> domains = new ArrayList<>();
            switch (pattern) {
                case ONLINE:
                    domain = defaultDomains[0];
                    break;
                case TEST:
                    domain = defaultDomains[1];
                    break;
                case DEV:
                    domain = defaultDomains[2];
                    break;
                default:
                    domain = defaultDomains[0];
                    break;
            }
            String[] splits = domain.split(",");
            for (String dom : splits) {
                domains.add(dom);
            }
            return domains;
        }


        /**
         * Replaces the whole slot, so several hosts must be passed as one comma-separated string;
         * a null domain makes the next getDomain for that environment throw NullPointerException
         * at split.
         */
        public void updateDomain(EnvModeEnum pattern, String domain) {
            switch (pattern) {
                case ONLINE:
                    defaultDomains[0] = domain;
                    break;
                case TEST:
                    defaultDomains[1] = domain;
                    break;
                case DEV:
                    defaultDomains[2] = domain;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Blank keys are dropped silently and an existing key is overwritten. The asset file fills
     * this same map, so a key registered after the first getMagaExtProperties call replaces the
     * file's value, while one registered before it is overwritten by the file.
     */
    public void registerMagaSdkProperty(String key, String value) {
        if (StringUtils.isNotBlank(key)) {
            magaProperties.put(key, value);
        }
    }

    /**
     * These entries are merged over the SDK properties in getMagaExtProperties, so on a shared key
     * the global value wins.
     */
    public void registerMagaGlobalProperty(String key, String value) {
        if (StringUtils.isNotBlank(key)) {
            magaGlobalHeaders.put(key, value);
        }
    }

    public void clearMagaGlobalProperty() {
        magaGlobalHeaders.clear();
    }

    /**
     * Also drops entries loaded from magasdk.property, and because loadPropertyFlag stays set they
     * are not loaded again.
     */
    public void clearMagaSdkProperty() {
        magaProperties.clear();
    }

    /**
     * Returns a fresh HashMap on each call, so changes made to the result do not reach the config.
     */
    public Map<String, String> getMagaExtProperties() {
        // compareAndSet lets exactly one caller attempt the load even under concurrent calls; the
        // others go straight to the merge without waiting for it.
        if (loadPropertyFlag.compareAndSet(false, true)) {
            try {
                // A missing file, or a null context, lands in the outer catch and is only logged;
                // the flag stays set, so there is no retry.
                InputStream inputStream = context.getAssets().open("magasdk.property");
                Properties prop = new Properties();
                prop.load(inputStream);
                if (!prop.isEmpty()) {
                    Iterator<Map.Entry<Object, Object>> iterator = prop.entrySet().iterator();
                    while (iterator.hasNext()) {
                        // A failure on one entry is logged and skipped, so the remaining entries
                        // still load.
                        try {
                            Map.Entry<Object, Object> entry = iterator.next();
                            Object key = entry.getKey();
                            Object value = entry.getValue();
                            if (key != null && value != null) {
                                magaProperties.put(key.toString(), value.toString());
                            } else {
                                MagaSdkLog.e(TAG, "invalid magasdk property,key=" + key + ",value=" + value);
                            }
                        } catch (Exception e) {
                            MagaSdkLog.e(TAG, "load magasdk.property in android assets directory error.", e);
                        }
                    }
                }
                if (MagaSdkLog.isLogEnable(MagaSdkLog.LogEnable.InfoEnable))
                    MagaSdkLog.i(TAG, " load magasdk.property file in android assets directory succeed");
            } catch (Exception e) {
                MagaSdkLog.e(TAG, "load magasdk.property in android assets directory failed!");
            }
        }
        // Merge order is SDK properties first, then global headers: with magaProperties {a=1} and
        // magaGlobalHeaders {a=2} the result holds a=2.
        Map<String, String> ret = new HashMap<>();
        ret.putAll(this.magaProperties);
        if (!this.magaGlobalHeaders.isEmpty()) {
            ret.putAll(this.magaGlobalHeaders);
        }
        return ret;
    }

    /**
     * Starts with protocol HTTP and environment ONLINE; every other field stays null, false or
     * zero until set.
     */
    public static class Builder {
        private Context context;
        private String appName;
        private String version;
        private int versionCode;
        private String buildId;
        private boolean isDebug;
        private ProtocolEnum protocolEnum = ProtocolEnum.HTTP;
        private EnvModeEnum envMode = EnvModeEnum.ONLINE;
        private String channelId;
        private String gateWayConfig;
        private String apiLevel;                //Android API
        private String brand;                   //HUAWEI,MI,SAMSUMG
        private String model;                   //手机型号
        private String uuid;                     //手机标示(手机的UUID)
        private String width;                     //手机宽 720    屏幕宽度
        private String height;                     //手机高 1280
        private String screen;                     //屏幕尺寸
        private String dnsParams;               //配置的DNS
        private String fr;                      //系统版本
        private String mac;
        private String initTime;
        private String phoneBaseInfo;
        private String utdid;
        private String imei;
        private String imsi;
        private String defaultDomain;


        public Builder(Context c) {
            this.context = c;
        }

        public Builder setAppVersion(String versionName, int versionCode) {
            this.version = versionName;
            this.versionCode = versionCode;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setBuildId(String buildId) {
            this.buildId = buildId;
            return this;
        }

        public Builder setUUID(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setUtdId(String utdId) {
            this.utdid = utdId;
            return this;
        }

        public Builder setDebugAble(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setGatewayConfig(String gatewayConfig) {
            this.gateWayConfig = gatewayConfig;
            return this;
        }

        public Builder setEnvMode(EnvModeEnum mode) {
            this.envMode = mode;
            return this;
        }

        public Builder setDefaultDomain(String domain) {
            this.defaultDomain = domain;
            return this;
        }


        public Builder setProtocolEnum(ProtocolEnum protocolEnum) {
            this.protocolEnum = protocolEnum;
            return this;
        }

        /**
         * 设置客户端appName
         * @param appName
         */
        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Copies the Builder's fields unchanged; apiLevel, brand, model, width, height, screen,
         * fr, mac, initTime, imei and imsi have no setter here, so they come out null.
         */
        public InitConfig buildWithNoDefault() {
            InitConfig init = new InitConfig();
            init.context = context;
            init.appName = appName;
            init.version = version;
            init.versionCode = versionCode;
            init.buildId = buildId;
            init.isDebug = isDebug;
            init.protocolEnum = protocolEnum;
            init.envMode = envMode;
            init.channelId = channelId;
            init.gateWayConfig = gateWayConfig;


            init.apiLevel = apiLevel;
            init.brand = brand;
            init.model = model;
            init.uuid = uuid;
            init.width = width;
            init.height = height;
            init.screen = screen;
            init.fr = fr;
            init.mac = mac;
            init.initTime = initTime;
            init.defaultDomain = defaultDomain;
            init.utdid = utdid;
            init.imei = imei;
            init.imsi = imsi;
            return init;
        }

        /**
         * Same copies as buildWithNoDefault, but device fields are filled here: API level, brand,
         * model and release from android.os.Build, and base info, screen size, MAC, IMEI and IMSI
         * from PhoneInfo using the Builder's context.
         */
        public InitConfig build() {

            InitConfig init = new InitConfig();
            init.context = context;
            init.appName = appName;
            init.version = version;
            init.versionCode = versionCode;
            init.buildId = buildId;
            init.isDebug = isDebug;
            init.protocolEnum = protocolEnum;
            init.envMode = envMode;
            init.channelId = channelId;
            init.gateWayConfig = gateWayConfig;

            init.apiLevel = String.valueOf(android.os.Build.VERSION.SDK_INT);
            init.brand = Build.BRAND;
            init.model = Build.MODEL;
            init.uuid = uuid;

            init.phoneBaseInfo = PhoneInfo.getPhoneBaseInfo(context);

            //屏幕尺寸
            Point point = PhoneInfo.getScreenProperties(context);
            // Screen size is stored as decimal strings, so a Point of (720, 1280) gives width
            // "720" and height "1280"; screen is always set to an empty string.
            init.width = String.valueOf(point.x);
            init.height = String.valueOf(point.y);
            init.screen = "";
            init.fr = android.os.Build.VERSION.RELEASE;

            init.mac = PhoneInfo.getLocalMacAddress(context);
            // Records the time of this build call in epoch milliseconds.
            init.initTime = String.valueOf(System.currentTimeMillis());
            init.defaultDomain = defaultDomain;
            init.utdid = this.utdid;
            // A non-empty Builder value is kept, otherwise PhoneInfo is asked; since no setter
            // here fills imei or imsi, the PhoneInfo path is the one taken.
            if (StringUtils.isEmpty(imei)) {
                init.imei = PhoneInfo.getImei(context);
            } else {
                init.imei = this.imei;
            }
            if (StringUtils.isEmpty(imsi)) {
                init.imsi = PhoneInfo.getImsi(context);
            } else {
                init.imsi = this.imsi;
            }
            return init;
        }
    }
}
