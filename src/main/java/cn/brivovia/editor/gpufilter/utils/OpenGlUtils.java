package cn.brivovia.editor.gpufilter.utils;

import com.selberix.android.videorecsdk.common.CommonConst;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads shader sources kept as raw resources of the SDK.
 */
public class OpenGlUtils {

    /**
     * The raw resource's text, or null when it can't be read.
     */
    public static String readShaderFromRawResource(int resourceId) {
        try (InputStream in = CommonConst.sModuleContext.getResources().openRawResource(resourceId);
             Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            return null;
        }
    }
}
