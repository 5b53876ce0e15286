/*
 * Adds to BaseResponse one PersonalCenterHttpObj in obj, returned as stored, or null if setObj was
 * never called.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.PersonalCenterHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class PersonalCenterResponse extends BaseResponse {
    private PersonalCenterHttpObj obj;

    public PersonalCenterHttpObj getObj() {
        return obj;
    }

    public void setObj(PersonalCenterHttpObj obj) {
        this.obj = obj;
    }
}
