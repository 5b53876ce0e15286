/*
 * Adds to BaseResponse a list of CouponHttpObj; getList returns exactly the List given to setList,
 * or null before then.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.CouponHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class CouponListResponse extends BaseResponse {
    private List<CouponHttpObj> list;

    public List<CouponHttpObj> getList() {
        return list;
    }

    public void setList(List<CouponHttpObj> list) {
        this.list = list;
    }
}
