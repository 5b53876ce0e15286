/*
 * Adds to BaseResponse a list of ProvinceHttpObj, returned as the same List instance setList
 * stored, or null until set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.ProvinceHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class SelectionRegionResponse extends BaseResponse {
    private List<ProvinceHttpObj> list;

    public List<ProvinceHttpObj> getList() {
        return list;
    }

    public void setList(List<ProvinceHttpObj> list) {
        this.list = list;
    }
}
