/*
 * Adds to BaseResponse one HomeCourseCommentCountObj in obj, the same type CommentHeadImgResponse
 * carries; it is null until set.
 */
package com.bravemex.qdingding.http.response;

import com.bravemex.qdingding.http.entity.HomeCourseCommentCountObj;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class HomeCourseCommentCountResponse extends BaseResponse {
    private HomeCourseCommentCountObj obj;

    public HomeCourseCommentCountObj getObj() {
        return obj;
    }

    public void setObj(HomeCourseCommentCountObj obj) {
        this.obj = obj;
    }
}
