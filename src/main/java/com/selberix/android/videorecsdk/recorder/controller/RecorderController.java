/*
 * Drives the floating screen recorder: it builds one of two state machines, passes button, speech
 * and record-state events to it, and turns the machine's requests into permission checks, storage
 * checks, dialogs, floating windows and draft updates. A take flows through requestRecord, which
 * checks permissions and free space, then startRecord, which creates the draft if needed and
 * starts the recorder and a time-limit poll. requestStopRecord stops the recorder, and
 * onRecordStopped appends the finished file to the draft and shows the finish window. The current
 * draft in mDirectorProject is shared by all these paths and is dropped when the editor opens, the
 * draft is saved or cleared, or the window resets. The constructor registers this object with the
 * recorder manager and the event bus; exit undoes both, while destroy only unregisters from the
 * event bus.
 */
package com.selberix.android.videorecsdk.recorder.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.eventbus.Subscribe;
import com.selberix.android.videorecsdk.common.eventbus.ThreadMode;
import com.selberix.android.videorecsdk.common.events.RecEditorViewDestroyEvent;
import com.selberix.android.videorecsdk.common.events.RecEditorViewReadyEvent;
import com.selberix.android.videorecsdk.common.events.RecVideoSdkDestroyEvent;
import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.floating.romcompat.RomCompat;
import com.selberix.android.videorecsdk.common.floating.view.FloatAnchorLayout;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.controller.AsrController;
import com.selberix.android.videorecsdk.controller.IAsrCallback;
import com.selberix.android.videorecsdk.recorder.EmptyWindowBtnCallback;
import com.selberix.android.videorecsdk.recorder.ReLog;
import com.selberix.android.videorecsdk.recorder.RecordHomePagerHelper;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.asrguide.AsrStartGuideHelper;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderManager;
import com.selberix.android.videorecsdk.recorder.shortvideo.recorder.audio.AudioManager;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.PermissionChecker;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.statemachine.IStateMachine;
import com.selberix.android.videorecsdk.recorder.statemachine.MessageCode;
import com.selberix.android.videorecsdk.recorder.statemachine.RecordMachine;
import com.selberix.android.videorecsdk.recorder.statemachine.RecordMachineLookBack;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.widget.ConfirmDialog;
import com.selberix.android.videorecsdk.recorder.widget.WindowConfirmDialog;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.base.utils.VideoSize;

import java.io.File;

public class RecorderController implements IEventListener, IAsrCallback, RecordStatusCallBack {

    /**
     * Free-space threshold in bytes (500,000,000), used by checkStorage; the product still fits in
     * an int before it is widened to long.
     */
    private static final long MIN_STORAGE_SIZE_SUGGEST = 500 * 1000 * 1000;
    /**
     * Either a RecordMachine or a RecordMachineLookBack, chosen once in initStateMachine; nearly
     * every method sends messages to it without a null check.
     */
    private IStateMachine mRecordMachine;
    /**
     * The draft that takes are recorded into. It is null until startRecord or stopScreenRecord
     * creates one, and it is set back to null when the draft goes to the editor or is saved,
     * cleared or reset.
     */
    private DirectorProject mDirectorProject;
    private static final String TAG = RecorderController.class.getSimpleName();
    /**
     * Time of the last startLoading call, used only to log how long the loading window stayed up.
     */
    private long mStartLoading;
    /**
     * Non-null while a stop request is pending; requestStopRecord ignores new requests until
     * onRecordStopped answers this one and clears the field.
     */
    private ValueCallback<Boolean> mRecordStopCallback;
    /**
     * The single loading window owned by startLoading and stopLoading.
     */
    private FixedFloatingWindow mLoadingWindow;
    /**
     * Copied from requestStopRecord so that onRecordStopped can later decide whether to show the
     * finish-record window.
     */
    private boolean mNeedBannerTips;
    // 录制时长计时
    private Timer mTimer = new Timer();
    private PushUpTimer mPushUpTimer = new PushUpTimer();
    private AsrStartGuideHelper mAsrStartGuideHelper;
    private Context mContext;

    /**
     * Polls the recorder on the main looper every 300 ms and tells the machine once the current
     * take has used up the time left in the draft's budget.
     */
    private class Timer extends Handler implements Runnable {
        /**
         * Milliseconds the current take may last: the overall limit minus what the draft already
         * holds.
         */
        private long mRemainDuration;

        private Timer() {
            super(Looper.getMainLooper());
        }

        public void start() {
            // Without a draft, the whole limit is available to this take.
            if (null == mDirectorProject) {
                mRemainDuration = CommonConst.MAX_RECORDER_SECONDS * 1000;
            } else {
                // If the limit were 600 seconds and the draft already held 100,000 ms, this take
                // would get 500,000 ms. A draft already over the limit gives a negative value, so
                // the first check below times out at once.
                mRemainDuration = CommonConst.MAX_RECORDER_SECONDS * 1000 - mDirectorProject.totalDuration();
            }
            // The first check runs right away instead of after the first delay.
            run();
        }

        public void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // Clearing any queued post first keeps at most one check pending, even when start
            // calls run directly while a post is waiting.
            removeCallbacks(this);
            // The recorder's current duration is compared with mRemainDuration, which is in
            // milliseconds.
            long curDuration = ScreenRecorderManager.getInstance().getRecordDuration();
            if (curDuration >= mRemainDuration) {
                ReLog.i("record-controller", "录制时间到");
                // The timeout is sent once and polling ends here, because no further post is
                // queued.
                mRecordMachine.sendMessageTarget(MessageCode.MC_MAX_RECORD_TIME_OUT);
            } else {
                postDelayed(this, 300);
            }
        }
    }

    /**
     * Asks the machine to launch the editor, then polls every 300 ms on the main looper until the
     * app reaches the foreground or the retries run out.
     */
    private class PushUpTimer extends Handler implements Runnable {

        private String projectId;
        /**
         * Checks left before giving up. It is reset to 10 after either outcome, so the next start
         * begins with a full count.
         */
        private int retryCount = 10;

        private PushUpTimer() {
            super(Looper.getMainLooper());
        }

        public void start(String projectId) {
            this.projectId = projectId;
            // launchEditor is called once per start; the polling after it only watches whether
            // that call brought the app forward.
            mRecordMachine.launchEditor(this.projectId);
            run();
        }

        public void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            removeCallbacks(this);
            // Trace: the first run drops the count from 10 to 9 at once, each later run comes 300
            // ms after the one before, and the run that finds 0 comes about 3,000 ms after start.
            if (retryCount <= 0) {
                ReLog.i("record-controller", "controller pushup timeout");
                // On timeout, the background-call guide is offered and the host callback is told
                // the editor started for this project anyway.
                showBackgroundPermissionGuider(mContext);
                ScreenRecorderFacade.getInstance().getCallback().onEditorStarted(projectId);
                stop();
                retryCount = 10;
            } else {
                retryCount--;
                // Once the app is in the foreground the launch has worked, so polling stops
                // without calling onEditorStarted.
                if (AppUtil.isAppForeground(mContext)) {
                    ReLog.i("record-controller", "controller pushup普通调起");
                    stop();
                    retryCount = 10;
                } else {
                    ReLog.i("record-controller", "controller pushup普通调起delay");
                    postDelayed(this, 300);
                }
            }
        }
    }

    /**
     * recordType selects the state machine and is also stored in Prefs, so onRecordStopped can
     * read it back later.
     */
    public RecorderController(int recordType) {
        // 初始化状态机
        initStateMachine(recordType);
        // initStateMachine must run first. Only TYPE_RECORD and TYPE_LOOKBACK create a machine; any other value
        // leaves mRecordMachine null and this line fails.
        mRecordMachine.setEventListener(this);
        // Makes this object the recorder manager's state callback; exit sets it back to null.
        ScreenRecorderManager.getInstance().setRecordStateCallBack(this);
        // Subscribes the three @Subscribe handlers below; both exit and destroy unregister them.
        EventBus.getDefault().register(this);
    }

    private void initStateMachine(int typeValue) {
        // The type is stored under a fixed key before the machine is built; onRecordStopped reads
        // it with a default of -1.
        Prefs.put(ScreenRecorderFacade.getInstance().getActivity(), "video_rec_sdk_94f6e5b388ef8986dc378540641195b0", typeValue);
        if (typeValue == ScreenRecorderFloatingWindow.TYPE_RECORD) {
            mRecordMachine = new RecordMachine();
        } else if (typeValue == ScreenRecorderFloatingWindow.TYPE_LOOKBACK) {
            mRecordMachine = new RecordMachineLookBack();
        }
    }

    // 动态悬浮球，启动入口
    public void bindFloatView(FloatAnchorLayout floatAnchorLayout) {
        // mContext is set here first; the dialogs, windows, permission checks and speech start in
        // this class all rely on bindFloatView having run.
        mContext = floatAnchorLayout.getContext();
        //设置状态机的悬浮球
        mRecordMachine.setFloatView(floatAnchorLayout);
        //启动悬浮球
        mRecordMachine.startTarget();
        // Speech starts only when it is supported. startAsrService may turn that support off
        // through the static setter, and then later binds skip it.
        if (AsrController.isSupportAsr()) {
            startAsrService();
        }
    }

    /**
     * Unlike most methods here, this one checks the machine for null before telling it to quit its
     * target.
     */
    public void quiteAndShowLittleBaby() {
        if (mRecordMachine != null) {
            mRecordMachine.quiteTarget();
        }
    }

    /**
     * Partial recognition results are ignored; only the final text in onAsrRecogSucc is acted on.
     */
    @Override
    public void onAsrRecogPartialSucc(String result) {
        // no op
    }

    /**
     * 语音唤醒功能检查
     */
    private void startAsrService() {
        // The callback is set before init so that speech events from AsrRecorderController reach
        // the IAsrCallback methods of this class.
        AsrRecorderController.get().setRecordAsrCallback(this);
        boolean bRet = AsrRecorderController.get().initAsrIfICan(mContext);
        if (bRet) {
            // Init alone is not enough: if the device cannot record audio, speech is torn down and
            // marked unsupported. Both outcomes are logged under audio_manager_checker, with
            // status true or false.
            if (AudioManager.getInstance().checkAudioRecordCapabilities()) {
                ReLog.i("record-asr", "initAsrIfICan return true");
                // The start guide is created and told recording is ready only on the path where
                // both checks passed.
                mAsrStartGuideHelper = new AsrStartGuideHelper(mContext);
                mAsrStartGuideHelper.onReadyRecord();
                AcLog.newAcLogBuilder("audio_manager_checker").addCt("recorder").add("ucid", MasoHelper.sUcId)
                    .add("gameid", MasoHelper.sGameId).add("os", "Android").add("status", "true").commit();
            } else {
                // Cancel, release and the two flags together undo the init that just succeeded.
                AsrController.getInstance().cancelDialog();
                AsrController.getInstance().release();
                AsrController.getInstance().setAsrInit(false);
                AsrController.setSupportAsr(false);
                ReLog.i("record-asr", "initAsrIfICan return false");
                AcLog.newAcLogBuilder("audio_manager_checker").addCt("recorder").add("ucid", MasoHelper.sUcId)
                    .add("gameid", MasoHelper.sGameId).add("os", "Android").add("status", "false").commit();
            }
        } else {
            ReLog.i("record-asr", "initAsrIfICan return false");
        }
    }

    /**
     * 申请录屏权限
     */
    @Override
    public void requestRecord(final boolean needCheckStorage,
                              final ValueCallback<Boolean> enableCallback, boolean isLookback) {
        // Every answer to enableCallback below is false; a true answer can only come from the
        // recorder manager, which startRecord hands enableCallback to.
        final PermissionChecker permissionChecker = new PermissionChecker(
            ScreenRecorderFacade.getInstance().getActivity(), mContext);
        // With all permissions already held, recording starts now; otherwise permissions are
        // requested and the result decides what follows.
        if (permissionChecker.hasAllPermissions()) {
            if (needCheckStorage) {
                checkStorage(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        // A low-space cancel or a refused start (wrong recorder state) both answer
                        // false.
                        if (!value || !startRecord(enableCallback, isLookback)) {
                            enableCallback.onReceiveValue(false);
                        }
                    }
                });
            } else {
                // Here the boolean from startRecord is dropped, so a refused start sends no answer
                // to enableCallback.
                startRecord(enableCallback, isLookback);
            }
        } else {
            permissionChecker.grantPermission(new ValueCallback<Integer>() {
                @Override
                public void onReceiveValue(Integer value) {
                    ReLog.i("record-machine", "没有权限，就申请权限, grantPermission: value: " + value);
                    switch (value) {
                        // After a fresh grant, enableCallback is not answered; speech is started
                        // and the machine is asked to begin recording itself through
                        // autStartScreenRecorder.
                        case PermissionChecker.PERM_RESULT_GRANT:
                            startAsrService();
                            autStartScreenRecorder();
                            break;
                        case PermissionChecker.PERM_RESULT_FORBIDDED:
                            NGToast.showText(mContext, "录屏请先同意授予相关权限");
                            enableCallback.onReceiveValue(false);
                            break;
                        case PermissionChecker.PERM_RESULT_FORBIDDED_FOREVER:
                            // The settings prompt appears only when the checker supplies tip text
                            // (see jumpToSetting); the caller gets false either way.
                            jumpToSetting("需要获取权限", permissionChecker.getPermissionTips());
                            enableCallback.onReceiveValue(false);
                            break;
                        // Any other result code is treated as a refusal.
                        default:
                            enableCallback.onReceiveValue(false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns true when it has started a take and false when the recorder was busy; enableCallback
     * goes on to the recorder manager.
     */
    private boolean startRecord(ValueCallback<Boolean> enableCallback, boolean isLookback) {
        // Recording starts only from the idle, stop or error record state. Otherwise this returns false without
        // calling enableCallback.
        if (ScreenRecorderManager.getInstance().getRecordState() == ScreenRecorderManager.RECORD_STATE_IDLE
            || ScreenRecorderManager.getInstance().getRecordState() == ScreenRecorderManager.RECORD_STATE_STOP
            || ScreenRecorderManager.getInstance().getRecordState() == ScreenRecorderManager.RECORD_STATE_ERROR) {

            // Fixed windows such as menus are removed and the record window is shown before the
            // recorder starts.
            FloatingWindowManager.getInstance(mContext)
                .removeAllWindow(FixedFloatingWindow.class.getName());
            FloatingWindowManager.getInstance(mContext)
                .showWindow(ScreenRecorderFloatingWindow.class.getName());

            // The draft is created only for the first take, using the host activity's orientation;
            // later takes reuse it so stopScreenRecord can append to it.
            if (mDirectorProject == null) {
                int rotate = ScreenRecorderFacade.getInstance().getActivity().getResources()
                    .getConfiguration().orientation;
                mDirectorProject = DirectorDraftBox.getInstance(mContext).createEmptyProject(rotate);
                mDirectorProject.setEditType("record");
                mDirectorProject.editPageCol = "record";
                // The machine gets the new id right away, so its later messages refer to the same
                // draft.
                mRecordMachine.setProjectId(mDirectorProject.getId());
            }

            ScreenRecorderManager.getInstance()
                .startScreenRecord(ScreenRecorderFacade.getInstance().getApplicationContext(), enableCallback,
                    mDirectorProject.getId());
            // Lookback recordings are not limited by the Timer.
            if (!isLookback) {
                mTimer.start();
            }
            return true;
        } else {
            ReLog.i("record-machine",
                "startRecord() " + "state check: " + ScreenRecorderManager.getInstance().getRecordState());
            return false;
        }
    }

    public void autStartScreenRecorder() {
        // Recording is started through the machine, so its state changes the same way as for a
        // button press.
        mRecordMachine.startAsrRecord();
    }

    private void jumpToSetting(String title, String tips) {
        // With empty tips no prompt is shown at all. Host-app runs use a global window dialog;
        // other runs use a dialog on the activity.
        if (!TextUtils.isEmpty(tips)) {
            if (AppUtil.isFromHostApp()) {
                jumpToSettingGlobal(title, tips);
            } else {
                jumpToSettingInner(title, tips);
            }
        }

    }
    /**
     * On confirm, both prompt variants open system settings through RomCompat; a failed launch
     * only logs the tips, and cancel does nothing.
     */
    private void jumpToSettingGlobal(String title, String tips) {
        WindowConfirmDialog.showGlobalDialog(mContext, title, tips, "去开启", "暂不开启", new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                RomCompat.get().startRomActivity(ScreenRecorderFacade.getInstance().getActivity(),
                        "open_setting", null, new RomCompat.StartRomActivityCallback() {
                            @Override
                            public void onStartActivity() {
                            }

                            @Override
                            public void onStartActivityFail() {
                                Log.w(TAG, "onStartActivityFail: " + tips);
                            }

                            @Override
                            public void onFinishActivity(Bundle resultData) {
                            }
                        });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Uses showDialog, which shows nothing if the host activity is destroyed or finishing.
     */
    private void jumpToSettingInner(String title, String tips) {
        showDialog(title, tips, "去开启", "暂不开启", new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                RomCompat.get().startRomActivity(ScreenRecorderFacade.getInstance().getActivity(),
                        "open_setting", null, new RomCompat.StartRomActivityCallback() {
                            @Override
                            public void onStartActivity() {
                            }

                            @Override
                            public void onStartActivityFail() {
                                Log.w(TAG, "onStartActivityFail: " + tips);
                            }

                            @Override
                            public void onFinishActivity(Bundle resultData) {
                            }
                        });
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Free space on the data partition is block size times available blocks. For example,
     * 4,096-byte blocks with 100,000 free give 409,600,000 bytes, which is below the threshold, so
     * the user is asked whether to continue.
     */
    private void checkStorage(final ValueCallback<Boolean> callback) {
        File data = Environment.getDataDirectory();
        StatFs sf = new StatFs(data.getPath());
        long availableBlock = sf.getBlockSize();
        long avaliableCount = sf.getAvailableBlocks();
        long avaliableDiskSize = availableBlock * avaliableCount;
        // Exactly 500,000,000 bytes also counts as low, because the comparison is strict.
        if (avaliableDiskSize > MIN_STORAGE_SIZE_SUGGEST) {
            callback.onReceiveValue(true);
        } else {
            // The answer reaches callback as true for continue and false for cancel, from either
            // dialog variant.
            if (AppUtil.isFromHostApp()) {
                showSpaceDialogGlobal(callback);
            } else {
                showSpaceDialogInner(callback);
            }
        }
    }

    /**
     * Global-window variant used for host-app runs, where no host activity dialog is used.
     */
    private void showSpaceDialogGlobal(final ValueCallback<Boolean> callback) {
        WindowConfirmDialog.showGlobalDialog(mContext, "手机容量少于500MB", "录制过程可能会中断，建议释放更多空间后录制", "继续录制", "取消录制", new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                callback.onReceiveValue(true);
            }

            @Override
            public void onCancel() {
                callback.onReceiveValue(false);
            }
        });
    }

    /**
     * If showDialog skips the dialog because the activity is gone, callback is never called and
     * requestRecord gets no answer.
     */
    private void showSpaceDialogInner(final ValueCallback<Boolean> callback) {
        showDialog("手机容量少于500MB", "录制过程可能会中断，建议释放更多空间后录制", "继续录制", "取消录制", new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                callback.onReceiveValue(true);
            }

            @Override
            public void onCancel() {
                callback.onReceiveValue(false);
            }
        });
    }

    /**
     * 停止录屏
     */
    @Override
    public void requestStopRecord(boolean hasBannerTips, final ValueCallback<Boolean> enableCallback, int statScene) {
        // A second stop request while one is pending is dropped without answering its own
        // callback.
        if (null != mRecordStopCallback) {
            ReLog.i("record-controller", "底层正在响应上一次停止录屏的请求，此次请求忽略");
            return;
        }
        // Only a recording or errored recorder can be stopped; in any other state, a non-null
        // callback gets false at once.
        if (ScreenRecorderManager.getInstance().getRecordState() == ScreenRecorderManager.RECORD_STATE_RECORDING
            || ScreenRecorderManager.getInstance().getRecordState() == ScreenRecorderManager.RECORD_STATE_ERROR) {
            // Stored here and answered with true in onRecordStopped once the recorder reports the
            // stop.
            mRecordStopCallback = enableCallback;
            mNeedBannerTips = hasBannerTips;
            // A missing draft is only logged. The stop still goes ahead, and stopScreenRecord will
            // create a draft from the file.
            if (null == mDirectorProject) {
                ReLog.i("record-controller", "草稿为空,此次请求忽略");
            }
            // The time-limit poll stops first, so it cannot send MC_MAX_RECORD_TIME_OUT during the
            // stop.
            mTimer.stop();
            ScreenRecorderManager.getInstance().stopScreenRecord();
        } else if (null != enableCallback) {
            enableCallback.onReceiveValue(false);
        }
    }

    /**
     * 跳转至编辑器
     */
    @Override
    public void jumpToEditor() {
        // Any fixed window is closed first. For host-app runs the draft is kept and the editor is
        // launched through PushUpTimer, and the RecEditorViewReadyEvent handler drops the draft
        // later. Other runs open the editor through the host callback and drop the draft at once,
        // so the next take starts a new one.
        FloatingWindowManager.getInstance(mContext).removeWindow(
            FixedFloatingWindow.class.getName());
        if (mDirectorProject == null) {
            NGToast.showText(mContext, "没有发现录屏文件，请先录制或导入视频");
        } else {
            // Size is logged in megabytes as bytes / 1024 / 1024, so 5,242,880 bytes is logged as
            // 5.0.
            RecordStatHelper.onGoEdit(mDirectorProject.getId(), mDirectorProject.mediaCount(),
                mDirectorProject.totalDuration(), mDirectorProject.totalSizeb() / 1024f / 1024f);
            if (AppUtil.isFromHostApp()) {
                mPushUpTimer.start(mDirectorProject.getId());
            } else {
                ScreenRecorderFacade.getInstance().getCallback().onEditorStarted(mDirectorProject.getId());
                mDirectorProject = null;
            }
        }
    }

    /**
     * Both loading methods are synchronized on this controller, so they do not interleave their
     * updates to mLoadingWindow.
     */
    private synchronized void startLoading() {
        mStartLoading = System.currentTimeMillis();
        ReLog.i("record-controller", "Start loading:" + mStartLoading);
        // Any earlier loading window is removed before a new one starts, so at most one is
        // tracked.
        if (mLoadingWindow != null) {
            FloatingWindowManager.getInstance(mContext).removeWindow(mLoadingWindow);
        }
        mLoadingWindow = new FixedFloatingWindow(mContext, EmptyWindowBtnCallback.EMPTY,
            FixedFloatingWindow.FixedViewType.LOADING);
        FloatingWindowManager.getInstance(mContext).startWindow(mLoadingWindow, Bundle.EMPTY);
    }

    private synchronized void stopLoading() {
        // Logs the milliseconds since startLoading; a second call finds null and removes nothing.
        ReLog.i("record-controller",
            "Stop loading:" + (System.currentTimeMillis() - mStartLoading));
        if (mLoadingWindow != null) {
            FloatingWindowManager.getInstance(mContext).removeWindow(mLoadingWindow);
            mLoadingWindow = null;
        }
    }

    /**
     * Full teardown: clears the speech callback, deletes the draft through clearAll, removes every
     * recorder window, leaves the record screen and undoes both registrations made by the
     * constructor.
     */
    @Override
    public void exit(String scene) {
        AsrRecorderController.get().setRecordAsrCallback(null);
        clearAll();
        FloatingWindowManager.getInstance(mContext).removeWindow(ScreenRecorderFloatingWindow.class.getName());
        FloatingWindowManager.getInstance(mContext).removeAllWindow(FixedFloatingWindow.class.getName());
        ScreenRecorderFacade.getInstance().exitRecScreen(scene);
        ScreenRecorderManager.getInstance().setRecordStateCallBack(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The draft is deleted and released on an IO task, while the windows are removed right away on
     * the calling thread, so the windows may be gone before the draft is.
     */
    @Override
    public void windowReset() {
        AsrRecorderController.get().setRecordAsrCallback(null);
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                long s = System.currentTimeMillis();
                clearAll();
                mDirectorProject = null;
                Log.d("pan", "clearAll time: " + (System.currentTimeMillis() - s));
            }
        });
        // 删除录制组件
        FloatingWindowManager.getInstance(mContext).removeWindow(ScreenRecorderFloatingWindow.class.getName());
        FloatingWindowManager.getInstance(mContext).removeAllWindow(FixedFloatingWindow.class.getName());
    }

    /**
     * 保持在后台
     */
    @Override
    public void showLittleBaby(String scene) {
        // Only leaves the record screen; the draft, windows and registrations stay in place.
        ScreenRecorderFacade.getInstance().exitRecScreen(scene);
    }

    /**
     * Shows a confirm dialog on the host activity. It returns silently if that activity is
     * finishing, or destroyed on API levels where that can be checked, and then the listener is
     * never called.
     */
    private void showDialog(String title, String content, String confirBtnText, String cancelBtnText, ConfirmDialog.OnDialogClickListener onDialogClickListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ScreenRecorderFacade.getInstance().getActivity().isDestroyed()) {
            return;
        }
        if (ScreenRecorderFacade.getInstance().getActivity().isFinishing()) {
            return;
        }
        Activity activity = ScreenRecorderFacade.getInstance().getActivity();
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                .titleText(title)
                .contentText(content)
                .setConfirmText(confirBtnText)
                .setCancelText(cancelBtnText)
                .setDialogClickListener(onDialogClickListener)
                .create();
        // BadTokenException, which Android throws when the activity's window is gone, is only
        // logged.
        try {
            dialog.show();
            Window w = dialog.getWindow();
            if (w != null) {
                WindowManager.LayoutParams lp = w.getAttributes();
                Context context = CommonConst.sModuleContext;
                // The width is 72.2% of the screen width obtained from the module context; a
                // screen 1,080 pixels wide gives (int) 779.76 = 779.
                lp.width = (int) (ViewUtils.getScreenPropertiesForHome(context).x * 0.722);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Plain assignment leaves FLAG_FORCE_NOT_FULLSCREEN as the only flag on the dialog
                // window.
                lp.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                w.setAttributes(lp);
                // A transparent background lets the dialog's own layout show without the default
                // frame.
                w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 去边框
            }
        } catch (WindowManager.BadTokenException e) {
            L.e(e);
        }
    }

    /**
     * Reuses an open my-videos window by passing the tab index as checkTab. Otherwise it stores
     * the index on Btn.MY_VIDEOS and has the machine handle a click on that button.
     */
    private void showMyVideoTab(int index) {
        FixedFloatingWindow findWindow = FixedFloatingWindow.find(
            mContext, FixedFloatingWindow.FixedViewType.MY_VIDEO);
        if (findWindow == null) {
            Btn.MY_VIDEOS.setData(index);
            mRecordMachine.sendMessageTarget(MessageCode.MC_ON_BTN_CLICK, Btn.MY_VIDEOS);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("checkTab", index);
            FloatingWindowManager.getInstance(mContext).showWindow(findWindow);
            findWindow.onNewIntent(bundle);
        }
    }

    /**
     * When the editor opens, speech is paused and the draft reference dropped, so the next take
     * starts a new draft; the destroy event below resumes speech.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecEditorViewReadyEvent event) {
        L.d("Edit界面打开了");
        AsrRecorderController.get().pauseASREngine();
        mDirectorProject = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecEditorViewDestroyEvent event) {
        AsrRecorderController.get().resumeASREngine();
    }

    /**
     * Host-app runs ignore the SDK destroy event; other runs tear down as exit does, with scene
     * destroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecVideoSdkDestroyEvent event) {
        if (!AppUtil.isFromHostApp()) {
            exit("destroy");
        }
    }

    /**
     * Unlike exit, this removes no windows and keeps the draft and the speech callback.
     */
    public void destroy() {
        mRecordMachine.sendMessageTarget(MessageCode.MC_DESTROY);
        // The record-state callback is kept: MC_DESTROY first stops a running recording, whose
        // take is saved through it. exit clears it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 删除最新录制的文件
     */
    @Override
    public void removeLastMedia(final ValueCallback<Boolean> callback) {
        // Needs a current draft. The callback gets true while at least one take remains, so
        // removing the only take gives false.
        RecordStatHelper.onDeleteLastFragment(mDirectorProject.getId());
        mDirectorProject.removeLastVideoFile();
        callback.onReceiveValue(mDirectorProject.mediaCount() > 0);
    }

    /**
     * 保存草稿
     */
    @Override
    public void onSaveProject() {
        // Logs, shows a toast and forgets the draft. Unlike clearAll, it does not remove the draft
        // from the draft box, and with no draft it does nothing.
        if (null != mDirectorProject) {
            RecordStatHelper.onSaveRecord(mDirectorProject.getId(), mDirectorProject.mediaCount(),
                mDirectorProject.totalDuration(), mDirectorProject.totalSizeb() / 1024f / 1024f);
            NGToast.showText(mContext, "已保存到相册");
            FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
            mDirectorProject = null;
        }
    }

    /**
     * 是否超过最大录制时长
     */
    @Override
    public boolean hasRecordOverTime() {
        // True only when the draft's total is strictly over the limit in milliseconds; with no
        // draft it is false.
        return null != mDirectorProject
            && mDirectorProject.totalDuration() > CommonConst.MAX_RECORDER_SECONDS * 1000;
    }

    @Override
    public void onMenuOpened(boolean weltLeft) {
        ReLog.i("record-machine", "点击更多按钮");
        // The record window is hidden rather than removed, so it can return after the menu. The
        // menu gets weltLeft in its bundle and the machine as its callback.
        FloatingWindowManager.getInstance(mContext).hideWindow(ScreenRecorderFloatingWindow.class.getName());
        FloatingWindowManager.getInstance(mContext).removeAllWindow(FixedFloatingWindow.class.getName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("weltLeft", weltLeft);
        FixedFloatingWindow window = new FixedFloatingWindow(
            mContext, mRecordMachine, FixedFloatingWindow.FixedViewType.MENU);
        FloatingWindowManager.getInstance(mContext).startWindow(window, bundle);
    }

    @Override
    public void onMenuClose() {
        ReLog.i("record-machine", "关掉菜单");
    }

    @Override
    public void onActivated() {
        ReLog.i("record-asr", "激活词唤醒");
        // Wake-word activation is passed straight to the machine.
        mRecordMachine.sendMessageTarget(MessageCode.MC_ASR_ACTIVATED);
    }

    @Override
    public void onAsrRecogSucc(String recognizedText) {
        ReLog.i("record-asr", "收到语音指令：" + recognizedText);
        // Empty text is ignored. Only cmd_start and cmd_stop reach the machine; any other phrase
        // maps to -1 and is dropped.
        if (!TextUtils.isEmpty(recognizedText)) {
            int cmd = convertCmd(recognizedText);
            if (cmd != -1) {
                mRecordMachine.sendMessageTarget(MessageCode.MC_ASR_RECOG_SUCCESS, cmd);
            }
        }
    }

    @Override
    public void onAsrRecogDone() {

    }

    /**
     * Maps a recognized phrase to a machine command code, or -1 when no phrase matches.
     */
    private int convertCmd(String recognizedText) {
        int cmd = -1;
        switch (recognizedText) {
            case "cmd_start":
                cmd = MessageCode.ASR_CMD_START;
                break;
            case "cmd_stop":
                cmd = MessageCode.ASR_CMD_STOP;
                break;
            default:
                break;
        }
        return cmd;
    }

    @Override
    public void onAsrRecogFail(int error) {
        // Recognition failures go to the machine along with their error code.
        mRecordMachine.sendMessageTarget(MessageCode.MC_ASR_RECOG_FAIL, error);
    }

    public void backToReady() {
        // Posts only MC_TO_BACKGROUND; the machine decides what happens next.
        mRecordMachine.sendMessageTarget(MessageCode.MC_TO_BACKGROUND);
    }

    @Override
    public void onConfirmQuiteRecording(ValueCallback<Boolean> callback) {
        // Cancel leaves the callback unanswered, so callers only ever hear true. If showDialog
        // skips the dialog, they hear nothing at all.
        showDialog("退出录屏？", "已录制内容将自动保存至相册", "退出录屏", "手抖了", new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                callback.onReceiveValue(true);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onConfirmGoHomeRecording(ValueCallback<Boolean> callback) {
        // Same flow as onConfirmQuiteRecording, with a different title.
        showDialog("退出录屏并返回快剪？", "已录制内容将自动保存至相册", "退出录屏", "手抖了", new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                callback.onReceiveValue(true);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 在编辑器前台状态下，去录屏界面，
     * 录屏无法调起，需要提供去开启后台跳转的引导页
     */
    @Override
    public void showBackgroundPermissionGuider(Context context) {
        if (AppUtil.isFromHostApp()) {
            // The guide appears only for a host-app run whose background call is not allowed or not supported,
            // and only while the app is in the background.
            if (AppUtil.canBackgroundCall(mContext) == AppUtil.PERMISSION_NOT_ALLOWED
                || AppUtil.canBackgroundCall(mContext) == AppUtil.PERMISSION_NOT_SUPPORT) {
                if (AppUtil.isAppForeground(context)) {
                    // nothing to do
                } else {
                    // The guide window handles only CLOSE, which removes fixed windows by class
                    // name; every other button is ignored.
                    FixedFloatingWindow fixedFloatingWindow = new FixedFloatingWindow(mContext, new ValueCallback<Btn>() {
                        @Override
                        public void onReceiveValue(Btn btn) {
                            switch (btn) {
                                case CLOSE:
                                    FloatingWindowManager.getInstance(mContext).removeWindow(
                                        FixedFloatingWindow.class.getName());
                                    break;
                                default:
                                    // not handle
                                    break;
                            }
                        }
                    }, FixedFloatingWindow.FixedViewType.PERMISSION_BACKGROUND_CALL);
                    FloatingWindowManager.getInstance(mContext).startWindow(fixedFloatingWindow, Bundle.EMPTY);
                }
            }
        }
    }

    @Override
    public void showRecordHome() {
        // Opens the record home page with this controller passed along.
        RecordHomePagerHelper.showRecHomePage(mContext, false, this, false);
    }

    @Override
    public void onRecordViewShowed() {

    }

    @Override
    public void onRecordError(int errorCode) {
        // The error is logged for stats before the machine gets MC_RECORD_ERROR with the same
        // code.
        RecordStatHelper.onRecordError(errorCode);
        mRecordMachine.sendMessageTarget(MessageCode.MC_RECORD_ERROR, errorCode);
    }

    @Override
    public void onRecordStarted() {

    }

    /**
     * Runs on the thread the recorder reports from. The file is added to the draft there, and then
     * the window and callback work moves to the UI thread.
     */
    @Override
    public void onRecordStopped() {
        // 保存草稿箱
        stopScreenRecord();
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The type written in initStateMachine is read back here; -1 is returned only if
                // nothing was stored. Fixed windows are cleared only for TYPE_RECORD.
                int recordMachineType = Prefs.get(mContext, "video_rec_sdk_94f6e5b388ef8986dc378540641195b0", -1);
                // Lookback recordings keep their fixed windows when a take stops.
                if (recordMachineType == ScreenRecorderFloatingWindow.TYPE_RECORD) {
                    FloatingWindowManager.getInstance(mContext)
                        .removeAllWindow(FixedFloatingWindow.class.getName());
                }
                // The finish window gets one duration per take, in milliseconds. A null list or
                // entry leaves 0 at that index; takes of 3,000 and 5,500 ms give [3000, 5500].
                if (mNeedBannerTips) {
                    FixedFloatingWindow window = new FixedFloatingWindow(
                        mContext, mRecordMachine, FixedFloatingWindow.FixedViewType.DIALOG_FINISH_RECORD);
                    Bundle bundle = new Bundle();
                    int size = mDirectorProject == null ? 0 : mDirectorProject.mediaCount();
                    long[] durations = new long[size];
                    for (int i = 0; i < size; i++) {
                        if (mDirectorProject.getRecVideoFiles() != null
                            && mDirectorProject.getRecVideoFiles().get(i) != null) {
                            durations[i] = ((DraftVideoMedia) mDirectorProject.getRecVideoFiles().get(i)).getDurationMs();
                        }
                    }
                    bundle.putLongArray("durations", durations);
                    FloatingWindowManager.getInstance(mContext).startWindow(window, bundle);
                }
                // The pending stop is answered true and cleared last, which lets requestStopRecord
                // accept new stops.
                if (mRecordStopCallback != null) {
                    mRecordStopCallback.onReceiveValue(true);
                }
                mRecordStopCallback = null;
            }
        });
    }

    @Override
    public void requestClearProject() {
        // An open fixed window is looked up first, so it can be told it is covered now and
        // uncovered after either choice.
        final FixedFloatingWindow fixedFloatingWindow = (FixedFloatingWindow) FloatingWindowManager.getInstance(
            mContext).findWindow(FixedFloatingWindow.class.getName());
        showDialog("是否确定退出？", "所有已录制视频将删除", "确定", "取消", new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                ReLog.i("record-machine", "删除所有视频，回到ready状态");
                if (fixedFloatingWindow != null) {
                    fixedFloatingWindow.onPopupWindowUncovered();
                }
                if (mDirectorProject != null) {
                    RecordStatHelper.onDeleteAllFragment(
                        mDirectorProject.getId(), mDirectorProject.mediaCount(),
                        mDirectorProject.totalDuration(),
                        mDirectorProject.totalSizeb() / 1024f / 1024f);
                }
                // clearAll returns the old draft id, or an empty string when there was none; the
                // machine receives it with MC_CLEARED_PROJECT.
                String oldProject = clearAll();
                mDirectorProject = null;
                FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                mRecordMachine.sendMessageTarget(MessageCode.MC_CLEARED_PROJECT, oldProject);
            }

            @Override
            public void onCancel() {
                if (fixedFloatingWindow != null) {
                    fixedFloatingWindow.onPopupWindowUncovered();
                }
            }
        });
        // The covered notice is sent after the dialog has been asked to show.
        if (fixedFloatingWindow != null) {
            fixedFloatingWindow.onPopupWindowCovered();
        }
    }

    /**
     * Deletes the current draft from the draft box with the flag true but leaves mDirectorProject
     * set; requestClearProject and windowReset null it afterwards.
     */
    private String clearAll() {
        String oldProject = mDirectorProject == null ? "" : mDirectorProject.getId();
        if (null != mDirectorProject) {
            DirectorDraftBox.getInstance(mContext).removeDraft(mDirectorProject.getId(), true);
        }
        return oldProject;
    }

    /**
     * Turns the finished file into a take. If the file is missing, the host is told of the failure
     * and nothing else happens. Otherwise the file's video info fills a DraftVideoMedia, which
     * starts a new draft or is appended to the current one, and the file is passed to the media
     * scanner.
     */
    private void stopScreenRecord() {
        File file = new File(ScreenRecorderManager.getInstance().getCurrentVideoPath());
        if (!file.exists()) {
            // With no host callback registered, a missing file is dropped silently.
            if (ScreenRecorderFacade.getInstance().getCallback() != null) {
                ScreenRecorderFacade.getInstance().getCallback().onRecScreenFailed("",
                    "文件不存在:" + ScreenRecorderManager.getInstance().getCurrentVideoPath());
            }
        } else {
            DraftVideoMedia media = new DraftVideoMedia();
            media.setVideoFile(file);

            // 解析视频信息
            try {
                VideoInfo videoInfo = VideoInfoUtils.readVideoInfo(file.getAbsolutePath());

                // 预读缓存
                ImportMediaObjectCache.INSTANCE.cacheMediaObject(file.getAbsolutePath(), videoInfo);

                media.setBitRate((int) videoInfo.bitrate);
                media.setFps(videoInfo.fps);
                media.setWidth(videoInfo.width);
                media.setHeight(videoInfo.height);
                // The reader's duration is divided by 1000 before being stored as the take's
                // milliseconds.
                media.setDurationMs(videoInfo.videoDuration / 1000L);
                // Rotation 2 marks a landscape frame (wider than tall) and 1 anything else;
                // 1920×1080 gives 2, and a square frame gives 1.
                if (media.getWidth() > media.getHeight()) {
                    media.setRotation(2);
                } else {
                    media.setRotation(1);
                }
            } catch (Exception e) {
                Log.e("AliYunLog", "parse rotation failed" + file.getAbsolutePath(), e);
            }

            // With no draft, one is created from this take. If that returns null, the machine
            // keeps its old id and no end callback is sent.
            if (null == mDirectorProject) {
                mDirectorProject = DirectorDraftBox.getInstance(mContext).addDraftByVideoMedia(media);
                if (null != mDirectorProject) {
                    mRecordMachine.setProjectId(mDirectorProject.getId());
                }
            } else {
                // On append, the draft's orientation and output size come from this latest take,
                // so the last take decides them; the draft is then saved.
                mDirectorProject.setLastModified(System.currentTimeMillis());
                if (media.getWidth() > media.getHeight()) {
                    mDirectorProject.setRotation(2);
                } else {
                    mDirectorProject.setRotation(1);
                }
                // The output size is derived from the take's width and height by
                // VideoInfoUtils.getVideoSize.
                VideoSize scaledSize = VideoInfoUtils.getVideoSize(media.getWidth(),
                    media.getHeight());
                mDirectorProject.setOutputWidth(scaledSize.width);
                mDirectorProject.setOutputHeight(scaledSize.height);
                mDirectorProject.addRecVideoFile(media);
                DirectorDraftBox.getInstance(mContext).updateDraft(
                    mDirectorProject.getId(), mDirectorProject);
            }

            // Tells the host the draft id and how many takes the draft now holds.
            if (ScreenRecorderFacade.getInstance().getCallback() != null && null != mDirectorProject) {
                ScreenRecorderFacade.getInstance().getCallback().onRecScreenEnd(mDirectorProject.getId(),
                    mDirectorProject.getRecVideoFiles().size());
            }

            // 刷新到相册
            MediaScannerConnection.scanFile(mContext.getApplicationContext(),
                new String[] {file.getAbsolutePath()}, new String[] {"video/mp4"}, null);
        }
    }
}
