// Stand-in for the Aliyun short-video SDK: makes an editor from a project configuration.
package com.aliyun.qupai.editor.impl;

import android.net.Uri;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;

import java.io.File;

public class AliyunEditorFactory {
    public static AliyunIEditor creatAliyunEditor(Uri projectUri, EditorCallBack callBack) {
        String path = projectUri.getPath() != null ? projectUri.getPath() : projectUri.toString();
        return new AliyunEditor(new File(path), callBack);
    }
}
