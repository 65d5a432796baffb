/*
 * Enum singletons holding editor compose objects. Each of the two constants runs the constructor
 * once, so INSTANCE and VODCOMPOSE each own a separate compose and VOD compose pair.
 */
package com.selberix.android.videorecsdk.publish;

import com.aliyun.qupai.editor.AliyunICompose;
import com.aliyun.qupai.editor.impl.AliyunComposeFactory;
import com.aliyun.qupai.editor.impl.AliyunVodCompose;

public enum ComposeFactory {


    INSTANCE,

    VODCOMPOSE;

    private AliyunICompose mInstance;

    private AliyunVodCompose aliyunVodCompose;

    public AliyunICompose getInstance(){
        return mInstance;
    }

    /**
     * Runs once for each constant when the enum class is initialized.
     */
    ComposeFactory(){
        mInstance = AliyunComposeFactory.createAliyunCompose();
        aliyunVodCompose = AliyunComposeFactory.createAliyunVodCompose();
    }

    public AliyunVodCompose getAliyunVodCompose(){
        return aliyunVodCompose ;
    }

}
