/*
 * Adds to BaseResponse a single String obj, returned exactly as setObj stored it.
 */
package com.bravemex.qdingding.http.response;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class AlipayOrderInfoResponse extends BaseResponse {
    private String obj;

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }
}
