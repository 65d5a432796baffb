/*
 * Keeps one process-wide list of director draft projects and persists it as drafts.json in the
 * app's files directory, one project JSON object per line. The private constructor loads that file
 * once, and `getInstance` hands out the single box. Adding, updating and removing change the
 * in-memory list first and then call `save`. `save` writes every project to a backup file and then
 * renames that file over drafts.json. The public mutators and lookups are synchronized on the box
 * instance, so they do not interleave with one another.
 */
package com.selberix.android.videorecsdk.common.director;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.selberix.android.videorecsdk.common.director.render.TemplateSticker;
import com.selberix.android.videorecsdk.common.director.render.VideoEffect;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.draft.data.extension.ProjectUtil;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.utils.FileUtils;
import com.selberix.android.videorecsdk.json.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导演草稿箱.
 *
 */
public class DirectorDraftBox {

    /**
     * Created lazily by `getInstance`; only the context passed on the first call is ever used.
     */
    private static DirectorDraftBox instance;

    private Context context;
    /**
     * Insertion-ordered list of drafts; a replaced or updated draft is removed and re-appended, so
     * it moves to the end.
     */
    private List<DirectorProject> draftList;

    /**
     * Later calls ignore their context argument and return the box built on the first call.
     */
    public static synchronized DirectorDraftBox getInstance(Context context) {
        if (instance == null) {
            instance = new DirectorDraftBox(context);
        }
        return instance;
    }
    
    /**
     * Builds a fresh project with a new id and a root path derived from that id, but does not add
     * it to the list; it is persisted only once passed to `addDraft` or `updateDraft`.
     */
    public synchronized DirectorProject createEmptyProject(int rotation) {
       DirectorProject project = new DirectorProject();
       project.setId(getId());
       project.setContext(this.context);
       project.setCreateTime(System.currentTimeMillis());
       project.setLastModified(System.currentTimeMillis());
       project.setRotation(rotation);
       project.setRootPath(ProjectUtil.getProjectRootPath(context,project.getId()));
       return project;
    }
    
    /**
     * Same as the overload above but leaves rotation at the project's default.
     */
    public synchronized DirectorProject createEmptyProject() {
        DirectorProject project = new DirectorProject();
        project.setId(getId());
        project.setContext(this.context);
        project.setCreateTime(System.currentTimeMillis());
        project.setLastModified(System.currentTimeMillis());
        project.setRootPath(ProjectUtil.getProjectRootPath(context,project.getId()));
        return project;
     }
    
    /**
     * Wraps a single video in a new project and stores it. Rotation comes from the frame shape:
     * 720x1280 gives 1 because height exceeds width, while 1920x1080 or a square 1080x1080 gives
     * 2. Returns null when the save fails, although the project has already been appended to the
     * in-memory list by then.
     */
    public synchronized DirectorProject addDraftByVideoMedia(DraftVideoMedia videoMedia) {
        DirectorProject project = new DirectorProject();
        project.setId(getId());
        project.setOutputHeight(videoMedia.getHeight());
        project.setOutputWidth(videoMedia.getWidth());
        project.setCreateTime(System.currentTimeMillis());
        project.setRootPath(ProjectUtil.getProjectRootPath(context,project.getId()));
        if(videoMedia.getHeight() > videoMedia.getWidth()){
            project.setRotation(1);
        }else{
            project.setRotation(2);
        }
        project.setLastModified(System.currentTimeMillis());
        project.addRecVideoFile(videoMedia);
        boolean ok = addDraft(project);
        return ok ? project : null;
    }

    /**
     * Joins a generated id with the current epoch milliseconds, for example
     * "<genId>_1700000000000", so two ids from the same generator value still differ by creation
     * time.
     */
    public static String getId(){
        return IdGenerator.INSTANCE.genId() + "_" + System.currentTimeMillis();
    }

    /**
     * Replaces any draft with the same id and appends the new one, returning whether the file
     * write succeeded. A null project returns false without touching the list or the file.
     */
    public synchronized boolean addDraft(DirectorProject project) {
        if (project == null) {
            return false;
        }
        DirectorProject oldProject = null;
        Iterator<DirectorProject> iterator = draftList.iterator();
        while (iterator.hasNext()) {
            DirectorProject draftProject = iterator.next();
            // The scan has no break, so if duplicate ids exist the last match is the one removed,
            // and only that one.
            if (draftProject.getId().equals(project.getId())) {
                oldProject = draftProject;
                Log.w("Draft", "Delete old draft: " + oldProject.getId());
            }
        }
        if (oldProject != null) {
            draftList.remove(oldProject);
        }
        draftList.add(project);
        return save();
    }

    /**
     * Linear scan that returns the first draft whose id matches, or null when none does.
     */
    public synchronized DirectorProject getDraft(String id) {
        Iterator<DirectorProject> iterator = draftList.iterator();
        while(iterator.hasNext()){
            DirectorProject draftProject =  iterator.next();
            if (draftProject.getId().equals(id)) {
                return draftProject;
            }
        }
        return null;
    }

    /**
     * Returns the box's own list object rather than a copy, so a caller's changes to it reach the
     * box but are not written to disk until some mutator calls `save`.
     */
    public synchronized List<DirectorProject> getDraftList() {
        return draftList;
    }

    /**
     * Uses the project's current id as the id to replace.
     */
    public synchronized void updateDraft(DirectorProject project){
       updateDraft(project.getId(),project);
    }

    /**
     * Lets a draft change its id: the entry stored under `oldId` is dropped and `newProject` is
     * appended. If no entry has `oldId`, the project is simply appended. The result of `save` is
     * discarded.
     */
    public synchronized void updateDraft(String oldId, DirectorProject newProject) {
        if (newProject == null) {
            return;
        }
        DirectorProject oldProject = null;
        Iterator<DirectorProject> iterator = draftList.iterator();
        while(iterator.hasNext()){
            DirectorProject draftProject =  iterator.next();
            if (draftProject.getId().equals(oldId)) {
                oldProject = draftProject;
            }
        }
        if (oldProject != null) {
            draftList.remove(oldProject);
        }
        draftList.add(newProject);
        this.save();
    }

    /**
     * With `coverVideoFile` false only the list entry is dropped, and every file stays on disk.
     * With it true, recorded videos stored directly in the two SDK folders are deleted and the
     * project root directory is removed. `save` runs even when no draft has the id.
     */
    public synchronized void removeDraft(String id, boolean coverVideoFile) {
        DirectorProject proj = null;
        Iterator<DirectorProject> iterator = draftList.iterator();
        while (iterator.hasNext()) {
            DirectorProject draftProject = iterator.next();
            if (draftProject.getId().equals(id)) {
                proj = draftProject;
                break;
            }
        }
        if (proj != null) {
            draftList.remove(proj);
            if (coverVideoFile) {
                Iterator<DraftVideoMedia> iteratorSections = proj.getRecVideoFiles().iterator();
                while (iteratorSections.hasNext()) {
                    DraftVideoMedia section = iteratorSections.next();
                    if (section != null) {
                        // Compares parent directory paths as strings, so only files sitting
                        // directly in one of the two SDK folders are deleted; files in subfolders
                        // or elsewhere are kept.
                        if (section.getVideoFile().getParent()
                                .equals(Environment.getExternalStorageDirectory()
                                        + "/.recvideosdk")
                                || section.getVideoFile().getParent()
                                        .equals(Environment.getExternalStorageDirectory()
                                                + "/RecVideoSdk")) {
                            if (section.getVideoFile().delete()) {
                                if (section.getVideoFile().getParent()
                                        .equals(Environment.getExternalStorageDirectory()
                                                + "/RecVideoSdk")) {
                                    // Scanning the now-missing path lets the media scanner drop
                                    // the file from the public media index, which matters only for
                                    // the visible folder.
                                    MediaScannerConnection.scanFile(this.context.getApplicationContext(),
                                            new String[] {
                                                section.getVideoFile()
                                                        .getAbsolutePath()
                                            }, new String[] {
                                                "video/mp4"
                                            }, null);
                                }
                                Log.i("DraftBox", "deleted section:" + section.getVideoFile());
                            } else {
                                Log.e("DraftBox", "deleted section failed:" + section.getVideoFile());
                            }
                        }
                    }
                }
                // A failure removing the project directory is logged and does not stop the list
                // from being saved.
                try{
                	//删除工程
                	FileUtils.removeDir(proj.getRootPath());
                }catch(Exception e){
                    L.e(e);
                }
            }
        }
        this.save();
    }

    /**
     * Unlike the two-argument form, this deletes only videos whose path ends in "_transcode.mp4",
     * wherever they are stored, and then removes the project root directory; other recorded files
     * are left in place.
     */
    public synchronized void removeDraft(String id) {
        DirectorProject proj = null;
        Iterator<DirectorProject> iterator = draftList.iterator();
        while (iterator.hasNext()) {
            DirectorProject draftProject = iterator.next();
            if (draftProject.getId().equals(id)) {
                proj = draftProject;
                break;
            }
        }
        if (proj != null) {
            draftList.remove(proj);
            Iterator<DraftVideoMedia> iteratorSections = proj.getRecVideoFiles().iterator();
            while (iteratorSections.hasNext()) {
                DraftVideoMedia section = iteratorSections.next();
                if (section != null) {
                    //删除转码文件
                    if(section.getVideoFile().getAbsolutePath().endsWith("_transcode.mp4")){
                        section.getVideoFile().delete();
                    }
                }
            }
            try{
            	//删除工程
            	FileUtils.removeDir(proj.getRootPath());
            }catch(Exception e){
                L.e(e);
            }
         }
        this.save();
    }

    /**
     * When `coverVideoFile` is true, every recorded video of every draft is deleted regardless of
     * its folder. Project root directories are not removed here. Afterwards the list is cleared
     * and drafts.json is deleted rather than rewritten.
     */
    public synchronized void removeAllDraft(boolean coverVideoFile) {
        if (coverVideoFile) {
            Iterator<DirectorProject> iterator = draftList.iterator();
            while (iterator.hasNext()) {
                DirectorProject proj = iterator.next();
                Iterator<DraftVideoMedia> interatorVideoFile = proj.getRecVideoFiles().iterator();
                while (interatorVideoFile.hasNext()) {
                    DraftVideoMedia section = interatorVideoFile.next();
                    if (section.getVideoFile().delete()) {
                        Log.i("DraftBox", "deleted section:" + section.getVideoFile());
                    } else {
                        Log.e("DraftBox", "deleted section failed:" + section.getVideoFile());
                    }
                }
            }
        }
        this.draftList.clear();
        if (checkDraftsFile()) {
            File draftFile = new File(getDraftPath());
            draftFile.delete();
        }
    }

    /**
     * Stores the application context, so the box does not hold on to an activity. A missing or
     * unparseable drafts file leaves the box with an empty list.
     */
    private DirectorDraftBox(Context context) {
        this.context = context.getApplicationContext();
        if (checkDraftsFile()) {
            List<DirectorProject> projects = loadDraftList();
            if (projects == null) {
                this.draftList = new ArrayList();
            } else {
                this.draftList = projects;
            }
        } else {
            this.draftList = new ArrayList();
        }
    }
    
    /**
     * Rereads drafts.json and replaces the list reference, discarding unsaved in-memory changes. A
     * list obtained earlier from `getDraftList` no longer reflects the box afterwards. This method
     * is not synchronized.
     */
    public List<DirectorProject> loadDrafts(){
        if(checkDraftsFile()){
            List<DirectorProject> projects = loadDraftList();
            if (projects == null) {
                draftList = new ArrayList();
            }else {
                draftList = projects;
            }
        }else {
            draftList = new ArrayList();
        }
        return draftList;
    }

    private boolean checkDraftsFile() {
        File draftFile = new File(getDraftPath());
        if (draftFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Writes to drafts_backup.json first and only then swaps it in, so an exception while writing
     * leaves the previous drafts.json untouched. Returns true once the swap step is reached, even
     * if the rename did not take effect.
     */
    private boolean save() {
        DirectorProject draftProject = null;
        try {
            // Removes a leftover backup so the new content is not appended to or mixed with old
            // data.
            File staleBackupFile = new File(getBackupDraftPath());
            if(staleBackupFile.exists()){
                staleBackupFile.delete();
            }
            OutputStream out = new FileOutputStream(getBackupDraftPath());
            OutputStreamWriter writer = new OutputStreamWriter(out);

            Iterator<DirectorProject> iterator = this.draftList.iterator();
            while (iterator.hasNext()) {
                draftProject = iterator.next();
                JSONObject json = draftProject.getJSONObject();
                // A project that cannot produce JSON aborts the whole save with false, before
                // drafts.json is touched.
                if (json == null) {
                    return false;
                }
                // One compact JSON object per line; `loadDraftList` relies on this
                // line-per-project layout.
                writer.write(json.toString());
                writer.write("\n");
            }
            writer.close();
            // The old file is deleted before the rename, so between these two steps no drafts.json
            // exists on disk.
            File draftFile = new File(getDraftPath());
            if (draftFile.exists()) {
                draftFile.delete();
            }
            File backupFile = new File(getBackupDraftPath());
            if (backupFile.exists()) {
                backupFile.renameTo(draftFile);
            }
            return true;
        } catch (Exception e) {
            L.e(e);
            Log.e("DraftBox", "Error on drafts saveToLocalStorage");
            return false;
        } 
        
    }
    
    /**
     * Both files live in the app's private files directory, so they need no storage permission.
     */
    private String getDraftPath() {
        return this.context.getFilesDir().getPath() + "/drafts.json";
    }
    private String getBackupDraftPath() {
        return this.context.getFilesDir().getPath() + "/drafts_backup.json";
    }

    /**
     * Parses each line of drafts.json into a `DirectorProject`. Any exception, including a single
     * malformed line or a field with the wrong type, makes the method return null, and the callers
     * then treat the result as an empty list.
     */
    private List<DirectorProject> loadDraftList() {
        File file = new File(getDraftPath());
        BufferedReader buffreader = null;
        List<DirectorProject> projects = new ArrayList();
        try {
            buffreader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = buffreader.readLine()) != null) {
                JSONObject json = new JSONObject(line);
                DirectorProject dproject = new DirectorProject();
                // A Stack is filled by pushing in array order, so index 0 of the stored array
                // stays at index 0 of the restored list.
                Stack<DraftVideoMedia> videoFiles = new Stack<DraftVideoMedia>();
                // Scalar fields are set only for keys visited before the loop stops; a key that
                // `keys()` yields after the break is not read.
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals("id")){
                        dproject.setId(json.optString("id"));
                    }
                        
                    if (key.equals("createTime")){
                        // `getLong` and `getInt` throw when the stored value cannot be read as a
                        // number, which fails the whole load rather than only this field.
                        dproject.setCreateTime(json.getLong("createTime"));
                    }
                        
                    if (key.equals("thumbnail")){
                        dproject.setThumbnail(json.getString("thumbnail"));
                    }
                        
                    if (key.equals("lastModified")){
                        dproject.setLastModified(json.getLong("lastModified"));
                    }
                        
                    if (key.equals("width")){
                        dproject.setOutputWidth(json.getInt("width"));
                    }
                        
                    if (key.equals("height")){
                        dproject.setOutputHeight(json.getInt("height"));
                    }
                        
                    if (key.equals("rotation")){
                        dproject.setRotation(json.getInt("rotation"));
                    }
                        
                    if (key.equals("projectJsonPath")){
                        dproject.setProjectJsonPath(json.getString("projectJsonPath"));
                    }
                        
                    if (key.equals("templatePath")){
                        dproject.setTemplateZipPath(json.getString("templatePath"));
                    }
                        
                    if (key.equals("genId")){
                        dproject.setGenId(json.getString("genId"));
                    }
                    if (key.equals("editType")){
                        dproject.setEditType(json.getString("editType"));
                    }
                    if (key.equals("duration")){
                        dproject.setDuration(json.getLong("duration"));
                    }
                    if (key.equals("segmentCount")){
                        dproject.setSegmentCount(json.getInt("segmentCount"));
                    }
                    if (key.equals("effectCount")){
                        dproject.setEffectCount(json.getInt("effectCount"));
                    }
                    if (key.equals("textCount")){
                        dproject.setTextCount(json.getInt("textCount"));
                    }
                    if (key.equals("pasterCount")){
                        dproject.setPasterCount(json.getInt("pasterCount"));
                    }
                    if (key.equals("tranCount")){
                        dproject.setTranCount(json.getInt("tranCount"));
                    }
                    if (key.equals("audioCount")){
                        dproject.setAudioCount(json.getInt("audioCount"));
                    }
                    if (key.equals("coverPath")){
                        dproject.setCoverPath(json.getString("coverPath"));
                    }
                        
                    if (key.equals("canvasBlur")){
                        dproject.setCanvasBlur(((float) json.getDouble("canvasBlur")));
                    }
                        
                    if (key.equals("canvasColor")){
                        dproject.setCanvasColor(json.getInt("canvasColor"));
                    }
                    if (key.equals("rootPath")){
                        dproject.setRootPath(json.getString("rootPath"));
                    }
                    if (key.equals("originalVolumn")){
                        dproject.setOriginalVolumn(json.getInt("originalVolumn"));
                    }
                    if (key.equals("tempVideoId")){
                        dproject.setTempVideoId(json.getString("tempVideoId"));
                    }
                        
                    if (key.equals("template")){
                        // The template is stored as a JSON string; after it is parsed, the raw
                        // string is also kept on the form so it can be written back unchanged.
                        VideoTemplateForm templateForm = JSON.parseObject(json.getString("template"), VideoTemplateForm.class);
                        if (templateForm != null) {
                            templateForm.setJsonObject(json.getString("template"));
                            dproject.setVideoTemplateForm(templateForm);
                        }
                    }
                    // Stops scalar parsing at the first array-valued key; the arrays themselves
                    // are read by name below, independently of this loop.
                    if ((key.equals("recVideoFiles")) || (key.equals("videoEffects"))){
                        break;
                    }
                }
                // Missing arrays are skipped, so a project saved without them keeps whatever
                // default lists `DirectorProject` starts with.
                JSONArray array = json.optJSONArray("recVideoFiles");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        videoFiles.push(DraftVideoMedia.parseObject(array.getJSONObject(i)));
                    }
                    dproject.setRecVideoFiles(videoFiles);
                }
                // Effects are appended to the list the project already holds, rather than
                // replacing it.
                array = json.optJSONArray("videoEffects");
                if (array != null) {
                    L.d("videoEffects Load " + array.toString());
                    for (int i = 0; i < array.length(); i++) {
                        dproject.getVideoEffects().add(VideoEffect.parseObject(array.getJSONObject(i)));
                    }
                }
                // Sticker effects are read the same way and appended to the project's existing
                // sticker list.
                array = json.optJSONArray("stickerEffects");
                if (array != null) {
                    L.d("stickerEffects Load " + array.toString());
                    for (int i = 0; i < array.length(); i++) {
                    	dproject.getStickerEffects().add(TemplateSticker.parseObject(array.getJSONObject(i)));
                    }
                }
                projects.add(dproject);
            }
            // Closed only on the success path; when parsing throws, the method goes straight to
            // the catch block and returns null.
            buffreader.close();
        } catch (Exception ex) {
            Log.e("DraftBox", "Error on recoverFromFile");
            projects = null;
        }
        return projects;
    }
}
