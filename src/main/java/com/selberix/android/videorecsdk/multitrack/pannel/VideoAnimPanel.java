/*
 * Lets the user pick an entrance or exit animation for the current video segment and set its
 * duration. The constructor reads the segment's existing animation and target duration from the
 * view model. initView wires up the list and the slider, then starts an asynchronous load whose
 * result is posted back to the UI thread; that result fills the list, filtered by animation type,
 * and restores any existing selection. Picking an item or releasing the slider calls the view
 * model's addVideoAnim with an operation code for add, update or remove. The duration slider is
 * shown only while a real animation is selected.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.editor.effects.VideoMaskForm;
import cn.brivovia.editor.gpufilter.utils.Rotation;

import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.uikit.widget.manager.CenterLayoutManager;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.VideoAnimInfo;
import com.selberix.android.videorecsdk.postprocess.downloader.CategoryItem;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.selberix.android.videorecsdk.ui.GapItemDecoration;
import com.selberix.android.videorecsdk.ui.OnSliderChangeListener;
import com.selberix.android.videorecsdk.ui.SliderView;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.editor.effectmanager.VideoMaskEffectListLoader;
import com.aliyun.svideo.editor.effects.anim.NGVideoAnimAdapter;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 动画相关
 */
public class VideoAnimPanel extends Panel {
    private final Context mContext;
    private final EditVideoViewModel mVMEditVideo;
    private TextView mTvDurationText;
    private SliderView mSliderView;
    private RecyclerView mRvAnim;
    private CenterLayoutManager mLayoutManager;
    private AlphaButton mBtnRight;
    private View mLine;

    /**
     * Every animation form from the last load, with local forms before server forms.
     */
    private List<VideoMaskForm> mVideoMaskFormList;
    /**
     * Items the adapter displays: a "none" entry plus the forms of the chosen category. It is
     * passed to the adapter once in init, and afterwards it is only cleared and refilled, followed
     * by notifyDataSetChanged.
     */
    private List<VideoMaskForm> mDataList;
    private List<CategoryItem> mEffectCategory;
    private NGVideoAnimAdapter mAnimAdapter;
    /**
     * Set when the user picks a real animation; onFreeze uses it ahead of mVideoAnimInfo.
     */
    private EffectInfo mSelectInfo;
    /**
     * Animation the segment already had when the panel was created; it may be null.
     */
    private VideoAnimInfo mVideoAnimInfo;
    private VideoMaskEffectListLoader maskListLoader;

    /**
     * 动画时长的最小值
     */
    public static final long ANIM_DURATION_MIN = 100;
    /**
     * Selects which category setVideoMaskData keeps: entrance for ANIM_TYPE_IN and exit for
     * ANIM_TYPE_OUT. It is also passed to every addVideoAnim call.
     */
    public static final int ANIM_TYPE_IN = 1001;
    public static final int ANIM_TYPE_OUT = 1002;

    private final int mAnimType;
    private static final String TAG = VideoAnimPanel.class.getName();
    /**
     * Target duration of the current segment, used as the slider's upper bound and to derive the
     * default animation length.
     */
    private long mVideoDuration;

    public VideoAnimPanel(Context context, int animType, EditVideoViewModel vm) {
        super(context);
        this.mContext = context;
        mAnimType = animType;

        mVMEditVideo = vm;
        SegmentInfo segmentInfo = null;
        // The index is checked only against the list size. When no segment is found, a toast is
        // shown, onBackPressed is called, and both mVideoAnimInfo and mVideoDuration keep their
        // defaults.
        if (mVMEditVideo.getSegmentInfoList() != null && mVMEditVideo.getCurIndex() < mVMEditVideo.getSegmentInfoList().size()) {
            segmentInfo = (SegmentInfo) mVMEditVideo.getSegmentInfoList().get(mVMEditVideo.getCurIndex());
        }
        if (segmentInfo == null) {
            NGToast.showText(mContext, "获取当前分段视频信息失败");
            onBackPressed();
        } else {
            mVideoAnimInfo = segmentInfo.getVideoAnimInfo();
            mVideoDuration = segmentInfo.getTargetTimeRange().getDuration();
        }
    }

    @Override
    public PanelType getType() {
        return PanelType.VIDEO_ANIM;
    }

    @Override
    public View initView() {

        View view = inflate(R.layout.panel_video_anim);
        mLine = view.findViewById(R.id.view_line);
        mRvAnim = view.findViewById(R.id.rv_anim);
        mTvDurationText = view.findViewById(R.id.tv_duration_text);
        mSliderView = view.findViewById(R.id.sv_duration);
        mBtnRight = view.findViewById(R.id.btn_right);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // init must run before initData, because the load callback fills the lists and the adapter
        // that init creates.
        init();
        // Animations are requested for the normal, unrotated orientation.
        initData(Rotation.NORMAL.asInt());

        return view;
    }

    private void init() {
        mVideoMaskFormList = new ArrayList<>();
        mDataList = new ArrayList<>();
        mEffectCategory = new ArrayList<>();

        // 0: horizontal orientation
        mLayoutManager = new CenterLayoutManager(getContext(), 0, false);
        mRvAnim.setLayoutManager(mLayoutManager);
        mRvAnim.addItemDecoration(new GapItemDecoration(SizeUtil.INSTANCE.dp2px(15f), SizeUtil.INSTANCE.dp2px(10f)));
        mAnimAdapter = new NGVideoAnimAdapter(mContext, mDataList);
        mRvAnim.setAdapter(mAnimAdapter);

        // The default animation length is 30% of the segment, truncated to a long; for example,
        // 5000 becomes 1500.
        final long animDuration = (long) (mVideoDuration * 0.3);
        // The slider runs from ANIM_DURATION_MIN up to the whole segment, and getShowText treats
        // its positions as milliseconds.
        mSliderView.setRange((int) (ANIM_DURATION_MIN), (int) mVideoDuration);
        mSliderView.setDefaultPosition((int) animDuration);
        mAnimAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemClick(EffectInfo effectInfo, int position) {
                // The tapped item is scrolled to with the layout manager before the selection is
                // applied.
                mLayoutManager.smoothScrollToPosition(mRvAnim, new RecyclerView.State(), position);
                // The first entry, or any entry with id 0, means no animation: the slider is
                // hidden and the animation is removed with a zero duration.
                if (effectInfo.id == 0 || position == 0) {
                    setSliderViewEnable(false);
                    // 2: remove the animation
                    mVMEditVideo.addVideoAnim(2, mAnimType,
                        String.valueOf(effectInfo.id), effectInfo.name,
                        effectInfo.path, 0L);
                } else {
                    // Picking a real animation resets the slider to the default length and adds
                    // the animation with that length, discarding any earlier slider value.
                    mSelectInfo = effectInfo;
                    setSliderViewEnable(true);
                    mSliderView.setCurrPosition((int) animDuration);

                    // 0: add the animation
                    mVMEditVideo.addVideoAnim(0, mAnimType, String.valueOf(
                        effectInfo.id), effectInfo.name, effectInfo.path,
                        animDuration);
                }

                return true;
            }

            @Override
            public boolean onDownload(final int position) {
                // A download only pauses playback, and the method returns false.
                mVMEditVideo.pauseVideo();
                return false;
            }
        });

        mSliderView.setOnSliderChangeListener(new OnSliderChangeListener() {
            @Override
            public void onChange(int position) {

            }

            @Override
            public String getShowText(int position) {
                DecimalFormat df = new DecimalFormat();
                String style = "0.0 s";
                df.applyPattern(style);
                // Positions are shown in seconds with one decimal; for example, 1500 gives "1.5
                // s".
                return df.format(position * 1.0f / 1000);
            }

            // On release the animation duration is updated, using the item picked in this panel
            // or, failing that, the segment's existing animation; with neither, nothing is sent.
            @Override
            public void onFreeze(int position) {
                // 1: update the animation duration
                if (mSelectInfo != null) {
                    mVMEditVideo.addVideoAnim(1, mAnimType,
                        String.valueOf(mSelectInfo.id),
                        mSelectInfo.name, mSelectInfo.path,
                        position);
                } else if (mVideoAnimInfo != null) {
                    mVMEditVideo.addVideoAnim(1, mAnimType,
                        mVideoAnimInfo.getEffectId(),
                        mVideoAnimInfo.getName(), mVideoAnimInfo.getPath(),
                        position);
                }
            }
        });
    }

    public void initData(int mVideoRotation) {
        // The loader is created once and reused across calls.
        if (maskListLoader == null) {
            maskListLoader = new VideoMaskEffectListLoader();
        }
        maskListLoader.loadVideoAnimations(mVideoRotation, new VideoMaskEffectListLoader.LoadCallback() {
            @Override
            public void onLoadCompleted(final List<VideoMaskForm> localVideoMaskForms, final List<VideoMaskForm> serverVideoMaskForms, final List<CategoryItem> categoryItems, Throwable e) {
                // A load error is only logged, so the list keeps whatever it showed before.
                if (e != null) {
                    L.e(e);
                } else {
                    // List and view updates are posted to the UI thread rather than run in the
                    // loader callback.
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Local forms come first, then server forms, in a new list that is
                            // passed to setVideoMaskData.
                            List<VideoMaskForm> videoMaskForms = new ArrayList<>();
                            if (!localVideoMaskForms.isEmpty()) {
                                videoMaskForms.addAll(localVideoMaskForms);
                            }
                            if (!serverVideoMaskForms.isEmpty()) {
                                videoMaskForms.addAll(serverVideoMaskForms);
                            }
                            setVideoMaskData(videoMaskForms, categoryItems);
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds the displayed list from all loaded forms and the categories, then restores the
     * selection for an existing animation.
     */
    public void setVideoMaskData(List<VideoMaskForm> videoMaskFormList, List<CategoryItem> effectCategory) {
        mDataList.clear();
        mVideoMaskFormList.clear();

        mVideoMaskFormList.addAll(videoMaskFormList);
        mEffectCategory.addAll(effectCategory);
        CategoryItem categoryItem = null;
        // The first category whose name or id marks it as the entrance category (for ANIM_TYPE_IN)
        // or the exit category (for ANIM_TYPE_OUT) is kept; a category of the other kind is passed
        // over.
        for (CategoryItem item : effectCategory) {
            if (item.getName().equals("动画入场") || item.getId().equals("2334")) {
                if (mAnimType == ANIM_TYPE_IN) {
                    categoryItem = item;
                    break;
                }
            } else if (item.getName().equals("动画出场") || item.getId().equals("2335")) {
                if (mAnimType == ANIM_TYPE_OUT) {
                    categoryItem = item;
                    break;
                }
            }
        }

        VideoMaskForm selectEffect = null;
        // A "none" entry with id 0 is inserted ahead of the forms, and onItemClick treats id 0 as
        // removal.
        mDataList.add(0, new VideoMaskForm("无", 0, true, false, "http://assets.example/effect_files/icon_not.png", ""));
        for (VideoMaskForm item : mVideoMaskFormList) {
            // With a matching category, a form is kept only if the category's effect list contains
            // its id as a string; a category without an effect list keeps no forms.
            if (categoryItem != null) {
                if (categoryItem.getEffects() == null) {
                    continue;
                }
                if (categoryItem.getEffects().contains(String.valueOf(item.getId()))) {
                    mDataList.add(item);

                    // The form whose id equals the existing animation's effect id becomes the
                    // selection.
                    if (mVideoAnimInfo != null && String.valueOf(item.getId()).equals(mVideoAnimInfo.getEffectId())) {
                        selectEffect = item;
                    }
                }
            } else {
                // 无分类时只保留 id 不大于 18 的动画
                if (item.getId() <= 18) {
                    mDataList.add(item);
                }
            }
        }
        // Sorting happens before indexOf, so the selected position matches the order the adapter
        // shows.
        Collections.sort(mDataList);

        // With no matching existing animation, the first position is selected.
        int selectPosition = selectEffect == null ? 0 : mDataList.indexOf(selectEffect);
        mAnimAdapter.setSelectPosition(selectPosition);
        mAnimAdapter.notifyDataSetChanged();
        // For a restored selection, the slider shows the saved duration, takes it as its new
        // default, and the list scrolls to it; otherwise the slider is hidden.
        if (selectPosition != 0) {
            setSliderViewEnable(true);
            mSliderView.setCurrPosition((int) mVideoAnimInfo.getDuration());
            mSliderView.setDefaultPosition((int) mVideoAnimInfo.getDuration());
            mLayoutManager.smoothScrollToPosition(mRvAnim, new RecyclerView.State(), selectPosition);
        } else {
            setSliderViewEnable(false);
        }
    }

    /**
     * While enabled, the slider is shown, the divider line is hidden and the label is fully
     * opaque. While disabled, the slider is gone, the line is shown and the label is dimmed to
     * 40%.
     */
    private void setSliderViewEnable(boolean enable) {
        mTvDurationText.setAlpha(enable ? 1f : 0.4f);
        mLine.setVisibility(enable ? View.GONE : View.VISIBLE);
        mSliderView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

}
