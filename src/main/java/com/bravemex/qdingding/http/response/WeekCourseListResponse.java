/*
 * Adds to BaseResponse a list of WeekDayCourse, returned as the same List setList stored, or null
 * if it was never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.calendarcourse.WeekDayCourse;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class WeekCourseListResponse extends BaseResponse {
    private List<WeekDayCourse> list;

    public List<WeekDayCourse> getList() {
        return list;
    }

    public void setList(List<WeekDayCourse> list) {
        this.list = list;
    }
}
