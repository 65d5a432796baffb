/*
 * Runs the floating recorder UI as a state machine on the main looper with four states: Readying
 * (the initial state), Recording, Stop and Destroy. Button clicks, ASR commands, timeouts, errors
 * and destroy requests arrive as queued messages, and the current state handles each one. States
 * call IEventListener to check, stop, save and exit, and the listener's callbacks then request
 * transitions and queue MC_TRANSFER_STATE. Readying and Recording each build their own floating
 * ball inside the shared anchor view, and BaseState.exit removes it. setFloatView must run before
 * startTarget.
 */
package com.selberix.android.videorecsdk.recorder.statemachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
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
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderManager;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.FloatRecoderBallView;
import com.selberix.android.videorecsdk.recorder.view.libarary.FloatBallManager;
import com.selberix.android.videorecsdk.recorder.view.libarary.floatball.FloatBallCfg;
import com.selberix.android.videorecsdk.recorder.view.libarary.menu.FloatMenuCfg;
import com.selberix.android.videorecsdk.recorder.view.recording.AsrFirstPopGuider;

/**
 * @Description: Recorder的状态封装
 */
public class RecordMachine extends StateMachine implements ValueCallback<Btn>, MessageCode, IStateMachine {

    // region code 值
    public final static int STATE_CODE_READY = 1;
    /**
     * Values returned by State.getCode. In this class only StopState and DestroyState override
     * getCode, returning 4 and 5.
     */
    public final static int STATE_CODE_RECORDING = 3;
    public final static int STATE_CODE_STOP = 4;
    public final static int STATE_CODE_DESTROY = 5;

    // endregion

    private static final float RECORDING_DELAY_SECOND = 0.1f;

    /**
     * All four state fields are assigned only by the no-argument constructor. The two-argument
     * constructor leaves them null.
     */
    private State mReadyingState;/** 录屏就绪状态 */
    private State mRecordingState;/** 录屏状态 */
    private State mStopState;/** 录屏结束状态显示banner */
    private State mDestroyState;

    /**
     * Set through setEventListener. Readying's MORE button, StopState.continueRecord,
     * RecordingState.errorBack, stopRecordAndGoHome, stopRecordAndReset and DestroyState call it
     * without a null check, so it must be set before those paths can run.
     */
    private IEventListener mEventListener;

    /**
     * Hosts whichever floating ball the current state builds. It is assigned only by setFloatView.
     */
    private FloatAnchorLayout mFloatAnchorView;
    /**
     * Built in setFloatView. The exits of Readying and Recording call it, and so do several
     * Recording messages.
     */
    private AsrFirstPopGuider mAsrFirstPopGuider;
    /**
     * Built with this machine as its argument. Readying passes each button it does not handle
     * itself to this controller.
     */
    private MenuController mMenuController = new MenuController(this);

    /**
     * Used only as the project tag on the start-record stat.
     */
    private String mProjectId;
    private Context mContext;

    /**
     * Registers no states and sets no initial state, so a machine built this way has none of the
     * states declared below.
     */
    public RecordMachine(String name, Looper looper) {
        super(name, looper);
    }

    /**
     * Registers Stop, Destroy, Readying and Recording on the main looper and makes Readying the
     * initial state.
     */
    public RecordMachine() {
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
     * Takes the context from CommonConst.sModuleContext, not from the view, and builds the ASR
     * guide with it. Readying and Recording use mContext and mFloatAnchorView in enter with no
     * null checks, so this must run before startTarget.
     */
    @Override
    public void setFloatView(FloatAnchorLayout floatView) {
        this.mFloatAnchorView = floatView;
        mContext = CommonConst.sModuleContext;
        mAsrFirstPopGuider = new AsrFirstPopGuider(mContext);
    }

    @Override
    public void setEventListener(IEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }


    /**
     * MC_ASR_RECOG_SUCCESS with ASR_CMD_START is the ASR start request, honoured by Readying and
     * Stop. RecordingState only reacts to ASR_CMD_STOP on this code.
     */
    @Override
    public void startAsrRecord() {
        sendMessage(MC_ASR_RECOG_SUCCESS, ASR_CMD_START);
    }

    /**
     * Does nothing when no listener is set. On success the transition is requested first, then
     * MC_TRANSFER_STATE, then MC_START_RECORD carrying isFromASR, which RecordingState passes to
     * the ASR guide. MC_START_RECORD is only handled by RecordingState, so it must follow the transition.
     */
    private void requestRecord(final boolean isFromASR, boolean checkStorage) {
        if (mEventListener != null) {
            ReLog.i("record-machine", "\u8bf7\u6c42\u5f55\u5c4f");
            // checkStorage is forwarded to the listener. On a false result nothing is transitioned
            // or queued, so the caller's state stays current.
            mEventListener.requestRecord(checkStorage, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean checkIsSuccess) {
                    ReLog.i("record-machine", "\u8bf7\u6c42\u5f55\u5c4f\u7ed3\u679c\uff1a" + checkIsSuccess);
                    if (checkIsSuccess) {
                        ReLog.i("record-machine", "\u8fdb\u5165\u5f55\u5c4f\u72b6\u6001");
                        // The stat records 1 for an ASR start and 0 for a button start. Example:
                        // the ASR path in Readying calls requestRecord(true, true), so it reports
                        // 1.
                        RecordStatHelper.onStartRecord(isFromASR ? 1 : 0, mProjectId);
                        transitionTo(mRecordingState);
                        sendMessage(MC_TRANSFER_STATE);
                        sendMessage(MC_START_RECORD, isFromASR);
                    }
                }
            }, false);
        }
    }

    /**
     * Button callbacks are queued as MC_ON_BTN_CLICK so the current state handles them on the machine's
     * looper.
     */
    @Override
    public void onReceiveValue(Btn btn) {
        sendMessage(MC_ON_BTN_CLICK, btn);
    }

    @Override
    public void quiteTarget() {
        // The quit is requested before the listener is told. The tag "destroy" goes to
        // showLittleBaby, not to exit.
        quit();
        if (mEventListener != null) {
            ReLog.i("record-machine", "quiteTarget");
            mEventListener.showLittleBaby("destroy");
        }
    }

    /**
     * Does nothing when no listener is set. Both callers show a toast first, whether or not the
     * jump happens.
     */
    private void jumpToEditor() {
        if (mEventListener != null) {
            mEventListener.jumpToEditor();
        }
    }

    @Override
    public void launchEditor(String projectId) {
        // Acts only when isFromHostApp is true and the facade and its activity are both non-null.
        // Otherwise it returns without doing anything. Any exception thrown while building or
        // starting the intent, including a failure to start the activity, is logged through L.e
        // and not rethrown.
        boolean isLaunchEditor = AppUtil.isFromHostApp();
        try {
            if (isLaunchEditor && ScreenRecorderFacade.getInstance() != null && ScreenRecorderFacade.getInstance().getActivity() != null) {
                Activity activity = ScreenRecorderFacade.getInstance().getActivity();
                String url = "hostapp://web.hostapp.example/share?pageType=video_rec_sdk_editor&project_id=" + projectId + "&skipSplash=true&launchMode=1";
                // The first flavor is compared after lowercasing and the second is compared
                // exactly. When neither matches, the default URL is kept, and projectId is joined
                // into each URL as given.
                if ("videoreccut".equals(FlavorParams.getFlavorFrom().toLowerCase())) {
                    url = "videoreccut://videorec.example?pageType=video_rec_sdk_editor&project_id=" + projectId + "&skipSplash=true&launchMode=1";
                } else if ("biubiu".equals(FlavorParams.getFlavorFrom())) {
                    url = "partnerapp://m.partnerapp.example?pageAlias=video_rec_sdk_editor&project_id=" + projectId + "&skipSplash=true&launchMode=1";
                }

                Log.d("Checker", url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Started from the facade's activity, so the view intent opens in that activity's
                // task context.
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            L.e(e);
        }
    }

    @Override
    public void sendMessageTarget(int msg) {
        // Each message is only queued here. The state that is current when it is dequeued decides
        // what happens.
        sendMessage(msg);
    }

    @Override
    public void sendMessageTarget(int msg, Object obj) {
        sendMessage(msg, obj);
    }

    @Override
    public void startTarget() {
        // Starts processing. With the no-argument constructor, the first state is Readying.
        start();
    }

    /**
     * 各状态共用的悬浮球管理，离开状态时统一移除
     */
    private class BaseState extends State {
        /**
         * Each state instance has its own field. Only Readying and Recording assign it in enter,
         * so in Stop and Destroy it stays null and exit removes no ball.
         */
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
            // Caches are cleared only when the anchor view has children. An empty anchor is left
            // alone.
            if (mFloatAnchorView != null && mFloatAnchorView.getChildCount() > 0) {
                mFloatAnchorView.clearCaches();
            }
            //当离开该状态时，移除
            if (null != floatBallManager) {
                floatBallManager.remove();
            }
        }

    }


    /**
     * 准备好状态
     */
    private class ReadyingState extends BaseState {

        @Override
        public void enter() {
            super.enter();

            // The ball is 120 by 70 dp and the menu is 180 dp wide with 40 dp rows. DensityUtil
            // converts these values to pixels for mContext.
            int width = DensityUtil.dip2px(mContext, 120);
            int height = DensityUtil.dip2px(mContext, 70);
            FloatBallCfg.Size size = new FloatBallCfg.Size(width, height);

            FloatRecoderBallView ballIcon = new FloatRecoderBallView(mContext);
            // The plain ball click is ignored here. Record, stop and home clicks become
            // MC_ON_BTN_CLICK messages, so they are handled by whichever state is current when
            // they are dequeued.
            ballIcon.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                @Override
                public void onFloatBallClick() {
                }

                @Override
                public void onRecorderClick() {
                    // In the host app, a RecVideoSdkDestroyEvent is posted on the default EventBus
                    // before the RECORD click is queued.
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
                    sendMessage(MC_ON_BTN_CLICK, Btn.QUITE);
                    // The quit stat is reported after the QUITE click has been queued.
                    RecordStatHelper.onRecordrecMenuQuit();
                }
            });
            FloatBallCfg ballCfg = new FloatBallCfg(size, ballIcon, FloatBallCfg.Gravity.RIGHT_CENTER);

            int menuWidth = DensityUtil.dip2px(mContext, 180);
            int menuItemHeight = DensityUtil.dip2px(mContext, 40);
            FloatMenuCfg menuCfg = new FloatMenuCfg(menuWidth, menuItemHeight);
            floatBallManager = new FloatBallManager(mContext, ballCfg, menuCfg, mFloatAnchorView);
            // Links the ball view back to the manager that was just built around it.
            ballIcon.setManager(floatBallManager);

            //第一次 进入启动引导 ；
            if (CommonConst.FIRST_SHOW_FLOAT_BALL) {
                // The flag is static and is cleared before the post. The menu therefore opens by
                // itself only on the first Readying entry in the process, 200 ms after enter.
                CommonConst.FIRST_SHOW_FLOAT_BALL = false;
                mFloatAnchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatBallManager.onFloatBallClick();
                    }
                }, 200);
            }
            // The ball is handed to the anchor view last, after the delayed menu open has been
            // scheduled.
            mFloatAnchorView.setView(floatBallManager.getFloatBall());
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                // Only ASR_CMD_START is consumed. Any other value falls through to the base
                // handler.
                case MC_ASR_RECOG_SUCCESS: {
                    if (msg.obj instanceof Integer) {
                        int value = (Integer) msg.obj;
                        if (value == ASR_CMD_START) {
                            // Posts the same destroy event the RECORD click path posts, then
                            // requests a recording with the storage check on.
                            if (AppUtil.isFromHostApp()) {
                                EventBus.getDefault().post(new RecVideoSdkDestroyEvent());
                            }
                            requestRecord(true, true);
                            return true;
                        }
                    }
                    break;
                }
                case MC_ON_BTN_CLICK: {
                    // When handleBtnClick returns false, which happens only in its default branch,
                    // the base handler also gets the message.
                    if (handleBtnClick((Btn) msg.obj)) {
                        return true;
                    }
                    break;
                }
                // After requesting Destroy and queuing MC_TRANSFER_STATE, this case still returns what the base
                // handler returns.
                case MC_DESTROY: {
                    // Unlike Stop, this branch has no listener check. DestroyState answers
                    // MC_TRANSFER_STATE by quitting and calling exit("destroy").
                    transitionTo(mDestroyState);
                    sendMessage(MC_TRANSFER_STATE);
                    ReLog.i("record-machine", "\u9500\u6bc1\u72b6\u6001\u673a\u7136\u540e\u9000\u51fa");
                    break;
                }
            }
            return super.processMessage(msg);
        }

        @Override
        public void exit() {
            super.exit();
            // The ASR guide is removed after the base exit has removed the ball and cleared the
            // anchor caches.
            mAsrFirstPopGuider.removeAsrGuide();
        }

        private boolean handleBtnClick(Btn type) {
            // Each named button counts as consumed. Only the default branch reports false.
            boolean isConsume = true;
            switch (type) {
                // MC_QUITE_AND_SHOW_RECORD_HOME in DestroyState resets the window and shows the record home without
                // quitting.
                case QUITE: {
                    ReLog.i("record-machine", "\u70b9\u51fb\u4e86\u9000\u51fa\u6309\u94ae");
                    transitionTo(mDestroyState);
                    sendMessage(MC_QUITE_AND_SHOW_RECORD_HOME);
                    break;
                }
                case RECORD:
                {
                    // A button start has isFromASR false and checks storage. Any destroy event was
                    // already posted by the ball listener before this click was queued.
                    requestRecord(false, true);
                    break;
                }
                case MORE: {
                    // Only tells the listener, with false. The state does not change.
                    mEventListener.onMenuOpened(false);
                    break;
                }
                // In the host app, BACK only reopens the ball menu and the state stays Readying.
                // Elsewhere it goes to Destroy, and MC_BACK_HOME there quits and exits with "exit".
                case BACK:
                {
                    ReLog.i("record-machine", "schema\u8df3\u8f6chostapp");
                    ReLog.i("record-machine", "\u70b9\u51fbhome");
                    if (AppUtil.isFromHostApp()) {
                        floatBallManager.onFloatBallClick();
                    } else {
                        transitionTo(mDestroyState);
                        sendMessage(MC_BACK_HOME);
                    }
                    break;
                }
                case GO_EDITOR_FROM_BANNER: {
                    // Unlike StopState, the jump to the editor leaves the machine in Readying.
                    NGToast.showText(mContext, "\u5f55\u5c4f\u5b8c\u6210\uff0c\u51c6\u5907\u8df3\u5230\u7f16\u8f91\u754c\u9762");
                    jumpToEditor();
                    break;
                }
                case SAVE: {
                    if (mEventListener != null) {
                        mEventListener.onSaveProject();
                    }
                    break;
                }
                // Only asks the listener to clear the project. MC_CLEARED_PROJECT is handled by
                // StopState, not by this state.
                case CLOSE: {
                    if (mEventListener != null) {
                        mEventListener.requestClearProject();
                    }
                    break;
                }
                default: {
                    // The controller gets the button with false. The button is still reported as
                    // not consumed, so processMessage passes it to the base handler too.
                    mMenuController.handBtnClick(mContext, type, false);
                    isConsume = false;
                }
            }
            return isConsume;
        }

        private void addFloatMenuItem(FloatBallManager manager, Context context) {
        }
    }


    /**
     * Holds the machine between recording segments. It builds no ball of its own, so its exit only
     * clears anchor caches.
     */
    private class StopState extends BaseState {

        @Override
        public void enter() {
            super.enter();
            // enter only logs. The banner and its buttons come from outside this class.
            ReLog.i("record-machine", "\u8fdb\u5165\u505c\u6b62\u5f55\u5c4f\uff0c\u6309\u94ae\u56fe\u6807\u6539\u53d8,\u663e\u793abanner");
        }

        @Override
        public int getCode() {
            return STATE_CODE_STOP;
        }

        /**
         * MC_ON_BTN_CLICK is always answered by handleBtnClick, so unknown buttons return false here
         * rather than reaching the base handler.
         */
        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MC_ON_BTN_CLICK:
                    return handleBtnClick((Btn) msg.obj);
                // MC_CLEARED_PROJECT returns from Stop to recording.
                case MC_CLEARED_PROJECT: {
                    // RecordingState does not consume MC_TRANSFER_STATE: its default branch
                    // returns false for it.
                    transitionTo(mRecordingState);
                    sendMessage(MC_TRANSFER_STATE);
                    return true;
                }
                case MC_ASR_RECOG_SUCCESS: {
                    if (msg.obj instanceof Integer) {
                        int value = (Integer) msg.obj;
                        if (value == ASR_CMD_START) {
                            // Unlike Readying, an ASR start from here skips the storage check and
                            // posts no destroy event.
                            requestRecord(true, false);
                            return true;
                        }
                    }
                    break;
                }
                case MC_DESTROY: {
                    // Without a listener the message reaches the base handler and the machine
                    // stays in Stop.
                    if (mEventListener != null) {
                        transitionTo(mDestroyState);
                        sendMessage(MC_TRANSFER_STATE);
                        return true;
                    }
                    break;
                }
            }
            return super.processMessage(msg);
        }

        private boolean handleBtnClick(Btn type) {
            boolean isConsume = true;
            switch (type) {
                case STOP: // 继续录屏
                {
                    ReLog.i("record-machine", "\u70b9\u51fb\u4e86\u5f55\u5236\u6309\u94ae\uff0c\u5224\u65ad\u662f\u5426\u53ef\u4ee5\u7ee7\u7eed\u5f55\u5236");
                    // Here STOP resumes recording rather than ending it.
                    continueRecord();
                    break;
                }
                case CLOSE: {
                    if (mEventListener != null) {
                        mEventListener.requestClearProject();
                    }
                    break;
                }
                case BACK: {
                    ReLog.i("record-machine", "\u9000\u51fa\u5f55\u5c4f");
                    // DestroyState answers MC_BACK_HOME by quitting and calling exit("exit").
                    transitionTo(mDestroyState);
                    sendMessage(MC_BACK_HOME);
                    break;
                }
                // Saves, then destroys with MC_TRANSFER_STATE, so the machine quits after a save from the
                // banner.
                case SAVE: {
                    if (mEventListener != null) {
                        mEventListener.onSaveProject();
                    }
                    ReLog.i("record-machine", "\u9000\u51fa\u5f55\u5c4f");
                    transitionTo(mDestroyState);
                    sendMessage(MC_TRANSFER_STATE);
                    break;
                }
                // The transition and MC_TRANSFER_STATE are queued before jumpToEditor is called.
                case GO_EDITOR_FROM_BANNER: {
                    NGToast.showText(mContext, "\u5f55\u5c4f\u5b8c\u6210\uff0c\u51c6\u5907\u8df3\u5230\u7f16\u8f91\u754c\u9762");
                    transitionTo(mDestroyState);
                    sendMessage(MC_TRANSFER_STATE);
                    jumpToEditor();
                    break;
                }
                case DELETE_IN_BANNER: {
                    if (mEventListener != null) {
                        // The callback decides the next step. Example: with two segments, deleting
                        // one leaves one, so the value is true, a toast is shown and the state
                        // stays Stop. With one segment none is left, so the banner window is
                        // removed and the machine goes back to Recording.
                        mEventListener.removeLastMedia(new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean hasALeftMedia) {
                                if (hasALeftMedia) {
                                    NGToast.showText(mContext, "\u5df2\u7ecf\u5220\u9664\u4e86\u4e0a\u4e00\u6bb5\u5f55\u5c4f");
                                } else {
                                    FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                                    NGToast.showText(mContext, "\u6240\u6709\u5f55\u5c4f\u6bb5\u843d\u5df2\u5220\u9664");
                                    transitionTo(mRecordingState);
                                    sendMessage(MC_TRANSFER_STATE);
                                }
                            }
                        });
                    }

                    break;
                }
                default: {
                    // An unknown button returns false straight from processMessage, without
                    // reaching the base handler.
                    isConsume = false;
                }
            }
            return isConsume;
        }

        private void continueRecord() {
            // The over-time check comes first. When it passes, the fixed banner window is removed
            // before a new recording is requested, with isFromASR false and no storage check.
            if (mEventListener.hasRecordOverTime()) {
                NGToast.showText(mContext, "\u8d85\u8fc7\u53ef\u5f55\u65f6\u957f\u4e0a\u9650\uff0c\u65e0\u6cd5\u518d\u5f55\u5236");
            } else {
                FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                requestRecord(false, false);
            }
        }
    }


    /**
     * 录制状态
     */
    private class RecordingState extends BaseState {
        /**
         * Kept as a field so that exit and the stop callbacks can switch this same ball to its
         * stopped look.
         */
        private FloatRecoderBallView ballIcon;

        @Override
        public void enter() {
            super.enter();

            //1 初始化录屏ui；
            ballIcon = new FloatRecoderBallView(mContext);
            ballIcon.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                @Override
                public void onFloatBallClick() {
                }

                @Override
                public void onRecorderClick() {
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
                    sendMessage(MC_ON_BTN_CLICK, Btn.QUITE);
                    RecordStatHelper.onRecordrecMenuQuit();
                }
            });
            // The ball is put in its recording look before its manager is built. Unlike Readying,
            // no first-show menu is scheduled.
            ballIcon.onShowRecordStart();

            //2. 初始化
            int width = DensityUtil.dip2px(mContext, 120);
            int height = DensityUtil.dip2px(mContext, 70);
            FloatBallCfg.Size size = new FloatBallCfg.Size(width, height);
            FloatBallCfg ballCfg = new FloatBallCfg(size, ballIcon, FloatBallCfg.Gravity.RIGHT_CENTER);

            int menuWidth = DensityUtil.dip2px(mContext, 180);
            int menuItemHeight = DensityUtil.dip2px(mContext, 40);
            FloatMenuCfg menuCfg = new FloatMenuCfg(menuWidth, menuItemHeight);
            floatBallManager = new FloatBallManager(mContext, ballCfg, menuCfg, mFloatAnchorView);
            ballIcon.setManager(floatBallManager);

            mFloatAnchorView.setView(floatBallManager.getFloatBall());
        }

        @Override
        public void exit() {
            super.exit();
            ballIcon.onShowRecordStop();
            mAsrFirstPopGuider.removeAsrGuide();
        }

        @Override
        public boolean processMessage(Message msg) {
            // Cases that break instead of returning keep this true, so they report the message as
            // consumed.
            boolean isConsume = true;
            switch (msg.what) {
                case MC_ON_BTN_CLICK:
                    return handleBtnClick((Btn) msg.obj);
                case MC_START_RECORD: {
                    // msg.obj must be the Boolean queued by requestRecord. It tells the guide
                    // whether the start came from ASR.
                    mAsrFirstPopGuider.startAsrGuide((boolean) msg.obj);
                    if (mEventListener != null) {
                        mEventListener.onRecordViewShowed();
                    }
                    return true;
                }
                case MC_ASR_RECOG_SUCCESS: {
                    // Only ASR_CMD_STOP stops, with source 1 and no transition to another state. Any
                    // other value is reported as not consumed.
                    if (msg.obj instanceof Integer && (int) msg.obj == ASR_CMD_STOP) {
                        stopRecord(false, 1, false, true);
                        return true;
                    }
                    isConsume = false;
                    break;
                }
                case MC_MAX_RECORD_TIME_OUT: {
                    // A forced stop with source 0, so any positive duration stops. On a saved
                    // result the machine returns to Readying with banner tips. The toast is shown
                    // at once, without waiting for the callback.
                    stopRecord(true, 0, true, true);
                    NGToast.showText(mContext, "\u5f55\u5c4f\u8d85\u8fc7\u65f6\u95f4\u4e0a\u9650\uff0c\u5df2\u505c\u6b62\u5f55\u5c4f");
                    break;
                }
                case MC_TO_BACKGROUND: {
                    mAsrFirstPopGuider.removeAsrGuide();
                    NGToast.showText(mContext, "\u5f55\u5c4f\u5df2\u4e2d\u65ad");
                    // A forced stop with source 3 after the ASR guide is removed. On a saved
                    // result the machine returns to Readying.
                    stopRecord(true, 3, true, true);
                    break;
                }
                case MC_DESTROY: {
                    if (mEventListener != null) {
                        // Stops with banner tips off and source 3. The callback ignores its value
                        // and always moves to Destroy. Without a listener, nothing happens, but
                        // the message still counts as consumed.
                        mEventListener.requestStopRecord(false, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean isForProjectSave) {
                                transitionTo(mDestroyState);
                                sendMessage(MC_TRANSFER_STATE);
                            }
                        }, 3);
                    }
                    break;
                }
                case MC_RECORD_ERROR: {
                    mAsrFirstPopGuider.removeAsrGuide();
                    // msg.obj must be an Integer, because the cast would fail on anything else.
                    errorBack((int) msg.obj);
                    break;
                }
                default: {
                    isConsume = false;
                }

            }
            return isConsume;
        }

        private boolean handleBtnClick(Btn type) {
            boolean isConsume = true;
            switch (type) {
                // In the host app, quitting stops at once. Elsewhere the user must confirm first.
                // Both paths end in Destroy followed by MC_QUITE_AND_SHOW_RECORD_HOME after a successful stop.
                case QUITE: {
                    ReLog.i("record-machine", "\u70b9\u51fb\u4e86\u9000\u51fa\u6309\u94ae");
                    if (AppUtil.isFromHostApp()) {
                        // Not forced. A duration from 1 to 99 therefore leaves recording running,
                        // and a duration of 0 or less sends the machine to Readying instead of
                        // Destroy.
                        stopRecord(false, 0, false, false);
                    } else {
                        if (mEventListener != null) {
                            mEventListener.onConfirmQuiteRecording(new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean isForQuite) {
                                    if (isForQuite) {
                                        stopRecord(false, 0, false, false);
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                // In the host app, BACK stops, saves and resets to Readying. Elsewhere it asks for
                // confirmation, then saves and exits with MC_TRANSFER_STATE followed by MC_BACK_HOME.
                case BACK: {
                    if (AppUtil.isFromHostApp()) {
                        stopRecordAndReset();
                    } else {
                        if (mEventListener != null) {
                            mEventListener.onConfirmGoHomeRecording(new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean isForGoHome) {
                                    if (isForGoHome) {
                                        stopRecordAndGoHome();
                                    }
                                }
                            });
                        }
                    }

                    break;
                }
                case STOP: {
                    ReLog.i("record-machine", "\u70b9\u51fb\u4e86\u505c\u6b62\u6309\u94ae");
                    // Not forced, with banner tips, and back to Readying on a saved result.
                    // Example: a duration of 150 stops, while a duration of 50 keeps recording.
                    stopRecord(false, 0, true, true);
                    break;
                }
                case LOOK_GUIDEMENT: {
                    // Opens the guide as a fixed floating window. CLOSE, BACK_TO_MENU and EMPTY
                    // close it, and any other button leaves it open. The window is keyed by the
                    // FixedFloatingWindow class name, the same key StopState uses to remove its
                    // banner window.
                    FixedFloatingWindow window = new FixedFloatingWindow(mContext, new ValueCallback<Btn>() {
                        @Override
                        public void onReceiveValue(Btn value) {
                            switch (value) {
                                case CLOSE:
                                case BACK_TO_MENU:
                                case EMPTY:
                                    FloatingWindowManager.getInstance(mContext).removeWindow(FixedFloatingWindow.class.getName());
                                    break;
                            }
                        }
                    }, FixedFloatingWindow.FixedViewType.GUIDEMENT);
                    FloatingWindowManager.getInstance(mContext).startWindow(window, Bundle.EMPTY);
                    break;
                }
                default: {
                    isConsume = false;
                }
            }
            return isConsume;
        }

        private void errorBack(int errorInfo) {
            // Stops with banner tips off and source -1. Only a true result resets to Readying and
            // shows the toast. A false result leaves the state unchanged.
            mEventListener.requestStopRecord(false, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean isForProjectSave) {
                    ReLog.i("record-machine", "\u51fa\u9519\u5bfc\u81f4\u5f3a\u505c\u5f55\u5c4f");
                    if (isForProjectSave) {
                        transitionTo(mReadyingState);
                        sendMessage(MC_TRANSFER_STATE);
                        NGToast.showText(mContext, "\u5f55\u5c4f\u8fc7\u7a0b\u51fa\u73b0\u9519\u8bef\uff0c\u5df2\u7ecf\u5f3a\u5236\u505c\u6b62\u5f55\u5c4f\u548c\u8bed\u97f3\u5524\u9192");
                    }
                }
            }, -1);
        }

        private void stopRecordAndGoHome() {
            // Stops with banner tips on and source 0. The project is saved before the exit
            // messages are queued, and only when the result is true.
            mEventListener.requestStopRecord(true, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean isForProjectSave) {
                    ReLog.i("record-machine", "\u54cd\u5e94\u505c\u6b62\u5f55\u5c4f\u7684\u7ed3\u679c\uff1a" + isForProjectSave);
                    if (isForProjectSave) {
                        if (mEventListener != null) {
                            mEventListener.onSaveProject();
                        }
                        // MC_TRANSFER_STATE is queued before MC_BACK_HOME, so Destroy sees it first.
                        transitionTo(mDestroyState);
                        sendMessage(MC_TRANSFER_STATE);
                        sendMessage(MC_BACK_HOME);
                    }
                }
            }, 0);
        }

        private void stopRecordAndReset() {
            // Same stop request as stopRecordAndGoHome, but a true result saves and returns to
            // Readying instead of exiting.
            mEventListener.requestStopRecord(true, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean isForProjectSave) {
                    ReLog.i("record-machine", "\u54cd\u5e94\u505c\u6b62\u5f55\u5c4f\u7684\u7ed3\u679c\uff1a" + isForProjectSave);
                    if (isForProjectSave) {
                        if (mEventListener != null) {
                            mEventListener.onSaveProject();
                        }
                        transitionTo(mReadyingState);
                        sendMessage(MC_TRANSFER_STATE);
                    }
                }
            }, 0);
        }

        /**
         * Logs the stop stat before any check, so every call is counted even when nothing stops.
         * When duration is 0 or less, the recording is treated as failed and control goes back to
         * the ready state. Otherwise the stop only goes ahead when isForce is true or duration
         * is at least 100. For example, a duration of 50 with isForce false logs the stat and then
         * leaves the machine in the recording state with no message.
         */
        private void stopRecord(boolean isForce, int from, boolean isStartingOtherState, boolean isShowBannerTips) {
            // Read from the ScreenRecorderManager singleton at the moment of the call. The value
            // decides which of the three branches below runs.
            long duration = ScreenRecorderManager.getInstance().getRecordDuration();
            RecordStatHelper.onStopRecord(from, duration);
            if (duration <= 0) {
                NGToast.showText(mContext, "\u51fa\u73b0\u5f02\u5e38\uff0c\u5f55\u5236\u5931\u8d25");

                mAsrFirstPopGuider.removeAsrGuide();

                transitionTo(mReadyingState);
                sendMessage(MC_TRANSFER_STATE);
                if (ballIcon != null) {
                    ballIcon.onShowRecordStop();
                }
            } else if (isForce || duration >= 100) {
                // A boolean preference and the shared sShowRecBallDot flag are both set to true
                // before the stop request. This happens even when no listener is set.
                Prefs.put(mContext, "video_rec_sdk_08D1E41629E245CE12C10B9AC634B033", true);
                CommonConst.sShowRecBallDot = true;
                if (mEventListener != null) {
                    mEventListener.requestStopRecord(isShowBannerTips, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean isForProjectSave) {
                            ReLog.i("record-machine", "\u54cd\u5e94\u505c\u6b62\u5f55\u5c4f\u7684\u7ed3\u679c\uff1a" + isForProjectSave);
                            if (isForProjectSave) {
                                // When isStartingOtherState is true, the machine returns to
                                // Readying. When it is false, it goes to Destroy, then MC_TRANSFER_STATE,
                                // then MC_QUITE_AND_SHOW_RECORD_HOME.
                                if (isStartingOtherState) {
                                    transitionTo(mReadyingState);
                                    sendMessage(MC_TRANSFER_STATE);
                                } else {
                                    transitionTo(mDestroyState);
                                    sendMessage(MC_TRANSFER_STATE);
                                    sendMessage(MC_QUITE_AND_SHOW_RECORD_HOME);
                                }
                            }
                            // The ball switches to its stopped look whatever the result. On a
                            // false result the state stays Recording.
                            if (ballIcon != null) {
                                ballIcon.onShowRecordStop();
                            }
                        }
                    }, from);
                }
            }
        }

        private void addFloatMenuItem(FloatBallManager manager, Context context) {
        }

    }

    /**
     * 销毁状态
     */
    private class DestroyState extends BaseState {
        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public boolean processMessage(Message msg) {
            // MC_BACK_HOME quits and exits with "exit", MC_TRANSFER_STATE quits and exits with "destroy".
            // MC_QUITE_AND_SHOW_RECORD_HOME resets
            // the window and shows the record home without quitting, and only when a listener is
            // set. Every message still reaches the base handler afterwards.
            if (msg.what == MC_BACK_HOME) {
                // The quit is requested before the listener is told, for both exit tags.
                quit();
                mEventListener.exit("exit");
            } else if (msg.what == MC_TRANSFER_STATE) {
                quit();
                mEventListener.exit("destroy");
            } else if (msg.what == MC_QUITE_AND_SHOW_RECORD_HOME && mEventListener != null) {
                mEventListener.windowReset();
                mEventListener.showRecordHome();
            }
            return super.processMessage(msg);
        }

        @Override
        public int getCode() {
            return STATE_CODE_DESTROY;
        }
    }

}
