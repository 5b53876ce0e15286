/*
 * Adds to BaseResponse one ActivityStatusHttpObj in obj, returned as stored, or null if setObj was
 * never called.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.ActivityStatusHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class ActivityStatusResponse extends BaseResponse {
    private ActivityStatusHttpObj obj;

    public ActivityStatusHttpObj getObj() {
        return obj;
    }

    public void setObj(ActivityStatusHttpObj obj) {
        this.obj = obj;
    }
}
