/*
 * Builds music lists from two sources. Local music is read from MediaStore on a new thread, newest
 * first, and handed to LoadCallback on the main thread. An online list is fetched with HttpRequest
 * and parsed into MusicFileBean entries; each entry's URL is looked up in the downloader's
 * database, so entries already downloaded use their local path and count as local. downloadMusic
 * adds a downloader task for an entry and starts it.
 */
package com.aliyun.apsaravideo.music.music;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.qupaiokhttp.HttpRequest;
import com.aliyun.qupaiokhttp.StringHttpRequestCallback;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.base.http.MusicFileBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the music lists: the device's own music (MediaStore) and a category's online list, whose
 * resource URL serves a JSON array (or an object with a "data" array) of entries with musicId,
 * title, artistName, url and duration in seconds. Online music is downloaded before use.
 */
public class MusicLoader {
    /** Download type of music in the downloader's table. */
    public static final int EFFECT_TYPE_MUSIC = 5;

    /**
     * This class calls only onLoadLocalMusicCompleted; online results go to the HttpCallback
     * passed to loadOnlineMusic.
     */
    public interface LoadCallback {
        void onSearchNetMusicCompleted(List<EffectBody<MusicFileBean>> result);

        void onLoadNetMusicCompleted(List<EffectBody<MusicFileBean>> netMusic);

        void onLoadLocalMusicCompleted(List<EffectBody<MusicFileBean>> localMusic);
    }

    private final Context mContext;
    /**
     * The main looper makes the callback run on the UI thread even though the query runs on a
     * worker thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LoadCallback mCallback;

    public MusicLoader(Context context) {
        mContext = context;
    }

    public void setCallback(LoadCallback callback) {
        mCallback = callback;
    }

    /** Reads the device's music on a worker thread. */
    public void loadLocalMusic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<EffectBody<MusicFileBean>> list = new ArrayList<>();
                // The column order matters, because the reads below go by index 0 to 5 in this
                // order.
                String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DISPLAY_NAME};
                // Try-with-resources closes the cursor. A null cursor skips the loop and leaves
                // the list empty.
                try (Cursor c = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                        null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
                    while (c != null && c.moveToNext()) {
                        MusicFileBean bean = new MusicFileBean();
                        bean.id = c.getInt(0);
                        bean.path = c.getString(1);
                        bean.title = c.getString(2);
                        bean.artist = c.getString(3);
                        // MediaStore durations are in ms; online durations are converted to ms
                        // below to match.
                        bean.duration = c.getInt(4);
                        bean.setDisplayName(c.getString(5));
                        list.add(new EffectBody<>(bean, true));
                    }
                } catch (Exception ignored) {
                    // No storage permission: no local music.
                }
                // The list is posted even after a failed query, so the callback still gets a list,
                // possibly empty or partial.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onLoadLocalMusicCompleted(list);
                        }
                    }
                });
            }
        }, "music-loader").start();
    }

    /** Loads a category's online list; entries already downloaded point at their local file. */
    public void loadOnlineMusic(String name, String resourceUrl, String saveDir,
                                final HttpCallback<List<EffectBody<MusicFileBean>>> callback) {
        HttpRequest.get(resourceUrl, new StringHttpRequestCallback() {
            @Override
            protected void onSuccess(String body) {
                List<EffectBody<MusicFileBean>> list = new ArrayList<>();
                try {
                    String text = body.trim();
                    // Trimming lets a body with leading whitespace still be read as an array. An
                    // object without a "data" array throws, which ends in onFailure.
                    JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        MusicFileBean bean = new MusicFileBean();
                        bean.setMusicId(o.optString("musicId"));
                        // A numeric musicId becomes the id; otherwise the entry's position in the
                        // list is used. For example, musicId "abc" at index 3 gives an id of 3.
                        bean.id = o.optInt("musicId", i);
                        bean.title = o.optString("title");
                        bean.setDisplayName(bean.title);
                        bean.artist = o.optString("artistName");
                        bean.setUrl(o.optString("url"));
                        // Seconds become ms, so 30 gives 30,000; a missing duration gives 0.
                        bean.duration = o.optInt("duration") * 1000;
                        String local = DownloaderManager.getInstance().getDbController().getPathByUrl(bean.getUrl());
                        bean.path = local != null ? local : bean.getUrl();
                        // A path found in the download database marks the entry as local.
                        list.add(new EffectBody<>(bean, local != null));
                    }
                } catch (Exception e) {
                    // One bad entry fails the whole list, and the return keeps onSuccess from
                    // being called as well.
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Only the message is passed on; the HTTP error code is dropped.
                callback.onFailure(new Exception(msg));
            }
        });
    }

    /** Downloads the music; the callback gets the local path. */
    public void downloadMusic(MusicFileBean music, FileDownloaderCallback callback) {
        FileDownloaderModel model = new FileDownloaderModel();
        // For online entries, this id is the numeric musicId or the list position set in
        // loadOnlineMusic.
        model.setId(music.id);
        model.setName(music.title);
        model.setEffectType(EFFECT_TYPE_MUSIC);
        model.setDuration(music.duration);
        FileDownloaderModel task = DownloaderManager.getInstance().addTask(model, music.getUrl());
        // The task id comes from the model addTask returns; progress and the result are reported
        // through the given callback.
        DownloaderManager.getInstance().startTask(task.getTaskId(), callback);
    }
}
