/*
 * Empty response from DeletePip; it carries no fields.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;

public class DeletePipResponse implements Response {
}
