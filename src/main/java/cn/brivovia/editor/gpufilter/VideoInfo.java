package cn.brivovia.editor.gpufilter;

/**
 * Size of the frames the effect engine draws on.
 */
public class VideoInfo {
    public int width;
    public int height;
}
