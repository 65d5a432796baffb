// Stand-in for the short-video engine (renderer and codecs): a saved recording draft.
package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

public class Draft {
}
