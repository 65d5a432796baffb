/*
 * Abstract request envelope that pairs a business payload with an id generated by randomRequestId
 * at construction, and makes subclasses supply toString. The paging helpers cast the data payload
 * to their own request types.
 */
package com.selberix.android.videorecsdk.network.core.base.model;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;

import java.util.List;
import java.util.Random;

/**
 * Description: 请求基类信息
 */
@ModelRef
public abstract class NGRequest<T> {

    /**
     * 请求唯一Id
     */
    public String id = randomRequestId();

    /**
     * 业务数据
     */
    public T data;

    /**
     * 获取随机的唯一标识
     *
     * @return 随机的唯一Id(时间戳左移10位后拼接10位随机数)
     */
    public static final String randomRequestId() {
        // Shifting the millisecond timestamp left by 10 bits frees the low 10 bits for a random
        // value from 0 to 1023, so a timestamp of 1 becomes 1024 plus that random value.
        long ret = System.currentTimeMillis() << 10;
        ret |= (new Random().nextInt(1024)) & 0x3FF;
        return ret + "";
    }

    /**
     * 列表转成字符串
     *
     * @param objList 列表
     * @return
     */
    public static final String aryToStr(List objList) {
        // Joins each element's toString with no separator; an empty list gives an empty string,
        // and a null element throws.
        String result = "";
        for (Object obj : objList) {
            result += obj.toString();
        }
        return result;
    }

    @Override
    public abstract String toString();
}
