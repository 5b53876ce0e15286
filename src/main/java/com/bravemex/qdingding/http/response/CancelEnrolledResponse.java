/*
 * No fields or methods of its own; all it carries comes from BaseResponse.
 */
package com.bravemex.qdingding.http.response;

import pelvirel.smklib.http.api.entity.BaseResponse;

public class CancelEnrolledResponse extends BaseResponse {
}
