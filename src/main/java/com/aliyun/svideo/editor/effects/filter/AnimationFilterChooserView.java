package com.aliyun.svideo.editor.effects.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.aliyun.svideo.editor.effectmanager.VideoMaskEffectListLoader;
import com.aliyun.svideo.editor.effects.control.BaseChooser;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnItemClickListener;
import com.aliyun.svideo.editor.msg.Dispatcher;
import com.aliyun.svideo.editor.msg.body.ClickAnimationFilter;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.postprocess.downloader.CategoryItem;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.video.view.StateEffect;
import com.selberix.android.videorecsdk.video.view.VideoEffectViewModel;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.effects.VideoMaskForm;

/**
 * The video effect panel: lists the local and server effects (by the video's rotation) in an
 * {@link NGEffectAdapter}; an effect the adapter has added at the start time is posted as a
 * {@link ClickAnimationFilter} for the animation filter controller and, in the editor's effect
 * panel, handed to the {@link VideoEffectViewModel} for the effect track. Each added effect counts
 * as an overlay that {@link #removeOverLay()} takes back.
 */
public class AnimationFilterChooserView extends BaseChooser {
    private List<VideoMaskForm> mEffects;
    private NGEffectAdapter mAdapter;
    private RecyclerView mList;
    private EditorViewService mEditorViewService;
    private NGVideoEditorView.PlayerListener mPlayerListener;
    private VideoEffectViewModel mVideoEffectViewModel;
    private boolean mFirstShow;
    private String mEffectIndex;
    private long mStartTime;
    private int mOverlayCount;

    public AnimationFilterChooserView(Context context) {
        super(context);
    }

    public AnimationFilterChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        mList = new RecyclerView(getContext());
        mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // init() runs in the super constructor, before field initializers.
        mEffects = new ArrayList<>();
        mAdapter = new NGEffectAdapter(getContext(), mEffects);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemClick(EffectInfo effectInfo, int position) {
                mOverlayCount++;
                Dispatcher.getInstance().postMsg(new ClickAnimationFilter(effectInfo));
                // In the editor's effect panel the effect also goes on the effect track (times in
                // ms); its segment refers to the engine's effect by this session's index, which
                // the engine already holds at this start, so it is not added again.
                if (mVideoEffectViewModel != null) {
                    StateEffect effect = new StateEffect();
                    effect.setStatus(StateEffect.STATE_INTEGRATE);
                    effect.setUnzipPath(effectInfo.getPath());
                    effect.setEffectId(String.valueOf(effectInfo.id));
                    effect.setName(effectInfo.name);
                    effect.setStartTime(mStartTime / 1000);
                    effect.setDuration(effectInfo.effectDuration);
                    effect.setReferenceId(mEffectIndex);
                    mVideoEffectViewModel.tryApplyAddEffect(effect);
                }
                if (mOnEffectChangeListener != null) {
                    mOnEffectChangeListener.onEffectChange(effectInfo);
                }
                return true;
            }

            @Override
            public boolean onDownload(int position) {
                return false;
            }
        });
        mList.setAdapter(mAdapter);
    }

    /** Loads the effects for the video's rotation. */
    public void pullVideoMaskData(int rotation) {
        new VideoMaskEffectListLoader().loadAllVideoEffectList(rotation, new VideoMaskEffectListLoader.LoadCallback() {
            @Override
            public void onLoadCompleted(final List<VideoMaskForm> localList, final List<VideoMaskForm> remote, List<CategoryItem> category, Throwable error) {
                // The loader answers on its IO task; the list changes on the main thread.
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEffects.clear();
                        if (localList != null) {
                            mEffects.addAll(localList);
                        }
                        if (remote != null) {
                            mEffects.addAll(remote);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** Starts an editing session: effects get this index and start at startTime (us). */
    public void init(String effectIndex, long startTime) {
        mEffectIndex = effectIndex;
        mStartTime = startTime;
        mOverlayCount = 0;
        mAdapter.setEffectIndex(effectIndex);
        mAdapter.setStartTime(startTime);
    }

    public void setEditorViewServie(EditorViewService editorViewService) {
        mEditorViewService = editorViewService;
        mAdapter.setEditorViewService(editorViewService);
    }

    public void setPlayerListener(NGVideoEditorView.PlayerListener playerListener) {
        mPlayerListener = playerListener;
    }

    public void setVideoEffectViewModel(VideoEffectViewModel viewModel) {
        mVideoEffectViewModel = viewModel;
    }

    public void setFirstShow(boolean firstShow) {
        mFirstShow = firstShow;
    }

    /** Start of the session, in us. */
    public long getStartTime() {
        return mStartTime;
    }

    /** Takes back the last added effect's overlay and returns how many are left. */
    public int removeOverLay() {
        if (mOverlayCount > 0) {
            mOverlayCount--;
        }
        return mOverlayCount;
    }

    @Override
    public boolean isPlayerNeedZoom() {
        return true;
    }
}
