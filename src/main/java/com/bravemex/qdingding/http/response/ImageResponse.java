/*
 * Adds to BaseResponse a list of ImageHttpObj; getList returns exactly the List given to setList,
 * or null before then.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.ImageHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class ImageResponse extends BaseResponse {
    private List<ImageHttpObj> list;

    public List<ImageHttpObj> getList() {
        return list;
    }

    public void setList(List<ImageHttpObj> list) {
        this.list = list;
    }
}
