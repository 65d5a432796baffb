/*
 * Keeps one shared registry that maps a state key, normally one of the STATE_ constants, to a
 * soft-referenced SdkStateHandler, and fans publish and editor events out to those handlers.
 * Callers register a handler under a key and later unregister it; each notify method walks the
 * whole map and ignores the keys. An editor event therefore reaches handlers registered under
 * "rec" or "publish" as well as "editor". Delivery order follows HashMap iteration, so it is not
 * tied to the order of registration.
 */
package com.selberix.android.videorecsdk.loader;

import com.selberix.android.videorecsdk.shell.SdkStateHandler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StateProxy {
    public static final String STATE_REC = "rec";
    public static final String STATE_EDITOR = "editor";
    public static final String STATE_PUBLISH = "publish";
    public static final String STATE_MIX_MV = "mix_mv";
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * registry.
     */
    private static StateProxy me = new StateProxy();

    public static StateProxy getInstance() {
        return me;
    }

    /**
     * 组装和管理回调监听器
     */
    private final Map<String, SoftReference<SdkStateHandler>> softReferenceMapCache = new HashMap<>();

    //给外部发送回调事件
    public void notifyPublishShowing() {
        // Same walk as the other notify methods: every entry is visited, whatever its key.
        Iterator<Map.Entry<String, SoftReference<SdkStateHandler>>> iter = softReferenceMapCache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, SoftReference<SdkStateHandler>> entry = iter.next();
            SoftReference<SdkStateHandler> val = entry.getValue();
            // A handler already reclaimed by the garbage collector gives null from get() and is
            // skipped, but its entry stays in the map until it is unregistered or replaced.
            if (val != null && val.get() != null) {
                val.get().publishShowing();
            }
        }
    }

    /**
     * Sends publishSuccess to each live handler under any key.
     */
    public void notifyPublishSuccess() {
        Iterator<Map.Entry<String, SoftReference<SdkStateHandler>>> iter = softReferenceMapCache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, SoftReference<SdkStateHandler>> entry = iter.next();
            SoftReference<SdkStateHandler> val = entry.getValue();
            if (val != null && val.get() != null) {
                val.get().publishSuccess();
            }
        }
    }

    /**
     * Sends publishCancel to each live handler under any key.
     */
    public void notifyPublishCancel() {
        Iterator<Map.Entry<String, SoftReference<SdkStateHandler>>> iter = softReferenceMapCache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, SoftReference<SdkStateHandler>> entry = iter.next();
            SoftReference<SdkStateHandler> val = entry.getValue();
            if (val != null && val.get() != null) {
                val.get().publishCancel();
            }
        }
    }

    /**
     * The editor events reach publish and rec handlers too, because the loop does not filter by
     * key.
     */
    public void notifyEditorShowing() {
        Iterator<Map.Entry<String, SoftReference<SdkStateHandler>>> iter = softReferenceMapCache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, SoftReference<SdkStateHandler>> entry = iter.next();
            SoftReference<SdkStateHandler> val = entry.getValue();
            if (val != null && val.get() != null) {
                val.get().editorShowing();
            }
        }
    }

    public void notifyEditorSuccess() {
        Iterator<Map.Entry<String, SoftReference<SdkStateHandler>>> iter = softReferenceMapCache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, SoftReference<SdkStateHandler>> entry = iter.next();
            SoftReference<SdkStateHandler> val = entry.getValue();
            if (val != null && val.get() != null) {
                val.get().editorSuccess();
            }
        }
    }

    public void notifyEditorCancel() {
        Iterator<Map.Entry<String, SoftReference<SdkStateHandler>>> iter = softReferenceMapCache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, SoftReference<SdkStateHandler>> entry = iter.next();
            SoftReference<SdkStateHandler> val = entry.getValue();
            if (val != null && val.get() != null) {
                val.get().editorCancel();
            }
        }
    }

    /**
     * Holds at most one handler per key, so a new registration replaces the old one. For example,
     * registering A and then B under "editor" leaves only B to receive events. The map holds only
     * a soft reference, so the caller must keep its own strong reference or the handler may be
     * collected.
     */
    public void registerStateHander(String state, SdkStateHandler handler) {
        if (softReferenceMapCache.containsKey(state)) {
            softReferenceMapCache.remove(state);
        }
        softReferenceMapCache.put(state, new SoftReference<SdkStateHandler>(handler));
    }

    /**
     * An unknown key is ignored; removing an entry drops the only reference this registry holds to
     * that handler.
     */
    public void unregisterStateHander(String state) {
        if (softReferenceMapCache.containsKey(state)) {
            softReferenceMapCache.remove(state);
        }
    }
}
