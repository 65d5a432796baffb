// Stand-in for the Aliyun short-video SDK: result of taking a picture.
package com.aliyun.preview;

public interface TakePictureCallback {
}
