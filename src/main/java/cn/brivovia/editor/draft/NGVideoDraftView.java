/*
 * Shows the saved editing drafts and lets the user reopen, delete or build a template video from
 * one. refreshDraftData loads drafts from DirectorDraftBox on an IO task, filters and sorts them,
 * and hands the result to updateDraftList, which fills the shared mProjects list on the UI thread
 * for the inner adapter to read. Tapping a row checks that its source videos exist and passes the
 * draft to the listener from setUp; a missing source or the delete button opens a confirm dialog
 * that removes the draft and reloads. A row with a template zip unpacks it, then pushes a media
 * chooser page and then a compose page, each sliding up, and forwards the last page's result to
 * the listener.
 */
package cn.brivovia.editor.draft;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.editor.NGVideoMixMVComposeView;

import com.selberix.android.videorecsdk.common.director.DirectorDraftBox;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.IPageCallBack;
import com.selberix.android.videorecsdk.common.uikit.widget.dialog.NGConfirmDialog;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.RecyclerViewEmptyGroup;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.common.utils.FileUtils;
import com.selberix.android.videorecsdk.common.utils.TimeUtil;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.common.zip.core.ZipFile;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.NGMediaChooseView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NGVideoDraftView extends NGBaseLayout implements IFullScreenView {
    /**
     * Length in milliseconds of the slide-up animation that showFullVideoPage plays for each page
     * it pushes.
     */
    private static final int MENU_ENTER_TIME = 200;
    /**
     * Shared by the loader and the adapter. It is only cleared and refilled inside updateDraftList
     * on the UI thread, so the adapter never sees a half-built list.
     */
    private List<DirectorProject> mProjects = new ArrayList<>();
    private ItemMyVideoDraftAdapter mAdapter;
    private IFullScreenAction mActionListener;
    private NGConfirmDialog mDeleteDialog;
    private TextView mTvTitle;
    /**
     * Keeps a second confirm dialog from being stacked on the first. showDeleteDialog sets it and
     * hideDeleteDialog clears it.
     */
    private boolean mIsDeleteDialogShowing;
    private RecyclerView mRvDraft;
    private ImageView mIvBack;
    /**
     * Holds the most recently pushed compose page and is overwritten on each push.
     */
    private NGVideoMixMVComposeView mVideoEditorView;
    /**
     * Holds the most recently pushed media chooser page and is overwritten on each push.
     */
    private NGMediaChooseView mMediaChooseView;

    public NGVideoDraftView(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.ng_video_draft_view, this, true);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        // rv_draft is a wrapper that shows the hint and image when the list is empty. The
        // RecyclerView that actually holds rows is taken from it further down.
        RecyclerViewEmptyGroup emptyGroup = findViewById(R.id.rv_draft);
        emptyGroup.setEmptyHint("草稿箱空空如也");
        emptyGroup.setEmptyImage(R.mipmap.ng_draft_empty);

        mRvDraft = emptyGroup.getRecyclerView();
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewStackManager.getInstance().goBack();
            }
        });
        mAdapter = new ItemMyVideoDraftAdapter(context);
        mRvDraft.setLayoutManager(new LinearLayoutManager(context));
        mRvDraft.setAdapter(mAdapter);
        // First load happens at construction; onResume repeats it so changes made elsewhere show
        // up on return.
        refreshDraftData();
    }

    /**
     * Runs the disk load on an IO task and never touches views there. If loadDrafts returns null,
     * an empty list is still posted, so the screen shows its empty state.
     */
    private void refreshDraftData() {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {

            @Override
            public void run() {
                List<DirectorProject> mLocalProjectTemp = DirectorDraftBox.getInstance(getContext()).loadDrafts();
                final List<DirectorProject> filterList = new ArrayList<>();
                if (mLocalProjectTemp != null) {
                    for (DirectorProject project : mLocalProjectTemp) {
                        //只保留含有素材、时长有效且有工程文件的草稿
                        if (project.mediaCount() > 0 && project.totalDuration() > 0L && !TextUtils.isEmpty(project.getProjectJsonPath())) {
                            filterList.add(project);
                        }
                    }
                    // Sorts newest first by last-modified time.
                    Collections.sort(filterList, new Comparator<DirectorProject>() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public int compare(DirectorProject lhs, DirectorProject rhs) {

                            long rhsModified = rhs.getLastModified();
                            long lhsModified = lhs.getLastModified();
                            // Compares explicitly instead of subtracting, so large timestamps
                            // cannot overflow. Example: lhs 200 and rhs 100 gives -1, so the newer
                            // lhs comes first.
                            return rhsModified < lhsModified ? -1 : rhsModified == lhsModified ? 0 : 1;
                        }
                    });
                }
                updateDraftList(filterList);
            }
        });
    }

    /**
     * Adapter data and notifyDataSetChanged must run on the UI thread. The whole list is replaced
     * and every visible row is rebound.
     */
    private void updateDraftList(final List<DirectorProject> filterList) {
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProjects.clear();
                mProjects.addAll(filterList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reloads so that drafts saved or deleted while another page was on top are reflected.
     */
    public void onResume() {
        refreshDraftData();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the caller.
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUp(Bundle bundle, IFullScreenAction actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Reads the outer mProjects directly, so it always reflects the last list set by
     * updateDraftList.
     */
    public class ItemMyVideoDraftAdapter extends RecyclerView.Adapter<ItemMyVideoDraftAdapter.ViewHolder> {

        private LayoutInflater layoutInflater;


        public ItemMyVideoDraftAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ItemMyVideoDraftAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemMyVideoDraftAdapter.ViewHolder(layoutInflater.inflate(R.layout.ng_video_draft_item, parent, false));
        }

        public DirectorProject getItem(int i) {
            return mProjects.get(i);
        }

        @Override
        public void onBindViewHolder(final ViewHolder vh, final int position) {
            initializeViews(this.getItem(position), vh);
        }


        @Override
        public long getItemId(int i) {
            // Ids are positions, not values tied to a particular draft.
            return i;
        }

        @Override
        public int getItemCount() {
            return mProjects.size();
        }

        private void initializeViews(DirectorProject object, final ItemMyVideoDraftAdapter.ViewHolder holder) {
            holder.bind(object);
        }


        protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final View rootView;

            private ViewGroup videoGroup;
            private TextView videoTitle;
            private TextView videoDetail;
            private TextView btnEdit;
            private TextView btnDelete;
            private ImageView itemDraftThumb;
            private TextView btnGoTemplate;
            private DirectorProject mProject;
            /**
             * Each holder owns its own SimpleDateFormat, which is not thread-safe, and uses it
             * only while binding on the UI thread.
             */
            private final SimpleDateFormat DATE2TITLE_FORMAT =
                    new SimpleDateFormat("yyyy.MM.dd HH:mm:ss 保存"); //标题时间显示格式


            /**
             * The delete button, edit button, video area, template button and whole row all send
             * clicks to this holder's onClick.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                itemDraftThumb = itemView.findViewById(R.id.item_draft_thumb);
                videoDetail = itemView.findViewById(R.id.video_detail);
                videoTitle = itemView.findViewById(R.id.video_title);
                btnEdit = itemView.findViewById(R.id.go_editor);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                videoGroup = (ViewGroup) itemView.findViewById(R.id.video_image);
                btnGoTemplate = itemView.findViewById(R.id.go_template);
                btnDelete.setOnClickListener(this);
                btnEdit.setOnClickListener(this);
                videoGroup.setOnClickListener(this);
                btnGoTemplate.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }


            /**
             * Keeps the bound draft so that onClick acts on whatever draft this recycled holder
             * currently shows.
             */
            public void bind(DirectorProject project) {
                this.mProject = project;
                //设置文件编辑时间
                String sdf = DATE2TITLE_FORMAT.format(new Date(project.getLastModified()));
                videoTitle.setText(sdf);
                //设置文件视频统计数量
                int mediaCount = project.mediaCount();
                StringBuilder builder = new StringBuilder();
                // Example: three clips gives "3段/" followed by the duration that TimeUtil formats.
                String string = mediaCount + "段/" + TimeUtil.totalDurationFormat(project.totalDuration());
                builder.append(string);
                videoDetail.setText(builder.toString());
                //加载缩略图
                if (!TextUtils.isEmpty(mProject.getCoverPath()) && new File(mProject.getCoverPath()).exists()) {
                    new ImageLoaderImpl().
                            loadRoundedImage(itemDraftThumb.getContext(), "file://" + mProject.getCoverPath())
                            .into(itemDraftThumb);
                } else {
                    //生成缩略图
                    mProject.generateThumbnail(new ValueCallback<Bitmap>() {
                        @Override
                        public void onReceiveValue(final Bitmap bitmap) {
                            TaskExecutor.runTaskOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new ImageLoaderImpl().loadRoundedImage(itemDraftThumb.getContext(), bitmap).into(itemDraftThumb);
                                }
                            });
                        }
                    });
                }
                //判断是否包含模版
                if (!TextUtils.isEmpty(mProject.getTemplateZipPath()) && new File(mProject.getTemplateZipPath()).exists()) {
                    // The template button appears only when the template zip path is set and the
                    // file exists.
                    btnGoTemplate.setVisibility(VISIBLE);
                } else {
                    btnGoTemplate.setVisibility(GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // Clicks arriving too soon after the previous one are ignored.
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    if (v == btnDelete) {
                        showDeleteDialog(mProject, "是否删除该草稿", "");
                    } else if (v == btnEdit) {
                        // Edit button, video area and row all open the same draft.
                        openEditorView(mProject);
                    } else if (v == videoGroup) {
                        openEditorView(mProject);
                    } else if (v == rootView) {
                        openEditorView(mProject);

                    } else if (v == btnGoTemplate) {
                        File templateZipFile = new File(mProject.getTemplateZipPath());
                        // Gives the extracted folder's name; for example "abc.zip" becomes "abc".
                        // Every ".zip" occurrence in the name is removed, not only the suffix.
                        String zipFileName = templateZipFile.getName().replace(".zip", "");
                        if (templateZipFile.exists()) {
                            try {
                                //删除已解压的模版目录
                                FileUtils.removeDir(new File(mProject.getRootPath(), zipFileName).getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {

                                final ZipFile zipFile = new ZipFile(mProject.getTemplateZipPath());
                                //模版不可用
                                if (!zipFile.isValidZipFile()) {
                                    templateZipFile.delete();
                                }
                                // Extraction runs synchronously inside this click, so
                                // template.json exists by the time the next lines read it.
                                zipFile.setRunInThread(false);
                                zipFile.extractAll(mProject.getRootPath());
                                // The leading separator is harmless because File(parent, child)
                                // joins the two parts under the project root.
                                File filePath = new File(mProject.getRootPath(), java.io.File.separator + "template.json");
                                VideoTemplateForm videoTemplateForm = DirectorProject.loadVideoTemplate(filePath);
                                // A null form means template.json could not be loaded, and the
                                // user gets a toast. Any exception during unzip or load is only
                                // logged, with no message shown.
                                if (videoTemplateForm != null) {
                                    // The form is given the project root so that later steps can
                                    // resolve template files from it.
                                    videoTemplateForm.setRootPath(mProject.getRootPath());
                                    chooseMVSourceVideo(videoTemplateForm);
                                } else {
                                    NGToast.showText(getContext(), "模版格式错误,请重新发布,无法加载!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


        }
    }

    /**
     * Packs the options the media chooser reads. The selection duration and clip count come from
     * the template, and the form itself is passed along serialized.
     */
    private void chooseMVSourceVideo(VideoTemplateForm videoTemplateForm) {
        Bundle bundle = new Bundle();
        bundle.putInt("param_sort_mode", 2);
        bundle.putInt("param_select_mode", 2);
        bundle.putString("param_title", "模版制作");
        bundle.putString("from", "template");
        bundle.putInt("tempId", 9999999);
        bundle.putLong("param_select_duration", videoTemplateForm.getVideoDuration());
        bundle.putInt("param_select_count", videoTemplateForm.getUserVideoCount());
        bundle.putSerializable("param_select_video_template", videoTemplateForm);
        showFullVideoPage(bundle, videoTemplateForm);
    }

    /**
     * Chains two pages. The chooser's "media_mix_info" result is copied into a new bundle,
     * together with an effect path under the template root and the form, for the compose page. The
     * compose page's result goes straight to mActionListener.
     */
    private void showFullVideoPage(Bundle bundle, final VideoTemplateForm videoTemplateForm) {
        showFullVideoPage(1, bundle, new IPageCallBack() {
            @Override
            public void onCallBackData(Bundle bundle) {
                Bundle mvComposeBundle = new Bundle();
                mvComposeBundle.putParcelableArrayList("media_mix_info", bundle.getParcelableArrayList("media_mix_info"));
                mvComposeBundle.putSerializable("effect_path", videoTemplateForm.getRootPath() + File.separator + "folder9.16");
                mvComposeBundle.putSerializable("mv_template", videoTemplateForm);
                mvComposeBundle.putString("from", "draft");
                showFullVideoPage(9, mvComposeBundle, new IPageCallBack() {
                    @Override
                    public void onCallBackData(Bundle outBundle) {
                        mActionListener.onComplete(outBundle);
                    }
                });
            }
        });
    }

    /**
     * Only page ids 1 (media chooser) and 9 (compose view) create a page; any other id does
     * nothing and the callback never fires.
     */
    public void showFullVideoPage(int pageId, Bundle bundle, final IPageCallBack callBack) {
        IFullScreenView fullScreenView = null;
        if (pageId == 1) {
            mMediaChooseView = new NGMediaChooseView(getContext());
            fullScreenView = mMediaChooseView;
        } else if (pageId == 9) {
            fullScreenView = new NGVideoMixMVComposeView(getContext());
            mVideoEditorView = (NGVideoMixMVComposeView) fullScreenView;
        }

        if (fullScreenView != null) {
            final IFullScreenView finalFullScreenView = fullScreenView;
            ViewStackManager.getInstance().addView(finalFullScreenView.getView());
            // Moves the new page down by this view's height before animating it back to 0, so it
            // slides up instead of showing at its final place first.
            finalFullScreenView.getView().setTranslationY(getHeight());
            ObjectAnimator enter = ObjectAnimator.ofFloat(finalFullScreenView.getView(), "translationY", getHeight(), 0f);
            enter.setDuration(MENU_ENTER_TIME).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // setUp is deferred until the slide ends, so the page gets its bundle and
                    // callback only once it is in place. onBack is left empty.
                    finalFullScreenView.setUp(bundle, new IFullScreenAction() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            callBack.onCallBackData(bundle);
                        }

                        @Override
                        public void onBack() {

                        }
                    });
                }
            });
            enter.start();
        }

    }

    private void openEditorView(DirectorProject project) {

        // Does nothing without a listener from setUp or without a draft.
        if (mActionListener == null || project == null) {
            return;
        }
        if (!validateSourceExists(project)) {
            showDeleteDialog(project, "源文件已缺失", "是否删除该草稿");
            return;
        }
        Bundle bundle = new Bundle();
        // editPageCol is set to "temp" before serializing, so the receiver gets the draft with
        // that value under the "draft" key.
        project.editPageCol = "temp";
        bundle.putSerializable("draft", project);
        mActionListener.onComplete(bundle);
    }

    private boolean validateSourceExists(DirectorProject project) {
        // Returns false as soon as one recorded video file is missing, and true when every file
        // exists or the list is empty.
        List<DraftVideoMedia> recVideoFiles = project.getRecVideoFiles();
        for (DraftVideoMedia recVideoFile : recVideoFiles) {
            if (!recVideoFile.getVideoFile().exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The caller chooses the title and content: a plain delete asks "是否删除该草稿", while a missing
     * source uses "源文件已缺失" as the title. "保留" only closes the dialog; "删除" deletes the draft.
     */
    private void showDeleteDialog(final DirectorProject project, String title, String content) {
        if (!mIsDeleteDialogShowing) {
            mIsDeleteDialogShowing = true;
            mDeleteDialog = new NGConfirmDialog.Builder(getContext())
                    .titleText(title)
                    .contentText(content)
                    .btnCloseText("保留")
                    .btnConfirmText("删除")
                    .btnCloseListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDeleteDialog();
                        }
                    })
                    .btnConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the draft by id, reloads the list from the draft box, then
                            // closes the dialog.
                            DirectorDraftBox.getInstance(getContext()).removeDraft(project.getId());
                            refreshDraftData();
                            hideDeleteDialog();
                        }
                    })
                    .create();
            showDialog(mDeleteDialog);
        }
    }

    private void hideDeleteDialog() {
        // Does nothing when no dialog is showing, so repeated calls are harmless. The flag is
        // cleared so that a new dialog can be shown later.
        if (mIsDeleteDialogShowing) {
            mIsDeleteDialogShowing = false;
            hideDialog(mDeleteDialog);
            mDeleteDialog = null;
        }
    }
}
