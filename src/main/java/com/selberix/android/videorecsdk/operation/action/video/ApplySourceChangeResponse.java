/*
 * Empty response that only signals a source change was applied.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;

public class ApplySourceChangeResponse implements Response {
}
