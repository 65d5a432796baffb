/*
 * Connects a gallery choose view to the directory chooser and to the video and photo storages
 * given at construction, then forwards template and directory changes to it. Call bind before
 * changeVideoDir or changePhotoDir, because they use the view without a null check.
 * updateTemplateState does nothing until a view is bound.
 */
package com.aliyun.svideo.media;

public class NGGalleryMediaChooser {

    private NGGalleryDirChooser mDirChooser;
    private NGGalleryChooseView mChooseView;
    private NGMediaStorage mVideoStorage;
    private NGMediaStorage mPhotoStorage;

    public NGGalleryMediaChooser(NGGalleryDirChooser dirChooser, NGMediaStorage videoStorage, NGMediaStorage photoStorage) {
        mDirChooser = dirChooser;
        mVideoStorage = videoStorage;
        mPhotoStorage = photoStorage;
    }

    public void bind(NGGalleryChooseView chooseView, int sortMode, int defaultPage,
                     NGGalleryAdapter.OnPreviewClickListener previewListener,
                     NGGalleryChooseView.onPageScrollListener pageLinstener
    ) {
        // Binding the same view again does nothing. A different view gets all the storages,
        // settings and listeners, while the old view keeps what it had.
        if (mChooseView != chooseView) {
            mChooseView = chooseView;
            mChooseView.setMediaStorages(mVideoStorage, mPhotoStorage);
            mChooseView.setGalleryDirChooser(mDirChooser);
            mChooseView.setSortMode(sortMode);
            mChooseView.setDefaultPage(defaultPage);
            mChooseView.setOnPreviewClickListener(previewListener);
            mChooseView.setOnPageScrollListener(pageLinstener);
        }
    }



    public void updateTemplateState(long duration) {
        if (mChooseView != null) {
            mChooseView.updateTemplateState(duration);
        }
    }

    public void changeVideoDir(MediaDir dir) {
        // Needs bind to have run first, or this throws on a null view.
        mChooseView.changeVideoDir(dir);
    }

    public void changePhotoDir(MediaDir dir) {
        mChooseView.changePhotoDir(dir);
    }
}
