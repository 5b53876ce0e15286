/*
 * Adds to BaseResponse a list of MonthCourse, each holding day groups of SingleCourse; getList
 * returns the stored List itself, or null.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.calendarcourse.MonthCourse;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class MonthCourseListResponse extends BaseResponse {
    private List<MonthCourse> list;

    public List<MonthCourse> getList() {
        return list;
    }

    public void setList(List<MonthCourse> list) {
        this.list = list;
    }
}
