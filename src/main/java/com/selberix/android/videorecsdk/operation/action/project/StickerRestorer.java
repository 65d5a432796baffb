/*
 * Re-creates the sticker-track content of a project in the VE engine while filling a
 * LoadProjectResponse, with separate methods for image stickers, material-backed stickers and
 * text. Each method picks tracks of type sticker from the given project and filters their segments
 * by kind. Each kept segment's clip is turned into engine placement through veClipInfo, plus text
 * styling through veTextInfo for text. The segment is added to the engine, the returned engine id
 * is stored on it as its reference id, and an add response with the track's position is recorded.
 * VEHelper's anim-change notifier then runs for the segment with the draft and engine services.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import android.util.Log;

import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEClipInfo;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.eidtor.api.VETextInfo;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import com.selberix.android.videorecsdk.operation.action.sticker.AddImageStickerResponse;
import com.selberix.android.videorecsdk.operation.action.sticker.AddStickerResponse;
import com.selberix.android.videorecsdk.operation.action.text.AddTextResponse;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 负责恢复贴纸相关的片段（真正的业务逻辑处理部分），包括：
 * <li> 贴纸</li>
 * <li> 文字</li>
 * <li> 图片</li>
 */
public class StickerRestorer {

    /**
     * Works in two passes: it first collects every image segment of each sticker track together
     * with that track's position, then adds each one to the engine. The position is the track's
     * index among the sticker tracks of the draft service's current project, matched by id, and is
     * -1 when no track matches. For example, if the current project's sticker tracks are A then B,
     * every image segment on B reports 1.
     */
    public final void restoreImageSticker(DraftService draftService,  VEService veService, Project project, final LoadProjectResponse response){
        final List<Track> tracks = project.getTracks();
        List<Pair<Segment, Integer>> animSegmentList = new ArrayList<>();
        // 有效的片段：支持的类型
        for (Track t : tracks) {
            if (!Intrinsics.areEqual(t.getType(), "sticker")) continue;
            Track curTrack = t;
            // The current project's track list is fetched and filtered again for every sticker
            // track of the given project.
            List<Track> curProjectTrack = draftService.getTracksInCurProject();
            Iterable<Track> curProjectTracks = curProjectTrack;
            Collection stickerTrackCollection = new ArrayList();
            List stickerTracks = null;
            Iterator curProjectIterator = curProjectTracks.iterator();
            while (curProjectIterator.hasNext()) {
                Object trackElement = curProjectIterator.next();
                Track it = (Track)trackElement;
                if (Intrinsics.areEqual(it.getType(), "sticker"))
                    stickerTrackCollection.add(trackElement);
            }

            stickerTracks = (List)stickerTrackCollection;
            int stickerTrackCount = stickerTracks.size();
            int cursor = 0;

            int trackIndex = -1;
            // The linear search stops at the first id match, so duplicate ids resolve to the
            // lowest index.
            while (cursor < stickerTrackCount) {
                int index = cursor++;
                if (Intrinsics.areEqual(((Track)stickerTracks.get(index)).getId(), curTrack.getId())) {
                    trackIndex = index;
                    break;
                }
            }

            final Iterable segments = t.getSegments();
            Collection imageSegments = new ArrayList();
            Iterator segmentIterator = segments.iterator();
            Object segmentElement;
            while (segmentIterator.hasNext()) {
                segmentElement = segmentIterator.next();
                Segment it = (Segment)segmentElement;
                // Only segments whose meta type is image are kept; other segments on the track are
                // ignored by this method.
                if (Intrinsics.areEqual(SegmentServiceImpl.getMetaType(it), "image"))
                    imageSegments.add(segmentElement);
            }

            Iterable imageSegmentIterable = imageSegments;
            Collection segmentPairs = new ArrayList();
            Iterator imageIterator = imageSegmentIterable.iterator();

            while (imageIterator.hasNext()) {
                Object imageElement = imageIterator.next();
                Segment it = (Segment)imageElement;
                // Every image segment of one track carries the same index.
                Object segmentPair = new Pair(it, trackIndex);
                segmentPairs.add(segmentPair);
            }

            animSegmentList.addAll(segmentPairs);
        }

        Iterator pairIterator = animSegmentList.iterator();

        while(pairIterator.hasNext()) {
            Object pairElement = pairIterator.next();
            Pair<Segment, Integer> pair = (Pair)pairElement;
            Segment sticker = pair.component1();
            // No animation bounds are passed, so the engine gets the segment's own target time
            // range.
            VEClipInfo info = veClipInfo(sticker, null, null);
            // The engine receives the segment's own path, and the id it returns becomes the
            // segment's reference id, linking the draft segment to the engine sticker.
            SegmentServiceImpl.setReferenceId(sticker, veService.addInfoSticker(SegmentServiceImpl.getPath(sticker), null, info));
            StringBuilder builder =  new StringBuilder("restoreImageSticker, ");
            builder.append("sid: ").append(sticker.getId()).append(", clipInfo: ").append(sticker.getClip());
            Log.d("LoadProject", builder.toString());
            response.getAddImageStickerActionResponses().add(new AddImageStickerResponse(sticker.getId(), pair.component2(), 0));
            // Runs after the reference id has been stored on the segment it receives.
            VEHelper.INSTANCE.notifyVEAnimChanged(draftService, veService, sticker);
        }
    }

    /**
     * Adds each sticker-type segment whose material resolves to a MaterialSticker, using the
     * material's path rather than the segment's. The reported index counts sticker tracks of the
     * given project from zero in order, so the second sticker track reports 1 even if the first
     * held no stickers. restoreImageSticker instead looks the index up in the draft's current
     * project.
     */
    public final void restoreSticker(DraftService draftService, VEService veService, Project project, LoadProjectResponse response) {

        // 有效的轨道
        final Iterable projectTracks = project.getTracks();
        Collection stickerTracks = new ArrayList();
        for (Track t : ((Iterable<Track>)projectTracks)) {
            if (Intrinsics.areEqual(t.getType(), "sticker")) {
                stickerTracks.add(t);
            }
        }

        // 处理 sticker，接入 VE 引擎自行管理
        int track_index = 0;

        for (Object trackElement : ((List)stickerTracks)) {
            if (track_index < 0)
                break;
            Iterable it = ((Track)trackElement).getSegments();
            Collection stickerSegments = new ArrayList();
            Iterator segmentIterator = it.iterator();
            while (segmentIterator.hasNext()) {
                Object segmentElement = segmentIterator.next();
                Segment slice = (Segment)segmentElement;
                // Segment type, not meta type, selects the segments here.
                if (Intrinsics.areEqual(SegmentServiceImpl.getType(slice), "sticker")) {
                    stickerSegments.add(segmentElement);
                }
            }

            Iterable stickerSegmentIterable = (Iterable)stickerSegments;
            Iterator sliceIterator = stickerSegmentIterable.iterator();
            while (sliceIterator.hasNext()) {
                Object sliceElement = sliceIterator.next();
                Segment slice = (Segment)sliceElement;
                Material material = (draftService.getMaterial(slice.getMaterialId()));
                // A missing material, or one of another class, yields null, so no engine sticker,
                // reference id or response is produced for that segment.
                MaterialSticker sticker = (material instanceof MaterialSticker ? (MaterialSticker)material : null);
                if (sticker != null) {
                    VEClipInfo info = veClipInfo(slice, null, null); // 自定义比例 + 旋转 + 平移
                    // The second argument is an empty string here, where restoreImageSticker
                    // passes null.
                    SegmentServiceImpl.setReferenceId(slice, veService.addInfoSticker(sticker.getPath(), "", info));
                    StringBuilder builder = new StringBuilder("restoreSticker, ");
                    builder.append("sid: ").append(slice.getId()).append(", clipInfo: ").append(slice.getClip());
                    Log.d("LoadProject", builder.toString());
                    response.getAddStickerActionResponses().add(new AddStickerResponse(slice.getId(), track_index));
                }
                // Runs for every sticker-type segment, including those skipped above because their
                // material was not a sticker.
                VEHelper.INSTANCE.notifyVEAnimChanged(draftService, veService, slice);
            }

            // Advances once per sticker track, whether or not any segment on it was restored.
            ++track_index;
        }
    }

    /**
     * Walks tracks the same way as restoreSticker but handles text segments backed by
     * MaterialText. Each one takes its styling from veTextInfo and its placement from veClipInfo
     * and is added through addTextSticker, whose returned id becomes the segment's reference id.
     */
    public final void restoreText(DraftService draftService, VEService veService, Project project, LoadProjectResponse response){
        final Iterable projectTracks = project.getTracks();
        Collection stickerTracks = new ArrayList();
        for (Track t : ((Iterable<Track>)projectTracks)) {
            if (Intrinsics.areEqual(t.getType(), "sticker")) {
                stickerTracks.add(t);
            }
        }

        // 处理文字，接入 VE 引擎自行管理
        int track_index = 0;

        for (Object trackElement: ((List<?>)stickerTracks)) {
            if (track_index < 0) break;
            Iterable it = ((Track)trackElement).getSegments();
            final Collection textSegments = new ArrayList();
            for (Object segmentElement : it) {
                Segment slice = (Segment)segmentElement;
                if (Intrinsics.areEqual(SegmentServiceImpl.getType(slice), "text")) {
                    textSegments.add(segmentElement);
                }
            }

            Iterator sliceIterator = ((Iterable)textSegments).iterator();
            while (sliceIterator.hasNext()) {
                Segment slice = (Segment)sliceIterator.next();
                Material material = draftService.getMaterial(slice.getMaterialId());
                MaterialText text = (material instanceof MaterialText ? (MaterialText) material : null);
                if (text != null) {
                    VETextInfo txtInfo = veTextInfo(text, null, null);
                    VEClipInfo info = veClipInfo(slice, null, null); // 自定义比例 + 旋转 + 平移
                    String id = veService.addTextSticker(txtInfo, info, false);
                    SegmentServiceImpl.setReferenceId(slice, id);
                    StringBuilder sb = new StringBuilder("restoreText ");
                    sb.append("time: ").append(slice.getTargetTimeRange().getStart()).append(", ")
                            .append("transform: ").append(slice.getClip().getTransform()).append(',')
                            .append("scale: ").append(slice.getClip().getScale()).append(", ")
                            .append("rotate: ").append(slice.getClip().getRotation());
                    Log.d("LoadProject", sb.toString());
                    // The index counts sticker tracks of the given project from zero, as in
                    // restoreSticker.
                    response.getAddTextActionResponses().add(new AddTextResponse(slice.getId(), track_index, 0));
                }
                // Notified for every text-type segment, even when its material is not a
                // MaterialText.
                VEHelper.INSTANCE.notifyVEAnimChanged(draftService, veService, slice);
            }
            // The engine frame is refreshed once per sticker track, after all its text segments,
            // including tracks with no text.
            veService.refreshCurrentFrame();
            track_index++;
        }
    }

    /**
     * Copies the text material's fields into engine text info, replacing nulls with defaults: a
     * null style name becomes none, a null font path becomes empty, and null animation paths
     * become empty strings. Content and type are passed through unchanged, null included. Every
     * restore path in this class passes null for both animation paths.
     */
    public static final VETextInfo veTextInfo(MaterialText mt, String animBubblePath, String animTextPath){
        String text = mt.getContent();
        float textSize = mt.getTextSize();
        int textColor = mt.getTextColor();
        int borderColor = mt.getBorderColor();
        boolean hasShadow = mt.isHasShadow();
        float letterSpace = mt.getLetterSpacing();
        String bubblePath = mt.getStylenName();
        if (bubblePath == null) bubblePath = "none";
        int bubbleColor = mt.getBackgroundColor();
        String typeface = mt.getFontPath();
        if(typeface == null) typeface = "";
        int textAlignMent = mt.getTextAlign();
        float textAlpha = mt.getTextAlpha();
        float bubbleAlpha = mt.getBackgroundAlpha();
        float borderWidth = mt.getBorderWidth();
        String anim_bubble_path = animBubblePath != null ? animBubblePath : "";
        String anim_text_path = animTextPath != null ? animTextPath : "";
        String type = mt.getType();
        boolean useEffectDefaultColor = mt.getUseEffectDefaultColor();
        return new VETextInfo(
                text, textSize, textColor, borderColor, hasShadow,
                letterSpace, bubblePath, bubbleColor, typeface, textAlignMent,
                textAlpha, borderWidth, bubbleAlpha, anim_bubble_path, anim_text_path,
                type,
                useEffectDefaultColor
        );
    }

    /**
     * Builds engine placement from the segment clip: x/y translation, scale from the x component
     * only, and rotation. Non-null startAnim/endAnim override
     * the target time range. Otherwise its start and end are narrowed from long to int.
     */
    public static final VEClipInfo veClipInfo(Segment slice, Integer startAnim, Integer endAnim) {
        float x       = slice.getClip().getTransform().getX();
        float y       = slice.getClip().getTransform().getY();
        float scale   = slice.getClip().getScale().getX();
        float rotate  = slice.getClip().getRotation();
        // Example: a target start of 2500L becomes 2500, while a value beyond Integer.MAX_VALUE
        // wraps when narrowed.
        int start   = startAnim != null ? startAnim : (int)slice.getTargetTimeRange().getStart();
        int end     = endAnim != null   ? endAnim : (int) slice.getTargetTimeRange().getEnd();
        // The two zero arguments after rotation are the same for every segment, and both flip
        // flags are copied from the clip.
        return new VEClipInfo(
                x,
                y,
                scale,
                rotate,
                0.0F,
                0,
                start,
                end,
                slice.getClip().getFlip().isHorizontal(),
                slice.getClip().getFlip().isVertical()
        );
    }

}
