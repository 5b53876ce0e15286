/*
 * Adds to BaseResponse a list of ActivityListHttpObj, returned as the same List instance setList
 * stored, or null if it was never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.ActivityListHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class ActivityListResponse extends BaseResponse {
    private List<ActivityListHttpObj> list;

    public List<ActivityListHttpObj> getList() {
        return list;
    }

    public void setList(List<ActivityListHttpObj> list) {
        this.list = list;
    }
}
