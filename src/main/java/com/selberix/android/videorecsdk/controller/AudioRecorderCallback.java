/*
 * Contract for a source that reads audio bytes into a supplied buffer.
 */
package com.selberix.android.videorecsdk.controller;

public interface AudioRecorderCallback {
    int readBuffer(byte[] buffer, int size);
}
