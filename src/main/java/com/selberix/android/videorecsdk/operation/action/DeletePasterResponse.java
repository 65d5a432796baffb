/*
 * Marker result that DeletePaster returns after a deletion.
 */
package com.selberix.android.videorecsdk.operation.action;

public class DeletePasterResponse implements Response {


}
