// Stand-in for the Aliyun short-video SDK: bitmap helpers on android.graphics.
package com.aliyun.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    public static Bitmap rotateBitmap(Bitmap bmp, int degrees) {
        if (bmp == null || degrees % 360 == 0) {
            return bmp;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    public static Bitmap safeDecodeFile(String path, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Writes the bitmap as PNG when mimeType names png, else as JPEG. */
    public static boolean generateFileFromBitmap(Bitmap bmp, String path, String mimeType) throws IOException {
        Bitmap.CompressFormat format = mimeType != null && mimeType.contains("png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bmp.compress(format, 100, out);
        }
    }
}
