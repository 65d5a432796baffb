/*
 * Two-tab screen for drafts and published products that swaps a DraftTab or ProductTab into one
 * container as the RadioGroup selection changes. User actions become Btn values passed to a single
 * ValueCallback set through setOnBtnClickListener, with any payload attached by setData before the
 * call. refreshDraftData and refreshProductData ask MyVideoController for lists, post a counted
 * tab label to the UI thread and hand the list to the matching tab. The callback must be set
 * before any tap arrives, because every handler except onBackPressed invokes it without a null
 * check.
 */
package com.selberix.android.videorecsdk.recorder.view.myvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrirel.videorecsdk.spi.dto.user.feed.PublishedVideoDTO;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.controller.MyVideoController;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBackPressableView;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;
import com.selberix.android.videorecsdk.recorder.widget.ConfirmDialog;

import java.util.List;

public class MyVideoViewPager extends FrameLayout implements IBtnListenableView, RadioGroup.OnCheckedChangeListener, IBackPressableView {

    /**
     * The visible tab fills the container in both directions.
     */
    private static final LayoutParams TAB_PARAMS = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    private RadioGroup mTabs;
    private RadioButton mTabDraft;
    private RadioButton mTabProduct;
    private ViewGroup mContainer;
    private DraftTab mDraftTab;
    private ProductTab mProductTab;
    /**
     * Created with the view and the source of both the draft and the product lists.
     */
    private MyVideoController mController = new MyVideoController();
    /**
     * Set by setOnBtnClickListener and receives every Btn this view produces.
     */
    private ValueCallback<Btn> mCallback;

    public MyVideoViewPager(Context context) {
        super(context);
        // Order matters: intView inflates and registers the checked-change listener, and initTabs
        // creates both tabs. Only then does check fire onCheckedChanged and showDraft, which needs
        // mDraftTab to exist.
        intView();
        initTabs();
        mTabs.check(R.id.tab_draft);
    }

    private void showDraft() {
        // Clearing first keeps exactly one tab in the container.
        mContainer.removeAllViews();
        mContainer.addView(mDraftTab, TAB_PARAMS);
    }

    private void showProducts() {
        mContainer.removeAllViews();
        mContainer.addView(mProductTab, TAB_PARAMS);
    }

    private void intView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recorder_view_myvideo, this, true);
        mTabs = (RadioGroup) findViewById(R.id.tabs);
        mContainer = (ViewGroup) findViewById(R.id.list_container);
        mTabDraft = (RadioButton) findViewById(R.id.tab_draft);
        mTabProduct = (RadioButton) findViewById(R.id.tab_product);

        mTabs.setOnCheckedChangeListener(this);
        // Both clicks land in this class's onClick, which routes them by view id.
        findViewById(R.id.back_to_menu).setOnClickListener(this);
        findViewById(R.id.empty_view).setOnClickListener(this);

    }

    private void initTabs() {
        //init views with data
        mDraftTab = new DraftTab(getContext());
        mDraftTab.setIDraftTabClickListener(new DraftTab.IDraftTabClickListener() {
            @Override
            public void onEditClick(DirectorProject project) {
                // The project is attached to the shared Btn constant before the callback runs, so
                // the receiver reads it from the Btn it is handed.
                Btn.GO_EDITOR_FROM_TAB.setData(project);
                mCallback.onReceiveValue(Btn.GO_EDITOR_FROM_TAB);
            }

            @Override
            public void onDeleteClick(final DirectorProject project) {
                // Skips the delete prompt when the host activity is destroyed or finishing, so no
                // dialog is shown on an activity that is going away; isDestroyed is only checked
                // on API 17 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ScreenRecorderFacade.getInstance().getActivity().isDestroyed()) {
                    return;
                }

                if (ScreenRecorderFacade.getInstance().getActivity().isFinishing()) {
                    return;
                }

                Activity activity = ScreenRecorderFacade.getInstance().getActivity();
                // Confirm reports DELETE_IN_TAB with the project and then requests the draft list
                // again to refresh the list and its label; cancel does nothing.
                ConfirmDialog dialog = new ConfirmDialog.Builder(activity).titleText("是否删除该草稿").setConfirmText("删除").setCancelText("点错了").setDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        Btn.DELETE_IN_TAB.setData(project);
                        mCallback.onReceiveValue(Btn.DELETE_IN_TAB);
                        refreshDraftData();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).create();
                dialog.show();

                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    // The width is 0.722 of the screen width from ViewUtils; for 1080 px that
                    // gives (int) 779.76 = 779, and the height wraps the content.
                    params.width = (int) (ViewUtils.getScreenPropertiesForHome(CommonConst.sModuleContext).x * 0.722);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The assignment replaces every flag previously held in these attributes,
                    // leaving only FLAG_FORCE_NOT_FULLSCREEN.
                    params.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                    window.setAttributes(params);//设置的就是LayoutParams
                    // A transparent background, so only the dialog layout's own background is
                    // visible.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

            }

        });
        // Drafts start loading right after their listener is set; the product tab is then created
        // and loaded the same way.
        refreshDraftData();

        mProductTab = new ProductTab(getContext());
        mProductTab.setIProductTabClickListener(new ProductTab.IProductTabClickListener() {
            @Override
            public void onPreviewClick(PublishedVideoDTO video) {
                Btn.GO_PREVIEW.setData(video);
                mCallback.onReceiveValue(Btn.GO_PREVIEW);
            }

            @Override
            public void onGoSeeSeeClick(PublishedVideoDTO video) {
                Btn.GO_SEE_SEE.setData(video);
                mCallback.onReceiveValue(Btn.GO_SEE_SEE);
            }
        });
        refreshProductData();
    }

    private void refreshProductData() {
        // The label is updated on the UI thread, while setFeedVideos is called directly on
        // whatever thread delivers the list.
        mController.requestProducts(getContext(), new ValueCallback<List<PublishedVideoDTO>>() {
            @Override
            public void onReceiveValue(final List<PublishedVideoDTO> value) {
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (value.size() <= 0) {
                            mTabProduct.setText("作品");
                        } else {
                            // An empty list shows the bare label; 3 videos give "作品3".
                            mTabProduct.setText("作品" + value.size());
                        }
                    }
                });
                if (mProductTab != null) {
                    mProductTab.setFeedVideos(value);
                }
            }
        });
    }

    private void refreshDraftData() {
        // DraftTab.setProjects does its own UI-thread posting, so it is called straight from the
        // controller callback.
        mController.requestDraft(getContext(), new ValueCallback<List<DirectorProject>>() {
            @Override
            public void onReceiveValue(final List<DirectorProject> value) {
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (value.size() <= 0) {
                            mTabDraft.setText("草稿");
                        } else {
                            // 5 drafts give "草稿5"; an empty list leaves the bare label.
                            mTabDraft.setText("草稿" + value.size());
                        }
                    }
                });

                if (mDraftTab != null) {
                    mDraftTab.setProjects(value);
                }
            }
        });
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        mCallback = callback;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id is ignored, leaving the container as it was.
        if (checkedId == R.id.tab_draft) {
            showDraft();
        } else if (checkedId == R.id.tab_product) {
            showProducts();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_to_menu) {
            mCallback.onReceiveValue(Btn.BACK_TO_MENU);
        } else if (v.getId() == R.id.empty_view) {
            mCallback.onReceiveValue(Btn.EMPTY);
        }
    }


    /**
     * Returns true, consuming the back press, only when a callback exists to receive BACK_KEY;
     * otherwise false lets the caller handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (mCallback != null) {
            mCallback.onReceiveValue(Btn.BACK_KEY);
            return true;
        }
        return false;
    }

    /**
     * Index 0 selects drafts and any other value selects products; either way that tab's data is
     * requested again.
     */
    public void checkTab(int checkTabIndex) {
        if (checkTabIndex == 0) {
            mTabs.check(mTabDraft.getId());
            refreshDraftData();
        } else {
            mTabs.check(mTabProduct.getId());
            refreshProductData();
        }
    }

}
