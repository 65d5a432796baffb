package com.selberix.android.videorecsdk.network.core.network.datadroid.cache;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds observable objects per class and observers per cache key. Every public method except
 * getInstance must run on the main thread.
 */
public class GlobalCacheController {

    private static GlobalCacheController s_Instance;

    /**
     * 缓存对象，支持按不同类别放置
     */
    private SparseArray<List<CacheObservable>> mCachedObjs = new SparseArray<List<CacheObservable>>();

    private HashMap<String, List<CachedObjectObserver>> mObserverMap = new HashMap<String, List<CachedObjectObserver>>();

    private GlobalCacheController() {
    }

    public static GlobalCacheController getInstance() {
        if (s_Instance == null) {
            s_Instance = new GlobalCacheController();
        }
        return s_Instance;
    }

    /**
     * Add the cache observer for the obj
     *
     * @param item The cache object.
     * @param obs  The observer.
     */
    public void addObjectObserver(CacheObservable item, CachedObjectObserver obs) {
        assertRunOnUiThread();

        // Objects are grouped per class, keyed by the class's hashCode.
        int cash_class_key = item.getClass().hashCode();
        List<CacheObservable> observableList = mCachedObjs.get(cash_class_key);
        if (observableList == null) {
            observableList = new ArrayList<>();
            mCachedObjs.put(cash_class_key, observableList);
        }
        // Duplicates are found by generalCacheKey, not equals; an object already held under the
        // same key is kept and item is not added.
        if (contains(item, observableList) == null) {
            observableList.add(item);
        }

        // add observer
        String cacheKey = item.generalCacheKey();
        List<CachedObjectObserver> obsList = mObserverMap.get(cacheKey);
        if (obsList == null) {
            obsList = new ArrayList<>();
            mObserverMap.put(cacheKey, obsList);
        }

        // Observers are deduplicated with equals, for wrappers the class-and-compareWith check.
        if (!obsList.contains(obs)) {
            obsList.add(obs);
        }
    }

    /**
     * Determine whether the object is in the cache.
     *
     * @param obj  .	The cached object.
     * @param list.  Cache list.
     * @return the cached object with the same cache key, or null if none.
     */
    private CacheObservable contains(CacheObservable obj, List<CacheObservable> list) {
        CacheObservable result = null;

        if (!list.isEmpty()) {
            String cacheKey = obj.generalCacheKey();
            for (CacheObservable co : list) {
                if (co.generalCacheKey().equals(cacheKey)) {
                    result = co;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Remove the cache observer. If not present, it's ignore.
     *
     * @param item The cached object.
     * @param obs  The observer.
     */
    public void removeObjectObserver(CacheObservable item, CachedObjectObserver obs) {
        assertRunOnUiThread();

        int cash_class_key = item.getClass().hashCode();
        List<CacheObservable> observableList = mCachedObjs.get(cash_class_key);
        if (observableList != null) {
            // Removal from the object list goes by equals, whereas adding matched by cache key.
            observableList.remove(item);
        }

        String cacheKey = item.generalCacheKey();
        if (mObserverMap.containsKey(cacheKey)) {
            List<CachedObjectObserver> obsList = mObserverMap.get(cacheKey);
            if (obsList != null) {
                obsList.remove(obs);
            }
        }
    }

    /**
     * Add the new cache object into current cache.
     *
     * @param item. The object value to be add into the cache.
     */
    public void setObservableCache(CacheObservable item) {
        assertRunOnUiThread();

        boolean isNewIns = false;

        int cash_class_key = item.getClass().hashCode();
        List<CacheObservable> observableList = mCachedObjs.get(cash_class_key);
        // Only classes that already have a list from addObjectObserver are stored; otherwise
        // nothing is cached and no observer is called.
        if (observableList != null) {
            CacheObservable co = contains(item, observableList);
            if (co != null) {
                // A held object with the same key is replaced, and observers called, only when
                // compareWithCache reports a difference.
                if (!co.compareWithCache(item)) {
                    observableList.remove(co);
                    observableList.add(item);
                    isNewIns = true;
                }
            } else {
                observableList.add(item);
                isNewIns = true;
            }
        }

        if (isNewIns) {
            forceNotifyCacheObservers(item);
        }
    }


    /**
     * Notify the observer that the specified cache is updated.
     * The forceNotifyCacheObservers method sends a notification to all observers.
     * Regardless of whether the currently cached object changes or not,
     * it sends back the remaining processing to the user.
     * <p>
     * Must be called on the main thread.
     *
     * @param item. The cache entry that requires an update notification.
     */
    public void forceNotifyCacheObservers(CacheObservable item) {
        assertRunOnUiThread();

        String cacheKey = item.generalCacheKey();

        if (mObserverMap.containsKey(cacheKey)) {
            List<CachedObjectObserver> obsList = mObserverMap.get(cacheKey);

            if (obsList != null) {
                CachedObjectObserver obs;

                // A copy is iterated, so observers added or removed during notification do not
                // change this pass.
                List<CachedObjectObserver> snapshot = new ArrayList<>(obsList);
                int size = snapshot.size();
                for (int index = 0; index < size; index++) {
                    obs = snapshot.get(index);
                    obs.onObjectUpdate(item);
                }
            }
        }
    }

    private void assertRunOnUiThread() {
        // Compares loopers, so a background thread that has its own Looper is rejected as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException("can not invoke this method on non-ui-thread");
        }
    }


    /**
     * Cache monitors that need to be implemented when caching objects.
     */
    public interface CacheObservable {
        String generalCacheKey();

        boolean compareWithCache(CacheObservable target);
    }

    /**
     * Cache observer that needs to be implemented to retrieve the cache.
     */
    public interface CachedObjectObserver<T> {
        void onObjectUpdate(T obj);
    }
}
