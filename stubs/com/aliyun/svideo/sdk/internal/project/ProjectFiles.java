// Stand-in for the Aliyun short-video SDK: reads and writes the project configuration (JSON) and maps it to clips.
package com.aliyun.svideo.sdk.internal.project;

import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.selberix.android.videorecsdk.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ProjectFiles {
    private ProjectFiles() {
    }

    /** Builds a project from clips; keeps the other parts of base when it is given. */
    public static Project toProject(List<AliyunClip> clips, AliyunVideoParam param, Project base) {
        Project p = base != null ? base : new Project();
        if (param != null) {
            p.setFps(param.getFrameRate());
            p.setGop(param.getGop());
            p.setOutputWidth(param.getOutputWidth());
            p.setOutputHeight(param.getOutputHeight());
            p.setDisplayMode(param.getScaleMode().name());
        }
        List<Clip> list = p.getPrimaryTrack().getClipList();
        list.clear();
        for (AliyunClip c : clips) {
            Clip clip = new Clip();
            clip.setId(c.getId());
            clip.setSrc(c.getSource());
            clip.setRotation(c.getRotation());
            clip.setWeight(c.getWeight());
            clip.setTransition(c.getTransition());
            clip.setShaderTransition(c.getShaderTransition());
            if (c instanceof AliyunImageClip) {
                clip.setMediaType(MediaType.ANY_IMAGE_TYPE);
                clip.setDuration(((AliyunImageClip) c).getDuration());
            } else {
                AliyunVideoClip v = (AliyunVideoClip) c;
                clip.setStartTime(v.getStartTime());
                clip.setEndTime(v.getEndTime());
                clip.setDuration(v.getEndTime() - v.getStartTime());
            }
            list.add(clip);
        }
        return p;
    }

    public static List<AliyunClip> toClips(Project p) {
        List<AliyunClip> clips = new ArrayList<>();
        for (Clip c : p.getPrimaryTrack().getClipList()) {
            AliyunClip clip;
            if (c.getMediaType() == MediaType.ANY_IMAGE_TYPE) {
                long d = c.getDuration() > 0 ? c.getDuration() : c.getEndTime() - c.getStartTime();
                clip = new AliyunImageClip.Builder().source(c.getSrc()).duration(d).build();
            } else {
                clip = new AliyunVideoClip.Builder().source(c.getSrc()).startTime(c.getStartTime())
                        .endTime(c.getEndTime()).build();
            }
            if (c.getId() > 0) {
                clip.setId(c.getId());
            }
            clip.setRotation(c.getRotation());
            clip.setWeight(c.getWeight());
            clip.setTransition(c.getTransition());
            clip.setShaderTransition(c.getShaderTransition());
            clips.add(clip);
        }
        return clips;
    }

    public static boolean write(File file, Project project) {
        file.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Gson().toJson(project, w);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Project read(File file) {
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Project p = new Gson().fromJson(r, Project.class);
            return p != null ? p : new Project();
        } catch (Exception e) {
            return new Project();
        }
    }
}
