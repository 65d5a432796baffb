package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

/**
 * Frame extraction contract shared by the extractors.
 */
public class FrameExtractor {

    /**
     * Told once an extractor's decoder has stopped and its resources are released.
     */
    public interface ReleaseCallback {
        void stopped();
    }
}
