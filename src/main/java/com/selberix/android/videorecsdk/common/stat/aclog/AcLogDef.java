/*
 * Holds the key names and fixed values of the log line format shared by the log pipeline.
 * AcLogBuilder puts the key-attribute block into mData, and every one of them except AC_ACTION is
 * reserved, so add(key, val) cannot set it as a custom param.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

/**
 * ac 定义
 */
public class AcLogDef {
    //数据参数
    public static final String AC_SID = "sid";
    public static final String AC_GAMEID = "gameid";
    public static final String AC_CHANNEL_ID = "channel_id";
    public static final String AC_OS = "os";
    public static final String AC_ROM = "rom";
    public static final String AC_NETWORK = "network";
    public static final String AC_UUID = "uuid";
    public static final String AC_UTDID = "utdid";
    public static final String AC_UCID = "ucid";
    public static final String AC_BIZ_FROM = "jykj_from";
    public static final String AC_PAGE = "ac_page";
    public static final String AC_APPID = "jykj_app_id";

    /*版本号*/
    public static final String AC_SDK_VERSION = "sdk_ver";
    public static final String AC_APP_VERSION = "app_ver";

    //关键属性
    public static final String AC_PARAM = "ac_param";
    /**
     * Always written by AcLogBuilder's constructor, and not reserved, so add(Map) puts an
     * ac_action entry into the params.
     */
    public static final String AC_ACTION = "ac_action";
    public static final String AC_TYPE = "ac_type";
    public static final String AC_ITEM = "ac_item";
    public static final String AC_FROM1 = "ac_from1";
    public static final String AC_FROM2 = "ac_from2";
    public static final String AC_LT = "ac_lt";
    public static final String AC_CT = "ac_ct";
    /*时间戳*/
    public static final String AC_ORDERID = "ac_order_id";
    /**
     * beforeCommit fills this key and AC_ORDERID: the group id from AcLog, the order id from
     * current millis.
     */
    public static final String AC_GROUPID = "ac_group_id";

    //常量
    public static final String ACTION_PV = "pageview";

    /**
     * Ends every key=value pair in AcLogBuilder.toString, including the last.
     */
    public static final String LOG_SEPARATOR = "`";

    /*路径监控 lt*/
    public static final String LT_PATH_MONITOR = "1";

    public final static String CT_TECH = "tech_android"; /*sdk统计*/

    public final static String ACTION_PV_REAL_UPLOAD = "pv_real_upload";
}
