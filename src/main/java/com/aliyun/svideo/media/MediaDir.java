package com.aliyun.svideo.media;

/**
 * A folder of the gallery (a MediaStore bucket). The id -1 stands for all media.
 */
public class MediaDir {
    public int id;
    public String dirName;
    /** Thumbnail of the folder's newest file. */
    public String thumbnailUrl;
    public int fileCount;
}
