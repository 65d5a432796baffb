package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.media.MediaPlayer;

import java.io.IOException;

public class NCMixAudioFile {

    private long offsetUs = 0;
    private long startTimeUs = 0;
    private long endTimeUs = 0;
    private float volumn = 1.0f;
    private boolean isLoop = false;
    private String filePath;
    private MediaPlayer mediaPlayer;

    public NCMixAudioFile(String filepath) throws IOException {
        this.filePath = filepath;
        // The player is created and prepared synchronously in the constructor. IOException from
        // setDataSource or prepare reaches the caller, and then no instance is created.
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setDataSource(filepath);
        this.mediaPlayer.prepare();
    }

    public NCMixAudioFile setLooping(boolean looping) {
        isLoop = looping;
        // The flag is stored for isLooping and also applied to the player right away.
        mediaPlayer.setLooping(looping);
        return this;
    }

    public NCMixAudioFile setVolume(float volume) {
        // Only 0 to 1 inclusive is accepted. A NaN fails both checks and throws as well. On
        // rejection, the stored volume and the player stay unchanged.
        if (volume >= 0 && volume <= 1) {
            volumn = volume;
            // The same value is used for the left and right channels.
            mediaPlayer.setVolume(volume, volume);
        } else {
            throw new IllegalArgumentException("The volume range is 0.0f~1.0f !");
        }
        return this;
    }

    public NCMixAudioFile setOffsetInVideo(long offsetInVideoTimeUs) {
        // The offset, start and end setters only store their value. There is no check for sign or
        // for start not exceeding end, and all three default to 0.
        offsetUs = offsetInVideoTimeUs;
        return this;
    }

    public NCMixAudioFile setStartTime(long startTimeUs) {
        this.startTimeUs = startTimeUs;
        return this;
    }

    public NCMixAudioFile setEndTime(long endTimeUs) {
        this.endTimeUs = endTimeUs;
        return this;
    }


    /**
     * Get the filepath of audio file which need to be mixed.
     *
     * @return The filepath.
     */
    public String getFilepath() {
        return filePath;
    }

    /**
     * Whether to loop playback.
     *
     * @return Whether to loop playback, the default value is false.
     */
    public boolean isLooping() {
        return isLoop;
    }

    /**
     * Get the volume value.
     *
     * @return The volume value. The value range is 0.0f ~ 1.0f.
     */
    public float getVolume() {
        return volumn;
    }


    /**
     * Get the offset time in video.
     *
     * @return The offset time, the default value is 0.
     */
    public long getOffsetInVideo() {
        return offsetUs;
    }

    /**
     * Get the start time of playback.
     *
     * @return The start time, the default value is 0.
     */
    public long getStartTime() {
        return startTimeUs;
    }

    /**
     * Get the end time of playback.
     *
     * @return The end time, the default value is 0.
     */
    public long getEndTime() {
        return endTimeUs;
    }
}
