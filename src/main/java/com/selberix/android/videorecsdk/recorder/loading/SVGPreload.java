/*
 * Maps raw resource ids to drawing code objects. load registers one code object under its id. get
 * returns null for any id not registered, including all ids before load runs.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.loading.icon.ng_icon_refresh_anim;

import java.util.HashMap;

public class SVGPreload {

    private static final HashMap<Integer, NGSVGCode> svgCodeMap = new HashMap<>();

    public static void load() {
        svgCodeMap.put(R.raw.ng_icon_refresh_anim, new ng_icon_refresh_anim());
    }

    public static NGSVGCode get(int id) {
        return svgCodeMap.get(id);
    }

    public static HashMap<Integer, NGSVGCode> getSvgCodeMap() {
        return svgCodeMap;
    }
}
