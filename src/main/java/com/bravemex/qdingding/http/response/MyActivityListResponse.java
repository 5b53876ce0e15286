/*
 * Adds to BaseResponse a list of MyActivityListHttpObj, handed back as the same List setList
 * received, or null until set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.MyActivityListHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class MyActivityListResponse extends BaseResponse {
    private List<MyActivityListHttpObj> list;

    public List<MyActivityListHttpObj> getList() {
        return list;
    }

    public void setList(List<MyActivityListHttpObj> list) {
        this.list = list;
    }
}
