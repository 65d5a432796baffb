package cn.brivovia.editor.course;

import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseDTO;

import java.util.List;

/**
 * One row of the course list made by NGCourseAdapter.addData: the group's id and name, the row's
 * styleType (also its view type) and either the group's courses or one course.
 */
public class NGCourseDTO {
    public int id;
    public String name;
    public int styleType;
    public List<CourseDTO> courseList;
    public CourseDTO courseDto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public List<CourseDTO> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseDTO> courseList) {
        this.courseList = courseList;
    }

    public CourseDTO getCourseDto() {
        return courseDto;
    }

    public void setCourseDto(CourseDTO courseDto) {
        this.courseDto = courseDto;
    }
}
