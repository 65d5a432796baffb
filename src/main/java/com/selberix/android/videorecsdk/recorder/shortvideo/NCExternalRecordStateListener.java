/*
 * Callbacks for record state: ready, started, stopped, and failed with an error code.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

public interface NCExternalRecordStateListener {

	void onReady();

	/**
	 * 开始录制
	 */
	void onRecordStarted();

	/**
	 * 录制结束
	 */
	void onRecordStopped();

	/**
	 * 录制发生错误，错误码在错误表里
	 */
	void onError(int errorCode);
}
