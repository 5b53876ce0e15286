/*
 * Adds to BaseResponse one CourseDetailsHeadHttpObj in obj, returned as stored, or null if setObj
 * never ran.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.CourseDetailsHeadHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class CourseDetailsResponse extends BaseResponse {
    private CourseDetailsHeadHttpObj obj;

    public CourseDetailsHeadHttpObj getObj() {
        return obj;
    }

    public void setObj(CourseDetailsHeadHttpObj obj) {
        this.obj = obj;
    }
}
