/*
 * Data-free Response returned by UpdateProject after its timeline refresh.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.operation.action.Response;

public class UpdateProjectResponse implements Response {
}
