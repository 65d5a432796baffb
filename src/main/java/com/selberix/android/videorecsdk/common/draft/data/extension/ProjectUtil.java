package com.selberix.android.videorecsdk.common.draft.data.extension;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.selberix.android.videorecsdk.common.draft.data.extension.base.ProjectBundle;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static helpers over a Project: extension-bundle keys, track and segment lookups, and saving or
 * restoring all extension bundles through a Parcel file.
 */
public class ProjectUtil {


    public static final String getProjectRootPath(Context context, String projectId){
        // The directory is the project id prefixed with a dot, under the app files dir. mkdir
        // creates only this last level and its result is not checked, so the path is returned
        // either way.
        File projectRootFile = new File(context.getFilesDir().getPath(), "." + projectId);
        if(!projectRootFile.exists()){
            projectRootFile.mkdir();
        }
        return projectRootFile.getAbsolutePath();
    }

    public static final String getCover(Project project) {
        Bundle bundle = project.getExtensionBundle();
        // Returns "" rather than null when no cover was stored; the project must already hold an
        // extension bundle.
        return bundle.getString("cover", "");
    }

    /**
     * Returns the position of the first video segment whose end (start + duration) is strictly
     * greater than offset. Example: segments ending at 1000 and 2500 give 0 for offset 999 and 1
     * for offset 1000.
     */
    public static final int getCurrentVideoIndex(Project project, int offset) {
        int index = -1;
        int position = 0;

        Track videoTrack = getVideoTrack(project);
        CopyOnWriteArrayList videoSegments;
        if (videoTrack != null && (videoSegments = videoTrack.getSegments()) != null) {
            for(Iterator iterator = videoSegments.iterator(); iterator.hasNext(); ++position) {
                Segment segment = (Segment)iterator.next();
                boolean reached;
                if (segment.getTargetTimeRange().getStart() + segment.getTargetTimeRange().getDuration() > offset) {
                    reached = true;
                } else {
                    reached = false;
                }

                if (reached) {
                    index = position;
                    break;
                }
            }
        } else {
            // No video track, or a track without a segment list, counts as position 0.
            index = 0;
        }

        // no segment ends after the offset: fall back to the last segment
        if (index < 0) {
            Track track = getVideoTrack(project);
            int count;
            CopyOnWriteArrayList segments;
            if (track != null && (segments = track.getSegments()) != null) {
                count = segments.size();
            } else {
                count = 1;
            }
            index = count - 1;
        }

        // An empty segment list leaves index at 0 - 1 = -1 here, which is clamped to 0.
        if (index < 0) {
            index = 0;
        }

        return index;
    }

    public static final String getDirectorName(Project project) {
        Bundle bundle = project.getExtensionBundle();
        return bundle.getString("directorName", "");
    }

    public static final int getExtractMusicIndex(Project project) {
        return project.getConfig().getExtractAudioLastIndex();
    }

    public static final int getRecordIndex(Project project) {
        return project.getConfig().getRecordAudioLastIndex();
    }

    /**
     * Collects every track typed "sticker", in project order; the list is empty when there are
     * none. The constant comes first in equals so a null type is skipped instead of throwing.
     */
    public static final List<Track> getStickerTrack(Project project) {
        Iterable tracks = project.getTracks();
        Collection stickerTracks = new ArrayList();
        Iterator trackIterator = tracks.iterator();

        Track track;
        while(trackIterator.hasNext()) {
            track = (Track)trackIterator.next();

            if ("sticker".equals(track.getType())) {
                stickerTracks.add(track);
            }
        }

        return (List)stickerTracks;
    }

    public static final List<MaterialText> getTextMaterial(Project project) {
        return project.getMaterials().getTexts();
    }

    /**
     * Searches only sticker tracks, in order, and returns the first segment whose material id
     * equals materialId, or null. materialId must not be null because equals is called on it.
     */
    public static final Segment getTextSegment(Project project, String materialId) {
        Iterable stickerTracks = project.getTracks();
        Collection destination = (Collection)(new ArrayList());
        Iterator trackIterator = stickerTracks.iterator();

        Track texts;
        while(trackIterator.hasNext()) {
            texts = (Track)trackIterator.next();
            if ("sticker".equals(texts.getType())) {
                destination.add(texts);
            }
        }

        int trackIndex = 0;
        Iterator stickerIterator = ((List)destination).iterator();
        Object element;
        while (stickerIterator.hasNext()) {
            element = stickerIterator.next();
            Track stickerTrack = (Track)element;
            int segmentIndex = 0;
            Iterator segmentIterator = stickerTrack.getSegments().iterator();

            while(segmentIterator.hasNext()) {
                Object item = segmentIterator.next();
                Segment segment = (Segment)item;
                if (materialId.equals(segment.getMaterialId())) {
                    return segment;
                }

                ++segmentIndex;
            }

            ++trackIndex;
        }

        return null;

    }

    public static final String getVeInitSize(Project project) {
        Bundle bundle = project.getExtensionBundle();
        return bundle.getString("veInitSize", "");
    }

    /**
     * Looks only in the first video track; returns null when there is no video track, no segment
     * list or no match.
     */
    public static final Segment getVideoSegment(Project project, String materialId) {
        Track videoTrack = getVideoTrack(project);
        Segment segment = null;
        if (videoTrack != null) {
            CopyOnWriteArrayList segments = videoTrack.getSegments();
            if (segments != null) {
                int index = 0;
                Iterator iterator = segments.iterator();

                while(iterator.hasNext()) {
                    Object item = iterator.next();
                    Segment seg = (Segment)item;
                    if (seg.getMaterialId().equals(materialId)) {
                        segment = seg;
                        break;
                    }

                    ++index;
                }
            }
        }

        return segment;
    }

    /**
     * Returns the first track typed "video", or null; a later video track is never returned.
     */
    public static final Track getVideoTrack(Project project) {
        Iterator trackIterator = project.getTracks().iterator();

        Track track;
        do {
            if (!trackIterator.hasNext()) {
                track = null;
                break;
            }

            Object element = trackIterator.next();
            track = (Track)element;
        } while(!"video".equals(track.getType()));


        return track;
    }

    /**
     * True when the segment's material id matches the id of any tail-leader material.
     */
    public static final boolean isVideoTail(Project project, Segment segment) {
        Iterator iterator = project.getMaterials().getTailLeaders().iterator();

        boolean isTail;
        MaterialTailLeader leader;
        do {
            if (!iterator.hasNext()) {
                isTail = false;
                return isTail;
            }

            Object element = iterator.next();
            leader = (MaterialTailLeader)element;
        } while(!leader.getId().equals(segment.getMaterialId()));

        isTail = true;

        return isTail;
    }


    /**
     * Restores every extension bundle of the project from a file written by saveBundleToFile.
     * Returns false when the file is missing or was saved for another project id, true otherwise.
     */
    public static final boolean resumeBundleFromFile(Project project, File file) {
        if (!file.exists()) {
            // With no file, every bundle is replaced by an empty one (project, both configs,
            // tracks, segments, all materials), so nothing attached earlier survives.
            Bundle newBundle = new Bundle();
            project.setExtensionBundle(newBundle);
            project.getCanvasConfig().setExtensionBundle(new Bundle());
            project.getConfig().setExtensionBundle(new Bundle());

            Track track = null;
            Iterator iterator = project.getTracks().iterator();
            Iterator segmentIterator;
            while (iterator.hasNext()) {
                track = (Track) iterator.next();
                track.setExtensionBundle(new Bundle());
                // The loop body is empty: each segment is fetched and given a fresh bundle inside
                // the update clause.
                for (segmentIterator = track.getSegments().iterator(); segmentIterator.hasNext(); ((Segment) segmentIterator.next()).setExtensionBundle(new Bundle())) ;
            }
            iterator = project.getMaterials().getAllMaterials().iterator();
            while (iterator.hasNext()) {
                ((Material) iterator.next()).setExtensionBundle(new Bundle());
            }
            return false;
        } else {
                // If the read fails, readFileToByteArray returns null and bytes.length throws a
                // NullPointerException out of this method.
                byte[] bytes = readFileToByteArray(file);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the data position at the end; it must be rewound before
                // ProjectBundle reads from the start.
                parcel.setDataPosition(0);
                ProjectBundle projectBundle = new ProjectBundle(parcel);
                // The parcel is recycled right after construction, so ProjectBundle must not read
                // from it later.
                parcel.recycle();
                // A bundle saved for another project id is ignored and, unlike the missing-file
                // case, the current bundles are left unchanged.
                if (!project.getId().equals(projectBundle.getId())) {
                    return false;
                }
                // Project-level and both config bundles are applied whenever the ids match, before
                // any count check.
                project.setExtensionBundle(projectBundle.getProjectBundle());
                project.getCanvasConfig().setExtensionBundle(projectBundle.getCanvasConfigBundle());
                project.getConfig().setExtensionBundle(projectBundle.getConfigBundle());
                // Track and segment bundles are applied only when the saved track count equals the
                // current one; otherwise all of them keep their current bundles. Tracks are
                // matched by id, and a track with no saved entry keeps its own bundle.
                if (projectBundle.getTrackMap().size() == project.getTracks().size()) {
                    ProjectBundle.SegmentBundle segmentBundle;
                    for (Iterator trackIterator = project.getTracks().iterator(); trackIterator.hasNext(); ) {
                        Track track = (Track) trackIterator.next();
                        ProjectBundle.TrackBundle trackBundle = (ProjectBundle.TrackBundle) projectBundle.getTrackMap().get(track.getId());
                        if (trackBundle != null) {
                            track.setExtensionBundle(trackBundle.getBundle());
                            // Segments are restored only when the counts match; a segment with no
                            // saved entry or a null saved bundle gets a fresh empty Bundle.
                            if (track.getSegments().size() == trackBundle.getSegmentMap().size()) {

                                for (Iterator segmentIterator = track.getSegments().iterator(); segmentIterator.hasNext(); ) {
                                    Segment segment = (Segment) segmentIterator.next();
                                    segmentBundle = (ProjectBundle.SegmentBundle) trackBundle.getSegmentMap().get(segment.getId());
                                    Bundle segmentExtension = null;
                                    if (segmentBundle != null) {
                                        segmentExtension = segmentBundle.getBundle();
                                    }
                                    if (segmentExtension == null) {
                                        segmentExtension = new Bundle();
                                    }
                                    segment.setExtensionBundle(segmentExtension);
                                }
                            }
                        }
                    }
                }

                // Each material category below follows the same rule: it is restored only when the
                // saved and current counts agree, matched by id, with an empty Bundle for any gap.
                // A category whose counts differ keeps its current bundles.
                ProjectBundle.MaterialsBundle materialsBundle = projectBundle.getMaterialsBundle();
                Map map = materialsBundle.getVideos();
                List materialList = project.getMaterials().getVideos();

                Iterator materialIterator;
                ProjectBundle.MaterialBundle materialBundle;
                Bundle extensionBundle;
                Material material;
                if (map.size() == materialList.size()) {
                    materialIterator = materialList.iterator();

                    while(materialIterator.hasNext()) {
                        Material videoMaterial = (Material)materialIterator.next();
                        ProjectBundle.MaterialBundle videoBundle = (ProjectBundle.MaterialBundle)map.get(videoMaterial.getId());
                        extensionBundle = null;
                        if (videoBundle != null) {
                            extensionBundle = videoBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }

                        videoMaterial.setExtensionBundle(extensionBundle);
                    }
                }

                map = materialsBundle.getCanvases();
                materialList = project.getMaterials().getCanvas();
                if (map.size() == materialList.size()) {
                    materialIterator = materialList.iterator();

                    while(materialIterator.hasNext()) {
                        material = (Material)materialIterator.next();
                        materialBundle = (ProjectBundle.MaterialBundle)map.get(material.getId());
                        extensionBundle = null;
                        if (materialBundle != null) {
                            extensionBundle = materialBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }

                        material.setExtensionBundle(extensionBundle);
                    }
                }

                map = materialsBundle.getEffects();
                materialList = project.getMaterials().getEffects();
                if (map.size() == materialList.size()) {

                    materialIterator = materialList.iterator();
                    while(materialIterator.hasNext()) {
                        material = (Material)materialIterator.next();
                        materialBundle = (ProjectBundle.MaterialBundle)map.get(material.getId());
                        extensionBundle = null;
                        if (materialBundle != null) {
                            extensionBundle = materialBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }

                        material.setExtensionBundle(extensionBundle);
                    }
                }

                map = materialsBundle.getImages();
                materialList = project.getMaterials().getImages();
                if (map.size() == materialList.size()) {

                    materialIterator = materialList.iterator();
                    while(materialIterator.hasNext()) {
                        material = (Material)materialIterator.next();
                        materialBundle = (ProjectBundle.MaterialBundle)map.get(material.getId());
                        extensionBundle = null;
                        if (materialBundle != null) {
                            extensionBundle = materialBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }

                        material.setExtensionBundle(extensionBundle);
                    }
                }

                map = materialsBundle.getStickers();
                materialList = project.getMaterials().getStickers();
                if (map.size() == materialList.size()) {

                    materialIterator = materialList.iterator();
                    while(materialIterator.hasNext()) {
                        material = (Material)materialIterator.next();
                        materialBundle = (ProjectBundle.MaterialBundle)map.get(material.getId());
                        extensionBundle = null;
                        if (materialBundle != null) {
                            extensionBundle = materialBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }

                        material.setExtensionBundle(extensionBundle);
                    }
                }

                map = materialsBundle.getTailLeaders();
                materialList = project.getMaterials().getTailLeaders();
                if (map.size() == materialList.size()) {

                    materialIterator = materialList.iterator();
                    while(materialIterator.hasNext()) {
                        material = (Material)materialIterator.next();
                        materialBundle = (ProjectBundle.MaterialBundle)map.get(material.getId());
                        extensionBundle = null;
                        if (materialBundle != null) {
                            extensionBundle = materialBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }

                        material.setExtensionBundle(extensionBundle);
                    }
                }

                map = materialsBundle.getTexts();
                materialList = project.getMaterials().getTexts();
                if (map.size() == materialList.size()) {

                    materialIterator = materialList.iterator();
                    while(materialIterator.hasNext()) {
                        material = (Material)materialIterator.next();
                        materialBundle = (ProjectBundle.MaterialBundle)map.get(material.getId());
                        extensionBundle = null;
                        if (materialBundle != null) {
                            extensionBundle = materialBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }

                        material.setExtensionBundle(extensionBundle);
                    }
                }

                map = materialsBundle.getTransitions();
                materialList = project.getMaterials().getTransitions();
                if (map.size() == materialList.size()) {

                    materialIterator = materialList.iterator();
                    while(materialIterator.hasNext()) {
                        material = (Material)materialIterator.next();
                        materialBundle = (ProjectBundle.MaterialBundle)map.get(material.getId());
                        extensionBundle = null;
                        if (materialBundle != null) {
                            extensionBundle = materialBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }

                        material.setExtensionBundle(extensionBundle);
                    }
                }

                map = materialsBundle.getPip();
                materialList = project.getMaterials().getPips();
                if (map.size() == materialList.size()) {

                    materialIterator = materialList.iterator();
                    while(materialIterator.hasNext()) {
                        material = (Material)materialIterator.next();
                        materialBundle = (ProjectBundle.MaterialBundle)map.get(material.getId());
                        extensionBundle = null;
                        if (materialBundle != null) {
                            extensionBundle = materialBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }


                        material.setExtensionBundle(extensionBundle);
                    }
                }

                map = materialsBundle.getAudios();
                materialList = project.getMaterials().getAudios();
                if (map.size() == materialList.size()) {

                    materialIterator = materialList.iterator();
                    while(materialIterator.hasNext()) {
                        material = (Material)materialIterator.next();
                        materialBundle = (ProjectBundle.MaterialBundle)map.get(material.getId());
                        extensionBundle = null;
                        if (materialBundle != null) {
                            extensionBundle = materialBundle.getBundle();
                        }

                        if (extensionBundle == null) {
                            extensionBundle = new Bundle();
                        }


                        material.setExtensionBundle(extensionBundle);
                    }
                }
            }

        // True once the ids matched, even if some categories were skipped for a count mismatch.
        return true;
    }

    /**
     * Writes all extension bundles as raw Parcel bytes, read back by resumeBundleFromFile. Always
     * returns true, since writeByteArrayToFile reports no errors.
     */
    public static final boolean saveBundleToFile(Project project, File file) {

        ProjectBundle bundle = new ProjectBundle();
        bundle.with(20_000,project);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        byte[] bytes = parcel.marshall();
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        writeByteArrayToFile(file, bytes);
        // The parcel is recycled only after its marshalled bytes were copied out and written.
        parcel.recycle();
        return true;
    }

    /**
     * Stores under the same "cover" key that getCover reads; an existing value is overwritten.
     */
    public static final void setCover(Project project, String cover) {
        Bundle bundle = project.getExtensionBundle();
        bundle.putString("cover", cover);
    }

    public static final void setDirectorName(Project project, String directorName) {
        Bundle bundle = project.getExtensionBundle();
        bundle.putString("directorName", directorName);
    }

    public static final void setExtractMusicIndex(Project project, int extractIndex) {
        project.getConfig().setExtractAudioLastIndex(extractIndex);
    }

    public static final void setRecordIndex(Project project, int recordIndex) {
        project.getConfig().setRecordAudioLastIndex(recordIndex);
    }

    /**
     * Pairs with getVeInitSize through the "veInitSize" key.
     */
    public static final void setVeInitSize(Project project, String veInitSize) {
        Bundle bundle = project.getExtensionBundle();
        bundle.putString("veInitSize", veInitSize);
    }

    /**
     * Checks run in order: a missing file raises FileNotFoundException, while a directory or an
     * unreadable file raises a plain IOException.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        } else if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        } else if (!file.canRead()) {
            throw new IOException("File '" + file + "' cannot be read");
        } else {
            return new FileInputStream(file);
        }
    }

    /**
     * Returns null on any failure, including a missing file or a size over Integer.MAX_VALUE. The
     * stream is closed in every case and close errors are ignored.
     */
    public static byte[] readFileToByteArray(File file) {
        FileInputStream in = null;
        byte[] result=null;
        try {
            in = openInputStream(file);
             result = toByteArray(in, file.length());
        }catch (Exception e){

        }finally {
            if(in!=null){try {
                in.close();
            } catch (IOException e) { }}
        }
        return result;
    }

    /**
     * Get a file output stream from a file ensuring that the file can be written to. The file will be created if it does not exist.
     * <p>
     * If the file exists but is a directory then an IOException will be thrown. If the file exists but cannot be written to then an IOException will be thrown.
     * The file will be opened for writing and truncated before being returned to the caller. If the file does not exist then a check will be made to verify that its parent directory exists.
     * If the directory does not exist one will be created. If the directory cannot be created an exception will be thrown.
     *
     * @param file the file to open for output, must not be <code>null</code>
     * @return a new {@link FileOutputStream} for the specified file
     * @throws IOException if the file object is a directory
     * if the file cannot be written to, or a parent directory could not be created
     */
    public static FileOutputStream openOutputStream(File file) throws IOException {
        return openOutputStream(file, false);
    }

    /**
     * Get a file output stream from a file ensuring that the file can be written to. The file will be created if it does not exist.
     * <p>
     * If the file exists but is a directory then an IOException will be thrown. If the file exists but cannot be written to then an IOException will be thrown.
     * If the parent directory does not exist it will be created; if it cannot be created an IOException will be thrown.
     *
     * @param file   the file to open for output, must not be <code>null</code>
     * @param append if <code>true</code>, then bytes will be added to the end of the file rather than overwriting
     * @return a new {@link FileOutputStream} for the specified file
     * @throws IOException if the file object is a directory
     * if the file cannot be written to
     * if the parent directory could not be created
     */
    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            // mkdirs also returns false when the directory already exists, so isDirectory tells
            // that case apart from a real failure. A file with no parent path skips this step.
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }
        return new FileOutputStream(file, append);
    }

    public static void writeByteArrayToFile(File file, byte[] data) {
        writeByteArrayToFile(file, data, false);
    }

    /**
     * Writes a byte array to a file creating the file if it does not exist.
     * Errors are silently ignored.
     *
     * @param file   the file to write to
     * @param data   the content to write to the file
     * @param append if {@code true}, then bytes will be added to the
     *               end of the file rather than overwriting
     */
    public static void writeByteArrayToFile(File file, byte[] data, boolean append) {
        FileOutputStream out = null;
        try {
            out = openOutputStream(file, append);
            out.write(data);
            // A second close on a FileOutputStream has no effect, so the close in finally only
            // matters when write threw.
            out.close();
        }catch (Exception e){

        }

        finally {
            if(out!=null){try {
                out.close();
            } catch (IOException e) { }}
        }
    }

    /**
     * Converts the specified InputStream into a byte array.
     * @param input the InputStream to read from
     * @param size the size of InputStream
     * @return the requested byte array
     * @throws NullPointerException if the input or output is null
     * @throws IOException if an I/O error occurs
     */
    public static byte[] toByteArray(final InputStream input, final long size) throws IOException {

        // size is only checked against the int limit; it does not presize or cap the read, which
        // still runs to end of stream. Example: a reported length of 3,000,000,000 is rejected.
        if (size > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Size cannot be greater than Integer max value: " + size);
        }

        return toByteArray(input);
    }

    /**
     * Get the contents of an <code>InputStream</code> as a byte[].
     * <p>
     * This method buffers the input internally, so there is no need to use a <code>BufferedInputStream</code>.
     *
     * @param input the <code>InputStream</code> to read from
     * @return the requested byte array
     * @throws NullPointerException if the input is null
     * @throws IOException          if an I/O error occurs
     */
    public static byte[] toByteArray(final InputStream input) throws IOException {

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    public static int copy(final InputStream input, final OutputStream output) throws IOException {
        // Returns -1 instead of a truncated count when more than Integer.MAX_VALUE bytes were
        // copied; all bytes are still written.
        final long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }


    public static long copyLarge(final InputStream input, final OutputStream output)
            throws IOException {
        // 32 * 1024 = 32768-byte buffer, allocated anew on each call.
        return copyLarge(input, output, new byte[1024*32]);
    }

    /**
     * Copy bytes from a large (over 2GB) <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * This method uses the provided buffer, so there is no need to use a <code>BufferedInputStream</code>.
     * <p>
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @param buffer the buffer to use for the copy
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    public static long copyLarge(final InputStream input, final OutputStream output, final byte[] buffer)
            throws IOException {
        long count = 0;
        int n;
        // Only -1 ends the loop; a read of 0 bytes just repeats it.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


}
