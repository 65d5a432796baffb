package com.aliyun.svideo.base;

/**
 * A game whose official material can be picked.
 */
public class GameInfo {
    public int gameId;
    public String gameName;
    public String gameIcon;
}
