/*
 * Adds to BaseResponse one LoginHttpObj in obj, the same type RegisterResponse carries; it is null
 * until set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.LoginHttpObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class LoginResponse extends BaseResponse {
    private LoginHttpObj obj;

    public LoginHttpObj getObj() {
        return obj;
    }

    public void setObj(LoginHttpObj obj) {
        this.obj = obj;
    }
}
