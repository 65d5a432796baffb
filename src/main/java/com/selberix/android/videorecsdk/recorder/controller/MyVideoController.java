/*
 * Supplies data for the my-video screen. Drafts are read from DirectorDraftBox inside an IO-typed
 * task, filtered to ones with content and sorted newest first; published works are fetched through
 * ProductModel.
 */
package com.selberix.android.videorecsdk.recorder.controller;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.ValueCallback;

import com.norrirel.videorecsdk.spi.dto.user.feed.PublishedVideoDTO;
import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.recorder.view.myvideo.ProductModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyVideoController {

    /**
     * Keeps only projects with at least one media and a positive total duration. A null or empty
     * draft list yields an empty list, never null.
     */
    private List<DirectorProject> getDraftList(Context context) {
        List<DirectorProject> projectList = DirectorDraftBox.getInstance(context).getDraftList();
        List<DirectorProject> realList = new ArrayList<>();
        if (projectList != null && projectList.size() > 0) {
            for (DirectorProject project : projectList) {
                if (project.mediaCount() > 0 && project.totalDuration() > 0) {
                    realList.add(project);
                }
            }
            Collections.sort(realList, new Comparator<DirectorProject>() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public int compare(DirectorProject o1, DirectorProject o2) {
                    long r = o2.getLastModified();
                    long l = o1.getLastModified();
                    // Descending order by getLastModified: for o1 = 100 and o2 = 300, r > l gives
                    // 1, so o1 goes after o2 and the list reads 300, 100.
                    return r < l ? -1 : (r == l ? 0 : 1);
                }
            });
        }
        return realList;
    }

    /**
     * The callback is called from inside the NGRunnable handed to TaskExecutor with
     * NGRunnableEnum.IO, not directly on the caller's stack.
     */
    public void requestDraft(final Context context, final ValueCallback<List<DirectorProject>> listValueCallback) {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                listValueCallback.onReceiveValue(getDraftList(context));
            }
        });
    }

    public void requestProducts(Context context, ValueCallback<List<PublishedVideoDTO>> callback) {
        // The context is not passed on; fetching and delivery are left to ProductModel.
        ProductModel.requestProducts(callback);
    }
}
