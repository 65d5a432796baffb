package com.selberix.android.videorecsdk.recorder.lookback;

import com.selberix.android.videorecsdk.recorder.ReLog;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import rec.com.coremedia.iso.boxes.Container;
import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.Track;
import rec.com.gc.parser.authoring.builder.DefaultMp4Builder;
import rec.com.gc.parser.authoring.container.mp4.MovieCreator;
import rec.com.gc.parser.authoring.tracks.CroppedTrack;

public class VideoCutWorker {

    public static final String TAG = "VideoClipWorker";
    private String mInputPath;
    private String mOutputPath;
    private String mOutputName;
    private double mEndTime;
    private double mStartTime;

    public void setInputPath(String input){

        mInputPath = input;
    }

    public void setOutPutPath(String out){

        mOutputPath = out;
    }

    public void setOutFileName(String out){

        mOutputName = out;
    }

    /**
     * The value is given in milliseconds and kept in seconds, for example 2500 ms becomes 2.5 s.
     */
    public void setEndTime(double endTimeMs){

        mEndTime = endTimeMs/1000.0;
    }

    public void setStartTime(double startTimeMs){

        mStartTime = startTimeMs/1000.0;
    }

    public String clip() {

        String clipPath =  "";
        try
        {
            long start = System.currentTimeMillis();
            Movie movie = MovieCreator.build(mInputPath);

            List<Track> tracks = movie.getTracks();
            // The tracks are cleared here and each one is added back in cropped form below.
            movie.setTracks(new LinkedList<Track>());

            boolean timeCorrected = false;


            // Here we try to find a track that has sync samples. Since we can only start decoding
            // at such a sample we SHOUL find at least one track that has them.
            for (Track track : tracks)
            {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0)
                {
                    if (timeCorrected)
                    {
                        // This exception here could be a false positive in case we have multiple tracks
                        // with sync samples at exactly the same positions. E.g. a single movie containing
                        // multiple qualities of the same video (Microsoft Smooth Streaming file)
                        throw new RuntimeException("The mStartTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                    // The start moves back to a sync sample and the end moves forward to one, so
                    // the cut begins on a frame that can be decoded. With sync samples at 0, 2 and
                    // 4 s, a start of 3.1 becomes 2 and an end of 3.1 becomes 4.
                    mStartTime = correctTimeToSyncSample(track, mStartTime, false);
                    mEndTime = correctTimeToSyncSample(track, mEndTime, true);
                    timeCorrected = true;
                }
            }

            for (Track track : tracks)
            {
                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                long startSample = -1;
                long endSample = -1;

                for (int i = 0; i < track.getSampleDurations().length; i++)
                {
                    long delta = track.getSampleDurations()[i];


                    // The lastTime check skips samples that start at the same time as the one
                    // before. startSample ends as the last sample starting at or before
                    // mStartTime, and it stays -1 only if mStartTime is negative.
                    if (currentTime > lastTime && currentTime <= mStartTime)
                    {
                        // current sample is still before the new starttime
                        startSample = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= mEndTime)
                    {
                        // current sample is after the new start time and still before the new endtime
                        endSample = currentSample;
                    }
                    lastTime = currentTime;
                    // The sample duration is in timescale units, for example 1024 / 44100 ≈ 0.0232
                    // s.
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
                movie.addTrack(new CroppedTrack(track, startSample, endSample));
            }

            //bytebuffer 写入 isofile
            Container out = new DefaultMp4Builder().build(movie);
            File output = new File(mOutputPath);
            if(!output.exists()){
                output.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(new File(output,mOutputName));
            // The path is set before writeContainer; if writing throws, it is reset to empty.
            clipPath = new File(output,mOutputName).getAbsolutePath();
            FileChannel fileChannel = fos.getChannel();
            out.writeContainer(fileChannel);

            long end = System.currentTimeMillis();
            ReLog.i(TAG,"clip time: "+(end - start));
            fileChannel.close();
            fos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            clipPath = "";
        }
        // This is an empty string if parsing, building or writing threw.
        return clipPath;
    }



    /**
     * When next is false, this returns the last sync time at or before cutHere, or 0 if the first
     * sync sample comes after it. When next is true, it returns the first sync time strictly after
     * cutHere.
     */
    private double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            // binarySearch relies on the sync sample numbers being sorted in ascending order.
            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                // samples always start with 1 but we start with zero therefore +1
                timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                if (next) {
                    return timeOfSyncSample;
                } else {
                    return previous;
                }
            }
            previous = timeOfSyncSample;
        }
        // If cutHere is at or past the last sync sample, both directions return that sample's
        // time.
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }

}
