/*
 * Adds to BaseResponse a list of ShufflingHttpObj; getList returns exactly the List given to
 * setList, or null before then.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.ShufflingHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class ShufflingResponse extends BaseResponse {
    private List<ShufflingHttpObj> list;

    public List<ShufflingHttpObj> getList() {
        return list;
    }

    public void setList(List<ShufflingHttpObj> list) {
        this.list = list;
    }
}
