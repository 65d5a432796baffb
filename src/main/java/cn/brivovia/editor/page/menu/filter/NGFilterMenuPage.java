/*
 * Builds the filter menu panel: it inflates its layout, fills a horizontal list with filter folder
 * paths loaded off the main thread, and applies the filter the user taps to the editor. Every
 * constructor runs init, which sets up the list and starts the background load. The loading task
 * returns the paths to the main thread, where they are stored and passed to the adapter, and the
 * list is hidden while it has no entries. setup must be called before any tap, because the tap
 * handler calls the editor object that setup stores.
 */
package cn.brivovia.editor.page.menu.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.brivovia.editor.NGVideoEditorView;
import cn.brivovia.editor.page.menu.NGBaseMenuPage;
import cn.brivovia.editor.page.menu.NGBaseMenuPageBackListener;
import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v4.widget.ContentLoadingProgressBar;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NGFilterMenuPage extends RelativeLayout implements NGBaseMenuPage, DockerManager.DockStoryCallBack {

    private NGBaseMenuPageBackListener ngBaseMenuPageBackListener;
    private EditorViewService mRoot;
    private AliyunIEditor mAliyunIEditor;
    private AliyunPasterManager mPasterManager;
    private NGOverlayPreviewSeekBar mSeerBar;
    private RecyclerView recyclerView;
    private NGFilterAdapter alivcFilterAdapter;

    private List<String> dataList = new ArrayList<>();
    private boolean mPortrait = false;
    private Context context;
    private List<String> filterData;
    private ContentLoadingProgressBar contentProgress;
    /**
     * Holds the running load so the page keeps a handle to it; it is never read again in this
     * class.
     */
    private AsyncTask<Void, String, List<String>> filterLoadTask;

    public NGFilterMenuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGFilterMenuPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGFilterMenuPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public NGFilterMenuPage(Context context, boolean portrait) {
        super(context);
        mPortrait = portrait;
        init();

    }

    @Override
    public void setBackListener(NGBaseMenuPageBackListener backListener) {
        ngBaseMenuPageBackListener = backListener;
    }

    /**
     * Static, and holding the page only through a weak reference, so a pending load does not keep
     * a page that has been discarded alive.
     */
    private static class FilterDataLoadingTask extends AsyncTask<Void,String,List<String>>{
        private WeakReference<NGFilterMenuPage> contextWeakReference;

        FilterDataLoadingTask(NGFilterMenuPage fragment){
            this.contextWeakReference =new WeakReference<>(fragment);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            NGFilterMenuPage fragment=contextWeakReference.get();
            if (fragment != null && fragment.getContext()!=null){
                List<String> filterPathList = NGEditorCommon.getColorFilterList(fragment.getContext());
                return filterPathList;
            }
            return null;
        }
        @Override
        protected void onPostExecute(List<String> strings){
            super.onPostExecute(strings);
            NGFilterMenuPage fragment = contextWeakReference.get();
            if (fragment != null) {
                fragment.notifyDataChanged(strings);
            }
        }
    }

    private void init() {
        context = getContext();

        // Attaches the layout to this view, so the findViewById calls that follow search it.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_filter, this, true);

        initView(getContext());
        // Reuses paths that were already loaded when there are any; otherwise it starts the
        // background load.
        if (filterData != null && filterData.size() != 0){
            notifyDataChange(filterData);
        } else {
            filterLoadTask=new FilterDataLoadingTask(this);
            // The thread pool executor lets this load run in parallel with other tasks instead of
            // queueing behind them on the default serial executor.
            filterLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (ngBaseMenuPageBackListener != null) {
            ngBaseMenuPageBackListener.onDestroy();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onPushIn() {
        return false;
    }

    /**
     * 初始化控件
     *
     * @param context
     */
    private void initView(Context context) {
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.alivc_filter_list);
        // Entries run left to right in a single horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        alivcFilterAdapter = new NGFilterAdapter(getContext());

        recyclerView.setAdapter(alivcFilterAdapter);

        alivcFilterAdapter.setOnItemClickListener(new OnFilterItemClickListener() {
            @Override
            public void onItemClick(final EffectInfo effectInfo, int position) {
                if (effectInfo == null) {
                    return;
                }
                String path = effectInfo.getPath();
                // Position 0 is always applied with a null path, whatever path the list holds
                // there, so the first entry stands for no filter.
                if (position == 0){
                    path = null;
                }
                EffectBean effect = new EffectBean();
                effect.setId(effectInfo.id);
                effect.setPath(path);
                int ret = mAliyunIEditor.applyFilter(effect);
                //添加成功之后需要将该效果保存到本地
                if (ret >= 0) {
                    mAliyunIEditor.saveEffectToLocal();
                }
            }
        });
    }

    /**
     * Adds the new paths after any already held instead of replacing them, so a second call with
     * the same list shows each entry twice.
     */
    public void notifyDataChange(List<String> alivcFilterInfos) {
        dataList.addAll(alivcFilterInfos);
        // The visibility is set before the adapter gets its data; an empty list hides the row.
        updateRecyclerState();
        alivcFilterAdapter.setDataList(dataList);
    }

    private void updateRecyclerState() {
        if (dataList == null || dataList.size() == 0) {
            recyclerView.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Forwards to the adapter, which shows the new marker only at its next bind.
     */
    public void setFilterPosition(int pos) {
        alivcFilterAdapter.setSelectedPos(pos);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setup(AliyunIEditor mAliyunIEditor, AliyunPasterManager pasterManager, NGOverlayPreviewSeekBar mSeerBar, FrameLayout mPasterContainer, NGVideoEditorView root) {
        mRoot = root;
        this.mAliyunIEditor = mAliyunIEditor;
        this.mPasterManager = pasterManager;
        this.mSeerBar = mSeerBar;
        mRoot.pauseVideo();
    }

    private void notifyDataChanged(List<String> dataList) {
        // Keeps the loaded list in filterData before showing it.
        filterData = dataList;
        notifyDataChange(dataList);
    }
}
