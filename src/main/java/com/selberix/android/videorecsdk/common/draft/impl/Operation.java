/*
 * Declares an empty interface that has no methods and adds no behavior.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

public interface Operation {}
