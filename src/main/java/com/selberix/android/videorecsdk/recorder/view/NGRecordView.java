/*
 * Shows the recorder's floating menu panel, which animates in from and out toward the floating
 * ball. init inflates the layout, restores the saved back-record time and audio switch, and shows
 * the hint overlay on first use. onClick and onBackPressed route each tap into a page switch, a
 * dialog, or a Btn value sent to the callback from setOnBtnClickListener. Record and lookback
 * actions first play transOut, so the callback fires only after the panel has shrunk away. math
 * fills deltaX, deltaY, pivotX and pivotY; transIn computes them and transOut reuses them. The
 * recording count is computed on an IO task and then posted back to the UI thread.
 */
package com.selberix.android.videorecsdk.recorder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.utils.FileUtils;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.guidepager.GuidePager;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.dialog.NGRecordBackStopDialog;
import com.selberix.android.videorecsdk.recorder.view.dialog.NGRecordQuitConfirmDialog;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.vodgame.common.utils.DeviceUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.MessageFormat;
import java.util.List;

public class NGRecordView extends NGBaseLayout implements View.OnClickListener, IBtnListenableView, IBackPressableView {

    /**
     * Each value is stored in Prefs, shown as label text, and mapped to one of the four time
     * buttons by selectTime.
     */
    public static final String RECORD_BACK_TIME_30 = "30s";
    public static final String RECORD_BACK_TIME_60 = "60s";
    public static final String RECORD_BACK_TIME_120 = "120s";
    public static final String RECORD_BACK_TIME_180 = "180s";
    public static final String TAG = NGRecordView.class.getSimpleName();
    /**
     * Length in milliseconds of both the in and out animation sets.
     */
    private static final long TRANS_DURATION = 300;
    /**
     * Set from CommonConst.sModuleContext rather than the constructor argument; that context is
     * used to inflate the layout, read and write Prefs, and build dialogs.
     */
    private Context mContext;

    private FrameLayout mRootLayout;
    private FrameLayout mViewMain;
    private View mGroupMain, mGroupSetting;

    private View mBtnHelp, mBtnHome, mBtnClose;
    private View mBtnRecord, mBtnRecordBack, mBtnMyRecord, mBtnSetting;
    private View mBtnMyRecordDot, mBtnSettingDot;
    private TextView mTvVersion, mTvRecordBackTime, mTvRecordBackTimeHint, mTvSettingTime, mTvMyRecordCount;

    private View mBtnBack;
    private View mBtnTime30, mBtnTime60, mBtnTime120, mBtnTime180;

    private Switch mSwRecordAudio;

    private View mGroupHint, mBtnHint;

    /**
     * No method in this class null-checks this before use, so it must be set before the user can
     * tap the home, record, lookback, import or quit actions.
     */
    private ValueCallback<Btn> mCallback;

    /**
     * Filled by math: the pivots are scale fractions, and the deltas are pixel offsets from the
     * panel's laid-out position to the floating ball.
     */
    private float pivotX, pivotY, deltaX, deltaY;

    /**
     * Decides whether back returns to the main page or acts like a tap outside the panel.
     */
    private boolean mIsSettingPage;
    /**
     * While true, hideRecordView refuses to close the panel, so an outside tap or back opens the
     * quit dialog instead.
     */
    private boolean mIsShowHint;

    /**
     * Set when an animation starts and not cleared anywhere in this class, so each direction runs
     * at most once per view instance.
     */
    private boolean mIsAnimIn, mIsAnimOut;

    public NGRecordView(Context context) {
        super(context);
        this.mContext = CommonConst.sModuleContext;
        this.init();
    }

    private void init() {
        initView();
        // Start on the main page; passing false skips the settings-back stat event.
        switchMainPage(false);

        // transIn needs the panel's position and its parent's size, which are only known after
        // layout. The listener is never removed, so it fires on every layout pass, and mIsAnimIn
        // keeps the animation from restarting.
        mViewMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                transIn(mViewMain);
            }
        });

        showFirstTimeHint();
        // Clears the floating ball's dot flag once the menu has been opened.
        CommonConst.sShowRecBallDot = false;

        // Version label built from MasoHelper.sVersion.
        mTvVersion.setText(MessageFormat.format("九游快剪 v{0}", MasoHelper.sVersion));

        // Restore the back-record time, defaulting to RECORD_BACK_TIME_60. selectTime also writes
        // the value back to the same key.
        String recTime = Prefs.get(mContext, "video_rec_sdk_3AE3CEE2266C9F7FF79531A563ADB2C8", RECORD_BACK_TIME_60);
        selectTime(recTime);

        boolean isRecAudio = Prefs.get(mContext, "video_rec_sdk_E0F8185C35D0E21452E56858B4D4E685", true);
        // The saved state is applied before the listener is attached, so restoring it neither
        // rewrites the pref nor logs an audio-setting stat.
        mSwRecordAudio.setChecked(isRecAudio);
        mSwRecordAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.apply(mContext, "video_rec_sdk_E0F8185C35D0E21452E56858B4D4E685", isChecked);
                RecordStatHelper.onMenuSettingAudio(isChecked);
            }
        });

        // Dot visibility comes from a flag that defaults to false. updateMyRecordCount later
        // forces the dot hidden when no usable recording exists.
        boolean isSettingDot = Prefs.get(mContext, "video_rec_sdk_08D1E41629E245CE12C10B9AC634B033", false);
        mBtnMyRecordDot.setVisibility(isSettingDot ? View.VISIBLE : View.GONE);

        // Runs asynchronously; the count label updates some time after construction.
        refreshMyRecordCount();
    }

    private void initView() {

        // The layout is attached to this view, so the findViewById calls below search its inflated
        // children.
        LayoutInflater.from(mContext).inflate(R.layout.recorder_view_main, this, true);

        mRootLayout = findViewById(R.id.root_layout);
        mViewMain = findViewById(R.id.view_main);
        mGroupMain = findViewById(R.id.group_main);

        mBtnHelp = findViewById(R.id.view_help);
        mBtnHome = findViewById(R.id.view_home);
        mBtnClose = findViewById(R.id.view_close);

        mBtnRecord = findViewById(R.id.view_record);
        mBtnRecordBack = findViewById(R.id.view_record_back);
        mBtnMyRecord = findViewById(R.id.view_my_record);
        mBtnMyRecordDot = findViewById(R.id.view_my_record_dot);
        mBtnSetting = findViewById(R.id.view_setting);
        mBtnSettingDot = findViewById(R.id.view_setting_dot);

        mGroupSetting = findViewById(R.id.group_setting);

        mBtnBack = findViewById(R.id.view_back);
        mBtnTime30 = findViewById(R.id.tv_time_30);
        mBtnTime60 = findViewById(R.id.tv_time_60);
        mBtnTime120 = findViewById(R.id.tv_time_120);
        mBtnTime180 = findViewById(R.id.tv_time_180);
        mTvVersion = findViewById(R.id.tv_version);
        mTvSettingTime = findViewById(R.id.tv_setting_text);
        mTvRecordBackTime = findViewById(R.id.tv_record_back_time);
        mTvMyRecordCount = findViewById(R.id.tv_my_record_count);
        mSwRecordAudio = findViewById(R.id.sw_recode_audio);

        mGroupHint = findViewById(R.id.group_hint);
        mBtnHint = findViewById(R.id.view_hint);

        mTvRecordBackTimeHint = findViewById(R.id.tv_record_back_time_hint);

        // A tap on the root that misses the panel is treated as a tap outside it; see the
        // root_layout branch in onClick.
        mRootLayout.setOnClickListener(this);

        // The two page groups get listeners that match no branch in onClick, so taps on empty
        // panel space are consumed instead of reaching root_layout and closing the menu.
        mGroupMain.setOnClickListener(this);
        mGroupSetting.setOnClickListener(this);

        mBtnHelp.setOnClickListener(this);
        mBtnHome.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);

        mBtnRecord.setOnClickListener(this);
        mBtnRecordBack.setOnClickListener(this);
        mBtnMyRecord.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);

        mBtnBack.setOnClickListener(this);
        mBtnTime30.setOnClickListener(this);
        mBtnTime60.setOnClickListener(this);
        mBtnTime120.setOnClickListener(this);
        mBtnTime180.setOnClickListener(this);

        // Same idea for the hint overlay: a tap on the overlay is swallowed, and only mBtnHint
        // dismisses it.
        mGroupHint.setOnClickListener(this);
        mBtnHint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Outside tap: close toward the floating ball's current mode if hideRecordView allows it;
        // otherwise ask whether to quit.
        if (v.getId() == R.id.root_layout) {
            if (!hideRecordView()) {
                openQuitDialog();
            }
        } else if (v.getId() == R.id.view_help) {
            openGuidePager();
        } else if (v.getId() == R.id.view_home) {
            // The home and import actions notify immediately, without the out animation.
            mCallback.onReceiveValue(Btn.RECORD_HOME);
            RecordStatHelper.onMenuHomeClick();
        } else if (v.getId() == R.id.view_close) {
            openQuitDialog();
        } else if (v.getId() == R.id.view_record) {
            // Record and lookback wait for the out animation to finish before notifying, so the
            // panel has visibly shrunk before the next screen takes over.
            transOut(mViewMain, new onTransAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    mCallback.onReceiveValue(Btn.RECORD_HOME_RECORED);
                    RecordStatHelper.onMenuRecordClick();
                }
            });
        } else if (v.getId() == R.id.view_record_back) {
            transOut(mViewMain, new onTransAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    mCallback.onReceiveValue(Btn.RECORD_HOME_LOOKBACK);
                    RecordStatHelper.onMenuRecordBackClick();
                }
            });
        } else if (v.getId() == R.id.view_my_record) {
            mCallback.onReceiveValue(Btn.IMPORT_VIDEOS);
            RecordStatHelper.onMenuMyRecordClick();
        } else if (v.getId() == R.id.view_setting) {
            switchSettingPage();
        } else if (v.getId() == R.id.view_back) {
            switchMainPage(true);
        } else if (v.getId() == R.id.tv_time_30) {
            // selectTime persists and redisplays the choice; the stat call only records the tap.
            selectTime(RECORD_BACK_TIME_30);
            RecordStatHelper.onMenuSettingTime(RECORD_BACK_TIME_30);
        } else if (v.getId() == R.id.tv_time_60) {
            selectTime(RECORD_BACK_TIME_60);
            RecordStatHelper.onMenuSettingTime(RECORD_BACK_TIME_60);
        } else if (v.getId() == R.id.tv_time_120) {
            selectTime(RECORD_BACK_TIME_120);
            RecordStatHelper.onMenuSettingTime(RECORD_BACK_TIME_120);
        } else if (v.getId() == R.id.tv_time_180) {
            selectTime(RECORD_BACK_TIME_180);
            RecordStatHelper.onMenuSettingTime(RECORD_BACK_TIME_180);
        } else if (v.getId() == R.id.view_hint) {
            // Hiding the group alone would not be enough. Clearing mIsShowHint lets outside taps
            // close the panel again, and the stored false stops showFirstTimeHint from showing the
            // hint in later sessions.
            mGroupHint.setVisibility(GONE);
            mIsShowHint = false;
            Prefs.put(mContext, "video_rec_sdk_36CB210EFFC3DB76A7AB68D130B01CF1", false);
        }
    }

    /**
     * Back closes the top dialog first, then leaves the settings page, and otherwise behaves like
     * an outside tap. It always returns true, so the press is consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (getTopShowingDialog() != null) {
            hideDialog(getTopShowingDialog());
        } else {
            if (mIsSettingPage) {
                switchMainPage(true);
            } else {
                if (!hideRecordView()) {
                    openQuitDialog();
                }
            }
        }
        return true;
    }

    /**
     * Derives the in/out geometry from the floating ball's position. The ball is modelled as a
     * 60x30 dp box offset by (5, 10) dp from sFloatBallX/Y. The panel is assumed to be 330x280 dp;
     * bvl..bvr and bvt..bvb are a panel-sized box centered on the ball.
     */
    private void math(View view) {

        float w = DeviceUtils.dip2px(mContext, 330);
        float vw = DeviceUtils.dip2px(mContext, 60);
        float h = DeviceUtils.dip2px(mContext, 280);
        float vh = DeviceUtils.dip2px(mContext, 30);

        float l = view.getLeft(), t = view.getTop(), r = view.getRight(), b = view.getBottom();

        float vl = CommonConst.sFloatBallX + DeviceUtils.dip2px(mContext, 5);
        float vt = CommonConst.sFloatBallY + DeviceUtils.dip2px(mContext, 10);
        float vr = vl + vw;
        float vb = vt + vh;

        float centerX = (l + r) / 2;
        float centerY = (t + b) / 2;

        float centerVx = (vl + vr) / 2;
        float centerVy = (vt + vb) / 2;

        float gapX = (w - vw) / 2;
        float gapY = (h - vh) / 2;

        float bvl = vl - gapX;
        float bvr = vr + gapX;
        float bvt = vt - gapY;
        float bvb = vb + gapY;

        float pw = 0, ph = 0;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            pw = parent.getWidth();
            ph = parent.getHeight();
        }

        // The ball center is taken as a fraction of the parent's size and then passed to
        // ScaleAnimation as a RELATIVE_TO_SELF value.
        pivotX = centerVx / pw;
        pivotY =  centerVy / ph;

        boolean onLeft = centerVx < centerX;    // 浮球中心在弹窗中心左侧
        boolean onTop = centerVy < centerY;     // 浮球中心在弹窗中心上方
        boolean inX = vl > l && vr < r;         // 浮球在气泡中横向构成内部关系
        boolean inY = vt > t && vb < b;         // 浮球在气泡中纵向构成内部关系

        // 根据对应位置得到偏移量
        if (onLeft) {
            if (inX) {
                deltaX = bvl - l;
            } else {
                deltaX = vl - l;
            }
        } else {
            if (inX) {
                deltaX = bvr - r;
            } else {
                deltaX = vr - r;
            }
        }

        // Same rule on the vertical axis, using gapY and the top and bottom edges.
        if (onTop) {
            if (inY) {
                deltaY = bvt - t;
            } else {
                deltaY = vt - t;
            }
        } else {
            if (inY) {
                deltaY = bvb - b;
            } else {
                deltaY = vb - b;
            }
        }
    }

    /**
     * Grows the panel from the ball: alpha 0 to 1, scale 0 to 1 around the pivot, and translation
     * from the computed delta back to 0. math runs first so all three animations use fresh
     * geometry.
     */
    private void transIn(View end) {

        if (mIsAnimIn || end == null) {
            return;
        }
        mIsAnimIn = true;

        math(end);

        // false means each child keeps its own interpolator; the shared duration is set on the
        // whole set below.
        AnimationSet set = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        TranslateAnimation transAnimation = new TranslateAnimation(deltaX, 0, deltaY, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);

        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.addAnimation(transAnimation);

        set.setDuration(TRANS_DURATION);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel ignores clicks while it is animating and accepts them again at the
                // end.
                NGRecordView.this.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                NGRecordView.this.setClickable(true);
                RecordStatHelper.onRecordMenuShow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 执行动画
        end.startAnimation(set);
    }

    /**
     * Plays transIn in reverse toward the ball and then calls listener, which must be non-null. It
     * does not call math, so it reuses the offsets from the last transIn. If mIsAnimOut is already
     * set, it returns without running the listener.
     */
    private void transOut(View end, final onTransAnimEndListener listener) {

        if (mIsAnimOut || end == null) {
            return;
        }
        mIsAnimOut = true;

        AnimationSet set = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        TranslateAnimation transAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);

        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.addAnimation(transAnimation);

        set.setDuration(TRANS_DURATION);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                NGRecordView.this.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                NGRecordView.this.setClickable(true);
                listener.onAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 执行动画
        end.startAnimation(set);
    }

    /**
     * The flag defaults to true and is only set to false when the hint button is tapped. The
     * overlay appears 500 ms later, but mIsShowHint is set at once, so outside taps during that
     * delay are already blocked.
     */
    private void showFirstTimeHint() {
        boolean isFirstTime = Prefs.get(mContext, "video_rec_sdk_36CB210EFFC3DB76A7AB68D130B01CF1", true);
        if (isFirstTime) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGroupHint.setVisibility(VISIBLE);
                }
            }, 500);
            mIsShowHint = true;
        }
    }

    /**
     * Returns true whenever a close branch is taken, even if transOut returns early because
     * mIsAnimOut is set. A second outside tap therefore neither restarts the animation nor opens
     * the quit dialog.
     */
    private boolean hideRecordView() {
        boolean result = false;
        // TYPE_LOOKBACK sends lookback and TYPE_RECORD sends record. Any other value, including the default -1, returns
        // false so the caller opens the quit dialog. Both paths are also blocked while the hint is
        // showing.
        int type = Prefs.get(mContext, "video_rec_sdk_94f6e5b388ef8986dc378540641195b0", -1);
        if (type == ScreenRecorderFloatingWindow.TYPE_LOOKBACK && mIsShowHint == false) {

            transOut(mViewMain, new onTransAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    mCallback.onReceiveValue(Btn.RECORD_HOME_LOOKBACK);
                    RecordStatHelper.onMenuOutSideClick();
                }
            });

            result = true;
        } else if (type == ScreenRecorderFloatingWindow.TYPE_RECORD && mIsShowHint == false) {
            transOut(mViewMain, new onTransAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    mCallback.onReceiveValue(Btn.RECORD_HOME_RECORED);
                    RecordStatHelper.onMenuOutSideClick();
                }
            });

            result = true;
        }
        return result;
    }

    private void openTipsDialog() {
        final NGRecordBackStopDialog stopDialog = new NGRecordBackStopDialog(mContext);
        stopDialog.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog(stopDialog);
            }
        });
        showDialog(stopDialog);

        // The flag is written as soon as the dialog is shown, not when it is dismissed.
        Prefs.put(mContext, "video_rec_sdk_4F7C78D80AC374D48CBD424053A19FFB", false);
    }

    /**
     * The guide's back button only hides the guide and leaves the menu as it was.
     */
    private void openGuidePager() {
        final GuidePager guidePager = new GuidePager(mContext);
        guidePager.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog(guidePager);
            }
        });
        guidePager.setTransparent();
        showDialog(guidePager);
        RecordStatHelper.onMenuGuideClick();
    }

    /**
     * Only onQuit sends Btn.QUITE; cancel just hides the dialog. The close-click stat is logged on
     * open, and the confirm stat is logged only when the user quits.
     */
    private void openQuitDialog() {
        final NGRecordQuitConfirmDialog quitConfirmDialog = new NGRecordQuitConfirmDialog(mContext);
        quitConfirmDialog.setOnQuitListener(new NGRecordQuitConfirmDialog.RecordQuitListener() {
            @Override
            public void onCancel() {
                hideDialog(quitConfirmDialog);
            }

            @Override
            public void onQuit() {
                hideDialog(quitConfirmDialog);
                mCallback.onReceiveValue(Btn.QUITE);
                RecordStatHelper.onMenuCloseConfirm();
            }
        });
        showDialog(quitConfirmDialog);
        RecordStatHelper.onMenuCloseClick();
    }

    /**
     * With doAcLog true, the stat event reads the time and audio settings back from Prefs, so it
     * reports the values saved while the settings page was open.
     */
    private void switchMainPage(boolean doAcLog) {
        mGroupMain.setVisibility(VISIBLE);
        mGroupSetting.setVisibility(GONE);
        mIsSettingPage = false;
        if (doAcLog) {
            String recTime = Prefs.get(mContext, "video_rec_sdk_3AE3CEE2266C9F7FF79531A563ADB2C8", RECORD_BACK_TIME_60);
            boolean audioEnable = Prefs.get(mContext, "video_rec_sdk_E0F8185C35D0E21452E56858B4D4E685", true);
            RecordStatHelper.onMenuSettingBack(recTime, audioEnable);
        }
    }

    private void switchSettingPage() {
        mGroupMain.setVisibility(GONE);
        mGroupSetting.setVisibility(VISIBLE);
        mIsSettingPage = true;
        RecordStatHelper.onMenuSettingClick();
    }

    /**
     * Counts the .mp4 files (name matched case-insensitively) in the screen-recording directory
     * whose duration read by VideoInfoUtils is above 0. Each file's metadata is opened on an IO
     * task, and the total is handed to updateMyRecordCount.
     */
    private void refreshMyRecordCount() {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                // 只处理时长大于0的视频文件
                List<File> files = FileUtils.listFilesInDirWithFilter(Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR, new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.getName().toLowerCase().endsWith(".mp4")) {
                            // 时长 > 0 表示可用
                            VideoInfo videoInfo = VideoInfoUtils.readVideoInfo(pathname.getAbsolutePath());
                            return videoInfo.videoDuration > 0;
                        } else {
                            return false;
                        }
                    }
                });

                updateMyRecordCount(files.size());
            }
        });
    }

    /**
     * Posts to the UI thread because it is called from the IO task. A count of 0 hides both the
     * label and the dot, overriding the dot visibility restored from Prefs in init.
     */
    private void updateMyRecordCount(final int count) {
        if (mTvMyRecordCount != null) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mTvMyRecordCount.setText(String.valueOf(count));
                    mTvMyRecordCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

                    if (count == 0) {
                        mBtnMyRecordDot.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Updates the three time labels, clears all four buttons, then selects the one matching time.
     * For example, "120s" maps to index 2 and selects mBtnTime120. An unknown string leaves index
     * at -1: no button is selected, but the text is still shown and persisted.
     */
    private void selectTime(String time) {

        mTvRecordBackTime.setText(time);
        mTvRecordBackTimeHint.setText(time);
        mTvSettingTime.setText(MessageFormat.format("回录时长: {0}", time));

        mBtnTime30.setSelected(false);
        mBtnTime60.setSelected(false);
        mBtnTime120.setSelected(false);
        mBtnTime180.setSelected(false);

        int index = -1;
        switch (time) {
            case RECORD_BACK_TIME_30:
                index = 0;
                break;
            case RECORD_BACK_TIME_60:
                index = 1;
                break;
            case RECORD_BACK_TIME_120:
                index = 2;
                break;
            case RECORD_BACK_TIME_180:
                index = 3;
                break;
        }

        switch (index) {
            case 0:
                mBtnTime30.setSelected(true);
                break;
            case 1:
                mBtnTime60.setSelected(true);
                break;
            case 2:
                mBtnTime120.setSelected(true);
                break;
            case 3:
                mBtnTime180.setSelected(true);
                break;
        }

        // Also runs during init, which writes back the value just read.
        Prefs.apply(mContext, "video_rec_sdk_3AE3CEE2266C9F7FF79531A563ADB2C8", time);
    }

    /**
     * Must be called before user interaction, because onClick and the animation listeners call
     * mCallback without a null check.
     */
    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        this.mCallback = callback;
    }

    /**
     * Callback that transOut runs once its animation ends.
     */
    private interface onTransAnimEndListener {
        void onAnimEnd();
    }
}
