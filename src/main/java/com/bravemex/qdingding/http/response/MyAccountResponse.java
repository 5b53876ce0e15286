/*
 * Adds to BaseResponse one MyAccountHttpObj in obj, returned as stored, or null before setObj
 * runs.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.MyAccountHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class MyAccountResponse extends BaseResponse {
    private MyAccountHttpObj obj;

    public MyAccountHttpObj getObj() {
        return obj;
    }

    public void setObj(MyAccountHttpObj obj) {
        this.obj = obj;
    }
}
