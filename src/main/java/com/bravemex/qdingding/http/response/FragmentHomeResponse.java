/*
 * Adds to BaseResponse one FragmentHomeHttpObj in obj, returned as stored, or null if setObj was
 * never called.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.FragmentHomeHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class FragmentHomeResponse extends BaseResponse {
    private FragmentHomeHttpObj obj;

    public FragmentHomeHttpObj getObj() {
        return obj;
    }

    public void setObj(FragmentHomeHttpObj obj) {
        this.obj = obj;
    }
}
