/*
 * Adds to BaseResponse one SerialAndLevelHttpObj in obj, returned as stored, or null if setObj
 * never ran.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.SerialAndLevelHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class SerialAndLevelResponse extends BaseResponse {
    private SerialAndLevelHttpObj obj;

    public SerialAndLevelHttpObj getObj() {
        return obj;
    }

    public void setObj(SerialAndLevelHttpObj obj) {
        this.obj = obj;
    }
}
