/*
 * Offers canvas aspect ratios in a horizontal list backed by CanvasRatioAdapter and applies the
 * tapped one to the editing engine. Tapping the first entry clears the engine's blur canvas
 * sticker. Any other entry is reported to the change listener and gets a new sticker sized to the
 * engine's canvas. setEditorProcessEngine must be called before any tap, because the handler uses
 * the engine without a null check.
 */
package com.aliyun.svideo.editor.effects.canvasratio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.postprocess.canvas.BlurCanvasSticker;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.editor.effects.control.BaseChooser;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnItemClickListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;

/**
 * 画布比例
 */
public class CanvasRatioChooserView extends BaseChooser {
    public static final String[] RATIO_LIST = {"原始","9:16", "3:4", "1:1", "4:3", "16:9"};
    /**
     * Matches RATIO_LIST by index, with each value being width over height. For example, "9:16"
     * gives 9 / 16 = 0.5625 and "4:3" gives 1.3333334. The "原始" entry holds 0.
     */
    public static final float[] RATIO_VALUES = {0, 0.5625F, 0.75F, 1.0F, 1.3333334F, 1.7777778F};

    private VideoEditorProcessEngine editorProcessEngine;
    private RecyclerView mCanvasRatioView;

    private CanvasRatioAdapter mCanvasRatioAdapter;

    public CanvasRatioChooserView(@NonNull Context context) {
        this(context, null);
    }

    public CanvasRatioChooserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasRatioChooserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.aliyun_svideo_canvas_ratio_view, this);

        mCanvasRatioView = view.findViewById(R.id.canvas_ratio_view);
    
        mCanvasRatioAdapter = new CanvasRatioAdapter(getContext(), RATIO_LIST);
        mCanvasRatioAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public boolean onItemClick(EffectInfo effectInfo, int pos) {
                // The adapter sets its selection before calling here, so clipIndex equals the
                // tapped pos. For example, a tap on "1:1" gives 3.
                effectInfo.clipIndex = mCanvasRatioAdapter.getSelectPosition();
                if (effectInfo.clipIndex == -1) {
                   return false;
                }

                // Index 0 only clears the sticker, and the change listener is not told about it.
                if (effectInfo.clipIndex == 0) {
                    editorProcessEngine.setBlurCanvasSticker(null);
                } else {
                    effectInfo.type = UIEditorPage.CANVAS_RATIO;
                    if (mOnEffectChangeListener != null) {
                        mOnEffectChangeListener.onEffectChange(effectInfo);
                    }

                    // This sticker is built from the canvas size alone, with no image path, using
                    // the engine's width and height at tap time.
                    BlurCanvasSticker blurCanvasSticker = new BlurCanvasSticker(editorProcessEngine.getCanvasWidth(), editorProcessEngine.getCanvasHeight());
                    editorProcessEngine.setBlurCanvasSticker(blurCanvasSticker);
                }
                // Returns true for both the clearing branch and the sticker branch.
                return true;
            }

            @Override
            public boolean onDownload(int pos) {
                // Ratio entries have nothing to download, so download requests are declined.
                return false;
            }
        });
        // Horizontal layout, so the six ratio labels scroll side by side.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCanvasRatioView.setLayoutManager(linearLayoutManager);
        mCanvasRatioView.setAdapter(mCanvasRatioAdapter);
        mCanvasRatioAdapter.notifyDataSetChanged();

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
    protected void onRemove() {
        // Only the adapter reference is dropped, and the RecyclerView itself is left unchanged.
        if (mCanvasRatioAdapter != null) {
            mCanvasRatioAdapter = null;
        }
    }


}
