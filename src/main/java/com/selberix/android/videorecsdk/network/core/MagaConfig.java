/*
 * Holds the runtime settings the network SDK needs after setup: signing or wireless-guard keys
 * with their coder, DNS policy and query, cache DAO, thread pool, statistics config, unet engine
 * paths and the InitConfig. Instances come from MagaConfig.Builder: its setters record values,
 * build() creates the object, and fillData copies and validates them, throwing InitException when
 * the key settings are incomplete. Apart from the three public key fields, values are read back
 * only through getters.
 */
package com.selberix.android.videorecsdk.network.core;

import android.content.Context;

import com.selberix.android.videorecsdk.network.core.base.wrapper.IMagaStatHelper;
import com.selberix.android.videorecsdk.network.core.http.Dns;
import com.selberix.android.videorecsdk.network.core.network.datadroid.cache.IApiCacheDao;
import com.selberix.android.videorecsdk.network.core.notify.WirelessGuardNotify;
import com.selberix.android.videorecsdk.network.core.security.ISecurityWSCoder;
import com.selberix.android.videorecsdk.network.core.statistics.MagaStatisticConfig;
import com.selberix.android.videorecsdk.network.core.util.StringUtils;

import java.util.concurrent.ThreadPoolExecutor;

@SuppressWarnings("unused")
public class MagaConfig {

    public String mAppWsgKey;
    public String mAppSignKey;
    public String mAppSignValue;
    private Dns mDns;
    private DnsPolicy mDnsPolicy;
    private IDnsQuery mDnsQuery;
    private IMagaStatHelper mMagaLogHelper;

    private MagaStatisticConfig magaStatisticConfig;

    public MagaStatisticConfig getMagaStatisticConfig() {
        return magaStatisticConfig;
    }

    private Context app;

    private ISecurityWSCoder mSecurityWsCoder;
    private IApiCacheDao mCacheDao;
    private ThreadPoolExecutor mThreadPoolExecutor;

    private String unetCachePath;
    private String unetLibsPath;

    private String mDnsIdentify;
    private InitConfig mInitConfig;

    public String getUnetCachePath() {
        return unetCachePath;
    }

    public String getUnetLibsPath() {
        return unetLibsPath;
    }

    public Context getApp() {
        return app;
    }

    public IApiCacheDao getCacheDao() {
        return mCacheDao;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mThreadPoolExecutor;
    }

    public ISecurityWSCoder getSecurityWsCoder() {
        return mSecurityWsCoder;
    }

    public IMagaStatHelper getMagaLogHelper() {
        return mMagaLogHelper;
    }

    public InitConfig getInitConfig() {
        return mInitConfig;
    }

    public DnsPolicy getDnsPolicy() {
        return mDnsPolicy;
    }

    public String getDnsIdentify() {
        return mDnsIdentify;
    }

    public Dns getDns() {
        return mDns;
    }

    public IDnsQuery getDnsQuery() {
        return mDnsQuery;
    }

    /**
     * The self-referencing type T lets Builder subclasses chain their own setters after inherited
     * ones; each setter returns this with an unchecked cast to T.
     */
    public static class Builder<T extends Builder> {
        private Context app;
        private ISecurityWSCoder mSecurityWsCoder;
        private String mAppWsgKey;
        private String mAppSignKey;
        private String mAppSignValue;
        private IApiCacheDao mApiCacheDao;
        private IMagaStatHelper mMagaLogHelper;
        private ThreadPoolExecutor mThreadPoolExecutor;
        private String mUnetCachePath;
        private String mUnetLibsPath;
        private InitConfig mInitConfig;
        public MagaStatisticConfig magaStatisticConfig;
        private DnsPolicy mDnsPolicy;
        private IDnsQuery mDnsQuery;

        /**
         * Also takes the Android context from initConfig, so a null argument throws
         * NullPointerException here.
         */
        public T setInitConfig(InitConfig initConfig) {
            this.app = initConfig.context;
            this.mInitConfig = initConfig;
            return (T) this;
        }

        /**
         * 设置无线保镖
         *
         * @param wProductKey
         * @param securityWsCoder
         */
        public T setWirelessGuardKey(String wProductKey, ISecurityWSCoder securityWsCoder) {
            // A non-empty product key needs a non-null coder, which fillData checks; a coder on
            // its own also marks wireless guard as initialized there.
            mAppWsgKey = wProductKey;
            mSecurityWsCoder = securityWsCoder;
            return (T) this;
        }

        /**
         * Either this or setWirelessGuardKey must supply a non-empty key before build().
         */
        public T setSignKey(String sign_key, String sign_value) {
            mAppSignKey = sign_key;
            mAppSignValue = sign_value;
            return (T) this;
        }

        /**
         * Leaves in place any query set earlier by the two-argument overload.
         */
        public T setDnsPolicy(DnsPolicy dnsPolicy) {
            mDnsPolicy = dnsPolicy;
            return (T) this;
        }

        public T setDnsPolicy(DnsPolicy dnsPolicy, IDnsQuery dnsQuery) {
            mDnsQuery = dnsQuery;
            mDnsPolicy = dnsPolicy;
            return (T) this;
        }

        /**
         * 设置unet 引擎相关参数
         *
         * @param cachePath unet引擎缓存路径
         * @param libsPath  unet引擎so 库路径
         */
        public T setUnetConfig(String cachePath, String libsPath) {
            mUnetCachePath = cachePath;
            mUnetLibsPath = libsPath;
            return (T) this;
        }

        /**
         * 设置api缓存类
         */
        public T setApiCacheDao(IApiCacheDao cacheDao) {
            mApiCacheDao = cacheDao;
            return (T) this;
        }


        public T setLogHelper(IMagaStatHelper magaLogHelper) {
            mMagaLogHelper = magaLogHelper;
            return (T) this;
        }

        public T setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
            this.mThreadPoolExecutor = threadPoolExecutor;
            return (T) this;
        }

        public T setMagaStatisticConfig(MagaStatisticConfig magaStatisticConfig) {
            this.magaStatisticConfig = magaStatisticConfig;
            return (T) this;
        }


        /**
         * Fields are copied onto config before validation; when a check fails, the exception
         * leaves build() without returning the partly filled config.
         */
        protected void fillData(MagaConfig config) throws InitException {
            config.app = app;
            config.mSecurityWsCoder = this.mSecurityWsCoder;
            config.mAppWsgKey = this.mAppWsgKey;
            config.mAppSignKey = mAppSignKey;
            config.mAppSignValue = mAppSignValue;
            // Example: an empty wsg key with a sign key set passes; both empty fails here; a wsg
            // key with a null coder fails at the next check.
            if (StringUtils.isEmpty(mAppWsgKey) && StringUtils.isEmpty(mAppSignKey)) {
                throw new InitException("MagaWrapper:Init::MagaConfig ==> setWirelessGuardKey or setSignKey first!");
            }
            if (!StringUtils.isEmpty(mAppWsgKey) && mSecurityWsCoder == null) {
                throw new InitException("MagaWrapper:Init::MagaConfig ==> setWirelessGuardKey with SecurityWsCoder first!");
            }
            // Sets a process-wide flag through the WirelessGuardNotify singleton as soon as a
            // build runs with a coder, whether or not the resulting config is used later.
            if (mSecurityWsCoder != null) {
                WirelessGuardNotify.getInstance().setWSGInitSuc(true);
            }
            if (mApiCacheDao != null) {
                config.mCacheDao = mApiCacheDao;
            }
            if (mMagaLogHelper != null) {
                config.mMagaLogHelper = this.mMagaLogHelper;
            }

            config.mInitConfig = this.mInitConfig;
            config.mThreadPoolExecutor = this.mThreadPoolExecutor;

            config.unetCachePath = mUnetCachePath;
            config.unetLibsPath = mUnetLibsPath;

            // The default policy created here, with the cache on and system priority, is stored
            // back in the Builder, so later builds from the same Builder share that DnsPolicy
            // instance.
            if (mDnsPolicy == null) {
                mDnsPolicy = new DnsPolicy(true, DnsPolicy.SYSTEM_PRIORITY);
                config.mDnsPolicy = mDnsPolicy;
            } else {
                config.mDnsPolicy = mDnsPolicy;
            }
            // The query can stay null even when a policy is set, if the one-argument setDnsPolicy
            // was used.
            config.mDnsQuery = mDnsQuery;
            config.magaStatisticConfig = magaStatisticConfig;

        }

        /**
         * This T is the method's own type parameter, separate from the Builder's; the object is
         * always created as a plain MagaConfig, whatever type the caller names.
         */
        public <T extends MagaConfig> T build() throws InitException {
            T config = (T) new MagaConfig();
            fillData(config);

            return config;
        }
    }
}
