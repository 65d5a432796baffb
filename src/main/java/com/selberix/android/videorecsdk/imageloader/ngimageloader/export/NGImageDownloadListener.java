/*
 * Download callbacks: progress as current and total counts, plus complete, cancelled, or failed
 * with a reason.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

/**
 * 图片下载状态监听
 * 
 */
public interface NGImageDownloadListener {
	void onDownloadComplete(String imageUri);
	void onDownloadCancelled(String imageUri);
	void onDownloadFailed(String imageUri, NGFailReason failReason);
	void onProgressUpdate(String imageUri, int current, int total);
}
