/*
 * Plays 16-bit stereo PCM at 44.1 kHz through a streaming AudioTrack on the alarm stream, behind
 * AlivcAudioInterface. Every instance method forwards to that track and does nothing, or returns
 * 0, once release has cleared it. Static helpers act only when AlivcAudioProxy.sNeedAudiTrack is
 * set; they change the alarm and music stream volumes of the system AudioManager. Other static
 * helpers pause, resume or release the recorder's audio manager singleton. requestAudioFocus and
 * releaseAudioFocus are meant to be called as a pair: the first saves and lowers the music volume,
 * the second restores it.
 */
package cn.brivovia.editor;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import com.alivc.component.encoder.NativeUsed;
import com.alivc.conan.DoNotProguard;
import com.aliyun.sys.AlivcAudioInterface;
import com.aliyun.sys.AlivcAudioProxy;

@NativeUsed
@DoNotProguard
public class AudioIMPL implements AlivcAudioInterface {

    /**
     * Set to null by release, which turns every later playback call into a no-op.
     */
    private AudioTrack mAudioTrack = null;
    private int mBufferSize = 0;

    /**
     * Music stream volume saved by requestAudioFocus so that releaseAudioFocus can restore it.
     */
    private static int sMusicVolumn = 0;


    public AudioIMPL() {
        // The minimum buffer size for recording 44.1 kHz stereo 16-bit audio is doubled and then
        // used as the playback buffer size.
        this.mBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT) * 2;

        // The track plays on STREAM_ALARM, which is why the mute and volume helpers below change
        // the alarm stream and not the music stream.
        this.mAudioTrack = new AudioTrack(AudioManager.STREAM_ALARM, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, mBufferSize, AudioTrack.MODE_STREAM);
    }


    public static boolean audioMute(Context context) {
        if (AlivcAudioProxy.sNeedAudiTrack) {
            AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sets the alarm stream to volume index 2 and shows no UI, since the flags are 0.
            audiomanage.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
            return true;
        }
        return false;
    }

    public static boolean audioVolumeUp(Context context) {
        if (AlivcAudioProxy.sNeedAudiTrack) {
            AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audiomanage.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return false;
    }

    public static boolean audioVolumeDown(Context context) {
        if (AlivcAudioProxy.sNeedAudiTrack) {
            AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audiomanage.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return false;
    }

    public static void stopAudioCapture() {
        // Pauses both the capture side and the Asr side of the recorder audio manager;
        // resumeAudioCapture reverses both.
        com.selberix.android.videorecsdk.recorder.shortvideo.recorder.audio.AudioManager.getInstance().pause();
        com.selberix.android.videorecsdk.recorder.shortvideo.recorder.audio.AudioManager.getInstance().pauseAsr();
    }

    public static void resumeAudioCapture() {
        com.selberix.android.videorecsdk.recorder.shortvideo.recorder.audio.AudioManager.getInstance().resume();
        com.selberix.android.videorecsdk.recorder.shortvideo.recorder.audio.AudioManager.getInstance().resumeAsr();
    }

    public static void releaseAudioCapture() {
        com.selberix.android.videorecsdk.recorder.shortvideo.recorder.audio.AudioManager.getInstance().release();
    }

    public static void requestAudioFocus(Context context) {
        if (AlivcAudioProxy.sNeedAudiTrack) {
            // The status flag keeps a second call from overwriting the saved volume with the
            // already-lowered value.
            if (sMusicAudioFocusStatus == false) {
                AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                sMusicVolumn = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                Log.e("NGEditor###", " get music stream 0, origin:" + sMusicVolumn);
                sMusicAudioFocusStatus = true;
            }
        }
    }

    private static boolean sMusicAudioFocusStatus = false;

    public static void releaseAudioFocus(Context context) {
        if (AlivcAudioProxy.sNeedAudiTrack) {
            // If the saved volume was 0, nothing is restored and the flag stays set, so later
            // requestAudioFocus calls do nothing.
            if (sMusicAudioFocusStatus && sMusicVolumn > 0) {
                AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, sMusicVolumn, 0);
                sMusicAudioFocusStatus = false;
                Log.e("NGEditor###", " set music stream 0, origin:" + sMusicVolumn);
            }
        }
    }

    @Override
    public int setStereoVolume(float leftGain, float rightGain) {
        // Returns 0 after release, the same value AudioTrack uses for success.
        return mAudioTrack != null ? mAudioTrack.setStereoVolume(leftGain, rightGain) : 0;
    }

    @Override
    public void play() {
        if (mAudioTrack != null) {
            mAudioTrack.play();
        }
    }

    @Override
    public void pause() {
        // Pause and stop are only forwarded while the track is in the playing state, so calls in
        // any other state are ignored.
        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.pause();
        }
    }

    @Override
    public void flush() {
        if (mAudioTrack != null) {
            mAudioTrack.flush();
        }
    }

    @Override
    public void stop() {
        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.stop();
        }
    }

    @Override
    public int getPlayState() {
        return mAudioTrack != null ? mAudioTrack.getPlayState() : 0;
    }

    @Override
    public int getPlaybackHeadPosition() {
        return mAudioTrack != null ? mAudioTrack.getPlaybackHeadPosition() : 0;
    }

    @Override
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // After release nothing is written and 0 bytes are reported.
        return mAudioTrack != null ? mAudioTrack.write(audioData, offsetInBytes, sizeInBytes) : 0;
    }

    @Override
    public void release() {
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

}
