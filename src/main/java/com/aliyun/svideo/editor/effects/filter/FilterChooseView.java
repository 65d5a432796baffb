/*
 * Shows a horizontal list of color filter paths and applies the one the user taps to the editor.
 * The paths are loaded once in a background AsyncTask, a null entry is put at index 0, and the
 * result is kept in filterData and handed to NGFilterAdapter. A tap centers the row, applies the
 * filter and, when the apply id is non-negative, saves it and writes it to every segment of the
 * draft's video track. setup must run before any tap, back press or save, because it supplies the
 * editor, the root service and the filter id to fall back to. Back re-applies that recorded filter
 * when the editor's current one differs, while onSave keeps the current filter and only logs it.
 */
package com.aliyun.svideo.editor.effects.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import cn.brivovia.editor.page.menu.filter.NGFilterAdapter;
import cn.brivovia.editor.page.menu.filter.OnFilterItemClickListener;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.uikit.widget.manager.CenterLayoutManager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.ui.GapItemDecoration;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.editor.effects.control.BaseChooser;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterChooseView extends BaseChooser {

    private RecyclerView recyclerView;
    private NGFilterAdapter alivcFilterAdapter;
    private Context context;
    private List<String> dataList = new ArrayList<>();
    private EditorViewService mRoot;

    private AliyunIEditor mAliyunIEditor;
    private boolean mPortrait = false;
    private List<String> filterData;
    /**
     * Filter id in effect when setup ran; back uses it to restore that filter, and it also sets
     * the initially selected row.
     */
    private int lastApplyId;
    private CenterLayoutManager mLayoutManager;

    private AsyncTask<Void, String, List<String>> filterLoadTask;

    public FilterChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FilterChooseView(Context context, boolean portrait) {
        super(context);
        mPortrait = portrait;
    }

    @Override
    protected void init() {
        context = getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_filter, this, true);
        initView(getContext());

        // The list is fetched only when nothing has been kept yet; otherwise the kept list is
        // shown again without a new load.
        if (filterData == null || filterData.size() == 0) {
            filterLoadTask = new FilterDataLoadingTask(this);
            filterLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            notifyDataChange(filterData);
        }
    }


    private void initView(Context context) {
        initRecyclerView();

    }

    private void initRecyclerView() {

        recyclerView = (RecyclerView) findViewById(R.id.alivc_filter_list);

        mLayoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GapItemDecoration(SizeUtil.INSTANCE.dp2px(15.0F), SizeUtil.INSTANCE.dp2px(10.0F)));

        alivcFilterAdapter = new NGFilterAdapter(getContext());

        recyclerView.setAdapter(alivcFilterAdapter);
        alivcFilterAdapter.setOnItemClickListener(new OnFilterItemClickListener() {
            @Override
            public void onItemClick(EffectInfo effectInfo, int clickPosition) {
                if (effectInfo != null) {

                    mLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), clickPosition);

                    String filterSourcePath = effectInfo.getPath();
                    EffectBean filterEffect = new EffectBean();
                    filterEffect.setId(effectInfo.id);
                    Log.e("-----click id----", effectInfo.id + "");
                    filterEffect.setPath(filterSourcePath);

                    // A negative return counts as a failed apply: nothing is saved or written to
                    // the draft, but the change listener and the filter_choose statistic below
                    // still fire.
                    int applyId = mAliyunIEditor.applyFilter(filterEffect);
                    if (applyId >= 0) {
                        mAliyunIEditor.saveEffectToLocal();
                        keepInDraft(filterEffect);
                    }
                    if (mOnEffectChangeListener != null) {
                        mOnEffectChangeListener.onEffectChange(effectInfo);
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("bizid", String.valueOf(effectInfo.id));
                    NGEditorStatUtil.addEditStat("filter_choose", map);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Closes the panel and stashes the playback position first, whether or not a restore
        // follows.
        mRoot.getDockerManager().onBackPressed();
        mRoot.stashCurrentPosition();

        Log.e("----last id---", mAliyunIEditor.getFilterLastApplyId() + "----lastAppId---" + lastApplyId);

        // Restores the filter recorded in setup only when the list has loaded and the editor
        // reports a different id. Example: setup with 3, then a tap applies 5; back then applies
        // id 3 with path filterData.get(3).
        if(filterData != null && mAliyunIEditor.getFilterLastApplyId() != lastApplyId) {
            EffectBean filterEffect = new EffectBean();
            filterEffect.setId(lastApplyId);
            // The recorded id is used as an index into filterData, so it must lie within the
            // loaded list. Entry 0 is the inserted null; a negative id likewise means no path.
            filterEffect.setPath(lastApplyId >= 0 ? filterData.get(lastApplyId) : null);
            int applyId = mAliyunIEditor.applyFilter(filterEffect);
            if (applyId >= 0) {
                mAliyunIEditor.saveEffectToLocal();
                keepInDraft(filterEffect);
            }
        }
    }

    /** The filter holds for the whole video: each clip of the draft refers to it (none clears it). */
    private void keepInDraft(EffectBean filter) {
        DraftService draft = mRoot.getOperationService().getDraftService();
        // A null path yields an empty material id; otherwise a new filter material is created from
        // the path, with the filter id as a string, and that material's id is used.
        String materialId = filter.getPath() == null ? "" : draft.createEffect(filter.getPath(),
                MaterialEffect.TYPE_FILTER, 1f, String.valueOf(filter.getId()), null, "", "").getId();
        for (Segment segment : draft.getVideoTrack().getSegments()) {
            SegmentServiceImpl.setFilterMaterialId(segment, materialId);
        }
    }


    public void onSave() {
        mRoot.getDockerManager().onBackPressed();
        mRoot.stashCurrentPosition();

        // Reads the id the editor last applied rather than lastApplyId, so the statistic reports
        // the filter being kept; nothing is restored here.
        int curEffectId = mAliyunIEditor.getFilterLastApplyId();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizid", String.valueOf(curEffectId));
        map.put("count", "1");
        NGEditorStatUtil.addEditStat("filter_submit", map);
    }


    public void notifyDataChange(List<String> data) {
        // Appends rather than replaces, so each call adds to the entries already shown; visibility
        // is updated before the adapter receives the list.
        dataList.addAll(data);
        updateRecyclerState();
        alivcFilterAdapter.setDataList(dataList);
    }


    private void updateRecyclerState() {
        if (dataList != null && dataList.size() != 0) {
            recyclerView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(GONE);
        }
    }

    public void filterChoose(int position) {
        alivcFilterAdapter.setSelectedPos(position);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setup(AliyunIEditor aliyunIEditor, EditorViewService root, int lastApplyId) {
        this.mRoot = root;
        this.mAliyunIEditor = aliyunIEditor;
        this.lastApplyId = lastApplyId;
        // A negative recorded id, for example -1, selects row 0, which is the null entry; filter
        // ids and row positions share one indexing.
        filterChoose(Math.max(this.lastApplyId, 0));
    }

    private static class FilterDataLoadingTask extends AsyncTask<Void, String, List<String>> {
        /**
         * Held weakly so a pending load does not keep a discarded view alive; each step checks
         * that the view still exists.
         */
        private WeakReference<FilterChooseView> contextWeakReference;

        FilterDataLoadingTask(FilterChooseView contextWeakReference) {
            this.contextWeakReference = new WeakReference<>(contextWeakReference);
        }

        @Override
        protected List<String> doInBackground(Void... voids) {

            FilterChooseView filterChooseView = contextWeakReference.get();
            if (filterChooseView != null && filterChooseView.getContext() != null) {
                // Runs off the main thread and returns null when the view or its context is gone.
                return NGEditorCommon.getColorFilterList(filterChooseView.getContext());
            } else {
                return null;
            }
        }


        @Override
        protected void onPostExecute(List<String> effectInfos) {
            super.onPostExecute(effectInfos);
            FilterChooseView filterChooseView = contextWeakReference.get();
            // onPostExecute runs on the main thread, so the view can be updated here; if the view
            // is gone, the result is dropped.
            if (filterChooseView != null)
                filterChooseView.notifyDataChanged(effectInfos);
        }
    }

    private void notifyDataChanged(List<String> effectInfos) {
        // Putting null first moves each loaded path up one index, so entry 0 has no path and a
        // filter id can index filterData directly, as onBackPressed and setup do.
        effectInfos.add(0, null);
        filterData = effectInfos;
        notifyDataChange(effectInfos);
    }

    @Override
    public boolean isPlayerNeedZoom() {
        return false;
    }
}
