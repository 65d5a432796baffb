/*
 * Builds one NGCoursePreviewView per course for a pager and keeps the live views in mPreviewList,
 * so they can be found by tag and released. Each page gets a Bundle with its CourseDTO plus fixed
 * source and flow values. The page at the first index also logs itself, gets load and prepared
 * listeners, and starts once its player is ready. This happens for one page only, because
 * mFirstIndex is cleared afterwards.
 */
package cn.brivovia.editor.course;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.NGVideoEditorCallback;

import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseDTO;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NGCoursePreviewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<NGCoursePreviewView> mPreviewList;
    private List<CourseDTO> mDataList;
    private IFullScreenAction mCallBackAction;
    private int mFirstIndex;
    private NGVideoEditorCallback mCallback;

    public NGCoursePreviewPagerAdapter(Context context, int firstIndex, NGVideoEditorCallback callback) {
        mPreviewList = new ArrayList<>();
        mDataList = new ArrayList<>();

        mContext = context;
        mFirstIndex = firstIndex;
        mCallback = callback;
    }

    public void refreshAdapterData(List<CourseDTO> videoFlowList, IFullScreenAction callBackAction) {
        // Keeps the given list object itself, so a later addAdapterData appends into the caller's
        // list.
        mDataList = videoFlowList;
        mCallBackAction = callBackAction;
        notifyDataSetChanged();
    }

    public void addAdapterData(List<CourseDTO> videoFlowList) {
        if (videoFlowList != null && !videoFlowList.isEmpty()) {
            // Appends without calling notifyDataSetChanged, so the pager does not learn of the new
            // pages from this call.
            mDataList.addAll(videoFlowList);
        }
    }

    public String getFragmentTag(int position) {
        // The tag is the course id as a string. Two courses with the same id give the same tag,
        // and a lookup then returns the first matching view.
        String tag = String.valueOf(mDataList.get(position).id);
        return tag;
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public NGCoursePreviewView getPreviewViewByTag(String tag) {
        if (tag != null) {
            Iterator<NGCoursePreviewView> iterator = mPreviewList.iterator();
            NGCoursePreviewView nextView;
            // Skips null entries and returns the first live view whose tag equals the requested
            // one, or null when none matches.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                nextView = iterator.next();
            } while (nextView == null || !tag.equals(nextView.getTag()));

            return nextView;
        } else {
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final NGCoursePreviewView previewView = new NGCoursePreviewView(mContext);

        CourseDTO data = mDataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course_dto", data);
        bundle.putString("from", "template");
        bundle.putBoolean("flow", true);

        previewView.setUp(bundle, mCallBackAction);
        previewView.setCallback(mCallback);
        if (mFirstIndex == position) {
            previewView.addAcLog();
            previewView.setOnTemplateLoadListener(new NGCoursePreviewView.OnTemplateLoadListener() {
                @Override
                public void onTemplateLoaded() {
                    previewView.addTemplateLoadAcLog();
                }
            });
            previewView.setOnPlayerPreparedListener(new NGCoursePreviewView.OnPlayerPreparedListener() {
                @Override
                public void onPlayerPrepared() {
                    previewView.onStart();
                }
            });
            // Clearing the index stops any later page from repeating this setup, including the
            // first page if it is destroyed and created again.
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
        NGCoursePreviewView previewView = (NGCoursePreviewView) object;
        container.removeView(previewView);
        // The view is dropped from the list before it is destroyed, so tag lookups no longer find
        // it.
        mPreviewList.remove(previewView);
        previewView.onDestroy();
    }

    public void releaseAllPlayer() {
        Iterator<NGCoursePreviewView> iterator = mPreviewList.iterator();

        NGCoursePreviewView previewView;
        while (iterator.hasNext()) {
            // Every held view is destroyed, but each stays in mPreviewList and in its container.
            previewView = iterator.next();
            previewView.onDestroy();
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "NGCoursePreviewFlowView " + position;
    }

    public List<CourseDTO> getDataList() {
        return mDataList;
    }
}
