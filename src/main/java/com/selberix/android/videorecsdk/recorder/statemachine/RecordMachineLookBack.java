/*
 * Runs a lookback screen recorder's floating UI as a state machine on the main looper, with ready,
 * recording, stop and destroy states. Floating-ball clicks, ASR commands and outside calls all
 * become messages that the current state handles. Most handlers ask the event listener to record
 * or stop, then move to another state inside the listener's callback and post MC_TRANSFER_STATE. A
 * stop that saves lookback calls clipVideo, which trims the tail of the recording into a new clip
 * and deletes the source after a media scan. A separate path on a background handler thread joins
 * the end of the previous recording with the current one through VideoClipper.
 */
package com.selberix.android.videorecsdk.recorder.statemachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.events.RecVideoSdkDestroyEvent;
import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.floating.libarary.utils.DensityUtil;
import com.selberix.android.videorecsdk.common.floating.view.FloatAnchorLayout;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.statemachine.State;
import com.selberix.android.videorecsdk.common.statemachine.StateMachine;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.recorder.ReLog;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.controller.IEventListener;
import com.selberix.android.videorecsdk.recorder.controller.MenuController;
import com.selberix.android.videorecsdk.recorder.lookback.VideoClipPoster;
import com.selberix.android.videorecsdk.recorder.lookback.VideoClipper;
import com.selberix.android.videorecsdk.recorder.lookback.media.WaterMarkInfo;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderManager;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.FloatRecoderBallView;
import com.selberix.android.videorecsdk.recorder.view.libarary.FloatBallManager;
import com.selberix.android.videorecsdk.recorder.view.libarary.floatball.FloatBallCfg;
import com.selberix.android.videorecsdk.recorder.view.libarary.menu.FloatMenuCfg;
import com.selberix.android.videorecsdk.recorder.view.recording.AsrFirstPopGuider;
import com.aliyun.common.utils.FileUtils;
import com.duanqu.transcode.NativeParser;

import java.io.File;

/**
 * Acts as a ValueCallback<Btn> so it can be handed to views that report button presses. The
 * IStateMachine methods pass straight through to sendMessage, start and quit.
 */
public class RecordMachineLookBack extends StateMachine implements ValueCallback<Btn>, MessageCode, IStateMachine {
    /**
     * Each state is created once in the no-argument constructor, and the same instances are reused
     * on every transition.
     */
    private State mReadyingState;
    private State mRecordingState;
    private State mStopState;
    private State mDestroyState;
    /**
     * The view each state places its floating ball into. Its post and postDelayed calls also run
     * work on its UI thread, which toastOnUI relies on when called from the decode thread.
     */
    private FloatAnchorLayout mFloatAnchorView;
    /**
     * The listener performs the real record, stop, save and clear work and answers through
     * ValueCallback. This class changes state inside those answers, so a transition happens only
     * after the listener replies.
     */
    private IEventListener mEventListener;
    private Context mContext;
    private String mProjectId;
    /**
     * The ready state passes any button it does not handle itself to this controller.
     */
    private MenuController mMenuController = new MenuController(this);

    /**
     * The thread and handler are created by initVideoDecodeHandler, and ask and decodeVideo run on
     * them instead of the main looper.
     */
    private HandlerThread mHandlerThread;
    private Handler mVideoDecodeHandle;
    /**
     * Set in requestRecord's success callback from the recorder's current video path. It is not
     * replaced when that path is empty.
     */
    private File mRecordFile;
    private File mRecordDecodeFile;
    /**
     * Holds the previous segment only when stopRecord runs with autoAskIn, so decodeVideo can join
     * its tail with the current file.
     */
    private File mLastRecordFile;
    /**
     * prepareLookBackFile copies both files into the decode fields, so clearDecodeFile deletes the
     * pair that was decoded even after a new recording has replaced mRecordFile.
     */
    private File mLastDecodeRecordFile;
    /**
     * Incremented on each ask round. Once it reaches 100, ask stops re-arming and forces a segment
     * split.
     */
    private int askCount = 0;
    /**
     * stopAndDecodeRecord only posts a decode while this is true. The destroy and ready states
     * clear it on enter, and decodeVideo clears it whenever isDecode is true.
     */
    private boolean isRecording = false;
    /**
     * Set by prepareLookBackFile and cleared by clearDecodeFile. While it is true, decodeVideo
     * refuses a second decode and the recording ball ignores recorder clicks.
     */
    private boolean isLookBackDecoding = false;
    private static final int MESSAGE_WHAT_DECODE_VIDEO = 0;
    private static final int MESSAGE_WHAT_ASK = 1;
    /**
     * Length of the lookback window in milliseconds that decodeVideo is asked for. It is compared
     * against MediaPlayer durations, which are also in milliseconds.
     */
    private static final int CLIP_DURATION = 60000;
    /**
     * Delay between ask rounds. With the 100-round cap, an uninterrupted recording is split after
     * about 100 minutes unless the file reaches the size limit first.
     */
    private static final int ASK_INTERVAL_TIME = 60000;
    private static final float RECORDING_DELAY_SECOND = 0.1f;

    private AsrFirstPopGuider mAsrFirstPopGuider;

    /**
     * Codes returned by a state's getCode, which lets outside code tell which state the machine is
     * in.
     */
    public static final int STATE_CODE_READY = 1;
    public static final int STATE_CODE_RECORDING = 3;
    public static final int STATE_CODE_STOP = 4;
    public static final int STATE_CODE_DESTROY = 5;

    /**
     * Runs on the main looper because states build and remove views in enter and exit. The ready
     * state is registered as the initial state, so start enters it first.
     */
    public RecordMachineLookBack() {
        // The machine name is a log label and has no effect on behaviour.
        super("Recorder state machine", Looper.getMainLooper());
        mStopState = new StopState();
        mDestroyState = new DestroyState();
        addState(mStopState);
        addState(mDestroyState);

        mReadyingState = new ReadyingState();
        addState(mReadyingState);
        mRecordingState = new RecordingState();
        addState(mRecordingState);
        setInitialState(mReadyingState);
    }

    /**
     * This constructor registers no states and sets no initial state. The caller must set those up
     * before starting the machine.
     */
    public RecordMachineLookBack(String name, Looper looper) {
        super(name, looper);
    }

    @Override
    public void setFloatView(FloatAnchorLayout floatAnchorView) {
        // Must run before the machine starts, because the ready state's enter reads mContext and
        // mFloatAnchorView.
        mFloatAnchorView = floatAnchorView;
        // The context comes from the module-wide constant, not from the view, and is then shared
        // by every toast, preference and window call.
        mContext = CommonConst.sModuleContext;
        mAsrFirstPopGuider = new AsrFirstPopGuider(mContext);
    }

    @Override
    public void setEventListener(IEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void setProjectId(String id) {
        mProjectId = id;
    }

    @Override
    public void startAsrRecord() {
        // The ready and stop states act on MC_ASR_RECOG_SUCCESS only when obj is ASR_CMD_START. Ready
        // requests with lookback saving; stop requests without it. Both pass isAR true.
        sendMessage(MC_ASR_RECOG_SUCCESS, ASR_CMD_START);
    }

    private class DestroyState extends BaseState {

        @Override
        public void enter() {
            super.enter();
            // Entering destroy clears the flag so a pending stopAndDecodeRecord call posts
            // nothing.
            isRecording = false;
        }

        @Override
        public boolean processMessage(Message msg) {

            // Every case breaks instead of returning, so the result always comes from
            // BaseState.processMessage.
            switch (msg.what) {
                // MC_BACK_HOME and MC_TRANSFER_STATE both quit and differ only in the reason passed to exit.
                case MC_BACK_HOME:
                    // Quits the machine before telling the listener, so nothing queued after this
                    // is processed.
                    quit();
                    mEventListener.exit("exit");
                    break;
                case MC_TRANSFER_STATE:
                    quit();
                    mEventListener.exit("destroy");
                    break;
                // MC_QUITE_AND_SHOW_RECORD_HOME only resets the window and shows the record home; it does not quit
                // the machine.
                case MC_QUITE_AND_SHOW_RECORD_HOME:
                    if (mEventListener != null) {
                        mEventListener.windowReset();
                        mEventListener.showRecordHome();
                    }
                    break;
                default:
                    break;
            }
            return super.processMessage(msg);
        }

        @Override
        public int getCode() {
            return STATE_CODE_DESTROY;
        }
    }

    /**
     * Handles the banner buttons shown after a recording stops, plus clear, ASR start and destroy
     * messages. Anything it does not consume goes on to BaseState.
     */
    private class StopState extends BaseState {

        @Override
        public void enter() {
            super.enter();
            ReLog.i("record-machine", "进入停止录屏，按钮图标改变,显示banner");
        }

        @Override
        public int getCode() {
            return STATE_CODE_STOP;
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MC_ON_BTN_CLICK:
                    // The message object must be a Btn, because it is cast without a check.
                    return handleBtnClick((Btn) msg.obj);
                case MC_CLEARED_PROJECT:
                    // MC_CLEARED_PROJECT returns to the recording state without asking the listener to
                    // record.
                    transitionTo(mRecordingState);
                    sendMessage(MC_TRANSFER_STATE);
                    return true;
                case MC_ASR_RECOG_SUCCESS:
                    // Only an Integer equal to ASR_CMD_START counts. Any other object falls
                    // through to the super handler.
                    if (msg.obj instanceof Integer && ((Integer) msg.obj).intValue() == ASR_CMD_START) {
                        requestRecord(true, false);
                        return true;
                    }
                    break;
                case MC_DESTROY:
                    // Without a listener, MC_DESTROY is not consumed and the machine stays in the
                    // stop state.
                    if (mEventListener != null) {
                        transitionTo(mDestroyState);
                        sendMessage(MC_TRANSFER_STATE);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.processMessage(msg);
        }

        /**
         * Returns true for the buttons listed here. Any other button returns false, so the caller
         * hands the message to the super handler.
         */
        private boolean handleBtnClick(Btn recoderBtn) {
            boolean isConsumeMessage = true;
            switch (recoderBtn) {
                case GO_EDITOR_FROM_BANNER:
                    NGToast.showText(mContext, "录屏完成，准备跳到编辑界面");
                    // The transition runs before the editor jump, so BaseState.exit clears the
                    // anchor view before the listener opens the editor.
                    transitionTo(mDestroyState);
                    sendMessage(MC_TRANSFER_STATE);
                    jumpToEditor();
                    break;
                case SAVE:
                    // Saving is requested before the destroy transition. The machine does not wait
                    // for the save to finish.
                    if (mEventListener != null) {
                        mEventListener.onSaveProject();
                    }
                    ReLog.i("record-machine", "退出录屏");
                    transitionTo(mDestroyState);
                    sendMessage(MC_TRANSFER_STATE);
                    break;
                case CLOSE:
                    // Only asks the listener to clear the project and leaves the state unchanged.
                    // A later MC_CLEARED_PROJECT is what moves the machine back to recording.
                    if (mEventListener != null) {
                        mEventListener.requestClearProject();
                    }
                    break;
                case DELETE_IN_BANNER:
                    if (mEventListener != null) {
                        mEventListener.removeLastMedia(new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean hasALeftMedia) {
                                // A true answer means segments remain, and the banner stays. A
                                // false answer closes the banner window and returns to the
                                // recording state.
                                if (hasALeftMedia) {
                                    NGToast.showText(mContext, "已经删除了上一段录屏");
                                } else {
                                    FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                                    NGToast.showText(mContext, "所有录屏段落已删除");
                                    transitionTo(mRecordingState);
                                    sendMessage(MC_TRANSFER_STATE);
                                }
                            }
                        });
                    }
                    break;
                case STOP:
                    ReLog.i("record-machine", "点击了录制按钮，判断是否可以继续录制");
                    continueRecord();
                    break;
                default:
                    isConsumeMessage = false;
                    break;
            }
            return isConsumeMessage;
        }

        private void continueRecord() {
            // A recording already at its time limit gets a toast and no new record request.
            if (mEventListener.hasRecordOverTime()) {
                NGToast.showText(mContext, "超过可录时长上限，无法再录制");
            } else {
                FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                // A recording resumed from the stop banner is not marked as ASR-started and does
                // not save lookback.
                requestRecord(false, false);
            }
        }
    }

    /**
     * With showView false, nothing beyond the duration log happens. Otherwise the listener stops
     * recording and this callback does the follow-up work. Example: the recording state's STOP
     * click passes (true, 0, true, false, true, false). That sets the lookback flags, calls
     * clipVideo and, on a true reply, re-enters ready 2000 ms later and starts a new lookback
     * recording.
     */
    private void stopRecord(boolean showView, int statScene, boolean needReset, boolean needBannerTips, boolean needSaveLookBack, boolean autoAskIn) {
        // The duration is only logged and does not affect any later branch.
        long recordDuration = ScreenRecorderManager.getInstance().getRecordDuration();
        ReLog.i("record-machine", "stopRecord recordDuration: " + recordDuration);
        if (showView) {
            if (mEventListener != null) {
                mEventListener.requestStopRecord(needBannerTips, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean isForProjectSave) {
                        ReLog.i("record-machine", "响应停止录屏的结果：" + isForProjectSave);
                        // Sets the dot flag and a saved marker. It arms the save-dialog flag only
                        // while the has-shown key is still false, and requestRecord reads that
                        // pair to show the save dialog once.
                        if (needSaveLookBack) {
                            CommonConst.sShowRecBallDot = true;
                            Prefs.put(mContext, "video_rec_sdk_08D1E41629E245CE12C10B9AC634B033", true);
                            boolean hasShow = Prefs.get(mContext, "video_rec_sdk_052B48EBC76E0232BB4193B99989FE45", false);
                            if (!hasShow) {
                                Prefs.put(mContext, "video_rec_sdk_D1DDDF14F490B9DE01667E23366CC432", true);
                            }
                        }
                        if (autoAskIn) {
                            // The current file is kept as the previous segment before
                            // requestRecord's callback replaces mRecordFile. That gives
                            // decodeVideo two consecutive segments to join.
                            mLastRecordFile = mRecordFile;
                            // Posting defers the new request until after this stop callback
                            // returns, rather than starting a recording from inside it.
                            mFloatAnchorView.post(new Runnable() {
                                @Override
                                public void run() {
                                    requestRecord(false, true);
                                }
                            });
                        }
                        // An automatic split keeps the file whole for later joining, so only a
                        // user or timeout stop trims it here.
                        if (needSaveLookBack && !autoAskIn) {
                            clipVideo();
                        }

                        // The state changes only when the stop reports true. With needReset,
                        // lookback recording restarts 2000 ms later from the ready state.
                        // Otherwise the machine moves to the destroy state, and MC_QUITE_AND_SHOW_RECORD_HOME makes that
                        // state reset the window and show the record home.
                        if (isForProjectSave) {
                            if (needReset) {
                                // The 2000 ms delay gives the stopped recording time to wind down
                                // before ready is entered and a new lookback recording is
                                // requested.
                                mFloatAnchorView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        transitionTo(mReadyingState);
                                        sendMessage(MC_TRANSFER_STATE);
                                        ReLog.i("record-machine", "回录模式解码合成中继续下一段的录制");
                                        requestRecord(false, true);

                                    }
                                }, 2000l);
                            } else {
                                transitionTo(mDestroyState);
                                sendMessage(MC_TRANSFER_STATE);
                                sendMessage(MC_QUITE_AND_SHOW_RECORD_HOME);
                            }
                        }
                    }
                }, statScene);
            } else {
                // The toast is posted through the anchor view because this path can be reached
                // from the decode thread through ask.
                toastOnUI("出现异常，callback为空");
            }
        }
    }

    /**
     * isAR feeds the start statistic and the ASR guide in the recording state. needSaveLookBack is
     * passed to the listener with the request. Nothing changes state unless the listener answers
     * true.
     */
    private void requestRecord(boolean isAR, boolean needSaveLookBack) {
        if (mEventListener != null) {
            ReLog.i("record-machine", "请求录屏");
            mEventListener.requestRecord(needSaveLookBack, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean checkIsSuccess) {
                    ReLog.i("record-machine", "请求录屏结果：" + checkIsSuccess);
                    if (checkIsSuccess) {
                        // 录屏
                        boolean hasShowStartDialog = Prefs.get(mContext, "video_rec_sdk_633969287C91D8867A41B675128C8211", false);
                        if (!hasShowStartDialog) {
                            FixedFloatingWindow windowQuit = new FixedFloatingWindow(mContext, new ValueCallback<Btn>() {
                                @Override
                                public void onReceiveValue(Btn value) {
                                    FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                                }
                            }, FixedFloatingWindow.FixedViewType.DIALOG_RECORD_BACK_START);
                            FloatingWindowManager.getInstance(mContext).startWindow(windowQuit, Bundle.EMPTY);
                            Prefs.put(mContext, "video_rec_sdk_633969287C91D8867A41B675128C8211", true);
                        } else {
                            boolean needShowSavedDialog = Prefs.get(mContext, "video_rec_sdk_D1DDDF14F490B9DE01667E23366CC432", false);
                            boolean hasShowSavedDialog = Prefs.get(mContext, "video_rec_sdk_052B48EBC76E0232BB4193B99989FE45", false);
                            // The save dialog appears at most once. Afterwards the arm flag is
                            // cleared and the has-shown key is set, and the check in stopRecord
                            // then never re-arms it.
                            if (needShowSavedDialog && !hasShowSavedDialog) {
                                FixedFloatingWindow windowQuit = new FixedFloatingWindow(mContext, new ValueCallback<Btn>() {
                                    @Override
                                    public void onReceiveValue(Btn value) {
                                        FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                                    }
                                }, FixedFloatingWindow.FixedViewType.DIALOG_RECORD_BACK_SAVE);
                                FloatingWindowManager.getInstance(mContext).startWindow(windowQuit, Bundle.EMPTY);
                                Prefs.put(mContext, "video_rec_sdk_D1DDDF14F490B9DE01667E23366CC432", false);
                                Prefs.put(mContext, "video_rec_sdk_052B48EBC76E0232BB4193B99989FE45", true);
                            }
                        }

                        ReLog.i("record-machine", "进入录屏状态");
                        // The boolean is reduced to 1 for an ASR start and 0 otherwise.
                        RecordStatHelper.onStartRecord(isAR ? 1 : 0, mProjectId);
                        RecordStatHelper.onLookbackStart();
                        ReLog.i("record-machine", "current video path: " + ScreenRecorderManager.getInstance().getCurrentVideoPath());
                        // An empty path leaves mRecordFile pointing at the earlier recording,
                        // which clipVideo and ask will then read.
                        if (!TextUtils.isEmpty(ScreenRecorderManager.getInstance().getCurrentVideoPath())) {
                            mRecordFile = new File(ScreenRecorderManager.getInstance().getCurrentVideoPath());
                        }
                        // Most transitions in this class are followed by MC_TRANSFER_STATE. MC_START_RECORD
                        // carries isAR into the recording state, which passes it to the ASR guide.
                        transitionTo(mRecordingState);
                        sendMessage(MC_TRANSFER_STATE);
                        sendMessage(MC_START_RECORD, isAR);
                    }
                }
            }, true);
        }
    }

    /**
     * Shows the recording ball with its timer, routes its clicks into stop or quit messages, and
     * handles errors, backgrounding, timeouts and destroy during a recording.
     */
    private class RecordingState extends BaseState {
        private FloatRecoderBallView ballIcon;

        @Override
        public void enter() {
            super.enter();
            // A new ball view and manager are built on every entry. BaseState.exit removes the
            // manager, so balls do not pile up.
            ballIcon = new FloatRecoderBallView(mContext);
            ballIcon.onShowLookBackRecord();
            ballIcon.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                @Override
                public void onFloatBallClick() {

                }

                @Override
                public void onRecorderClick() {
                    // A recorder click is refused while a lookback clip is still being made. The
                    // stop click below is not checked.
                    if (!isLookBackDecoding) {
                        sendMessage(MC_ON_BTN_CLICK, Btn.STOP);
                    } else {
                        ReLog.i(VideoClipper.TAG, "前一段回录正在生成中，请等待完成再停止");
                        toastOnUI("前一段回录正在生成中，请等待完成再停止");
                    }
                }

                @Override
                public void onRecorderStopClick() {
                    sendMessage(MC_ON_BTN_CLICK, Btn.STOP);
                }

                @Override
                public void onHomeClick() {
                    RecordStatHelper.onRecordrecMenuQuit();
                    sendMessage(MC_ON_BTN_CLICK, Btn.QUITE);
                }
            });
            // The timer started here is stopped in exit, so its lifetime matches this state.
            ballIcon.startTimer();
            // The ball is 120 by 70 dp at the right centre, and its menu is 180 dp with 40 dp
            // items, the same as in the ready state.
            FloatBallCfg.Size ballSize = new FloatBallCfg.Size(DensityUtil.dip2px(mContext, 120), DensityUtil.dip2px(mContext, 70));
            FloatBallCfg ballCfg = new FloatBallCfg(ballSize, ballIcon, FloatBallCfg.Gravity.RIGHT_CENTER);
            int menuSize = DensityUtil.dip2px(mContext, 180);
            int menuItemSize = DensityUtil.dip2px(mContext, 40);
            FloatMenuCfg menuCfg = new FloatMenuCfg(menuSize, menuItemSize);
            // Stored in BaseState's field so BaseState.exit can remove this ball when the state is
            // left.
            floatBallManager = new FloatBallManager(mContext, ballCfg, menuCfg, mFloatAnchorView);
            ballIcon.setManager(floatBallManager);
            addFloatMenuItem(floatBallManager, mContext);
            mFloatAnchorView.setView(floatBallManager.getFloatBall());
        }

        @Override
        public void exit() {
            super.exit();
            ballIcon.stopTimer();
            // The ASR guide can be showing from MC_START_RECORD, so it is removed on every exit.
            mAsrFirstPopGuider.removeAsrGuide();
        }

        @Override
        public boolean processMessage(Message msg) {
            // Unlisted messages return false here instead of going to the super handler.
            switch (msg.what) {
                case MC_ON_BTN_CLICK:
                    return handleBtnClick((Btn) msg.obj);

                case MC_RECORD_ERROR:
                    mAsrFirstPopGuider.removeAsrGuide();
                    // The error code must arrive as an Integer, because it is cast without a
                    // check.
                    errorBack((Integer) msg.obj);
                    return true;
                case MC_TO_BACKGROUND:
                    mAsrFirstPopGuider.removeAsrGuide();
                    NGToast.showText(mContext, "录屏已中断");
                    // MC_TO_BACKGROUND stops with stat scene 3 and no lookback save, so no clip is made.
                    stopRecord(true, 3, true, false, false, false);
                    return true;

                case MC_MAX_RECORD_TIME_OUT:
                    // MC_MAX_RECORD_TIME_OUT stops and saves lookback. A true result returns to the ready state
                    // after 2000 ms.
                    stopRecord(true, 0, true, false, true, false);
                    // The toast appears right after the stop request, before the listener answers.
                    NGToast.showText(mContext, "录屏超过时间上限，已停止录屏");
                    return true;

                case MC_START_RECORD:
                    // The object is the isAR Boolean that requestRecord sent with MC_START_RECORD.
                    mAsrFirstPopGuider.startAsrGuide((Boolean) msg.obj);
                    if (mEventListener != null) {
                        mEventListener.onRecordViewShowed();
                    }
                    return true;

                case MC_DESTROY:
                    if (mEventListener != null) {
                        // MC_DESTROY moves to the destroy state whatever the stop result is.
                        mEventListener.requestStopRecord(false, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean isForProjectSave) {
                                transitionTo(mDestroyState);
                                sendMessage(MC_TRANSFER_STATE);
                            }
                        }, 3);
                    }
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Stops without banner tips and with stat scene -1. Only a true answer returns to ready
         * with the error toast. A false answer leaves the machine in the recording state.
         */
        private void errorBack(int recorderError) {
            mEventListener.requestStopRecord(false, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean isForProjectSave) {
                    ReLog.i("record-machine", "出错导致强停录屏");
                    if (isForProjectSave) {
                        transitionTo(mReadyingState);
                        sendMessage(MC_TRANSFER_STATE);
                        NGToast.showText(mContext, "录屏过程出现错误，已经强制停止录屏和语音唤醒");
                    }

                }
            }, -1);
        }

        private boolean handleBtnClick(Btn recoderBtn) {
            boolean isConsumeMessage = true;
            switch (recoderBtn) {
                // The guide window closes on BACK_TO_MENU, EMPTY or CLOSE. Any other value from it
                // leaves the window open.
                case LOOK_GUIDEMENT:
                    FixedFloatingWindow window = new FixedFloatingWindow(mContext, new ValueCallback<Btn>() {
                        @Override
                        public void onReceiveValue(Btn value) {
                            switch (value) {
                                case BACK_TO_MENU:
                                case EMPTY:
                                case CLOSE:
                                    FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, FixedFloatingWindow.FixedViewType.GUIDEMENT);
                    FloatingWindowManager.getInstance(mContext).startWindow(window, Bundle.EMPTY);
                    break;
                case QUITE:
                    ReLog.i("record-machine", "点击了退出按钮");
                    // With needReset false and no lookback save, a true stop answer ends in
                    // destroy and then the record home.
                    ballIcon.onShowLookBackStop();
                    stopRecord(true, 0, false, false, false, false);
                    break;
                case STOP:
                    ReLog.i("record-machine", "点击了停止按钮");
                    // The cooling icon shows until the 2000 ms reset in stopRecord re-enters
                    // ready.
                    ballIcon.onShowLookBackCooling();
                    stopRecord(true, 0, true, false, true, false);
                    break;
                default:
                    isConsumeMessage = false;
                    break;
            }
            return isConsumeMessage;
        }

        private void addFloatMenuItem(FloatBallManager floatBallManager, Context context) {

        }
    }

    /**
     * Shared cleanup: leaving any state clears the anchor view's caches and removes the ball that
     * the state created.
     */
    private class BaseState extends State {
        protected FloatBallManager floatBallManager;

        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public boolean processMessage(Message msg) {
            return super.processMessage(msg);
        }

        @Override
        public void exit() {
            super.exit();
            // The caches are cleared only when the anchor actually holds a child view.
            if (mFloatAnchorView != null && mFloatAnchorView.getChildCount() > 0) {
                mFloatAnchorView.clearCaches();
            }
            // The field is per state instance, and only the ready and recording states assign it.
            // For stop and destroy it stays null and nothing is removed.
            if (floatBallManager != null) {
                floatBallManager.remove();
            }
        }
    }

    /**
     * Shows the idle ball and waits for a record click, a quit or menu button, an ASR start or
     * destroy. Entering it also clears isRecording.
     */
    private class ReadyingState extends BaseState {

        @Override
        public void enter() {
            super.enter();
            FloatBallCfg.Size ballSize = new FloatBallCfg.Size(DensityUtil.dip2px(mContext, 120), DensityUtil.dip2px(mContext, 70));
            final FloatRecoderBallView ballIcon = new FloatRecoderBallView(mContext);
            ballIcon.onShowLookBackReady();

            ballIcon.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                @Override
                public void onFloatBallClick() {

                }

                @Override
                public void onRecorderClick() {
                    // When running inside the host app, a destroy event is posted before recording
                    // is requested.
                    if (AppUtil.isFromHostApp()) {
                        EventBus.getDefault().post(new RecVideoSdkDestroyEvent());
                    }
                    sendMessage(MC_ON_BTN_CLICK, Btn.RECORD);
                }

                @Override
                public void onRecorderStopClick() {
                    sendMessage(MC_ON_BTN_CLICK, Btn.STOP);
                }

                @Override
                public void onHomeClick() {
                    RecordStatHelper.onRecordrecMenuQuit();
                    sendMessage(MC_ON_BTN_CLICK, Btn.QUITE);
                }
            });
            FloatBallCfg ballCfg = new FloatBallCfg(ballSize, ballIcon, FloatBallCfg.Gravity.RIGHT_CENTER);
            int menuSize = DensityUtil.dip2px(mContext, 180);
            int menuItemSize = DensityUtil.dip2px(mContext, 40);
            FloatMenuCfg menuCfg = new FloatMenuCfg(menuSize, menuItemSize);

            floatBallManager = new FloatBallManager(mContext, ballCfg, menuCfg, mFloatAnchorView);
            ballIcon.setManager(floatBallManager);
            // The static flag is cleared before posting, so only the first ready ball shown while
            // the flag was set gets a simulated click 200 ms later.
            if (CommonConst.FIRST_SHOW_FLOAT_BALL) {
                CommonConst.FIRST_SHOW_FLOAT_BALL = false;
                mFloatAnchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatBallManager.onFloatBallClick();
                    }
                }, 200);
            }

            mFloatAnchorView.setView(floatBallManager.getFloatBall());

            // Clearing here means a stopAndDecodeRecord call after a return to ready posts no
            // decode.
            isRecording = false;
        }

        private void addFloatMenuItem(FloatBallManager floatBallManager, Context context) {
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MC_ON_BTN_CLICK:
                    boolean isConsumeMessage = handleBtnClick((Btn) msg.obj);
                    if (isConsumeMessage) {
                        return true;
                    }
                    break;
                case MC_DESTROY:
                    // The transition is not marked consumed, so the message also reaches the super
                    // handler after the break.
                    transitionTo(mDestroyState);
                    sendMessage(MC_TRANSFER_STATE);
                    ReLog.i("record-machine", "销毁状态机然后退出");
                    break;

                case MC_ASR_RECOG_SUCCESS:
                    // An ASR start from ready requests recording with both isAR and lookback save
                    // true. The stop state makes the same request without lookback save.
                    if (msg.obj instanceof Integer && ((Integer) msg.obj).intValue() == ASR_CMD_START) {
                        if (AppUtil.isFromHostApp()) {
                            EventBus.getDefault().post(new RecVideoSdkDestroyEvent());
                        }
                        requestRecord(true, true);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.processMessage(msg);
        }

        @Override
        public void exit() {
            super.exit();
            // Removes the ASR guide in addition to the base cleanup, matching the recording
            // state's exit.
            mAsrFirstPopGuider.removeAsrGuide();
        }

        /**
         * Returns true for the buttons listed here. For any other button it returns false after
         * the MenuController call, so processMessage passes the message on to the super handler.
         */
        private boolean handleBtnClick(Btn recoderBtn) {
            boolean isConsumeMessage = true;
            switch (recoderBtn) {
                case RECORD:
                    // A record click from ready always asks for lookback saving, with isAR false.
                    requestRecord(false, true);
                    break;
                case QUITE:
                    ReLog.i("record-machine", "点击了退出按钮");
                    transitionTo(mDestroyState);
                    // No MC_TRANSFER_STATE follows, so the destroy state handles MC_QUITE_AND_SHOW_RECORD_HOME, which keeps the machine
                    // running.
                    sendMessage(MC_QUITE_AND_SHOW_RECORD_HOME);
                    break;
                // 打开菜单面板
                case MORE:
                    mEventListener.onMenuOpened(false);
                    break;
                case GO_EDITOR_FROM_BANNER:
                    NGToast.showText(mContext, "录屏完成，准备跳到编辑界面");
                    // Unlike the stop state's banner button, this jump keeps the machine in ready.
                    jumpToEditor();
                    break;
                case SAVE:
                    if (mEventListener != null) {
                        mEventListener.onSaveProject();
                    }
                    break;
                case CLOSE:
                    if (mEventListener != null) {
                        mEventListener.requestClearProject();
                    }
                    break;
                default:
                    isConsumeMessage = false;
                    // The controller gets the button first, and because the result is false the
                    // super handler also receives the message.
                    mMenuController.handBtnClick(mContext, recoderBtn, false);
                    break;
            }
            return isConsumeMessage;
        }
    }

    @Override
    public void onReceiveValue(Btn btn) {
        // Buttons arriving through this callback become MC_ON_BTN_CLICK on the machine's looper.
        sendMessage(MC_ON_BTN_CLICK, btn);
    }

    @Override
    public void quiteTarget() {
        // Stops the machine before telling the listener, so queued messages are dropped.
        quit();
        if (mEventListener != null) {
            ReLog.i("record-machine", "quiteTarget");
            mEventListener.showLittleBaby("destroy");
        }
    }

    private void jumpToEditor() {
        if (mEventListener != null) {
            mEventListener.jumpToEditor();
        }
    }

    @Override
    public void launchEditor(String projectId) {
        // Opens the editor through a deep link only when running from the host app and the facade
        // holds an activity. Otherwise it does nothing. The link scheme depends on the build
        // flavor, and any failure is logged rather than thrown.
        boolean fromHostApp = AppUtil.isFromHostApp();
        try {
            if (fromHostApp && ScreenRecorderFacade.getInstance() != null && ScreenRecorderFacade.getInstance().getActivity() != null) {
                Activity hostActivity = ScreenRecorderFacade.getInstance().getActivity();
                Intent intent = null;
                String launchUrl = "hostapp://web.hostapp.example/share?pageType=video_rec_sdk_editor&project_id=" + projectId + "&skipSplash=true&launchMode=1";
                // The first flavor check lowercases the flavor name, but the second compares it
                // exactly.
                if ("videoreccut".equals(FlavorParams.getFlavorFrom().toLowerCase())) {
                    launchUrl = "clipapp://clipapp.example?pageType=video_rec_sdk_editor&project_id=" + projectId + "&skipSplash=true&launchMode=1";
                } else if ("biubiu".equals(FlavorParams.getFlavorFrom())) {
                    launchUrl = "boostapp://m.boostapp.example?pageAlias=video_rec_sdk_editor&project_id=" + projectId + "&skipSplash=true&launchMode=1";
                }
                Log.d("Checker", launchUrl);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
                hostActivity.startActivity(intent);

            }
        } catch (Exception e) {
            L.e(e);
        }
    }

    public void launchHome() {
        // Builds the same flavor-dependent deep link as launchEditor, but for the home page, with
        // no project id and no debug log.
        boolean fromHostApp = AppUtil.isFromHostApp();
        try {
            if (fromHostApp && ScreenRecorderFacade.getInstance() != null && ScreenRecorderFacade.getInstance().getActivity() != null) {
                Activity hostActivity = ScreenRecorderFacade.getInstance().getActivity();
                Intent intent = null;
                String launchUrl = "hostapp://web.hostapp.example/share?pageType=video_rec_sdk_home&skipSplash=true&launchMode=1";
                if ("videoreccut".equals(FlavorParams.getFlavorFrom().toLowerCase())) {
                    launchUrl = "clipapp://clipapp.example?pageType=video_rec_sdk_home&skipSplash=true&launchMode=1";
                } else if ("biubiu".equals(FlavorParams.getFlavorFrom())) {
                    launchUrl = "boostapp://m.boostapp.example?pageAlias=video_rec_sdk_home&skipSplash=true&launchMode=1";
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
                hostActivity.startActivity(intent);
            }
        } catch (Exception e) {
            L.e(e);
        }
    }

    @Override
    public void sendMessageTarget(int code) {
        sendMessage(code);
    }

    @Override
    public void sendMessageTarget(int code, Object obj) {
        sendMessage(code, obj);
    }

    @Override
    public void startTarget() {
        start();
    }


    private void initVideoDecodeHandler() {
        // Creates the background looper that runs ask and decodeVideo, so decoding and the
        // periodic checks stay off the main looper.
        mHandlerThread = new HandlerThread("video_decode");
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        mVideoDecodeHandle = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_WHAT_ASK:
                        ask();
                        break;

                    case MESSAGE_WHAT_DECODE_VIDEO:
                        // The message object is unboxed to a boolean, and every decode is asked
                        // for CLIP_DURATION milliseconds.
                        decodeVideo((boolean) msg.obj, CLIP_DURATION);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void toastOnUI(final String msg) {
        // Posting onto the anchor view lets callers on the decode thread show toasts. The view
        // must already be set by setFloatView.
        mFloatAnchorView.post(new Runnable() {
            @Override
            public void run() {
                NGToast.showText(mContext, msg);
            }
        });
    }

    private void ask() {
        // The count is incremented before the compare, so rounds 1 to 99 re-arm every 60 s. On
        // round 100, or once the file reaches 104857600 bytes, control falls through to the forced
        // split.
        if (++askCount < 100 && mRecordFile.length() < 100 * 1024 * 1024) {
            ReLog.i(VideoClipper.TAG, "lookback loop again");
            mVideoDecodeHandle.sendEmptyMessageDelayed(MESSAGE_WHAT_ASK, ASK_INTERVAL_TIME);
            return;
        }
        ReLog.i(VideoClipper.TAG, "lookback ask auto in, askCount: " + askCount + ", file length: " + mRecordFile.length());
        if (mLastRecordFile != null) {
            // The older previous segment is deleted before the current file becomes the previous
            // one in stopRecord, so only one earlier segment is kept for joining.
            mLastRecordFile.delete();
        }
        // autoAskIn true makes stopRecord keep the current file and start a new recording right
        // away, without clipping.
        stopRecord(true, 0, true, false, true, true);
    }

    private void stopAndDecodeRecord(Boolean isDecode) {
        // A decode is queued only while isRecording is true. The zero delay queues it behind
        // anything already on the decode thread.
        if (isRecording) {
            ReLog.i(VideoClipper.TAG, "lookup mode in, decoding");
            mVideoDecodeHandle.sendMessageDelayed(mVideoDecodeHandle.obtainMessage(MESSAGE_WHAT_DECODE_VIDEO, isDecode), 0L);
        }
    }

    private void prepareLookBackFile() {
        // Setting the flag first blocks a second decode and recorder clicks before the file copies
        // are taken.
        isLookBackDecoding = true;
        mRecordDecodeFile = mRecordFile;
        mLastDecodeRecordFile = mLastRecordFile;
    }

    /**
     * Synchronized so two stop callbacks cannot build clip jobs at the same time. Example:
     * duration 150000 with the 60s setting (60000) gives times {90000, 150000}, while duration
     * 40000 gives {0, 40000}, the whole file.
     */
    synchronized private void clipVideo() {
        try {
            int duration = getDurationByAliyun(mRecordFile.getAbsolutePath());
            // sourcePath keeps the source path for deletion after the scan, so a later change to
            // mRecordFile does not change which file is deleted.
            final String sourcePath = mRecordFile.getAbsolutePath();
            // The job receives the source path followed by the output directory, not two input
            // files.
            String[] srcFiles = new String[]{mRecordFile.getAbsolutePath(), Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR};
            ReLog.i("VideoClipWorker", "record file duration: " + duration);
            int lookbackTimeLine = getLookbackTimeLine();
            double startTime = 0;
            double endTime = duration;
            // startTime moves forward only when the recording is longer than the chosen window.
            // Otherwise the clip starts at 0.
            if (duration - lookbackTimeLine > 0) {
                startTime = duration - lookbackTimeLine;
            }
            double[] times = new double[]{startTime, endTime};
            VideoClipPoster poster = new VideoClipPoster(srcFiles, times, new VideoClipPoster.VideoClipListener() {
                @Override
                public void onClipSuccess(String savePath) {
                    ReLog.i("VideoClipWorker", "onClipSuccess: " + savePath);
                    // Statistics are reported from the saved clip's own duration before the media
                    // scan runs.
                    lookbackSaveExposure(savePath);
                    //刷新媒体库
                    MediaScannerConnection.scanFile(mContext.getApplicationContext(), new String[]{savePath},
                            new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    ReLog.i("VideoClipWorker", "clipVideo delete...: " + sourcePath);
                                    FileUtils.deleteFile(sourcePath);
                                    MediaScannerConnection.scanFile(mContext
                                            , new String[]{Environment.getExternalStorageDirectory().toString()}, null
                                            , new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                }
                                            });
                                }
                            });
                }
            });
            poster.work();
        } catch (Exception e){
            e.printStackTrace();
            ReLog.i("VideoClipWorker", "clipVideo error: " + e.getMessage() + ", " + Log.getStackTraceString(e));
        }
    }

    private void lookbackSaveExposure(String savePath) {
        try {
            // Any failure while reading the duration or reporting it is swallowed, so saving is
            // never interrupted by statistics.
            int duration = getDurationByAliyun(savePath);
            RecordStatHelper.onLookbackSave(duration + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getLookbackTimeLine() {
        // The setting defaults to "60s". Example: "120s" returns 120000, and any string not listed
        // returns 0.
        String time = Prefs.get(mContext, "video_rec_sdk_" + "3AE3CEE2266C9F7FF79531A563ADB2C8", "60s");
        int timeline = 0;
        if (time.equals("30s")) {
            timeline = 30 * 1000;
        } else if (time.equals("60s")) {
            timeline = 60 * 1000;
        } else if (time.equals("120s")) {
            timeline = 120 * 1000;
        } else if (time.equals("180s")) {
            timeline = 180 * 1000;
        }
        ReLog.i("VideoClipWorker", "lookback time: " + timeline);
        return timeline;
    }

    private int getDuration(String filePath) throws Exception {
        // Prepares a MediaPlayer on the current recording file to read its length in milliseconds,
        // then releases the player.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(mRecordFile.getAbsolutePath());
        player.prepare();
        int duration = player.getDuration();
        player.release();
        return duration;
    }

    private void decodeVideo(boolean isDecode, long time) {
        // The output name comes from the current time in milliseconds, so each decode writes a new
        // file in the recorder directory.
        String savePath = Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR + System.currentTimeMillis() + ".mp4";
        try {
            ReLog.i("record-machine", "开始回录模式的解码合成中: isDecode: " + isDecode + ", isLookBackDecoding: " + isLookBackDecoding);
            // Proceeds only for a decode request when no decode is already running. Otherwise it
            // logs and shows a toast that includes both flags.
            if (isDecode && !isLookBackDecoding) {
                prepareLookBackFile();
                // Pending ask rounds are cancelled so no automatic split starts while this segment
                // is being decoded.
                mVideoDecodeHandle.removeMessages(MESSAGE_WHAT_ASK);
                VideoClipper videoClipper = new VideoClipper(mContext);
                videoClipper.setWaterMark(getWaterMarkInfo());
                videoClipper.setOutputVideoPath(savePath);
                videoClipper.setOnVideoCutFinishListener(new VideoClipper.OnVideoCutFinishListener() {
                    @Override
                    public void onFinish() {
                        toastOnUI("回录片段已保存到相册");
                        // After the clip finishes, both source segments are deleted and decoding
                        // is allowed again.
                        clearDecodeFile();
                    }
                });
                // The MediaPlayer duration is in milliseconds, the same unit as time.
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(mRecordDecodeFile.getAbsolutePath());
                player.prepare();
                int duration = player.getDuration();
                player.release();
                // Three cases follow: a short segment with an earlier segment available, a short
                // segment on its own, or a segment at least as long as the window.
                if (duration < time) { // 不足截取时长时，拼接上一段录屏的结尾
                    if (mLastDecodeRecordFile != null && mLastDecodeRecordFile.exists()) { //录制片段1；录屏片段2
                        MediaPlayer playerLast = new MediaPlayer();
                        playerLast.setDataSource(mLastDecodeRecordFile.getAbsolutePath());
                        playerLast.prepare();
                        int lastRecodeFileDuration = playerLast.getDuration();  //片段1的长度
                        playerLast.release();
                        ReLog.i(VideoClipper.TAG, "上个视频长度: " + lastRecodeFileDuration + ", 当前视频长度: " + duration);
                        String[] filePaths = new String[]{mLastDecodeRecordFile.getAbsolutePath(), mRecordDecodeFile.getAbsolutePath()};
                        // Example: time 60000, current 20000 and previous 90000 give a previous
                        // clip-in of 1000 × (90000 − 40000) = 50000000. That takes the last 40000
                        // ms of the previous file, then all of the current file, for 60000 ms in
                        // total.
                        long[] clipIns = new long[]{ 1000 * (lastRecodeFileDuration - (time - duration)), 0};
                        long[] clipOuts = new long[]{Long.MAX_VALUE , Long.MAX_VALUE };  //两段都截取到结尾
                        videoClipper.setInputVideoPaths(filePaths);

                        videoClipper.clipVideo(clipIns, clipOuts);
                    } else {
                        ReLog.i(VideoClipper.TAG, "当前视频长度: " + duration + ", " + mRecordDecodeFile.getAbsolutePath());
                        videoClipper.setInputVideoPath(mRecordDecodeFile.getAbsolutePath());
                        // With no earlier segment, the whole short recording is used, with bounds
                        // scaled by 1000 from milliseconds.
                        videoClipper.clipVideo(0, 1000L * duration);
                    }
                } else {
                    // 如果超过截取时长，剪切最后一段的视频
                    videoClipper.setInputVideoPath(mRecordDecodeFile.getAbsolutePath());
                    // Example: duration 150000 and time 60000 give start 90000000 and end
                    // 150000000, the last 60000 ms in the same scaled units.
                    long start = (duration - time) * 1000;
                    start = start < 0 ? 0 : start;
                    videoClipper.clipVideo(start, start + time * 1000);
                }

            } else {
                ReLog.i(VideoClipper.TAG, "无法进入到合成模式: isDecode: " + isDecode + ", isLookBackDecoding" + isLookBackDecoding);
                toastOnUI("无法进入到合成模式: isDecode: " + isDecode + ", isLookBackDecoding" + isLookBackDecoding);
            }
        } catch (Exception e) {
            ReLog.i(VideoClipper.TAG, "e: " + e.getMessage());
            e.printStackTrace();
            // On failure, both source segments are deleted through clearDecodeFile and any partial
            // output file is removed.
            clearDecodeFile();
            File file = new File(savePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            // isRecording is cleared whenever isDecode is true, whether the decode was refused, failed
            // or succeeded.
            if (isDecode) {
                isRecording = false;
            }
        }
    }

    private void clearDecodeFile() {
        // The flag is cleared first, so a new decode can start even if a delete fails. Each file
        // is deleted and nulled only if it still exists.
        isLookBackDecoding = false;
        if (mLastDecodeRecordFile != null && mLastDecodeRecordFile.exists()) {
            mLastDecodeRecordFile.delete();
            mLastDecodeRecordFile = null;
        }
        if (mRecordDecodeFile != null && mRecordDecodeFile.exists()) {
            mRecordDecodeFile.delete();
            mRecordDecodeFile = null;
        }
    }

    // 通过alyun 获取视频时长
    private int getDurationByAliyun(String path) {
        // Reads the parser's value at index 3 as an integer and divides it by 1000. A non-numeric
        // value throws NumberFormatException to the caller, and both callers catch it.
        NativeParser videoParser = new NativeParser();
        videoParser.init(path);
        int duration = Integer.parseInt(videoParser.getValue(3));
        ReLog.i(VideoClipper.TAG, "getDuration aliyun: " + duration);
        videoParser.release();
        videoParser.dispose();
        return duration / 1000;
    }

    private WaterMarkInfo getWaterMarkInfo() {
        // The watermark is a bitmap of a single space drawn at x 0, y 100.
        WaterMarkInfo info = new WaterMarkInfo();
        info.bitmap = convertMessageToBitmap(" ");
        info.x = 0;
        info.y = 100;
        return info;
    }

    private Bitmap convertMessageToBitmap(String msg) {
        // Draws red text at 60 px into a bitmap sized to the text. The width comes from
        // measureText and the height spans ascent to descent.
        Paint paint = new Paint();
        paint.setTextSize(60.0f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.RED);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int w = (int) paint.measureText(msg);
        int h = fm.descent - fm.ascent;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The baseline is placed at leading minus ascent. Because ascent is negative, this pushes
        // the text down so its top sits inside the bitmap.
        canvas.drawText(msg, 0, fm.leading - fm.ascent, paint);
        canvas.save();
        return bitmap;
    }

}
