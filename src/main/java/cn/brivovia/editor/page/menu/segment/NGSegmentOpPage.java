/*
 * Hosts the bottom editing panel of the video editor and shows one editing mode at a time, chosen
 * by the type passed to setup. setup stores the editor, paster manager and service. It then copies
 * the engine's clips into two parallel lists, one of engine clips and one of UI clip infos.
 * Finally it shows only that mode's container and builds its chooser view on first use. The
 * confirm bar runs save and the cancel button runs cancel, each switching on the mode before
 * notifying the UserActionListener. Clip-list edits are written to the engine's source part
 * manager and followed by applySourceChange, saveEffectToLocal and the service's initEffect. A
 * trailing clip whose file is named tail.mp4 is treated as a tail, with a centred subtitle of its
 * name rendered as a paster from the tail's start onward.
 */
package cn.brivovia.editor.page.menu.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivovia.editor.ClipTimeRange;
import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.entity.NGVideoTailsInfo;
import cn.brivovia.editor.page.menu.NGBaseMenuPage;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;
import cn.brivovia.editor.page.menu.canvas.NGCanvasMenuPage;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.seekbar.NGOpSeekBar;

import com.selberix.android.videorecsdk.common.cache.LruEffectFrameBitmapCache;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.selberix.android.videorecsdk.ui.PanelBottomBar;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.impl.text.TextBitmap;
import com.aliyun.qupai.editor.impl.text.TextBitmapGenerator;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.utils.FastClickUtil;
import com.aliyun.svideo.editor.effectmanager.TailListLoader;
import com.aliyun.svideo.editor.effects.adjust.VideoAdjustChooserView;
import com.aliyun.svideo.editor.effects.canvasratio.CanvasRatioChooserView;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnCoverIntroduceListener;
import com.aliyun.svideo.editor.effects.control.OnEffectActionLister;
import com.aliyun.svideo.editor.effects.control.OnEffectChangeListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.aliyun.svideo.editor.effects.cover.CoverChooserView;
import com.aliyun.svideo.editor.effects.filter.AnimationFilterChooserView;
import com.aliyun.svideo.editor.effects.filter.FilterChooseView;
import com.aliyun.svideo.editor.effects.transition.TransitionChooserView;
import com.aliyun.svideo.editor.msg.Dispatcher;
import com.aliyun.svideo.editor.msg.body.CancelAnimationFilter;
import com.aliyun.svideo.editor.msg.body.ConfirmAnimationFilter;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.effect.EffectText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Several setup methods register this page as the service's backward-click listener, but
 * backWardClickListener acts only in effect mode.
 */
public class NGSegmentOpPage extends RelativeLayout implements NGBaseMenuPage, View.OnClickListener, NGVideoEditorView.OnBackwardClickListener,
        DockerManager.DockStoryCallBack {

    private static final String TAG = "SegmentOp###";

    /**
     * The TYPE_ constants are the mode values given to setup, and initViewByType, save and cancel
     * each switch on them. TYPE_VIDEO_SPLIT and TYPE_MUSIC through TYPE_PASTER have no case in
     * those switches, so with them no container is shown and save and cancel do nothing
     * mode-specific.
     */
    public static final int TYPE_SORT = 1;

    public static final int TYPE_ADD = 2;
    /**
     * TYPE_SEGMENT_ADD shares TYPE_ADD's container and save path, but its cancel also runs
     * cancelTail after cancelAdd.
     */
    public static final int TYPE_SEGMENT_ADD = 13;
    public static final int TYPE_DEL = 3;

    public static final int TYPE_TAIL = 4;

    public static final int TYPE_VIDEO_EFFECT = 5;
    public static final int TYPE_VIDEO_TRANSITION = 6;
    public static final int TYPE_VIDEO_COVER = 7;
    public static final int TYPE_VIDEO_FILTER = 8;
    public static final int TYPE_VIDEO_CANVAS_RATIO = 9;
    public static final int TYPE_VIDEO_CANVAS = 10;
    public static final int TYPE_VIDEO_ADJUST = 11;
    public static final int TYPE_VIDEO_SPLIT = 12;

    public static final int TYPE_MUSIC = 14;
    public static final int TYPE_STICKER = 15;
    public static final int TYPE_WORD = 16;
    public static final int TYPE_PIP = 17;
    public static final int TYPE_PASTER = 18;


    /**
     * Used as the font of the tail subtitle and passed on as the subtitle bitmap's font path.
     */
    public static final String TAIL_TAG = "tailfont";


    /**
     * Stays TYPE_ADD until setup replaces it; initDataFromEditor reads it to decide whether the
     * tail clip is kept in the lists.
     */
    private int mType = TYPE_ADD;
    private View mBtnCancel;
    private PanelBottomBar mBarOpLayout;
    private FrameLayout mVideoEffectContainer;
    private AnimationFilterChooserView mAnimationChooserView;
    private FilterChooseView mFilterChooseView;
    private CanvasRatioChooserView mCanvasRatioChooserView;
    private NGCanvasMenuPage mCanvasChooserView;
    private VideoAdjustChooserView mVideoAdjustView;
    private CoverChooserView mCoverChooseView;


    private View mSortContainer;
    private View mAddContainer;
    private View mDelContainer;
    private View mTailContainer;
    /**
     * The paster handed to setup; removeUserName removes it once, then clears it here and on the
     * service.
     */
    private NGBasePaster mTextPaster;
    private FrameLayout mPasterContainer;
    /**
     * Tracks whether the engine's last clip is a tail. initDataFromEditor recomputes it from the
     * file name, and selecting or unselecting a tail updates it directly.
     */
    private boolean hasTailVideo = false;
    private String tailName = "";
    private String tailPath = "";
    /**
     * Set from the chosen tail's font colour, or white when that colour is empty, and used as the
     * subtitle's text colour.
     */
    private int tailColor = Color.WHITE;
    /**
     * Adapter position of the chosen tail; position 0 is the no-tail placeholder that setTailData
     * puts first.
     */
    private int mSelectTailIndex = -1;
    /**
     * The tail clip present when the page was first loaded, captured only when initDataFromEditor
     * runs with isFirst; cancelTail restores the engine to it.
     */
    private AliyunClip mOriginTail = null;

    private FrameLayout mVideoTransitionContainer;
    private FrameLayout mVideoCoverContainer;
    private TransitionChooserView mTransitionChooserView;
    private FrameLayout mVideoFilterContainer;
    private FrameLayout mVideoCanvasRatioContainer;
    private FrameLayout mVideoCanvasContainer;
    private FrameLayout mVideoAdjustContainer;

    private NGBaseMenuPageBackListener ngBaseMenuPageBackListener;

    private RecyclerView mTailListView;
    private NGSegmentTailAdapter mTailAdapter;

    /**
     * Handed to the effect chooser only when that chooser is first built, so it must be set before
     * setup is called in effect mode.
     */
    private NGVideoEditorView.PlayerListener mPlayerListener;


    @Override
    public void setBackListener(NGBaseMenuPageBackListener ngBaseMenuPageBackListener){
        this.ngBaseMenuPageBackListener = ngBaseMenuPageBackListener;
    }

    /**
     * Every constructor ends in init, which inflates the layout and looks up the views that the
     * rest of the class uses.
     */
    public NGSegmentOpPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGSegmentOpPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGSegmentOpPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * mPortrait is set before init; it is later passed to the tail loader, the tail adapter and
     * the filter view.
     */
    public NGSegmentOpPage(Context context, boolean isPortrait) {
        super(context);
        mPortrait = isPortrait;
        init();
    }

    /**
     * Inflates the layout into this view and looks up all containers. The cancel and delete
     * buttons go through onClick.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_segment_op, this, true);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBarOpLayout = (PanelBottomBar) findViewById(R.id.bar_op_layout);
        mBtnCancel.setOnClickListener(this);
        // The confirm bar calls saveOperation directly, so unlike the cancel button it skips the
        // fast-click filter and the listener null check.
        mBarOpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOperation();
            }
        });

        mSortContainer = findViewById(R.id.op_sort_container);
        mDelContainer = findViewById(R.id.op_del_container);
        mAddContainer = findViewById(R.id.op_add_container);
        mTailContainer = findViewById(R.id.op_tail_container);
        mVideoEffectContainer = (FrameLayout) findViewById(R.id.op_animation_filter_container);
        mVideoFilterContainer = (FrameLayout) findViewById(R.id.op_filter_container);
        mVideoTransitionContainer = (FrameLayout) findViewById(R.id.op_transition_container);
        mVideoCanvasRatioContainer = (FrameLayout) findViewById(R.id.op_canvas_ratio_container);
        mVideoCanvasContainer = (FrameLayout) findViewById(R.id.op_canvas_container);
        mVideoAdjustContainer = (FrameLayout) findViewById(R.id.op_adjust_container);
        mVideoCoverContainer = (FrameLayout) findViewById(R.id.op_cover_container);

        mBtnDelVideo = ((ImageView) findViewById(R.id.btn_del_video));
        mBtnDelVideo.setOnClickListener(this);

        mTvDelete = (TextView) findViewById(R.id.tv_del);
    }

    /**
     * Runs the save path whatever the bar's enabled state is, which lets callers confirm modes
     * whose bar initViewByType hides (effect and transition).
     */
    public void performSaveClick() {
        NGSegmentOpPage.this.saveOperation();
    }

    /**
     * Goes through onClick, so a click that FastClickUtil counts as too fast, or a missing
     * listener, makes it do nothing.
     */
    public void performCancelClick() {
        mBtnCancel.performClick();
    }

    private UserActionListener mUserActionListener;


    /**
     * Clicks are dropped when FastClickUtil reports a fast repeat or no listener is set. Delete
     * acts on mCurrentIndex and changes only the UI list; the engine is updated later by saveDel.
     */
    @Override
    public void onClick(View view) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (mUserActionListener == null) {
            return;
        }
        if (mBtnCancel == view) {
            cancelOperation();
        } else if (mBtnDelVideo == view) {
            deleteClip(mCurrentIndex);
        }
    }

    /**
     * cancel() returns true on every path, so the rest runs after any mode's restore. It calls
     * onBackPressed on every chooser built so far, not only the current mode's. Transition mode
     * also refreshes the selected clip transition on the service. onCancel is reached only through
     * onClick, which has already checked the listener.
     */
    private void cancelOperation() {
        boolean success = this.cancel();
        if (success) {
            if (mAnimationChooserView != null) {
                mAnimationChooserView.onBackPressed();
            }

            if (mFilterChooseView != null) {
                mFilterChooseView.onBackPressed();
            }

            if (mVideoAdjustView != null) {
                mVideoAdjustView.onBackPressed();
            }

            if (mCanvasRatioChooserView != null) {
                mCanvasRatioChooserView.onBackPressed();
            }

            if (mCanvasChooserView != null) {
                mCanvasChooserView.onBackPressed();
            }

            if (mType == TYPE_VIDEO_TRANSITION) {
                mRoot.refreshSelectClipTransition();
            }

            mUserActionListener.onCancel();
        }
    }

    /**
     * mUserActionListener is not null-checked here, so it must be set before the confirm bar or
     * performSaveClick is used.
     */
    private void saveOperation() {
        this.save();
        mUserActionListener.onSave();
    }

    public void setPlayerListener(NGVideoEditorView.PlayerListener mPlayerListener) {
        this.mPlayerListener = mPlayerListener;
    }

    public void setUserActionListener(UserActionListener listener) {
        mUserActionListener = listener;
    }

    private EditorViewService mRoot;
    private AliyunIEditor mAliyunIEditor;
    private AliyunPasterManager mPasterManager;
    private TailListLoader tailListLoader = new TailListLoader();
    private NGOpSeekBar.OpSeekBarChangeListener mListener;


    /**
     * setup must run before the other methods because nearly all of them use the stored editor and
     * service. Order matters. initDataFromEditor(0, true) first fills both lists with the first
     * clip selected and captures mOriginTail. initViewByType then reads the service's backward
     * button and the clip count for delete mode.
     */
    public void setup(NGBasePaster currentPaster, AliyunIEditor aliyunVideoEditor, AliyunPasterManager mPasterManager,
                      FrameLayout pasterContainer, int type, EditorViewService root) {
        mRoot = root;
        mAliyunIEditor = aliyunVideoEditor;
        this.mPasterManager = mPasterManager;
        mPasterContainer = pasterContainer;
        mType = type;
        mTextPaster = currentPaster;
        initDataFromEditor(0, true);
        // Seek bar callbacks: an add tap inserts media at the given index, a clip tap changes the
        // selection, and a swap re-checks whether the order differs from the engine.
        mListener = new NGOpSeekBar.OpSeekBarChangeListener() {

            @Override
            public void onAddClick(int insertDstIndex) {
                addMediaSegment(insertDstIndex);
            }

            @Override
            public void onVideoClick(NGVideoClipInfo videoClipInfo) {
                //切换选中片段
                int pos = mNGVideoList.indexOf(videoClipInfo);
                // Only a change of selection notifies the listener, always with seek true; tapping
                // the already selected clip does nothing.
                if (mCurrentIndex != pos) {
                    if (mUserActionListener != null) {
                        mUserActionListener.onClickVideo(videoClipInfo, true);
                    }
                    mCurrentIndex = pos;
                }

            }

            @Override
            public void onSwap(int src, int dst) {
                // The bar is enabled only while the UI order differs from the engine order, so
                // swapping back to the original order disables it again.
                boolean enabled = NGSegmentOpPage.this.hasOrderChanged();
                mBarOpLayout.setEnabled(enabled);

                // mCurrentIndex becomes the position of the first selected entry after the swap,
                // or stays unchanged when none is selected.
                int pos = 0;
                for (NGVideoClipInfo clipInfo : mNGVideoList) {
                    if (clipInfo.isSelected) {
                        mCurrentIndex = pos;
                        break;
                    }
                    pos++;
                }

            }
        };

        // The bar starts disabled and is enabled by the first edit; cover mode enables it at once
        // in initViewByType.
        mBarOpLayout.setEnabled(false);

        initViewByType();
    }

    @Override
    public boolean onBackPressed() {
        if (mType == TYPE_VIDEO_TRANSITION || mType == TYPE_VIDEO_EFFECT) {
            cancelOperation();
        }
        if (ngBaseMenuPageBackListener != null) {
            ngBaseMenuPageBackListener.onDestroy();
        }
        return true;
    }

    @Override
    public boolean onPushIn() {
        return false;
    }

    //初始化界面
    private void initViewByType() {
        // Every container and the backward button are hidden first, so exactly one mode's
        // container is visible afterwards. Only effect mode shows the backward button again.
        mSortContainer.setVisibility(GONE);
        mAddContainer.setVisibility(GONE);
        mDelContainer.setVisibility(GONE);
        mTailContainer.setVisibility(GONE);
        mVideoEffectContainer.setVisibility(GONE);
        mVideoCoverContainer.setVisibility(GONE);
        mVideoFilterContainer.setVisibility(GONE);
        mVideoTransitionContainer.setVisibility(GONE);
        mVideoCanvasRatioContainer.setVisibility(GONE);
        mVideoCanvasContainer.setVisibility(GONE);
        mVideoAdjustContainer.setVisibility(GONE);
        // The backward button is fetched here, and save and cancel hide it, so they rely on
        // initViewByType having run.
        backwardButton = mRoot.getBackwardBtn();
        backwardButton.setVisibility(GONE);

        switch (mType) {
            case TYPE_SORT:
                mSortContainer.setVisibility(VISIBLE);
                mBarOpLayout.setVisibility(VISIBLE);
                mBarOpLayout.setTitle("排序");
                break;
            case TYPE_SEGMENT_ADD:
            case TYPE_ADD:
                mAddContainer.setVisibility(VISIBLE);
                mBarOpLayout.setVisibility(VISIBLE);
                mBarOpLayout.setTitle("增加");
                break;
            case TYPE_DEL:
                mDelContainer.setVisibility(VISIBLE);
                // With a single clip the delete button is disabled and shows the gray icon and the
                // one-segment message; deleteClip applies the same state when it brings the list
                // down to one.
                boolean showDel = mNGVideoList.size() > 1;
                mBtnDelVideo.setEnabled(showDel);
                mBtnDelVideo.setImageResource(showDel ? R.mipmap.ng_ic_delete_pressed : R.mipmap.ng_ic_delete_gray);
                mTvDelete.setText(showDel ? "选中分段后点击下方按钮进行删除" : "当前所剩一分段视频，不可进行删除");
                mBarOpLayout.setVisibility(VISIBLE);
                mBarOpLayout.setTitle("删除");
                break;
            case TYPE_TAIL:
                mTailContainer.setVisibility(View.VISIBLE);
                setupTailListView();
                mBarOpLayout.setVisibility(VISIBLE);
                mBarOpLayout.setTitle("片尾");
                break;
            case TYPE_VIDEO_EFFECT:

                // Effect and transition modes hide the confirm bar, so they are confirmed through
                // performSaveClick and dismissed through onBackPressed, which cancels them.
                backwardButton.setVisibility(VISIBLE);
                mVideoEffectContainer.setVisibility(VISIBLE);
                setupVideoEffectView();
                mBarOpLayout.setVisibility(GONE);
                mBarOpLayout.setTitle("特效");
                break;
            case TYPE_VIDEO_FILTER:
                mVideoFilterContainer.setVisibility(VISIBLE);
                setupFilterView();
                mBarOpLayout.setVisibility(VISIBLE);
                mBarOpLayout.setTitle("滤镜");
                break;
            case TYPE_VIDEO_TRANSITION:
                mVideoTransitionContainer.setVisibility(VISIBLE);
                setupTransitionView();
                mBarOpLayout.setVisibility(GONE);
                mBarOpLayout.setTitle("转场");
                break;

            case TYPE_VIDEO_CANVAS_RATIO:
                mVideoCanvasRatioContainer.setVisibility(VISIBLE);
                setupCanvasRatio();
                mBarOpLayout.setVisibility(VISIBLE);
                mBarOpLayout.setTitle("比例");
                break;
            case TYPE_VIDEO_CANVAS:
                mVideoCanvasContainer.setVisibility(VISIBLE);
                setupCanvas();
                mBarOpLayout.setVisibility(VISIBLE);
                mBarOpLayout.setTitle("背景");
                break;
            case TYPE_VIDEO_ADJUST:
                mVideoAdjustContainer.setVisibility(VISIBLE);
                setupAdjust();
                mBarOpLayout.setVisibility(VISIBLE);
                mBarOpLayout.setTitle("画面调节");
                break;
            case TYPE_VIDEO_COVER:
                // Cover mode hides the play layout and enables the bar immediately, because
                // picking a cover frame needs no prior edit; saveCover and cancel show the layout
                // again.
                mRoot.showPlayLayout(false);
                mVideoCoverContainer.setVisibility(VISIBLE);
                setupCoverView();
                mBarOpLayout.setVisibility(VISIBLE);
                mBarOpLayout.setEnabled(true);
                mBarOpLayout.setTitle("封面");
                break;
            default:
                break;
        }

    }

    /**
     * -1 tells the overload to append every picked clip after the current last clip.
     */
    public void addMediaSegment() {
        addMediaSegment(-1);
    }

    /**
     * Opens the media picker page and, when it returns a non-empty media_mix_info list, inserts
     * each item into the engine. Each accepted clip is applied and saved at once, gets the
     * engine's stream id and a blurred background, and is recorded in mTempAddList. After the
     * loop, the tail subtitle is moved to the new end, both lists are reloaded with the last
     * accepted clip selected, the bar is enabled, and the selection is posted to the listener.
     */
    public void addMediaSegment(final int insertDstIndex) {

        Bundle bundle = new Bundle();
        bundle.putInt("param_sort_mode", 2);
        bundle.putInt("param_select_mode", 2);
        mRoot.showFullVideoPage(1, bundle, new IPageCallBack() {
            public void onCallBackData(Bundle data) {
                List<MediaInfo> infoList = data.getParcelableArrayList("media_mix_info");
                if (infoList != null && infoList.size() > 0) {
                    // In insert mode index stays insertDstIndex for every clip; in append mode it
                    // is reset to the clip count before each add, e.g. 3 with three clips, and is
                    // the position read back for the new clip's stream id.
                    int index = insertDstIndex;
                    // Index of the last clip the engine accepted; -1 while none was.
                    int addedIndex = -1;
                    MediaInfo mediaFirst = null;
                    for (MediaInfo info : infoList) {
                        if (mediaFirst == null) {
                            mediaFirst = info;
                        }
                        AliyunClip clip = null;
                        // A mime type starting with image gives an image clip that lasts duration;
                        // anything else gives a video clip trimmed from startTime to startTime
                        // plus duration, e.g. 2000 and 3000 give an end of 5000.
                        if (info.mimeType.startsWith("image")) {
                            clip = new AliyunImageClip.Builder().source(info.filePath)
                                    .duration(info.duration).build();
                        } else {
                            clip = new AliyunVideoClip.Builder().source(info.filePath).startTime(info.startTime).endTime(info.startTime + info.duration).build();
                        }
                        // A negative result from the source part manager counts as a failed
                        // insert.
                        int result = -1;
                        if (insertDstIndex == -1) {
                            index = mAliyunIEditor.getSourcePartManager().getAllClips().size();
                            result = mAliyunIEditor.getSourcePartManager().addMediaClip(clip);
                        } else {
                            result = mAliyunIEditor.getSourcePartManager().addMediaClip(insertDstIndex, clip);
                        }
                        // A failed insert is not recorded in mTempAddList, so cancel never tries
                        // to remove it.
                        if (result < 0) {

                            NGToast.showText(getContext(), "插入视频失败");
                            continue;
                        }
                        addedIndex = index;

                        // Changes are applied before getMediaPart(index) is read, so the engine
                        // already holds the new clip at that position when its id is taken.
                        mAliyunIEditor.applySourceChange();
                        mRoot.applyBlurBackground();
                        mRoot.initEffect();
                        mAliyunIEditor.saveEffectToLocal();
                        int streamId = mAliyunIEditor.getSourcePartManager().getMediaPart(index).getId();
                        // Giving the clip its stream id lets cancelAdd match engine clips against
                        // mTempAddList by id.
                        clip.setId(streamId);
                        int blurResult = mAliyunIEditor.applyBlurBackground(streamId, info.startTime, info.duration, 2.0F);
                        Log.e("NGEditor###", "applyBlurBackground:" + String.valueOf(blurResult));

                        mTempAddList.add(clip);
                    }
                    // When every insert failed, the method returns before touching the tail, the
                    // lists or the bar.
                    if (addedIndex < 0) {
                        return;
                    }

                    // The old subtitle is removed before the reload and added again afterwards,
                    // because findTailTime reads positions from the rebuilt mNGVideoList.
                    if (hasTailVideo) {
                        removeUserName();
                    }
                    int ret = mAliyunIEditor.applySourceChange();
                    mAliyunIEditor.saveEffectToLocal();
                    mRoot.applyBlurBackground();
                    mRoot.initEffect();
                    L.d(TAG + " applySourceChange:" + ret);
                    // The stream id of the last accepted clip makes initDataFromEditor mark that
                    // clip as selected.
                    int streamId = mAliyunIEditor.getSourcePartManager().getMediaPart(addedIndex).getId();
                    initDataFromEditor(streamId, false);

                    if (hasTailVideo) {
                        addUserName(tailName, findTailTime());
                    }
                    mBarOpLayout.setEnabled(true);
                    // selectIndex is an engine position. In the add modes initDataFromEditor keeps
                    // every clip including the tail, so it also indexes mNGVideoList.
                    final int selectIndex = addedIndex;
                    // Posted so the listener runs after this callback has finished updating the
                    // lists.
                    NGSegmentOpPage.this.post(new Runnable() {
                        @Override
                        public void run() {
                            mUserActionListener.onClickVideo(mNGVideoList.get(selectIndex), true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Set from outside through setOnEffectChangeListener and called without a null check, so it
     * must be set before any chooser reports a change.
     */
    private OnEffectChangeListener mOnEffectChangeListener;
    /**
     * Shared by the filter, transition, ratio, canvas, adjust and effect choosers. Any reported
     * change enables the confirm bar; filter-type changes also enable the backward button.
     */
    private OnEffectChangeListener effectChangeListener = new OnEffectChangeListener() {
        @Override
        public void onEffectChange(EffectInfo effectInfo) {
            L.d("effectChangeListener");
            mBarOpLayout.setEnabled(true);
            NGSegmentOpPage.this.mOnEffectChangeListener.onEffectChange(effectInfo);
            if (effectInfo.type == UIEditorPage.FILTER_EFFECT) {
                backwardButton.setEnabled(true);
            }
        }
    };
    /**
     * Shared by every chooser; both callbacks are empty, so choosers' cancel and complete actions
     * cause nothing on this page.
     */
    private OnEffectActionLister mOnEffectActionLister = new OnEffectActionLister() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(boolean isApply) {

        }
    };

    private boolean mPortrait = false;
    /**
     * Backing data of the tail adapter, with the no-tail placeholder first and the loaded tails
     * after it.
     */
    private List<NGVideoTailsInfo> mTailList = new ArrayList<NGVideoTailsInfo>();

    /**
     * Sets a horizontal layout and loads the tail list only while no adapter exists. setTailData
     * builds the adapter, so while a load is pending or after an empty result mTailAdapter stays
     * null and the next call loads again.
     */
    private void setupTailListView() {
        mTailListView = (RecyclerView) findViewById(R.id.tail_list);
        //创建默认的线性LayoutManager
        mTailListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (mTailAdapter == null) {
            tailListLoader.loadAllTailList(mPortrait, new TailListLoader.LoadCallback() {
                @Override
                public void onLoadCompleted(List<NGVideoTailsInfo> localInfos, List<NGVideoTailsInfo> onlineInfos, Throwable e) {
                    List<NGVideoTailsInfo> data = new ArrayList<NGVideoTailsInfo>();
                    data.addAll(localInfos);
                    if (onlineInfos != null) {
                        data.addAll(onlineInfos);
                    }
                    setTailData(data);
                }
            });


        }
        mRoot.setOnBackwardClickListener(this);
    }

    public void setOnTransitionPreviewListener(TransitionChooserView.OnPreviewListener onPreviewListener) {
        this.mOnTransitionPreviewListener = onPreviewListener;
    }

    /**
     * Builds the effect chooser once and adds it to its container. Each call refreshes the video
     * mask data for the draft's current rotation and re-inits the chooser. The re-init uses a tag
     * of effect_ plus the current millisecond clock and the current stream position.
     */
    public void setupVideoEffectView() {
        if (mAnimationChooserView == null) {
            mAnimationChooserView = new AnimationFilterChooserView(getContext());
            mAnimationChooserView.pullVideoMaskData(mRoot.getVideoProcessEngine().getDraft().getRotation());
            mAnimationChooserView.setFirstShow(SharedPreferenceUtils.isAnimationEffectFirstShow(getContext()));
            mAnimationChooserView.setOnEffectChangeListener(effectChangeListener);
            mAnimationChooserView.setEditorViewServie(mRoot);
            mAnimationChooserView.setPlayerListener(mPlayerListener);
            mAnimationChooserView.setOnEffectActionLister(mOnEffectActionLister);
            mAnimationChooserView.setFirstShow(false);
            mRoot.setOnBackwardClickListener(this);
            mVideoEffectContainer.addView(mAnimationChooserView);
        } else {
            mAnimationChooserView.pullVideoMaskData(mRoot.getVideoProcessEngine().getDraft().getRotation());
        }
        long seekTime = mRoot.getAliyunEditorService().getCurrentStreamPosition();
        String time = System.currentTimeMillis() + "";
        String startTime = "effect" + "_" + time;
        mAnimationChooserView.init(startTime, seekTime);
    }

    /**
     * Builds the cover chooser once. Scrolling and cover display are turned off while a frame is
     * picked, and saveCover and cancel turn both back on. The video is paused on every call.
     */
    public void setupCoverView() {
        if (mCoverChooseView == null) {
            mCoverChooseView = new CoverChooserView(getContext());
            mCoverChooseView.setOnEffectActionLister(mOnEffectActionLister);
            mCoverChooseView.setFirstShow(SharedPreferenceUtils.isAnimationEffectFirstShow(getContext()));
            mCoverChooseView.setUpThumbView(mRoot.getThumbLineBar());
            mCoverChooseView.setVideoRotation(mRoot.getVideoProcessEngine().getDraft().getRotation());
            //设置这个属性可以按住拖拽时是否移动预览
            // true为按住是动
            mCoverChooseView.canScroll(false);
            mCoverChooseView.setFirstShow(false);
            mCoverChooseView.canShowCover(false);
            //设置封面介绍的点击监听
            mCoverChooseView.setOnCoverIntroduceListener(new OnCoverIntroduceListener() {
                @Override
                public void onIntroduceClickListener() {

                }
            });
            mVideoCoverContainer.addView(mCoverChooseView);
        }
        mRoot.pauseVideo();
    }

    public void setOnEffectChangeListener(OnEffectChangeListener mOnEffectChangeListener) {
        this.mOnEffectChangeListener = mOnEffectChangeListener;
    }

    /**
     * Built once, starting from the id of the filter the editor last applied so that filter shows
     * as the current one.
     */
    public void setupFilterView() {
        if (mFilterChooseView == null) {
            mFilterChooseView = new FilterChooseView(getContext(), mPortrait);
            int lastIndex = mAliyunIEditor.getFilterLastApplyId();
            L.d("lastFilterApplyId:" + String.valueOf(lastIndex));
            mFilterChooseView.setup(mAliyunIEditor, mRoot, lastIndex);
            mFilterChooseView.setOnEffectActionLister(mOnEffectActionLister);
            mFilterChooseView.setOnEffectChangeListener(effectChangeListener);
            mRoot.setOnBackwardClickListener(this);
            mVideoFilterContainer.addView(mFilterChooseView);
        }
    }

    /**
     * Must be set through setOnTransitionPreviewListener before the transition chooser is first
     * built, since it is handed over only then.
     */
    private TransitionChooserView.OnPreviewListener mOnTransitionPreviewListener;

    /**
     * The chooser is built once, but every call rebuilds its adapter from the engine's current
     * clip list and resets the selection state, so clips added or removed since are reflected.
     */
    public void setupTransitionView() {
        if (mTransitionChooserView == null) {
            mTransitionChooserView = new TransitionChooserView(getContext());
            mTransitionChooserView.setOnEffectActionLister(mOnEffectActionLister);
            mTransitionChooserView.setOnEffectChangeListener(effectChangeListener);
            mTransitionChooserView.setRootView(mRoot);
            mTransitionChooserView.setUpThumbView(mRoot.getThumbLineBar());
            mTransitionChooserView.setOnPreviewListener(mOnTransitionPreviewListener);
            mTransitionChooserView.setEditorProcessEngine(mRoot.getVideoProcessEngine());
            mTransitionChooserView.setEditorService(mRoot.getEditorService());
            mTransitionChooserView.initData();
            mRoot.setOnBackwardClickListener(this);
            mVideoTransitionContainer.addView(mTransitionChooserView);
        }
        AliyunIClipConstructor aliyunIClipConstructor = mAliyunIEditor.getSourcePartManager();
        mTransitionChooserView.initTransitionAdapter(aliyunIClipConstructor, mRoot);
        mTransitionChooserView.initSelectTransitionStatus();
    }

    /**
     * Built once; save confirms the ratio through the service's saveRatioChange and cancel undoes
     * it through cancelRatioChange.
     */
    public void setupCanvasRatio() {
        if (mCanvasRatioChooserView == null) {
            mCanvasRatioChooserView = new CanvasRatioChooserView(getContext());
            mCanvasRatioChooserView.setOnEffectActionLister(mOnEffectActionLister);
            mCanvasRatioChooserView.setOnEffectChangeListener(effectChangeListener);
            mCanvasRatioChooserView.setUpThumbView(mRoot.getThumbLineBar());
            mCanvasRatioChooserView.setEditorProcessEngine(mRoot.getVideoProcessEngine());
            mRoot.setOnBackwardClickListener(this);
            mVideoCanvasRatioContainer.addView(mCanvasRatioChooserView);
        }
    }

    /**
     * Built once; when the canvas page is dismissed through its back listener, the service resets
     * the canvas background.
     */
    public void setupCanvas() {
        if (mCanvasChooserView == null) {
            mCanvasChooserView = new NGCanvasMenuPage(getContext());
            mCanvasChooserView.setOnEffectActionLister(mOnEffectActionLister);
            mCanvasChooserView.setOnEffectChangeListener(effectChangeListener);
            mCanvasChooserView.setEditorProcessEngine(mRoot.getVideoProcessEngine());
            mCanvasChooserView.setUpThumbView(mRoot.getThumbLineBar());
            mCanvasChooserView.setRootView(mRoot);
            mCanvasChooserView.setBackListener(new NGBaseMenuPageBackListener() {
                @Override
                public void onDestroy() {
                    mRoot.resetCanvasBackground();
                }
            });
            mVideoCanvasContainer.addView(mCanvasChooserView);
        }
    }

    /**
     * Builds the canvas page on demand so callers can get it outside canvas mode, but it still
     * needs mRoot from setup.
     */
    public NGCanvasMenuPage getCanvas(){
        setupCanvas();
        return mCanvasChooserView;
    }

    /**
     * Built once; save and cancel have no adjust-specific step, and cancelOperation only calls the
     * view's onBackPressed.
     */
    public void setupAdjust() {
        if (mVideoAdjustView == null) {
            mVideoAdjustView = new VideoAdjustChooserView(getContext());
            mVideoAdjustView.setOnEffectActionLister(mOnEffectActionLister);
            mVideoAdjustView.setOnEffectChangeListener(effectChangeListener);
            mVideoAdjustView.setEditorProcessEngine(mRoot.getVideoProcessEngine());
            mVideoAdjustView.setUpThumbView(mRoot.getThumbLineBar());
            mRoot.setOnBackwardClickListener(this);
            mVideoAdjustContainer.addView(mVideoAdjustView);
        }
    }

    /**
     * Returns the position in data of the entry whose path (its tail.mp4) equals path. If no
     * entry matches it returns data.size(), and it returns -1 for a null or empty list. With 3
     * entries and a match at the second, the result is 1; with no match it is 3.
     */
    private int findSelectTailIndex(String path, List<NGVideoTailsInfo> data) {
        if (data != null && !data.isEmpty()) {
            int index = 0;
            for (NGVideoTailsInfo tailsInfo : data) {
                if (TextUtils.equals(tailsInfo.getPath(), path)) {
                    return index;
                }
                index++;
            }
            return index;
        }
        return -1;
    }

    /**
     * Prepends a local placeholder with id -1 as the no-tail choice and builds a new adapter on
     * each call. The initial selection is the current tail's position, or 0 for the placeholder.
     * An empty or null list shows a toast and leaves the adapter null.
     */
    private void setTailData(List<NGVideoTailsInfo> data) {
        if (data != null && !data.isEmpty()) {
            NGVideoTailsInfo nullSrc = new NGVideoTailsInfo();
            nullSrc.setLocal(true);
            nullSrc.setSelected(false);
            nullSrc.setName("无片尾");
            nullSrc.setId(-1);
            mTailList.clear();
            mTailList.add(nullSrc);
            mTailList.addAll(data);
            // Because the placeholder takes position 0, a current tail matching the third loaded
            // entry is found at position 3.
            mSelectTailIndex = hasTailVideo ? findSelectTailIndex(tailPath, mTailList) : 0;
            mTailAdapter = new NGSegmentTailAdapter(getContext(), mPortrait);
            mTailAdapter.setData(mTailList, mSelectTailIndex, new NGSegmentTailAdapter.OnUserSelectListener() {
                @Override
                public void onMediaSelect(NGVideoTailsInfo item, final int pos) {
                    File file = new File(item.getPath());
                    if (file.exists()) {
                        MediaMetadataRetriever mFFmpegMetadataRetriever = new MediaMetadataRetriever();
                        mFFmpegMetadataRetriever.setDataSource(item.getPath());
                        // Key 9 is MediaMetadataRetriever's METADATA_KEY_DURATION, a millisecond
                        // value returned as a string and parsed here.
                        String duration = mFFmpegMetadataRetriever.extractMetadata(9);
                        MediaInfo mediaInfo = new MediaInfo();
                        mediaInfo.filePath = item.getPath();
                        mediaInfo.startTime = 0;
                        mediaInfo.duration = Long.parseLong(duration);
                        mediaInfo.title = item.getName();
                        mediaInfo.thumbnailPath = item.getBannerUrl();
                        mediaInfo.mimeType = "video/mp4";
                        mediaInfo.type = 0;
                        mediaInfo.id = item.getId();
                        if (TextUtils.isEmpty(item.getFontColor())) {
                            tailColor = Color.WHITE;
                        } else {
                            // A non-empty font colour must be in a format Color.parseColor
                            // accepts, such as #RRGGBB.
                            tailColor = Color.parseColor(item.getFontColor());
                        }
                        if (mediaInfo != null && mAliyunIEditor != null) {
                            if (hasTailVideo) {
                                mAliyunIEditor.getSourcePartManager().deleteMediaClip();
                                mAliyunVideoList.remove(mAliyunVideoList.size() - 1);
                            }

                            AliyunVideoClip clip = (new AliyunVideoClip.Builder()).source(mediaInfo.filePath)
                                    .startTime(mediaInfo.startTime)
                                    .endTime(mediaInfo.startTime + mediaInfo.duration)
                                    .build();
                            // Appending puts the tail last, which is where initDataFromEditor and
                            // findTailTime look for it.
                            int result = mAliyunIEditor.getSourcePartManager().addMediaClip(clip);
                            L.d(TAG + " addTail:" + result);
                            removeUserName();
                            int ret = mAliyunIEditor.applySourceChange();
                            mAliyunIEditor.saveEffectToLocal();
                            mRoot.initEffect();
                            int streamId = mAliyunIEditor.getSourcePartManager()
                                    .getMediaPart(mAliyunIEditor.getSourcePartManager().getMediaPartCount() - 1).getId();
                            clip.setId(streamId);
                            L.d(TAG + " applySourceChange:" + ret);
                            mSelectTailIndex = pos;
                            hasTailVideo = true;
                            tailName = mediaInfo.title;
                            tailPath = mediaInfo.filePath;
                            // The reload recomputes posInAll, so findTailTime on the next line
                            // places the subtitle at the new tail's start.
                            initDataFromEditor(streamId, false);
                            addUserName("" + mediaInfo.title, findTailTime());
                            NGSegmentOpPage.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    mUserActionListener.onClickVideo(mNGVideoList.get(mNGVideoList.size() - 1), true);
                                }
                            });
                            mBarOpLayout.setEnabled(true);
                        }
                    }
                }

                @Override
                public void onMediaUnSelect() {
                    if (hasTailVideo) {
                        int result = mAliyunIEditor.getSourcePartManager().deleteMediaClip();
                        L.d(TAG + " deleteMediaClip:" + result);
                        int ret = mAliyunIEditor.applySourceChange();
                        mAliyunIEditor.saveEffectToLocal();
                        mRoot.initEffect();
                        L.d(TAG + " applySourceChange:" + ret);
                        mAliyunVideoList.remove(mAliyunVideoList.size() - 1);
                        mNGVideoList.get(0).isSelected = true;
                        mUserActionListener.onClickVideo(mNGVideoList.get(0), true);
                    }
                    hasTailVideo = false;
                    tailName = "";
                    tailPath = "";
                    initDataFromEditor(0, false);
                    NGSegmentOpPage.this.post(new Runnable() {
                        @Override
                        public void run() {
                            mUserActionListener.onClickVideo(mNGVideoList.get(mNGVideoList.size() - 1), true);
                        }
                    });
                    mBarOpLayout.setEnabled(true);
                }

                @Override
                public void onEditEvent() {
                    if (hasTailVideo) {
                        mRoot.showFullVideoPage(2, Bundle.EMPTY, new IPageCallBack() {
                            @Override
                            public void onCallBackData(Bundle data) {
                                String text = data.getString("text");
                                if (!TextUtils.isEmpty(text)) {
                                    changeUserName(text);
                                }
                            }
                        });

                    }


                }
            });
            mTailListView.setAdapter(mTailAdapter);
        } else {
            NGToast.showText(getContext(), "暂无片尾视频可用");
        }

    }

    private void setupCutSeekBar(NGVideoClipInfo clipInfo) {
        ViewUtils.dpToPxInt(getContext(), 47);
        ViewUtils.dpToPxInt(getContext(), 83.6f);
        int screenWidth = NGVideoEditorView.sScreenWidth;
    }

    /**
     * Rebuilds both lists from the engine's clips and resets mCurrentIndex to 0. A non-zero
     * selectID selects the clip with that id; 0 selects the first clip. The last clip decides the
     * tail state. The tail is kept in the lists only in tail, add, segment-add and transition
     * modes, where it is marked as the tail item.
     */
    public void initDataFromEditor(int selectID, boolean isFirst) {
        if (mAliyunIEditor != null) {
            mCurrentIndex = 0;
            List<AliyunClip> clipList = mAliyunIEditor.getSourcePartManager().getAllClips();
            mNGVideoList.clear();
            mAliyunVideoList.clear();
            L.d(TAG + " initDataFromEditor clipSize:" + clipList.size() + " duration:" + mAliyunIEditor.getStreamDuration());
            long pos = 0;
            for (int i = 0; i < clipList.size(); i++) {
                AliyunClip clip = clipList.get(i);
                NGVideoClipInfo info = NGVideoClipInfo.convert(clip);
                if (clip != null && info != null) {
                    if (selectID != 0) {
                        info.isSelected = clip.getId() == selectID;
                    } else {
                        info.isSelected = i == 0;
                    }
                    // Each clip after the first starts one past the summed durations before it:
                    // durations 3000, 2000 and 4000 give posInAll 0, 3001 and 5001.
                    info.posInAll = (i > 0 ? 1 : 0) + pos;
                    info.mOriginPosInAll = (i > 0 ? 1 : 0) + pos;
                    pos += info.duration;
                    if (i == clipList.size() - 1) {
                        // A tail is recognised only by the last clip's file name being tail.mp4.
                        if (new File(info.localPath).getName().equals("tail.mp4")) {
                            hasTailVideo = true;
                            tailName = "片尾";
                            tailPath = info.localPath;
                        } else {
                            hasTailVideo = false;
                            tailName = "";
                            tailPath = "";
                        }
                        if (hasTailVideo) {
                            if (mType == TYPE_TAIL || mType == TYPE_ADD
                                    || mType == TYPE_SEGMENT_ADD || mType == TYPE_VIDEO_TRANSITION
                            ) {
                                //说明有片尾
                                info.tailName = tailName;
                                info.isTailVideo = true;
                                info.itemType = 2;
                            } else {
                                // Skipping here leaves the tail out of both lists together, so
                                // delete and sort modes work on the remaining clips and never
                                // touch the tail.
                                continue;
                            }
                        }
                    }
                    mNGVideoList.add(info);
                    mAliyunVideoList.add(clip);
                }
            }
            // mOriginTail is written only on the first load, so reloads after later tail changes
            // keep the original for cancelTail.
            if (mType == TYPE_TAIL || mType == TYPE_ADD || mType == TYPE_SEGMENT_ADD) {
                if (!hasTailVideo) {
                    if (isFirst) {
                        mOriginTail = null;
                    }
                } else {
                    if (isFirst) {
                        mOriginTail = mAliyunVideoList.get(mAliyunVideoList.size() - 1);
                    }
                }
            }
        }


    }

    /**
     * Detaches every chooser built so far and clears its field, so the next setup in that mode
     * builds a fresh one; the clip lists and tail state are kept.
     */
    public void onDestroy() {
        if (mCoverChooseView != null) {
            mCoverChooseView.removeOwn();
            mCoverChooseView = null;
        }
        if (mFilterChooseView != null) {
            mFilterChooseView.removeOwn();
            mFilterChooseView = null;
        }
        if (mTransitionChooserView != null) {
            mTransitionChooserView.removeOwn();
            mTransitionChooserView = null;
        }
        if (mAnimationChooserView != null) {
            mAnimationChooserView.removeOwn();
            mAnimationChooserView = null;
        }
        if (mCanvasRatioChooserView != null) {
            mCanvasRatioChooserView.removeOwn();
            mCanvasRatioChooserView = null;
        }

        if (mCanvasChooserView != null) {
            mCanvasChooserView.removeOwn();
            mCanvasChooserView = null;
        }

        if (mVideoAdjustView != null) {
            mVideoAdjustView.removeOwn();
            mVideoAdjustView = null;
        }
    }

    private TextView mTvDelete;
    /**
     * Engine clips in the same order as mNGVideoList after each reload. Delete edits change only
     * mNGVideoList until saveDel reconciles the two by path.
     */
    private List<AliyunClip> mAliyunVideoList = new ArrayList<AliyunClip>();
    private List<NGVideoClipInfo> mNGVideoList = new ArrayList<NGVideoClipInfo>();
    /**
     * Clips added since the last saveAdd or cancelAdd; cancelAdd removes exactly these from the
     * engine.
     */
    private List<AliyunClip> mTempAddList = new ArrayList<AliyunClip>();
    /**
     * Position in mNGVideoList of the selected clip; the delete button removes this entry.
     */
    private int mCurrentIndex = 0;


    /**
     * Callbacks to the owner of the page; every call in this class passes seek as true.
     */
    public interface UserActionListener {
        void onClickVideo(NGVideoClipInfo clipInfo, boolean seek);

        void onCancel();

        void onSave();
    }

    private ImageView mBtnDelVideo;


    /**
     * In effect mode, removes the last render effect from the engine and the last overlay from the
     * chooser, and enables the confirm bar. It disables the backward button once no overlays
     * remain, then seeks to the chooser's start time divided by 1000 and pauses.
     */
    @Override
    public void backWardClickListener() {
        if (mType == TYPE_VIDEO_EFFECT) {
            mRoot.getVideoProcessEngine().deleteLastVideoRenderEffect();
            int lastSize = 0;
            if (mAnimationChooserView != null) {
                lastSize = mAnimationChooserView.removeOverLay();
            }
            mBarOpLayout.setEnabled(true);
            if (lastSize == 0) {
                backwardButton.setEnabled(false);
            }
            mRoot.seekVideo(mAnimationChooserView.getStartTime() / 1000);
            mRoot.pauseVideo();
        }
    }

    /**
     * Changes only the UI list; the engine clip is removed when saveDel runs. The first remaining
     * clip becomes selected and is reported to the listener, which onClick has already checked.
     */
    private void deleteClip(int index) {
        mNGVideoList.remove(index);

        mNGVideoList.get(0).isSelected = true;
        mCurrentIndex = 0;
        mUserActionListener.onClickVideo(mNGVideoList.get(0), true);

        mBarOpLayout.setEnabled(true);

        // At one remaining clip the delete button is disabled, matching the state initViewByType
        // sets for a single-clip list.
        if (mNGVideoList.size() == 1) {
            mBtnDelVideo.setEnabled(false);
            mBtnDelVideo.setImageResource(R.mipmap.ng_ic_delete_gray);
            mTvDelete.setText("当前所剩一分段视频，不可进行删除");
        }

    }

    private AlphaButton backwardButton;

    /**
     * 不保存,恢复数据
     */
    private boolean cancel() {
        backwardButton.setVisibility(GONE);
        switch (mType) {
            case TYPE_DEL:
                break;
            case TYPE_ADD:
                cancelAdd();
                break;
            case TYPE_SEGMENT_ADD:
                cancelAdd();
                // falls through to also restore the tail
            case TYPE_TAIL:
                cancelTail();
                break;
            case TYPE_SORT:
                break;
            case TYPE_VIDEO_EFFECT: {
                cancelAnimationFilter();
            }
            break;
            case TYPE_VIDEO_TRANSITION: {
                if (mTransitionChooserView != null) {
                    mTransitionChooserView.onBackPressed();
                }
            }
            break;
            case TYPE_VIDEO_COVER: {
                // Turns cover display and scrolling back on and shows the play layout that
                // initViewByType hid for this mode.
                mCoverChooseView.canShowCover(true);
                mCoverChooseView.canScroll(true);
                mRoot.showPlayLayout(true);
            }
            break;
            case TYPE_VIDEO_FILTER: {
                cancelFilter();
            }
            break;
            case TYPE_VIDEO_CANVAS_RATIO: {
                mRoot.cancelRatioChange();
            }
            break;
            case TYPE_VIDEO_CANVAS: {
            }
            break;
            case TYPE_VIDEO_ADJUST: {
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * 保存编辑状态
     */
    private void save() {
        backwardButton.setVisibility(GONE);
        switch (mType) {
            case TYPE_DEL:
                saveDel();
                break;
            case TYPE_SEGMENT_ADD:
            case TYPE_ADD:
                saveAdd();
                break;
            case TYPE_SORT:
                saveSort();
                break;
            case TYPE_TAIL:
                saveTail();
                break;
            case TYPE_VIDEO_EFFECT: {
                saveAnimationFilter();
            }
            break;
            case TYPE_VIDEO_TRANSITION: {
                saveTransition();
            }
            break;
            case TYPE_VIDEO_COVER: {
                saveCover();
            }
            break;
            case TYPE_VIDEO_FILTER: {
                int lastIndex = mAliyunIEditor.getFilterLastApplyId();
                HashMap<String, String> extraParam = new HashMap<>();
                extraParam.put("bizid", String.valueOf(lastIndex));
                extraParam.put("count", "1");
                NGEditorStatUtil.addEditStat("filter_submit", extraParam);
            }
            break;
            case TYPE_VIDEO_CANVAS_RATIO: {
                saveRatioChange();
            }
            break;
            case TYPE_VIDEO_CANVAS: {
                saveCanvasChange();
            }
            break;
            case TYPE_VIDEO_ADJUST: {
            }
            break;
            default:
                break;
        }
    }

    /**
     * Resumes playback, starts the cover step on the service, and undoes the restrictions
     * setupCoverView applied.
     */
    private void saveCover() {
        mRoot.resumeVideo();
        mRoot.startVideoCover();
        mRoot.showPlayLayout(true);
        mCoverChooseView.canShowCover(true);
        mCoverChooseView.canScroll(true);
    }


    /**
     * The chosen tail is already in the engine from the selection callback; only a page confirmed
     * without a tail needs its subtitle removed before saving.
     */
    private void saveTail() {
        if (!hasTailVideo) {
            removeUserName();
        }
        mAliyunIEditor.saveEffectToLocal();
    }

    private long mTransitionStartTime = 0;

    /**
     * Flushes the transition and plays from 1100 before the start of the clip after the selected
     * transition's clip. A start of 5000 gives 3900, while a start of 800 gives -300, which is
     * raised to 100.
     */
    private void saveTransition() {
        mRoot.flushClipTransition(true);
        int clipIndex = mRoot.getSelectedTransitionEvent().getClipIndex();
        ClipTimeRange range = mRoot.getVideoProcessEngine().getClipTimeRange().get(clipIndex + 1);
        if (range != null) {
            mTransitionStartTime = range.getStartTime() - 1100;
            if (mTransitionStartTime <= 0) {
                mTransitionStartTime = 100;
            }
            mAliyunIEditor.play();
            mRoot.seekVideo(mTransitionStartTime);
            mRoot.resumeVideo();
        }
    }

    private void saveRatioChange() {
        mRoot.saveRatioChange();
    }

    private void saveCanvasChange() {
        mRoot.saveCanvasChange();
    }

    /**
     * The cancel goes out as a dispatcher message for the effect chooser to handle, and the
     * editor's effects are then saved.
     */
    private void cancelAnimationFilter() {
        Dispatcher.getInstance().postMsg(new CancelAnimationFilter());
        mAliyunIEditor.saveEffectToLocal();
    }

    /**
     * After confirming, the preview seeks 100 past the chooser's start time divided by 1000, e.g.
     * a start of 5000000 seeks to 5100, and pauses there.
     */
    private void saveAnimationFilter() {
        Dispatcher.getInstance().postMsg(new ConfirmAnimationFilter());
        mAliyunIEditor.saveEffectToLocal();
        mRoot.seekVideo((mAnimationChooserView.getStartTime() / 1000) + 100);
        mRoot.pauseVideo();
    }


    /**
     * Applying a null filter clears the filter; the result is saved only when the editor reports a
     * non-negative code.
     */
    private void cancelFilter() {
        int ret = mAliyunIEditor.applyFilter(null);
        if (ret >= 0) {
            mAliyunIEditor.saveEffectToLocal();
        }
    }


    /**
     * Runs only when the tail list was loaded, so segment-add mode without the tail list never
     * touches the tail. It reselects the original tail in the adapter and brings the engine back
     * to it. A new tail with no original is deleted along with its subtitle. An original that was
     * removed is re-added, and a different tail is swapped for the original. Changes are applied
     * once at the end.
     */
    private void cancelTail() {
        if (mTailAdapter != null) {
            boolean isChanged = false;
            // With no original tail a null path is looked up.
            mSelectTailIndex = findSelectTailIndex(mOriginTail == null ? null : mOriginTail.getSource(), mTailList);
            mTailAdapter.setSelectIndex(mSelectTailIndex);
            mTailAdapter.notifyDataSetChanged();
            if (mOriginTail == null) {
                if (hasTailVideo) {
                    mAliyunIEditor.getSourcePartManager().deleteMediaClip();
                    removeUserName();
                    isChanged = true;
                }
            } else {
                if (!hasTailVideo) {
                    mAliyunIEditor.getSourcePartManager().addMediaClip(mOriginTail);
                    isChanged = true;
                } else {
                    AliyunClip currentClip = mAliyunVideoList.get(mAliyunVideoList.size() - 1);
                    if (!TextUtils.equals(currentClip.getSource(), mOriginTail.getSource())) {
                        mAliyunIEditor.getSourcePartManager().deleteMediaClip();
                        mAliyunIEditor.getSourcePartManager().addMediaClip(mOriginTail);
                        isChanged = true;
                    }
                }
            }
            if (isChanged) {
                mAliyunIEditor.applySourceChange();
                mAliyunIEditor.saveEffectToLocal();
                mRoot.initEffect();
                mRoot.refreshThumbnailFetcher();
            }
        }

    }

    /**
     * Compares engine and UI lists by path, position by position; any difference or a length
     * mismatch counts as changed. Engine a, b, c against UI b, a, c returns true at the first
     * position.
     */
    private boolean hasOrderChanged() {
        if (mAliyunVideoList.size() == mNGVideoList.size()) {
            int length = mAliyunVideoList.size();
            boolean isSame = false;
            for (int i = 0; i < length; i++) {
                String oItem = mAliyunVideoList.get(i).getSource();
                String cItem = mNGVideoList.get(i).localPath;
                isSame = TextUtils.equals(oItem, cItem);
                if (!isSame) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * The clips were inserted while picking, so saving only applies and persists them. Clearing
     * mTempAddList keeps a later cancel from removing them.
     */
    private void saveAdd() {
        LruEffectFrameBitmapCache.INSTANCE.clearSpecialKey();
        mAliyunIEditor.applySourceChange();
        mAliyunIEditor.saveEffectToLocal();
        mRoot.initEffect();
        mTempAddList.clear();
    }

    /**
     * Walks the engine's clip list and deletes each clip whose id is in mTempAddList. The engine
     * position for each deletion is taken from mAliyunVideoList. The filtered list is then written
     * back with updateAllClips and applied.
     */
    private void cancelAdd() {
        if (!mTempAddList.isEmpty()) {
            List<AliyunClip> aliyunClips = mAliyunIEditor.getSourcePartManager().getAllClips();
            Iterator<AliyunClip> iterator = aliyunClips.iterator();
            while (iterator.hasNext()) {
                AliyunClip c_clip = iterator.next();
                for (AliyunClip clip : mTempAddList) {
                    if (c_clip.getId() == clip.getId()) {
                        int pos = mAliyunVideoList.indexOf(c_clip);
                        mAliyunIEditor.getSourcePartManager().deleteMediaClip(pos);
                        iterator.remove();
                    }
                }
            }
            mAliyunIEditor.getSourcePartManager().updateAllClips(aliyunClips);
            mTempAddList.clear();
            mAliyunIEditor.applySourceChange();
            mRoot.initEffect();
        }
    }


    /**
     * Deletion is committed only when the UI list is shorter than the engine list. Clips are
     * matched by path, and each UI entry keeps at most one engine clip.
     */
    private void saveDel() {
        if (mAliyunVideoList.size() > mNGVideoList.size()) {
            LruEffectFrameBitmapCache.INSTANCE.clearSpecialKey();
            // The copy lets each UI entry consume one engine clip. With engine a, a, b and UI a,
            // b, the second a finds no unmatched entry left and is deleted.
            List<NGVideoClipInfo> remaining = new ArrayList<NGVideoClipInfo>(mNGVideoList);
            Iterator<AliyunClip> iterator = mAliyunVideoList.iterator();
            while (iterator.hasNext()) {
                AliyunClip videoClipInfo = iterator.next();
                boolean needDel = true;
                for (NGVideoClipInfo info : remaining) {
                    if (TextUtils.equals(videoClipInfo.getSource(), info.localPath)) {
                        needDel = false;
                        remaining.remove(info);
                        break;
                    }
                }
                if (needDel) {
                    // Engine and local list are shortened together, so the local position found
                    // here is still the clip's engine position.
                    int pos = mAliyunVideoList.indexOf(videoClipInfo);
                    mAliyunIEditor.getSourcePartManager().deleteMediaClip(pos);
                    iterator.remove();
                }
            }
            // Positions are recomputed with the same rule as initDataFromEditor. Clips of 3000 and
            // 4000 left after a deletion get 0 and 3001.
            long listPos = 0;
            for (int k = 0; k < mNGVideoList.size(); k++) {
                NGVideoClipInfo item = mNGVideoList.get(k);
                item.posInAll = (k > 0 ? 1 : 0) + listPos;
                listPos += item.duration;
            }
            // In delete mode the tail is not in mNGVideoList, so findTailTime takes the end of the
            // last remaining clip, and the subtitle moves there.
            changeUserName(tailName);
            mAliyunIEditor.applySourceChange();
            mAliyunIEditor.saveEffectToLocal();
            mRoot.initEffect();
        }

    }

    /**
     * Works only when both lists have the same length. For each position whose path differs, the
     * later engine clip with the UI's path is swapped into place in the engine and the local list.
     * Engine a, b, c with UI c, a, b takes two swaps: c, b, a and then c, a, b.
     */
    private void saveSort() {
        if (mAliyunVideoList.size() == mNGVideoList.size()) {
            LruEffectFrameBitmapCache.INSTANCE.clearSpecialKey();
            int length = mAliyunVideoList.size();
            boolean isSame = false;
            for (int i = 0; i < length; i++) {
                String cItem = mNGVideoList.get(i).localPath;
                String oItem = mAliyunVideoList.get(i).getSource();
                isSame = TextUtils.equals(oItem, cItem);
                if (!isSame) {
                    for (int j = i + 1; j < length; j++) {
                        if (TextUtils.equals(mAliyunVideoList.get(j).getSource(), cItem)) {
                            mAliyunIEditor.getSourcePartManager().swap(j, i);
                            Collections.swap(mAliyunVideoList, j, i);
                            break;
                        }
                    }
                }
            }
            mAliyunIEditor.applySourceChange();
            mAliyunIEditor.saveEffectToLocal();
            mRoot.initEffect();
        }
    }

    /**
     * Compares total engine duration, from video trim ranges and image durations, with the UI
     * total. When they differ, trim and thumbnail fields are copied from each UI entry to the
     * engine clip with the same id, then applied.
     */
    private void saveCut() {
        long engineDuration = 0;
        for (AliyunClip clipInfo : mAliyunVideoList) {
            if (clipInfo instanceof AliyunVideoClip) {
                engineDuration += ((AliyunVideoClip) clipInfo).getEndTime() - ((AliyunVideoClip) clipInfo).getStartTime();
            } else if (clipInfo instanceof AliyunImageClip) {
                engineDuration += ((AliyunImageClip) clipInfo).getDuration();
            }
        }
        long uiDuration = 0;
        for (NGVideoClipInfo clipInfo : mNGVideoList) {
            uiDuration += clipInfo.duration;
        }
        if (engineDuration != uiDuration) {
            for (AliyunClip videoClipInfo : mAliyunVideoList) {
                for (NGVideoClipInfo clipInfo : mNGVideoList) {
                    if (videoClipInfo.getId() == clipInfo.id) {
                        if (videoClipInfo instanceof AliyunVideoClip) {
                            ((AliyunVideoClip) videoClipInfo).setStartTime(clipInfo.startTime);
                            ((AliyunVideoClip) videoClipInfo).setEndTime(clipInfo.endTime);
                            ((AliyunVideoClip) videoClipInfo).setThumbnailPathId(clipInfo.thumbnailPathId);
                            ((AliyunVideoClip) videoClipInfo).setOnlineMaterialthumbnailPath(clipInfo.onlineMaterialthumbnailPath);
                        } else if (videoClipInfo instanceof AliyunImageClip) {
                            ((AliyunImageClip) videoClipInfo).setDuration(clipInfo.duration);
                        }
                        break;
                    }
                }
            }
            LruEffectFrameBitmapCache.INSTANCE.clearSpecialKey();
            mAliyunIEditor.applySourceChange();
            mAliyunIEditor.saveEffectToLocal();
            mRoot.initEffect();
        }

    }

    //更改个性化水印名称
    private void changeUserName(String text) {
        if (hasTailVideo && mNGVideoList != null && !mNGVideoList.isEmpty()) {
            removeUserName();
            addUserName(text, findTailTime());
        }

    }

    /**
     * Returns -1 when there is no tail or the list is empty. When the last item is the tail (tail
     * mode and the add modes), posInAll*1000 plus 100000 is used. For posInAll 5001 that gives
     * 5101000.
     */
    private long findTailTime() {
        long time = -1;

        if (hasTailVideo && mNGVideoList != null && !mNGVideoList.isEmpty()) {
            // Tail and add modes keep the tail as the last item, so its own start is used.
            if (mType == TYPE_TAIL || mNGVideoList.get(mNGVideoList.size() - 1).isTailVideo) {
                //设置片尾插入点
                NGVideoClipInfo info = mNGVideoList.get(mNGVideoList.size() - 1);
                time = info.posInAll * 1000 + 100 * 1000;
            } else {
                //设置片尾插入点
                NGVideoClipInfo info = mNGVideoList.get(mNGVideoList.size() - 1);
                // When the last item is not the tail, its duration is added too. For posInAll 5001 and
                // duration 3000 the result is 8101000.
                time = (info.posInAll + info.duration) * 1000 + 100 * 1000;
            }

        }
        return time;
    }

    private EffectText mText;

    /**
     * Builds a 330 by 56 single-line, centred subtitle in the tail colour and font, placed at the
     * paster container's centre. It runs from startTime for 1800000, so a start of 5101000 ends at
     * 6901000. The text is drawn to a bitmap with the same settings and added to the editor's
     * paster render. mText keeps the reference that removeUserName removes.
     */
    private void addUserName(String text, long startTime) {
        int width = 330;
        mText = new EffectText(text);
        mText.text = text;
        mText.x = mPasterContainer.getWidth() / 2;
        mText.y = mPasterContainer.getHeight() / 2;
        mText.rotation = 0;
        mText.width = width;
        mText.height = 56;
        mText.textWidth = width;
        mText.textHeight = 56;
        //设置片尾时长
        mText.duration = 30 * 60 * 1000;
        mText.start = startTime;
        mText.end = mText.start + mText.duration;
        mText.textColor = tailColor;
        mText.font = TAIL_TAG;
        mText.mTextMaxLines = 1;
        mText.mTextAlignment = Layout.Alignment.ALIGN_CENTER;
        TextBitmap mTextBitmap;
        TextBitmapGenerator mBitmapGenerator;
        mTextBitmap = new TextBitmap();
        mBitmapGenerator = new TextBitmapGenerator();

        mTextBitmap.mText = mText.text;
        mTextBitmap.mFontPath = mText.font;
        mTextBitmap.mBmpWidth = mText.width;
        mTextBitmap.mBmpHeight = mText.height;
        mTextBitmap.mTextWidth = mText.textWidth;
        mTextBitmap.mTextHeight = mText.textHeight;
        mTextBitmap.mTextColor = mText.textColor;

        mTextBitmap.mTextStrokeColor = mText.textStrokeColor;
        mTextBitmap.mTextAlignment = Layout.Alignment.ALIGN_CENTER;
        mTextBitmap.mBackgroundColor = mText.textLabelColor;
        mTextBitmap.mBackgroundBmp = mText.mBackgroundBmp;
        mTextBitmap.mTextSize = mText.mTextSize;
        mTextBitmap.mTextPaddingX = mText.mTextPaddingX;
        mTextBitmap.mTextPaddingY = mText.mTextPaddingY;
        mTextBitmap.mTextAlignment = mText.mTextAlignment;
        mTextBitmap.mMaxLines = mText.mTextMaxLines;
        mBitmapGenerator.updateTextBitmap(mTextBitmap);
        Bitmap mLogoBitmap = mBitmapGenerator.generateBitmap(mText.width, mText.height);
        mAliyunIEditor.getPasterRender().addSubtitle(mLogoBitmap, mText);
    }

    /**
     * Removes the tracked subtitle, then the paster from setup, after saving effects. Both fields
     * are cleared, so repeated calls do nothing more.
     */
    private void removeUserName() {
        if (mText != null) {
            mAliyunIEditor.getPasterRender().removePaster(mText);
            mText = null;
        }
        if (mTextPaster != null) {
            mAliyunIEditor.saveEffectToLocal();
            mTextPaster.removePaster();
            mTextPaster = null;
            mRoot.setCurrentPaster(null);
        }
    }

}
