/*
 * Binds sticker, text, image and pip segments to their timeline track views and routes edits on
 * them to EffectViewModel. bindView picks background colour, label, thumbnail and animation timing
 * by segment type. onClip and onMove dispatch to the matching view-model call using the same type
 * strings and ignore unknown types. Selection and double-click events go to an optional
 * OnSelectedChangeAdapter and are dropped while none is set. No extra decoration is drawn.
 */
package com.selberix.android.videorecsdk.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.multitrack.ScrollContainer;
import com.selberix.android.videorecsdk.multitrack.StickerTrackView;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.TrackGroupHolder;
import com.selberix.android.videorecsdk.multitrack.TrackParams;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.operation.action.sticker.MovePipSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.MoveSticker;
import com.selberix.android.videorecsdk.operation.action.text.MoveText;
import com.selberix.android.videorecsdk.operation.api.AnimInfo;
import com.selberix.android.videorecsdk.operation.api.ImageInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.StickerInfo;
import com.selberix.android.videorecsdk.operation.api.TextInfo;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.view.EffectViewModel;
import com.selberix.android.videorecsdk.video.view.OnSelectedChangeAdapter;

public class EffectTrackHolder extends TrackGroupHolder {
    private final DefaultHolder defaultHolder;
    /**
     * Optional listener; while it is null, selection and double-click notifications are skipped.
     */
    private OnSelectedChangeAdapter selectedChangeAdapter;
    private final EffectViewModel viewModel;
    //贴纸轨道的背景颜色
    private final int stickerColor;
    //文本轨道的背景颜色
    private final int textColor;
    //画中画轨道的背景颜色
    private final int pipColor;

    public EffectTrackHolder(EffectViewModel viewModel, TrackGroup trackGroup, ScrollContainer scrollContainer) {
        super(trackGroup, scrollContainer);
        this.viewModel = viewModel;
        this.stickerColor = Color.parseColor("#FCC707");
        this.textColor = Color.parseColor("#FB3C67");
        this.pipColor = Color.parseColor("#F96432");
        this.defaultHolder = new DefaultHolder(this);
    }

    public final OnSelectedChangeAdapter getSelectedChangeAdapter() {
        return this.selectedChangeAdapter;
    }

    public final void setSelectedChangeAdapter(OnSelectedChangeAdapter selectedChangeAdapter) {
        this.selectedChangeAdapter = selectedChangeAdapter;
    }


    //没有动画资源时动画时长为0
    private final long resolveAnimTime(String animResource, long animTime) {
        // TextUtils.isEmpty is true for null or empty, so a missing resource yields 0 whatever the
        // duration; e.g. an empty exit resource with 300 gives 0.
        return TextUtils.isEmpty(animResource) ? 0L : animTime;
    }

    //在绑定view的时候，绑定贴纸的动画
    private final void applyAnimation(SegmentInfo segmentInfo, StickerTrackView trackView) {
        // Without AnimInfo, no animation setter is called on the view.
        AnimInfo animInfo = segmentInfo.getAnimInfo();
        if (null != animInfo) {
            long segmentDuration = segmentInfo.getTargetTimeRange().getDuration();
            //是否是循环动画
            if (animInfo.isLoop()) {
                // Looping segments get one loop duration; others get separate enter and exit
                // durations, each zeroed when its resource is empty. Both calls also receive the
                // segment's full duration.
                trackView.setLoopAnimation(this.resolveAnimTime(animInfo.getLoopAnimResource(), animInfo.getLoopDuration()), segmentDuration);
            } else {
                trackView.setAnimationInfo(this.resolveAnimTime(animInfo.getEnterAnimResource(), animInfo.getEnterDuration()), this.resolveAnimTime(animInfo.getExitAnimResource(), animInfo.getExitDuration()), segmentDuration);
            }
        }

    }

    @Override
    public void bindView(TrackView view, SegmentInfo segmentInfo) {
        // Every view is reset to the normal track type. Only StickerTrackView instances get the
        // animation and type-specific styling below; types outside the four handled get the
        // animation only.
        view.setTrackType(TrackView.NORMAL_TRACK);
        if (view instanceof StickerTrackView) {
            //给贴纸轨道绑定动画
            this.applyAnimation(segmentInfo, (StickerTrackView)view);
            //文本轨道
            if (Intrinsics.areEqual(segmentInfo.getType(), "text")) {
                TextInfo textInfo = segmentInfo.getTextInfo();
                // A text segment without TextInfo gets only the animation applied above.
                if (null != textInfo) {
                    int bgColor = textColor;
                    if (Intrinsics.areEqual(textInfo.getTextType(), "subtitle")) {
                        bgColor = textColor;
                    }
                    view.setBgColor(bgColor);
                    TextInfo currentTextInfo = segmentInfo.getTextInfo();
                    String text;
                    if (currentTextInfo == null || (text = currentTextInfo.getText()) == null) {
                        text = "";
                    }
                    view.setText(text);
                    // The text track's thumbnail request is made with a null source.
                    Context context = ((StickerTrackView)view).getContext();
                    (new ImageLoaderImpl()).loadImage(context, (String)null).into(view);
                }
            } else if (Intrinsics.areEqual(segmentInfo.getType(), "sticker")) {
                //贴纸轨道
                view.setBgColor(this.stickerColor);
                // Sticker and image segments share the sticker colour and an empty label; the
                // image is requested only when its info object is present.
                view.setText("");
                Context context = ((StickerTrackView)view).getContext();
                StickerInfo stickerInfo = segmentInfo.getStickerInfo();
                if (null != stickerInfo) {
                    (new ImageLoaderImpl()).loadImage(context, stickerInfo.getImage()).into(view);
                }
            } else if (Intrinsics.areEqual(segmentInfo.getType(), "image")) {
                //添加照片
                view.setBgColor(this.stickerColor);
                view.setText("");
                Context context = ((StickerTrackView)view).getContext();
                ImageInfo imageInfo = segmentInfo.getImageInfo();
                if (null != imageInfo) {
                    (new ImageLoaderImpl()).loadImage(context, imageInfo.getImage()).into(view);
                }
            } else if (Intrinsics.areEqual(segmentInfo.getType(), "pip")) {
                //画中画轨道
                Context context = ((StickerTrackView)view).getContext();
                (new ImageLoaderImpl()).loadImage(context, (String)null).into(view);
                // A pip segment gets a null image source, the pip colour and a fixed label.
                view.setBgColor(this.pipColor);
                view.setText("画中画");
            }
        }

    }

    //裁剪片段
    @Override
    public void onClip(String direction, SegmentInfo segmentInfo, long startTime, long spanTime, long visibleTime) {
        // Text goes to clipTextSticker, while sticker, image and pip share clipSticker; any other
        // type is not clipped. All five arguments pass through unchanged.
        if (Intrinsics.areEqual(segmentInfo.getType(), "text")) {
            //文字
            this.viewModel.clipTextSticker(direction, segmentInfo, startTime, spanTime, visibleTime);
        } else if (Intrinsics.areEqual(segmentInfo.getType(), "sticker") || Intrinsics.areEqual(segmentInfo.getType(), "image")
                || Intrinsics.areEqual(segmentInfo.getType(), "pip")) {
            //贴图、图片和画中画
            this.viewModel.clipSticker(direction, segmentInfo, startTime, spanTime, visibleTime);
        }

    }

    //选择轨道
    @Override
    public void onTrackSelected(Pair<SegmentInfo, TrackParams> segmentInfo, boolean isAutoRequest) {
        // A null pair always reports unselection, even for automatic requests. A non-null pair is
        // reported only when user-initiated, so automatic selections notify nothing.
        if (segmentInfo == null) {
            OnSelectedChangeAdapter selectedChangeAdapter = this.selectedChangeAdapter;
            if (selectedChangeAdapter != null) {
                selectedChangeAdapter.onSegmentUnSelected();
            }
        } else if (!isAutoRequest) {
            OnSelectedChangeAdapter selectedChangeAdapter = this.selectedChangeAdapter;
            if (selectedChangeAdapter != null) {
                selectedChangeAdapter.onSegmentSelected(segmentInfo.getFirst());
            }
        }

    }

    //双击轨道
    @Override
    public void onTrackDoubleClick(SegmentInfo segment) {
        // Only text segments react. The segment is selected in the group before the adapter is
        // told of the double click.
        if (segment != null && Intrinsics.areEqual(segment.getType(), "text")) {
            this.getTrackGroup().selectSegment(segment.getId());
            OnSelectedChangeAdapter selectedChangeAdapter = this.selectedChangeAdapter;
            if (selectedChangeAdapter != null) {
                selectedChangeAdapter.onSegmentDoubleClick(segment);
            }
        }

    }

    @Override
    public void beginDrag() {
        this.viewModel.pause();
    }

    @Override
    public void onMove(int from, int to, SegmentInfo segment, long targetTime) {
        // Throws when segment is null.
        Intrinsics.checkParameterIsNotNull(segment, "segment");
        // Mirrors onClip's dispatch, except that pip gets its own MovePipSticker. Each action
        // carries from, to, id, target time and a fixed 3.
        if (Intrinsics.areEqual(segment.getType(), "text")) {
            this.viewModel.moveTextSticker(new MoveText(from, to, segment.getId(), targetTime, 3));
        } else if (Intrinsics.areEqual(segment.getType(), "sticker") || Intrinsics.areEqual(segment.getType(), "image")) {
            this.viewModel.moveSticker(new MoveSticker(from, to, segment.getId(), targetTime, 3));
        } else if (Intrinsics.areEqual(segment.getType(), "pip")) {
            this.viewModel.movePipSticker(new MovePipSticker(from, to, segment.getId(), targetTime, 3));
        }

    }

    @Override
    public void drawDecorate(Canvas canvas) {
        // Only validates the canvas and throws on null.
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        //不做任何绘制
    }

    @Override
    public DefaultHolder getHolder() {
        return this.defaultHolder;
    }
}
