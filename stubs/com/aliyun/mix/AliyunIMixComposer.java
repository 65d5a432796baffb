// Stand-in for the Aliyun short-video SDK: mixes several video tracks into one.
package com.aliyun.mix;

import android.util.Log;
import com.aliyun.mix.AliyunIMixComposer;
import com.aliyun.mix.AliyunMixCallback;
import com.aliyun.mix.AliyunMixOutputParam;
import com.aliyun.mix.AliyunMixTrack;
import com.aliyun.mix.AliyunMixTrackLayoutParam;
import com.aliyun.mix.NativeMixComposer;

public interface AliyunIMixComposer {
    AliyunMixTrack createTrack(AliyunMixTrackLayoutParam param);
    int setOutputParam(AliyunMixOutputParam outputParam);
    int start(AliyunMixCallback listener);
    int pause();
    int resume();
    int cancel();
    int release();
}
