// Stand-in for the Aliyun short-video SDK: crops images with android.graphics.Bitmap and trims mp4 videos with mp4parser (no re-encoding, so a video keeps its frame size).
package com.aliyun.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.qupai.editor.impl.Mp4Joiner;
import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import rec.com.gc.parser.authoring.Track;
import rec.com.gc.parser.authoring.container.mp4.MovieCreator;

public class AliyunCropCreator {
    /** The SDK's code for a crop that failed. */
    public static final int ERROR_CROP = -20004001;

    public static AliyunICrop createCropInstance(Context context) {
        return new Cropper();
    }

    private static class Cropper implements AliyunICrop {
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private CropParam mParam;
        private CropCallback mCallback;

        @Override public void setCropParam(CropParam param) { mParam = param; }
        @Override public void setCropCallback(CropCallback callback) { mCallback = callback; }
        @Override public void dispose() { mCallback = null; }

        /**
         * Starts the work on a new thread and returns 0 at once, before anything is read or
         * written; the result reaches the callback later, posted to the main looper.
         */
        @Override public int startCrop() {
            final CropParam p = mParam;
            new Thread(new Runnable() {
                @Override public void run() {
                    final boolean ok;
                    final long duration;
                    if (p.getMediaType() == MediaType.ANY_IMAGE_TYPE) {
                        ok = cropImage(p);
                        duration = 0;
                    } else {
                        AliyunClip clip = new AliyunVideoClip.Builder().source(p.getInputPath())
                                .startTime(p.getStartTime() / 1000)
                                .endTime(p.getEndTime() > 0 ? p.getEndTime() / 1000 : Long.MAX_VALUE).build();
                        ok = Mp4Joiner.join(Collections.singletonList(clip), p.getOutputPath(), null);
                        duration = p.getEndTime() > 0 ? p.getEndTime() - p.getStartTime() : durationUs(p.getOutputPath());
                    }
                    mMain.post(new Runnable() {
                        @Override public void run() {
                            CropCallback cb = mCallback;
                            if (cb == null) {
                                return;
                            }
                            if (ok) {
                                // Progress is reported once, as 100 just before onComplete,
                                // whereas the SDK's crop calls onProgress step by step while it
                                // works.
                                cb.onProgress(100);
                                cb.onComplete(duration);
                            } else {
                                cb.onError(ERROR_CROP);
                            }
                        }
                    });
                }
            }, "aliyun-crop").start();
            return 0;
        }
    }

    /** Length of the mp4 at path (its longest track), in us; 0 when it cannot be read. */
    private static long durationUs(String path) {
        long us = 0;
        try {
            for (Track t : MovieCreator.build(path).getTracks()) {
                long units = 0;
                for (long d : t.getSampleDurations()) {
                    units += d;
                }
                us = Math.max(us, units * 1_000_000L / t.getTrackMetaData().getTimescale());
            }
        } catch (Exception ignored) {
        }
        return us;
    }

    /** Cuts the crop rect out of the image and fits it into the output size (FILL stretches, SCALE letterboxes). */
    static boolean cropImage(CropParam p) {
        Bitmap src = BitmapFactory.decodeFile(p.getInputPath());
        if (src == null) {
            return false;
        }
        Rect crop = p.getCropRect() != null ? new Rect(p.getCropRect()) : new Rect(0, 0, src.getWidth(), src.getHeight());
        if (!crop.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return false;
        }
        int outW = p.getOutputWidth() > 0 ? p.getOutputWidth() : crop.width();
        int outH = p.getOutputHeight() > 0 ? p.getOutputHeight() : crop.height();
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(p.getFillColor());
        Rect dst = new Rect(0, 0, outW, outH);
        if (p.getScaleMode() == VideoDisplayMode.SCALE) {
            float s = Math.min((float) outW / crop.width(), (float) outH / crop.height());
            int w = Math.round(crop.width() * s);
            int h = Math.round(crop.height() * s);
            dst = new Rect((outW - w) / 2, (outH - h) / 2, (outW - w) / 2 + w, (outH - h) / 2 + h);
        }
        canvas.drawBitmap(src, crop, dst, null);
        String path = p.getOutputPath();
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            return out.compress(format, 95, fos);
        } catch (Exception e) {
            return false;
        }
    }
}
