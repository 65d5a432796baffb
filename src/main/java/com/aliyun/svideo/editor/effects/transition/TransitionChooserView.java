/*
 * A click on a row calls pick. If the file is missing, pick first looks it up in the downloader
 * database, and otherwise downloads it and calls pick again when the download ends. pick then
 * tells the change listener and the preview listener. Before rows can show, initData must fill
 * mTransitions and attach mAdapter; setupBundle or initSelectTransitionStatus then set the cut and
 * the highlighted id. Both back and the bottom bar complete with apply set to true.
 */
package com.aliyun.svideo.editor.effects.transition;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.base.http.EffectMagaService;
import com.aliyun.svideo.editor.effectmanager.VideoTransitionEffectListLoader;
import com.aliyun.svideo.editor.effects.control.BaseChooser;
import com.aliyun.svideo.editor.effects.control.EditorService;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.aliyun.svideo.editor.msg.body.LoadTransitionEvent;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.postprocess.downloader.CategoryItem;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.ui.PanelBottomBar;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.editor.effects.VideoMaskForm;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

/**
 * The transition panel for the cut after one clip: "none" and the shader transitions (local and
 * server). A pick (downloaded first when needed) goes to the editor as a TRANSITION
 * {@link EffectInfo} and is previewed around the cut; the confirm of the bottom bar completes.
 */
public class TransitionChooserView extends BaseChooser {

    /**
     * isStop is always false from this class; leadTime is the duration pick chose for the effect.
     */
    public interface OnPreviewListener {
        void onPreview(int clipIndex, String name, String path, long leadTime, boolean isStop);
    }

    /** Transition types of the shader transitions start here; 0 is none. */
    private static final int NONE = 0;
    /**
     * Rows of the list; after a load, index 0 is always the "none" entry.
     */
    private final List<VideoMaskForm> mTransitions = new ArrayList<>();
    private RecyclerView mList;
    private EditorViewService mRoot;
    private EditorService mEditorService;
    private VideoEditorProcessEngine mEngine;
    private OnPreviewListener mOnPreviewListener;
    /**
     * Holds the CommonConst placeholder until setupBundle supplies the real cut.
     */
    private int mClipIndex = CommonConst.TRANSITION_CLICKED_INDEX;
    private int mClipCount;
    /**
     * The row whose id equals this is drawn yellow on bind.
     */
    private int mSelectedId;
    /**
     * Duration from the LoadTransitionEvent, used when a transition has no positive duration of
     * its own.
     */
    private long mDuration;

    public TransitionChooserView(Context context) {
        super(context);
    }

    public TransitionChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        // Only views are made here: mTransitions and mAdapter are field initializers and are still
        // null while the super constructor runs init.
        mList = new RecyclerView(getContext());
        mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The bar's confirm leaves the panel: the editor then puts the picked transitions into the edit.
        PanelBottomBar bar = new PanelBottomBar(getContext());
        // Passing the bar as root attaches the inflated layout to it.
        LayoutInflater.from(getContext()).inflate(R.layout.panel_bottom_bar_word, bar);
        // A click anywhere on the bar goes through the overridden onBackPressed and so completes
        // with apply set to true.
        bar.setOnClickListener(v -> onBackPressed());
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtil.INSTANCE.dp2px(48f), Gravity.BOTTOM));
    }

    public void setRootView(EditorViewService root) {
        mRoot = root;
    }

    public void setEditorService(EditorService editorService) {
        mEditorService = editorService;
    }

    @Override
    public void setEditorProcessEngine(VideoEditorProcessEngine engine) {
        mEngine = engine;
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        mOnPreviewListener = listener;
    }

    /** Loads the transitions: "none" first, then the local ones, then the server's. */
    public void initData() {
        // init() runs in the super constructor, before mAdapter is set.
        mList.setAdapter(mAdapter);
        // The callback rebuilds the list as "none", then local, then remote; entries present in
        // both lists are not merged.
        new VideoTransitionEffectListLoader().loadAllVideoTransitions(new VideoTransitionEffectListLoader.LoadCallback() {
            @Override
            public void onLoadCompleted(List<VideoMaskForm> localList, List<VideoMaskForm> remoteList,
                                        List<CategoryItem> categoryItemList, Throwable throwable) {
                // Clearing first makes a repeated initData replace the rows instead of appending
                // to them.
                mTransitions.clear();
                // "none" has id 0 and is marked local, so pick never tries to download it.
                VideoMaskForm none = new VideoMaskForm();
                none.setId(NONE);
                none.setLocal(true);
                mTransitions.add(none);
                // Null lists are skipped and the error is not read, so a failed load leaves only
                // "none".
                if (localList != null) {
                    mTransitions.addAll(localList);
                }
                if (remoteList != null) {
                    mTransitions.addAll(remoteList);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initTransitionAdapter(AliyunIClipConstructor clips, EditorViewService root) {
        mRoot = root;
        mClipCount = clips.getMediaPartCount();
    }

    /** Selects the transition the engine holds at the current cut. */
    public void initSelectTransitionStatus() {
        // When no engine was set, it is taken from the root view service.
        if (mEngine == null && mRoot != null) {
            mEngine = mRoot.getVideoProcessEngine();
        }
        if (mEngine != null) {
            // Without an engine, the current selection stays as it was.
            mSelectedId = mEngine.getTransition(mClipIndex);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Opens the panel on the cut after clip event.getClipIndex(). */
    public void setupBundle(LoadTransitionEvent event) {
        mClipIndex = event.getClipIndex();
        mSelectedId = event.getTransitionId();
        mDuration = event.getDuration();
        mAdapter.notifyDataSetChanged();
    }

    private void pick(final VideoMaskForm form) {
        // Only a real transition without a path needs resolving; a server transition downloaded
        // before is found by its URL and reused without a new download.
        if (form.getId() != NONE && TextUtils.isEmpty(form.getPath())) {
            String local = DownloaderManager.getInstance().getDbController().getPathByUrl(form.getDownloadUrl());
            if (local == null) {
                // pick is called again from onFinish with the path set, so the listeners hear of
                // this transition once, after the download.
                download(form);
                return;
            }
            // The path is kept on the form, so later picks skip the database lookup.
            form.setPath(local);
        }
        // Selection and highlight change only once the file is available.
        mSelectedId = form.getId();
        mAdapter.notifyDataSetChanged();
        EffectInfo info = new EffectInfo();
        info.type = UIEditorPage.TRANSITION;
        info.clipIndex = mClipIndex;
        info.transitionType = form.getId();
        info.id = form.getId();
        info.path = form.getPath();
        info.name = form.getName();
        // E.g. a form duration of 0 with an event duration of 500 gives 500; a positive form
        // duration wins.
        info.effectDuration = form.getDuration() > 0 ? form.getDuration() : mDuration;
        info.previewEffect = true;
        if (mOnEffectChangeListener != null) {
            mOnEffectChangeListener.onEffectChange(info);
        }
        // "none" is applied but not previewed.
        if (mOnPreviewListener != null && form.getId() != NONE) {
            mOnPreviewListener.onPreview(mClipIndex, form.getName(), form.getPath(), info.effectDuration, false);
        }
    }

    private void download(final VideoMaskForm form) {
        // Describes the effect for the downloader's records: the video transition type, isunzip
        // set to 1, and the form's id, name, banner and duration.
        FileDownloaderModel model = new FileDownloaderModel();
        model.setId(form.getId());
        model.setName(form.getName());
        model.setIcon(form.getBannerUrl());
        model.setEffectType(EffectMagaService.EFFECT_VIDEO_TRANSITION);
        model.setIsunzip(1);
        model.setDuration(form.getDuration());
        // The flag is cleared in both onFinish and onError.
        form.setDownloading(true);
        FileDownloaderModel task = DownloaderManager.getInstance().addTask(model, form.getDownloadUrl());
        DownloaderManager.getInstance().startTask(task.getTaskId(), new FileDownloaderCallback() {
            @Override
            public void onFinish(int downloadId, String path) {
                form.setDownloading(false);
                form.setPath(path);
                // Records the path and name by transition id in the TransitionEffectCache maps.
                TransitionEffectCache.TRANSITION_PATHS.put(form.getId(), path);
                TransitionEffectCache.TRANSITION_NAMES.put(form.getId(), form.getName());
                // This pick finds the path already set, so it applies at once, making this
                // transition the selection even if another row was picked while it downloaded.
                pick(form);
            }

            @Override
            public void onError(com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask t, Throwable e) {
                // An error leaves the path empty, so the next click on the row downloads again.
                form.setDownloading(false);
            }
        });
    }

    @Override
    public boolean isPlayerNeedZoom() {
        // The player keeps its size while transitions are chosen.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Unlike BaseChooser, back completes with apply set to true, so the picks are kept.
        if (mOnEffectActionLister != null) {
            mOnEffectActionLister.onComplete(true);
        }
    }

    /**
     * Assigned after the super constructor, so it is null inside init; initData attaches it to the
     * list.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The position indexes mTransitions directly; every list change is followed by
            // notifyDataSetChanged, which keeps the count in step.
            final VideoMaskForm form = mTransitions.get(position);
            TextView view = (TextView) holder.itemView;
            // The "none" row shows "-".
            view.setText(form.getId() == NONE ? "-" : form.getName());
            view.setTextColor(form.getId() == mSelectedId ? Color.YELLOW : Color.WHITE);
            // A new listener on each bind captures the form bound last, so a recycled view picks
            // its current row.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(form);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTransitions.size();
        }
    };
}
