/*
 * Cuts a time range out of a video file on a shared pool of four threads and reports the written
 * file's path to a listener. The constructor unpacks two-element arrays (input file and output
 * directory; start and end in milliseconds). work() queues the instance on the pool, and run()
 * calls clip(), which passes those values to a VideoCutWorker. Exceptions in run are logged and
 * not rethrown, so the listener is never told of a failure.
 */
package com.selberix.android.videorecsdk.recorder.lookback;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.recorder.ReLog;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频
 */

public class VideoClipPoster implements Runnable{

    /**
     * Static, so every instance shares one pool: at most four cuts run at once and further work()
     * calls wait in its queue.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(4);
    private String mInputPath;
    private String mOutputPath;
    private double mStartTime;
    private double mEndTime;
    public VideoClipListener mVideoClipListener;

    /**
     * targets[0] is the input file and targets[1] the directory the clip is written into; times[0]
     * and times[1] are in milliseconds, which VideoCutWorker divides by 1000 into seconds. An
     * array shorter than two throws here, and a null listener is allowed.
     */
    public VideoClipPoster(String[] targets,double[] times,VideoClipListener listener){
        mInputPath = targets[0];
        mOutputPath = targets[1];
        mStartTime = times[0];
        mEndTime = times[1];
        mVideoClipListener = listener;
        ReLog.i("VideoClipWorker","VideoClipPoster params inputPath:"+mInputPath+", outputPath: "+mOutputPath+", startTime: "+mStartTime+", endTime: "+mEndTime);
    }

    public void work(){
        // Returns at once; onClipSuccess is later called on a pool thread, not on the caller's
        // thread.
        executorService.execute(this);
    }

    @Override
    public void run() {
        try
        {
           // clip() returns an empty string when a path is empty or the cut fails, and
           // onClipSuccess is not called then.
           String path = clip();
            if(mVideoClipListener!=null && !TextUtils.isEmpty(path)){
                mVideoClipListener.onClipSuccess(path);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ReLog.i("VideoClipWorker","VideoClipperThread error: "+e.getMessage());
        }
    }

    private String clip(){
        String clipPath = "";

        if(!TextUtils.isEmpty(mInputPath) && !TextUtils.isEmpty(mOutputPath)){

            VideoCutWorker clipper = new VideoCutWorker();
            clipper.setInputPath(mInputPath);
            clipper.setOutPutPath(mOutputPath);
            clipper.setStartTime(mStartTime);
            clipper.setEndTime(mEndTime);
            // The name comes from the current time in milliseconds, so it has the form
            // record_<millis>.mp4 inside mOutputPath.
            clipper.setOutFileName("record_"+System.currentTimeMillis()+".mp4");
            clipPath = clipper.clip();
        }
        else {
            ReLog.i("VideoClipWorker","clip not in, input: "+mInputPath+", output: "+mOutputPath);
        }
        return clipPath;
    }

    public interface VideoClipListener{

        void onClipSuccess(String outPath);
    }
}
