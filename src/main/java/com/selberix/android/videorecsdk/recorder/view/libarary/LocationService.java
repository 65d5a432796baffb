/*
 * Declares reporting an x,y position, restoring a saved position, and starting with a Context.
 */
package com.selberix.android.videorecsdk.recorder.view.libarary;

import android.content.Context;

public interface LocationService {

    void onLocationChanged(int x, int y);

    int[] onRestoreLocation();

    void start(Context context);

}
