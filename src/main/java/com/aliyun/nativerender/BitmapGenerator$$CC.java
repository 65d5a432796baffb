/*
 * Holds the static helper bodies for BitmapGenerator. One recycles each unrecycled bitmap in the
 * shared cache and then empties it. The other only reads the cache field so that the interface
 * gets initialized.
 */
package com.aliyun.nativerender;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BitmapGenerator$$CC {
     public static void clearBimap$$STATIC$$() {
         // Recycling and clearing run under the map's own lock, so other code locking the map sees
         // both steps or neither.
         synchronized (BitmapGenerator.S_ShadowCache) {
             Iterator<Map.Entry<String, Bitmap>> iterator = BitmapGenerator.S_ShadowCache.entrySet().iterator();
             while (iterator.hasNext()) {
                 Map.Entry<String, Bitmap> entry = iterator.next();
                 Bitmap bitmap = entry.getValue();
                 if (bitmap != null && !bitmap.isRecycled()) {
                     bitmap.recycle();
                 }
             }
             BitmapGenerator.S_ShadowCache.clear();
         }
     }

    // Reading the field forces initialization of BitmapGenerator
    public static void $$triggerInterfaceInit() {
        ConcurrentHashMap<String, Bitmap> map = BitmapGenerator.S_ShadowCache;
    }
}
