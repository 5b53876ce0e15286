/*
 * Adds to BaseResponse one DiscountHttpObj in obj, returned as setObj stored it, or null before
 * then.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.DiscountHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class DiscountResponse extends BaseResponse {
    private DiscountHttpObj obj;

    public DiscountHttpObj getObj() {
        return obj;
    }

    public void setObj(DiscountHttpObj obj) {
        this.obj = obj;
    }
}
