/*
 * Holds the SDK's shared gateway state in a single enum instance. initMagaConfig reads a
 * MagaConfig, picks the signing keys and algorithm, restores cached vids and gateway config, and
 * seeds the host list. initMagaSDKEngine then needs a registered IMagaService and installs a
 * response interceptor. Gateway config comes from initGatewayConfig or from callers, and
 * parseMagaGetConfig turns it into gateway ids, domain and URL maps, a priority-ordered host list
 * and per-backend gateway orders. initVid connects gateways to get vids, caches them in
 * KVCacheManager, and feeds them with key, algorithm and uid into request headers; most methods
 * read initConfig, so initMagaConfig must run first.
 */
package com.selberix.android.videorecsdk.network.core.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.network.core.InitConfig;
import com.selberix.android.videorecsdk.network.core.InitException;
import com.selberix.android.videorecsdk.network.core.MagaConfig;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGMagaHttpCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGStat;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.ConnectRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.ConnectResponse;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.GetConfigResponse;
import com.selberix.android.videorecsdk.network.core.api.service.maga.SystemServiceImpl;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;
import com.selberix.android.videorecsdk.network.core.base.service.IMagaService;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;
import com.selberix.android.videorecsdk.network.core.http.HttpUrl;
import com.selberix.android.videorecsdk.network.core.interceptor.Interceptor;
import com.selberix.android.videorecsdk.network.core.log.MagaSdkLog;
import com.selberix.android.videorecsdk.network.core.network.datadroid.cache.IApiCacheDao;
import com.selberix.android.videorecsdk.network.core.network.net.config.ResponseCode;
import com.selberix.android.videorecsdk.network.core.network.net.host.KVCacheManager;
import com.selberix.android.videorecsdk.network.core.notify.MASOGatewaySpeedNotify;
import com.selberix.android.videorecsdk.network.core.notify.MASONotify;
import com.selberix.android.videorecsdk.network.core.notify.WirelessGuardNotify;
import com.selberix.android.videorecsdk.network.core.security.ISecurityWSCoder;
import com.selberix.android.videorecsdk.network.core.security.MasoSecurityGuard;
import com.selberix.android.videorecsdk.network.core.statistics.MagaStatisticConfig;
import com.selberix.android.videorecsdk.network.core.statistics.StatisticsHelper;
import com.selberix.android.videorecsdk.network.core.util.MagaSDKThreadPoolExecutorFactory;
import com.selberix.android.videorecsdk.network.core.util.MagaUtils;
import com.selberix.android.videorecsdk.network.core.util.StringUtils;
import com.selberix.android.videorecsdk.network.core.xstate.XState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public enum MagaManager {
    INSTANCE;
    public static final String TAG = "MagaManager";
    /**
     * Overwritten from initConfig.isDebug by initMagaConfig, so the default only holds before
     * configuration.
     */
    public boolean DEBUG = true;
    public String userAgent="maso-sdk-1.0.0";
    public String agent="app";
    /**
     * "1" when an ISecurityWSCoder was supplied, "2" otherwise, as set by iniWSGInitNotify; it
     * decides whether updateUid encrypts the uid and which key getWebViewXMgHeaders sends.
     */
    public String alg="2";
    /**
     * appkey and appSignKey always receive the same value in initMagaConfig, so the x-mg-appkey
     * header carries that key under either algorithm.
     */
    public String appkey;
    public String appSignKey;
    public String appSignValue;
    /**
     * uid is what goes into x-mg-uid and is the encrypted form when alg is "1"; plainUid keeps the
     * decimal ucid; both are emptied when updateUid gets 0.
     */
    public String uid="";
    public String plainUid="";
    public String ast="";
    public String schema = "http";
    /**
     * Most recently obtained vid from any gateway, also cached under "maso_vid"; empty means no
     * connect has succeeded and nothing was cached, which makes the WebView headers carry the full
     * client info.
     */
    public String gatewayVid = "";
    /**
     * Gateway ids of the last parsed config in config order without duplicates; it is cleared on
     * every parse, unlike gatewayDomains and domainGwIdMap, which only grow.
     */
    public List<String> gatewayList = new CopyOnWriteArrayList<>();
    public List<String> gatewayDomains = new CopyOnWriteArrayList<>();
    public ConcurrentHashMap<String,String> domainGwIdMap = new ConcurrentHashMap<>();
    /**
     * Gateway domains in priority order; a domain's index is its priority when backend gateway
     * lists are sorted. It is seeded from initConfig.getMagaDomain() when no config filled it.
     */
    public List<String> fastHostList = new CopyOnWriteArrayList<>();
    /**
     * Maps a gateway id to the HttpUrl built from its domain and the current schema; entries are
     * replaced on re-parse and never removed here.
     */
    public ConcurrentMap<String, HttpUrl> gatewayHttpUrlMap = new ConcurrentHashMap<>();
    /**
     * Maps a backend id to its gateways sorted fastest first, rebuilt for every backend present in
     * a parsed config.
     */
    public ConcurrentMap<String, List<BizGateWays>> bizGatewayMap = new ConcurrentHashMap<>();;
    /**
     * Gateway id to vid; an empty or missing entry is what makes a non-forced initVid reconnect
     * that gateway.
     */
    public ConcurrentMap<String,String> gatewayVidMap = new ConcurrentHashMap<>();
    public IMagaService  magaService;
    public IApiCacheDao mCacheDao;
    public Context mContext;
    private InitConfig initConfig;
    private MagaConfig magaConfig;
    /**
     * Set by checkConfigChangeStatus when the hashed device info differs from the cached hash;
     * initGateway then forces a reconnect of every gateway and clears it.
     */
    private boolean mForceConnectGateway;


    public InitConfig getInitConfig (){
        return initConfig;
    }
    public MagaConfig getMagaConfig (){
        return magaConfig;
    }
   /**
    * Must be called before initMagaSDKEngine, which throws without it; the service also receives
    * DNS host lists and answers getGatewayVid.
    */
   public void setMagaService(IMagaService service){
       magaService=service;
   }
/**
 * Adds to the same NGService interceptor chain that initMagaSDKEngine uses for its 451 and
 * backup-gateway handling.
 */
public void  addBizInterceptor(Interceptor bizInterceptor){
    NGService.INSTANCE.addInterceptor(bizInterceptor);
}
    @Deprecated
public void  resetGatewayStatus(String gateway){
    KVCacheManager cache=KVCacheManager.getInstance();
    cache.putKVString("maso_gateway_config_" + gateway, "");
    gatewayVidMap.put(gateway, "");
}
    /**
     * Needs initMagaConfig and setMagaService first; each missing step raises an InitException
     * before any statistics, DNS or interceptor setup happens.
     */
    public void initMagaSDKEngine() throws InitException {
        if(magaConfig==null){
            throw new InitException("MagaWrapper:Init::MagaConfig first!");
        }
        if(magaService==null){
            throw new InitException("MagaWrapper:getInstance:registerMagaService first!");
        }
        StatisticsHelper.netInit(MagaManager.INSTANCE.mContext);
        // Hands the current priority-ordered host list to the service for DNS resolution.
        magaService.onDnsQuery(fastHostList);
        // One interceptor per engine init; calling initMagaSDKEngine twice registers two, and both
        // would react to every response.
        NGService.INSTANCE.addInterceptor(new Interceptor() {
            @Override
            public void handleResult(NGRequest request, NGResponse response) {
                if(response!=null){
                    // Status 451 means the gateway wants a new vid, so only that gateway's vid is
                    // refreshed through the service.
                    if (response.code == 451) {
                        //request vid
                        String gateWay = response.gateWay;
                        MasoLogHelper.d("MasoWaLog", "451,connect to gateWay:" + gateWay);
                        magaService.refreshVid(gateWay);
                    }else if(response.code == 200&&response.isBackupGateWay){
                        MasoLogHelper.d("maso","maso resp:"+response.code+", "+response.message);
                        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                MagaManager.INSTANCE.resortGateWay();
                            }
                        });
                    }
                }
            }
        });
        // The DM parameters are built from initConfig, which initMagaConfig has set by this point.
        magaService.onDmPramatersChanged(getDMParameters());
    }

    /**
     * Returns "" when no service is registered; otherwise whatever the service reports for that
     * gateway.
     */
    public String getGatewayVid(String gateWay) {
        String vid= "";
        if(magaService!=null ){
            vid=  magaService.getVid(gateWay);
        }
        return vid;
    }

    /**
     * Pairs a gateway id with its priority index; lower values sort first.
     */
    public static  class  BizGateWays implements Comparable<BizGateWays>{
        public String gateway;
        private int speed;
        public BizGateWays(String gateway,int speed){
            this.gateway=gateway;
            this.speed=speed;
        }
        /**
         * Ascending by speed, so index 0 sorts before index 3; an unknown gateway's
         * Integer.MAX_VALUE puts it last, and the difference stays in range because indexes are
         * never negative.
         */
        public int compareTo(BizGateWays anotherInstance) {
            return this.speed - anotherInstance.speed;
        }
    }
    public void initMagaConfig(MagaConfig cfg) {
        initConfig = cfg.getInitConfig();
        DEBUG = initConfig.isDebug;
        this.magaConfig = cfg;
        mContext = cfg.getApp();
        // The WSG key wins whenever it is set or no sign key exists: WSG "k1" with sign "k2" gives
        // "k1", an empty WSG key with sign "k2" gives "k2", and both empty gives the empty WSG
        // value.
        if (!StringUtils.isEmpty(cfg.mAppWsgKey) || StringUtils.isEmpty(cfg.mAppSignKey)) {
            appkey = cfg.mAppWsgKey;
            appSignKey = cfg.mAppWsgKey;
        } else {
            appkey = cfg.mAppSignKey;
            appSignKey = cfg.mAppSignKey;
        }
        appSignValue = cfg.mAppSignValue;
        mCacheDao = cfg.getCacheDao();
        schema = initConfig.protocolEnum.getProtocol().replace("://", "");
        iniWSGInitNotify(cfg.getSecurityWsCoder());
        // Runs before any gateway config is parsed here, so per-gateway vids load only for ids
        // already in gatewayList; the global "maso_vid" loads regardless.
        initMasoCacheVid();
        // A config cached by an earlier run takes precedence over the one in initConfig; with
        // neither, nothing is parsed and fastHostList falls back to the configured domains.
        String defaultGatewayConfig = KVCacheManager.getInstance().getKVString("maso_gateway_config", "");
        if(TextUtils.isEmpty(defaultGatewayConfig)){
            defaultGatewayConfig=initConfig.gateWayConfig;
        }
        if (!TextUtils.isEmpty(defaultGatewayConfig)) {
            initMagaGatewayConfig(defaultGatewayConfig);
        }
        if (fastHostList.size() == 0) {
            fastHostList.addAll(initConfig.getMagaDomain());
        }
        // The copy gives MASONotify and the DNS pre-resolver a snapshot that later re-parses of
        // fastHostList do not change.
        List<String> tempHostList = new CopyOnWriteArrayList<>(fastHostList);
        // 网关域名列表托管
        // 默认初始化的网关域名优先级
        MASONotify.getInstance().initParams(tempHostList);
        // DNS 托管
        if (cfg.getDnsPolicy() != null && cfg.getDnsPolicy().isEnableDns() && cfg.getDnsQuery() != null) {
            cfg.getDnsQuery().setPreResolveHosts(tempHostList);
        }
        // 埋点SDK
        if (cfg.getMagaStatisticConfig() != null) {
            initStatistics(cfg.getMagaStatisticConfig());
        }
       // Must run after initConfig is set, since the hash is computed from its device fields.
       checkConfigChangeStatus();
    }

   /**
    * Fetches the config first and connects only if that fetch succeeded; with needConnectGateway
    * set, a changed device hash forces every gateway to reconnect, otherwise only those without a
    * vid connect.
    */
   public void initGateway(boolean needConnectGateway ){

       if (initGatewayConfig() == true ) {//获取的最新配置
           if(needConnectGateway){
               initVid(mForceConnectGateway);
               //can exec and config changed
               if (mForceConnectGateway) {
                   // Cleared only after a forced connect, so a failed config fetch keeps the flag
                   // for the next attempt.
                   setMagaConfigChanged(false);
               }
           }
       }
    }
    /**
     * Same as initGateway with a forced connect, but leaves mForceConnectGateway untouched.
     */
    public void forceConnectGateway(){
        if (initGatewayConfig() == true ){
            initVid(true);
        }
    }
    /**
     * return true  网关获取配置成功
     * false  网关获取配置失败
     * */
    public boolean initGatewayConfig() {
          //先去获取网关config数据
        NGStat.registerStat(new NGStat.IStatFunc() {
            @Override
            public void statMasoDns(int retryTimes, String key, String value, int size, int flag,int orderIndex) {
                MasoWalog.statMasoDns(retryTimes, key, value, size, flag,orderIndex);
            }
        });
        // Two attempts per known host, e.g. 3 hosts allow up to 6 requests; with a host count of 0
        // no request is made and the method returns false.
        int retryCount = MASONotify.getInstance().hostListCount * 2;
        GetConfigResponse configResponse = null;
        for (int i = 0; i < retryCount; i++) {
            NGCall<GetConfigResponse> call = SystemServiceImpl.INSTANCE.getConfig();
            if (null != call) {
                MasoLogHelper.d("MasoWaLog", "获取网关config");
                // Bypasses the response cache so every attempt hits the network.
                call.cacheControl(NGMagaHttpCall.CacheControl.FORCE_NET);
                call.cacheTime(0);
                configResponse = call.synExec();
                // Stops at the first response whose code is the SDK success code or HTTP 200;
                // after all attempts fail, the last response is still checked below.
                if(configResponse!=null&&(configResponse.code==ResponseCode.RESPONSE_CODE_SUCCESS||configResponse.code == 200)){
                    break;
                }
            }
        }
        boolean gatewayRes=false;
        // Succeeds only when gateways and backend mappings are both present; it parses with a
        // speed test so priorities reflect the current network.
        if (configResponse!=null&&configResponse.result != null&&configResponse.result.gateways!=null&&configResponse.result.gatewayOfBackend!=null) {
            parseMagaGetConfig(configResponse.result, true);
            gatewayRes = true;
            String magaGetConfig = JSON.toJSONString(configResponse.result);
            if(!TextUtils.isEmpty(magaGetConfig)){
                // Works out to "the new JSON differs from the stored one", which includes the case
                // where nothing was stored; only then are the new hosts pushed to MASONotify and
                // DNS.
                if(!TextUtils.isEmpty(initConfig.gateWayConfig)&&!magaGetConfig.equals(initConfig.gateWayConfig)||TextUtils.isEmpty(initConfig.gateWayConfig)){
                    initConfig.gateWayConfig=magaGetConfig;
                    if (fastHostList.size() > 0) {
                        List<String> tempHostList = new CopyOnWriteArrayList<>(fastHostList);
                        // 网关域名列表托管
                        MASONotify.getInstance().initParams(tempHostList);
                        // DNS 托管
                        if(magaService!=null){
                            magaService.onDnsQuery(tempHostList);
                        }else{
                            // Without a registered service, the DNS pre-resolver from MagaConfig
                            // is used directly, if DNS is enabled and a query object exists.
                            if(magaConfig.getDnsPolicy() != null&&magaConfig.getDnsPolicy().isEnableDns()&&magaConfig.getDnsQuery()!=null){
                                magaConfig.getDnsQuery().setPreResolveHosts(tempHostList);
                            }
                        }
                    }
                }
                // Cached on every successful fetch, even unchanged, so the next initMagaConfig
                // starts from it.
                KVCacheManager.getInstance().putKVString("maso_gateway_config",magaGetConfig);
            }
        }
        return gatewayRes;
    }
    /**
     * Runs the task on the SDK's shared default pool, the same one used for gateway resorting and
     * forced reconnects.
     */
    public void addExecutorTask(Runnable runnable){
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(runnable);
    }

    /**
     * Delegates to initConfig, so it throws if called before initMagaConfig.
     */
    public void registerGlobalProperty(String key, String value) {
        initConfig.registerMagaGlobalProperty(key, value);
    }

    public void clearMagaSdkProperty() {
        initConfig.clearMagaGlobalProperty();
    }

    /**
     *  设置isForce  true 强刷一次vid
     *           false 只有vid为空才刷新vid
     * @param  gateWay   网关地址
     * @param isForce    是否强刷vid
     *  **/
    public void initVidByGateway(String gateWay,boolean isForce){
        //不为空，或者强刷的情况下
        if(!TextUtils.isEmpty(gateWay)||isForce){
            // Runs when a gateway is given or when forced, so an empty gateway reaches connect
            // only when forced; any exception is logged and swallowed, leaving the previous vid in
            // place.
            try {
                NGCall<ConnectResponse> connectResponseNGCall = SystemServiceImpl.INSTANCE.connect(gateWay,initConfig);
                ConnectResponse connectResponse=null;
                if(null!=connectResponseNGCall){
                    connectResponseNGCall.cacheControl(NGMagaHttpCall.CacheControl.FORCE_NET);
                    connectResponseNGCall.cacheTime(0);
                    connectResponse = connectResponseNGCall.synExec();
                }
                // A vid is stored in memory, as the global cached vid and as this gateway's cached
                // vid, so both global and per-gateway lookups survive a restart.
                if (connectResponse != null && connectResponse.result != null && connectResponse.result.vid != null) {
                    synchronized (gatewayVid) {
                        gatewayVid = connectResponse.result.vid;
                        KVCacheManager cache = KVCacheManager.getInstance();
                        cache.putKVString("maso_vid", gatewayVid);
                        cache.putKVString("maso_vid_" + gateWay, gatewayVid);
                        gatewayVidMap.put(gateWay, gatewayVid);
                    }
                }
            } catch (Exception e) {
                MagaSdkLog.e("initVidByGateway", " Error : initVidByGateway " + gateWay + " exception " + e.getMessage());
            }
        }
    }
    /**
     * Re-parses the stored config with a speed test; needs a non-empty gateWayConfig, and parse
     * errors are only logged.
     */
    public  void  resortGateWay(){
        if(!TextUtils.isEmpty(initConfig.gateWayConfig)){
            try {
                GetConfigResponse.Result result = JSON.parseObject(initConfig.gateWayConfig, GetConfigResponse.Result.class);
                synchronized (this){
                    parseMagaGetConfig(result,true);
                }
            } catch (Exception e) {
                Log.e("MageConfig","Error "+e.toString());
            }

        }
    }
    private void initMasoCacheVid() {
        KVCacheManager cache = KVCacheManager.getInstance();
        gatewayVid = cache.getKVString("maso_vid","");
        MagaSdkLog.d("Maso", "get vid from cache " + gatewayVidMap);
        // Empty gatewayList means no per-gateway vids to load; the global vid has already been
        // read.
        if (gatewayList == null||gatewayList.size()==0) {
            return;
        }
        int nSize = gatewayList.size();
        for (int nloop = 0; nloop < nSize; ++nloop) {
            gatewayVidMap.put(gatewayList.get(nloop), cache.getKVString("maso_vid_" + gatewayList.get(nloop), ""));
        }
    }
    /**
     * Connects unconditionally without a try block, so exceptions from connect or synExec reach
     * the caller; a response without a vid leaves all stored vids unchanged.
     */
    public void initVid( String gateWay, boolean isForce) {
        MagaSdkLog.d("MasoWaLog", "Connection to gateway " + gateWay);
            //强刷vid
            NGCall<ConnectResponse> connectResponseNGCall = SystemServiceImpl.INSTANCE.connect(gateWay,initConfig);
            ConnectResponse connectResponse=null;
            if(null!=connectResponseNGCall){
                connectResponseNGCall.cacheControl(NGMagaHttpCall.CacheControl.FORCE_NET);
                connectResponseNGCall.cacheTime(0);
                connectResponse=connectResponseNGCall.synExec();
            }
            if(connectResponse!=null&&connectResponse.result!=null&&connectResponse.result.vid!=null){
                synchronized (gatewayVid){
                    gatewayVid=connectResponse.result.vid;
                    KVCacheManager cache = KVCacheManager.getInstance();
                    cache.putKVString("maso_vid", gatewayVid);
                    cache.putKVString("maso_vid_" + gateWay, gatewayVid);
                    gatewayVidMap.put(gateWay, gatewayVid);
                    MagaSdkLog.d("MasoWaLog", "缓存 vid of gateway " + gateWay);
                }
            }
    }
    /**
     * Forced mode reconnects every gateway; otherwise only gateways whose vid entry is empty or
     * missing, e.g. ids A with "v1" and B with "" reconnect only B.
     */
    public void initVid( boolean isForce) {
        if (gatewayList==null||gatewayList.size()==0) {
            return;
        }
        Iterator<String> it = gatewayList.iterator();
        while (it.hasNext()) {
            String host = it.next();
            if(isForce){
                initVid(host, isForce);
            }else{
                if(TextUtils.isEmpty(gatewayVidMap.get(host))){
                    initVid(host, isForce);
                }
            }
        }
        // If a forced pass still produced no global vid, the SDK properties on initConfig are
        // cleared.
        if(isForce&&TextUtils.isEmpty(gatewayVid)){
            // 强刷vid 时清除外部属性
            initConfig.clearMagaSdkProperty();
        }
    }

    /**
     * Returns true for every business type; the lock has no effect on the result.
     */
    public synchronized  boolean canExec(String businessType){
        return true;
    }
    /**
     * 外部调用，扩展参数改变后在线程池中强制重新连接网关
     * */
    public void onExParameterChanged(){
        // Runs the forced reconnect on the pool thread so the caller never waits on the config
        // fetch or connects.
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                forceConnectGateway();
            }
        });
    }
    /**
     * 账号登录成功后调用
     * @param nUcid
     * 1.ucid不为0时记录明文uid
     * 2.alg为1时通过安全算法加密uid,加密失败则uid为空
     * 3.ucid为0时清空uid
     *
     * */
    public void  updateUid( long nUcid){
        // Encryption uses magaConfig.mAppWsgKey, so this needs initMagaConfig; e.g. ucid 1024 with
        // alg "2" sets uid and plainUid to "1024".
        if(nUcid!=0){
            String strUcid = String.valueOf(nUcid);
            plainUid=strUcid;
            boolean isNull=false;
            if(INSTANCE.alg.equals("1")){
                strUcid=MasoSecurityGuard.staticEncryptStringEx(strUcid,magaConfig.mAppWsgKey);
            }
               // A null from encryption becomes an empty uid, and the stat records the failure
               // through isNull.
               if(null==strUcid){
                    strUcid="";
                   isNull=true;
            }
               uid=strUcid;
            MasoWalog.statMasoUid(true,isNull);
        }else{
           uid="";
            plainUid="";
        }
    };
    private void initStatistics(MagaStatisticConfig magaStatisticConfig) {
        StatisticsHelper.statisticsInit(magaStatisticConfig);
    }
    /**
     * 外部通知当前网络类型
     * @param type 网络类型
     * */
    public void onNetworkTypeChangedNotify(int type){
        StatisticsHelper.onNetworkTypeChanged(type);
    }
    /**
     * 初始化 maso 的信令算法
     *       有 ISecurityWSCoder 时 alg 为1并启用无线保镖
     *       否则 alg 为2
     * */
    private void iniWSGInitNotify(ISecurityWSCoder cache) {
        // The argument is the security coder; null selects algorithm "2" and turns wireless guard
        // off.
        if (cache == null) {
            INSTANCE.alg = "2";
            WirelessGuardNotify.getInstance().onEnableWSG(false);
        } else {
            //初始化算法
            MasoSecurityGuard.iSecurityWSCoder = cache;
            INSTANCE.alg = "1";
            WirelessGuardNotify.getInstance().onEnableWSG(true);
        }
    }
    /**
     * 账号状态改变时通知
     * 外部通过此接口手动通知账号状态
     * @param ucid 当前账号ucid
     * @param accountStatus 当前账号状态,为null时按空串处理
     * **/
    public void onAccountStatusChangedNotify(long ucid,String accountStatus  ){
        // Null status is sent as an empty string so MASONotify never receives null.
        if (accountStatus == null){
            accountStatus = "";
        }
        MASONotify.getInstance().onAccountStatusChanged(ucid, accountStatus);
    }
    /***
     * 外部通过此次接口设置信令网关数据
     * 1.首先是判断数据是否为空
     * 2.解析数据(不测速)
     * 3.把数据缓存到本地
     * @param magaGetConfig getconfig的返回值
     * */
    public void initMagaGatewayConfig(String magaGetConfig) {
        // Parses without a speed test, so priorities come from the stored speed list or config
        // order; it caches the string but leaves initConfig.gateWayConfig unchanged, unlike
        // onMagaGetConfigChangesNotify.
        if (TextUtils.isEmpty(magaGetConfig))return;
            try {
                GetConfigResponse.Result result = JSON.parseObject(magaGetConfig, GetConfigResponse.Result.class);
                parseMagaGetConfig(result, false);
                KVCacheManager.getInstance().putKVString("maso_gateway_config",magaGetConfig);
            } catch (Exception e) {
                Log.e("MageConfig","Error "+e.toString());
            }

    }
    /**
     * 外部通过此接口通知getconfig数据变化
     * 1.解析getconfig的数据并重新测速
     * 2.把数据更新到initConfig和本地缓存中
     * @param magaGetConfig getconfig的返回值
     * */
    public void onMagaGetConfigChangesNotify(String magaGetConfig){
        // Parses with a new speed test, then stores the string in initConfig and the cache; a
        // parse error skips both updates.
        if (TextUtils.isEmpty(magaGetConfig))return;
            try {
                GetConfigResponse.Result result = JSON.parseObject(magaGetConfig, GetConfigResponse.Result.class);
                parseMagaGetConfig(result, true);
                initConfig.gateWayConfig=magaGetConfig;
                KVCacheManager.getInstance().putKVString("maso_gateway_config", magaGetConfig);
            } catch (Exception e) {
                Log.e("MageConfig", "Error " + e.toString());
            }

    }
    /**
     * 通过外部日志助手上报统计事件
     * */
    public void log(String tag,String eventID,HashMap<String,String> magaStatInfo){
        // Does nothing when no config or log helper is set.
        if(magaConfig==null||magaConfig.getMagaLogHelper()==null)return;
        magaConfig.getMagaLogHelper().statEv( tag ,eventID,magaStatInfo );
    }

    /**
     * 解析getConfig的数据
     * 1.组装网关、域名和请求地址的映射
     * 2.按需测速并按测速结果排列域名优先级
     * 3.按优先级组装各业务的网关列表
     *
     * @param result  getConfig().data.result
     * @param isTestSpeed 是否需要重新测速
     * */
    synchronized private void parseMagaGetConfig(GetConfigResponse.Result result,boolean isTestSpeed) {
        //先解析一遍网关、网关和域名的映射关系
        if (result == null || result.gateways == null || result.gatewayOfBackend == null) return;

        // Both lists must be non-empty; otherwise existing state is kept, including gatewayList,
        // because clearing happens only after this check.
        int gatewaySize = result.gateways.size();
        int backendSize = result.gatewayOfBackend.size();
        if (gatewaySize <= 0 || backendSize <= 0) return;
        //获取网关列表
        List<String> hostList = new ArrayList<String>();
        Map<String, String> gwIdDomainMap = new HashMap<String, String>();
        gatewayList.clear();
        for (int nloop = 0; nloop < gatewaySize; ++nloop) {
            GetConfigResponse.Gateways gateway = result.gateways.get(nloop);
            if (!gatewayDomains.contains(gateway.domain)) {
                gatewayDomains.add(gateway.domain);
            }
            hostList.add(gateway.domain);
            if (!gatewayList.contains(gateway.gwId)) {
                gatewayList.add(gateway.gwId);
            }
            // Both maps are keyed from each entry; a domain reused by a later gateway maps to the
            // last id seen.
            domainGwIdMap.put(gateway.domain, gateway.gwId);

            gwIdDomainMap.put(gateway.gwId, gateway.domain);
            // "gw.example:8080" splits into host "gw.example" and port 8080; a domain without a
            // colon keeps the scheme's default port.
            String[] hostAndIp = gateway.domain.split("\\:");
            HttpUrl hu=null;
                if (hostAndIp != null&&hostAndIp.length>1) {
                    hu = new HttpUrl.Builder().scheme(INSTANCE.schema).host(hostAndIp[0]).port(new Integer(hostAndIp[1])).build();
                    MagaUtils.setGateway(hu, gateway.gwId);
                    gatewayHttpUrlMap.put(gateway.gwId, hu);
                }else{
                    hu = new HttpUrl.Builder().scheme(INSTANCE.schema).host(gateway.domain).build();
                    MagaUtils.setGateway(hu, gateway.gwId);
                    gatewayHttpUrlMap.put(gateway.gwId, hu);
                }
        }
        //测速
        fastHostList.clear();
        fastHostList.addAll(hostList);
        if (isTestSpeed) {
            MasoLogHelper.d("MasoWaLog","网关测速...");
            // Only a speed-tested parse re-measures; otherwise the speed list from an earlier test
            // is used as is.
            MASOGatewaySpeedNotify.getInstance().testGatewayHostSpeedAndSort();
        }
        fastHostList.clear();
        fastHostList.addAll(MASOGatewaySpeedNotify.getInstance().getGatewaySpeedList());
        // With no speed results, config order stands, so the first gateway in the config gets
        // priority 0.
        if (fastHostList.size() == 0) {
            MasoLogHelper.d("MasoWaLog","没有缓存的测速表,使用默认随机的列表");
            fastHostList.addAll(hostList);
        }
        //组装网关的优先级
        Map<String, Integer> gwIdSpeedMap = new HashMap<String, Integer>();
        for (int i = 0; i < fastHostList.size(); i++) {
            String host = fastHostList.get(i);
            if (!TextUtils.isEmpty(host)) {
                String gwId = domainGwIdMap.get(host);
                gwIdSpeedMap.put(gwId, i);
                MasoLogHelper.d("MasoWaLog","使用的优先级:"+"网关:"+ gwId + ",host:" + host + ":优先级别:" + String.valueOf(i));
            }
        }
        //组装业务的网关权重
        for (int j = 0; j < backendSize; j++) {
            GetConfigResponse.GatewayOfBackend backend = result.gatewayOfBackend.get(j);
            if (null == backend.gateways) {
                continue;
            }
            int currentSize = backend.gateways.size();
            if (currentSize <= 0) {
                continue;
            }
            List<BizGateWays> currentBizSouces = new ArrayList<BizGateWays>();
            for (int i = 0; i < currentSize; i++) {
                // Gateways without a speed entry get Integer.MAX_VALUE so they sort after every
                // measured gateway.
                Integer currentSpeed = gwIdSpeedMap.get(backend.gateways.get(i));
                if(currentSpeed==null){
                    currentBizSouces.add(new BizGateWays(backend.gateways.get(i),Integer.MAX_VALUE));
                    continue;
                }
                currentBizSouces.add(new BizGateWays(backend.gateways.get(i),  currentSpeed));
            }
            // With priorities B=0 and A=1, a backend list [A, C, B] becomes [B, A, C];
            // Collections.sort is stable, so equal priorities keep config order.
            Collections.sort(currentBizSouces);
            bizGatewayMap.put(backend.backendId, currentBizSouces);
        }
    }


    /**
     * Hashes the device info without ext properties and compares it to the cached hash; a first
     * run, a changed field or a changed network quality gives a mismatch, sets the force flag and
     * stores the new hash.
     */
    private void checkConfigChangeStatus() {
        String mageConfigString = getMgClientEx(false);
        String md5MasoDeviceConfig = MagaUtils.getMD5(mageConfigString);
        String cachedMd5MasoDeviceConfig = KVCacheManager.getInstance().getKVString("maso_device_config","");
        if (!md5MasoDeviceConfig.equals(cachedMd5MasoDeviceConfig)) {
            this.mForceConnectGateway = true;
            KVCacheManager.getInstance().putKVString("maso_device_config", md5MasoDeviceConfig);
        } else {
            this.mForceConnectGateway = false;
        }
    }

    /**
     * Synchronized on the instance, as is the setter, so reads and writes of the flag do not race.
     */
    synchronized public  boolean isMagaConfigChanged() {
        return this.mForceConnectGateway;
    }

    synchronized private void setMagaConfigChanged(boolean forceConnectGateway) {
        this.mForceConnectGateway = forceConnectGateway;
    }

    /**
     * 获取后续需要动态的数据配置，不包含缓存数据
     */
    public String getMgClientExDynamicOnly() {
        // Returns JSON of the form {"ex": {...}} with only the ext properties, or "" when there
        // are none or no initConfig exists.
        if(initConfig != null ) {
            Map<String, String> sMap = initConfig.getMagaExtProperties();
            if ((sMap != null && sMap.size() > 0)) {
                Map<String, Object> mgClient = new HashMap<String, Object>();
                mgClient.put("ex", sMap);
                return JSON.toJSONString(mgClient);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
    /**
     * 获取MgCLient 数据
     * */
    public String getMgClientEx(){
        // Includes the ext properties, unlike the hash input in checkConfigChangeStatus.
        return  getMgClientEx(true);
    }
    /**
     * 获取MgCLient 数据
     * */
    public String getMgClientEx(boolean bExAll) {
            // Builds the full client description from initConfig; it reads fields without a null
            // check, so it requires initMagaConfig.
            ConnectRequest.Client client = new ConnectRequest.Client();
            client.ex.appName= initConfig.appName;
            client.ex.os="android";
            client.ex.ver = initConfig.version;

            client.deviceId= initConfig.utdid;
            client.deviceIdType="utdid";

            client.ex.ch = initConfig.channelId;
            client.ex.imei = initConfig.imei;
            client.ex.build = initConfig.buildId;
            client.ex.imsi =initConfig.imsi;
            client.ex.apiLevel = initConfig.apiLevel;
            client.ex.height = initConfig.height;
            client.ex.width = initConfig.width;
            client.ex.mac = initConfig.mac;
            client.ex.model = initConfig.model;
            client.ex.brand = initConfig.brand;
            client.ex.versionCode = String.valueOf(initConfig.versionCode);
            client.ex.fr = initConfig.fr;
            // Network quality is read at call time, so two calls may differ even with unchanged
            // config.
            client.ex.network = XState.getNetworkQuality();
            client.ex.initTime = initConfig.initTime;
            client.ex.screen = initConfig.screen;
            client.ex.phoneBaseInfo = initConfig.phoneBaseInfo;
            // Ext properties are merged last, so they can overwrite the fixed fields with the same
            // key.
            if (bExAll){
                client.ex.putAll(initConfig.getMagaExtProperties());
            }
            client.ex.syncData();
            return  JSON.toJSONString(client);
    }
    /**
     * 获取WebView 使用的 x-mg 请求头
     * */
    public HashMap<String, String> getWebViewXMgHeaders() {
        // Reads the vid once, so every header in one call uses the same value even if another
        // thread updates gatewayVid.
        String vid = INSTANCE.gatewayVid;
        if (vid == null) {
            vid = "";
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user-agent", INSTANCE.userAgent );
        headers.put("x-mg-agent", INSTANCE.agent);
        headers.put("x-mg-alg", INSTANCE.alg);
        // Any alg other than "1" or "2" leaves out the appkey header.
        if(INSTANCE.alg.equals("1")){
            headers.put("x-mg-appkey", INSTANCE.appkey );
        }else if(INSTANCE.alg.equals("2")){
            headers.put("x-mg-appkey", INSTANCE.appSignKey );
        }
        headers.put("x-mg-uid", INSTANCE.uid);
        headers.put("x-mg-vid", vid);
        // Trace id is the current time in milliseconds, so two calls within the same millisecond
        // get the same id.
        headers.put("x-mg-traceid", String.valueOf(System.currentTimeMillis()));
        headers.put("x-mg-ast", INSTANCE.ast);
        // Without a vid the gateway gets the full client description; once a vid exists only the
        // dynamic ext properties are sent.
        if(TextUtils.isEmpty(vid)){
             headers.put("x-mg-client",INSTANCE.getMgClientEx());
        }else{
             headers.put("x-mg-client",INSTANCE.getMgClientExDynamicOnly());
        }
        return headers;
    }
    /**
     * dm 埋点专用 MgClient 参数
     * 与 getMgClientEx 的字段相同,但不包含动态扩展属性
     * */
    public HashMap<String, String> getDMParameters() {
        // Same fixed fields as getMgClientEx but never merges ext properties, and returns only the
        // ex map, so deviceId and its type are not in the result.
        ConnectRequest.Client client = new ConnectRequest.Client();
        client.ex.appName= initConfig.appName;
        client.ex.os="android";
        client.ex.ver = initConfig.version;

        client.deviceId= initConfig.utdid;
        client.deviceIdType="utdid";

        client.ex.ch = initConfig.channelId;
        client.ex.imei = initConfig.imei;
        client.ex.build = initConfig.buildId;
        client.ex.imsi =initConfig.imsi;
        client.ex.apiLevel = initConfig.apiLevel;
        client.ex.height = initConfig.height;
        client.ex.width = initConfig.width;
        client.ex.mac = initConfig.mac;
        client.ex.model = initConfig.model;
        client.ex.brand = initConfig.brand;
        client.ex.versionCode = String.valueOf(initConfig.versionCode);
        client.ex.fr = initConfig.fr;
        client.ex.network = XState.getNetworkQuality();
        client.ex.initTime = initConfig.initTime;
        client.ex.screen = initConfig.screen;
        client.ex.phoneBaseInfo = initConfig.phoneBaseInfo;
        client.ex.syncData();
        return client.ex;
    }
}
