/*
 * Static factories build editor and home views. Each editor factory creates an NGVideoEditorView
 * and passes it the video parameters, the draft, an import configuration URI and a tab index. The
 * list-based variant first builds that configuration with the import API from the media list,
 * writes it out, and then passes its file URI the same way.
 */
package cn.brivovia.editor;

import android.content.Context;
import android.net.Uri;

import cn.brivovia.editor.home.NGHomeView;

import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import java.io.File;
import java.util.List;

public class NGVideoEditorHelper {

    /**
     * 返回编辑页面实例
     */
    public static NGVideoEditorView openEditorPage(Context context, DirectorProject draft, Uri importConfigPath, AliyunVideoParam quVideoParam) {
        NGVideoEditorView ngVideoEditorView = new NGVideoEditorView(context);
        // A tab index of -1 is what both factories without a tabIndex argument pass.
        ngVideoEditorView.setParam(quVideoParam, draft, importConfigPath, -1);
        return ngVideoEditorView;
    }

    /**
     * 可指定进入本地素材页的时机
     */
    public static NGVideoEditorView openEditorPage(Context context, DirectorProject draft, Uri importConfigPath, AliyunVideoParam quVideoParam, int tabIndex) {
        NGVideoEditorView ngVideoEditorView = new NGVideoEditorView(context);
        ngVideoEditorView.setParam(quVideoParam, draft, importConfigPath, tabIndex);
        return ngVideoEditorView;
    }

    /**
     * 打开首页
     */
    public static NGHomeView openHomePage(Context context) {
        NGHomeView ngVideoEditorView = new NGHomeView(context);
        return ngVideoEditorView;
    }


    /**
     * The media list must not be null, and every entry needs a non-null mimeType.
     */
    public static NGVideoEditorView openEditorPage(Context context, DirectorProject draft,List<MediaInfo> mediaInfoList, AliyunVideoParam quVideoParam) {
        AliyunIImport mImport = AliyunImportCreator.getImportInstance(context);
        mImport.setVideoParam(quVideoParam);
        for(int i =0,len = mediaInfoList.size();i<len;i++){
            MediaInfo mediaInfo = mediaInfoList.get(i);
            // Video entries become clips that cut from startTime to startTime plus duration; image
            // entries are shown for their duration. Entries of any other type are skipped.
            if (mediaInfo.mimeType.startsWith("video")) {
                mImport.addMediaClip(new AliyunVideoClip.Builder()
                        .source(mediaInfo.filePath)
                        .startTime(mediaInfo.startTime).endTime(mediaInfo.startTime + mediaInfo.duration).build());
            } else if (mediaInfo.mimeType.startsWith("image")) {
                mImport.addMediaClip(new AliyunImageClip.Builder()
                        .source(mediaInfo.filePath)
                        .duration(mediaInfo.duration).build());
            }
        }
        // The configuration is generated before release, because releasing the importer ends its
        // use; the returned path is then wrapped as a file URI.
        String importConfigPath  = mImport.generateProjectConfigure();
        mImport.release();
        Uri importConfigUri = Uri.fromFile(new File(importConfigPath));

        NGVideoEditorView ngVideoEditorView = new NGVideoEditorView(context);
        ngVideoEditorView.setParam(quVideoParam, draft, importConfigUri, -1);
        return ngVideoEditorView;
    }

}
