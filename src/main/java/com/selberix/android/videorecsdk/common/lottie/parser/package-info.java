/**
 * Marks this package's API as library-internal, so lint flags outside callers.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
package com.selberix.android.videorecsdk.common.lottie.parser;

import android.support.annotation.RestrictTo;
