/*
 * Adds to BaseResponse a list of CenterListHttpObj, returned as the same List setList stored, or
 * null if never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.CenterListHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class CenterListResponse extends BaseResponse {
    private List<CenterListHttpObj> list;

    public List<CenterListHttpObj> getList() {
        return list;
    }

    public void setList(List<CenterListHttpObj> list) {
        this.list = list;
    }
}
