/*
 * Empty Response type with no fields, marking a completed project deletion.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.operation.action.Response;

public class DeleteProjectResponse implements Response {
}
