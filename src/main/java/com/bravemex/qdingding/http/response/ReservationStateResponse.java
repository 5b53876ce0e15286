/*
 * Adds to BaseResponse one ReservationStateHttpObj in obj, returned as stored, or null before
 * setObj runs.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.ReservationStateHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class ReservationStateResponse extends BaseResponse {
    private ReservationStateHttpObj obj;

    public ReservationStateHttpObj getObj() {
        return obj;
    }

    public void setObj(ReservationStateHttpObj obj) {
        this.obj = obj;
    }
}
