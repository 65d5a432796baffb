/*
 * Records one request's timings, sizes, outcome and endpoint, and formats them for upload.
 * toString joins key=value pairs with backticks into the line StatisticsHelper sends, while
 * toHasMap gives the same keys as a map, without ip and with a shorter sdk value.
 */
package com.selberix.android.videorecsdk.network.core.statistics;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class StatisticsItem {
    public String reqPath; // uri
    /**
     * Durations are written out as stored, with no unit conversion.
     */
    public long t0 = 0; // 接口调用时长
    public long t1 = 0; // DNS解析时长
    public long t2 = 0; // http请求时长
    public long t3 = 0; // 底层框架消耗-备用时长
    public int networkType; // 网络类型
    public boolean isSuccess = false; // 请求是否成功
    public int failCode; // 请求失败编号
    public String host; // host
    public long startTm; // 开始时间戳
    public String ip = ""; // 接口访问的ip
    public Boolean isHitCache = false; // 是否命中缓存
    public int retryCount; // 重试次数
    public int retryCountInit; // 重试策略重置 （备用）
    public String businessCode; // 处理的业务code
    /**
     * Stays -1 when never set.
     */
    public long firstConsume = -1; // 首次请求时间
    public long reqSize; // 请求size大小
    public long respSize; // 响应size大小


    @Override
    public String toString() {
        // Gives a line such as "api=v1/list`id=2`t0=120`...`sdk=maso-v1.0.0"; the api and host
        // parts can add their own backtick-separated pairs.
        StringBuilder sb = new StringBuilder();
        sb.append("api=" + getReqPathString(reqPath));
        sb.append("`t0=" + t0);
        sb.append("`t1=" + t1);
        sb.append("`t2=" + t2);
        sb.append("`t3=" + t3);
        sb.append("`nt=" + networkType);
        sb.append("`st=" + (isSuccess ? "1" : "0"));
        sb.append("`fc=" + failCode);
        sb.append("`host=" + getHostString(host));
        sb.append("`tm=" + getCurrentTimeStamp(startTm));
        sb.append("`ip=" + ip);
        sb.append("`hc=" + (isHitCache ? "1" : "0"));
        sb.append("`rc=" + retryCount);
        sb.append("`bc=" + businessCode);
        sb.append("`ft=" + firstConsume);
        sb.append("`rs=" + reqSize);
        sb.append("`ps=" + respSize);
        sb.append("`sdk=maso-v1.0.0");
        return sb.toString();
    }

    public HashMap<String, String> toHasMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("api", getReqPathString(reqPath));
        hashMap.put("t0", String.valueOf(t0));
        hashMap.put("t1", String.valueOf(t1));
        hashMap.put("t2", String.valueOf(t2));
        hashMap.put("t3", String.valueOf(t3));
        hashMap.put("nt", String.valueOf(networkType));
        hashMap.put("st", String.valueOf(isSuccess ? "1" : "0"));
        hashMap.put("fc", String.valueOf(failCode));
        hashMap.put("host", getHostString(host));
        hashMap.put("tm", getCurrentTimeStamp(startTm));
        hashMap.put("hc", String.valueOf(isHitCache ? "1" : "0"));
        hashMap.put("rc", String.valueOf(retryCount));
        hashMap.put("bc", String.valueOf(businessCode));
        hashMap.put("ft", String.valueOf(firstConsume));
        hashMap.put("rs", String.valueOf(reqSize));
        hashMap.put("ps", String.valueOf(respSize));
        hashMap.put("sdk", String.valueOf("1.0.0"));
        return hashMap;
    }

    /*
    * 将时间戳转化为指定格式
    * @param timestamp 需要统计的时间戳
    * @return 返回格式化后的时间字符串
    * */
    public String getCurrentTimeStamp(long timestamp) {
        // Uses the device's default time zone; a new formatter on each call means no instance is
        // shared across threads.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdfDate.format(timestamp);
    }

    /*
    * 格式化参数路径
    * @param reqPath 详细的uri参数
    * @return 返回格式化后的请求字符串
    * */
    public String getReqPathString(String reqPath) {
        // For example, "/v1/list?id=2" becomes "v1/list`id=2": the query mark turns into a field
        // separator and only the leading slash is removed.
        return reqPath.replace("?", "`").replaceFirst("/", "");
    }

    /*
    * 格式化host
    * @param host 详细参数
    * @return 返回处理后的host
    * */
    public String getHostString(String host) {
        if (host.startsWith("http:")) {
            return host.replace("http://", "").replace("/", "") + "`theme=h1";
        } else if (host.startsWith("https:")) {
            return host.replace("https://", "").replace("/", "") + "`theme=hs";
        }
        return host;
    }
}
