/*
 * Shows one category of stickers in a RecyclerView grid and drives their downloads. setData swaps
 * in a ready list, while syncData and addData build Emoji entries from server effect records and
 * mark an entry local when the downloader's database already holds a path for its zip URL. Tapping
 * a ready entry hands it to the OnPasterChoose listener; tapping a remote one starts a
 * DownloaderManager task. The download callbacks flip the entry's mIsDownloading and isLocal flags
 * and refresh its row. mDownloadList keeps the effect ids in flight so one sticker is not queued
 * twice.
 */
package cn.brivovia.editor.page.menu.paster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivovia.editor.page.menu.NGPasterMenuPage;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.norrirel.videorecsdk.spi.dto.user.screencast.ScEffectItemDTO;
import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.image.ImageLoaderOptions;
import com.selberix.android.videorecsdk.common.lottie.LottieAnimationView;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FileUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.logger.Logger;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NGEmojiAdapter extends RecyclerView.Adapter {
    /**
     * setData stores the caller's list itself, so later addData, syncData and download updates
     * edit that same list.
     */
    private List<NGPasterMenuPage.Emoji> mPasterList = new ArrayList<>();
    private Context mContext;
    private OnPasterChoose mListener;
    /**
     * Fixed at construction; every row uses this one layout, whatever its position.
     */
    private EMOJI_ITEM_TYPE mType;
    private String mCategory = "";
    /**
     * Set on each icon tap and reset to -1 by setData; -1 means nothing has been tapped since the
     * last data swap.
     */
    private int mSelectPosition = -1;
    /**
     * Effect ids of downloads in progress; added in downloadTailAndFont, removed when the task
     * finishes or fails.
     */
    private List<String> mDownloadList = new ArrayList<>();

    public NGEmojiAdapter(Context context, String category, EMOJI_ITEM_TYPE type) {
        this.mContext = context;
        mCategory = category;
        mType = type;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    /**
     * A null list is ignored, keeping the current entries and selection.
     */
    public void setData(List<NGPasterMenuPage.Emoji> list) {
        if (list != null) {
            mSelectPosition = -1;
            mPasterList = list;
            notifyDataSetChanged();
        }
    }

    public interface OnPasterChoose {
        void onPasterChoose(NGPasterMenuPage.Emoji data);

        void onAddClick();
    }

    public void setOnPasterChoose(OnPasterChoose listener) {
        this.mListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are enum ordinals; ITEM_TYPE_NORMAL inflates the normal layout and any other
        // type the small one.
        if (viewType == EMOJI_ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal()) {
            ImageHolder holder = new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_normal_emoji_item, parent, false));
            return holder;
        } else {
            ImageHolder holder = new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_small_emoji_item, parent, false));
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final NGPasterMenuPage.Emoji item = mPasterList.get(position);
        final ImageHolder imageHolder = (ImageHolder) holder;
        ImageLoaderImpl loader = new ImageLoaderImpl();
        int width = ViewUtils.getScreenPropertiesForHome(mContext).x;
        // Square icon size is four columns across the screen width less 60dp; e.g. a 1080px-wide
        // screen at density 3 gives (1080 - 180) / 4 = 225px.
        int size = (width - DeviceUtils.dip2px(mContext, 60.0f)) / 4;
        loader.loaderOptions(new ImageLoaderOptions.Builder().override(size, size).build());

        // Inner stickers are decoded from the local file at mIconPath on this thread; if the file
        // is missing the error is logged and the icon is left as it was.
        if (item.mIsInner) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(new File(item.mIconPath));
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                loader.loadImage(mContext, bitmap).into(imageHolder.mEffectIcon);
            } catch (FileNotFoundException e) {
                L.e(e);
            } finally {
                FileUtils.closeQuietly(in);
            }
            // Inner stickers never show download indicators.
            imageHolder.mDownloadView.setVisibility(View.GONE);
            imageHolder.mDownloadIconView.setVisibility(View.GONE);
        } else {
            loader.loadImage(mContext, item.mIconPath).into(imageHolder.mEffectIcon);
            // A remote entry shows its download icon until it is local; the third call then sets
            // the spinner from mIsDownloading alone, so the spinner shows only mid-download.
            imageHolder.mDownloadView.setVisibility(item.isLocal ? View.GONE : View.VISIBLE);
            imageHolder.mDownloadIconView.setVisibility(item.isLocal ? View.GONE : View.VISIBLE);
            imageHolder.mDownloadView.setVisibility(item.mIsDownloading ? View.VISIBLE : View.GONE);
        }

        // The error overlay forwards taps to the icon, so a retry runs through the same click
        // logic.
        imageHolder.mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageHolder.mEffectIcon.performClick();
            }
        });
        imageHolder.mEffectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branch order matters: ready (local and not downloading, or inner) goes to the
                // listener, an active download only shows a toast, anything else logs a download
                // stat and starts the download. mListener is called without a null check, so
                // setOnPasterChoose must come first.
                mSelectPosition = position;
                if ((item.isLocal && !item.mIsDownloading) || item.mIsInner) {
                    mListener.onPasterChoose(item);
                } else if (item.mIsDownloading) {
                    NGToast.showText(mContext, R.string.material_downloading_inprogress);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("imageid", String.valueOf(item.mEffectId));
                    params.put("material_type", String.valueOf(mCategory));
                    NGEditorStatUtil.addEditStat("image_item_download", params);
                    downloadTailAndFont(imageHolder, item, position);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        if (mType == EMOJI_ITEM_TYPE.ITEM_TYPE_SMALL) {
            return EMOJI_ITEM_TYPE.ITEM_TYPE_SMALL.ordinal();
        } else {
            return EMOJI_ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return mPasterList.size();
    }


    /**
     * Caches the row's child views; mPosition is what updateProcess compares against.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {

        ImageView mEffectIcon;
        public View mDownloadView;
        public View mDownloadIconView;
        public LottieAnimationView mLoadingView;
        public View mErrorView;
        public int mPosition;

        ImageHolder(View itemView) {
            super(itemView);
            mEffectIcon = (ImageView) itemView.findViewById(R.id.iv_effect_icon);
            mDownloadView = itemView.findViewById(R.id.loading);
            mDownloadIconView = itemView.findViewById(R.id.tv_remote_download);
            mLoadingView = (LottieAnimationView) itemView.findViewById(R.id.lt_loading);
            mErrorView = itemView.findViewById(R.id.error);
        }
    }


    public enum EMOJI_ITEM_TYPE {
        ITEM_TYPE_NORMAL, ITEM_TYPE_SMALL
    }


    /**
     * Clearing and notifying first drops the old rows before addData inserts the new ones one by
     * one; it shares the adapter's lock with addData and the completion and error handlers.
     */
    public synchronized void syncData(List<ScEffectItemDTO> data) {
        if (data != null) {
            mPasterList.clear();
            notifyDataSetChanged();
            addData(data);
        }
    }

    public synchronized void addData(List<ScEffectItemDTO> data) {
        if (data != null) {
            for (ScEffectItemDTO emoji : data) {
                // Only the first URL is used, so urlList must not be empty. A non-empty URL gets a
                // .zip suffix if it lacks one, e.g. ".../abc" becomes ".../abc.zip", so the
                // database lookup and the later download use the same URL.
                String effectFileUrl = emoji.fileUrl.urlList.get(0);
                if (!TextUtils.isEmpty(effectFileUrl) && !effectFileUrl.endsWith(".zip")) {
                    effectFileUrl += ".zip";
                }
                DownloaderManager downloaderManager = DownloaderManager.getInstance();
                // A non-empty stored path means the file was downloaded before, which makes the
                // entry local below.
                String path = downloaderManager.getDbController().getPathByUrl(effectFileUrl);
                NGPasterMenuPage.Emoji form = new NGPasterMenuPage.Emoji(path, emoji.effectId, emoji.iconUrl.urlList.get(0), effectFileUrl, emoji.name, mCategory, false);
                // effectType -1 maps to mType 0; any other value maps to 1.
                if (emoji.effectType == -1) {
                    form.mType = 0;
                } else {
                    form.mType = 1;
                }
                if (!TextUtils.isEmpty(path)) {
                    form.isLocal = true;
                } else {
                    form.isLocal = false;
                }
                // Entries already present by Emoji equality are skipped; each new one is appended
                // and announced at the last index.
                if (!mPasterList.contains(form)) {
                    mPasterList.add(form);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        }
    }

    /**
     * With no network, only a toast is shown. A second tap on an id already in mDownloadList also
     * only shows a toast. Otherwise the task is registered with unzip enabled and an id parsed
     * from mEffectId, which must be an integer string or parseInt throws. Progress, finish and
     * error are routed to this adapter's notify methods with the holder and position captured at
     * tap time.
     */
    private void downloadTailAndFont(final ImageHolder holder, final NGPasterMenuPage.Emoji form, final int position) {
        if (!CommonUtil.hasNetwork(mContext)) {
            NGToast.showText(mContext, R.string.has_no_network);
        } else {
            if (mDownloadList.contains(form.mEffectId)) {
                NGToast.showText(mContext, R.string.material_downloading_inprogress);
                return;
            }
            mDownloadList.add(form.mEffectId);
            FileDownloaderModel fileModel = new FileDownloaderModel();
            fileModel.setEffectType(2);
            fileModel.setName(form.mName);
            fileModel.setUrl(form.mEffectFileUrl);
            fileModel.setId(Integer.parseInt(form.mEffectId));
            fileModel.setIcon(form.mIconPath);
            fileModel.setIsunzip(1);
            FileDownloaderModel fileMode = DownloaderManager.getInstance().addTask(fileModel, fileModel.getUrl());
            DownloaderManager.getInstance().startTask(fileMode.getTaskId(), new FileDownloaderCallback() {
                @Override
                public void onProgress(int id, long soFarBytes, long totalBytes, long speed, int progress) {
                    Logger.getDefaultLogger().d("downloadId..." + id + "  progress..." + progress);
                    updateProcess(holder, progress, position);
                }

                @Override
                public void onFinish(int id, String localPath) {
                    Logger.getDefaultLogger().d("downloadId..." + id + "  path..." + localPath);
                    notifyDownloadingComplete(holder, position, localPath);
                    // The id was already removed in notifyDownloadingComplete; List.remove on a
                    // missing element just returns false.
                    mDownloadList.remove(form.mEffectId);
                }

                @Override
                public void onError(BaseDownloadTask task, Throwable throwable) {
                    super.onError(task, throwable);
                    Logger.getDefaultLogger().e(throwable);
                    NGToast.showText(mContext, R.string.material_downloading_failure);
                    notifyDownloadingError(holder, position);
                    mDownloadList.remove(form.mEffectId);
                }
            });
            // Runs after startTask so the row shows as downloading as soon as the task is started.
            notifyDownloadingStart(holder, position);
        }
    }

    /**
     * 标记贴纸开始下载并刷新对应条目
     */
    public void notifyDownloadingStart(ImageHolder viewHolder, int position) {
        // isLocal is set as well, so a rebind hides the download icon and a tap falls into the
        // in-progress toast branch. The holder is also updated directly for immediate feedback.
        NGPasterMenuPage.Emoji data = mPasterList.get(position);
        data.mIsDownloading = true;
        data.isLocal = true;
        notifyItemChanged(position);
        if (viewHolder != null) {
            viewHolder.mErrorView.setVisibility(View.GONE);
            viewHolder.mDownloadView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
        }
    }

    /**
     * 标记贴纸下载完成并记录本地路径
     */
    public synchronized void notifyDownloadingComplete(ImageHolder viewHolder, int position, String localPath) {
        if (viewHolder != null) {
            viewHolder.mDownloadView.setVisibility(View.GONE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
        }
        // mDir keeps the unpacked location; from here on a tap hands the entry to the listener.
        NGPasterMenuPage.Emoji data = mPasterList.get(position);
        data.mIsDownloading = false;
        data.isLocal = true;
        data.mDir = localPath;
        mDownloadList.remove(data.mEffectId);
        notifyItemChanged(position);
    }

    /**
     * 标记贴纸下载失败并显示错误视图
     */
    public synchronized void notifyDownloadingError(ImageHolder viewHolder, int position) {
        NGPasterMenuPage.Emoji data = mPasterList.get(position);
        data.mIsDownloading = false;
        // Clearing isLocal makes the next tap start the download again, while the error overlay
        // routes that tap to the icon.
        data.isLocal = false;
        notifyItemChanged(position);
        mDownloadList.remove(data.mEffectId);
        if (viewHolder != null) {
            viewHolder.mErrorView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadView.setVisibility(View.GONE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
        }
    }

    /**
     * The progress value is not used; indicators are toggled only when the holder's mPosition
     * equals the download's position.
     */
    public void updateProcess(ImageHolder viewHolder, int process, int position) {
        if (viewHolder != null) {
            if (viewHolder.mPosition == position) {
                viewHolder.mDownloadIconView.setVisibility(View.GONE);
                viewHolder.mDownloadView.setVisibility(View.VISIBLE);
            }
        }
    }

}
