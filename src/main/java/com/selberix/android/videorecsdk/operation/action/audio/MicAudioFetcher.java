/*
 * Records 16 kHz mono 16-bit PCM from the device microphone on a dedicated thread and turns it
 * into a WAV file. start launches the thread, which writes raw samples to a timestamped .pcm file
 * and hands each chunk to an optional callback. stop and cancel both set stopped and join the
 * thread. When the loop ends, the thread calls saveAsWav. Unless the run was canceled, it writes a
 * 44-byte header plus the PCM to outputFilePath, then deletes the temp file. The flags are
 * volatile because the caller's thread writes them and the record thread reads them.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draftpublic.constants.PathConstant;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.utils.FileUtils;
import com.selberix.android.videorecsdk.controller.AsrToTextController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MicAudioFetcher {
    public static final int SAMPLE_RATE = 16000; // 采样率，16KHz
    /**
     * 20 ms of audio: 20 × 2 bytes × 1 channel × 16000 / 1000 = 640 bytes.
     */
    static final int WAVE_FRAM_SIZE = 20 * 2 * 1 * SAMPLE_RATE / 1000; // 20ms; 16bit; 单声道
    private final String outputFilePath;
    private final int audioOutputSize;
    private final SimpleDateFormat simpleDateFormat;
    private volatile boolean stopped = true;
    private volatile boolean canceled = false;
    private String tempRecorderFilePath;
    private final Thread recordThread;
    private Function2<? super byte[], ? super Integer, Unit> bufferCallback;

    public MicAudioFetcher(String outputFilePath) {
        this.outputFilePath = outputFilePath;
        // Bytes requested per read, set to five times the platform minimum buffer for this format.
        // It is also the capacity of the direct buffer the thread reads into.
        this.audioOutputSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 5;
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // The name has one-second precision, so two instances built in the same second share one
        // temp path.
        tempRecorderFilePath = PathConstant.INSTANCE.getAUDIO_DIR() + "/" + simpleDateFormat.format(new Date()) + ".pcm";
        // The thread is created once, and a Thread can be started only once, so each instance
        // records a single session.
        recordThread = new Thread(new Runnable() {
            @Override
            public final void run() {
                ByteBuffer buffer = ByteBuffer.allocateDirect(audioOutputSize);
                AudioRecord audioRecord = null;
                FileOutputStream fos = null;
                try {
                    // The recorder's internal buffer is fixed at 2560 bytes, independent of
                    // audioOutputSize.
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                            SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            2560);
                    audioRecord.startRecording();
                    fos = new FileOutputStream(tempRecorderFilePath);
                    // stopped is checked only between reads, so stop waits for the current
                    // blocking read to return.
                    while (!stopped) {
                        int size = audioRecord.read(buffer, audioOutputSize);
                        if (size > 0) {
                            // read leaves the buffer's position alone: copy out the bytes it filled.
                            byte[] data = new byte[size];
                            buffer.get(data);
                            fos.write(data, 0, size);
                            // Resets the position to 0, so the next chunk is again copied from the
                            // start of the buffer.
                            buffer.clear();
                            // Read into a local once, so the null check and the call use the same
                            // value.
                            Function2<? super byte[], ? super Integer, Unit> callback = bufferCallback;
                            if (callback != null) {
                                // Each chunk is a fresh array, so the callback may keep a
                                // reference to it.
                                callback.invoke(data, (int) size);
                            }
                        }
                    }
                    audioRecord.stop();
                    audioRecord.release();
                    fos.close();
                    saveAsWav();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    if (audioRecord != null) {
                        audioRecord.release();
                    }
                    FileUtils.closeQuietly(fos);
                }
            }
        }, "audio_recorder");
    }

    private final void saveAsWav() {
        try {
            if (!canceled) {
                FileInputStream in;
                FileOutputStream out;
                long totalAudioLen;
                long totalDataLen;
                long longSampleRate = SAMPLE_RATE;
                // 16000 samples/s × 2 bytes = 32000 bytes per second.
                long byteRate = SAMPLE_RATE * 16 * 1 / 8; // 16bit; 单声道
                byte[] data = new byte[2560];
                in = new FileInputStream(tempRecorderFilePath);
                out = new FileOutputStream(outputFilePath);
                totalAudioLen = in.getChannel().size();
                // The RIFF size counts everything after its 8-byte prefix. For 2 s of audio (64000
                // bytes): 64000 + 44 − 8 = 64036.
                totalDataLen = totalAudioLen + 44 - 8;
                byte[] WaveHead = buildWavHeader(totalDataLen, 1, longSampleRate, byteRate, totalAudioLen);
                out.write(WaveHead, 0, 44);
                int n;
                while ((n = in.read(data)) != -1) {
                    out.write(data, 0, n);
                }
                out.close();
                in.close();
            }
            // Runs after both stop and cancel, so a canceled recording leaves no file unless an
            // exception was thrown above.
            new File(tempRecorderFilePath).delete();

        } catch (Exception e1) {
            L.e(e1);
        }
    }

    /**
     * Builds the standard 44-byte PCM WAV header with little-endian fields: RIFF size, a 16-byte
     * fmt chunk with format 1, channel count, sample rate, byte rate, block align 2, 16 bits per
     * sample, then the data size. Each size keeps only its low 32 bits.
     */
    private final byte[] buildWavHeader(long totalDataLen, int channelCount, long longSampleRate, long byteRate, long totalAudioLen) {
        return new byte[]{'R', 'I', 'F', 'F', (byte) (totalDataLen & 0xff), (byte) ((totalDataLen >> 8) & 0xff),
                (byte) ((totalDataLen >> 16) & 0xff), (byte) ((totalDataLen >> 24) & 0xff), 'W', 'A', 'V', 'E', 'f',
                'm', 't', ' ',
                16, 0, 0, 0, 1, 0, (byte) channelCount, 0, (byte) (longSampleRate & 0xff),
                (byte) ((longSampleRate >> 8) & 0xff), (byte) ((longSampleRate >> 16) & 0xff), (byte) ((longSampleRate >> 24) & 0xff),
                (byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff), (byte) ((byteRate >> 24) & 0xff), 2,
                0, 16, 0,
                'd', 'a', 't', 'a', (byte) (totalAudioLen & 0xff), (byte) ((totalAudioLen >> 8) & 0xff),
                (byte) ((totalAudioLen >> 16) & 0xff), (byte) ((totalAudioLen >> 24) & 0xff)
        };
    }

    /**
     * Packs samples little-endian, two bytes each: {0x1234} becomes {0x34, 0x12}.
     */
    public final byte[] shortArray2ByteArray(short[] arr) {
        byte[] b = new byte[arr.length * 2];
        int i = 0;
        for (short s : arr) {
            byte[] temp = shortToByte(s);
            byte byte1 = temp[0];
            b[i] = byte1;
            byte byte2 = temp[1];
            b[i + 1] = byte2;
            i += 2;
        }
        return b;
    }

    public final byte[] shortToByte(short s) {
        byte[] b = new byte[2];
        b[0] = (byte) (s & 0xff);
        b[1] = (byte) ((s >> 8) & 0xff);

        return b;
    }

    /**
     * The flags are set before the thread starts, so its loop sees stopped as false on the first
     * check.
     */
    public final void start(Function2<? super byte[], ? super Integer, Unit> callback) {
        stopped = false;
        canceled = false;
        recordThread.start();
        // The callback is assigned after the thread starts, so the earliest chunks may be written
        // to the file without being delivered to the callback.
        bufferCallback = callback;
    }

    public final void stopAsr() {
        AsrToTextController.getInstance().cancelDialog();
    }

    /**
     * Blocks until the record thread has written the WAV file. Clearing canceled lets saveAsWav
     * produce output.
     */
    public final void stop() {
        stopped = true;
        canceled = false;
        try {
            recordThread.join();
        } catch (Exception ignore) {
        }

    }

    /**
     * Same shutdown as stop, but the set canceled flag makes saveAsWav skip the WAV and only
     * delete the temp file.
     */
    public final void cancel() {
        stopped = true;
        canceled = true;
        try {
            recordThread.join();
        } catch (Exception ignore) {
        }
    }

    /**
     * True before start and after stop or cancel.
     */
    public boolean isStopped() {
        return stopped;
    }
}
