/*
 * Adds to BaseResponse a list of CourseHttpObj; getList returns the stored List itself, or null if
 * it was never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.CourseHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class CourseResponse extends BaseResponse {
    private List<CourseHttpObj> list;

    public List<CourseHttpObj> getList() {
        return list;
    }

    public void setList(List<CourseHttpObj> list) {
        this.list = list;
    }
}
