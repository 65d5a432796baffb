/*
 * Carries a project id and tab index in public, mutable fields.
 */
package com.selberix.android.videorecsdk.common.events;

public class OpenEditorViewEvent {
    public String projectId;
    public int tabIndex;

}
