/*
 * Adds to BaseResponse a list of ArticlesListHttpObj; getList returns the same List instance
 * setList stored, or null until then.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.ArticlesListHttpObj;
import java.util.List;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class ArticlesListResponse extends BaseResponse {
    private List<ArticlesListHttpObj> list;

    public List<ArticlesListHttpObj> getList() {
        return list;
    }

    public void setList(List<ArticlesListHttpObj> list) {
        this.list = list;
    }
}
