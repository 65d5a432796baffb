// Stand-in for the Aliyun short-video SDK: makes importers that write the project configuration as JSON under the app's files.
package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.internal.project.ProjectFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AliyunImportCreator {
    public static AliyunIImport getImportInstance(Context context) {
        return new Importer(new File(context.getFilesDir(), "AliyunEditorProject"));
    }

    private static class Importer implements AliyunIImport {
        private final File mRoot;
        private final List<AliyunClip> mClips = new ArrayList<>();
        private AliyunVideoParam mParam = new AliyunVideoParam();

        Importer(File root) {
            mRoot = root;
        }

        @Override public void setVideoParam(AliyunVideoParam param) { mParam = param; }

        @Override public int addMediaClip(AliyunClip clip) {
            mClips.add(clip);
            return 0;
        }

        @Override public String generateProjectConfigure() {
            File dir = new File(mRoot, String.valueOf(System.nanoTime()));
            File file = new File(dir, "project.json");
            return ProjectFiles.write(file, ProjectFiles.toProject(mClips, mParam, null)) ? file.getAbsolutePath() : null;
        }

        @Override public void release() {
            mClips.clear();
        }
    }
}
