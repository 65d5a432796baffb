/*
 * Lazily created singleton offering two separate stores: persistent values in the default
 * SharedPreferences of MagaManager.INSTANCE.mContext, and volatile values in a KVCache held by the
 * instance. A key written with a Memory method is not visible to the persistent getters, and the
 * reverse also holds. Each persistent call fetches the preferences afresh, so that context must be
 * set before any of them.
 */
package com.selberix.android.videorecsdk.network.core.network.net.host;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 该类用于做持久化存储工具manager
 */
public class KVCacheManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static KVCacheManager kvCacheManager = null;

    public static KVCacheManager getInstance() {
        if (kvCacheManager == null) {
            synchronized (KVCacheManager.class) {
                if (kvCacheManager == null)
                    kvCacheManager = new KVCacheManager();
            }
        }
        return kvCacheManager;
    }

    private KVCache mKVCache = new KVCache();

    /**
     * 持久化存储字符串
     * @param key
     * @param value
     */
    public void putKVString(String key, String value){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, so a crash right after may lose the value,
        // though reads in this process see it at once.
        editor.apply();
    }

    /**
     * 持久化读取ArrayList<String>
     * @param key
     * @param defaultVal
     * @return
     */
    public ArrayList<String> getKVStringArrayList(String key, ArrayList<String> defaultVal){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        ArrayList<String> list = new ArrayList<String>();
        // Stored sets lose the list order and duplicates; an empty stored set is treated as
        // missing, and a null defaultVal then yields an empty list, never null.
        Set<String> gatewaySet = sp.getStringSet(key, new HashSet<String>());
        if(gatewaySet.size() > 0){
            for (String hostItem : gatewaySet) {
                list.add(hostItem);
            }
        }else if(defaultVal!=null){
            for (String hostItem : defaultVal) {
                list.add(hostItem);
            }
        }
        return list;
    }

    /**
     * 持久化读取字符串
     * @param key
     * @param defaultVal
     * @return
     */
    public String getKVString(String key, String defaultVal){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        return sp.getString(key, defaultVal);
    }

    /**
     * 持久化存储ArrayList<String>
     * @param key
     * @param value
     */
    public void putKVStringArrayList(String key, ArrayList<String> value){
        Set<String> hostSet = new HashSet<String>();
        // value must not be null, as iterating it would throw; duplicate items collapse into one
        // set entry.
        for (String item : value) {
            MasoLogHelper.d("MasoWaLog", ",save gateway:" + item);
            hostSet.add(item);
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, hostSet);
        editor.apply();
    }

    /**
     * 内存缓存字符串
     * @param key
     * @param value
     */
    public void putKVStringMemory(String key, String value){
        // A null value removes the key, through KVCache.put.
        mKVCache.putString(key, value);
    }

    /**
     * 内存缓存ArrayList<String>
     * @param key
     * @param value
     */
    public void putKVStringArrayListMemory(String key, ArrayList<String> value){
        mKVCache.putStringArrayList(key, value);
    }

    /**
     * 获取内存中字符串
     * @param key
     * @param defaultVal
     * @return
     */
    public String getKVStringMemory(String key, String defaultVal){
        return mKVCache.getString(key, defaultVal);
    }

    /**
     * 获取内存中ArrayList<String>
     * @param key
     * @param defaultVal
     * @return
     */
    public ArrayList<String> getKVStringArrayListMemory(String key, ArrayList<String> defaultVal){
        // Returns the stored list object itself, so changes to it show in later reads.
        return mKVCache.getStringArrayList(key, defaultVal);
    }
}
