/*
 * Adds to BaseResponse a list of MessageItemHttpObj, returned as the same List setList stored, or
 * null if it was never set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.MessageItemHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class MessageCenterResponse extends BaseResponse {
    private List<MessageItemHttpObj> list;

    public List<MessageItemHttpObj> getList() {
        return list;
    }

    public void setList(List<MessageItemHttpObj> list) {
        this.list = list;
    }
}
