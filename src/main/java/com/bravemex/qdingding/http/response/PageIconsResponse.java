/*
 * Adds to BaseResponse a list of PageIconsHttpObj; getList returns the same List instance setList
 * stored, or null if never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.PageIconsHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class PageIconsResponse extends BaseResponse {
    private List<PageIconsHttpObj> list;

    public List<PageIconsHttpObj> getList() {
        return list;
    }

    public void setList(List<PageIconsHttpObj> list) {
        this.list = list;
    }
}
