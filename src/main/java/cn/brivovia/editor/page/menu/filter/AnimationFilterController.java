/*
 * Keeps animation filter effects and their coloured overlays on the editing timeline in step with
 * the render effects held by the process engine. Dispatcher events (click, change, delete, clear,
 * confirm, cancel) run on the thread that posted them, and every timeline change is sent as a
 * message to a handler on the main looper. Committed filters and overlays live in two stacks. The
 * first edit copies each committed stack into a working stack, and later edits change only the
 * working copy. Confirm writes the engine's effects into the draft on an IO task. Cancel rebuilds
 * the engine's effects from the draft. setThumbLineBar must be called before any overlay message
 * is handled.
 */
package cn.brivovia.editor.page.menu.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;
import cn.brivovia.editor.view.seekbar.overlay.SeekBarOverlay;

import com.selberix.android.videorecsdk.common.director.render.VideoEffect;
import com.selberix.android.videorecsdk.common.eventbus.Subscribe;
import com.selberix.android.videorecsdk.common.eventbus.ThreadMode;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.thread.task.NGTaskScheduler;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.msg.Dispatcher;
import com.aliyun.svideo.editor.msg.body.CancelAnimationFilter;
import com.aliyun.svideo.editor.msg.body.ChangeAnimationFilter;
import com.aliyun.svideo.editor.msg.body.ClearAnimationFilter;
import com.aliyun.svideo.editor.msg.body.ClickAnimationFilter;
import com.aliyun.svideo.editor.msg.body.ConfirmAnimationFilter;
import com.aliyun.svideo.editor.msg.body.DeleteSelectAnimationFilter;
import com.aliyun.svideo.editor.msg.body.SelectAnimationFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Registers itself with the Dispatcher when constructed, so destroyController must be called to
 * unregister it once the screen is torn down.
 */
public class AnimationFilterController {

    private static final String TAG = AnimationFilterController.class.getName();
    private Context mContext;
    private NGOverlayPreviewSeekBar mThumbLineBar;
    /**
     * Bundle keys shared by the event methods that build messages and the handler cases that read
     * them.
     */
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_EFFECT_INDEX = "effect_index";
    private static final String KEY_EFFECT_DURATION = "effect_duration";
    private static final String KEY_EFFECT_NAME = "effect_name";

    private static final String KEY_OVERLAY_COLOR = "color";

    /**
     * Carries the overlay colour to the restore case, which reads its colour from the bundle and
     * not from mOverlayColorString.
     */
    private static final String KEY_OVERLAY_COLOR_STRING = "color_string";

    /**
     * 当前覆盖条
     */
    private SeekBarOverlay mCurrOverlay;

    /**
     * 开始时间
     */
    private long mLastStartTime = 0;

    /**
     * Supplies the total duration, stream duration and current stream position that the handler
     * reads at the start of each message. These values are 1000 times finer than the overlay and
     * filter times.
     */
    private AliyunIEditor mAliyunIEditor;

    /*
     * 当前覆盖View
     */
    private OverlayView mCurrOverlayView;

    /**
     * Passed through to each OverlayView and to the addOverlay call that rebuilds committed
     * overlays.
     */
    private boolean mInvert = false;

    /**
     * stack of Added Filters
     */
    private Stack<EffectFilter> mAddedFilter = new Stack<>();

    /**
     * stack of Added Overlay
     */
    private Stack<SeekBarOverlay> mAddedOverlay = new Stack<>();

    /**
     * Bound to the main looper, so every change to overlays and the thumb line bar runs on the UI
     * thread, whatever thread posted the event.
     */
    private Handler mOverlayHandler;
    private VideoEditorProcessEngine mVideoEditorProcessEngine;

    /**
     * The handler is created before registering, so an event delivered straight after registration
     * can already post overlay messages.
     */
    public AnimationFilterController(Context context, AliyunIEditor aliyunIEditor, VideoEditorProcessEngine videoEditorProcessEngine) {
        mOverlayHandler = new TimelineBarOverlayHandler(Looper.getMainLooper());
        mAliyunIEditor = aliyunIEditor;

        Dispatcher.getInstance().register(this);
        mContext = context;
        mVideoEditorProcessEngine = videoEditorProcessEngine;
    }

    /**
     * Colour for the next overlay. selectOverlayColor overwrites it before each attach or restore
     * message is built. The attach and add cases read this field when the message is handled, not
     * when it was sent.
     */
    private String mOverlayColorString = "#9055ff";

    /**
     * Runs every overlay change on the main thread, one message at a time, in the order the
     * messages were sent.
     */
    class TimelineBarOverlayHandler extends Handler {
        public TimelineBarOverlayHandler(Looper looper) {
            super(looper);
        }

        /**
         * Reads the editor's durations before the switch, so every case sees values taken at the
         * moment the message is handled.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no thumb line bar no overlay can be added or removed, so the message is
            // dropped.
            if (mThumbLineBar == null) {
                return;
            }
            final long overlayDuration = mAliyunIEditor.getDuration() / 1000;
            final long streamDuration = mAliyunIEditor.getStreamDuration() / 1000;
            // Elapsed span since the effect start in overlay units. For example, a position of
            // 5,000,000 and a start of 2,000,000 give 3000. The restore and attach cases replace
            // this with the bundle value.
            long duration = Math.abs(mAliyunIEditor.getCurrentStreamPosition() - mLastStartTime) / 1000;
            switch (msg.what) {
                // Starts an overlay at mLastStartTime whose length is the span played so far. The
                // progress loop started below then grows it.
                case MESSAGE_ADD_OVERLAY:
                    // Only the overlay being edited is in STATE_ACTIVE. This puts every other
                    // overlay back to STATE_FIX first.
                    resetOverlayState();
                    // Each overlay gets its own inflated view, because the clear-all rebuild later
                    // reuses that view through getThumbLineOverlayView.
                    mCurrOverlayView = new OverlayView(mContext, mInvert);
                    mCurrOverlay = mThumbLineBar.addOverlay(mLastStartTime / 1000, duration, overlayDuration,
                            duration,
                            streamDuration,
                            mCurrOverlayView
                            , 4
                            , true
                    );
                    mCurrOverlay.updateMiddleViewColor(mOverlayColorString);
                    // Starts the progress loop that keeps stretching this overlay.
                    obtainMessage(MESSAGE_UPDATE_PROGRESS).sendToTarget();
                    // The first edit copies the committed overlays into the working stack, so the
                    // working set includes them. Later edits push onto the same copy until the
                    // clear-all or remove-all case sets it back to null.
                    if (mAddedOverlayTemp == null) {
                        mAddedOverlayTemp = new Stack<>();
                        mAddedOverlayTemp.addAll(mAddedOverlay);
                    }
                    mAddedOverlayTemp.push(mCurrOverlay);
                    mCurrOverlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                    // During a drag, the pending start, end and duration are stored on whichever
                    // overlay is current at callback time. On release they are posted as a
                    // ChangeAnimationFilter, which onEventAnimationFilterChange applies to the
                    // engine and the working filters.
                    mCurrOverlay.setOnSelectedDurationChangeListener(new SeekBarOverlay.OnSelectedDurationChangeListener() {
                        @Override
                        public void onDurationChange(final long startTime, final long endTime, long duration) {
                            mCurrOverlay.setChangeStartTime(startTime);
                            mCurrOverlay.setChangeEnd(endTime);
                            mCurrOverlay.setChangeDuration(duration);
                        }

                        @Override
                        public void onDurationChangeComplete(SeekBarOverlay seekBarOverlay) {
                            ChangeAnimationFilter changeAnimationFilter = new ChangeAnimationFilter();
                            changeAnimationFilter.setEffectIndex(mCurrOverlay.getEffectIndex());
                            changeAnimationFilter.setStartTime(mCurrOverlay.getChangeStartTime());
                            changeAnimationFilter.setEndTime(mCurrOverlay.getChangeEnd());
                            changeAnimationFilter.setDuration(mCurrOverlay.getChangeDuration());
                            Dispatcher.getInstance().postMsg(changeAnimationFilter);
                        }
                    });
                    // A tap puts every working overlay into STATE_FIX, activates the tapped one,
                    // makes it current and announces it through selectEffect.
                    mCurrOverlay.setOnSelectListener(new SeekBarOverlay.OnSelectListener() {
                        @Override
                        public void onUserSelect(SeekBarOverlay seekBarOverlay) {
                            resetOverlayState();

                            if (seekBarOverlay.getState() == SeekBarOverlay.STATE_FIX) {
                                seekBarOverlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                            }
                            mCurrOverlay = seekBarOverlay;

                            selectEffect();
                        }
                    });


                    break;
                // Re-posts itself each time it runs, so the current overlay keeps following the
                // playback position until MESSAGE_STOP_TO_UPDATE_OVERLAY removes the pending
                // message.
                case MESSAGE_UPDATE_PROGRESS:

                    if (mCurrOverlay != null) {
                        mCurrOverlay.updateDuration(duration);
                    }
                    obtainMessage(MESSAGE_UPDATE_PROGRESS).sendToTarget();

                    break;
                // Sent by the delete event after the engine effect is removed. That event sends it
                // only when mCurrOverlay is set, and this case relies on that.
                case MESSAGE_REMOVE_OVERLAY:
                    resetOverlayState();
                    if (mAddedOverlayTemp == null) {
                        mAddedOverlayTemp = new Stack<>();
                        mAddedOverlayTemp.addAll(mAddedOverlay);
                    }
                    if (!mAddedOverlayTemp.empty()) {
                        SeekBarOverlay removeOverlay = null;
                        // Compares each working overlay with the current one by effect index, and
                        // takes each match off both the bar and the working stack.
                        for (int i = 0; i < mAddedOverlayTemp.size(); i++) {
                            if (mAddedOverlayTemp.get(i).getEffectIndex().equals(mCurrOverlay.getEffectIndex())) {
                                removeOverlay = mAddedOverlayTemp.get(i);
                                mThumbLineBar.removeOverlay(removeOverlay);
                                mAddedOverlayTemp.remove(i);
                            }
                        }


                        // When no index matched, the top of the working stack is removed instead,
                        // so each delete takes exactly one overlay away in that case.
                        if (removeOverlay == null) {
                            SeekBarOverlay overlay = mAddedOverlayTemp.pop();

                            mThumbLineBar.removeOverlay(overlay);
                        }

                        mCurrOverlay = null;
                        mCurrOverlayView = null;
                        // The new top of the working stack becomes current: it is activated and
                        // the bar scrolls to its start. If the stack is empty, the current overlay
                        // stays null and selectEffect announces an empty selection.
                        if (!mAddedOverlayTemp.empty()) {
                            mCurrOverlay = mAddedOverlayTemp.peek();
                            mCurrOverlayView = (OverlayView) mCurrOverlay.getThumbLineOverlayView();
                            mCurrOverlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                            mThumbLineBar.forceScrollToDuration(mCurrOverlay.startTime);
                        }
                        selectEffect();


                    }
                    break;
                // Discards every working overlay. It then re-adds each committed filter to the
                // editor and rebuilds its overlay from the committed overlay's stored fields.
                case MESSAGE_CLEAR_ALL_ANIMATION_FILTER:
                    mCurrOverlayView = null;
                    mLastStartTime = 0;
                    mCurrOverlay = null;
                    if (mAddedOverlayTemp != null) {
                        for (SeekBarOverlay overlay : mAddedOverlayTemp) {
                            mThumbLineBar.removeOverlay(overlay);
                        }
                        mAddedOverlayTemp.clear();
                        mAddedOverlayTemp = null;
                    }


                    // Reads index i of mAddedOverlay next to index i of mAddedFilter, so both
                    // stacks must stay the same length and order. restoreAnimationFilters keeps
                    // them aligned by pushing each filter and posting one restore message, which
                    // pushes that filter's overlay.
                    for (int i = 0; i < mAddedFilter.size(); i++) {

                        mAliyunIEditor.addAnimationFilter(mAddedFilter.get(i));

                        SeekBarOverlay overlay = mAddedOverlay.get(i);

                        // This addOverlay overload takes the committed overlay's start, length,
                        // view and minimum duration, so the rebuilt overlay reuses the existing
                        // view instead of inflating a new one.
                        SeekBarOverlay seekBarOverlay = mThumbLineBar.addOverlay(overlay.startTime,
                                overlay.mDuration,
                                overlay.getThumbLineOverlayView(),
                                overlay.mMinDuration,
                                streamDuration,
                                mInvert,
                                4);
                        seekBarOverlay.updateMiddleViewColor(overlay.middleViewColor);
                        seekBarOverlay.setName(overlay.getName());
                        seekBarOverlay.setEffectIndex(overlay.getEffectIndex());
                        // Rebuilt overlays start in STATE_FIX, so none is selected.
                        seekBarOverlay.switchState(SeekBarOverlay.STATE_FIX);
                        seekBarOverlay.setOnSelectListener(new SeekBarOverlay.OnSelectListener() {
                            @Override
                            public void onUserSelect(SeekBarOverlay seekBarOverlay) {
                                resetOverlayState();

                                if (seekBarOverlay.getState() == SeekBarOverlay.STATE_FIX) {
                                    seekBarOverlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                                }
                                mCurrOverlay = seekBarOverlay;

                                selectEffect();
                            }
                        });

                        seekBarOverlay.setOnSelectedDurationChangeListener(new SeekBarOverlay.OnSelectedDurationChangeListener() {
                            @Override
                            public void onDurationChange(final long startTime, final long endTime, long duration) {
                                mCurrOverlay.setChangeStartTime(startTime);
                                mCurrOverlay.setChangeEnd(endTime);
                                mCurrOverlay.setChangeDuration(duration);
                            }

                            @Override
                            public void onDurationChangeComplete(SeekBarOverlay seekBarOverlay) {
                                ChangeAnimationFilter changeAnimationFilter = new ChangeAnimationFilter();
                                changeAnimationFilter.setEffectIndex(mCurrOverlay.getEffectIndex());
                                changeAnimationFilter.setStartTime(mCurrOverlay.getChangeStartTime());
                                changeAnimationFilter.setEndTime(mCurrOverlay.getChangeEnd());
                                changeAnimationFilter.setDuration(mCurrOverlay.getChangeDuration());
                                Dispatcher.getInstance().postMsg(changeAnimationFilter);
                            }
                        });
                    }
                    break;
                // Rebuilds one committed overlay from a bundle prepared by
                // restoreAnimationFilters.
                case MESSAGE_RESTORE_ANIMATION_FILTER:
                    mCurrOverlayView = new OverlayView(mContext, mInvert);
                    Bundle bundle = msg.getData();
                    duration = msg.getData().getLong(KEY_DURATION);

                    String effectIndex = msg.getData().getString(KEY_EFFECT_INDEX);
                    String effectName = msg.getData().getString(KEY_EFFECT_NAME);
                    long effectDuration = msg.getData().getLong(KEY_EFFECT_DURATION);

                    // The bundle's start is in overlay units. It is scaled up to mLastStartTime's
                    // finer unit and divided back for addOverlay: a start of 1500 becomes
                    // 1,500,000 and the overlay is placed at 1500.
                    mLastStartTime = bundle.getLong(KEY_START_TIME) * 1000;


                    mCurrOverlay = mThumbLineBar.addOverlay(mLastStartTime / 1000,
                            duration,
                            overlayDuration,
                            effectDuration,
                            streamDuration,
                            mCurrOverlayView
                            , 4
                            , true);

                    mCurrOverlay.setEffectIndex(effectIndex);
                    mCurrOverlay.setName(effectName);
                    mCurrOverlay.setMinDuration(effectDuration);
                    // The restored overlay starts with its view hidden. selectEffect calls
                    // setVisibility(true) on an overlay once it becomes current.
                    mCurrOverlay.getOverlayView().setVisibility(View.INVISIBLE);
                    mCurrOverlay.updateMiddleViewColor(bundle.getString(KEY_OVERLAY_COLOR_STRING));
                    mCurrOverlay.setOnSelectedDurationChangeListener(new SeekBarOverlay.OnSelectedDurationChangeListener() {
                        @Override
                        public void onDurationChange(final long startTime, final long endTime, long duration) {
                            mCurrOverlay.setChangeStartTime(startTime);
                            mCurrOverlay.setChangeEnd(endTime);
                            mCurrOverlay.setChangeDuration(duration);
                        }

                        @Override
                        public void onDurationChangeComplete(SeekBarOverlay seekBarOverlay) {
                            ChangeAnimationFilter changeAnimationFilter = new ChangeAnimationFilter();
                            changeAnimationFilter.setEffectIndex(mCurrOverlay.getEffectIndex());
                            changeAnimationFilter.setStartTime(mCurrOverlay.getChangeStartTime());
                            changeAnimationFilter.setEndTime(mCurrOverlay.getChangeEnd());
                            changeAnimationFilter.setDuration(mCurrOverlay.getChangeDuration());
                            Dispatcher.getInstance().postMsg(changeAnimationFilter);
                        }
                    });
                    mCurrOverlay.setOnSelectListener(new SeekBarOverlay.OnSelectListener() {
                        @Override
                        public void onUserSelect(SeekBarOverlay seekBarOverlay) {
                            resetOverlayState();

                            if (seekBarOverlay.getState() == SeekBarOverlay.STATE_FIX) {
                                seekBarOverlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                            }
                            mCurrOverlay = seekBarOverlay;

                            selectEffect();
                        }
                    });
                    Log.d(TAG, "handleMessage: RESTORE ,startTime :" + mLastStartTime / 1000 + " ,endTime :" + (mLastStartTime / 1000 + bundle.getLong(KEY_DURATION)));
                    // Restored overlays go onto the committed stack, not the working one, and
                    // start in STATE_FIX.
                    mAddedOverlay.push(mCurrOverlay);
                    mCurrOverlay.switchState(SeekBarOverlay.STATE_FIX);
                    break;
                // Removes the pending progress message, which ends the self-reposting loop started
                // by the add case.
                case MESSAGE_STOP_TO_UPDATE_OVERLAY:
                    removeMessages(MESSAGE_UPDATE_PROGRESS);
                    Log.d(TAG, "removeMessages: MESSAGE_UPDATE_PROGRESS :");
                    break;
                // Sent by the click event. The start comes from mLastStartTime, which that event
                // set before sending.
                case MESSAGE_ATTACH_OVERLAY:
                    resetOverlayState();
                    // The length comes from the bundle, so the overlay covers the effect's full
                    // duration at once instead of growing with playback.
                    duration = msg.getData().getLong(KEY_DURATION);

                    final long effectmDuration = msg.getData().getLong(KEY_EFFECT_DURATION);

                    final String effectIndexAttach = msg.getData().getString(KEY_EFFECT_INDEX);

                    final String nameAttach = msg.getData().getString(KEY_EFFECT_NAME);

                    mCurrOverlayView = new OverlayView(mContext, mInvert);

                    // Pushed onto the working stack, activated and announced before its listeners
                    // are attached. selectEffect only posts a message, so this order changes
                    // nothing for the listeners.
                    mCurrOverlay = mThumbLineBar.addOverlay(mLastStartTime / 1000,
                            duration,
                            overlayDuration,
                            effectmDuration,
                            streamDuration,
                            mCurrOverlayView
                            , 4
                            , true);
                    mCurrOverlay.updateMiddleViewColor(mOverlayColorString);
                    if (mAddedOverlayTemp == null) {
                        mAddedOverlayTemp = new Stack<>();
                        mAddedOverlayTemp.addAll(mAddedOverlay);
                    }
                    mAddedOverlayTemp.push(mCurrOverlay);
                    mCurrOverlay.setMinDuration(effectmDuration);
                    mCurrOverlay.setEffectIndex(effectIndexAttach);
                    mCurrOverlay.setName(nameAttach);
                    mCurrOverlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                    selectEffect();
                    mCurrOverlay.setOnSelectedDurationChangeListener(new SeekBarOverlay.OnSelectedDurationChangeListener() {
                        @Override
                        public void onDurationChange(long startTime, long endTime, long duration) {
                            mCurrOverlay.setChangeStartTime(startTime);
                            mCurrOverlay.setChangeEnd(endTime);
                            mCurrOverlay.setChangeDuration(duration);
                        }

                        @Override
                        public void onDurationChangeComplete(SeekBarOverlay seekBarOverlay) {
                            ChangeAnimationFilter changeAnimationFilter = new ChangeAnimationFilter();
                            changeAnimationFilter.setEffectIndex(mCurrOverlay.getEffectIndex());
                            changeAnimationFilter.setStartTime(mCurrOverlay.getChangeStartTime());
                            changeAnimationFilter.setEndTime(mCurrOverlay.getChangeEnd());
                            changeAnimationFilter.setDuration(mCurrOverlay.getChangeDuration());
                            Dispatcher.getInstance().postMsg(changeAnimationFilter);
                        }
                    });
                    mCurrOverlay.setOnSelectListener(new SeekBarOverlay.OnSelectListener() {
                        @Override
                        public void onUserSelect(SeekBarOverlay seekBarOverlay) {
                            resetOverlayState();

                            if (seekBarOverlay.getState() == SeekBarOverlay.STATE_FIX) {
                                seekBarOverlay.switchState(SeekBarOverlay.STATE_ACTIVE);
                            }
                            mCurrOverlay = seekBarOverlay;

                            selectEffect();
                        }
                    });

                    break;
                // Sent by restoreAnimationFilters before its restore messages. Because the handler
                // processes messages in order, it empties the bar and both overlay stacks before
                // those overlays are rebuilt.
                case MESSAGE_REMOVE_ALL_OVERLAY:
                    mThumbLineBar.removeAllOverlay();
                    if (mAddedOverlayTemp != null) {

                        mAddedOverlayTemp.clear();
                        mAddedOverlayTemp = null;
                    }
                    mAddedOverlay.clear();
                    mCurrOverlay = null;
                    mCurrOverlayView = null;
                default:
                    Log.w(TAG, "Unknown message");
            }
        }
    }

    /**
     * Message codes for mOverlayHandler. Each one matches a case in handleMessage.
     */
    private static final int MESSAGE_UPDATE_PROGRESS = 1;
    private static final int MESSAGE_ADD_OVERLAY = 0;
    private static final int MESSAGE_REMOVE_OVERLAY = 2;

    private static final int MESSAGE_STOP_TO_UPDATE_OVERLAY = 3;

    private static final int MESSAGE_CLEAR_ALL_ANIMATION_FILTER = 4;

    private static final int MESSAGE_RESTORE_ANIMATION_FILTER = 5;

    private static final int MESSAGE_REMOVE_ALL_OVERLAY = 6;

    private static final int MESSAGE_ATTACH_OVERLAY = 7;

    /**
     * Looks only at the working filter stack. It returns false while no working stack exists, even
     * if a committed filter has that index.
     */
    private boolean checkFilterAdded(String effectIndex) {
        if (mAddedFilterTemp != null) {
            for (int i = 0; i < mAddedFilterTemp.size(); i++) {
                if (mAddedFilterTemp.get(i).getEffectIndex().equals(effectIndex)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Built from wall-clock milliseconds, so two calls in the same millisecond return the same id.
     */
    public String getNewEffectId() {
        return "effect_" + String.valueOf(System.currentTimeMillis());
    }

    /**
     * add animation filter
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventAnimationFilterAdded(ClickAnimationFilter clickAnimationFilter) {
        // Runs on the posting thread because of ThreadMode.POSTING. It builds the filter here and
        // leaves every overlay change to the handler.
        EffectInfo effectInfo = clickAnimationFilter.getEffectInfo();

        // Stored in the field because the attach case reads it later, on the main thread, to place
        // the overlay.
        mLastStartTime = effectInfo.streamStartTime;


        long startTime = mLastStartTime / 1000;

        long endTime = startTime + effectInfo.effectDuration;
        L.d("AnimationFilter,start:" + startTime + ",endtime:" + endTime + ",duration:" + effectInfo.effectDuration + ",url:" + effectInfo.iconPath);
        // The builder is given Integer.MAX_VALUE as a placeholder duration, which the setters
        // below replace with the effect's own length.
        EffectFilter effectFilter = new EffectFilter.Builder()
                .path(effectInfo.getPath())
                .startTime(mLastStartTime / 1000)
                .duration(Integer.MAX_VALUE)
                .build();
        // A negative effect duration is made positive, so -2000 and 2000 both give an effect of
        // length 2000.
        long effectDuration = Math.abs(effectInfo.effectDuration);
        effectFilter.setEffectDuration(effectDuration);
        effectFilter.setRenderType(effectInfo.renderType);
        effectFilter.setDuration(effectDuration);
        effectFilter.setEffectIndex(effectInfo.effectIndex);
        effectFilter.setName(effectInfo.name);
        effectFilter.setVideoPath(effectInfo.videoPath);

        // The colour is picked by the number of committed filters, not working ones. With two
        // committed filters it takes the array's third entry if the array has more than two
        // entries, otherwise the fallback colour.
        selectOverlayColor(effectFilter, mAddedFilter.size());


        Bundle bundle = new Bundle();

        // KEY_DURATION and KEY_EFFECT_DURATION both carry the effect length, so the new overlay's
        // length and its minimum duration start out equal.
        bundle.putLong(KEY_DURATION, effectFilter.getEffectDuration());
        bundle.putString(KEY_EFFECT_INDEX, effectFilter.getEffectIndex());

        bundle.putLong(KEY_EFFECT_DURATION, effectFilter.getEffectDuration());
        bundle.putString(KEY_EFFECT_NAME, effectFilter.getName());

        bundle.putString(KEY_OVERLAY_COLOR_STRING, mOverlayColorString);

        Message message = new Message();

        message.what = MESSAGE_ATTACH_OVERLAY;

        message.setData(bundle);

        mOverlayHandler.sendMessage(message);
        // The committed filters are copied into the working stack on first use, and the new filter
        // goes on top.
        if (mAddedFilterTemp == null) {
            mAddedFilterTemp = new Stack<>();
            mAddedFilterTemp.addAll(mAddedFilter);
        }
        mAddedFilterTemp.push(effectFilter);

    }

    /**
     * Working filter set. It is null until the first add, change or delete event creates it from
     * the committed filters.
     */
    private Stack<EffectFilter> mAddedFilterTemp;


    /**
     * Working overlay set. It is created lazily from the committed overlays, and set back to null
     * by the clear-all and remove-all cases.
     */
    private Stack<SeekBarOverlay> mAddedOverlayTemp;

    /**
     * Engine times are the overlay times scaled by 1000: a start of 1200 and a duration of 800
     * become 1,200,000 and 800,000. Every working filter with the same index then gets the
     * overlay-unit values.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventAnimationFilterChange(ChangeAnimationFilter changeAnimationFilter) {

        if (mAddedFilterTemp == null) {
            mAddedFilterTemp = new Stack<>();
            mAddedFilterTemp.addAll(mAddedFilter);
        }
        mVideoEditorProcessEngine.updateVideoRenderEffect(changeAnimationFilter.getEffectIndex(),
                changeAnimationFilter.getStartTime() * 1000,
                changeAnimationFilter.getDuration() * 1000);
        // addAll copies references, so these working filters are the same objects held in
        // mAddedFilter, and these setters change the committed filters as well.
        for (EffectFilter effectFilter : mAddedFilterTemp) {
            if (effectFilter.getEffectIndex().equals(changeAnimationFilter.getEffectIndex())) {
                effectFilter.setDuration(changeAnimationFilter.getDuration());
                effectFilter.setStartTime(changeAnimationFilter.getStartTime());
            }
        }


    }

    /**
     * delete currently selected animation filter
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventAnimationFilterDelete(DeleteSelectAnimationFilter deleteSelectAnimationFilter) {
        // Does nothing when no overlay is current.
        if (mCurrOverlay != null) {
            if (mAddedFilterTemp == null) {
                mAddedFilterTemp = new Stack<>();
            }
            // The committed filters are copied in only when the working stack is empty. After
            // every working filter has been deleted, the next delete refills it from the committed
            // stack.
            if (mAddedFilterTemp.isEmpty()) {
                mAddedFilterTemp.addAll(mAddedFilter);
            }

            // Removes only the first filter whose index matches the current overlay.
            for (Iterator<EffectFilter> iterator = mAddedFilterTemp.iterator(); iterator.hasNext(); ) {
                EffectFilter effectFilter = iterator.next();
                if (effectFilter.getEffectIndex().equals(mCurrOverlay.getEffectIndex())) {
                    iterator.remove();
                    break;
                }
            }
            mVideoEditorProcessEngine.deleteVideoRenderEffect(mCurrOverlay.getEffectIndex());

            // Overlay removal happens later, on the main thread, after the engine effect is
            // already gone.
            mOverlayHandler.sendEmptyMessage(MESSAGE_REMOVE_OVERLAY);
        }
    }

    /**
     * delete filter by index
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventClearAnimationFilter(ClearAnimationFilter clearAnimationFilter) {
        // Removes only the engine effect; no overlay or stack is touched.
        mVideoEditorProcessEngine.deleteVideoRenderEffect(clearAnimationFilter.getEffectIndex());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventConfirmAnimationFilter(ConfirmAnimationFilter confirmAnimationFilter) {
        // Returns at once. The draft is written later on an IO task.
        saveVideoMaskEffects();
    }

    /**
     * cancel changes by restoring the saved effects
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventCancelAnimationFilter(CancelAnimationFilter cancelAnimationFilter) {
        // Runs synchronously on the posting thread. It rebuilds the engine effects from the last
        // saved draft and discards the returned count.
        restoreVideoMaskEffect();
    }

    /**
     * Hands flushVideoMaskEffect to the scheduler's IO pool, so a caller cannot assume the draft
     * is updated when this returns.
     */
    public void saveVideoMaskEffects() {
        NGTaskScheduler.getInstance().submit(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                flushVideoMaskEffect();
            }
        });

    }

    /**
     * Clears the draft's effect list first, so after the flush the list mirrors the engine's
     * effects exactly. Start and duration are divided by 1000 into overlay units, while the effect
     * duration is copied unchanged.
     */
    public void flushVideoMaskEffect() {
        StringBuilder maskIds = new StringBuilder();
        List<VideoMaskEffect> videoMaskEffects = mVideoEditorProcessEngine.getAllVideoRenderEffect();
        mVideoEditorProcessEngine.getDraft().getVideoEffects().clear();
        int i = 0;
        for (VideoMaskEffect videoMaskEffect : videoMaskEffects) {
            VideoEffect videoEffect = new VideoEffect();
            videoEffect.setStartTime(videoMaskEffect.getStartTime() / 1000);
            videoEffect.setBuiltin(false);
            videoEffect.setEffectIndex(videoMaskEffect.getEffectIndex());
            videoEffect.setEffectDuration(videoMaskEffect.getEffectDuration());
            videoEffect.setDuration(videoMaskEffect.getDuration() / 1000);
            videoEffect.setPath(videoMaskEffect.getPath());
            videoEffect.setVideoFile(videoMaskEffect.getVideoPath());
            videoEffect.setId(videoMaskEffect.id);
            videoEffect.setType(videoMaskEffect.getRenderType());
            videoEffect.setEffectName(videoMaskEffect.getName());
            mVideoEditorProcessEngine.getDraft().addVideoEffect(videoEffect);
            maskIds.append(videoMaskEffect.id);
            // A comma goes only between ids: three effects with ids a, b and c give "a,b,c".
            if (i < videoMaskEffects.size() - 1) {
                maskIds.append(",");
            }
            i++;
        }
        mVideoEditorProcessEngine.getDraft().update();
        // The submit statistic is recorded only when at least one effect was saved.
        if (videoMaskEffects.size() > 0) {
            HashMap<String, String> statParams = new HashMap<>();
            statParams.put("count", String.valueOf(videoMaskEffects.size()));
            statParams.put("bizid", maskIds.toString());
            NGEditorStatUtil.addEditStat("effect_submit", statParams);
        }


    }

    /**
     * Counts committed filters only; working additions are not included.
     */
    public int getVideoMaskEffectCount() {
        return mAddedFilter.size();
    }

    /**
     * Reverses flushVideoMaskEffect. It clears the engine's effects, then turns each draft effect
     * into a committed EffectFilter in overlay units and an engine effect scaled by 1000. It
     * returns how many were rebuilt, and it touches no overlay.
     */
    public int restoreVideoMaskEffect() {
        mVideoEditorProcessEngine.clearVideoRenderEffect();
        List<VideoEffect> videoEffects = mVideoEditorProcessEngine.getDraft().getVideoEffects();
        int i = 0;
        mAddedFilter.clear();
        for (VideoEffect videoEffect : videoEffects) {
            EffectFilter effectFilter = new EffectFilter.Builder()
                    .path(videoEffect.getPath())
                    .startTime(videoEffect.getStartTime())
                    .duration(videoEffect.getDuration())
                    .build();
            effectFilter.setName(videoEffect.getEffectName());
            effectFilter.setRenderType(videoEffect.getType());
            effectFilter.setEffectDuration(videoEffect.getEffectDuration());
            effectFilter.setEffectIndex(videoEffect.getEffectIndex());
            effectFilter.setVideoPath(videoEffect.getVideoFile());
            effectFilter.setCount(i);

            // A draft start of 1500 and a duration of 800 become 1,500,000 and 800,000 for the
            // engine. A flushed start of 1,500,400 is saved as 1500 and comes back as 1,500,000.
            VideoMaskEffect videoMaskEffect = new VideoMaskEffect(effectFilter.getVideoPath(),
                    videoEffect.getId(),
                    videoEffect.getEffectName(), videoEffect.getPath(),
                    effectFilter.getRenderType(),
                    effectFilter.getStartTime() * 1000,
                    effectFilter.getDuration() * 1000);
            videoMaskEffect.setEffectDuration(effectFilter.getEffectDuration());
            videoMaskEffect.setEffectIndex(videoEffect.getEffectIndex());

            mVideoEditorProcessEngine.addVideoRenderEffect(videoMaskEffect, null);
            mAddedFilter.push(effectFilter);
            i++;
        }
        return i;
    }

    /**
     * restore overlay filter
     *
     * @param list to-restore list
     */
    public void restoreAnimationFilters(List<EffectFilter> list) {
        // A null or empty list leaves the current filters and overlays as they are.
        if (list != null && list.size() > 0) {
            mAddedFilter.clear();

            // Committed overlays are taken off the bar right away on the calling thread. The
            // remove-all message then clears the working state on the main thread before any
            // restore message runs.
            for (SeekBarOverlay overlay : mAddedOverlay) {
                mThumbLineBar.removeOverlay(overlay);
            }
            mAddedOverlay.clear();
            mOverlayHandler.sendEmptyMessage(MESSAGE_REMOVE_ALL_OVERLAY);
            int filerIndex = 0;
            for (EffectFilter effectFilter : list) {
                // Filters starting at or after the end of the stream are skipped. With a stream
                // duration of 10,000,000 the limit is 10000, so a filter starting at 10000 is
                // dropped.
                if (effectFilter.getStartTime() < mAliyunIEditor.getStreamDuration() / 1000) {
                    mAddedFilter.push(effectFilter);
                    // filerIndex counts only kept filters, so colours follow the order of the
                    // filters that survive the check.
                    selectOverlayColor(effectFilter, filerIndex);
                    Bundle bundle = new Bundle();

                    bundle.putString(KEY_OVERLAY_COLOR_STRING, mOverlayColorString);

                    bundle.putLong(KEY_START_TIME, effectFilter.getStartTime());
                    bundle.putString(KEY_EFFECT_INDEX, effectFilter.getEffectIndex());
                    bundle.putString(KEY_EFFECT_NAME, effectFilter.getName());
                    bundle.putLong(KEY_EFFECT_DURATION, effectFilter.getEffectDuration());
                    bundle.putLong(KEY_DURATION, effectFilter.getDuration());

                    Message message = mOverlayHandler.obtainMessage(MESSAGE_RESTORE_ANIMATION_FILTER);
                    message.setData(bundle);
                    mOverlayHandler.sendMessage(message);
                    filerIndex++;
                }
            }
        }
    }

    /**
     * destroy controller
     */
    public void destroyController() {
        // Stops the progress loop before the context is dropped and the Dispatcher subscription
        // ends.
        mOverlayHandler.sendEmptyMessage(MESSAGE_STOP_TO_UPDATE_OVERLAY);
        mContext = null;
        Dispatcher.getInstance().unRegister(this);
    }

    /**
     * select animation filter
     */
    public void selectEffect() {
        // Announces the current overlay's index and name, or empty strings when no overlay is
        // current, so listeners can clear their selection. It also makes the current overlay
        // visible, which reverses the hidden state set by the restore case.
        SelectAnimationFilter selectAnimationFilter = new SelectAnimationFilter();
        if (mCurrOverlay != null) {
            mCurrOverlay.setVisibility(true);
            selectAnimationFilter.setEffectIndex(mCurrOverlay.getEffectIndex());
            selectAnimationFilter.setEffectName(mCurrOverlay.getName());
            Dispatcher.getInstance().postMsg(selectAnimationFilter);
        } else {
            selectAnimationFilter.setEffectIndex("");
            selectAnimationFilter.setEffectName("");
        }
        Dispatcher.getInstance().postMsg(selectAnimationFilter);
    }

    /**
     * reset overlay state
     */
    public void resetOverlayState() {
        // Builds the working overlay stack if it does not exist yet, then puts each working
        // overlay into STATE_FIX. The 4 passed to the bar is the same value passed to each
        // addOverlay call.
        if (mAddedOverlayTemp == null) {
            mAddedOverlayTemp = new Stack<>();
            mAddedOverlayTemp.addAll(mAddedOverlay);
        }
        for (SeekBarOverlay seekBarOverlay : mAddedOverlayTemp) {
            seekBarOverlay.switchState(SeekBarOverlay.STATE_FIX);
        }
        mThumbLineBar.resetStateStatus(4);
    }

    /**
     * set thumbline bar
     *
     * @param thumbLineBar thumbline bar
     */
    public void setThumbLineBar(NGOverlayPreviewSeekBar thumbLineBar) {
        // Must be set before any handler message changes overlays, and before resetOverlayState
        // runs.
        mThumbLineBar = thumbLineBar;
    }

    /**
     * overlay view on the thumb line bar
     **/
    class OverlayView implements SeekBarOverlay.SeekBarOverlayView {

        private ViewGroup mRootView;
        public Context mContext;

        /**
         * Inflates the layout once with no parent and no attachment. The head, tail and middle
         * getters look up their child views by id on each call.
         */
        public OverlayView(Context context, boolean invert) {
            mContext = context;
            mRootView = null;

            mRootView = (ViewGroup) LayoutInflater.from(mContext).
                    inflate(R.layout.ng_over_lay, null, false);
        }

        @Override
        public ViewGroup getContainer() {
            return mRootView;
        }

        @Override
        public View getHeadView() {
            return mRootView.findViewById(R.id.head_view);
        }

        @Override
        public View getTailView() {
            return mRootView.findViewById(R.id.tail_view);
        }

        @Override
        public View getMiddleView() {
            return mRootView.findViewById(R.id.middle_view);
        }

        /**
         * Returns null, because this layout supplies no name text view.
         */
        @Override
        public TextView getMusicNameView() {
            return null;
        }
    }

    /**
     * Takes the count-th colour from the array, or the fixed fallback when count is past its end:
     * with five colours, count 2 gives the third entry and count 5 gives the fallback.
     */
    private void selectOverlayColor(EffectFilter effectFilter, int count) {
        TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.info_sticker_overlay_colors);
        if (typedArray.length() > count) {
            mOverlayColorString = typedArray.getString(count);
        } else {
            mOverlayColorString = "#9055ff";
        }
    }
}
