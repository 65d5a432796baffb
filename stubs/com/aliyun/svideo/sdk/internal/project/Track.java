// Stand-in for the Aliyun short-video SDK: a track of the project configuration.
package com.aliyun.svideo.sdk.internal.project;

import java.util.ArrayList;
import java.util.List;

public class Track {
    private List<Clip> clipList = new ArrayList<>();

    public List<Clip> getClipList() { return clipList; }
    public Clip getClip(int index) { return clipList.get(index); }
}
