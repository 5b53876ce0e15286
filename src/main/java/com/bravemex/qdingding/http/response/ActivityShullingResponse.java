/*
 * Adds to BaseResponse a list of ActivityShullingHttpObj; getList returns exactly the List given
 * to setList, or null before setList is called.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.ActivityShullingHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class ActivityShullingResponse extends BaseResponse {
    private List<ActivityShullingHttpObj> list;

    public List<ActivityShullingHttpObj> getList() {
        return list;
    }

    public void setList(List<ActivityShullingHttpObj> list) {
        this.list = list;
    }
}
