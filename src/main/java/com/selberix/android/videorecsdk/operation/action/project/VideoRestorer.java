/*
 * Rebuilds an editor project from a saved draft, and may rewrite parts of that draft along the
 * way. restore() takes the first track whose type is "video", and restoreVideos fills two parallel
 * lists with one clip path and one trim range per video segment that is not a tail leader. It also
 * works out a ratio index, a surface size and the canvas backgrounds, then hands everything to
 * VEService.genProject. After genProject come the tail-leader epilogue check and a timeline
 * refresh. Last, transitions and volumes are applied by position to each non-tail segment, so this
 * order of steps is needed.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.CanvasConfig;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialCanvas;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draft.utils.MetaDataTypeUtil;
import com.selberix.android.videorecsdk.diskcache.FileUtil;
import com.selberix.android.videorecsdk.eidtor.api.VEBackgroundParam;
import com.selberix.android.videorecsdk.eidtor.api.VEMetaData;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.libeffect.data.Size;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import com.selberix.android.videorecsdk.operation.util.UIUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 将保存在工程草稿中的信息恢复到编辑器中
 */
public class VideoRestorer {
    /**
     * Gives the extra trim length for a segment's transition. It returns 500 only when the
     * transition material is a MaterialTransition with a non-empty path and the overlap flag set.
     * A missing material, a non-transition material, an empty path or a non-overlapping transition
     * all give 0.
     */
    private final int getTransitionOverlap(DraftService draftService, Segment segment) {
        Material material = draftService.getMaterial(SegmentServiceImpl.getTransitionMaterialId(segment));
        MaterialTransition transition;
        if (material instanceof MaterialTransition) {
            transition = (MaterialTransition) material;
        } else {
            transition = null;
        }
        if (transition != null) {
            if (!TextUtils.isEmpty(transition.getPath())) {
                if (transition.isOverlap()) {
                    return 500;
                }
            }
        }

        return 0;
    }

    // Maps a canvas ratio string to the editor's ratio index
    private final int ratioToIndex(String ratio) {
        // Switching on a null String throws NullPointerException. The indices are not in list
        // order: "4:3" gives 1 and "3:4" gives 2. Any other string, such as "2:1", falls to 5.
        switch (ratio) {
            case "1:1":
                return 0;
            case "3:4":
                return 2;
            case "4:3":
                return 1;
            case "16:9":
                return 3;
            case "9:16":
                return 4;
            default:
                return 5;
        }
    }

    /**
     * Passes the transition's path, its duration narrowed to int and its overlap flag to the
     * editor clip at the given index. Nothing is sent when the segment's transition id does not
     * resolve to a MaterialTransition.
     */
    private final void applyTransition(DraftService draftService, Segment segment, VEService veService, int index) {
        Material material = draftService.getMaterial(SegmentServiceImpl.getTransitionMaterialId(segment));
        MaterialTransition transition;
        if (material instanceof MaterialTransition) {
            transition = (MaterialTransition) material;
        } else {
            transition = null;
        }

        if (transition != null) {
            veService.setTransition(index, transition.getPath(), (int) transition.getDuration(), transition.isOverlap());
        }

    }

    /**
     * A negative volume leaves the editor's volume untouched; zero and above are sent for the
     * given clip index.
     */
    private final void applyVolume(Segment segment, DraftService draftService, VEService veService, int index) {
        if (segment.getVolume() >= 0.0F) {
            veService.adjustVolume(0, index, segment.getVolume());
        }
    }

    /**
     * Appends to materialPathList and trimRanges together, so index i in one always matches index
     * i in the other. A null track or a null segment list adds nothing. A segment whose material
     * is not a MaterialVideo also adds nothing, so list positions can fall behind segment
     * positions.
     */
    private final void restoreVideos(Track track, DraftService draftService, Context context, List<VEMetaData> materialPathList, List<Pair<Integer, Integer>> trimRanges) {
        if (track != null) {
            CopyOnWriteArrayList<Segment> segments = track.getSegments();
            if (segments != null) {
                List<Segment> videoSegments = new ArrayList<>();
                for (Segment candidate : segments) {
                    // Tail leaders are told apart here by meta type, while addMovieEpilogue finds
                    // them by type.
                    if (!Intrinsics.areEqual(SegmentServiceImpl.getMetaType(candidate), "tail_leader")) {
                        videoSegments.add(candidate);
                    }
                }

                for (Segment segment : videoSegments) {
                    Material material = draftService.getMaterial(segment.getMaterialId());
                    MaterialVideo video;
                    if (material instanceof MaterialVideo) {
                        video = (MaterialVideo) material;
                    } else {
                        video = null;
                    }

                    if (video != null) {
                        // Reverse wins over intensified audio. A reversed segment uses reversePath
                        // and falls back to path when that is null. Otherwise an audio-intensified
                        // segment uses intensifiesPath with the same fallback, and any other
                        // segment uses path.
                        String path = segment.getReverse() ? (video.getReversePath() != null ? video.getReversePath() : video.getPath()) : (segment.getIntensifiesAudio() ? (video.getIntensifiesPath() != null ? video.getIntensifiesPath() : video.getPath()) : video.getPath());
                        // Existence is checked on the material's base path, not on the chosen
                        // path. When the base file is missing, the material is rewritten in place
                        // so that both path and reversePath hold the chosen path.
                        if (!FileUtil.INSTANCE.isFileExist(video.getPath())) {
                            Log.w("LoadProject", "restoreVideo " + path + " does not exists, doReplace!!");
                            video.setReversePath(path);
                            video.setPath(path);
                            List<Segment> sameMaterialSegments = new ArrayList<>();

                            // This scans the whole track again, tail leaders included, so every
                            // segment that shares this material is converted to a non-reversed
                            // photo together, not just the current one.
                            for (Segment other : track.getSegments()) {
                                if (Intrinsics.areEqual(other.getMaterialId(), segment.getMaterialId())) {
                                    sameMaterialSegments.add(other);
                                }
                            }

                            for (Segment replaced : sameMaterialSegments) {
                                replaced.setReverse(false);
                                SegmentServiceImpl.setPath(replaced, path);
                                SegmentServiceImpl.setMetaType(replaced, "photo");
                                CopyOnWriteArrayList<String> extraMaterialRefs = replaced.getExtraMaterialRefs();
                                // Each affected segment loses the current segment's audio-fade
                                // reference from its extra refs, and its own fade id is then
                                // cleared to "".
                                extraMaterialRefs.remove(SegmentServiceImpl.getAudioFadeMaterialId(segment));
                                SegmentServiceImpl.setAudioFadeMaterialId(replaced, "");
                            }

                            // The material's type changes as well, so the draft stays converted
                            // for any later reads of this material.
                            video.setType("photo");
                            Log.w("LoadProject", "restoreVideo new material: " + video + "!!");
                        }

                        // The clip type comes from the chosen path through MetaDataTypeUtil and is
                        // then mapped to the editor's type by VEHelper.
                        VEMetaData metaData = new VEMetaData(VEHelper.INSTANCE.convertVeType(MetaDataTypeUtil.INSTANCE.getMaterialVideoMetaType(path)), path);
                        // The source start and duration are narrowed to int.
                        int start = (int) segment.getSourceTimeRange().getStart();
                        int duration = (int) segment.getSourceTimeRange().getDuration();
                        // The second value is the duration plus any transition overlap; for
                        // example, start 1000, duration 3000 and an overlapping transition give
                        // (1000, 3500).
                        Pair<Integer, Integer> trimRange = new Pair<>(start, this.getTransitionOverlap(draftService, segment) + duration);
                        materialPathList.add(metaData);
                        trimRanges.add(trimRange);
                        // Stores the material's full duration on the segment as its real duration.
                        SegmentServiceImpl.setRealDuration(segment, video.getDuration());
                    }
                }
            }
        }
    }

    /**
     * Only the first segment whose type is "tail_leader" counts. Nothing happens when there is
     * none or when it is disabled. A zero canvas width or height only logs a warning.
     */
    private final void addMovieEpilogue(Track track, VEService veService, DraftService draftService) {
        Segment tailLeader = null;
        for (Segment segment : track.getSegments()) {
            if (Intrinsics.areEqual(SegmentServiceImpl.getType(segment), "tail_leader")) {
                tailLeader = segment;
                break;
            }
        }

        if (tailLeader != null) {
            if (!SegmentServiceImpl.getEnable(tailLeader)) {
                tailLeader = null;
            }

            if (tailLeader != null) {
                Size canvasSize = veService.getCanvasSize();
                if (canvasSize.getWidth() != 0 && canvasSize.getHeight() != 0) {
                    Material material = draftService.getMaterial(tailLeader.getMaterialId());
                    MaterialTailLeader tailLeaderMaterial;
                    if (material instanceof MaterialTailLeader) {
                        tailLeaderMaterial = (MaterialTailLeader) material;
                    } else {
                        tailLeaderMaterial = null;
                    }

                    // The text becomes "" when the material is not a MaterialTailLeader or its
                    // text is null.
                    String text;
                    if (tailLeaderMaterial != null) {
                        text = tailLeaderMaterial.getText();
                        if (text == null) {
                            text = "";
                        }
                    } else {
                        text = "";
                    }

                    if (TextUtils.isEmpty(text)) {
                    }

                    tailLeader.getTargetTimeRange().getStart();
                    // Logs the editor's total duration as it stands after genProject.
                    Log.d("LoadProject", "addMovieEpilogue duration: " + veService.getDuration());

                } else {
                    Log.w("LoadProject", "addMovieEpilogue initSize error: " + canvasSize);
                }
            }
        }
    }

    private final void applySegmentEffect(VEService veService, int index, Segment segment, DraftService draftService) {
    }

    /**
     * The canvas width and height are passed on only when both are non-zero; a 1080×0 canvas
     * becomes 0×0. The ratio string goes to UIUtils as well. The result is read by restore as [0]
     * for width and [1] for height.
     */
    private final int[] calcSurfaceSize(Project project, DraftService draftService) {
        CanvasConfig canvasConfig = project.getCanvasConfig();
        Size videoSize;
        if (canvasConfig.getWidth() != 0 && canvasConfig.getHeight() != 0) {
            videoSize = new Size(canvasConfig.getWidth(), canvasConfig.getHeight());
        } else {
            videoSize = new Size(0, 0);
        }

        String ratio = canvasConfig.getRatio();
        Log.i("LoadProject", "restoreVideo videoSize: " + videoSize + ", ratio: " + ratio);

        return UIUtils.INSTANCE.calInitSurfaceSize(videoSize.getWidth(), videoSize.getHeight(), ratio);
    }

    /**
     * Builds one background per segment of draftService.getVideoTrack() whose canvas id is
     * non-empty and resolves to a MaterialCanvas. Segments without one add nothing, so the array
     * length need not match the clip count given to genProject.
     */
    private final VEBackgroundParam[] collectBackgrounds(DraftService draftService) {
        List<VEBackgroundParam> backgrounds = new ArrayList<>();
        Track videoTrack = draftService.getVideoTrack();
        if (videoTrack != null) {
            CopyOnWriteArrayList<Segment> segments = videoTrack.getSegments();
            if (segments != null) {
                for (Segment segment : segments) {
                    boolean hasCanvas;
                    // getCanvasMaterialId must return non-null here, since length() is called on
                    // it directly.
                    if (SegmentServiceImpl.getCanvasMaterialId(segment).length() > 0) {
                        hasCanvas = true;
                    } else {
                        hasCanvas = false;
                    }

                    if (hasCanvas) {
                        Material material = draftService.getMaterial(SegmentServiceImpl.getCanvasMaterialId(segment));
                        MaterialCanvas canvas;
                        if (material instanceof MaterialCanvas) {
                            canvas = (MaterialCanvas) material;
                        } else {
                            canvas = null;
                        }

                        if (canvas != null) {
                            String type = canvas.getType();
                            VEBackgroundParam background;
                            // A null canvas type would throw NullPointerException in this String
                            // switch.
                            switch (type) {
                                // Blur uses kind 1 with an empty value. A null blur value falls
                                // back to 1.0F.
                                case "canvas_blur": {
                                    Float blur = canvas.getBlur();
                                    float blurValue;
                                    if (blur != null) {
                                        blurValue = blur;
                                    } else {
                                        blurValue = 1.0F;
                                    }
                                    background = new VEBackgroundParam(1, "", blurValue);
                                    break;
                                }
                                case "canvas_color":
                                    // The Android color int is passed as a decimal string with
                                    // kind 0.
                                    background = new VEBackgroundParam(0, String.valueOf(canvas.getColorAndroid()), 0.0F);
                                    break;
                                case "canvas_image": {
                                    // Kind 2 uses the image, then the album image if the image is
                                    // null, then "" if both are null.
                                    String image = canvas.getImage();
                                    if (image == null) {
                                        image = canvas.getAlbumImage();
                                    }
                                    if (image == null) {
                                        image = "";
                                    }
                                    background = new VEBackgroundParam(2, image, 0.0F);
                                    break;
                                }
                                default:
                                    // Black background for unknown canvas types
                                    background = new VEBackgroundParam(0, String.valueOf(-16777216), 0.0F);
                                    break;
                            }

                            backgrounds.add(background);
                        }
                    }
                }
            }
        }

        // Gives an empty array when no segment has a usable canvas.
        return backgrounds.toArray(new VEBackgroundParam[backgrounds.size()]);
    }

    /**
     * restoreVideos has to run first, because it may rewrite draft materials and segments that
     * later steps read. genProject has to come before the epilogue, the refresh and the per-clip
     * calls, since they all work on the editor project it builds. With no video track, genProject
     * is still called, with empty arrays.
     */
    public final void restore(Context context, View surface, DraftService draftService, VEService veService, Project project) {
        Track videoTrack = null;
        // Only the first track whose type equals "video" is used; any later ones are ignored.
        for (Track track : draftService.getTracksInCurProject()) {
            if (Intrinsics.areEqual(track.getType(), "video")) {
                videoTrack = track;
                break;
            }
        }

        List<VEMetaData> materialPathList = new ArrayList<>();
        List<Pair<Integer, Integer>> trimRanges = new ArrayList<>();
        this.restoreVideos(videoTrack, draftService, context, materialPathList, trimRanges);
        // The ratio is read straight from the project's canvas config, so a null ratio would make
        // ratioToIndex throw.
        int ratioIndex = this.ratioToIndex(project.getCanvasConfig().getRatio());
        int[] surfaceSize = this.calcSurfaceSize(project, draftService);
        VEBackgroundParam[] backgroundParams = this.collectBackgrounds(draftService);
        List<VEMetaData> validMetaData = new ArrayList<>();
        List<Pair<Integer, Integer>> validTrimRanges = new ArrayList<>();

        // Entries with an empty path value are dropped before genProject, together with their
        // trim ranges.
        for (int i = 0; i < materialPathList.size(); i++) {
            // For example, with three entries where only the second has an empty value, entries 0
            // and 2 and trim ranges 0 and 2 are kept, so the two arrays stay the same length and
            // in step.
            VEMetaData metaData = materialPathList.get(i);
            boolean hasValue;
            if (metaData.getValue().length() > 0) {
                hasValue = true;
            } else {
                hasValue = false;
            }

            if (hasValue) {
                validMetaData.add(metaData);
                validTrimRanges.add(trimRanges.get(i));
            }
        }

        VEMetaData[] metaDataArray = validMetaData.toArray(new VEMetaData[validMetaData.size()]);
        int width = surfaceSize[0];
        int height = surfaceSize[1];
        // Raw Pair array, to match the genProject parameter type.
        Pair[] trimRangeArray = validTrimRanges.toArray(new Pair[validTrimRanges.size()]);
        veService.genProject(surface, metaDataArray, ratioIndex, width, height, trimRangeArray, backgroundParams);
        if (videoTrack != null) {
            this.addMovieEpilogue(videoTrack, veService, draftService);
        }

        // The refresh runs after genProject and the epilogue check, with a null Long argument.
        VEHelper.INSTANCE.refreshTimeline(draftService, veService, (Long) null);
        if (videoTrack != null) {
            CopyOnWriteArrayList<Segment> segments = videoTrack.getSegments();
            if (segments != null) {
                List<Segment> videoSegments = new ArrayList<>();

                for (Segment candidate : segments) {
                    // Same meta-type filter as restoreVideos, so this loop walks the non-tail
                    // segments in the same order.
                    if (!Intrinsics.areEqual(SegmentServiceImpl.getMetaType(candidate), "tail_leader")) {
                        videoSegments.add(candidate);
                    }
                }

                // The index goes up for every non-tail segment, including ones for which
                // restoreVideos added no clip and ones dropped for an empty path. Editor index n
                // is the n-th non-tail segment in track order.
                int index = 0;
                for (Segment segment : videoSegments) {
                    this.applySegmentEffect(veService, index, segment, draftService);
                    this.applyTransition(draftService, segment, veService, index);
                    // Logs the editor duration after each transition, since overlapping
                    // transitions can change it.
                    Log.d("LoadProject", "applyTransition, " + veService.getDuration());
                    // Volume is applied after the transition for the same clip index.
                    this.applyVolume(segment, draftService, veService, index);
                    ++index;
                }
            }
        }
    }
}
