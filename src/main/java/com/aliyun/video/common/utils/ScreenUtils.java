/*
 * Reads screen size in pixels and classifies an x position against the horizontal midpoint. It
 * gets the size either from resource display metrics or from the default display's size.
 */
package com.aliyun.video.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    public static Point getScreenPoint(Context c){
        Point p  = new Point();
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        p.x = dm.widthPixels;
        p.y = dm.heightPixels;
        return p;
    }

    public static int getWidth(Context mContext) {
        Point p = new Point();
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(p);
        return p.x;
    }

    public static int getHeight(Context mContext) {
        Point p = new Point();
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(p);
        return p.y;
    }

    /**
     * Uses integer half-width, so an x exactly on the midpoint counts as neither side. For
     * example, with width 1080, x = 540 makes both isInRight and isInLeft return false.
     */
    public static boolean isInRight(Context mContext,int xPos){
        if(xPos > getWidth(mContext) / 2){
            return true;
        }
        return false;
    }

    public static boolean isInLeft(Context mContext,int xPos){
        if(xPos < getWidth(mContext) / 2){
            return true;
        }
        return false;
    }
}
