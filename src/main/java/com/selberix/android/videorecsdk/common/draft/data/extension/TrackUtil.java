/*
 * Stores a track's duration as a long under the "duration" key of its extension bundle.
 */
package com.selberix.android.videorecsdk.common.draft.data.extension;

import android.os.Bundle;

import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;

public class TrackUtil {

    public static final long getDuration(Track track) {
        Bundle bundle = track.getExtensionBundle();
        // Defaults to 0 when no duration has been stored.
        return bundle.getLong("duration", 0L);
    }

    public static final void setDuration(Track track, long duration) {
        Bundle bundle = track.getExtensionBundle();
        bundle.putLong("duration", duration);
    }


}
