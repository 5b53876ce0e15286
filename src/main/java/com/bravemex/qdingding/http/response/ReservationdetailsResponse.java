/*
 * Adds to BaseResponse one ReservationdetailsHttpObj in obj, returned exactly as setObj stored it,
 * or null if never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.ReservationdetailsHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class ReservationdetailsResponse extends BaseResponse {
    private ReservationdetailsHttpObj obj;

    public ReservationdetailsHttpObj getObj() {
        return obj;
    }

    public void setObj(ReservationdetailsHttpObj obj) {
        this.obj = obj;
    }
}
