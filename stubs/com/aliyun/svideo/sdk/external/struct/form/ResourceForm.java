// Stand-in for the Aliyun short-video SDK: ResourceForm.
package com.aliyun.svideo.sdk.external.struct.form;

public class ResourceForm {
}
