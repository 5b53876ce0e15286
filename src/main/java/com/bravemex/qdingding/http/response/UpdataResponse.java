/*
 * Adds to BaseResponse one UpdataHttpObj in obj, returned as stored, or null until set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.UpdataHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class UpdataResponse extends BaseResponse {
    private UpdataHttpObj obj;

    public UpdataHttpObj getObj() {
        return obj;
    }

    public void setObj(UpdataHttpObj obj) {
        this.obj = obj;
    }
}
