/**
 * Marks this package's API as library-internal, so lint flags outside callers.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
package com.selberix.android.videorecsdk.common.lottie.animation.keyframe;

import android.support.annotation.RestrictTo;
