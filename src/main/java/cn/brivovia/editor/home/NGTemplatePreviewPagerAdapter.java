/*
 * Pager adapter that builds a new NGTemplatePreviewView for each requested position and configures
 * it through a Bundle carrying the template and category. Live pages are kept in mPreviewList so
 * the flow view can find them by tag and release them. The page built at the starting index is the
 * only one that logs on creation and starts itself once its player is ready.
 */
package cn.brivovia.editor.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NGTemplatePreviewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<NGTemplatePreviewView> mPreviewList = new ArrayList<>();
    private List<TemplateDTO> mDataList = new ArrayList<>();
    private IFullScreenAction mCallBackAction;
    /**
     * Index that gets the one-time log and start; set to -1 after use.
     */
    private int mFirstIndex;
    /**
     * Starting index, sent unchanged to every page as select_id.
     */
    private int mPosition;
    private int mCategoryId;

    public NGTemplatePreviewPagerAdapter(final Context context, final int index, final int categoryId) {
        mContext = context;
        mPosition = index;
        mFirstIndex = index;
        mCategoryId = categoryId;
    }

    /**
     * Holds the caller's list itself and redraws the pager.
     */
    public void refreshAdapterData(final List<TemplateDTO> videoFlowList, IFullScreenAction callBack) {
        mDataList = videoFlowList;
        mCallBackAction = callBack;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list without notifying, so the pager sees the new items only after a
     * later notifyDataSetChanged. Null or empty input is ignored.
     */
    public void addAdapterData(final List<TemplateDTO> videoFlowList) {
        if (videoFlowList != null && !videoFlowList.isEmpty()) {
            mDataList.addAll(videoFlowList);
        }
    }

    /**
     * The tag is the template id as a string; a position outside the data throws.
     */
    public String getFragmentTag(final int position) {
        return String.valueOf(mDataList.get(position).id);
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public NGTemplatePreviewView getPreviewViewByTag(final String tag) {
        if (tag != null) {
            // Linear search over live pages, comparing each view's getTag() with the id string.
            for (NGTemplatePreviewView view : mPreviewList) {
                if (view != null && tag.equals(view.getTag())) {
                    return view;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final NGTemplatePreviewView previewView = new NGTemplatePreviewView(mContext);

        final TemplateDTO data = mDataList.get(position);

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_local", false);
        bundle.putBoolean("is_portrait", true);
        // Every page receives the starting index here, not its own position.
        bundle.putInt("select_id", mPosition);
        bundle.putInt("category_id", mCategoryId);
        bundle.putSerializable("template_dto", data);
        bundle.putString("from", "template");
        bundle.putBoolean("flow", true);

        previewView.setUp(bundle, mCallBackAction);

        // Only the first build of the starting position logs and starts itself; other pages are
        // started by the flow view when selected.
        if (mFirstIndex == position) {
            previewView.addAcLog();
            previewView.setOnPlayerPreparedListener(new NGTemplatePreviewView.OnPlayerPreparedListener() {
                @Override
                public void onPlayerPrepared() {
                    previewView.onStart();
                }
            });

            mFirstIndex = -1;
        }

        container.addView(previewView);
        if (!mPreviewList.contains(previewView)) {
            mPreviewList.add(previewView);
        }
        return previewView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page from both the container and the live list before destroying it, so
        // later tag lookups miss it.
        final NGTemplatePreviewView previewView = (NGTemplatePreviewView) object;
        container.removeView(previewView);
        mPreviewList.remove(previewView);
        previewView.onDestroy();
    }

    public void releaseAllPlayer() {
        // Destroys the live pages but leaves them in the list and in the container.
        for (NGTemplatePreviewView player : mPreviewList) {
            player.onDestroy();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "NGTemplatePreviewFlowView " + position;
    }

    public List<TemplateDTO> getDataList(){
        return mDataList;
    }
}
