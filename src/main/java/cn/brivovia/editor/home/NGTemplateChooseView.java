/*
 * Shows template categories as tabs over a pager, with one NGTemplateView page per category. After
 * construction, a posted task shows the category list cached by MVListLoader and also asks the
 * server for a fresh list. A remote list whose ids differ from the cache replaces the pages and is
 * written to the cache file. setCategoryList rebuilds the pager adapter and the tabs.
 * mTemplateViewMap keeps one page view per category id across rebuilds, so paging, tab changes,
 * logging and the lifecycle calls all reach the same instances. mDataList stays null until the
 * first list is set.
 */
package cn.brivovia.editor.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivovia.editor.NGVideoEditorCallback;

import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateCategoryDTO;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCategoryListV2Response;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.viewpager.ViewPagerAdapter;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.editor.effectmanager.MVListLoader;
import com.aliyun.svideo.editor.util.NGEditorCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;

public class NGTemplateChooseView extends FrameLayout{

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Supplies both the cached category list and the remote category request.
     */
    private MVListLoader mMVLoader = new MVListLoader();
    /**
     * Categories currently shown; pager position i and tab i both map to element i.
     * setCategoryList replaces the whole list.
     */
    private List<TemplateCategoryDTO> mDataList;
    /**
     * Counts remote retries after failures; it is only ever incremented, so there are at most two
     * retries over the life of this view.
     */
    private int mTryLoadData;
    /**
     * Page views keyed by category id rather than position, so a category that reappears after a
     * refresh keeps its view. The adapter fills this map lazily as it asks for pages.
     */
    private HashMap<Integer, NGTemplateView> mTemplateViewMap = new HashMap<>();

    private NGVideoEditorCallback mCallback;

    public NGTemplateChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGTemplateChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGTemplateChooseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Only this constructor sets the callback; views inflated from XML hand a null callback to
     * every page they create.
     */
    public NGTemplateChooseView(Context context, NGVideoEditorCallback callback) {
        super(context);
        mCallback = callback;
        initView();
    }

    /**
     * Inflates the tab and pager layout and hooks page selection to logging. Loading is deferred
     * to a posted task, so the constructor returns before any data is set.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.ng_template_choose_view, this);
        mTabLayout = (TabLayout) findViewById(R.id.tl_template);
        mViewPager = (ViewPager) findViewById(R.id.vp_template);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Looks up the category at the new position. Only a page view the adapter has
                // already built is asked to log its load and its visible items; a page not yet
                // built logs nothing here.
                final int categoryId = mDataList.get(position).id;
                if (mTemplateViewMap.containsKey(categoryId)){
                    final NGTemplateView ngView = mTemplateViewMap.get(categoryId);
                    ngView.logThisTabLoaded();
                    ngView.logExposedItem();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        post(new Runnable() {
            @Override
            public void run() {
                loadLocal();
                loadRemote();
            }
        });
    }

    /**
     * Shows the cached list when MVListLoader has one; with no cache, it starts a remote fetch
     * itself.
     */
    private void loadLocal(){
        GetCategoryListV2Response.Result local = mMVLoader.loadLocalCategoryList();
        if (local != null){
            setCategoryList(local.data);
        }else {
            loadRemote();
        }
    }

    /**
     * Requests the category list from the server through MVListLoader; the result is applied and
     * cached only when its ids differ from the cache.
     */
    private void loadRemote(){
        mMVLoader.getCategoryList(new HttpCallback<GetCategoryListV2Response.Result>() {
            @Override
            public void onSuccess(GetCategoryListV2Response.Result result) {
                // A missing or empty remote list is ignored, leaving whatever is already shown.
                if(result == null || result.data == null || result.data.size() == 0){
                    return;
                }
                GetCategoryListV2Response.Result local = mMVLoader.loadLocalCategoryList();
                try {
                    boolean isEqual = false;
                    // With no cache, isEqual stays false, so the remote list is applied and saved.
                    if(local != null){
                        isEqual = local.data.size() == result.data.size();
                        // Lists of different lengths are never equal. Otherwise ids are compared
                        // position by position.
                        for (int i = 0; i < local.data.size(); i++){
                            TemplateCategoryDTO dto = local.data.get(i);
                            if(result.data != null && result.data.size() > i){
                                TemplateCategoryDTO remoteDto = result.data.get(i);
                                if(dto.id != remoteDto.id){
                                    isEqual = false;
                                    break;
                                }
                            }
                        }
                    }
                    // Same ids in the same order as the cache: the cached list already on screen
                    // stays and the file is not rewritten. Example: cache ids [3,5] with remote
                    // [3,5] returns here, while remote [3,7] falls through.
                    if(isEqual){
                        return;
                    }

                    // The new list is shown before the write, so a failed write still leaves the
                    // fresh list on screen.
                    setCategoryList(result.data);
                    Gson gson = new Gson();
                    // Serializes the whole result object, not only its data list.
                    String categoryJson = gson.toJson(result);
                    File categoryFile = new File(NGEditorCommon.MV_CONFIG_DIR,"TemplateCategory.json");
                    if(!categoryFile.exists()){
                        // If the file cannot be created, the list stays shown but nothing is
                        // cached.
                        boolean isNewFile = categoryFile.createNewFile();
                        if (!isNewFile){
                            return;
                        }
                    }
                    // FileOutputStream truncates the existing file, so the cache is replaced with
                    // the new JSON written as UTF-8.
                    Writer write = new OutputStreamWriter(new FileOutputStream(categoryFile),"UTF-8");
                    write.write(categoryJson);
                    write.flush();
                    write.close();
                } catch (IOException e) {
                    // Write errors are only logged; the list set above stays in place.
                    L.e(e);
                }
            }

            @Override
            public void onFailure(final Throwable e) {
                // Retries while the shared counter is below 2. The counter is never reset, so once
                // it reaches 2, later failures get no retry.
                if (mTryLoadData < 2){
                    mTryLoadData++;
                    loadRemote();
                }
            }
        });
    }


    /**
     * Replaces the shown categories. The pager gets a new adapter whose pages come from
     * mTemplateViewMap; an NGTemplateView with the callback and its position is created the first
     * time a category id is asked for. The tabs are then rebuilt, one per category. Expects a
     * non-null list, since its size is read at once.
     */
    public void setCategoryList(List<TemplateCategoryDTO> categoryList){
        mDataList = categoryList;
        // Tab titles, handed to the adapter while still empty and filled in the loop below.
        final String[] strArray = new String[mDataList.size()];

        // Drops the old page views before the new adapter is set; the views themselves stay cached
        // in mTemplateViewMap.
        mViewPager.removeAllViews();
        mViewPager.setAdapter(new ViewPagerAdapter(mDataList.size(), strArray, new ViewPagerAdapter.GetPageListener() {
            @Override
            public View getPage(int position) {
                View mVideoListView;
                final TemplateCategoryDTO categoryDTO = mDataList.get(position);
                final int categoryId = categoryDTO.id;
                if (mTemplateViewMap.containsKey(categoryId)){
                    mVideoListView = mTemplateViewMap.get(categoryId);
                }else {
                    // The position stored here is the one at first creation; a reused view keeps
                    // it even if its category moves in a later list.
                    NGTemplateView ngTemplateView = new NGTemplateView(getContext(), categoryId, position);
                    ngTemplateView.setCallback(mCallback);
                    mTemplateViewMap.put(categoryId, ngTemplateView);
                    mVideoListView = ngTemplateView;
                }
                return mVideoListView;
            }
        }));

        mTabLayout.setupWithViewPager(mViewPager);
        // Tabs from a previous list are removed before the new ones are added.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < mDataList.size(); i++) {
            strArray[i] = mDataList.get(i).name;
            TabLayout.Tab tab = mTabLayout.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.ng_category_tab_view, null);
            TextView tv = tabView.findViewById(R.id.tv_category);
            tv.setText(strArray[i]);
            // The first tab is wrapped in a frame with 15dp left padding and the last tab in one
            // with 9dp right padding. With a single category, only the left padding applies
            // because the i == 0 branch is checked first.
            if (i == 0){
                FrameLayout layout = new FrameLayout(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(lp);
                layout.setPadding(DeviceUtils.dip2px(getContext(),15),0,0,0);
                layout.addView(tabView);
                tab.setCustomView(layout);
            }else if (i == mDataList.size()-1){
                FrameLayout layout = new FrameLayout(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(lp);
                layout.setPadding(0,0,DeviceUtils.dip2px(getContext(),9),0);
                layout.addView(tabView);
                tab.setCustomView(layout);
            }else {
                tab.setCustomView(tabView);
            }
            // Only the first tab is added as selected.
            if (i == 0){
                mTabLayout.addTab(tab, true);
            }else {
                mTabLayout.addTab(tab);
            }

            // Each tab gets its own listener, which captures its index and the list it was built
            // for.
            final int position = i;
            final List<TemplateCategoryDTO> tabList = mDataList;
            mTabLayout.addTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Acts only for its own tab and only while its list is still current. Example:
                    // after a refresh, a listener built with the old list sees tabList !=
                    // mDataList and returns.
                    if (tabList != mDataList || tab.getPosition() != position){
                        return;
                    }
                    final int categoryId = mDataList.get(position).id;
                    if (mTemplateViewMap.containsKey(categoryId)){
                        NGTemplateView ngTemplateView = mTemplateViewMap.get(categoryId);
                        // Tells the leaving category's page view, if one was built, that its tab
                        // was unselected.
                        ngTemplateView.unSelectedTab();
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Forwards a log request to the page of the selected tab. Positions outside the current list,
     * and categories whose view was never built, are skipped.
     */
    public void logCurrentTab(){
        if (mTabLayout.getCurrentTab() != null){
            int pos = mTabLayout.getCurrentTab().getPosition();
            if (pos < 0 || pos >= mDataList.size()){
                return;
            }
            final int categoryId = mDataList.get(pos).id;
            if (mTemplateViewMap.containsKey(categoryId)){
                mTemplateViewMap.get(categoryId).logCurrentTab();
            }
        }
    }

    /**
     * Forwards the resume to every page view built so far, not only the visible one; the next
     * three methods do the same for pause, stop and destroy.
     */
    public void onResume() {
        for (NGTemplateView templateView : mTemplateViewMap.values()){
            if (templateView != null){
                templateView.onResume();
            }
        }
    }

    public void onPause() {
        for (NGTemplateView templateView : mTemplateViewMap.values()){
            if (templateView != null){
                templateView.onPause();
            }
        }
    }


    public void onStop() {
        for (NGTemplateView templateView : mTemplateViewMap.values()){
            if (templateView != null){
                templateView.onStop();
            }
        }
    }


    public void onDestroy() {
        for (NGTemplateView templateView : mTemplateViewMap.values()){
            if (templateView != null){
                templateView.onDestroy();
            }
        }
    }
}
