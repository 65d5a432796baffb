/*
 * Collects video tail clips from two sources: entries recorded in DownloaderManager's database,
 * filtered by orientation, and a list fetched through EffectMagaService.loadEffectMv.
 * loadAllTailList drives the flow. On a successful fetch it drops network entries whose id is
 * already stored locally, converts the rest to NGVideoTailsInfo and hands the local and network
 * lists separately to LoadCallback. On failure it hands over the local list, an empty network list
 * and the error. loadLocalTails serves both paths and can also be called on its own.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.text.TextUtils;

import cn.brivovia.editor.entity.NGVideoTailsInfo;

import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.base.http.EffectMagaService;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.sdk.external.struct.form.AspectForm;
import com.aliyun.svideo.sdk.external.struct.form.IMVForm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频片尾数据的加载类，需要调用者主动调用load获得结果
 */
public class TailListLoader{

	/**
	 * Created in the constructor; its loadEffectMv call supplies the network tail list.
	 */
	public EffectMagaService mService;

	public TailListLoader() {
		mService = new EffectMagaService();
	}
    /**
     * local and net arrive as separate lists; throwable is null after a successful fetch, and
     * after a failed one it is set and net is empty.
     */
    public interface LoadCallback{
        public void onLoadCompleted(List<NGVideoTailsInfo> local,
											List<NGVideoTailsInfo> net, Throwable throwable);
    }
	
	/**
	 * Always returns 0, whatever the outcome, which arrives later through callback; with a null
	 * callback a successful fetch does nothing, while a failed one still reads the local list.
	 */
	public int loadAllTailList(final boolean isPortrait, final LoadCallback callback) {
		mService.loadEffectMv(1, new HttpCallback<List<IMVForm>>() {
			@Override
			public void onSuccess(List<IMVForm> data) {
				//get net list success
				if(callback != null) {
					//get local list ids
					List<NGVideoTailsInfo> local = loadLocalTails(isPortrait);
                    ArrayList<Integer> localIds = null;
					if (local != null && local.size() > 0) {
						localIds = new ArrayList<Integer>(local.size());
						for (NGVideoTailsInfo localTails : local) {
							localIds.add(localTails.getId());
						}
					}

					//remove local existent ids
					if (data != null && localIds != null && localIds.size() > 0) {
						// Removing an item shifts later items down, so i is stepped back to check
						// the same index again. Example: net ids 5, 7, 9 with local id 7 remove
						// index 1, and the next pass reads 9 at index 1; the service's list is
						// edited in place.
						for(int i = 0; i < data.size(); i++) {
							if (localIds.contains(data.get(i).getId())) {
								data.remove(i);
								i --;
							}
						}
					}

					//convert the remaining net forms
					List<NGVideoTailsInfo> result = new ArrayList<NGVideoTailsInfo>();
					if (data != null) {
						for (IMVForm fontForm : data) {
							// Only the first aspect's download is used, so each remaining form
							// needs a non-empty aspect list.
							result.add(new NGVideoTailsInfo(fontForm.getName(),
								fontForm.getId(), false, false, fontForm.getPreviewMp4(),
								fontForm.getPreviewPic(),
								((AspectForm) fontForm.getAspectList().get(0)).getDownload()));
						}
					}

					callback.onLoadCompleted(local, result, null);
				}
			}


			@Override
			public void onFailure(Throwable t) {
				//get net list error, return local list
			    List<NGVideoTailsInfo> local = loadLocalTails(isPortrait);
				if(callback != null){
					callback.onLoadCompleted(local, Collections.<NGVideoTailsInfo> emptyList(), t);
				}
			}
		});
		return 0;
	}

	public List<NGVideoTailsInfo> loadLocalTails(boolean isPortrait) {
		List<NGVideoTailsInfo> tails = new ArrayList<NGVideoTailsInfo>();
		List<FileDownloaderModel> list = DownloaderManager.getInstance().getDbController().getResourceByType(EffectMagaService.EFFECT_TAIL);
		for (FileDownloaderModel model : list) {
			// A model named "landscape" is skipped in portrait mode and one named "portrait" in
			// landscape mode; a model with any other name is kept for both.
			if ((isPortrait && "landscape".equals(model.getName())) ||
					(!isPortrait && "portrait".equals(model.getName()))) {
				continue;
			}
			// A non-empty path that does not end in .mp4, on a model with a URL, is replaced: path
			// and icon become tail.mp4 and icon.png inside the directory that getPathByUrl returns
			// for that URL.
			if (!(TextUtils.isEmpty(model.getPath()) || model.getPath().endsWith(".mp4")) && !TextUtils.isEmpty(model.getUrl())) {
				String dir = DownloaderManager.getInstance().getDbController().getPathByUrl(model.getUrl());
				model.setPath(dir + File.separator + "tail.mp4");
				model.setIcon(dir + File.separator + "icon.png");
			}
			if(TextUtils.isEmpty(model.getName())) {
				// A missing name falls back to the file name with each ".mp4" removed, so a path
				// ending in tail.mp4 gives "tail".
				model.setName(new File(model.getPath()).getName().replace(".mp4", ""));
			}
			// Local entries pass true as the third constructor argument, where network entries
			// pass false.
			tails.add(new NGVideoTailsInfo(model.getName(), model.getId(), true, false, 
				model.getPreviewmp4(), model.getIcon(), model.getPath()));
		}
		return tails;
	}
}
