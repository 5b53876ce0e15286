/*
 * Adds to BaseResponse one PageBigHttpObj in obj, returned exactly as stored, or null until set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.PageBigHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class GetPageBigResponse extends BaseResponse {
    private PageBigHttpObj obj;

    public PageBigHttpObj getObj() {
        return obj;
    }

    public void setObj(PageBigHttpObj obj) {
        this.obj = obj;
    }
}
