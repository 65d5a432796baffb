package com.aliyun.svideo.editor.util;

import com.aliyun.downloader.DownloaderManager;
import com.norrirel.videorecsdk.spi.dto.user.screencast.AspectDTO;

import java.util.List;

/**
 * Where downloaded MV templates lie.
 */
public class Common {

    /**
     * The local folder of the MV's first downloaded aspect; "" when none of its aspects was
     * downloaded.
     */
    public static String getMVRootPath(List<AspectDTO> aspects) {
        if (aspects != null) {
            for (AspectDTO aspect : aspects) {
                String path = DownloaderManager.getInstance().getDbController().getPathByUrl(aspect.download);
                if (path != null) {
                    return path;
                }
            }
        }
        return "";
    }
}
