/*
 * Adds to BaseResponse one MyCourseHttpObj in obj, returned exactly as stored, or null if never
 * set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.MyCourseHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class MyCourseResponse extends BaseResponse {
    private MyCourseHttpObj obj;

    public MyCourseHttpObj getObj() {
        return obj;
    }

    public void setObj(MyCourseHttpObj obj) {
        this.obj = obj;
    }
}
