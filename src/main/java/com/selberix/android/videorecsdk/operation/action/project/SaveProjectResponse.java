/*
 * Empty Response implementation with no fields or methods of its own, so it carries no result
 * data.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.operation.action.Response;

public class SaveProjectResponse implements Response {
}
