package com.selberix.android.videorecsdk.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * ImageLoaderImpl loads a local picture file into an ImageView, plain and with rounded corners.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderImplTest {

    private static Bitmap await(ImageView view) throws InterruptedException {
        for (int i = 0; i < 250 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no picture loaded", view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsLocalFilePlainAndRounded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageLoaderOptions size = new ImageLoaderOptions.Builder().override(64, 64).build();

        ImageView plain = new ImageView(context);
        new ImageLoaderImpl().loadImage(context, file).loaderOptions(size).into(plain);
        ImageView rounded = new ImageView(context);
        new ImageLoaderImpl().loadRoundedImage(context, file, 16, false).loaderOptions(size).into(rounded);

        Bitmap plainBitmap = await(plain);
        assertEquals(Color.RED, plainBitmap.getPixel(0, 0));
        Bitmap roundedBitmap = await(rounded);
        // The corner is cut away, the middle keeps the picture.
        assertEquals(0, Color.alpha(roundedBitmap.getPixel(0, 0)));
        assertEquals(Color.RED, roundedBitmap.getPixel(32, 32));

        // A model that fails to load falls back to the error model, as the thumbnail callers expect.
        ImageView fallback = new ImageView(context);
        new ImageLoaderImpl().loadRoundedImage(context, new File(context.getCacheDir(), "missing.png"))
                .error(file).loaderOptions(size).into(fallback);
        assertEquals(Color.RED, await(fallback).getPixel(32, 32));
    }
}
