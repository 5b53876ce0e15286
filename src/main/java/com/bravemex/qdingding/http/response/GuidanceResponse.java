/*
 * Adds to BaseResponse a list of GuidanceHttpObj, returned as the same List instance setList
 * stored, or null if never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.GuidanceHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class GuidanceResponse extends BaseResponse {
    private List<GuidanceHttpObj> list;

    public List<GuidanceHttpObj> getList() {
        return list;
    }

    public void setList(List<GuidanceHttpObj> list) {
        this.list = list;
    }
}
