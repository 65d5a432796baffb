/*
 * Fetches game lists and official material lists from ResourceServiceImpl, converts the response
 * DTOs into GameInfo and RemoteMediaInfo, and reports them through a LoadCallback. Each material
 * item is matched by id against media already recorded by the downloader, so a downloaded item
 * carries its local file path. Both loaders deliver results and errors through
 * TaskExecutor.runTaskOnUiThread. Neither calls the callback when the response has no result or
 * data. The class holds no state, so each call stands alone.
 */
package com.aliyun.svideo.media;

import com.aliyun.svideo.base.http.EffectMagaService;
import com.selberix.android.videorecsdk.network.core.base.model.NGPage;
import com.norrirel.videorecsdk.spi.dto.user.screencast.MaterialGameDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.MaterialListDTO;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListMaterialGameResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListOfficialMaterialResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast.ResourceServiceImpl;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.base.GameInfo;
import com.aliyun.svideo.base.RemoteMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class NGRemoteMediaLoader {


    /**
     * Asks only for the first page of up to 20 materials for gameId; no later page is requested
     * here.
     */
    public void loadRemoteMedia(int gameId, NGRemoteMediaLoader.LoadCallback<RemoteMediaInfo> callback) {
        NGPage page = new NGPage();

        page.page = 1;
        page.size = 20;

        NGCall<ListOfficialMaterialResponse> call = ResourceServiceImpl.INSTANCE.listOfficialMaterial(gameId, page);

        call.asynExec(new NGCallback<ListOfficialMaterialResponse>() {


            @Override
            public void onResponse(Call<ListOfficialMaterialResponse> call, ListOfficialMaterialResponse response) {

                // An empty response ends quietly: neither onLoadCompleted nor onError runs, so a
                // chooser waiting on onError to retry never gets the call.
                if (response.result == null || response.result.data == null) {

                    return;
                }

                List<RemoteMediaInfo> remoteMediaInfoList = new ArrayList<>();

                // Local download records are read once per response, not once per item, and then
                // scanned for each remote item.
                List<RemoteMediaInfo> localVideo = loadLocalMediaList();
                for (MaterialListDTO dto : response.result.data) {
                    RemoteMediaInfo remoteMediaInfo = toRemoteMediaInfo(dto);

                    // The inner loop does not stop at the first match, so with duplicate ids the
                    // last local record wins. For example, remote id 7 with local records for 7 at
                    // a.mp4 and then 7 at b.mp4 ends with b.mp4. An item with no match keeps the
                    // filePath that toRemoteMediaInfo left, and that method does not set it.
                    if (localVideo != null) {
                        for (RemoteMediaInfo localDTO : localVideo) {
                            if (localDTO.id == dto.id) {
                                remoteMediaInfo.filePath = localDTO.filePath;
                            }
                        }
                    }
                    remoteMediaInfoList.add(remoteMediaInfo);

                }

                if (callback != null) {
                    // The list is built on the thread that runs onResponse, and only its delivery
                    // is posted through TaskExecutor.runTaskOnUiThread. A null callback still pays
                    // for the whole conversion, local lookup included.
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadCompleted(remoteMediaInfoList);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ListOfficialMaterialResponse> call, NGState ngState) {
                if (callback != null) {
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ngState.msg is passed on as it is; the choosers shown ignore the
                            // text and only count the failure.
                            callback.onError(ngState.msg);
                        }
                    });
                }
            }
        });

    }

    /**
     * Same flow as loadRemoteMedia but with no paging and no local matching: each game in the
     * response becomes one GameInfo, in response order.
     */
    public void loadGameList(NGRemoteMediaLoader.LoadCallback<GameInfo> callback) {
        NGCall<ListMaterialGameResponse> call = ResourceServiceImpl.INSTANCE.listMaterialGame();

        call.asynExec(new NGCallback<ListMaterialGameResponse>() {

            @Override
            public void onResponse(Call<ListMaterialGameResponse> call, ListMaterialGameResponse response) {
                if (response.result == null || response.result.data == null) {

                    return;
                }

                List<GameInfo> gameInfoList = new ArrayList<>();

                for (MaterialGameDTO dto : response.result.data) {
                    GameInfo gameInfo = toGameInfo(dto);
                    gameInfoList.add(gameInfo);
                }

                if (callback != null) {
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadCompleted(gameInfoList);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ListMaterialGameResponse> call, NGState ngState) {
                if (callback != null) {
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ngState.msg);
                        }
                    });
                }
            }
        });
    }


    /**
     * 本地素材
     */
    public List<RemoteMediaInfo> loadLocalMediaList() {
        List<RemoteMediaInfo> localMediaList = new ArrayList<>();
        // Reads every downloader record of type EffectMagaService.REMOTE_SOURCE. An empty table
        // gives an empty list, and this method itself never returns null.
        List<FileDownloaderModel> list = DownloaderManager
                .getInstance().getDbController().getResourceByType(EffectMagaService.REMOTE_SOURCE);
        for (FileDownloaderModel model : list) {
            RemoteMediaInfo remoteMediaInfo = new RemoteMediaInfo();
            // The id copied here is the key that loadRemoteMedia compares against the server item
            // id. The downloader's icon becomes the thumbnail and its description the user name,
            // matching how toRemoteMediaInfo fills a remote item.
            remoteMediaInfo.id = model.getId();
            remoteMediaInfo.remoteUrl = model.getUrl();
            remoteMediaInfo.filePath = model.getPath();
            remoteMediaInfo.thumbnailPath = model.getIcon();
            remoteMediaInfo.mediaName = model.getName();
            remoteMediaInfo.userName = model.getDescription();
            remoteMediaInfo.duration = model.getDuration();
            localMediaList.add(remoteMediaInfo);
        }
        return localMediaList;
    }


    private RemoteMediaInfo toRemoteMediaInfo(MaterialListDTO dto) {
        RemoteMediaInfo mediaInfo = new RemoteMediaInfo();
        mediaInfo.id = dto.id;
        mediaInfo.remoteUrl = dto.download;
        mediaInfo.thumbnailPath = dto.icon;
        mediaInfo.mediaName = dto.name;
        mediaInfo.userName = dto.author;
        mediaInfo.duration = dto.duration;
        // Width is taken from materialWeight and height from materialHeight.
        mediaInfo.width = dto.materialWeight;
        mediaInfo.height = dto.materialHeight;
        mediaInfo.type = dto.type;
        mediaInfo.gameId = dto.gameId;

        // Type 1 is labelled video; every other value, including 0 or an unknown type, is labelled
        // image.
        if (dto.type == 1) {
            mediaInfo.mimeType = "video";

        } else {
            mediaInfo.mimeType = "image";
        }


        return mediaInfo;
    }


    private GameInfo toGameInfo(MaterialGameDTO dto) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.gameId = dto.gameId;
        gameInfo.gameName = dto.gameName;
        gameInfo.gameIcon = dto.logoUrl;

        return gameInfo;
    }

    /**
     * At most one of these runs per request, and neither runs when the response has no result or
     * data.
     */
    public interface LoadCallback<T> {

        void onLoadCompleted(List<T> list);

        void onError(String msg);
    }

}
