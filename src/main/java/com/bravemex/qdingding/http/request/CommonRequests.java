/*
 * Builds keyed parameter sets for the app's account, comment, message, activity and coupon calls,
 * and hands each set to one shared XiaomaClient. The client sends the set to a module and action
 * pair and parses the reply into the response class given. Every method is static and keeps no
 * state beyond that client, so the methods can be called in any order. Results come back only
 * through the ApiCallBack, since each method returns nothing. Where an AlertDialog is forwarded,
 * it goes through the six-argument api overload, and the other calls use the five-argument one.
 */
package com.bravemex.qdingding.http.request;

import android.app.AlertDialog;

import com.bravemex.qdingding.http.response.ActivityCollectionResponse;
import com.bravemex.qdingding.http.response.ActivityEnrolledResponse;
import com.bravemex.qdingding.http.response.ActivityListResponse;
import com.bravemex.qdingding.http.response.ActivityStatusResponse;
import com.bravemex.qdingding.http.response.CancelBookingResponse;
import com.bravemex.qdingding.http.response.CancelCollectionResponse;
import com.bravemex.qdingding.http.response.CancelEnrolledResponse;
import com.bravemex.qdingding.http.response.CommentHeadImgResponse;
import com.bravemex.qdingding.http.response.CommentResponse;
import com.bravemex.qdingding.http.response.CouponListResponse;
import com.bravemex.qdingding.http.response.DiscountResponse;
import com.bravemex.qdingding.http.response.LeaveResponse;
import com.bravemex.qdingding.http.response.MessageCenterResponse;
import com.bravemex.qdingding.http.response.MyAccountResponse;
import com.bravemex.qdingding.http.response.MyActivityListResponse;
import com.bravemex.qdingding.http.response.SelectionRegionResponse;
import com.bravemex.qdingding.http.response.UpdateDistrictResponse;
import com.bravemex.qdingding.http.response.UpdateNameResponse;

import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.http.api.smkapi.xutils3.XiaomaClient;

public class CommonRequests {

    /**
     * Fetched once when the class is initialised, so every request from this class goes through
     * the same instance that getInstance returned.
     */
    private static XiaomaClient client = XiaomaClient.getInstance();

    /**
     * 获取我的账户
     */
    public static void getMyAccount(final ApiCallBack<MyAccountResponse> callBack, AlertDialog pd, String userid, String studentid, int pageindex, int pagesize) {
        // Paging numbers travel as decimal strings under the lowercase keys pageindex and
        // pagesize. For example, page 2 with size 10 becomes "2" and "10", and every paged call
        // below encodes them the same way.
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userid);
        params.addParam("studentId", studentid);
        params.addParam("pageindex", String.valueOf(pageindex));
        params.addParam("pagesize", String.valueOf(pagesize));
        client.api("myApp", "myAccount", params, MyAccountResponse.class, callBack, pd);
    }

    /**
     * 我的折扣
     */
    public static void getDiscount(final ApiCallBack<DiscountResponse> callBack, AlertDialog pd, String userid, String studentid) {
        // Sends only the two ids, with no paging, unlike the account call above.
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userid);
        params.addParam("studentId", studentid);
        client.api("myApp", "myDiscount", params, DiscountResponse.class, callBack, pd);
    }

    /**
     * 课程评论
     */
    public static void courseComment(final ApiCallBack<CommentResponse> callBack, AlertDialog pd
            , String studentId, String type, String userId, String courseId, String totalCommentStar, String environmentCommentStar,
                                    String teacherCommentStar, String serviceCommentStar, String content, String images) {

        // The four star ratings and the type are sent as the strings the caller gives, with no
        // check or conversion here.
        ApiParameters commentParams = new ApiParameters();
        commentParams.addParam("studentId", studentId);
        commentParams.addParam("type", type);
        commentParams.addParam("userId", userId);
        commentParams.addParam("courseId", courseId);
        commentParams.addParam("totalCommentStar", totalCommentStar);
        commentParams.addParam("environmentCommentStar", environmentCommentStar);
        commentParams.addParam("teacherCommentStar", teacherCommentStar);
        commentParams.addParam("serviceCommentStar", serviceCommentStar);
        commentParams.addParam("content", content);
        // The image string goes under the key urls, not images.
        commentParams.addParam("urls", images);

        // Posts to the myCourse module's commentCourse action, and the reply is parsed as
        // CommentResponse.
        client.api("myCourse", "commentCourse", commentParams,
                CommentResponse.class, callBack,
                pd);


    }

    // 修改区县
    public static void updateDistrict(final ApiCallBack<UpdateDistrictResponse> callBack, ApiParameters params, AlertDialog pd) {
        // Adds no keys of its own, so the caller must already have put every district field the
        // server needs into params.
        client.api("myApp", "updateDistrict", params, UpdateDistrictResponse.class, callBack, pd);
    }

    // 修改昵称
    public static void updateNickName(final ApiCallBack<UpdateNameResponse> callBack, ApiParameters params, AlertDialog pd) {
        // Like updateDistrict, the caller builds the whole parameter set, and only the action name
        // differs.
        client.api("myApp", "updateNickname", params, UpdateNameResponse.class, callBack, pd);
    }

    // 请假
    public static void leave(final ApiCallBack<LeaveResponse> callBack, ApiParameters params, AlertDialog pd) {
        // Also sends the caller's params unchanged, but to the courseDetail module instead of
        // myApp.
        client.api("courseDetail", "leaveCourse", params, LeaveResponse.class, callBack, pd);
    }

    // 取消预约
    public static void cancelBooking(final ApiCallBack<CancelBookingResponse> callBack, AlertDialog pd) {
        ApiParameters params = new ApiParameters();
        params.addParam("studentId", "1");
        params.addParam("centerId", "1");
        params.addParam("type", "0");
        params.addParam("userId", "1");
        params.addParam("courseId", "1");
        client.api("courseDetail", "cancelCourse", params, CancelBookingResponse.class, callBack);
    }

    // 区县列表
    public static void SelectionRegion(final ApiCallBack<SelectionRegionResponse> callBack, AlertDialog pd) {
        // An empty parameter set is sent, so the district list depends on nothing from the caller.
        ApiParameters params = new ApiParameters();
        client.api("basic", "getDistrictList", params, SelectionRegionResponse.class, callBack, pd);
    }

    // 消息中心
    public static void GetMessageCenterList(final ApiCallBack<MessageCenterResponse> callBack, AlertDialog pd, String userid, String studentid, int pageindex, int pagesize) {
        // Delegates with readState fixed to "2", so callers that need no read filter get all
        // messages, and the page values pass through unchanged.
        GetMessageCenterList(callBack, pd, userid, studentid, "2", pageindex, pagesize);
    }

    // 消息中心, readState: "2" 全部, "0" 未读, "1" 已读
    public static void GetMessageCenterList(final ApiCallBack<MessageCenterResponse> callBack, AlertDialog pd, String userid, String studentid, String readState, int pageindex, int pagesize) {
        ApiParameters params = new ApiParameters();

        params.addParam("userId", userid);

        params.addParam("studentId", studentid);
        // readState is forwarded as given, and nothing here checks that it is one of the three
        // listed values.
        params.addParam("readState", readState);
        params.addParam("pageindex", String.valueOf(pageindex));
        params.addParam("pagesize", String.valueOf(pagesize));
        // Unlike the other account calls, this one goes to the mainPage module.
        client.api("mainPage", "getMyMessage", params, MessageCenterResponse.class, callBack, pd);
    }

    // 获取课程评论的头像
    public static void getCommentHeadImg(final ApiCallBack<CommentHeadImgResponse> callBack, String courseId, String type) {
        ApiParameters params = new ApiParameters();
        params.addParam("courseId", courseId);
        params.addParam("type", type);
        // No dialog is passed, so this uses the five-argument api overload.
        client.api("courseDetail", "getImageAndCount", params, CommentHeadImgResponse.class, callBack);
    }

    // 获取品牌活动列表
    public static void getActivityList(final ApiCallBack<ActivityListResponse> callBack, AlertDialog pd, String userid, String centerId, int pageIndex, int pageSize) {
        // Filters by centerId as well as userId, and the paging uses the same string encoding as
        // getMyAccount.
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userid);
        params.addParam("centerId", centerId);
        params.addParam("pageindex", String.valueOf(pageIndex));
        params.addParam("pagesize", String.valueOf(pageSize));
        client.api("activity", "activityList", params, ActivityListResponse.class, callBack, pd);
    }

    // 获取已报名或已收藏的活动列表
    public static void getMyActivityList(final ApiCallBack<MyActivityListResponse> callBack, AlertDialog pd, String userid, String type, int pageIndex, int pageSize) {
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userid);
        // type selects which of the user's activity lists comes back, and it is sent exactly as
        // given.
        params.addParam("type", type);
        params.addParam("pageindex", String.valueOf(pageIndex));
        params.addParam("pagesize", String.valueOf(pageSize));
        client.api("activity", "myActivityList", params, MyActivityListResponse.class, callBack, pd);
    }

    // 获取已报名或已收藏的活动列表
    public static void getMyEnrollList(final ApiCallBack<MyActivityListResponse> callBack, AlertDialog pd, String userid, String type, int pageIndex, int pageSize) {
        // Builds the same request as getMyActivityList, with the same module, action and keys, so
        // type alone decides whether enrolled or collected activities come back.
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userid);
        params.addParam("type", type);
        params.addParam("pageindex", String.valueOf(pageIndex));
        params.addParam("pagesize", String.valueOf(pageSize));
        client.api("activity", "myActivityList", params, MyActivityListResponse.class, callBack, pd);
    }

    // 收藏活动
    public static void ActivityCollection(final ApiCallBack<ActivityCollectionResponse> callBack, String userId, String activityId) {
        // The collect, enroll, cancelEnroll and cancelCollect calls all send the same two keys,
        // userId and activityId. They differ only in the action name and the response class.
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userId);
        params.addParam("activityId", activityId);
        client.api("activity", "collectActivity", params, ActivityCollectionResponse.class, callBack);
    }

    // 报名活动
    public static void ActivityEnrolled(final ApiCallBack<ActivityEnrolledResponse> callBack, String userId, String activityId) {
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userId);
        params.addParam("activityId", activityId);
        client.api("activity", "enrollActivity", params, ActivityEnrolledResponse.class, callBack);
    }

    // 取消报名
    public static void CancelEnrolled(final ApiCallBack<CancelEnrolledResponse> callBack, String userId, String activityId) {
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userId);
        params.addParam("activityId", activityId);
        client.api("activity", "cancelEnroll", params, CancelEnrolledResponse.class, callBack);
    }

    // 取消收藏
    public static void CancelCollection(final ApiCallBack<CancelCollectionResponse> callBack, String userId, String activityId) {
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userId);
        params.addParam("activityId", activityId);
        client.api("activity", "cancelCollect", params, CancelCollectionResponse.class, callBack);
    }

    // 活动评论
    public static void activityComment(final ApiCallBack<CommentResponse> callBack, AlertDialog pd
            , String studentId, String userId, String activityId, String totalCommentStar, String environmentCommentStar,
                                      String teacherCommentStar, String serviceCommentStar, String content, String images) {

        // This matches courseComment but is keyed by activityId and sends no type key. Images again
        // go under "urls".
        ApiParameters commentParams = new ApiParameters();
        commentParams.addParam("studentId", studentId);
        commentParams.addParam("userId", userId);
        commentParams.addParam("activityId", activityId);
        commentParams.addParam("totalCommentStar", totalCommentStar);
        commentParams.addParam("environmentCommentStar", environmentCommentStar);
        commentParams.addParam("teacherCommentStar", teacherCommentStar);
        commentParams.addParam("serviceCommentStar", serviceCommentStar);
        commentParams.addParam("content", content);
        commentParams.addParam("urls", images);

        // Posted to the activity module's commentActivity action, and the reply reuses
        // CommentResponse.
        client.api("activity", "commentActivity", commentParams,
                CommentResponse.class, callBack,
                pd);


    }

    // 获取活动状态
    public static void getActivityStatus(final ApiCallBack<ActivityStatusResponse> callBack, String userId, String activityId) {
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userId);
        params.addParam("activityId", activityId);
        // Keyed by the same userId and activityId pair as the collect and enroll calls, so the
        // state returned is for that user on that one activity.
        client.api("activity", "getActivityState", params, ActivityStatusResponse.class, callBack);
    }


    // 选择优惠券
    public static void getCouponList(final ApiCallBack<CouponListResponse> callBack, String courseId, String userId, String studentId, String centerId, int pageIndex, int pageSize) {
        // Unlike getMyCouponList, this also sends courseId and studentId alongside the user,
        // center and paging keys.
        ApiParameters params = new ApiParameters();
        params.addParam("courseId", courseId);
        params.addParam("userId", userId);
        params.addParam("studentId", studentId);
        params.addParam("pageindex", String.valueOf(pageIndex));
        params.addParam("pagesize", String.valueOf(pageSize));
        params.addParam("centerId", centerId);
        // chooseCoupon and myCoupons both parse into CouponListResponse, so one list adapter type
        // can serve either reply.
        client.api("coupon", "chooseCoupon", params, CouponListResponse.class, callBack);
    }

    // 我的优惠券
    public static void getMyCouponList(final ApiCallBack<CouponListResponse> callBack, String userId, String centerId, int pageIndex, int pageSize) {
        ApiParameters params = new ApiParameters();
        params.addParam("userId", userId);
        params.addParam("centerId", centerId);
        params.addParam("pageindex", String.valueOf(pageIndex));
        params.addParam("pagesize", String.valueOf(pageSize));
        client.api("coupon", "myCoupons", params, CouponListResponse.class, callBack);
    }
}
