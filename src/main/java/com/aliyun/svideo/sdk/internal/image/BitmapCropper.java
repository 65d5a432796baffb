/*
 * Produces resized bitmaps from an image file and can write them back out in the input's format.
 * cropAndScale cuts a rectangle out and stretches it to the requested size, preferring
 * BitmapRegionDecoder and falling back to a full decode. fitToCanvas centers a rescaled image on a
 * solid-color canvas. cropToFile and fitToFile pass these results to writeBitmap, which encodes
 * and then recycles them, and rotation is applied last in both paths.
 */
package com.aliyun.svideo.sdk.internal.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.aliyun.common.utils.BitmapUtil;

import java.io.IOException;

public class BitmapCropper {
    private static final String TAG = BitmapCropper.class.getName();

    /**
     * 从图片裁剪部分区域。并将裁剪的区域缩放至输出目标区域
     * @param path 输入文件路径
     * @param cropRect 裁剪矩形范围，为空时使用整张图片
     * @param dstWidth 输出文件宽度
     * @param dstHeight 输出文件高度
     * @param rotation 旋转角度，0表示不旋转
     * @param config 输出Bitmap色彩格式
     * @return 裁剪后的Bitmap
     */
    public Bitmap cropAndScale(String path, Rect cropRect, int dstWidth, int dstHeight, int rotation, Bitmap.Config config) {
        //裁剪区域与输出比例不一致会拉伸图片
        if (dstWidth * 1.0f / dstHeight != cropRect.width() * 1.0f / cropRect.height()) {
            // The ratios are compared as exact floats, e.g. a 720x1280 output (0.5625) from a
            // 1000x1000 crop (1.0) logs this warning, and the result is stretched.
            Log.w("AliYunLog", "Cutting area and the output ratio is inconsistent， pictures will be tensile deformation.");
        }
        //获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = config;
        BitmapFactory.decodeFile(path, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        //若未设置裁剪矩形，默认为整张图片
        if (cropRect.width() <= 0 || cropRect.height() <= 0) {
            // An empty crop rect is replaced in place, so the caller's Rect changes too: for a
            // 4000x3000 file it becomes (0, 0, 4000, 3000).
            cropRect.left = 0;
            cropRect.right = srcWidth;
            cropRect.top = 0;
            cropRect.bottom = srcHeight;
        }
        Bitmap bitmap;
        boolean isBitmapFactoryCrop = false;
        options.inJustDecodeBounds = false;

        // Region decoding reads only the crop area from the file; if it throws IOException,
        // decoder stays null and the full-decode branch below is taken.
        BitmapRegionDecoder decoder = null;
        try {
            //尝试使用区域解码裁剪，以获取高分辨率的图片
            decoder = BitmapRegionDecoder.newInstance(path, true);
        } catch (IOException e) {
            Log.e(TAG, "generate crop image file failed", e);
            if (isBitmapFactoryCrop) {
                decoder.recycle();
            }
        }

        if (decoder != null) {
            bitmap = decoder.decodeRegion(cropRect, options);


            if (bitmap == null) {
                Log.e(TAG, "invalid input path");
                decoder.recycle();
                return null;
            }

            // createScaledBitmap may return its input when the size already matches, so the source
            // is recycled only when a new bitmap came back.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
            if (scaled != bitmap) {
                bitmap.recycle();
            }

            decoder.recycle();
            // Rotation follows scaling, so dstWidth and dstHeight describe the unrotated image.
            if (rotation != 0) {
                scaled = BitmapUtil.rotateBitmap(scaled, rotation);
            }

            return scaled;
        } else {
            // This fallback decodes the whole image and cuts the rect from it in memory, so it
            // needs more memory than the region path.
            bitmap = BitmapUtil.safeDecodeFile(path, options);

            if (bitmap == null) {
                return null;
            }

            Bitmap cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            // createBitmap can hand back the source itself when the rect covers it unchanged;
            // clearing the reference keeps the recycle below from acting on the same bitmap a
            // second time.
            if (cropped == bitmap) {
                bitmap = null;
            }

            Bitmap scaled = null;
            if (cropped != null) {
                scaled = Bitmap.createScaledBitmap(cropped, dstWidth, dstHeight, false);

                if (scaled != cropped) {
                    cropped.recycle();
                }
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
            if (rotation != 0) {
                scaled =  BitmapUtil.rotateBitmap(scaled, rotation);
            }

            return scaled;
        }
    }

    /**
     * 将图片置于目标背景画布中央
     * @param path 输入文件路径
     * @param rotation 旋转角度，0表示不旋转
     * @param blankColor 空白区域填充颜色
     * @param config 输出Bitmap色彩格式
     * @return 生成的Bitmap，失败时为null
     */
    public Bitmap fitToCanvas(String path, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotation, int blankColor, Bitmap.Config config) {
        // The canvas is srcWidth x srcHeight, and the image goes into a box with the dst aspect
        // ratio scaled by the smaller ratio, so it fits inside. E.g. src 1080x1920 and dst 720x720
        // give ratioX 1.5 and ratioY about 2.67, a 1080x1080 box, drawn at (0, 420).
        BitmapFactory.Options options = new BitmapFactory.Options();
        Canvas canvas = new Canvas();

        float ratioX = srcWidth * 1.0f / dstWidth;
        float ratioY = srcHeight * 1.0f / dstHeight;

        int scaledWidth, scaledHeight;

        if (ratioX > ratioY) {
            scaledWidth = (int) (dstWidth * ratioY);
            scaledHeight = (int) (dstHeight * ratioY);
        } else {
            scaledWidth = (int) (dstWidth * ratioX);
            scaledHeight = (int) (dstHeight * ratioX);
        }

        // The reciprocal of the smaller ratio is truncated; in the example above 1/1.5 gives 0,
        // which BitmapFactory treats as 1, so the file is decoded at full size.
        options.inSampleSize = (int) (1.0f / Math.min(ratioX, ratioY));
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if (bitmap == null) {
            Log.e(TAG, "invalid input path");
            return null;
        }

        // A zero source dimension makes a ratio 0 and the box empty, so null is returned.
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            return null;
        }

        Bitmap scaled = Bitmap.createScaledBitmap(
                bitmap,
                scaledWidth,
                scaledHeight,
                false
        );

        // Same identity check as in cropAndScale: if no new bitmap was made, the decode must not
        // be recycled separately.
        if (scaled == bitmap) {
            bitmap = null;
        }

        // Areas the image does not cover keep blankColor; the offsets use integer division, so an
        // odd margin leaves the extra pixel on the right or bottom.
        Bitmap canvasBitmap = Bitmap.createBitmap(srcWidth, srcHeight, config);
        canvasBitmap.eraseColor(blankColor);

        canvas.setBitmap(canvasBitmap);
        canvas.drawBitmap(scaled, (srcWidth - scaledWidth) / 2, (srcHeight - scaledHeight) / 2, null);

        if (bitmap != null) {
            bitmap.recycle();
        }

        scaled.recycle();

        if (rotation != 0) {
            canvasBitmap = BitmapUtil.rotateBitmap(canvasBitmap, rotation);
        }

        return canvasBitmap;
    }

    /**
     * 从图片裁剪部分区域。并将裁剪的区域缩放至输出目标区域
     * @param path 输入文件路径
     * @param outputPath 输出文件路径
     * @param cropRect 裁剪矩形范围，为空时使用整张图片
     * @param dstWidth 输出文件宽度
     * @param dstHeight 输出文件高度
     * @param rotation 旋转角度，0表示不旋转
     * @param config 输出Bitmap色彩格式
     * @return true表示成功，false表示失败
     */
    public boolean cropToFile(String path, String outputPath, Rect cropRect, int dstWidth, int dstHeight, int rotation, Bitmap.Config config) {
        Bitmap cropRectBitmap = cropAndScale(path, cropRect, dstWidth, dstHeight, rotation, config);
        return writeBitmap(path, outputPath, cropRectBitmap);
    }

    /**
     * 将图片置于目标背景画布中央，并写入输出文件
     * @param path 输入文件路径
     * @param outputPath 输出文件路径
     * @param blankColor 空白区域填充颜色
     * @param rotation 旋转角度，0表示不旋转
     * @param config 输出Bitmap色彩格式
     * @return true表示成功，false表示失败
     */
    public boolean fitToFile(String path, String outputPath, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int blankColor, int rotation, Bitmap.Config config) {
        Bitmap canvasBitmap = fitToCanvas(path, srcWidth, srcHeight, dstWidth, dstHeight, rotation, blankColor, config);
        return writeBitmap(path, outputPath, canvasBitmap);
    }

    /**
     * The output takes the input file's MIME type, read by a bounds-only decode. The bitmap is
     * recycled in finally whether encoding succeeded, returned false or threw IOException.
     */
    private boolean writeBitmap(String inputPath, String outputPath, Bitmap outputBitmap) {
        //获取输入文件的Mime格式
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, options);
        String mime = options.outMimeType;

        try {
            return BitmapUtil.generateFileFromBitmap(outputBitmap, outputPath, mime);
        } catch (IOException e) {
            Log.e(TAG, "generate image file failed", e);
            return false;
        } finally {
            if (outputBitmap != null) {
                outputBitmap.recycle();
            }
        }
    }
}
