/*
 * Drives a remote source choose view. bind attaches the view, its listeners and a default page.
 * loadGameList and loadRemoteMedia then fetch game tabs and per-game material through
 * NGRemoteMediaLoader and push the results into the view. A failed load retries by calling the
 * same method again, with retries counted for the whole chooser. Selection and logging calls are
 * forwarded to the bound view.
 */
package com.aliyun.svideo.media;

import android.util.Log;

import com.aliyun.svideo.NGRemoteSourceChooseView;
import com.aliyun.svideo.base.GameInfo;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.RemoteMediaInfo;

import java.util.List;

public class NGRemoteMediaChooser {


    private NGRemoteMediaLoader mModule;
    private NGRemoteSourceChooseView mChooseView;

    /**
     * These retry counters only grow. Once one reaches 2, every later failure of that kind on this
     * chooser is dropped without a retry, for every game.
     */
    private int mTryLoadTab = 0;
    private int mTryLoadRemote = 0;
    private int mDefaultPage = 0;


    public NGRemoteMediaChooser() {
        mModule = new NGRemoteMediaLoader();

    }

    public void bind(NGRemoteSourceChooseView chooseView, int defaultPage, NGRemoteSourceAdapter.OnItemClickListener listener
            , NGRemoteSourceAdapter.OnRemotePreviewClickListener onRemotePreviewClickListener) {
        if (mChooseView != chooseView) {
            mChooseView = chooseView;
            // Kept until the game list arrives, then applied right after setGameList.
            mDefaultPage = defaultPage;
            mChooseView.setRemoteMediaChooser(this);
            mChooseView.setOnItemClickListener(listener);
            mChooseView.setOnRemotePreviewClickListener(onRemotePreviewClickListener);
        }
    }

    public void loadGameList() {

        NGRemoteMediaLoader module = new NGRemoteMediaLoader();

        module.loadGameList(new NGRemoteMediaLoader.LoadCallback<GameInfo>() {
            @Override
            public void onLoadCompleted(List<GameInfo> topicInfoList) {
                // If no view has been bound yet, the list is dropped.
                if (mChooseView != null) {
                    mChooseView.setGameList(topicInfoList);
                    mChooseView.setDefaultPage(mDefaultPage);
                    Log.d("RemoteMediaChooser", "tabLoad" + topicInfoList.toString());
                }
            }

            @Override
            public void onError(String msg) {
                // On the first failures, the counter goes to 1 and reloads, then to 2 and reloads,
                // and the third failure stops, so there are at most three requests in all.
                if(mTryLoadTab<2){
                    mTryLoadTab++;
                    loadGameList();
                    Log.d("RemoteMediaChooser", "tabLoad trt"+mTryLoadTab);
                }
            }
        });
    }

    public void loadRemoteMedia(int gameId,int position) {

        NGRemoteMediaLoader module = new NGRemoteMediaLoader();
        module.loadRemoteMedia(gameId,new NGRemoteMediaLoader.LoadCallback<RemoteMediaInfo>() {
            @Override
            public void onLoadCompleted(List<RemoteMediaInfo> topicInfoList) {
                if (mChooseView != null) {
                    // The gameId and position captured when the request was made go with the list,
                    // so each response carries its own key even when several loads are running.
                    mChooseView.setRemoteSourceList(gameId, position, topicInfoList);
                    Log.d("RemoteMediaChooser", "remoteLoad" + gameId);
                }
            }

            @Override
            public void onError(String msg) {
                if(mTryLoadRemote<2){
                    mTryLoadRemote++;
                    // This shares mTryLoadRemote with every other game, so retries used up by one
                    // game leave none for the next.
                    loadRemoteMedia(gameId,position);
                    Log.d("RemoteMediaChooser", "remoteLoad" + gameId + " try + " + mTryLoadRemote);
                }
            }
        });
    }

    public void updateTemplateState(long duration) {
        if (mChooseView != null) {
            mChooseView.updateTemplateState(duration);
        }
    }

    public void unselectedItem(MediaInfo mediaInfo) {
        // Needs bind to have run first; unlike updateTemplateState and logFirstTab, there is no
        // null check.
        mChooseView.unselectedItem(mediaInfo);
    }

    public void selectedItem(MediaInfo mediaInfo) {
        mChooseView.selectedItem(mediaInfo);
    }

    public void logFirstTab() {
        if (mChooseView != null) {
            mChooseView.logCurrentTab();
        }
    }
}
