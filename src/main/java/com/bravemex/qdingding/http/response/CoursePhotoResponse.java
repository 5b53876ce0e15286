/*
 * Adds to BaseResponse a list of CoursePhotoHttpObj, handed back as the same List setList
 * received, or null until set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.CoursePhotoHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class CoursePhotoResponse extends BaseResponse {
    private List<CoursePhotoHttpObj> list;

    public List<CoursePhotoHttpObj> getList() {
        return list;
    }

    public void setList(List<CoursePhotoHttpObj> list) {
        this.list = list;
    }
}
