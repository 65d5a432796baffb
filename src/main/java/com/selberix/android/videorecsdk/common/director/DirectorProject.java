/*
 * Holds one editing draft: its recorded clips, output settings, template, effects and stickers,
 * and the counters kept alongside them. addRecVideoFile appends clips and removeLastVideoFile
 * drops them from the end, and both stamp lastModified. totalDuration and totalSizeb fold over
 * that same clip list. getJSONObject turns the whole state, including each clip, effect and
 * sticker, into one JSON tree, and update hands the project to DirectorDraftBox. generateThumbnail
 * reads the first clip on a background IO task and writes the cover image to coverPath, which
 * setRootPath derives.
 */
package com.selberix.android.videorecsdk.common.director;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.common.director.render.TemplateSticker;
import com.selberix.android.videorecsdk.common.director.render.VideoEffect;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.json.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TypeKeepRef
public class DirectorProject implements Serializable {

    public static final String EDIT_TYPE_RECORD = "record";

    public static final String EDIT_TYPE_TEMPLETE = "templete";

    public static final String EDIT_TYPE_MANUAL = "manual";

    private long createTime;

    /**
     * Epoch milliseconds from System.currentTimeMillis, refreshed whenever a clip is added or
     * removed; setLastModified can override it directly.
     */
    private long lastModified;

    /**
     * Clips in recording order: removeLastVideoFile pops the tail and generateThumbnail reads the
     * head. setRecVideoFiles can replace it with null, which mediaCount, totalDuration,
     * totalSizeb, removeLastVideoFile and generateThumbnail check for.
     */
    private List<DraftVideoMedia> recVideoFiles = new ArrayList<DraftVideoMedia>();

    /**
     * Zero means not yet known, so totalDuration sums the clip durations and caches the result
     * here; once non-zero it is returned as is.
     */
    private long duration;

    private String genId;
    private String id;

    //save some info
    private String thumbnail = "";

    /**
     * Written to JSON under the key "width", and outputHeight under "height", rather than under
     * the field names.
     */
    private int outputWidth;

    private int outputHeight;

    private int rotation;

    private String rootPath;

    /**
     * Set by setRootPath to the root folder plus "cover.png"; generateThumbnail rebuilds it the
     * same way when empty and overwrites the file it names.
     */
    private String coverPath;

    /**
     * Defaults to 2.0 until setCanvasBlur changes it.
     */
    private float canvasBlur = 2.0f;

    private int canvasColor;

    private String composeVideoPath;

    private String projectJsonPath;

    /**
     * Filled by initVideoTemplate and null when loading failed; templeteId then returns 0 and
     * getJSONObject writes an empty string under "template".
     */
    private VideoTemplateForm videoTemplateForm;

    /**
     * Defaults to 50 until setOriginalVolumn changes it.
     */
    private int originalVolumn = 50;

    /**
     * Read only by update to reach DirectorDraftBox; it is not written into the JSON.
     */
    private Context context;

    private List<VideoEffect> videoEffects = new ArrayList<VideoEffect>();

    private List<TemplateSticker> stickerEffects = new ArrayList<TemplateSticker>();

    /**
     * Serialized under the key "templatePath".
     */
    private String templateZipPath;

    private String editType = "";

    private String tempVideoId = "";


    /**
     * Zero means unset, so mediaCount falls back to the size of the clip list.
     */
    private int segmentCount;
    private int effectCount;
    private int textCount;
    private int pasterCount;
    private int tranCount;
    private int audioCount;

    /**
     * Public and mutable, and not included in getJSONObject output.
     */
    public String editPageCol = "";

    /**
     * get the genId
     */
    public String getGenId() {
        return genId;
    }


    /**
     * set the gen id
     */
    public void setGenId(String genId) {
        this.genId = genId;
    }

    /**
     * get the template zip path
     */
    public String getTemplateZipPath() {
        return templateZipPath;
    }


    /**
     * set the template zip path
     */
    public void setTemplateZipPath(String templateZipPath) {
        this.templateZipPath = templateZipPath;
    }


    /**
     * get the cover path
     */
    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getOriginalVolumn() {
        return originalVolumn;
    }

    public void setOriginalVolumn(int originalVolumn) {
        this.originalVolumn = originalVolumn;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
        // Every root change also resets coverPath, so a root of "/drafts/p1" gives
        // "/drafts/p1/cover.png" and replaces any earlier setCoverPath value.
        coverPath = this.rootPath + File.separator + "cover.png";
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public int getEffectCount() {
        return effectCount;
    }

    public void setEffectCount(int effectCount) {
        this.effectCount = effectCount;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }

    public int getPasterCount() {
        return pasterCount;
    }

    public void setPasterCount(int pasterCount) {
        this.pasterCount = pasterCount;
    }

    public int getTranCount() {
        return tranCount;
    }

    public void setTranCount(int tranCount) {
        this.tranCount = tranCount;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }




    /**
     * load a template config; when the folder holds several template files, one is picked at random
     */
    public static VideoTemplateForm loadVideoTemplate(File templateJson) {
        // Candidates are all entries in the same folder whose names start with "template", so the
        // file passed in may be swapped for one of its siblings.
        File parent = templateJson.getParentFile();
        String[] templateFiles = parent.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith("template");
            }
        });

        // File.list returns null when the parent is not a readable directory, and then no template
        // is loaded.
        if (templateFiles == null) {
            return null;
        }

        if (templateFiles != null && templateFiles.length > 1) {
            // Math.random is below 1, so the index stays within range; with 3 matches and a random
            // value of 0.7, 0.7 * 3 = 2.1 truncates to index 2.
            int index = (int) (Math.random() * templateFiles.length);
            templateJson = new File(parent, templateFiles[index]);
        }

        VideoTemplateForm videoTemplate = null;

        FileReader reader = null;
        try {
            if (!templateJson.exists()) {
                return null;
            }

            reader = new FileReader(templateJson);

            StringBuilder sb = new StringBuilder();
            int size = 0;
            char buf[] = new char[2048];
            // Reads the whole file in 2048-char chunks, appending only the count actually read
            // each time.
            while ((size = reader.read(buf, 0, buf.length)) != -1) {
                sb.append(buf, 0, size);
            }
            L.d("loadVideoTemplate " + sb.toString());

            String json = sb.toString();
            videoTemplate = JSON.parseObject(json, VideoTemplateForm.class);
            // Keeps the raw JSON text so getJSONObject can write it back unchanged under
            // "template".
            videoTemplate.setJsonObject(json);
        } catch (Exception e) {
            L.e(e);
            L.e("loadVideoTemplate", e);
            videoTemplate = null;
        }

        return videoTemplate;
    }

    public void initVideoTemplate(File templateJson) {
        // Replaces the current form outright, so a failed load clears a template loaded earlier.
        videoTemplateForm = loadVideoTemplate(templateJson);
    }

    public void addRecVideoFile(DraftVideoMedia mediaInfo) {
        // A null clip is ignored and leaves lastModified unchanged.
        if (mediaInfo != null) {
            recVideoFiles.add(mediaInfo);
            lastModified = System.currentTimeMillis();
        }
    }

    /**
     * segment count if set, otherwise the number of recorded files
     */
    public int mediaCount() {
        // With segmentCount 0 and 3 clips this gives 3; with segmentCount 5 it gives 5 whatever
        // the list holds.
        return segmentCount == 0 ? (recVideoFiles == null ? 0 : recVideoFiles.size()) : segmentCount;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    /**
     * template id, or 0 when no template is loaded
     */
    public int templeteId() {
        return videoTemplateForm != null ? videoTemplateForm.getTemplateId() : 0;
    }

    public long totalDuration() {
        // A cached non-zero value wins, so clips added after the first call are not counted until
        // setDuration(0) clears it.
        if (duration != 0) {
            return duration;
        }

        if (recVideoFiles != null) {
            duration = 0L;
            for (DraftVideoMedia media : recVideoFiles) {
                if (media != null) {
                    // Clips of 1200 ms and 800 ms give 2000, which is stored in duration; if the
                    // sum is 0 it is recomputed on every call.
                    duration += media.getDurationMs();
                }
            }
        }

        return duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getCanvasBlur() {
        return canvasBlur;
    }

    public void setCanvasBlur(float canvasBlur) {
        this.canvasBlur = canvasBlur;
    }

    public int getCanvasColor() {
        return canvasColor;
    }

    public void setCanvasColor(int canvasColor) {
        this.canvasColor = canvasColor;
    }

    /**
     * Sums the clip files' sizes in bytes; File.length gives 0 for a file that does not exist.
     */
    public long totalSizeb() {
        if (recVideoFiles == null) {
            return 0;
        }

        long total = 0L;
        for (DraftVideoMedia media : recVideoFiles) {
            if (media != null) {
                total += media.getVideoFile().length();
            }
        }
        return total;
    }

    /**
     * Deletes the clip's file from disk as well as dropping it from the list; returns false when
     * the list is null or empty or when any step throws.
     */
    public synchronized boolean removeLastVideoFile() {
        if (recVideoFiles == null) {
            return false;
        }
        if (recVideoFiles.isEmpty()) {
            return false;
        }

        try {
            DraftVideoMedia media = recVideoFiles.remove(recVideoFiles.size() - 1);
            media.getVideoFile().delete();
            lastModified = System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void update() {
        // Passes this whole project to the DirectorDraftBox instance obtained with the stored
        // context.
        DirectorDraftBox.getInstance(context).updateDraft(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public List<DraftVideoMedia> getRecVideoFiles() {
        return recVideoFiles;
    }

    public void setRecVideoFiles(List<DraftVideoMedia> recVideoFiles) {
        this.recVideoFiles = recVideoFiles;
    }

    public VideoTemplateForm getVideoTemplateForm() {
        return videoTemplateForm;
    }

    public void setVideoTemplateForm(VideoTemplateForm videoTemplateForm) {
        this.videoTemplateForm = videoTemplateForm;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getProjectJsonPath() {
        return projectJsonPath;
    }

    public void setProjectJsonPath(String projectJsonPath) {
        this.projectJsonPath = projectJsonPath;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getComposeVideoPath() {
        return composeVideoPath;
    }

    public void setComposeVideoPath(String composeVideoPath) {
        this.composeVideoPath = composeVideoPath;
    }

    public void addVideoEffect(VideoEffect videoEffect) {
        // Effects are kept in the order added, so deleteLastVideoEffect undoes the most recent
        // one.
        videoEffects.add(videoEffect);
    }

    public void deleteLastVideoEffect() {
        // Does nothing when the list is empty.
        if (videoEffects.size() > 0) {
            videoEffects.remove(videoEffects.size() - 1);
        }
    }

    public void clearAllVideoEffect() {
        videoEffects.clear();
    }

    public List<VideoEffect> getVideoEffects() {
        // Returns the live list, so changes made by callers change this project.
        return videoEffects;
    }

    public List<TemplateSticker> getStickerEffects() {
        return stickerEffects;
    }

    public JSONObject getJSONObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id", id);
            json.put("createTime", createTime);
            json.put("lastModified", lastModified);
            json.put("thumbnail", thumbnail);
            json.put("width", outputWidth);
            json.put("height", outputHeight);
            json.put("rotation", rotation);
            // Writes the field as stored, which is 0 if neither totalDuration nor setDuration has
            // set it.
            json.put("duration", duration);
            json.put("coverPath", coverPath);
            json.put("canvasBlur", canvasBlur);
            json.put("canvasColor", canvasColor);
            json.put("rootPath", rootPath);
            json.put("originalVolumn", originalVolumn);
            json.put("templatePath", templateZipPath);
            json.put("effectCount", effectCount);
            json.put("audioCount", audioCount);
            json.put("textCount", textCount);
            json.put("pasterCount", pasterCount);
            json.put("tranCount", tranCount);
            json.put("segmentCount", segmentCount);
            // Stores the template's raw JSON text kept by loadVideoTemplate, or an empty string
            // when there is no template.
            json.put("template", videoTemplateForm == null ? "" : videoTemplateForm.getJsonObject());
            json.put("projectJsonPath", projectJsonPath);
            // Key is "composedVideoPath", which differs from the field name.
            json.put("composedVideoPath", composeVideoPath);
            json.put("editType", editType);
            json.put("tempVideoId", tempVideoId);
            json.put("genId", genId);

            JSONArray videoFiles = new JSONArray();
            // Order is kept so that a reader can rebuild the clips in recording order.
            for (Iterator<DraftVideoMedia> iterator = getRecVideoFiles().iterator(); iterator.hasNext(); ) {
                DraftVideoMedia videoMedia = iterator.next();
                videoFiles.put(videoMedia.getJSONObject());
            }
            json.put("recVideoFiles", videoFiles);

            JSONArray videoEffects = new JSONArray();
            for (Iterator<VideoEffect> iterator = getVideoEffects().iterator(); iterator.hasNext(); ) {
                VideoEffect videoEffect = iterator.next();
                videoEffects.put(videoEffect.getJSONObject());
            }
            L.d("videoEffects Save " + videoEffects.toString());
            json.put("videoEffects", videoEffects);

            JSONArray stickerEffects = new JSONArray();
            for (Iterator<TemplateSticker> iterator = getStickerEffects().iterator(); iterator.hasNext(); ) {
                TemplateSticker sticker = iterator.next();
                stickerEffects.put(sticker.getJSONObject());
            }
            L.d("videoEffects Save " + stickerEffects.toString());
            json.put("stickerEffects", stickerEffects);
        } catch (JSONException e) {
            Log.e("Draft", "Error on toJSON, failed to create tag");
            L.e(e);
            json = null;
        }
        return json;
    }

    public void generateThumbnail(final ValueCallback<Bitmap> callback) {
        // With no clips the callback runs at once on the calling thread with null.
        if (recVideoFiles == null || recVideoFiles.size() == 0 ) {
            callback.onReceiveValue(null);
            return;
        }
        // The rest runs as an IO task, so the callback is then invoked from that worker thread.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                try {
                    // Checked again because the list may change between scheduling and running.
                    if (recVideoFiles == null || recVideoFiles.size() == 0 || recVideoFiles.get(0) == null) {
                        callback.onReceiveValue(null);
                        return;
                    }
                    Bitmap bmThumb = ThumbnailUtils.createVideoThumbnail(recVideoFiles.get(0).getVideoFile().getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    if (bmThumb == null) {
                        // Falls back to decoding the first clip's file as an image when no video
                        // thumbnail can be made from it.
                        bmThumb = BitmapFactory.decodeFile(recVideoFiles.get(0).getVideoFile().getAbsolutePath());
                    }

                    if (bmThumb != null) {

                        if(TextUtils.isEmpty(coverPath)) {
                            coverPath = rootPath + File.separator + "cover.png";
                        }
                        File coverFile = new File(coverPath);
                        // An existing cover is deleted first, so each call replaces it.
                        if(coverFile.exists()) {
                            coverFile.delete();
                        }
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(coverFile);
                            if (fos != null) {
                                // Encodes as JPEG at quality 100, whatever extension coverPath
                                // has.
                                bmThumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            }
                        } catch (IOException e) {
                            L.e(e);
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                L.e(e);
                            }
                        }
                    }
                    // The callback gets the bitmap even if writing the cover failed, and null when
                    // both decode attempts failed.
                    callback.onReceiveValue(bmThumb);
                }catch(Throwable throwable) {
                    throw throwable;
                }
            }
        });
    }

    public void setTempVideoId(String tempVideoId) {
        this.tempVideoId = tempVideoId;
    }

    public String getTempVideoId() {
        return tempVideoId;
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }
}
