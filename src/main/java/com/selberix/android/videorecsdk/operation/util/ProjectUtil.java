/*
 * Keeps one project in a static field shared by every caller and looks up its video segments by
 * index. setProjectInfo must run first, or getVideoSegment returns null.
 */
package com.selberix.android.videorecsdk.operation.util;

import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;

import java.util.List;

public class ProjectUtil {
    private static ProjectInfo projectInfo;

    public static final ProjectUtil INSTANCE = new ProjectUtil();

    public final ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    public final void setProjectInfo(ProjectInfo value) {
        projectInfo = value;
    }

    public final SegmentInfo getVideoSegment(int segmentIndex) {
        SegmentInfo videoSegment = (SegmentInfo) null;
        if (this.getProjectInfo() != null) {
            ProjectInfo info = this.getProjectInfo();
            List segments = info.getVideoTrack().getSegments();
            int size = segments.size();
            // An index below 0, or at or past the segment count, gives null instead of throwing;
            // with 3 segments only 0 to 2 succeed.
            if (segmentIndex >= 0 && size > segmentIndex) {
                videoSegment = (SegmentInfo) segments.get(segmentIndex);
            }
        }

        return videoSegment;
    }
}
