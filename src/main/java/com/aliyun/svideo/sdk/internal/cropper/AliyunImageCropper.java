/*
 * Produces bitmaps from an image file in two ways: it either crops a rectangle and stretches it to
 * a given size, or scales the whole image to fit inside a given size and centres it on a solid
 * colour background. Both bitmap methods rotate the result last, through BitmapUtil, when a
 * nonzero angle is given, and return a bitmap the caller must recycle. The file-writing overloads
 * call the matching bitmap method, then generateFile encodes the result and recycles it whether or
 * not writing succeeds, so those callers get only a success flag.
 */
package com.aliyun.svideo.sdk.internal.cropper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.aliyun.common.utils.BitmapUtil;

import java.io.IOException;

/**
 * 截取图片
 */
public class AliyunImageCropper {
    private static final String TAG = AliyunImageCropper.class.getName();

    /**
     * 图片裁剪
     *
     * @param input       待裁剪图片路径
     * @param cropRect    截取区域，宽或高不大于0时截取整张图片
     * @param outputWidth 目标图片宽度
     * @param outputHeight 目标图片高度
     * @param rotate      旋转角度
     * @param config      像素存储格式
     * @return 位图, 应用需要在使用完后将位图回收，用于节省内存
     */
    public Bitmap cropImage(String input, Rect cropRect, int outputWidth,
                            int outputHeight, int rotate, Bitmap.Config config) {
        // This only warns: the crop is still scaled to exactly outputWidth by outputHeight, so a
        // 200×100 rect into a 300×300 output is stretched 1.5 times horizontally and 3 times
        // vertically.
        if ((outputWidth * 1f / outputHeight) != (cropRect.width() * 1f / cropRect.height())) {
            Log.w("AliYunLog", "Cutting area and the output ratio is inconsistent，" +
                    " pictures will be tensile deformation.");
        }

        // A bounds-only decode fills outWidth and outHeight without allocating pixels, giving the
        // full image size used when no crop area is set.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = config;
        BitmapFactory.decodeFile(input, options);
        int bmpWidth = options.outWidth;
        int bmpHeight = options.outHeight;

        // An empty rect selects the whole image, and this writes into the caller's own Rect
        // object, so the caller sees the widened bounds afterwards.
        if (cropRect.width() <= 0 || cropRect.height() <= 0) {
            cropRect.left = 0;
            cropRect.right = bmpWidth;
            cropRect.top = 0;
            cropRect.bottom = bmpHeight;
        }

        // The same options object is passed to the real decodes below, so bounds-only mode must be
        // switched off first.
        options.inJustDecodeBounds = false;
        BitmapRegionDecoder decoder = null;
        Bitmap newOutBmp = null;
        boolean isDecoder = false;

        //优先采用区域解码
        try {
            // Region decoding reads just the crop area from the file and avoids a full-size
            // decode; if no decoder can be created, the code falls back to decoding the whole
            // file.
            decoder = BitmapRegionDecoder.newInstance(input, true);
        } catch (IOException e) {
            Log.e(TAG, "generate crop image file failed", e);
            if (isDecoder) {
                decoder.recycle();
            }
        }

        if (decoder != null) {
            //区域解码方式
            Bitmap inBmp = decoder.decodeRegion(cropRect, options);
            if (inBmp == null) {
                Log.e(TAG, "invalid input path");
                decoder.recycle();
                return null;
            }

            // createScaledBitmap can return its input when the size already matches, so the source
            // is recycled only when a new bitmap was made.
            newOutBmp = Bitmap.createScaledBitmap(inBmp, outputWidth, outputHeight, false);
            if (newOutBmp != inBmp) {
                inBmp.recycle();
            }
            decoder.recycle();

            if (rotate != 0) {
                return BitmapUtil.rotateBitmap(newOutBmp, rotate);
            }
            return newOutBmp;
        } else {
            //无法区域解码时采用内存截取方式
            Bitmap inBmp = BitmapUtil.safeDecodeFile(input, options);
            Bitmap newBmp = null;
            if (inBmp == null) {
                return null;
            }

            // createBitmap can return the source itself when the rect covers the whole unchanged
            // image; inBmp is then cleared so the recycle below does not free the bitmap still in
            // use as tmpBmp.
            Bitmap tmpBmp = Bitmap
                    .createBitmap(inBmp, cropRect.left, cropRect.top, cropRect.width(),
                            cropRect.height());
            if (tmpBmp == inBmp) {
                inBmp = null;
            }
            if (tmpBmp != null) {
                newBmp = Bitmap.createScaledBitmap(tmpBmp, outputWidth, outputHeight, false);
                if (newBmp != tmpBmp) {
                    tmpBmp.recycle();
                }
            }

            if (inBmp != null) {
                inBmp.recycle();
            }
            if (rotate != 0) {
                return BitmapUtil.rotateBitmap(newBmp, rotate);
            }
            return newBmp;
        }
    }

    /**
     * 图片填充，输出尺寸按输入的outputWidth、outputHeight来确定,
     * 然后将输入图片按比例缩放后居中绘制，空白处用color填充
     *
     * @param input       待填充图片路径
     * @param outputWidth 目标图片宽度
     * @param outputHeight 目标图片高度
     * @param fillWidth   输入图片的宽度
     * @param fillHeight  输入图片的高度
     * @param rotate      旋转角度
     * @param color       颜色值，#AARRGGBB格式, AA: 透明度 RR: 红色 GG: 绿色 BB: 蓝色,例如:0xFF0000FF
     * @param config      像素存储格式
     * @return 新图片的位图, 应用需要在使用完后将位图回收，用于节省内存
     */
    public Bitmap fillImage(String input, int outputWidth, int outputHeight,
                            int fillWidth, int fillHeight, int rotate, int color, Bitmap.Config config) {
        BitmapFactory.Options imgOpts = new BitmapFactory.Options();

        Canvas c = new Canvas();
        int w = 0;
        int h = 0;
        // The smaller of the two ratios is used so the whole image fits inside the output: a
        // 4000×3000 image into 1000×1000 gives ratios 0.25 and 0.333, so w=1000 and h=750.
        float typeRatio = outputWidth * 1f / fillWidth;
        float typeGifRatio = outputHeight * 1f / fillHeight;
        if (typeRatio > typeGifRatio) {
            w = (int) (fillWidth * typeGifRatio);
            h = (int) (fillHeight * typeGifRatio);
        } else {
            w = (int) (fillWidth * typeRatio);
            h = (int) (fillHeight * typeRatio);
        }
        // The reciprocal of that scale, truncated, becomes inSampleSize so the file decodes
        // already reduced: 0.25 gives 4, while any enlargement gives 0 or 1, which means no
        // subsampling.
        int sampleRatio = (int) (1 / Math.min(typeRatio, typeGifRatio));
        imgOpts.inSampleSize = sampleRatio;

        Bitmap tmpBmp = BitmapFactory.decodeFile(input, imgOpts);
        if (tmpBmp == null) {
            Log.e(TAG, "invalid input path");
            return null;
        }
        // Rounding can make w or h zero for an extreme aspect ratio, and then no output is
        // produced.
        if (w <= 0 || h <= 0) {
            return null;
        }

        Bitmap newTmpBmp = Bitmap.createScaledBitmap(tmpBmp, w, h, false);
        // As in cropImage, the scaled copy may be the decoded bitmap itself, so tmpBmp is cleared
        // to keep it from being recycled twice.
        if (newTmpBmp == tmpBmp) {
            tmpBmp = null;
        }
        Bitmap newOutBmp = Bitmap.createBitmap(outputWidth, outputHeight, config);

        // This centres the scaled image; in the example above, yPos=(1000-750)/2=125, which leaves
        // two 125-pixel bands of color above and below.
        int xPos = (outputWidth - w) / 2;
        int yPos = (outputHeight - h) / 2;
        // The background is filled before drawing, so only the uncovered bands keep the colour.
        newOutBmp.eraseColor(color);
        c.setBitmap(newOutBmp);
        c.drawBitmap(newTmpBmp, xPos, yPos, null);

        if (tmpBmp != null) {
            tmpBmp.recycle();
        }
        newTmpBmp.recycle();
        if (rotate != 0) {
            return BitmapUtil.rotateBitmap(newOutBmp, rotate);
        }
        return newOutBmp;
    }


    /**
     * 图片裁剪,并输出文件
     *
     * @param input       待裁剪图片路径
     * @param output      输出图片路径
     * @param cropRect    截取区域，宽或高不大于0时截取整张图片
     * @param outputWidth 目标图片宽度
     * @param outputHeight 目标图片高度
     * @param rotate      旋转角度
     * @param config      像素存储格式
     * @return true：表示封装成功 false：表示封装失败
     */
    public boolean cropImage(String input, String output, Rect cropRect, int outputWidth,
                             int outputHeight, int rotate, Bitmap.Config config) {
        Bitmap bmp = cropImage(input, cropRect, outputWidth, outputHeight, rotate,
                config);
        return generateFile(input, output, bmp);
    }


    /**
     * 图片填充，输出尺寸按输入的outputWidth、outputHeight来确定,
     * 然后将输入图片按比例缩放后居中绘制，空白处用color填充,并输出文件
     *
     * @param input       待填充图片路径
     * @param output      输出图片路径
     * @param outputWidth 目标图片宽度
     * @param outputHeight 目标图片高度
     * @param fillWidth   输入图片的宽度
     * @param fillHeight  输入图片的高度
     * @param color       颜色值，#AARRGGBB格式, AA: 透明度 RR: 红色 GG: 绿色 BB: 蓝色,例如:0xFF0000FF
     * @param rotate      旋转角度
     * @param config      像素存储格式
     * @return true：表示封装成功 false：表示封装失败
     */
    public boolean fillImage(String input, String output, int outputWidth,
                             int outputHeight, int fillWidth, int fillHeight,
                             int color, int rotate, Bitmap.Config config) {
        Bitmap bmp = fillImage(input, outputWidth, outputHeight, fillWidth, fillHeight,
                rotate, color, config);
        return generateFile(input, output, bmp);
    }

    private boolean generateFile(String input, String output, Bitmap bmp) {
        boolean ret;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the input's header is read, to learn its MIME type, so the output is encoded in the
        // same image format as the input.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input, options);
        String mimeType = options.outMimeType;

        try {
            ret = BitmapUtil.generateFileFromBitmap(bmp, output, mimeType);
        } catch (IOException e) {
            Log.e(TAG, "generate image file failed", e);
            return false;
        } finally {
            // This runs on success and failure alike, so the bitmap made by cropImage or fillImage
            // is released here and never reaches the caller.
            if (bmp != null) {
                bmp.recycle();
            }
        }
        return ret;
    }

}
