/*
 * Builds a new publish view for the given context on every call; nothing is cached.
 */
package com.selberix.android.videorecsdk.publish;

import android.content.Context;

public class NGVideoPublishHelper {

    /**
     * 获得一个发布控件
     * @param context 用于构造发布控件的上下文
     * @return NGVideoPublishView
     */
    public static NGVideoPublishView openPublishPage(Context context) {
        return new NGVideoPublishView(context);
    }

}
