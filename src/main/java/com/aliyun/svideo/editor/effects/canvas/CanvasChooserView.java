/*
 * Builds a panel for picking a canvas background and applies the picked entry to the editing
 * engine as a blur canvas sticker. It inflates its layout and fills a horizontal list from a list
 * loader. When loading completes, a blank entry is put first. A tap reports the entry to the
 * change listener as a canvas image. It then either builds a sticker from the entry's file and the
 * engine's canvas size, or clears the sticker when the entry has no path. setEditorProcessEngine
 * must be called before any entry is tapped, because the tap handler uses the engine without a
 * null check.
 */
package com.aliyun.svideo.editor.effects.canvas;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.editor.effects.VideoMaskForm;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.postprocess.canvas.BlurCanvasSticker;
import com.selberix.android.videorecsdk.postprocess.downloader.CategoryItem;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.editor.effectmanager.VideoMaskEffectListLoader;
import com.aliyun.svideo.editor.effects.control.BaseChooser;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnItemClickListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 画布效果控制栏
 */
public class CanvasChooserView extends BaseChooser implements View.OnClickListener {
    public static final String[] CANVAS_OP_LIST = {"画布颜色", "画布样式", "画布模糊"};
    public static final int[] CANVAS_BLUR_LIST = {0, 5, 10, 20, 29};
    private VideoEditorProcessEngine editorProcessEngine;
    private TextView mttCanvasBlur;
    private TextView mttCanvasColor;
    private View mCanvasBlurView;
    private View mCanvasColorView;
    private TextView mttCanvasStyle;
    private RecyclerView mCanvasBgView;
    private View mCanvasSelectView;
    private VideoMaskEffectListLoader mListLoader;
    private CanvasBgAdapter mCanvasBgAdapter;
    /**
     * This is the same list instance the adapter is given, so the loader callback can add to it
     * and then only needs to notify the adapter.
     */
    private List<VideoMaskForm> mCanvasBgList;
    public CanvasChooserView(@NonNull Context context) {
        this(context, null);
    }

    public CanvasChooserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasChooserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {

        // Inflating with this view as root attaches the layout directly, so the lookups below
        // search the new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aliyun_svideo_canvas_view, this);


        mCanvasSelectView = view.findViewById(R.id.canvas_select);

        mttCanvasStyle = view.findViewById(R.id.ttvCanvasStyle);
        mttCanvasBlur = view.findViewById(R.id.ttvCanvasBlur);
        mttCanvasColor = view.findViewById(R.id.ttvCanvasColor);

        mttCanvasBlur.setOnClickListener(this);
        mttCanvasStyle.setOnClickListener(this);
        mttCanvasColor.setOnClickListener(this);

        // The list must exist before the adapter is created, and the adapter and loader must exist
        // before loadData runs, because the load callback uses both.
        mCanvasBgList = new ArrayList<>();
        mCanvasBgView = view.findViewById(R.id.canvas_bg_view);

        // The background list starts visible and the selection view starts hidden, which is the
        // same state the style tab restores.
        mCanvasSelectView.setVisibility(View.GONE);
        mCanvasBgView.setVisibility(View.VISIBLE);



        mCanvasBgAdapter = new CanvasBgAdapter(getContext(), mCanvasBgList);
        mCanvasBgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemClick(EffectInfo effectInfo, int pos) {
                // The type is overwritten here, so the listener always sees a canvas image
                // whatever the adapter set.
                effectInfo.type = UIEditorPage.CANVAS_IMAGE;
                if (mOnEffectChangeListener != null) {
                    mOnEffectChangeListener.onEffectChange(effectInfo);
                }
                // TextUtils.isEmpty is true for both null and "", so a blank entry such as the one
                // loadData puts first clears the sticker.
                if (!TextUtils.isEmpty(effectInfo.path)) {
                    File canvasFile = new File(effectInfo.path);
                    if (canvasFile.exists()) {
                        // The sticker takes the engine's canvas width and height at tap time, so a
                        // later canvas size change needs a new tap to be picked up.
                        BlurCanvasSticker blurCanvasSticker = new BlurCanvasSticker(editorProcessEngine.getCanvasWidth(), editorProcessEngine.getCanvasHeight(), canvasFile.getAbsolutePath());
                        editorProcessEngine.setBlurCanvasSticker(blurCanvasSticker);
                    }else {
                        // A missing file leaves the current sticker in place and only shows a
                        // message, yet the handler still returns true.
                        NGToast.showText(getContext(), "背景文件不存在!");
                    }
                } else {
                    editorProcessEngine.setBlurCanvasSticker(null);
                }
                return true;
            }

            @Override
            public boolean onDownload(int pos) {
                // Download requests are not handled by this panel.
                return false;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCanvasBgView.setLayoutManager(linearLayoutManager);
        mCanvasBgView.setAdapter(mCanvasBgAdapter);
        // Until the loader calls back, the list is empty, so this first notify shows no entries.
        mCanvasBgAdapter.notifyDataSetChanged();

        mListLoader = new VideoMaskEffectListLoader();
        loadData();
    }

    @Override
    public void setEditorProcessEngine(VideoEditorProcessEngine editorProcessEngine) {
        this.editorProcessEngine = editorProcessEngine;
    }

    @Override
    public boolean isPlayerNeedZoom() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ttvCanvasBlur) {

        } else if (v.getId() == R.id.ttvCanvasColor) {

        } else if (v.getId() == R.id.ttvCanvasStyle) {
            // Shows the background list and hides the selection view, as init does.
            mCanvasBgView.setVisibility(View.VISIBLE);
            mCanvasSelectView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRemove() {
        if (mCanvasBgAdapter != null) {
            mCanvasBgAdapter = null;
        }
    }
    /**
     * The list is not cleared first, so each call adds to the entries already there. Local entries
     * come first, then remote ones, then the blank entry at index 0. The category list and the
     * throwable are ignored, so even when both form lists are null or empty the list ends up with
     * the blank entry alone.
     */
    private void loadData() {
        //加载列表
        mListLoader.loadAllCanvasList(new VideoMaskEffectListLoader.LoadCallback() {
            @Override
            public void onLoadCompleted(List<VideoMaskForm> localVideoMaskForms, List<VideoMaskForm> remoteVideoMaskForms, List<CategoryItem> categoryItems, Throwable throwable) {
                if (localVideoMaskForms != null && localVideoMaskForms.size() > 0) {
                    mCanvasBgList.addAll(localVideoMaskForms);

                }
                if (remoteVideoMaskForms != null && remoteVideoMaskForms.size() > 0) {
                    mCanvasBgList.addAll(remoteVideoMaskForms);

                }
                // The blank form is marked local and inserted at index 0. It gives the user a
                // first choice that removes the background.
                VideoMaskForm removeVideoMaskForm = new VideoMaskForm();
                removeVideoMaskForm.setLocal(true);
                mCanvasBgList.add(0, removeVideoMaskForm);
                mCanvasBgAdapter.notifyDataSetChanged();
            }
        });
    }

}
