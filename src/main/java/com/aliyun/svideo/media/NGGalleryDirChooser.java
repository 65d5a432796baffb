/*
 * Manages two drop-down directory lists shown in PopupWindows, one per NGMediaStorage (video and
 * photo). Picking a directory sets it as current in its own storage, and also in the other storage
 * when that storage has a directory with the same name, so both pages follow matching folders.
 * Directory updates from either storage are posted to the main looper and redraw the matching
 * list. setAnchor must run before showPopup, which opens the list for the current gallery page.
 * Every dismissal rotates the icon back and reports false to the listener.
 */
package com.aliyun.svideo.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class NGGalleryDirChooser {
    private Context mContext;
    private PopupWindow mVideoDirPopup;
    private RecyclerView mRvVideoDir;
    private NGGalleryDirAdapter mVideoDirAdapter;
    private PopupWindow mPhotoDirPopup;
    private RecyclerView mRvPhotoDir;
    private NGGalleryDirAdapter mPhotoDirAdapter;

    /**
     * Both views are null until setAnchor; showPopup uses the anchor without a check.
     */
    private View mAnchorView;
    private View mIconView;
    private OnPopupShowListener mListener;

    public interface OnPopupShowListener {
        void onPopupShowListener(boolean show);
    }

    public void setListener(OnPopupShowListener listener) {
        mListener = listener;
    }

    public NGGalleryDirChooser(final Context context, final NGMediaStorage videoStorage, final NGMediaStorage photoStorage, OnPopupShowListener listener) {
        mContext = context;
        mListener = listener;
        //构建弹窗
        Drawable popupBackgroundDrawable = new ColorDrawable(Color.WHITE);//弹窗背景

        mRvVideoDir = new RecyclerView(context);//弹窗内容视图
        mRvVideoDir.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mRvVideoDir.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRvVideoDir.setItemAnimator(null);
        mVideoDirAdapter = new NGGalleryDirAdapter(mContext);
        mRvVideoDir.setAdapter(mVideoDirAdapter);
        mVideoDirPopup = new PopupWindow(mRvVideoDir, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        mVideoDirPopup.setBackgroundDrawable(popupBackgroundDrawable);
        mVideoDirPopup.setOutsideTouchable(true);
        // Focusable, so the popup takes key input and the back key closes it.
        mVideoDirPopup.setFocusable(true);
        // Runs for every dismissal, whether from hidePopup, an outside tap or the back key, so the
        // icon reset and the false report happen in each case.
        mVideoDirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mIconView != null) {
                    mIconView.animate().rotation(0).setDuration(100).start();
                }
                if (mListener != null) {
                    mListener.onPopupShowListener(false);
                }
            }
        });


        mRvPhotoDir = new RecyclerView(context);//弹窗内容视图
        mRvPhotoDir.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mRvPhotoDir.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRvPhotoDir.setItemAnimator(null);
        mPhotoDirAdapter = new NGGalleryDirAdapter(mContext);
        mRvPhotoDir.setAdapter(mPhotoDirAdapter);
        mPhotoDirPopup = new PopupWindow(mRvPhotoDir, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        mPhotoDirPopup.setBackgroundDrawable(popupBackgroundDrawable);
        mPhotoDirPopup.setOutsideTouchable(true);
        mPhotoDirPopup.setFocusable(true);
        mPhotoDirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mIconView != null) {
                    mIconView.animate().rotation(0).setDuration(100).start();
                }
                if (mListener != null) {
                    mListener.onPopupShowListener(false);
                }
            }
        });


        // The entity argument is not used; each update redraws the whole list.
        videoStorage.setOnMediaDirUpdateListener(new NGMediaStorage.OnMediaDirUpdate() {
            @Override
            public void onDirUpdate(MediaDir entity) {
                //通过主线程的Looper把列表刷新投递到主线程执行
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoDirAdapter != null) {
                            mVideoDirAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        photoStorage.setOnMediaDirUpdateListener(new NGMediaStorage.OnMediaDirUpdate() {
            @Override
            public void onDirUpdate(MediaDir entity) {
                //通过主线程的Looper把列表刷新投递到主线程执行
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPhotoDirAdapter != null) {
                            mPhotoDirAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // The list object is handed over only here. Later refreshes only call
        // notifyDataSetChanged, so new directories appear only if this same list is the one the
        // storage changes.
        mVideoDirAdapter.setData(videoStorage.getDirs());
        mVideoDirAdapter.setOnItemClickListener(new NGGalleryDirAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(NGGalleryDirAdapter adapter, int adapterPosition) {
                MediaDir item = adapter.getItem(adapterPosition);
                // The popup is hidden before the storages change. Matching by dirName means a
                // folder with no counterpart in the photo storage leaves the photo directory as it
                // was.
                hidePopup();
                videoStorage.setCurrentDir(item);
                MediaDir dir = photoStorage.findDirByName(item.dirName);
                if (dir != null) {
                    photoStorage.setCurrentDir(dir);
                }
                return false;
            }
        });

        mPhotoDirAdapter.setData(photoStorage.getDirs());
        mPhotoDirAdapter.setOnItemClickListener(new NGGalleryDirAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(NGGalleryDirAdapter adapter, int adapterPosition) {
                // Mirror of the video click handler, with the roles of the two storages swapped.
                MediaDir item = adapter.getItem(adapterPosition);
                hidePopup();
                photoStorage.setCurrentDir(item);
                MediaDir dir = videoStorage.findDirByName(item.dirName);
                if (dir != null) {
                    videoStorage.setCurrentDir(dir);
                }
                return false;
            }
        });
    }


    /**
     * 已废弃，空实现
     *
     * @deprecated
     */
    @Deprecated
    public void setAllGalleryCount(int count) {
    }

    /**
     * Called by the gallery view on every video storage update with the storage's total size.
     */
    public void setAllVideoCount(int count) {
        mVideoDirAdapter.setAllFileCount(count);
    }

    /**
     * Called by the gallery view on every photo storage update with the storage's total size.
     */
    public void setAllPhotoCount(int count) {
        mPhotoDirAdapter.setAllFileCount(count);
    }

    /**
     * 设置目录列表弹窗锚点控件
     *
     * @param anchorView 锚点控件
     * @param iconView   弹窗关闭时复位旋转的图标控件
     */
    public void setAnchor(View anchorView, View iconView) {
        mAnchorView = anchorView;
        mIconView = iconView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showPopup(int currentGalleryPage) {
        if (mContext == null) {
            return;
        }
        if (isPopupShowing()) {
            hidePopup();
            return;
        }
        switch (currentGalleryPage) {
            case NGGalleryChooseView.GALLERY_PAGE_VIDEO:
                mVideoDirPopup.showAsDropDown(mAnchorView);
                mAnchorView.setActivated(true);
                if (mListener != null) {
                    mListener.onPopupShowListener(true);
                }
                break;
            case NGGalleryChooseView.GALLERY_PAGE_PHOTO:
                mPhotoDirPopup.showAsDropDown(mAnchorView);
                mAnchorView.setActivated(true);
                if (mListener != null) {
                    mListener.onPopupShowListener(true);
                }
                break;
        }
    }

    /**
     * 隐藏弹窗
     */
    public void hidePopup() {
        // Each dismissal fires that popup's dismiss listener.
        if (mVideoDirPopup.isShowing()) {
            mVideoDirPopup.dismiss();
        }
        if (mPhotoDirPopup.isShowing()) {
            mPhotoDirPopup.dismiss();
        }
    }

    /**
     * 判断弹窗是否正在显示
     *
     * @return 若弹窗正在显示，则返回true
     */
    public boolean isPopupShowing() {
        // False if either popup is null; otherwise true when either one is showing.
        return mVideoDirPopup != null && mPhotoDirPopup != null && (mVideoDirPopup.isShowing() || mPhotoDirPopup.isShowing());
    }

    /**
     * 释放
     */
    public void release() {
        // Forwards release to both list adapters; the popups themselves are not touched here.
        if (mVideoDirAdapter != null) {
            mVideoDirAdapter.release();
        }
        if (mPhotoDirAdapter != null) {
            mPhotoDirAdapter.release();
        }
    }

}
