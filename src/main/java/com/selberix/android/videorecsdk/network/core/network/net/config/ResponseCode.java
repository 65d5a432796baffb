/*
 * Holds the numeric result codes returned by the service, grouped into inclusive ranges, and maps
 * a code to a user message. getMsgForErrorCode tests the forum, guild and interaction ranges in
 * that order and hands every other code to getMsgForClientErrorCode, which answers only for the
 * mobile-verification range. Codes outside every handled range therefore give null.
 */
package com.selberix.android.videorecsdk.network.core.network.net.config;

import android.text.TextUtils;

/**
 * Maso返回码统一定义，前缀：5
 */
public class ResponseCode {

    /**
     * 成功
     */
    public static final int RESPONSE_CODE_SUCCESS = 2000000;

    /**
     * 部分成功
     */
    public static final int RESPONSE_CODE_PART_SUCCESS = 2000001;

    /**
     * 不存在的状态码
     */
    public static final int RESPONSE_CODE_DEFAULT_ERROR = -1;
    /**
     * 内部错误
     */
    public static final int RESPONSE_CODE_INTERNAL_ERROR = 5000000;
    /**
     * 提交内容过长
     */
    public static final int RESPONSE_CODE_CONTENT_OVERLENGTH = 5000004;
    /**
     * 站台未验证
     */
    public static final int RESPONSE_CODE_VERIFY_NOTPASS = 5000002;
    /**
     * 验证失败
     */
    public static final int RESPONSE_CODE_VERIFY_ERROR = 5000003;
    /**
     * 提交内容错误
     */
    public static final int RESPONSE_CODE_CONTENT_ERROR = 5000005;
    /**
     * 参数错误
     */
    public static final int RESPONSE_CODE_PARAM_ERROR = 5000006;
    /**
     * 系统错误
     */
    public static final int RESPONSE_CODE_SYSTEM_ERROR = 5000007;
    /**
     * 接口转换错误
     */
    public static final int RESPONSE_CODE_CONVERT_ERROR = 5000008;
    /**
     * 请求方法错误
     */
    public static final int RESPONSE_CODE_METHOD_ERROR = 5000009;
    /**
     * 方法调用超时
     */
    public static final int RESPONSE_CODE_METHOD_TIMEOUT = 5000010;
    /**
     * 执行错误，没有找到方法
     */
    public static final int RESPONSE_CODE_NO_METHOD = 5000011;
    /**
     * 执行错误，结果不存在
     */
    public static final int RESPONSE_CODE_RESULT_NULL = 5000012;
    /**
     * 用户ID错误
     */
    public static final int RESPONSE_CODE_INVALID_UCID = 5000020;
    /**
     * 未绑定手机号
     */
    public static final int RESPONSE_CODE_NOT_BIND_PHONE_NUMBER = 5000027;
    /**
     * Challenge失效
     */
    public static final int RESPONSE_CODE_AEGIS_CHALLENGE = 5000033;
    /**
     * Challenge校验失败
     */
    public static final int RESPONSE_CODE_AEGIS_CHALLENGE_ERROR = 5000034;


    /**
     * 手机号认证错误
     */
    public static final int RESPONSE_ERR_VERIFY_MOBILE_BEGIN = 5000451;
    /**
     * Inclusive upper bound of the mobile-verification range 5000451 to 5000459, nine codes, used
     * by getMsgForClientErrorCode.
     */
    public static final int RESPONSE_ERR_VERIFY_MOBILE_END = 5000459;



    /**
     * 昵称系统错误
     */
    public static final int RESPONSE_CODE_UPDATE_NICKNAME_FAIL = 5000405;
    /**
     * 昵称已存在
     */
    public static final int RESPONSE_CODE_NICKNAME_EXITS = 5000406;
    /**
     * 昵称过长
     */
    public static final int RESPONSE_CODE_NICKNAME_TOO_LONG = 5000407;
    /**
     * 昵称检测中
     */
    public static final int RESPONSE_CODE_NICKNAME_AUDITING = 5000408;
    /**
     * 昵称被禁
     */
    public static final int RESPONSE_CODE_NICKNAME_BANED = 5000417;
    /**
     * 昵称系统校验失败
     */
    public static final int RESPONSE_CODE_NICKNAME_SYSTEM_CHECK_FAIL = 5000420;

    /**
     * 签到失败
     */
    public static final int RESPONSE_CODE_CHECKIN_FAILD = 5000410;

    /**
     * 签到失败
     */
    public static final int RESPONSE_CODE_CHECKIN_FAILD1 = 5000411;

    /**
     * ST Challenge 校验失败
     */
    public static final int RESPONSE_CODE_VERIFY_FAILD = 5000023;
    /**
     * 读取外部数据异常
     */
    public static final int RESPONSE_CODE_EXTERNAL_EXCEPTION = 5000022;
    /**
     * 校验ST的状态失败
     */
    public static final int RESPONSE_CODE_CHECK_ST_STATE_FAIL = 5000031;
    /**
     * 校验账号失败
     */
    public static final int RESPONSE_CODE_CHECK_ACCOUNT = 5000029;
    public static final int RESPONSE_CODE_SID_FAILD = 5000014;
    /**
     * ST过期
     */
    public static final int RESPONSE_CODE_ST_STATE_EXPIRED = 5000032;

    /**
     * 论坛错误码
     */
    public static final int FORUM_ERR_CODE_BEGIN = 5001000;
    /**
     * Inclusive end of the forum range; every 5001xxx constant below, including the private
     * sub-ranges, falls inside 5001000 to 5001999 and so takes the forum branch of
     * getMsgForErrorCode.
     */
    public static final int FORUM_ERR_CODE_END = 5001999;

    /**
     * Shares its value 5001000 with FORUM_ERR_CODE_BEGIN, so it is the first code of the forum
     * range.
     */
    public static final int RESPONSE_CODE_FORUM_SYS_INTERNAL_ERROR_CODE = 5001000;
    public static final int RESPONSE_CODE_FORUM_APP_SIGN_ERROR_CODE = 5001001;
    public static final int RESPONSE_CODE_FORUM_APP_PARAM_ERROR_CODE = 5001002;
    public static final int RESPONSE_CODE_FORUM_MODULE_NOT_EXIST_CODE = 5001003;

    /**
     * 用户相关
     */
    private static final int FORUM_ERR_USER_BEGIN = 5001040;
    /**
     * Ten-code span 5001040 to 5001049 that covers the seven user constants 5001040 to 5001046
     * listed next.
     */
    private static final int FORUM_ERR_USER_END = 5001049;
    public static final int RESPONSE_CODE_FORUM_USER_NOT_EXIST_CODE = 5001040;
    public static final int RESPONSE_CODE_FORUM_USERGROUP_NOT_EXIST_CODE = 5001041;
    public static final int RESPONSE_CODE_FORUM_USER_UPF_REGISTER_ERROR_CODE = 5001042;
    public static final int RESPONSE_CODE_FORUM_USER_ACCOUNT_CREATE_ERROR_CODE = 5001043;
    public static final int RESPONSE_CODE_FORUM_USER_DISCUZ_CREATE_ERROR_CODE = 5001044;
    public static final int RESPONSE_CODE_FORUM_USER_ACCOUNT_RENAME_ERROR_CODE = 5001045;
    public static final int RESPONSE_CODE_FORUM_USER_LOGIN_FAIL_CODE = 5001046;


    /**
     * 主题和帖子错误码
     */
    public static final int RESPONSE_ERR_POSTS_BEGIN = 5001201;
    /**
     * Posts, replies and comments use separate spans 5001201-5001229, 5001231-5001259 and
     * 5001261-5001269, leaving 5001230 and 5001260 outside all three.
     */
    public static final int RESPONSE_ERR_POSTS_END = 5001229;

    /**
     * 回复错误码
     */
    public static final int RESPONSE_ERR_REPLY_BEGIN = 5001231;
    public static final int RESPONSE_ERR_REPLY_END = 5001259;
    /**
     * 评论错误码
     */
    public static final int RESPONSE_ERR_COMMENT_BEGIN = 5001261;
    public static final int RESPONSE_ERR_COMMENT_END = 5001269;
    /**
     * 论坛游戏管理
     */
    private static final int FORUM_ERR_FORUM_GAME_BEGIN = 5001060;
    /**
     * The file-upload constants that follow, 5001051 to 5001059, lie numerically inside the
     * FORUM_ERR_FILE span below, not this game span of 5001060 to 5001069.
     */
    private static final int FORUM_ERR_FORUM_GAME_END = 5001069;
    public static final int RESPONSE_CODE_FORUM_FILEUPLOAD_TYPE_ERROR_CODE = 5001051;
    public static final int RESPONSE_CODE_FORUM_FILEUPLOAD_SIZE_ZERO_CODE = 5001052;
    public static final int RESPONSE_CODE_FORUM_FILEUPLOAD_SIZE_OVER_CODE = 5001053;
    public static final int RESPONSE_CODE_FORUM_FILEUPLOAD_OVER_DAY_NUM_CODE = 5001054;
    public static final int RESPONSE_CODE_FORUM_FILEUPLOAD_OVER_DAY_SIZE_CODE = 5001055;
    public static final int RESPONSE_CODE_FORUM_FILEUPLOAD_DECODE_ERROR_CODE = 5001056;
    public static final int RESPONSE_CODE_FORUM_FILEUPLOAD_UPLOAD_FAIL_CODE = 5001057;
    /**
     * 5001058 has no constant, so the upload codes run 5001051 to 5001057 and then 5001059.
     */
    public static final int RESPONSE_CODE_FORUM_FILEUPLOAD_INIT_FAIL_CODE = 5001059;

    /**
     * 论坛文件上传管理
     */
    private static final int FORUM_ERR_FILE_BEGIN = 5001051;
    private static final int FORUM_ERR_FILE_END = 5001059;

    /**
     * 论坛搜索管理
     */
    private static final int FORUM_ERR_SEARCH_BEGIN = 5001071;
    /**
     * Search span 5001071 to 5001079 inclusive, nine codes, between the game and server-check
     * spans.
     */
    private static final int FORUM_ERR_SEARCH_END = 5001079;

    /**
     * 论坛
     */
    private static final int FORUM_ERR_FORUM_BEGIN = 5001010;
    private static final int FORUM_ERR_FORUM_END = 5001019;
    /**
     * 论坛附件错误码
     */
    public static final int RESPONSE_ERR_ATTACH_BEGIN = 5001101;
    /**
     * 服务器IP检测判断，限制IP返回码：5001090
     */
    private static final int FORUM_ERR_SERVER_CHECK_BEGIN = 5001090;
    /**
     * 5001090 here equals RESPONSE_CODE_FORUM_IP_NOT_ALLOW_CODE, and
     * RESPONSE_CODE_FORUM_READONLY_SERVICE_CODE 5001091 also lies in this span.
     */
    private static final int FORUM_ERR_SERVER_CHECK_END = 5001099;


    /**
     * 公会错误码
     */
    public static final int GUILD_ERR_CODE_BEGIN = 5002000;
    /**
     * Guild codes span two thousand values, 5002000 to 5003999; getMsgForErrorCode returns the
     * caller's default text for all of them.
     */
    public static final int GUILD_ERR_CODE_END = 5003999;

    /**
     * 互动错误码
     */
    public static final int SNS_ERR_CODE_BEGIN = 5006000;
    /**
     * Interaction codes 5006000 to 5006999 are treated like guild codes and answered with the
     * default text.
     */
    public static final int SNS_ERR_CODE_END = 5006999;


    /**
     * 5004000 and 5004001 sit between the guild and interaction ranges, so getMsgForErrorCode
     * passes them to getMsgForClientErrorCode and gets null.
     */
    public static final int RESPONSE_CODE_ERROR_FRIEND_NOT_VERIFY_PHONE_NUMBER = 5004000; //未认证手机号

    public static final int RESPONSE_CODE_ERROR_FRIEND_APPLY_TOO_MANY = 5004001; //好友申请次数过多
    /**
     * 论坛服务，只读状态下 返回码 5001091
     */
    public static final int RESPONSE_CODE_FORUM_READONLY_SERVICE_CODE = 5001091;

    //IP白名单限制
    public static final int RESPONSE_CODE_FORUM_IP_NOT_ALLOW_CODE = 5001090;

    /*内部错误*/

    /*maso 内部错误*/
    public static final int MASO_EXCEPTION = 6000000;
    //返回数据空
    public static final int MASO_RESPONSE_BODY_NULL = 6000001;
    //无网络
    public static final int MASO_RESPONSE_NETWORK_UNAVAILABLE = 6000003;

    /**
     * Plain HTTP status value, unlike the seven-digit service codes; it falls in no range, so
     * getMsgForErrorCode returns null for it.
     */
    public static final int RESPONSE_CODE_SUCCESS_HTTP = 200;
    /**
     * Negative like RESPONSE_CODE_DEFAULT_ERROR, so it too maps to null in getMsgForErrorCode.
     */
    public static final int RESPONSE_CODE_USER_CANCEL_ERROR = -2;

    /**
     * Picks a message by range: a forum code returns a fixed text, a guild or interaction code
     * returns defaultMsg, and anything else is delegated. For example 5001091 gives the fixed
     * forum text, 5002500 gives defaultMsg, and 5000000 gives null.
     */
    public static String getMsgForErrorCode(int code, String defaultMsg){
        String errMsg;
        if (code >= FORUM_ERR_CODE_BEGIN && code <= FORUM_ERR_CODE_END) {
            errMsg = "其他错误码";
            if(TextUtils.isEmpty(errMsg)){
                errMsg = defaultMsg;
            }
        } else if (code >= GUILD_ERR_CODE_BEGIN && code <= GUILD_ERR_CODE_END) {
            errMsg = defaultMsg;
        } else if (code >= SNS_ERR_CODE_BEGIN && code <= SNS_ERR_CODE_END) {
            errMsg = defaultMsg;
        } else {
            // Covers the success codes, the 5000xxx service codes, the 6000xxx internal codes and
            // the negatives; only the mobile-verification range gets a non-null result.
            errMsg = getMsgForClientErrorCode(code,defaultMsg);
        }
        return errMsg;
    }

    /**
     * Returns defaultMsg for codes 5000451 to 5000459 and null for any other code, so callers must
     * handle null; for example 5000455 gives defaultMsg and 5000460 gives null.
     */
    public static String getMsgForClientErrorCode(int code, String defaultMsg){
        String msg = null;
        if (code >= RESPONSE_ERR_VERIFY_MOBILE_BEGIN && code <= RESPONSE_ERR_VERIFY_MOBILE_END){
            msg = defaultMsg;
        }
        return msg;
    }
}
