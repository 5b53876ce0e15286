/*
 * Adds to BaseResponse a list of AreaHttpObj, handed back as the same List setList received, or
 * null if it was never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.AreaHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class AreaSelectionResponse extends BaseResponse {
    private List<AreaHttpObj> list;

    public List<AreaHttpObj> getList() {
        return list;
    }

    public void setList(List<AreaHttpObj> list) {
        this.list = list;
    }
}
