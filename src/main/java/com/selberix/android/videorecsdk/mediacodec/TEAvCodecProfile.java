/*
 * Chooses a profile/level entry from a codec's advertised capabilities, preferring an exact
 * profile match and otherwise falling back to the highest profile listed.
 */
package com.selberix.android.videorecsdk.mediacodec;

import android.media.MediaCodecInfo;

public class TEAvCodecProfile {
    // Returns the entry matching the requested profile, otherwise the one with the highest profile value.
    static MediaCodecInfo.CodecProfileLevel findProfileLevel(MediaCodecInfo.CodecCapabilities codecCapabilities, int profile) {
        MediaCodecInfo.CodecProfileLevel maxProfileLevel = null;
        MediaCodecInfo.CodecProfileLevel[] profileLevels = codecCapabilities.profileLevels;
        int count = profileLevels.length;

        for (int i = 0; i < count; ++i) {
            MediaCodecInfo.CodecProfileLevel codecProfileLevel = profileLevels[i];
            if (codecProfileLevel.profile == profile) {
                return codecProfileLevel;
            }
            // Ties keep the earlier entry. For example, with profiles [1, 8, 2] and a request for
            // 4, the maximum goes 1, 8, 8, so the method returns the entry with profile 8.
            maxProfileLevel = maxProfileLevel != null && maxProfileLevel.profile >= codecProfileLevel.profile ? maxProfileLevel : codecProfileLevel;
        }

        // Null only when the codec lists no profile levels.
        return maxProfileLevel;
    }
}
