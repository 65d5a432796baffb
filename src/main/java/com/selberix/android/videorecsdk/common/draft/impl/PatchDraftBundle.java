/*
 * Rebuilds the derived state of a loaded draft project so that its tracks and segments can be
 * edited again. The entry point clears the cover and director name, copies the record and extract
 * indices from the config, and picks the first track of type "video" as the major track. It then
 * sets each track's duration and hands every segment to the binder, which copies fields from the
 * segment's material by material subclass. For overlay kinds the binder also anchors the segment
 * to the major track through resolveMajorInfo. Audio categories and AI beat data are refreshed
 * last through the supplied MaterialService.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
import com.selberix.android.videorecsdk.common.draft.data.extension.ProjectUtil;
import com.selberix.android.videorecsdk.common.draft.data.extension.base.MajorVideoInfo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialBeat;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialCanvas;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialPipVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stateless helper used through its single INSTANCE; every method works only on the arguments it
 * is given.
 */
public class PatchDraftBundle {
    public static final PatchDraftBundle INSTANCE = new PatchDraftBundle();
    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private PatchDraftBundle(){}

    /**
     * Finds the segment of the major track that covers the start of the given segment
     * and returns its id with the offset into it; falls back to the offset from the end of the last segment.
     */
    final MajorVideoInfo resolveMajorInfo(CopyOnWriteArrayList<Segment> segments,Segment segment) {
        // Only the segment's start is compared, so a segment that starts inside one major segment
        // and runs past it is still tied to that first one.
        long start=segment.getTargetTimeRange().getStart();
        Segment majorSegment= null;
        for(Segment item:segments){
            long itemStart=item.getTargetTimeRange().getStart();
            long itemEnd=item.getTargetTimeRange().getEnd();
            // Ranges are half-open: with major segments [0,1000) and [1000,3000), a start of 1000
            // matches the second segment, not the first.
            if(itemStart<=start&&itemEnd>start){
                majorSegment=item;
                break;
            }
        }
        MajorVideoInfo majorVideoInfo=null;
        if(majorSegment!=null){
            // Offset is measured from the start of the covering segment: a start of 1500 against
            // [1000,3000) gives an offset of 500.
            majorVideoInfo=new MajorVideoInfo(majorSegment.getId(),start - majorSegment.getTargetTimeRange().getStart());
        }else{
            // No segment covers the start, for example past the end or in a gap, so the id is null
            // and the offset is taken from the end of the last segment. With [0,1000) and
            // [1000,3000), a start of 3500 gives 500, while an empty list gives the start itself.
            // A start in a gap before the last end gives a negative offset.
            Segment lastSegment=last(segments);
            majorVideoInfo=new MajorVideoInfo(null,start-(lastSegment!=null?lastSegment.getTargetTimeRange().getEnd():0L));
        }
        return majorVideoInfo;
    }

    /**
     * Looks up the segment's material by its material id and leaves the segment untouched when the
     * map has no entry for it. The track supplies the track id, and the major track anchors
     * overlay kinds. The project is written only for a tail leader.
     */
    private final void bindMaterialToSegment(Map<String,Material> materials, Segment segment, Track track, Track majorTrack, Project project) {
        Material material = materials.get(segment.getMaterialId());
        if(material!=null){
            // These fields are set for every material kind before branching, and the three VE
            // indexes are always reset to -1 here.
            SegmentServiceImpl.setType(segment,material.getSegmentType());
            SegmentServiceImpl.setEnable(segment,true);
            SegmentServiceImpl.setTrackId(segment,track.getId());
            SegmentServiceImpl.setVeFilterIndex(segment,-1);
            SegmentServiceImpl.setVeTrackIndex(segment,-1);
            SegmentServiceImpl.setVeFadeIndex(segment,-1);
            // Video branch: copies paths and durations, then records one id per kind of extra
            // material found among the segment's extra references.
            if(material instanceof MaterialVideo){
                MaterialVideo item=(MaterialVideo)material;
                SegmentServiceImpl.setMetaType(segment,item.getType());
                SegmentServiceImpl.setPath(segment,item.getPath());

                // Missing intensified and reversed paths are stored as empty strings, so the
                // segment never holds null for these three paths.
                String intensifiesPath=item.getIntensifiesPath();
                if(null==intensifiesPath)
                    intensifiesPath="";
                SegmentServiceImpl.setIntensifiesPath(segment,intensifiesPath);

                String reverseIntensifiesPath=item.getReverseIntensifiesPath();
                if(null==reverseIntensifiesPath)
                    reverseIntensifiesPath="";
                SegmentServiceImpl.setReverseIntensifiesPath(segment,reverseIntensifiesPath);

                String reversePath=item.getReversePath();
                if(null==reversePath)
                    reversePath="";
                SegmentServiceImpl.setReversePath(segment,reversePath);

                String transitionMaterialId=null;
                // The transition is the first extra reference whose material is a
                // MaterialTransition with a non-empty name; one with a null or empty name is
                // skipped.
                for(Object element:segment.getExtraMaterialRefs()){
                    Object object=materials.get(element);
                    if(object instanceof MaterialTransition){
                        MaterialTransition materialTransition=(MaterialTransition)object;
                        String name=materialTransition.getName();
                        if(name!=null&&name.length()>0){
                            transitionMaterialId=(String)element;
                            break;
                        }
                    }
                }

                if(transitionMaterialId!=null){
                    Object element=materials.get(transitionMaterialId);
                    if(!(element instanceof MaterialTransition)){
                        element=null;
                    }
                    MaterialTransition materialTransition=(MaterialTransition)element;
                    if(materialTransition!=null){
                        materialTransition.getDuration();
                    }
                }
                // Source and real duration both start from the material's full duration.
                SegmentServiceImpl.setSourceDuration(segment,item.getDuration());
                SegmentServiceImpl.setRealDuration(segment,item.getDuration());
                // Each of the id lookups that follow stores an empty string rather than null when
                // nothing matches.
                SegmentServiceImpl.setTransitionMaterialId(segment,transitionMaterialId!=null?transitionMaterialId:"");


                String canvasMaterialId=null;

                // The canvas id is the first extra reference that maps to any MaterialCanvas,
                // whatever its fields.
                for(Object elementCanvas:segment.getExtraMaterialRefs()){
                    Object object=materials.get(elementCanvas);
                    if(object instanceof MaterialCanvas){
                        object=(MaterialCanvas)object;
                    }else{
                        object=null;
                    }
                    if(object!=null){
                        canvasMaterialId=(String)elementCanvas;
                        break;
                    }
                }
                SegmentServiceImpl.setCanvasMaterialId(segment,canvasMaterialId!=null?canvasMaterialId:"");


                String beautyMaterialId=null;
                // Beauty, reshape and filter ids are each the first MaterialEffect reference whose
                // type equals that word. Intrinsics.areEqual is null-safe, so a missing material
                // or a null type never matches.
                for(Object elementBeauty:segment.getExtraMaterialRefs()){
                    Object object=materials.get(elementBeauty);
                    if(object instanceof MaterialEffect){
                        object=(MaterialEffect)object;
                    }else{
                        object=null;
                    }
                    MaterialEffect materialEffect=(MaterialEffect)object;
                    String type=null;
                    if(materialEffect!=null){
                        type=materialEffect.getType();
                    }
                    if(Intrinsics.areEqual(type,"beauty")){
                        beautyMaterialId=(String)elementBeauty;
                        break;
                    }
                }

                SegmentServiceImpl.setBeautyMaterialId(segment,beautyMaterialId!=null?beautyMaterialId:"");


                String reshapeMaterialId=null;
                // Same scan as above with the type "reshape"; one reference can't serve two kinds,
                // because each type is matched exactly.
                for(Object elementReshape:segment.getExtraMaterialRefs()){
                    Object object=materials.get(elementReshape);
                    if(object instanceof MaterialEffect){
                        object=(MaterialEffect)object;
                    }else{
                        object=null;
                    }
                    MaterialEffect materialEffect=(MaterialEffect)object;
                    String type=null;
                    if(materialEffect!=null){
                        type=materialEffect.getType();
                    }
                    if(Intrinsics.areEqual(type,"reshape")){
                        reshapeMaterialId=(String)elementReshape;
                        break;
                    }
                }
                SegmentServiceImpl.setReshapeMaterialId(segment,reshapeMaterialId!=null?reshapeMaterialId:"");


                String filterMaterialId=null;
                // Same scan with the type "filter"; the three scans read the extra references
                // independently, so their order doesn't change the result.
                for(Object elementFilter:segment.getExtraMaterialRefs()){
                    Object object=materials.get(elementFilter);
                    if(object instanceof MaterialEffect){
                        object=(MaterialEffect)object;
                    }else{
                        object=null;
                    }
                    MaterialEffect materialEffect=(MaterialEffect)object;
                    String type=null;
                    if(materialEffect!=null){
                        type=materialEffect.getType();
                    }
                    if(Intrinsics.areEqual(type,"filter")){
                        filterMaterialId=(String)elementFilter;
                        break;
                    }
                }
                SegmentServiceImpl.setFilterMaterialId(segment,filterMaterialId!=null?filterMaterialId:"");

            }else if(material instanceof MaterialAudio){
                // Audio branch: path, type, name, category and duration come from the material,
                // and a null category becomes an empty string.
                MaterialAudio item=(MaterialAudio)material;
                SegmentServiceImpl.setPath(segment,item.getPath());
                SegmentServiceImpl.setMetaType(segment,item.getType());
                SegmentServiceImpl.setText(segment,item.getName());
                String categoryName=item.getCategoryName();
                if(categoryName==null)
                    categoryName="";
                SegmentServiceImpl.setCategoryText(segment,categoryName);
                SegmentServiceImpl.setSourceDuration(segment,item.getDuration());


                // The wave points are copied, so the segment and the material don't share one
                // array; a null array becomes an empty one.
                float[] wavePoint=item.getWavePoints();
                if(wavePoint!=null){
                    wavePoint= Arrays.copyOf(wavePoint,wavePoint.length);
                }else{
                    wavePoint=new float[0];
                }

                SegmentServiceImpl.setWavePoint(segment,wavePoint);
                // Audio is placed relative to the major track: for example, a start of 1500 over a
                // major segment at 1000 records that segment's id and an offset of 500.
                SegmentServiceImpl.setMajorInfo(segment,resolveMajorInfo(majorTrack.getSegments(),segment));
                String beatMaterialId=null;
                // The beat id is the first MaterialBeat reference whose type is "beats", or an
                // empty string when there is none.
                for(Object element:segment.getExtraMaterialRefs()){
                    Object object=materials.get(element);
                    if(object instanceof MaterialBeat){
                        object=(MaterialBeat)object;
                    }else{
                        object=null;
                    }
                    MaterialBeat materialBeat=(MaterialBeat)object;
                    String type=null;
                    if(materialBeat!=null){
                        type=materialBeat.getType();
                    }
                    if(Intrinsics.areEqual(type,"beats")){

                        beatMaterialId=(String)element;
                        break;
                    }
                }
                SegmentServiceImpl.setBeatMaterialId(segment,beatMaterialId!=null?beatMaterialId:"");

            }else if(material instanceof MaterialText){
                // Text segments take the material content as their text and are anchored to the
                // major track like the other overlays.
                MaterialText item=(MaterialText)material;
                SegmentServiceImpl.setText(segment,item.getContent());
                SegmentServiceImpl.setMetaType(segment,item.getType());
                SegmentServiceImpl.setMajorInfo(segment,resolveMajorInfo(majorTrack.getSegments(),segment));
            }else if(material instanceof MaterialSticker){
                // Sticker segments use the icon URL as their image, with null turned into an empty
                // string, and the category name is copied as it is.
                MaterialSticker item=(MaterialSticker)material;
                SegmentServiceImpl.setPath(segment,item.getPath());
                SegmentServiceImpl.setMetaType(segment,item.getType());
                String iconUrl=item.getIconUrl();
                if(null==iconUrl)
                    iconUrl="";
                SegmentServiceImpl.setImage(segment,iconUrl);
                SegmentServiceImpl.setCategoryText(segment,item.getCategoryName());
                SegmentServiceImpl.setMajorInfo(segment,resolveMajorInfo(majorTrack.getSegments(),segment));
            }else if(material instanceof MaterialPipVideo){
                // Picture-in-picture segments always get an empty image and are anchored to the
                // major track.
                MaterialPipVideo item=(MaterialPipVideo)material;
                SegmentServiceImpl.setPath(segment,item.getPath());
                SegmentServiceImpl.setMetaType(segment,item.getType());
                SegmentServiceImpl.setImage(segment,"");
                SegmentServiceImpl.setCategoryText(segment,item.getCategoryName());
                SegmentServiceImpl.setMajorInfo(segment,resolveMajorInfo(majorTrack.getSegments(),segment));
            }else if(material instanceof MaterialEffect){
                // Effect segments used directly on a track take path, type, name and category,
                // with a null category stored as an empty string.
                MaterialEffect item=(MaterialEffect)material;
                SegmentServiceImpl.setPath(segment,item.getPath());
                SegmentServiceImpl.setMetaType(segment,item.getType());
                SegmentServiceImpl.setText(segment,item.getName());
                String categoryName=item.getCategoryName();
                if(null==categoryName)
                    categoryName="";
                SegmentServiceImpl.setCategoryText(segment,categoryName);
                SegmentServiceImpl.setMajorInfo(segment,resolveMajorInfo(majorTrack.getSegments(),segment));
            }else if(material instanceof MaterialTailLeader){
                // A tail leader writes its text to the project's director name rather than to the
                // segment. Because the director name was cleared first, a project without one
                // keeps the empty string.
                MaterialTailLeader item=(MaterialTailLeader)material;
                SegmentServiceImpl.setMetaType(segment,item.getType());
                String text=item.getText();
                if(null==text)
                    text="";
                ProjectUtil.setDirectorName(project,text);
            }
        }
    }

    /**
     * Returns false when no track has the type "video". In that case only the project-level resets
     * run, and no segment, audio material or beat material is touched.
     */
    public final boolean tryRecoverBundleFromProject(Project project, MaterialService materialService){
        Track videoTrack=null;

        // These resets run before the track check, so they apply even when false is returned.
        ProjectUtil.setCover(project,"");
        ProjectUtil.setDirectorName(project,"");
        ProjectUtil.setRecordIndex(project,project.getConfig().getRecordAudioLastIndex());
        ProjectUtil.setExtractMusicIndex(project,project.getConfig().getExtractAudioLastIndex());
        // The material map is built once and shared by every segment lookup below.
        Map<String,Material> materials=project.getMaterials().getAllMaterialAsMap();

        // Only the first track of type "video" becomes the major track; later video tracks are
        // bound like any other track.
        Iterator<?> it=project.getTracks().iterator();
        while(it.hasNext()){
            Track item = (Track) it.next();

            if (Intrinsics.areEqual(item.getType(), "video")) {
                videoTrack=item;
                break;
            }
        }

        boolean hasVideoTrack=true;
        if(videoTrack==null){
            hasVideoTrack=false;
        }else{
            // Every track is walked, the major track included, so its own video segments are bound
            // here too.
            Iterator<?> trackIterator=project.getTracks().iterator();
            while(trackIterator.hasNext()){
                Track track=(Track) trackIterator.next();
                // A track's duration is the end of its last segment, or 0 when it has none. For
                // example, segments ending at 1000 and then 3000 give 3000.
                Segment last=TrackServiceImpl.lastOrNull(track.getSegments());
                Segment.TimeRange targetTimeRange;
                if(last!=null) targetTimeRange = last.getTargetTimeRange(); else targetTimeRange = null;
                long end=0L;
                if(targetTimeRange!=null){
                    end=targetTimeRange.getEnd();
                }
                TrackServiceImpl.setDuration(track,end);
                Iterator<Segment> segmentIterator=track.getSegments().iterator();

                while(true){
                    if(!segmentIterator.hasNext()){
                        break;
                    }
                    Segment segment =segmentIterator.next();
                    // Segments are bound in list order, but each one is bound on its own, so the
                    // order doesn't affect the result.
                    INSTANCE.bindMaterialToSegment(materials,segment,track,videoTrack,project);
                }
            }
            // Audio materials get the same category text that their segments received, with null
            // turned into an empty string.
            Iterator<?> audioIterator = project.getMaterials().getAudios().iterator();
            while(audioIterator.hasNext()) {
                MaterialAudio item=(MaterialAudio)audioIterator.next();
                String categoryName=item.getCategoryName();
                if (null == categoryName)
                    categoryName = "";
                MaterialServiceImpl.setCategoryText(item, categoryName);
            }
            // Each beat material is rebuilt from its stored melody and beat URLs and paths, with
            // null values passed as empty strings.
            Iterator<MaterialBeat> beatIterator=project.getMaterials().getBeats().iterator();
            while(beatIterator.hasNext()){
                MaterialBeat materialBeat=beatIterator.next();
                String melodyUrl=materialBeat.getAiBeats().getMelodyUrl();
                if (null == melodyUrl)
                    melodyUrl = "";
                String melodyPath=materialBeat.getAiBeats().getMelodyPath();
                if (null == melodyPath)
                    melodyPath = "";
                String beatsUrl=materialBeat.getAiBeats().getBeatsUrl();
                if (null == beatsUrl)
                    beatsUrl = "";
                String beatPath=materialBeat.getAiBeats().getBeatPath();
                if (null == beatPath)
                    beatPath = "";
                // Only the first melody percent is passed, so getAiBeats() must be non-null and
                // the percent array must hold at least one entry; an empty array throws
                // ArrayIndexOutOfBoundsException.
                MaterialBeat audioBeats=materialService.createAudioBeats(melodyUrl,melodyPath,beatsUrl,beatPath,materialBeat.getAiBeats().getMelodyPercents()[0]);
                // The newly created beats are copied into the existing material and merged before
                // the file paths are read. This way the paths recorded below reflect the rebuilt
                // data.
                materialBeat.updateAiBeatsFrom(audioBeats);
                materialBeat.mergeBeats();
                MaterialServiceImpl.setAiMelodyFilePath(materialBeat,materialBeat.getAiBeats().getMelodyPath());
                MaterialServiceImpl.setAiBeatFilePath(materialBeat,materialBeat.getAiBeats().getBeatPath());
                // The temporary beat material made by createAudioBeats is removed once its data
                // has been copied, so the service keeps only the original beat material.
                materialService.removeMaterial(audioBeats.getId());
            }
        }
        return hasVideoTrack;
    }

    /**
     * Returns null for an empty list instead of throwing; resolveMajorInfo relies on this to fall
     * back to an end of 0.
     */
    public static final <T> T last(List<? extends T> list) {
        T result;
        if (!list.isEmpty()) {
            result = list.get(getLastIndex(list));
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Gives -1 for an empty list, which is why last checks for emptiness before indexing.
     */
    public static final <T> int getLastIndex(List<? extends T> list) {
        return list.size() - 1;
    }
}
