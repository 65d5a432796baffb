/*
 * Plain holder for one music entry's path, length, display texts, cover and URL, with a getter and
 * setter per public field and no logic. Direct field access and the accessors therefore always see
 * the same value.
 */
package com.aliyun.svideo.base.http;

/**
 * A piece of music of the music list (local or from the server); duration in ms.
 */
public class MusicFileBean {
    public String path;
    /**
     * An int of milliseconds, which tops out at about 24.8 days before it overflows.
     */
    public int duration;
    public String title;
    public String coverUrl;
    /**
     * The int id and the String musicId are separate values; no setter derives one from the other.
     */
    public int id;
    public String artist;
    public String displayName;
    public String musicId;
    public String url;

    /**
     * Each accessor only reads or assigns its field, with no checks, defaults or copies.
     */
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getMusicId() { return musicId; }
    public void setMusicId(String musicId) { this.musicId = musicId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
