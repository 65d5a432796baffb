/*
 * Shows the editor's home screen, with a top row of actions (record, import, drafts, my
 * recordings) and a two-page pager of templates and courses, and slides full-screen pages onto a
 * shared view stack. The host first builds the view, then calls setUp with a callback and an
 * optional bundle; setUp stores the callback, asks for storage permission, and posts a dispatch on
 * pageId that can open a picker, a template preview, the drafts page or recording straight away.
 * Lifecycle calls from the host are forwarded to whichever child pages are held in fields.
 * Background work runs off the UI thread and reports back on it: InitTask loads the remote guide
 * config and copies assets, and refreshDraftData counts drafts and recordings. The flags
 * mIsMediaChoosePageOpening and mIsPermissionChecking carry the permission flow across setUp,
 * checkPermissions and onRequestPermissionsResult.
 */
package cn.brivovia.editor.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.editor.AudioIMPL;
import cn.brivovia.editor.NGVideoEditorCallback;
import cn.brivovia.editor.course.NGCourseView;
import cn.brivovia.editor.draft.NGVideoDraftView;
import cn.brivovia.editor.entity.NGGuideInfo;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.constraint.ConstraintSet;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.eventbus.Subscribe;
import com.selberix.android.videorecsdk.common.eventbus.ThreadMode;
import com.selberix.android.videorecsdk.common.events.OpenEditorViewEvent;
import com.selberix.android.videorecsdk.common.events.RecEditorViewDestroyEvent;
import com.selberix.android.videorecsdk.common.events.RecVideoSdkDestroyEvent;
import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.CheckKocResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc.ContentSfRpcServiceServiceImpl;
import com.selberix.android.videorecsdk.common.reflect.ReflectUtils;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogMonitorThread;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnablePriority;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGConfirmDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.uikit.widget.viewpager.ViewPagerAdapter;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.utils.FileUtils;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.common.utils.IOUtils;
import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.diskcache.DiskCacheProvider;
import com.selberix.android.videorecsdk.diskcache.impl.DiskCacheServiceImpl;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.gson.JsonArray;
import com.selberix.android.videorecsdk.gson.JsonParser;
import com.selberix.android.videorecsdk.gson.reflect.TypeToken;
import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.postprocess.downloader.ConfigUrl;
import com.selberix.android.videorecsdk.recorder.controller.AsrRecorderController;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.base.utils.VideoSize;
import com.aliyun.svideo.editor.effectmanager.EffectBody;
import com.aliyun.svideo.editor.effectmanager.EffectLoader;
import com.aliyun.svideo.editor.effectmanager.MVListLoader;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.video.common.utils.PermissionUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the host-facing root view: it takes activity lifecycle, key, back and permission-result
 * calls and passes them on to the pages it has opened or created.
 */
public class NGHomeView extends NGBaseLayout implements NGActivityLifeCallBack {
    /**
     * Duration in milliseconds of the slide-in animation that showFullVideoPage plays when a
     * full-screen page is opened with animation.
     */
    private static final int MENU_ENTER_TIME = 200;
    private ConstraintLayout mClTop;
    /**
     * W_720P and H_720P are the fallback output size in createProject when no clip yields
     * dimensions; a landscape project (rotation 2) swaps them to 1280 wide by 720 high.
     */
    public static final int W_720P = 720;
    public static final int H_720P = 1280;
    /** The remote config's address (it names the guide config); a setting points it at another server. */
    public static String CONFIG_URL = "https://config.example/api/716/prod_config.json";
    private ImageView mIvBack;
    private ImageView mIvLogo;
    private ImageView mIvGuide;
    private TabLayout mTlHome;
    private ViewPager mVpHome;
    private NGCourseView mCourseView;
    private View mViewRecord;
    private View mViewImport;
    private View mViewDraft;
    private View mViewMyRecord;
    private View mViewDraftDot;
    private View mViewMyRecordDot;
    private TextView mTvDraftCount;
    private TextView mTvMyRecordCount;

    /**
     * Null until setUp runs. Most paths check it, but the picker completion handlers and the
     * OpenEditorViewEvent handler dereference it directly, so setUp must have supplied a callback
     * before those can fire.
     */
    private NGVideoEditorCallback mCallback;
    //标识正在检查权限
    private boolean mIsPermissionChecking;
    //标识正在打开分段选择界面，权限回调后自动重新打开
    private boolean mIsMediaChoosePageOpening;
    /**
     * Set to true only on the animated open path, when the animator starts. The wrapper in
     * setUpPageCallBack clears it when the page reports complete or back; isPageOpening exposes
     * it.
     */
    private boolean mIsPageOpening;// 页面是否正在打开过程中
    /**
     * Used by the pageId 6 deep link and by showTemplate to fetch a single template by id before
     * opening its preview.
     */
    private MVListLoader mMVLoader = new MVListLoader();
    /**
     * This field and the child page fields below hold the most recently created page of each kind,
     * so that onResume, onPause, onStop and onDestroy can reach it.
     */
    private NGTemplatePreviewView mTemplatePreviewView;
    private NGMediaChooseView mMediaChooseView;
    private NGTemplateChooseView mTemplateChooseView;
    private NGVideoDraftView mVideoDraftView;
    private NGWebView mGuideView;
    private NGConfirmDialog mRequestPermissionDialog;
    private NGConfirmDialog mVersionDialog;
    /**
     * Set only in onDestroy. The delayed template load in setUp checks it so that a result
     * arriving after teardown opens nothing.
     */
    private boolean mDestroy = false;
    /**
     * Set once showFullVideoPage pushes any page. The 500 ms delayed template deep link checks it
     * and does not open a preview over a page the user has already opened.
     */
    private boolean mShowNextPage = false;
    /**
     * Created in initClickListener and filled from InitTask's worker thread with the guide list.
     * showGuideInfo then decides whether to show its dialog.
     */
    private GuideDialogController mGuideController;
    /**
     * Field initializers run after super(context) returns, so this holds the context passed to the
     * constructor.
     */
    private Context mContext = getContext();

    /**
     * fastOpenMyRecord runs before initView, but the picker it schedules only runs from the
     * message queue, by which time initView has filled every view field.
     */
    public NGHomeView(Context context) {
        super(context);
        fastOpenMyRecord();
        initView();
    }

    /**
     * Consumes a one-shot global flag. When the flag is set, the home view stays invisible, and my
     * recordings opens without animation on the next loop turn. Clearing the flag means the next
     * home view shows normally.
     */
    private void fastOpenMyRecord() {
        if (AppUtil.isAutoShowMyScreen) {
            setVisibility(INVISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    NGHomeView.this.chooseMyRecord(false);
                }
            });
            AppUtil.isAutoShowMyScreen = false;
        } else {
            setVisibility(VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Inflates with attachToRoot true, so the layout's views become children of this layout
        // and the findViewById calls below resolve against it.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_home_view, this, true);
        mIvBack = findViewById(R.id.iv_back);
        mIvLogo = findViewById(R.id.iv_logo);
        mIvGuide = findViewById(R.id.iv_guide);
        mClTop = findViewById(R.id.cl_top);
        mViewRecord = findViewById(R.id.view_record);
        mViewImport = findViewById(R.id.view_import);
        mViewDraft = findViewById(R.id.view_draft);
        mViewMyRecord = findViewById(R.id.view_my_record);
        mViewDraftDot = findViewById(R.id.view_draft_dot);
        mViewMyRecordDot = findViewById(R.id.view_my_record_dot);
        mTvDraftCount = findViewById(R.id.tv_draft_count);
        mTvMyRecordCount = findViewById(R.id.tv_my_record_count);
        mTlHome = findViewById(R.id.tl_home);
        mVpHome = findViewById(R.id.vp_home);
        // The tabs and listeners must exist before checkHostApp rearranges the top row and before
        // the posted InitTask fills the guide controller, which initClickListener creates.
        initTab();
        initClickListener();
        checkHostApp();
        checkKoc();
        // Posted so that InitTask starts after construction finishes. It runs on the shared thread
        // pool rather than AsyncTask's default serial executor, so other serial tasks cannot hold
        // it up.
        post(new Runnable() {
            @Override
            public void run() {
                new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // Paired with the unregister call in onDestroy; both @Subscribe handlers below get events
        // only between these two points.
        EventBus.getDefault().register(this);
        refreshDraftData();
        DiskCacheProvider.INSTANCE.init(new DiskCacheServiceImpl());
    }

    private void initTab() {
        // The adapter has two pages, built lazily: index 0 is the template chooser and any other
        // index is the course view. Each page receives mCallback as it stands when the adapter
        // builds that page.
        mVpHome.setAdapter(new ViewPagerAdapter(2, new ViewPagerAdapter.GetPageListener() {
            @Override
            public View getPage(int pageIndex) {
                FrameLayout view;
                if (pageIndex == 0) {
                    mTemplateChooseView = new NGTemplateChooseView(mContext, mCallback);
                    view = mTemplateChooseView;
                } else {
                    mCourseView = new NGCourseView(mContext, mCallback);
                    view = mCourseView;
                }
                return view;
            }
        }));
        // setupWithViewPager creates tabs from the adapter. They are removed at once and replaced
        // by two tabs with custom layouts, with the left tab selected.
        mTlHome.setupWithViewPager(mVpHome);
        mTlHome.removeAllTabs();
        TabLayout.Tab tabLeft = mTlHome.newTab();
        View viewLeft = LayoutInflater.from(mContext).inflate(R.layout.ng_home_tab_view_left, null);
        tabLeft.setCustomView(viewLeft);
        TabLayout.Tab tabRight = mTlHome.newTab();
        View viewRight = LayoutInflater.from(mContext).inflate(R.layout.ng_home_tab_view_right, null);
        tabRight.setCustomView(viewRight);
        mTlHome.addTab(tabLeft, true);
        mTlHome.addTab(tabRight);
        mVpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (mTemplateChooseView != null) {
                        mTemplateChooseView.logCurrentTab();
                    }
                    if (mCourseView != null) {
                        mCourseView.unSelectedTab();
                    }
                } else {
                    if (mCourseView != null) {
                        mCourseView.logThisTab();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initClickListener() {
        // Created here, before the posted InitTask runs, because doInBackground calls setData on
        // it.
        mGuideController = new GuideDialogController(mContext, this);
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes what onStart and onResume do (audio capture stopped, focus requested)
                // before the host is told, with reason "back", that the editor was cancelled.
                AudioIMPL.resumeAudioCapture();
                AudioIMPL.releaseAudioFocus(mContext);
                if (mCallback != null) {
                    mCallback.onEditorCancel("", "back");
                }
            }
        });
        // A long press on the logo opens a settings dialog that shows the plugin version. Its
        // confirm button calls resetSdk. Returning false leaves the long press unconsumed.
        mIvLogo.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mVersionDialog = new NGConfirmDialog.Builder(getContext())
                        .titleText("设置")
                        .contentText("当前版本号:" + MasoHelper.sVersion + "\n<重置>将删除插件,重新进行插件初始化")
                        .btnConfirmText("重置")
                        .btnCloseText("关闭")
                        .btnConfirmListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetSdk();
                                hideDialog(mVersionDialog);
                                mVersionDialog = null;
                            }
                        })
                        .btnCloseListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog(mVersionDialog);
                                mVersionDialog = null;
                            }
                        })
                        .create();
                showDialog(mVersionDialog);
                return false;
            }
        });
        mIvGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Menu id 15 in showFullVideoPage opens the web page, which reads its address from
                // the "url" key.
                bundle.putString("url", "https://guide.example/portal.html");
                NGHomeView.this.showFullVideoPage(15, bundle, null);
            }
        });
        mViewRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastDoubleClickUtil suppresses a second tap that arrives within its window, so a
                // quick double tap records only one stat and starts recording once.
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    NGEditorStatUtil.addBaseStat("btn_record");
                    record();
                }
            }
        });
        mViewImport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    NGEditorStatUtil.addBaseStat("btn_import_video");
                    chooseMVSourceVideo();
                }
            }
        });
        mViewDraft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("page", "0");
                    NGEditorStatUtil.addBaseStat("btn_my_video", map);
                    // Opens the drafts page (menu 10). On completion, action 9 means publish: the
                    // host gets onPublishStarted through both overloads around onEditorCompleted,
                    // and template_id is "-1" when the draft has no template form. Any other
                    // action reopens the draft in the editor.
                    showFullVideoPage(10, Bundle.EMPTY, new IFullScreenAction() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            DirectorProject draft = (DirectorProject) bundle.getSerializable("draft");
                            int action = bundle.getInt("action");
                            if (mCallback != null && draft != null) {
                                if (action == 9) {
                                    mCallback.onPublishStarted(draft.getId(), draft.getComposeVideoPath(), draft.getThumbnail());
                                    mCallback.onEditorCompleted(draft.getId(), draft.getComposeVideoPath());
                                    Bundle publishExtras = new Bundle();
                                    publishExtras.putString("video_path", draft.getComposeVideoPath());
                                    publishExtras.putString("thumbnail_path", draft.getThumbnail());
                                    publishExtras.putString("template_id", draft.getVideoTemplateForm() != null ? String.valueOf(draft.getVideoTemplateForm().getTemplateId()) : "-1");
                                    L.d(TAG + draft.getComposeVideoPath());
                                    L.d(TAG + draft.getThumbnail());
                                    mCallback.onPublishStarted(draft.getId(), publishExtras);
                                } else {
                                    mCallback.onEditorStarted(draft.getId());
                                }
                            }
                        }

                        @Override
                        public void onBack() {

                        }
                    });
                }
            }
        });
        mViewMyRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual taps open my recordings with the slide-in animation, so the onBack branch
                // that jumps to recording does not apply.
                chooseMyRecord(true);
            }
        });
    }

    /**
     * Tells the host to start recording and then closes the editor with reason "record". The two
     * separate null checks allow the callback to be cleared inside onStartRecord.
     */
    public void record() {
        if (mCallback != null) {
            mCallback.onStartRecord();
        }
        if (mCallback != null) {
            mCallback.onEditorCancel("", "record");
        }
    }

    /**
     * Outside the host app, the record and import buttons are chained across the row. Record
     * starts 15 dp from the parent start, import ends 15 dp from the parent end, and the two are
     * 10 dp apart. Any failure is logged and the inflated layout is left as it was.
     */
    private void checkHostApp() {
        boolean fromHostApp = AppUtil.isFromHostApp();
        if (!fromHostApp) {
            try {
                ConstraintSet set = new ConstraintSet();
                set.clone(mClTop);
                int space = DeviceUtils.dip2px(mContext, 10);
                int margin = DeviceUtils.dip2px(mContext, 15);
                set.connect(mViewImport.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin);
                set.connect(mViewImport.getId(), ConstraintSet.START, mViewRecord.getId(), ConstraintSet.END, space);
                set.connect(mViewRecord.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin);
                set.connect(mViewRecord.getId(), ConstraintSet.END, mViewImport.getId(), ConstraintSet.START, 0);
                set.applyTo(mClTop);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * sdk生命周期
     */
    private void addAcLog() {
        // A startup event is committed on every setUp. The activation event is sent only while the
        // shared-preference check returns true, and that check is followed at once by the call
        // that records the first show. Direction is "0" when the stored orientation is 2 and "1"
        // otherwise.
        AcLog.newAcLogBuilder("jykj_startup").addCt("base").commitSync();
        if (SharedPreferenceUtils.isActivitedFirstShow(mContext.getApplicationContext())) {
            SharedPreferenceUtils.setActivitedFirstShow(mContext.getApplicationContext());
            AcLog.newAcLogBuilder("jykj_activited").addCt("base")
                    .add("from", String.valueOf(CommonConst.sFrom))
                    .add("direction", CommonConst.sOritention == 2 ? "0" : "1")
                    .commitSync();
        }
    }

    @Override
    public void onResume() {
        L.d("NGHomeView onResume");
        AudioIMPL.requestAudioFocus(mContext);
        AudioIMPL.stopAudioCapture();
        AudioIMPL.requestAudioFocus(getContext());
        AudioIMPL.stopAudioCapture();
        AsrRecorderController.get().pauseASREngine();
        refreshDraftData();
        // A drafts page with no parent has been removed from the stack, so its reference is
        // dropped and later lifecycle calls skip it.
        if (mVideoDraftView == null || mVideoDraftView.getParent() == null) {
            mVideoDraftView = null;
        } else {
            mVideoDraftView.onResume();
        }
        if (mTemplatePreviewView != null) {
            mTemplatePreviewView.onResume();
        }
        if (mMediaChooseView != null) {
            mMediaChooseView.onResume();
        }
        if (mTemplateChooseView != null) {
            mTemplateChooseView.onResume();
        }
        if (mCourseView != null) {
            mCourseView.onResume();
        }
    }

    @Override
    public void onPause() {
        L.d("NGHomeView onPause");
        if (mTemplatePreviewView != null) {
            mTemplatePreviewView.onPause();
        }
        if (mMediaChooseView != null) {
            mMediaChooseView.onPause();
        }
        if (mTemplateChooseView != null) {
            mTemplateChooseView.onPause();
        }
        if (mCourseView != null) {
            mCourseView.onPause();
        }
    }

    @Override
    public void onStop() {
        L.d("NGHomeView onStop");
        if (mTemplatePreviewView != null) {
            mTemplatePreviewView.onStop();
        }
        if (mMediaChooseView != null) {
            mMediaChooseView.onStop();
        }
        if (mTemplateChooseView != null) {
            mTemplateChooseView.onStop();
        }
        if (mCourseView != null) {
            mCourseView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        L.d("NGHomeView onDestroy");
        mDestroy = true;
        if (mTemplatePreviewView != null) {
            mTemplatePreviewView.onDestroy();
        }
        if (mMediaChooseView != null) {
            mMediaChooseView.onDestroy();
        }
        if (mTemplateChooseView != null) {
            mTemplateChooseView.onDestroy();
        }
        if (mCourseView != null) {
            mCourseView.onDestroy();
        }
        if (mGuideView != null) {
            mGuideView.onDestroy();
        }
        AsrRecorderController.get().resumeASREngine();
        AudioIMPL.releaseAudioFocus(mContext);
        EventBus.getDefault().post(new RecEditorViewDestroyEvent());
        ViewStackManager.getInstance().clear();
        EventBus.getDefault().unregister(this);
        NGEditorStatUtil.addBaseStat("jykj_exit");
        // Topic and circle values come from h5_params in setUp. Resetting them here keeps the next
        // editor session from inheriting the last one's target.
        CommonConst.sTopicId = 0;
        CommonConst.sCircleId = 0;
        CommonConst.sCircleTitle = "";
        CommonConst.sTopicTitle = "";
        // Logs are persisted and uploaded on the IO executor so teardown does not block the UI
        // thread. The monitor thread is stopped right after the task is queued.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO, NGRunnablePriority.NORMAL) {
            @Override
            public void run() {
                AcLog.trigerPersist();
                AcLog.trigerUpload();
            }
        });
        AcLogMonitorThread.stopMonitor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecVideoSdkDestroyEvent event) {
        if (mCallback != null) {
            mCallback.onEditorCancel("", "");
        }
    }

    /**
     * Opens the template preview (menu 6), which slides up from the bottom, with position as the
     * selected index and "import" as the source. The completion handler dereferences the returned
     * draft without a check, so the preview must always return one.
     */
    public void chooseMVAndPreviewPlay(EffectBody<TemplateDTO> data, int position, boolean isLocal) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_local", isLocal);
        bundle.putBoolean("is_portrait", true);
        bundle.putInt("select_id", position);
        bundle.putSerializable("template_dto", data.getData());
        bundle.putString("from", "import");
        bundle.putBoolean("flow", false);
        showFullVideoPage(6, bundle, new IFullScreenAction() {
            @Override
            public void onComplete(Bundle bundle) {
                DirectorProject draft = (DirectorProject) bundle.getSerializable("draft");
                //编辑完成，进入发布
                if (mCallback != null) {
                    mCallback.onPublishStarted(draft.getId(), draft.getComposeVideoPath(), draft.getThumbnail());
                    mCallback.onEditorCompleted(draft.getId(), draft.getComposeVideoPath());
                    Bundle publishExtras = new Bundle();
                    publishExtras.putString("video_path", draft.getComposeVideoPath());
                    publishExtras.putString("thumbnail_path", draft.getThumbnail());
                    publishExtras.putString("template_id", draft.getVideoTemplateForm() != null ? String.valueOf(draft.getVideoTemplateForm().getTemplateId()) : "-1");
                    L.d(TAG + draft.getComposeVideoPath());
                    L.d(TAG + draft.getThumbnail());
                    mCallback.onPublishStarted(draft.getId(), publishExtras);
                }
            }

            @Override
            public void onBack() {

            }
        });
    }

    /**
     * The flag is raised before the permission check so that onRequestPermissionsResult can reopen
     * the picker after a grant. showFullVideoPage lowers it again once the picker opens.
     */
    public void chooseMVSourceVideo() {
        mIsMediaChoosePageOpening = true;
        // A true result means storage permission is missing and a dialog or toast has already been
        // shown, so the picker is not opened.
        if (checkPermissions()) {
            return;
        }
        // Sort mode 2 and select mode 2 are passed through to the picker unchanged. The title
        // reads "Import".
        Bundle bundle = new Bundle();
        bundle.putInt("param_sort_mode", 2);
        bundle.putInt("param_select_mode", 2);
        bundle.putString("param_title", "导入");
        //区分打开的页面
        bundle.putString("from", "import");
        showFullVideoPage(1, bundle, new IFullScreenAction() {
            @Override
            public void onComplete(Bundle bundle) {
                List<MediaInfo> clips = bundle.getParcelableArrayList("media_mix_info");
                NGEditorStatUtil.addBaseStat("btn_import_next");
                // createProject returns "" when the picker returns no clip list, and that empty id
                // is still passed to onEditorStarted.
                mCallback.onEditorStarted(createProject(clips));
            }

            @Override
            public void onBack() {

            }
        });
    }

    /**
     * Uses the same picker as import, but it opens on page 0 with the gallery at page 1 and the
     * title "My screen recordings".
     */
    public void chooseMyRecord(boolean showAnim) {
        mIsMediaChoosePageOpening = true;
        if (checkPermissions()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("param_sort_mode", 2);
        bundle.putInt("param_select_mode", 2);
        bundle.putInt("param_default_page", 0);
        bundle.putInt("param_gallery_page", 1);
        bundle.putString("param_title", "我的录屏");
        bundle.putString("from", "import");
        showFullVideoPage(1, showAnim, bundle, new IFullScreenAction() {
            @Override
            public void onComplete(Bundle bundle) {
                List<MediaInfo> clips = bundle.getParcelableArrayList("media_mix_info");
                NGEditorStatUtil.addBaseStat("btn_import_next");
                mCallback.onEditorStarted(createProject(clips));
            }

            @Override
            public void onBack() {
                // Only the auto-opened, unanimated path from fastOpenMyRecord takes this branch.
                // Backing out of it stores a preference flag and moves on to recording instead of
                // showing the hidden home view.
                if (!showAnim) {
                    Prefs.put(mContext, "video_rec_sdk_4F5CA52F9E3A3A3AA28CE324FC0056C0", true);
                    record();
                }
            }
        });
    }

    /**
     * @return projectID, "" 为创建失败
     */
    private String createProject(List<MediaInfo> clips) {
        if (clips == null) {
            return "";
        }

        // The empty project is filled clip by clip and registered with the draft box only at the
        // end, after the import configuration has been generated.
        DirectorProject project = DirectorDraftBox.getInstance(mContext).createEmptyProject();

        AliyunIImport mImport = AliyunImportCreator.getImportInstance(getContext().getApplicationContext());

        // The first clip whose size is read decides the project's orientation and output size. For
        // example, a 1920x1080 first video has width greater than height, so rotation becomes 2
        // and the output size comes from getVideoSize(1920, 1080). Later clips leave both alone.
        boolean rotationInit = false;
        for (MediaInfo info : clips) {
            DraftVideoMedia fileInfo = new DraftVideoMedia();
            fileInfo.setVideoFile(new File(info.filePath));
            // Clips whose MIME type is neither video nor image are still added to the project
            // below, with only their file set, but are not added to the importer.
            if (info.mimeType.startsWith("video")) {
                int thumbnailPathId = info.id;
                // An online thumbnail (a path starting with "http") is marked with id -100 and
                // passed by path; a local clip uses its media id.
                if (!TextUtils.isEmpty(info.thumbnailPath) && info.thumbnailPath.startsWith("http")) {
                    thumbnailPathId = -100;
                }
                mImport.addMediaClip(new AliyunVideoClip.Builder()
                        .source(info.filePath)
                        .startTime(info.startTime)
                        .endTime(info.startTime + info.duration)
                        .thumbnailPathId(thumbnailPathId)
                        .onlineMaterialthumbnailPath(info.thumbnailPath)
                        .build()
                );

                try {
                    VideoInfo videoInfo = VideoInfoUtils.readVideoInfo(info.filePath);
                    ImportMediaObjectCache.INSTANCE.cacheMediaObject(info.filePath, videoInfo);
                    fileInfo.setBitRate((int) videoInfo.bitrate);
                    fileInfo.setFps(videoInfo.fps);
                    fileInfo.setWidth(videoInfo.width);
                    fileInfo.setHeight(videoInfo.height);
                    // The duration from VideoInfo is divided by 1000 to fill the millisecond
                    // field.
                    fileInfo.setDurationMs(videoInfo.videoDuration / 1000);
                    if (!rotationInit) {
                        if (fileInfo.getWidth() > fileInfo.getHeight()) {
                            project.setRotation(2);
                        } else {
                            project.setRotation(1);
                        }
                        rotationInit = true;
                        VideoSize size = VideoInfoUtils.getVideoSize(fileInfo.getWidth(), fileInfo.getHeight());
                        project.setOutputWidth(size.width);
                        project.setOutputHeight(size.height);
                    }
                } catch (Exception e) {
                    // If the video cannot be read, fileInfo keeps its defaults but is still added.
                    // rotationInit stays false, so the next clip that can be measured decides
                    // orientation.
                    Log.e("AliYunLog", "parse rotation failed");
                }
            } else if (info.mimeType.startsWith("image")) {
                mImport.addMediaClip(new AliyunImageClip.Builder()
                        .source(info.filePath)
                        .duration(info.duration)
                        .build()
                );
                fileInfo.setBitRate(0);
                fileInfo.setFps(0);
                fileInfo.setDurationMs(info.duration);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
                // allocates no pixel memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(info.filePath, options);
                fileInfo.setWidth(options.outWidth);
                fileInfo.setHeight(options.outHeight);
                if (!rotationInit) {
                    if (fileInfo.getWidth() > fileInfo.getHeight()) {
                        project.setRotation(2);
                    } else {
                        project.setRotation(1);
                    }
                    rotationInit = true;
                    VideoSize size = VideoInfoUtils.getVideoSize(fileInfo.getWidth(), fileInfo.getHeight());
                    project.setOutputWidth(size.width);
                    project.setOutputHeight(size.height);
                }
            }
            project.addRecVideoFile(fileInfo);
        }
        AliyunVideoParam param = new AliyunVideoParam();
        param.setFrameRate(CommonConst.fps);
        param.setGop(CommonConst.gop);
        param.setScaleMode(VideoDisplayMode.FILL);
        param.setVideoCodec(VideoCodecs.H264_HARDWARE);
        param.setBitrate(CommonConst.bitrate);
        param.setVideoQuality(VideoQuality.valueOf(CommonConst.quality));
        // A zero output size means no clip could be measured. A project with rotation 2 then falls
        // back to 1280x720 landscape, and anything else falls back to 720x1280 portrait.
        if (project.getOutputHeight() == 0 || project.getOutputWidth() == 0) {
            if (project.getRotation() == 2) {
                param.setOutputHeight(NGHomeView.W_720P);
                param.setOutputWidth(NGHomeView.H_720P);
            } else {
                param.setOutputHeight(NGHomeView.H_720P);
                param.setOutputWidth(NGHomeView.W_720P);
            }
        } else {
            param.setOutputHeight(project.getOutputHeight());
            param.setOutputWidth(project.getOutputWidth());
        }
        mImport.setVideoParam(param);

        // The generated configuration path is stored on the project and the importer is released,
        // so later edits load from that file.
        String projectConfigure = mImport.generateProjectConfigure();
        mImport.release();

        project.setProjectJsonPath(projectConfigure);
        project.setEditType("manual");
        project.editPageCol = "home";
        // Saving with edit type "manual" and column "home" makes the project count as a draft;
        // refreshDraftData keeps drafts with a non-empty project JSON path.
        DirectorDraftBox.getInstance(getContext()).addDraft(project);
        Log.d(TAG, "ProjectId = " + project.getId());

        return project.getId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //do nothing
    }

    /**
     * Returns true when the caller must stop because storage permission is missing, and false when
     * it may proceed. If a request started by setUp is pending, the check is skipped once and the
     * flag is cleared, so the caller proceeds.
     */
    private boolean checkPermissions() {
        if (mIsPermissionChecking) {
            mIsPermissionChecking = false;
            return false;
        }
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,

        };

        if (!PermissionUtils.checkPermissionsGroup(getContext(), permissions)) {
            // On API 23 and above, a dialog lets the user hand the request to the host through
            // onRequestPermission. The result comes back through onRequestPermissionsResult. If
            // there is no callback, only the denied toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mRequestPermissionDialog = new NGConfirmDialog.Builder(getContext())
                        .titleText("开启存储权限")
                        .contentText("为帮助您导入视频和图片\n请开启权限以访问您的相册")
                        .btnConfirmText("去开启")
                        .btnCloseText("取消")
                        .btnConfirmListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog(mRequestPermissionDialog);
                                mRequestPermissionDialog = null;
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
                                hideDialog(mRequestPermissionDialog);
                                mRequestPermissionDialog = null;
                            }
                        })
                        .create();
                showDialog(mRequestPermissionDialog);
            } else {
                //6.0以下就不用使用回调了
                if (!TextUtils.isEmpty(FlavorParams.getFlavorFrom())
                        && !TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
                    NGToast.showText(getContext(), "请前往系统设置开启" + FlavorParams.getFlavorFrom() + "的存储权限");
                } else {
                    NGToast.showText(getContext(), "请前往系统设置开启示例应用的存储权限");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the same app name as the pre-M toast. Clearing mIsMediaChoosePageOpening stops a
     * later grant from reopening the picker.
     */
    private void showPermissionDenied() {
        String hostName = "示例应用";
        if (!TextUtils.isEmpty(FlavorParams.getFlavorFrom())
                && !TextUtils.equals(FlavorParams.getFlavorFrom(), "koc")) {
            hostName = FlavorParams.getFlavorFrom();
        }
        NGToast.showText(getContext(), "获取权限失败\n请前往系统设置开启" + hostName + "的存储权限");
        mIsMediaChoosePageOpening = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mIsPermissionChecking = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                showPermissionDenied();
                return;
            }
        }
        if (mIsMediaChoosePageOpening) {
            chooseMVSourceVideo();
        }
    }

    @Override
    public void onStart() {
        AudioIMPL.requestAudioFocus(mContext);
        AudioIMPL.stopAudioCapture();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                result = AudioIMPL.audioVolumeDown(mContext.getApplicationContext());
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                result = AudioIMPL.audioVolumeUp(mContext.getApplicationContext());
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                result = AudioIMPL.audioMute(mContext.getApplicationContext());
        }
        return result;
    }

    /**
     * Every show flag defaults to true when the bundle lacks it, and flavorFrom keeps its current
     * value. This runs synchronously in setUp, so the posted dispatch and the permission toasts
     * already see the new flavor.
     */
    private void updateFlavorParam(Bundle bundle) {
        FlavorParams.setFlavorFrom(bundle.getString("flavorFrom", FlavorParams.getFlavorFrom()));
        FlavorParams.setShowRec(bundle.getBoolean("showRec", true));
        FlavorParams.setShowMyWorks(bundle.getBoolean("showMyWorks", true));
        FlavorParams.setShowHomeBackIcon(bundle.getBoolean("showBackIcon", true));
        FlavorParams.setShowWaterMark(bundle.getBoolean("showWaterMark", true));
    }

    public void setUp(final Bundle bundle, NGVideoEditorCallback callBack) {
        // The remote service SDK is started with the global identifiers only if it is not yet
        // ready, so a repeated setUp does not start it twice.
        if (!MasoHelper.sReady) {
            MasoHelper.initMasoSdk(CommonConst.sModuleContext,
                    CommonConst.sFrom,
                    CommonConst.sCsid,
                    CommonConst.sAppId,
                    CommonConst.sGameId,
                    CommonConst.sChannelId,
                    CommonConst.sUcid,
                    CommonConst.sDeviceId,
                    CommonConst.sSdkVersionName,
                    CommonConst.sSdkVersionCode,
                    CommonConst.sDebug,
                    CommonConst.sEventType, MasoHelper.sEnvConfig);
        }
        addAcLog();
        mCallback = callBack;
        if (mCallback != null) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // When storage permission is missing, the host is asked right away with a callback
            // that does nothing. The flag lets the next checkPermissions skip its own dialog while
            // this request is in flight.
            if (!PermissionUtils.checkPermissionsGroup(getContext(), permissions)) {
                //是否检查权限
                mIsPermissionChecking = true;
                //需要权限
                mCallback.onRequestPermission(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, new ValueCallback<Bundle>() {
                    @Override
                    public void onReceiveValue(Bundle value) {

                    }
                });
            }
        }
        if (bundle != null) {
            updateFlavorParam(bundle);
            // Posted so that the dispatch runs after layout and after the constructor's own posts,
            // such as InitTask's launch.
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d("H5_Params", bundle.toString());
                    // The host may store mvId as a long or an int. getLong returns 0 for an int
                    // entry, so a zero triggers an int read. For example, putInt("mvId", 42) gives
                    // 0 from getLong and then 42 from getInt.
                    long mvId;
                    try {
                        mvId = bundle.getLong("mvId");
                        if (mvId == 0) {
                            mvId = (long) bundle.getInt("mvId");
                        }
                    } catch (Exception e) {
                        mvId = (long) bundle.getInt("mvId");
                    }
                    boolean showRec = bundle.getBoolean("showRec", true);
                    boolean showBackIcon = bundle.getBoolean("showBackIcon", true);
                    CommonConst.sAcPage = bundle.getString("ac_page", "");
                    int pageId = bundle.getInt("pageId");
                    if (bundle.containsKey("gameId")) {
                        CommonConst.sGameId = bundle.getString("gameId", CommonConst.sGameId);
                    }
                    // Values in the h5_params JSON override the bundle's. For example,
                    // {"pageId":6,"mvId":42} opens the preview for template 42. A parse error is
                    // logged, and any keys read before it stay applied.
                    String h4Param = bundle.getString("h5_params");
                    if (!TextUtils.isEmpty(h4Param)) {
                        try {
                            JSONObject jsonObject = new JSONObject(h4Param);
                            if (jsonObject.has("pageId")) {
                                pageId = jsonObject.getInt("pageId");
                            }
                            if (jsonObject.has("ac_page")) {
                                CommonConst.sAcPage = jsonObject.getString("ac_page");
                            }
                            if (jsonObject.has("mvId")) {
                                mvId = jsonObject.getInt("mvId");
                            }
                            if (jsonObject.has("topic_id")) {
                                CommonConst.sTopicId = jsonObject.getInt("topic_id");
                            }
                            if (jsonObject.has("circle_id")) {
                                CommonConst.sCircleId = jsonObject.getInt("circle_id");
                            }
                            if (jsonObject.has("circle_title")) {
                                CommonConst.sCircleTitle = jsonObject.getString("circle_title");
                            }
                            if (jsonObject.has("topic_title")) {
                                CommonConst.sTopicTitle = jsonObject.getString("topic_title");
                            }
                            if (jsonObject.has("gameId")) {
                                CommonConst.sGameId = jsonObject.getString("gameId");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                    // With recording hidden, import is pinned to both parent edges with 15 dp
                    // margins so that it spans the row.
                    if (!showRec) {
                        mViewRecord.setVisibility(GONE);
                        try {
                            ConstraintSet set = new ConstraintSet();
                            set.clone(mClTop);
                            int margin = DeviceUtils.dip2px(mContext, 15);
                            set.connect(mViewImport.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin);
                            set.connect(mViewImport.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin);
                            set.applyTo(mClTop);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                    if (!showBackIcon) {
                        mIvBack.setVisibility(GONE);
                    }
                    // pageId 1 opens the import picker. 6 opens a template preview when mvId is
                    // non-zero. 10 opens drafts without animation. 4 and 11 start recording and
                    // resume ASR. Any other id leaves the home view as it is.
                    switch (pageId) {
                        case 1:
                            chooseMVSourceVideo();
                            break;
                        case 6:
                            if (mvId != 0) {
                                long finalMvId = mvId;
                                // The template is fetched 500 ms later. Before showing it, the
                                // callback checks whether the view was destroyed or another page
                                // was opened meanwhile. A missing template shows the toast
                                // "Template does not exist".
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMVLoader.getTemplateById(finalMvId, new EffectLoader.LoadSingleCallback<EffectBody<TemplateDTO>>() {
                                            @Override
                                            public void onLoadCompleted(EffectBody<TemplateDTO> value, Throwable e) {
                                                if (mDestroy || mShowNextPage) {
                                                    return;
                                                }
                                                if (value != null) {
                                                    chooseMVAndPreviewPlay(value, 0, value.isLocal());
                                                } else {
                                                    NGToast.showText(mContext, "模版不存在", 1);
                                                }
                                            }
                                        });
                                    }
                                }, 500);
                            }
                            break;
                        case 10:
                            showFullVideoPage(10, false, Bundle.EMPTY, new IFullScreenAction() {
                                @Override
                                public void onComplete(Bundle bundle) {
                                    DirectorProject draft = (DirectorProject) bundle.getSerializable("draft");
                                    int action = bundle.getInt("action");
                                    if (mCallback != null && draft != null) {
                                        // Same publish-or-edit handling as the drafts button:
                                        // action 9 publishes and any other action opens the draft
                                        // in the editor.
                                        if (action == 9) {
                                            mCallback.onPublishStarted(draft.getId(), draft.getComposeVideoPath(), draft.getThumbnail());
                                            mCallback.onEditorCompleted(draft.getId(), draft.getComposeVideoPath());
                                            Bundle publishExtras = new Bundle();
                                            publishExtras.putString("video_path", draft.getComposeVideoPath());
                                            publishExtras.putString("thumbnail_path", draft.getThumbnail());
                                            publishExtras.putString("template_id", draft.getVideoTemplateForm() != null ? String.valueOf(draft.getVideoTemplateForm().getTemplateId()) : "-1");
                                            L.d(TAG + draft.getComposeVideoPath());
                                            L.d(TAG + draft.getThumbnail());
                                            mCallback.onPublishStarted(draft.getId(), publishExtras);
                                        } else {
                                            mCallback.onEditorStarted(draft.getId());
                                        }
                                    }
                                }

                                @Override
                                public void onBack() {

                                }
                            });
                            break;
                        case 4:
                        case 11:
                            if (mCallback != null) {
                                mCallback.onStartRecord();
                                AsrRecorderController.get().resumeASREngine();
                            }
                            break;
                    }
                    //重置权限检查
                    if (pageId != 1) {
                        // For pageId 1, chooseMVSourceVideo above has already consumed the flag.
                        // For every other id, clearing it here makes the next checkPermissions run
                        // a real check.
                        mIsPermissionChecking = false;
                    }

                    // For this flavor value the logo is swapped for the common logo resource.
                    if ("biubiu".equals(FlavorParams.getFlavorFrom())) {
                        mIvLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ng_logo_common));
                    }

                }
            });
        }
    }

    /**
     * Convenience overload that always animates the page in.
     */
    public void showFullVideoPage(int menuId, Bundle bundle, IFullScreenAction callBack) {
        showFullVideoPage(menuId, true, bundle, callBack);
    }

    /**
     * Menu ids map to pages: 6 is the template preview, 1 the media picker, 10 the drafts page and
     * 15 the guide web page. Any other id creates nothing and leaves the home view untouched. The
     * pending picker flag and the drafts reference are reset first.
     */
    public void showFullVideoPage(int menuId, boolean showAnim, Bundle bundle, IFullScreenAction callBack) {
        mIsMediaChoosePageOpening = false;
        IFullScreenView fullScreenView = null;
        mVideoDraftView = null;
        if (menuId == 6) {
            fullScreenView = new NGTemplatePreviewView(mContext);
            mTemplatePreviewView = ((NGTemplatePreviewView) fullScreenView);
        } else if (menuId == 1) {
            mMediaChooseView = new NGMediaChooseView(mContext);
            fullScreenView = mMediaChooseView;
        } else if (menuId == 10) {
            mVideoDraftView = new NGVideoDraftView(mContext);
            fullScreenView = mVideoDraftView;
        } else if (menuId == 15) {
            mGuideView = new NGWebView(mContext);
            fullScreenView = mGuideView;
        }
        if (fullScreenView != null) {
            mShowNextPage = true;
            final IFullScreenView finalFullScreenView = fullScreenView;
            // The page is pushed onto the shared view stack that onBackPressed pops.
            ViewStackManager.getInstance().addView(finalFullScreenView.getView());
            if (!showAnim) {
                // Without animation the page is set up at once. With animation, setUp waits until
                // the slide ends, so the page starts work in its final position.
                setUpPageCallBack(finalFullScreenView, bundle, callBack);
            } else {
                ObjectAnimator animator;
                // Drafts, the guide and the picker slide in from the right, translationX from the
                // view width to 0; the template preview slides up from the bottom.
                if (menuId == 10 || menuId == 15 || menuId == 1) {
                    finalFullScreenView.getView().setTranslationX(getWidth());
                    animator = ObjectAnimator.ofFloat(finalFullScreenView.getView(), "translationX", new float[]{getWidth(), 0});
                } else {
                    finalFullScreenView.getView().setTranslationY(getHeight());
                    animator = ObjectAnimator.ofFloat(finalFullScreenView.getView(), "translationY", new float[]{getHeight(), 0});
                }
                animator.setDuration(MENU_ENTER_TIME)
                        .addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setUpPageCallBack(finalFullScreenView, bundle, callBack);
                            }
                        });
                mIsPageOpening = true;
                animator.start();
            }
            // The home view and its tracked child pages are paused and stopped once a page covers
            // them.
            onPause();
            onStop();
        }
    }

    /**
     * Wraps the caller's action so that mIsPageOpening is cleared before the action runs; a null
     * callBack is allowed.
     */
    private void setUpPageCallBack(IFullScreenView fullScreenView, Bundle bundle, final IFullScreenAction callBack) {
        fullScreenView.setUp(bundle, new IFullScreenAction() {
            @Override
            public void onComplete(Bundle bundle) {
                mIsPageOpening = false;
                if (callBack != null) {
                    callBack.onComplete(bundle);
                }
            }

            @Override
            public void onBack() {
                mIsPageOpening = false;
                if (callBack != null) {
                    callBack.onBack();
                }
            }
        });
    }

    public boolean isPageOpening() {
        return mIsPageOpening;
    }

    /**
     * An id of 0 is ignored. Otherwise the template is fetched from a Handler on the calling
     * thread's Looper, so this must be called on a thread that has one; a missing template shows
     * the not-found toast.
     */
    public void showTemplate(long mvId) {
        if (mvId == 0) {
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mMVLoader.getTemplateById(mvId, new EffectLoader.LoadSingleCallback<EffectBody<TemplateDTO>>() {
                    @Override
                    public void onLoadCompleted(EffectBody<TemplateDTO> value, Throwable e) {
                        if (value != null) {
                            chooseMVAndPreviewPlay(value, 0, value.isLocal());
                        } else {
                            NGToast.showText(mContext, "模版不存在", 1);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (getTopShowingDialog() != null) {
            hideDialog(getTopShowingDialog());
            return true;
        }
        if (!ViewStackManager.getInstance().goBack()) {
            AudioIMPL.resumeAudioCapture();
            AudioIMPL.releaseAudioFocus(mContext);
            if (mCallback != null) {
                mCallback.onEditorCancel("", "");
            }
            return false;
        }
        return true;
    }

    /**
     * Shows the loading view on the UI thread, fetches the guide config and copies assets on a
     * worker thread, then hides the loading view. Always returns true.
     */
    private class InitTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        @SuppressLint("WrongThread")
        protected Boolean doInBackground(Void... voids) {
            try {
                // Two fetches: the config at CONFIG_URL names a second address, whose "data" array
                // is parsed into the guide list. A null config or an empty address skips the
                // guide.
                String configJson = IOUtils.getJsonString(CONFIG_URL);
                Gson gson = new Gson();
                ConfigUrl configUrl = gson.fromJson(configJson, ConfigUrl.class);
                if (configUrl != null && !TextUtils.isEmpty(configUrl.getUri())) {
                    String guideConfig = IOUtils.getJsonString(configUrl.getUri());
                    JsonArray data = JsonParser.parseString(guideConfig).getAsJsonObject().getAsJsonArray("data");
                    List<NGGuideInfo> ngGuideInfoList = gson.fromJson(data, new TypeToken<List<NGGuideInfo>>() {
                    }.getType());
                    mGuideController.setData(ngGuideInfoList);
                    // publishProgress moves the guide dialog to the UI thread, through
                    // onProgressUpdate.
                    publishProgress();
                }
            } catch (Exception e) {
                // Any fetch or parse failure only skips the guide; asset copying below still runs.
                Log.e(TAG, e.toString());
            }
            copyAssets();
            return true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            showGuideInfo();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();
        }
    }

    private void refreshDraftData() {
        // The drafts folder and the recording folder are scanned on the IO executor. Both counts
        // are posted back to the UI thread. initView and onResume call this.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                List<DirectorProject> draftList = DirectorDraftBox.getInstance(mContext).loadDrafts();
                List<DirectorProject> resultList = new ArrayList<>();
                if (draftList != null) {
                    for (DirectorProject project : draftList) {
                        // A draft counts only if it has at least one clip, a positive total
                        // duration and a project JSON path. For example, three drafts with one
                        // missing its path show 2.
                        if (project.mediaCount() > 0 && project.totalDuration() > 0 && !TextUtils.isEmpty(project.getProjectJsonPath())) {
                            resultList.add(project);
                        }
                    }
                }
                updateDraftList(resultList);
                // Recordings are .mp4 files, matched without regard to case, in the recorder's
                // screen folder whose video duration is positive; every candidate is opened to
                // read its info.
                List<File> files = FileUtils.listFilesInDirWithFilter(Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR, new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.getName().toLowerCase().endsWith(".mp4")) {
                            VideoInfo videoInfo = VideoInfoUtils.readVideoInfo(pathname.getAbsolutePath());
                            if (videoInfo.videoDuration > 0) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // The red dot follows a stored flag but is forced off when no recordings are
                // found.
                boolean hasNewRecord = Prefs.get(getContext(), "video_rec_sdk_08D1E41629E245CE12C10B9AC634B033", false);
                if (files.size() == 0) {
                    hasNewRecord = false;
                }
                updateMyRecordCount(files.size(), hasNewRecord);
            }
        });
    }

    /**
     * Runs on the UI thread. A count of 0 hides the label instead of showing "0".
     */
    private void updateDraftList(List<DirectorProject> draftList) {
        if (mTvDraftCount != null) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = draftList.size();
                    mTvDraftCount.setText(String.valueOf(count));
                    mTvDraftCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Runs on the UI thread. The count label hides at 0, and the dot shows only when
     * needShowRedDot is true.
     */
    private void updateMyRecordCount(int count, boolean needShowRedDot) {
        if (mTvMyRecordCount != null && mViewMyRecordDot != null) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvMyRecordCount.setText(String.valueOf(count));
                    mTvMyRecordCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    mViewMyRecordDot.setVisibility(!needShowRedDot ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    private static final String TAG = "NGHomeView";

    //拷贝必要的资源文件到目标目录中
    private void copyAssets() {
        // Runs on InitTask's worker thread after the guide attempt, whether or not that succeeded.
        NGEditorCommon.copyAll(mContext);
    }

    /**
     * Hides the loading view before the guide dialog appears so the two do not overlap.
     * onPostExecute hides loading again later, with no effect.
     */
    private void showGuideInfo() {
        if (mGuideController != null && mGuideController.needShowGuideDialog()) {
            hideLoading();
            mGuideController.showGuideDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenEditorViewEvent event) {
        mCallback.onEditorStarted(event.projectId, event.tabIndex);
    }


    /**
     * Queries whether the current user has the flagged status, sending the device id as "ut" and
     * the user id parsed to a long. A non-numeric user id throws here and is only logged.
     */
    private void checkKoc() {
        try {
            JSONObject data = new JSONObject();
            data.put("ut", CommonConst.sDeviceId);
            NGCall<CheckKocResponse> call = ContentSfRpcServiceServiceImpl.INSTANCE.checkKoc(data.toString(), Long.parseLong(CommonConst.sUcid), "");
            call.asynExecCallbackOnUI(new NGCallback<CheckKocResponse>() {
                @Override
                public void onResponse(com.selberix.android.videorecsdk.network.core.retrofit.Call<CheckKocResponse> call, CheckKocResponse checkKocResponse) {
                    com.selberix.android.videorecsdk.common.stat.log.L.e("checkKoc#CheckKocResponse: " + JSON.toJSONString(checkKocResponse));
                    // Only a response with state code 2000000 updates the global flag; any other
                    // state leaves it unchanged.
                    if (null != checkKocResponse && null != checkKocResponse.result && null != checkKocResponse.result.state && 2000000 == checkKocResponse.result.state.code) {
                        CommonConst.isKOC = checkKocResponse.result.data.status;
                    }
                }

                @Override
                public void onFailure(com.selberix.android.videorecsdk.network.core.retrofit.Call<CheckKocResponse> call, NGState ngState) {
                    // A failure with a message is logged and shown as a toast; a failure with no
                    // message is ignored.
                    if (null != ngState && null != ngState.msg) {
                        com.selberix.android.videorecsdk.common.stat.log.L.e("CheckKocResponse: " + JSON.toJSONString(ngState));
                        NGToast.showText(getContext(), ngState.msg);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("checkKoc", "checkKoc error: " + e.toString());
            com.selberix.android.videorecsdk.common.stat.log.L.e(e);
        }
    }

    /**
     * Looks up the shell engine class by name, calls its static getInstance and then
     * deleteSdkCache(Context) on the result. It then deletes the "update" folder under the
     * app-private "videorecsdk" directory, backs out and kills the process. Any failure shows the
     * toast "Reset failed, please restart the current process manually".
     */
    private void resetSdk() {
        try {
            Class clazz = getContext().getApplicationContext().getClassLoader().loadClass("com.selberix.android.videorecsdk.shell.VideoRecSdkEngineShell");
            Method method = ReflectUtils.findMethod(clazz, "getInstance", (Class<?>[]) null);
            Object object = method.invoke(null);
            Method methodDeleteCache = ReflectUtils.findMethod(object, "deleteSdkCache", new Class[]{Context.class});
            methodDeleteCache.invoke(object, getContext().getApplicationContext());
            File path = getContext().getApplicationContext().getDir("videorecsdk", 0);
            File updatePath = new File(path, "update");
            FileUtils.removeDir(updatePath.getAbsolutePath());
            onBackPressed();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception ex) {
            NGToast.showText(mContext, "重置失败，请手动重启当前进程");
            L.e(ex);
        }
    }
}
