/*
 * Packages the current editing draft as a template zip. It copies the project JSON, plus every
 * paster image, static image, audio mix, dub and source clip that the project names, into a res
 * folder inside a directory named by the draft id. Each copied file is recorded as a
 * TemplateResource, and each render effect found in the effect database is recorded as a
 * TemplateEffect. Both lists, with canvas size and rotation, are written into template.json, and
 * the directory is zipped. The project JSON is parsed from its copied file to find the media, so
 * the copy must come before parsing.
 */
package cn.brivovia.editor.home;

import android.net.Uri;
import android.util.Log;

import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.common.director.render.TemplateEffect;
import com.selberix.android.videorecsdk.common.director.render.TemplateResource;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import com.aliyun.downloader.zipprocessor.ZipUtils;
import com.aliyun.jasonparse.JSONSupport;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.aliyun.svideo.editor.effectmanager.EffectModel;
import com.aliyun.svideo.sdk.external.struct.PasterDescriptor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.internal.project.AudioMix;
import com.aliyun.svideo.sdk.internal.project.Project;
import com.aliyun.svideo.sdk.internal.project.StaticImage;
import com.aliyun.vodgame.common.utils.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class TemplateZipUtil {

    /**
     * 对项目文件进行模板化打包
     */
    public static String zip(AliyunIEditor mAliyunIEditor, VideoEditorProcessEngine mVideoProcessEngine, Uri mUri) {
        // Stays null unless every step through zipping completes, so a caught failure anywhere
        // below makes the method return null rather than throw.
        String zipPath = null;
        try {
            VideoTemplateForm videoTemplateForm = new VideoTemplateForm();
            // Rotation and canvas size come from the engine's draft, so the template canvas
            // matches the draft's output settings rather than any clip's own size.
            videoTemplateForm.setRotation(mVideoProcessEngine.getDraft().getRotation());
            videoTemplateForm.setCanvasWidth(mVideoProcessEngine.getDraft().getOutputWidth());
            videoTemplateForm.setCanvasHeight(mVideoProcessEngine.getDraft().getOutputHeight());
            videoTemplateForm.setAliyunMvId("");
            videoTemplateForm.setTemplateId(0);
            // The project value matches the resource id res_json given to the copied project JSON
            // below, which links the form to that resource entry.
            videoTemplateForm.setAliYunProject("res_json");
            List<TemplateEffect> templateEffectList = new ArrayList<>();
            List<TemplateResource> templateResourceList = new ArrayList<>();

            // mkdir creates only one level, so the draft folder must be made before res can be
            // created inside it.
            File rootFile = new File(Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR, mVideoProcessEngine.getDraft().getId());
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }

            File resFile = new File(Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR, mVideoProcessEngine.getDraft().getId() + "/res");
            if (!resFile.exists()) {
                resFile.mkdir();
            }
            // deleteOnExit only schedules removal for when the VM ends normally, so the copy is
            // still present when the folder is zipped below.
            File jsonFile = new File(resFile, "aliyun_project.json");
            jsonFile.deleteOnExit();

            FileUtils.copyFile(new File(mUri.getPath()), jsonFile, false);

            TemplateResource res_json = new TemplateResource();
            // Resource paths are relative to the draft folder, because res sits directly inside it
            // and that folder is what gets zipped.
            res_json.setPath("res/" + jsonFile.getName());
            res_json.setResourceId("res_json");
            res_json.setType("json");
            templateResourceList.add(res_json);

            // The whole JSON text is read back from the copy; loadFeatureFile yields null if the
            // file is missing or a read fails.
            String feature = loadFeatureFile(jsonFile);
            Project aliYunProject = new Gson().fromJson(feature, Project.class);
            //加贴纸
            List<PasterDescriptor> pasterList = aliYunProject.getPasterList();
            // Each resource kind gets its own id prefix with a counter from zero, e.g. two pasters
            // become paster0 and paster1.
            int i = 0;
            for (PasterDescriptor pasterDescriptor : pasterList) {
                com.aliyun.vodgame.common.utils.FileUtils.copyFileToDirectory(new File(pasterDescriptor.uri), resFile);
                TemplateResource templateResource = new TemplateResource();
                templateResource.setPath("res/" + new File(pasterDescriptor.uri).getName());
                templateResource.setResourceId("paster" + String.valueOf(i));
                templateResource.setType("image");
                templateResourceList.add(templateResource);
                i++;
            }

            //添加静态图片
            List<StaticImage> staticImages = aliYunProject.getStaticImages();
            i = 0;
            for (StaticImage staticImage : staticImages) {
                com.aliyun.vodgame.common.utils.FileUtils.copyFileToDirectory(new File(staticImage.path), resFile);
                TemplateResource templateResource = new TemplateResource();
                templateResource.setPath("res/" + new File(staticImage.path).getName());
                templateResource.setResourceId("staticmage" + String.valueOf(i));
                templateResource.setType("image");
                templateResourceList.add(templateResource);
                i++;
            }

            //加特效
            List<VideoMaskEffect> allVideoRenderEffect = mVideoProcessEngine.getAllVideoRenderEffect();
            // Effects are referenced by id, name and download URL instead of being copied; an
            // effect whose id has no entry in the effect database is left out of the template.
            for (VideoMaskEffect videoMaskEffect : allVideoRenderEffect) {
                int effectId = videoMaskEffect.id;
                EffectModel effectModel = EffectDBManager.getInstance().getEffectModel(effectId);
                if (effectModel != null) {
                    String effectName = effectModel.getEffectName();
                    String effectFileUrl = effectModel.getEffectFileUrl();
                    TemplateEffect templateEffect = new TemplateEffect();
                    templateEffect.setEffectType("sticker");
                    templateEffect.setEffectId(effectId);
                    templateEffect.setEffectName(effectName);
                    templateEffect.setEffectUrl(effectFileUrl);
                    templateEffectList.add(templateEffect);
                }
            }


            // 加音乐
            List<AudioMix> audioMixes = aliYunProject.getAudioMixes();
            // The counter is reset here but not before the dub loop, so music and dubs share one
            // audio sequence: two mixes and one dub give audio0, audio1 and audio2.
            i = 0;
            for (AudioMix audioMix : audioMixes) {
                com.aliyun.vodgame.common.utils.FileUtils.copyFileToDirectory(new File(audioMix.mPath), resFile);
                TemplateResource templateResource = new TemplateResource();
                templateResource.setPath("res/" + new File(audioMix.mPath).getName());
                templateResource.setResourceId("audio" + String.valueOf(i));
                templateResource.setType("audio");
                templateResourceList.add(templateResource);
                i++;
            }

            // 配音
            List<AudioMix> audioDubs = aliYunProject.getAudioDubs();
            for (AudioMix audioMix : audioDubs) {
                com.aliyun.vodgame.common.utils.FileUtils.copyFileToDirectory(new File(audioMix.mPath), resFile);
                TemplateResource templateResource = new TemplateResource();
                templateResource.setPath("res/" + new File(audioMix.mPath).getName());
                templateResource.setResourceId("audio" + String.valueOf(i));
                templateResource.setType("audio");
                templateResourceList.add(templateResource);
                i++;
            }

            //添加视频
            int count = mAliyunIEditor.getSourcePartManager().getMediaPartCount();
            videoTemplateForm.setUserVideoCount(count);
            videoTemplateForm.setVideoCount(count);
            for (int j = 0; j < count; j++) {
                AliyunClip aliyunClip = mAliyunIEditor.getSourcePartManager().getMediaPart(j);
                com.aliyun.vodgame.common.utils.FileUtils.copyFileToDirectory(new File(aliyunClip.getSource()), resFile);
                TemplateResource templateResource = new TemplateResource();
                templateResource.setPath("res/" + new File(aliyunClip.getSource()).getName());
                templateResource.setResourceId("clip" + String.valueOf(j));
                // Image clips are typed image and all other clips video, with ids clip0, clip1 and
                // so on by position in the editor.
                if (aliyunClip instanceof AliyunImageClip) {
                    templateResource.setType("image");
                } else {
                    templateResource.setType("video");
                }
                templateResourceList.add(templateResource);
            }

            videoTemplateForm.setEffects(templateEffectList);
            videoTemplateForm.setResources(templateResourceList);


            // template.json is written in the draft folder beside res rather than inside it, so it
            // is packed alongside the resources.
            File file = new File(rootFile, "template.json");
            JSONSupport mJsonSupport = new JSONSupportImpl();
            try {
                mJsonSupport.writeValue(file, videoTemplateForm);
            } catch (Throwable e) {
                Log.v("Project", "error marshalling project", e);
                return null;
            }
            // The archive is placed next to the draft folder and named by the draft id, e.g. draft
            // id 42 gives 42.zip in the storage directory; the same path is rebuilt below as the
            // return value.
            ZipUtils.zip(rootFile.getPath(), rootFile.getParent() + File.separator + mVideoProcessEngine.getDraft().getId() + ".zip");


            zipPath = rootFile.getParent() + File.separator + mVideoProcessEngine.getDraft().getId() + ".zip";
        } catch (Exception e) {
            Log.v("Project", "zip project error: " + e.toString());

        }
        return zipPath;
    }

    /**
     * Reads the whole file into one string in 2048-character chunks, returning null when the file
     * does not exist or any read throws.
     */
    private static String loadFeatureFile(File featureFile) {
        String response = null;
        try {
            if (featureFile.exists()) {
                FileReader reader = new FileReader(featureFile);
                StringBuilder sb = new StringBuilder();
                char buffer[] = new char[2048];

                while (true) {
                    int len;
                    len = reader.read(buffer, 0, buffer.length);
                    // read returns -1 only at end of stream, and each pass appends just the len
                    // characters actually read, so a short final chunk adds no leftover buffer
                    // data.
                    if (len == -1) {
                        break;
                    }
                    sb.append(buffer, 0, len);
                }
                reader.close();
                L.d("EffectSdk " + sb.toString());
                response = sb.toString();
            }
        } catch (final Exception e) {
            L.e("EffectSdk" + e.toString());
            response = null;
        }
        return response;
    }
}
