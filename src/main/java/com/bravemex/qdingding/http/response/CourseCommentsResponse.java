/*
 * Adds to BaseResponse a list of CourseCommentsHttpObj, returned as the same List instance setList
 * stored, or null if never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.CourseCommentsHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class CourseCommentsResponse extends BaseResponse {
    private List<CourseCommentsHttpObj> list;

    public List<CourseCommentsHttpObj> getList() {
        return list;
    }

    public void setList(List<CourseCommentsHttpObj> list) {
        this.list = list;
    }
}
