package cn.brivovia.editor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import cn.brivovia.editor.page.menu.canvas.NGCanvasMenuPage;
import cn.brivovia.editor.page.menu.text.NGTextMenuPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGImagePasterController;
import cn.brivovia.editor.view.paster.NGPasterGifView;
import cn.brivovia.editor.view.paster.NGPasterImage;
import cn.brivovia.editor.view.paster.NGPasterImageView;
import cn.brivovia.editor.view.paster.NGPasterVideo;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGConfirmDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.action.project.SyncProject;
import com.selberix.android.videorecsdk.postprocess.sticker.VideoPIPEffect;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.StateEffect;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.editor.effects.control.OnCoverIntroduceListener;
import com.aliyun.svideo.editor.effects.control.OnEffectActionLister;
import com.aliyun.svideo.editor.effects.cover.CoverChooserView;
import com.aliyun.svideo.editor.effects.filter.AnimationFilterChooserView;
import com.aliyun.svideo.editor.effects.filter.FilterChooseView;
import com.aliyun.svideo.editor.effects.transition.TransitionChooserView;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;
import com.aliyun.video.common.utils.PermissionUtils;

import java.io.File;

/**
 * Editor view that serves the effect, filter, transition, cover, canvas and text pages, inserts
 * image and video picture-in-picture pasters, and prompts for the microphone permission.
 */
public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {

    /**
     * Static, so it is shared by all instances. It is passed as the project id when a video PIP
     * render effect is added.
     */
    public static String sProjectId;
    private long currentTimestamp;
    private AliyunIEditor mAliyunIEditor;
    private NGVideoEditorCallback mCallback;
    public NGBasePaster mCurrentPaster;
    DockerManager mDockerManager;
    private AliyunPasterManager mPasterManager;
    private long stashedPlayPosition;

    private Context mContext;

    /**
     * Deprecated, but still handed to the text menu page.
     */
    @Deprecated
    private NGMainTraceBar mSeerBar;
    private PlayerListener mPlayerListener;

    @Override
    public void deletePip() {
        // The current paster is removed from its view and from rendering before the docker goes
        // back.
        if (mCurrentPaster != null) {
            mCurrentPaster.removePaster();
            removePasterRender(mCurrentPaster);
        }
        mDockerManager.onBackPressed();
    }

    @Override
    public void addMediaPIP(final Function0<Boolean> callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("param_sort_mode", 2);
        bundle.putInt("param_select_mode", 1);
        showFullVideoPage(1, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle datum) {
                MediaInfo mediaInfo = datum.getParcelable("media_info");
                // Nothing happens, and the callback is not invoked, when no media comes back or
                // the editor is not set. Mime types other than video and image still invoke the
                // callback.
                if (mediaInfo != null && mAliyunIEditor != null) {
                    if (mediaInfo.mimeType.startsWith("video")) {
                        handleVideoPip(mediaInfo);
                    } else if (mediaInfo.mimeType.startsWith("image")) {
                        handleImagePip(mediaInfo);
                    }
                    if (callback != null) {
                        callback.invoke();
                    }
                }
            }
        });
    }

    private NGConfirmDialog mRequestPermissionDialog;

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        boolean ret = true;
        // An empty list counts as not granted. Otherwise the first permission that is not granted
        // ends the loop with false.
        if (permissions.length == 0) {
            Log.i("permission-module", "hasPermission, permissionNames is null or empty!");
            ret = false;
        } else {
            for (String permission : permissions) {
                int nResult = checkPermission(context, permission);
                if (nResult != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    public final int checkPermission(Context context, String permission) {
        int ret = PackageManager.PERMISSION_GRANTED;

        Log.i("permission-module", "checkPermission enter, permission: " + permission);

        // Below API 23 no check is made and the permission is reported as granted.
        if (Build.VERSION.SDK_INT < 23) {
            Log.i("permission-module", "checkPermission, rom version: " + Build.VERSION.SDK_INT);
        } else {
            try {
                // checkPermissions returns true while a prompt is pending or the permission is
                // missing. So true maps to PERMISSION_DENIED, and false leaves PERMISSION_GRANTED.
                boolean sts = checkPermissions(new String[]{permission});
                Log.i("permission-module", "checkPermission, permission: " + permission + ", result: " + sts);
                if (sts) {
                    ret = PackageManager.PERMISSION_DENIED;
                }
            } catch (Throwable tr) {
                Log.e("permission-module", "checkPermission error: " + tr.getMessage(), tr);
            }
            Log.i("permission-module", "checkPermission exit, permission: " + permission);
        }

        return ret;
    }

    // Returns true while a permission prompt is pending or the permissions are still missing.
    private boolean checkPermissions(String[] permissions) {
        boolean show = true;
        // While the permission dialog is on top, no new dialog is shown and the result stays true,
        // so repeated checks do not stack prompts.
        if(!isPermissionDialogShowing()){
            if (PermissionUtils.checkPermissionsGroup(getContext(), permissions)) {
                show = false;
            } else if (Build.VERSION.SDK_INT >= 23) {
                showPermissionDialog(permissions);
            } else {
                NGEditorStatUtil.addAudioRecorderPermission(true);
                if(!TextUtils.isEmpty(FlavorParams.getFlavorFrom()) && !TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")){
                    NGToast.showText(getContext(), "请前往系统设置开启" + FlavorParams.getFlavorFrom() + "的录音权限");
                }else{
                    NGToast.showText(getContext(), "请前往系统设置开启示例应用的录音权限");
                }
            }
        }

        return show;
    }

    /**
     * The dialog counts as showing only when it exists and is on top.
     */
    private boolean isPermissionDialogShowing(){
        return mRequestPermissionDialog!=null && isDialogShowingOnTop(mRequestPermissionDialog);
    }

    private void showPermissionDialog(final String[] permissions) {
        mRequestPermissionDialog = new NGConfirmDialog.Builder(getContext())
                .titleText("开启存储权限")
                .contentText("为帮助您进行录音\n请开启权限以访问您的麦克风")
                .btnConfirmText("去开启")
                .btnCloseText("取消")
                .btnConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialog(mRequestPermissionDialog);
                        NGEditorStatUtil.addAudioRecorderPermission(true);
                        // The field is cleared so isPermissionDialogShowing no longer blocks a new
                        // prompt.
                        mRequestPermissionDialog = null;
                        // The request is handed to the callback. Without one, only the denial
                        // toast is shown.
                        if (mCallback != null) {
                            mCallback.onRequestPermission(permissions, null);
                        } else {
                            showPermissionDenied();
                        }
                    }
                })
                .btnCloseListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing records the denial stat and clears the dialog field.
                        hidePermissionDialog();
                        NGEditorStatUtil.addAudioRecorderPermission(false);
                    }
                })
                .create();

        showDialog(mRequestPermissionDialog);
    }

    private void hidePermissionDialog() {
        hideDialog(mRequestPermissionDialog);
        mRequestPermissionDialog = null;
    }

    private void showPermissionDenied() {
        String name;
        // The toast uses the flavor name unless it is empty or "koc", in which case a fixed app
        // name is used.
        if(!TextUtils.isEmpty(FlavorParams.getFlavorFrom())&& !TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")){
            name = FlavorParams.getFlavorFrom();
        }else{
            name = "示例应用";
        }
        NGToast.showText(getContext(), "获取权限失败\n请前往系统设置开启" + name + "的录音权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // At most one toast is shown, at the first denied result. grantResults is read at the same
        // indices as permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                showPermissionDenied();
                break;
            }
        }
    }

    @Override
    public NGTextMenuPage getTextMenuPage() {
        // Built once and reused. The page keeps the editor, managers and views it was built with.
        if (mTextMenuView == null) {
            mTextMenuView = new NGTextMenuPage(getContext(), mDockerManager, mAliyunIEditor, mPasterManager, mSeerBar, mPasterContainer, this);
        }
        return mTextMenuView;
    }

    @Override
    public DockerManager getDockerManager() {
        return mDockerManager;
    }

    @Override
    public NGCanvasMenuPage getCanvasMenuPage() {
        // A fresh page is built on every call, unlike the cached text page.
        NGCanvasMenuPage mCanvasMenuPage = new NGCanvasMenuPage(mContext);
        mCanvasMenuPage.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
            }

            @Override
            public void onCancel() {
                mDockerManager.updateDocker();
            }
        });

        mCanvasMenuPage.setOnEffectChangeListener(mOnEffectChangeListener);
        mCanvasMenuPage.setEditorProcessEngine(getVideoProcessEngine());
        mCanvasMenuPage.setUpThumbView(getThumbLineBar());

        // currentTimestamp is scaled by 1000 to the unit later passed to seek, so 1500 becomes
        // 1500000.
        stashedPlayPosition = currentTimestamp * 1000;
        mCanvasMenuPage.setRootView(this);

        return mCanvasMenuPage;
    }

    private EffectViewModel effectViewModel;

    private NGTextMenuPage mTextMenuView;
    private FrameLayout mPasterContainer;
    private VideoEditorProcessEngine mVideoProcessEngine;

    @Override
    public AnimationFilterChooserView getEffectPage() {
        // Same scaling as in the canvas page. The stash is taken before the page is built, so both
        // callbacks return to this position.
        stashedPlayPosition = currentTimestamp * 1000;
        AnimationFilterChooserView mAnimationFilterChooserView = new AnimationFilterChooserView(mContext);
        mAnimationFilterChooserView.pullVideoMaskData(getVideoProcessEngine().getDraft().getRotation());
        mAnimationFilterChooserView.setFirstShow(SharedPreferenceUtils.isAnimationEffectFirstShow(getContext()));
        mAnimationFilterChooserView.setOnEffectChangeListener(mOnEffectChangeListener);
        mAnimationFilterChooserView.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
                // Only an applied effect restores the position here. Cancel restores it as well
                // and also leaves the docker page.
                if (isApply) {
                    playingResume();
                    // The seek sits between resume and pause, so the player ends paused at the
                    // stashed position.
                    mAliyunIEditor.seek(stashedPlayPosition);
                    playingPause();
                }
            }

            @Override
            public void onCancel() {
                playingResume();
                mAliyunIEditor.seek(stashedPlayPosition);
                playingPause();

                mDockerManager.onBackPressed();
            }
        });
        mAnimationFilterChooserView.setEditorViewServie(this);
        mAnimationFilterChooserView.setPlayerListener(mPlayerListener);
        mAnimationFilterChooserView.setFirstShow(false);
        mAnimationFilterChooserView.init(IdGenerator.INSTANCE.genId(),currentTimestamp*1000);
        return mAnimationFilterChooserView;
    }

    @Override
    public TransitionChooserView getTransitionPage() {
        TransitionChooserView mTransitionView = new TransitionChooserView(mContext);
        // The position comes straight from the player here, so it is stored without scaling.
        stashedPlayPosition = mAliyunIEditor.getCurrentPlayPosition();
        mTransitionView.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
                flushClipTransition(true);
                applyBlurBackground();

                // The project is synced without being recorded as an operation.
                getOperationService().executeWithoutRecord(new SyncProject());
                // Playback is started and sent to 0 before going to the stashed position, then
                // paused, so the preview ends paused where it was.
                mAliyunIEditor.play();
                mAliyunIEditor.seek(0);
                L.d("NGEditor###seek to " + stashedPlayPosition);
                mAliyunIEditor.seek(stashedPlayPosition);
                playingPause();
                mDockerManager.onBackPressed();
            }

            @Override
            public void onCancel() {
                // Cancel leaves the page, refreshes the docker and the clip's transition
                // selection, then restores the stashed position paused.
                mDockerManager.onBackPressed();
                mDockerManager.updateDocker();
                refreshSelectClipTransition();
                mAliyunIEditor.play();
                L.d("NGEditor###", "seek to " + stashedPlayPosition);
                mAliyunIEditor.seek(stashedPlayPosition);
                playingPause();
            }
        });
        mTransitionView.setOnEffectChangeListener(mOnEffectChangeListener);
        mTransitionView.setRootView(this);
        mTransitionView.setUpThumbView(getThumbLineBar());
        mTransitionView.setOnPreviewListener(mOnTransitionPreviewListener);
        mTransitionView.setEditorProcessEngine(getVideoProcessEngine());
        mTransitionView.setEditorService(getEditorService());
        mTransitionView.initData();
        AliyunIClipConstructor sourcePartManager = mAliyunIEditor.getSourcePartManager();
        mTransitionView.initTransitionAdapter(sourcePartManager,this);

        return mTransitionView;
    }

    @Override
    public FilterChooseView getFilterPage() {
        FilterChooseView mFilterView = new FilterChooseView(mContext, false);
        // The last applied filter id is passed to setup.
        int duration = mAliyunIEditor.getFilterLastApplyId();
        mFilterView.setup(mAliyunIEditor, this,duration);
        mFilterView.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
            }

            @Override
            public void onCancel() {
            }
        });
        mFilterView.setOnEffectChangeListener(mOnEffectChangeListener);
        return mFilterView;
    }

    @Override
    public CoverChooserView getCoverPage() {
        CoverChooserView mCoverView = new CoverChooserView(mContext);
        mCoverView.setOnEffectActionLister(new OnEffectActionLister() {
            @Override
            public void onComplete(boolean isApply) {
            }

            @Override
            public void onCancel() {
            }
        });
        mCoverView.setFirstShow(SharedPreferenceUtils.isAnimationEffectFirstShow(getContext()));
        mCoverView.setUpThumbView(getThumbLineBar());
        mCoverView.setVideoRotation(getVideoProcessEngine().getDraft().getRotation());
        // This page is shown with scrolling and cover display turned off.
        mCoverView.canScroll(false);
        mCoverView.setFirstShow(false);
        mCoverView.canShowCover(false);
        mCoverView.setOnCoverIntroduceListener(new OnCoverIntroduceListener() {
            @Override
            public void onIntroduceClickListener() {
            }
        });
        return mCoverView;
    }

    private void handleImagePip(MediaInfo mediaInfo) {
        NGEditorStatUtil.addEditStat("btn_image_add_local");

        EffectPicture effectPicture = new EffectPicture(mediaInfo.filePath);
        effectPicture.x = 0.5f;
        effectPicture.y = 0.5f;
        effectPicture.width = 0.5f;
        effectPicture.height = 0.5f;
        effectPicture.start = mAliyunIEditor.getCurrentStreamPosition();
        // The picture lasts 3000000 stream units from the current position. The division by 1000
        // below turns that into a duration of 3000 for the sticker model.
        effectPicture.end = mAliyunIEditor.getCurrentStreamPosition() + 3000000;
        effectPicture.mirror = true;
        effectPicture.genId = IdGenerator.INSTANCE.genId();
        EffectBase effectBase = new EffectBase();
        effectBase.setEffectPath(effectPicture.getPicturePath());
        effectBase.genId = effectPicture.genId;
        NGImagePasterController controller = new NGImagePasterController();
        controller.setPasterStartTime(effectPicture.start);
        controller.setPasterDuration((effectPicture.end - effectPicture.start));
        controller.setEffect(effectBase);
        // A previous paster still in time edit is finished first and switched off UI-only, so it
        // is applied before the new one replaces it as current.
        if(mCurrentPaster != null && !mCurrentPaster.isEditCompleted()){
            mCurrentPaster.getController().setOnlyApplyUI(false);
            mCurrentPaster.editTimeCompleted();
        }
        NGPasterImageView mPasterImageView = (NGPasterImageView) View.inflate(mContext,R.layout.ng_view_paster_image, null);
        mPasterContainer.addView(mPasterImageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The new paster stays UI-only while its time range is being edited.
        controller.setOnlyApplyUI(true);
        NGPasterImage ngPasterImage = new NGPasterImage(NGVideoEditorView.this, effectPicture,
                mAliyunIEditor, mPasterImageView,controller);
        ngPasterImage.updateType(5);
        ngPasterImage.editTimeStart();
        ngPasterImage.showTimeEdit(null);
        setCurrentPaster(ngPasterImage);
        addPasterRender(mCurrentPaster);

        StateEffect effect = new StateEffect();
        effect.setEffectId("0");
        effect.setDuration(controller.getPasterDuration() / 1000);
        effect.setThumbnail(mediaInfo.filePath);
        effect.setUnzipPath(mediaInfo.filePath);
        effect.setReferenceId(controller.getEffect().genId);
        effect.setCategory("local");
        // Begin and end are scaled down by 1000 for the view model. For example, a start of
        // 2000000 with a duration of 3000000 gives a begin of 2000 and an end of 5000.
        long end = (controller.getPasterStartTime() + controller.getPasterDuration()) / 1000;
        long begin = controller.getPasterStartTime() / 1000;
        effectViewModel.addPipSticker(effect, begin, end, 0, 0);
    }

    private void handleVideoPip(MediaInfo mediaInfo) {
        // Without a paster manager the picked video is ignored.
        if (mPasterManager != null) {
            long start;
            long duration = mediaInfo.duration * 1000;
            // The picked clip's duration is scaled by 1000 and then clipped to what remains of the
            // timeline after the current position. For example, a total of 10000000, a position of
            // 8000000 and a clip of 5000 give 2000000 instead of 5000000.
            if (mAliyunIEditor.getDuration() - mAliyunIEditor.getCurrentStreamPosition() < mediaInfo.duration * 1000) {
                duration = mAliyunIEditor.getDuration() - mAliyunIEditor.getCurrentStreamPosition();
            }
            start = mAliyunIEditor.getCurrentStreamPosition();
            VideoPIPEffect videoPIPEffect = new VideoPIPEffect(mediaInfo.filePath, mediaInfo.id, mediaInfo.filePath,
                    mediaInfo.filePath, mediaInfo.type, start, duration);
            // The effect's own duration takes the unscaled media duration, not the clipped value.
            videoPIPEffect.setEffectDuration(mediaInfo.duration);
            // When this returns false only a toast follows, and no paster or sticker is added.
            boolean sts = mVideoProcessEngine.addVideoPipRenderEffect(videoPIPEffect, sProjectId);

            if (!sts) {
                NGToast.showText(mContext, "当前位置已经存在画中画,无法添加");
            } else {
                // The sticker paster gets the same start and the same clipped duration as the
                // render effect.
                AliyunPasterController controller = mPasterManager.addPasterWithStartTime(0, NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "stickerpipconfig", "", "", mediaInfo.filePath, mAliyunIEditor.getCurrentStreamPosition(), duration);
                // When the paster cannot be created, a toast is shown and the current paster is
                // left unchanged.
                if (controller == null) {
                    NGToast.showText(mContext, "插入贴纸失败");
                    return;
                } else {
                    if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted()) {
                        mCurrentPaster.editTimeCompleted();
                    }
                    NGPasterGifView mPasterView = (NGPasterGifView) View.inflate(mContext, R.layout.ng_view_paster_gif, null);
                    mPasterContainer.addView(mPasterView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    NGPasterVideo ngPasterGif = new NGPasterVideo(NGVideoEditorView.this, getVideoProcessEngine(), mAliyunIEditor, mPasterView, controller);
                    ngPasterGif.setVideoPath(mediaInfo.filePath);
                    ngPasterGif.setStickerPipEffect("", "", mediaInfo.filePath, false);
                    ngPasterGif.editTimeStart();
                    ngPasterGif.showTimeEdit(null);
                    mCurrentPaster = ngPasterGif;

                    addPasterRender(mCurrentPaster);

                    StateEffect effect = new StateEffect();
                    effect.setEffectId("0");
                    effect.setDuration(controller.getPasterDuration() / 1000);
                    effect.setThumbnail(mediaInfo.filePath);
                    effect.setUnzipPath(mediaInfo.filePath);
                    effect.setReferenceId(controller.getEffect().genId);
                    effect.setCategory("local");

                    long end = (controller.getPasterStartTime() + controller.getPasterDuration()) / 1000;
                    long begin = controller.getPasterStartTime() / 1000;
                    effectViewModel.addPipSticker(effect, begin, end, 0, 0);
                }
            }
        }
    }

}
