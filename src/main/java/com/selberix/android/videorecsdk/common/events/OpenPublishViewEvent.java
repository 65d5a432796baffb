/*
 * Carries one video id, set in the constructor and read only through its getter.
 */
package com.selberix.android.videorecsdk.common.events;

public class OpenPublishViewEvent {

    private String videoId;

    public OpenPublishViewEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
