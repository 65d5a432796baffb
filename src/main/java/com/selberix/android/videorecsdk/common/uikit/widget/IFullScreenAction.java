/*
 * Callbacks a full-screen page uses to report going back, or finishing with a Bundle of result
 * data.
 */
package com.selberix.android.videorecsdk.common.uikit.widget;

import android.os.Bundle;

public interface IFullScreenAction {
    void onBack();

    void onComplete(Bundle data);
}
