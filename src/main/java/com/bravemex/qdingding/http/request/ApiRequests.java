/*
 * Wraps server requests as static methods over one shared client. Each method either takes a ready
 * ApiParameters from its caller or builds one from its own arguments. It then hands a module name,
 * an action name, the response class to parse into, the typed callback and an optional AlertDialog
 * to client.api; uploadImage instead uses client.imageApi with a full URL. No method returns
 * anything, so results reach the caller only through the callback, and every value added here goes
 * in as a String.
 */
package com.bravemex.qdingding.http.request;

import android.app.AlertDialog;

import com.bravemex.qdingding.http.response.ActivityShullingResponse;
import com.bravemex.qdingding.http.response.AlipayOrderInfoResponse;
import com.bravemex.qdingding.http.response.AreaSelectionResponse;
import com.bravemex.qdingding.http.response.ArticleCategoryResponse;
import com.bravemex.qdingding.http.response.ArticlesListResponse;
import com.bravemex.qdingding.http.response.CenterListResponse;
import com.bravemex.qdingding.http.response.CourseCommentsResponse;
import com.bravemex.qdingding.http.response.CourseDetailsResponse;
import com.bravemex.qdingding.http.response.CoursePhotoResponse;
import com.bravemex.qdingding.http.response.CourseResponse;
import com.bravemex.qdingding.http.response.DetermineReservationResponse;
import com.bravemex.qdingding.http.response.FragmentHomeResponse;
import com.bravemex.qdingding.http.response.GetPageBigResponse;
import com.bravemex.qdingding.http.response.GuidanceResponse;
import com.bravemex.qdingding.http.response.HomeCourseCommentCountResponse;
import com.bravemex.qdingding.http.response.ImageResponse;
import com.bravemex.qdingding.http.response.LeaveCourseResponse;
import com.bravemex.qdingding.http.response.LoginResponse;
import com.bravemex.qdingding.http.response.MyCourseResponse;
import com.bravemex.qdingding.http.response.NeedPayResponse;
import com.bravemex.qdingding.http.response.PageIconsResponse;
import com.bravemex.qdingding.http.response.PersonalCenterResponse;
import com.bravemex.qdingding.http.response.RegisterResponse;
import com.bravemex.qdingding.http.response.ReservationStateResponse;
import com.bravemex.qdingding.http.response.ReservationdetailsResponse;
import com.bravemex.qdingding.http.response.SerialAndLevelResponse;
import com.bravemex.qdingding.http.response.ShufflingResponse;
import com.bravemex.qdingding.http.response.UpdataResponse;
import com.bravemex.qdingding.http.response.ValidationLoginResponse;
import com.bravemex.qdingding.http.response.ValidationRegisterResponse;
import com.bravemex.qdingding.http.response.WaitCourseResponse;
import com.bravemex.qdingding.http.response.updateHeadImageResponse;

import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.http.api.smkapi.xutils3.XiaomaClient;

public class ApiRequests {
    /**
     * Obtained once when the class loads and used by every method below; the class holds no other
     * state.
     */
    private static XiaomaClient client = XiaomaClient.getInstance();

    //获取手机验证码
    public static void getRegisterCode(ApiCallBack<ValidationRegisterResponse> callback, AlertDialog alertDialog, ApiParameters parame)
    {
        // This method adds no keys of its own, so whatever the caller put into parame is exactly
        // what is sent; Register, getLoginCode, Login, WaitCourse and uploadImage follow the same
        // pass-through pattern.
        client.api("basic", "getRegisterCode_version2", parame, ValidationRegisterResponse.class, callback, alertDialog);
    }

    //注册接口
    public static void Register(ApiCallBack<RegisterResponse> callback, AlertDialog alertDialog, ApiParameters parame)
    {
        client.api("basic", "register_version2", parame, RegisterResponse.class, callback, alertDialog);
    }

    //获取区域列表
    public static void AreaSelection(ApiCallBack<AreaSelectionResponse> callBack, AlertDialog alertDialog)
    {
        // A fresh, empty ApiParameters is sent, because this method takes no values from the
        // caller.
        ApiParameters parame = new ApiParameters();
        client.api("basic", "getDistrictList", parame, AreaSelectionResponse.class, callBack, alertDialog);
    }

    //获取手机验证码
    public static void getLoginCode(ApiCallBack<ValidationLoginResponse> callback, AlertDialog alertDialog, ApiParameters parame)
    {
        client.api("basic", "getLoginCode_version2", parame, ValidationLoginResponse.class, callback, alertDialog);
    }

    //登录接口
    public static void Login(ApiCallBack<LoginResponse> callback, AlertDialog alertDialog, ApiParameters parame)
    {
        client.api("basic", "login_version2", parame, LoginResponse.class, callback, alertDialog);
    }

    //我的课程接口
    public static void MyCourse(ApiCallBack<CourseResponse> callback, AlertDialog alertDialog, String userId, String studentId, String centerId,String type,String orderType,String courseday,String serialId,String levelId, int pageindex,int pagesize)
    {
        // No argument is checked or defaulted here; each goes out under its own name as given, and
        // the two ints are turned into text, e.g. pageindex 1 and pagesize 20 become "1" and "20".
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("studentId", studentId);
        parame.addParam("centerId", centerId);
        parame.addParam("type", type);
        parame.addParam("orderType", orderType);
        parame.addParam("courseday", courseday);
        parame.addParam("serialId", serialId);
        parame.addParam("levelId", levelId);
        parame.addParam("pageindex", String.valueOf(pageindex));
        parame.addParam("pagesize", String.valueOf(pagesize));
        // This overload is told apart from the later MyCourse only by its parameter list; it calls
        // getCourseByOrder and parses into CourseResponse, not MyCourseResponse.
        client.api("myCourse", "getCourseByOrder", parame, CourseResponse.class, callback, alertDialog);
    }

    //课程详情接口
    public static void CourseDetails(ApiCallBack<CourseDetailsResponse>callback, AlertDialog alertDialog,String userId, String studentId, String centerId,String type,String courseId)
    {
        // Unlike DetermineReservation and Reservationdetails, this request never carries a
        // couponId.
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("studentId", studentId);
        parame.addParam("centerId", centerId);
        parame.addParam("type", type);
        parame.addParam("courseId", courseId);
        client.api("courseDetail", "getCourseDetail_vesion2", parame, CourseDetailsResponse.class, callback, alertDialog);
    }

    //预约课程接口
    public static void DetermineReservation(ApiCallBack<DetermineReservationResponse> callback, String userId, String studentId, String centerId,String courseId,String type,String couponId, AlertDialog myDialog)
    {
        // In this method the dialog is the last parameter, not the second as in most others here,
        // so callers must mind the argument order.
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("studentId", studentId);
        parame.addParam("centerId", centerId);
        parame.addParam("courseId", courseId);
        parame.addParam("type", type);
        // couponId must not be null, since equals is called on it and would throw before any
        // request is made. An empty string means no coupon and leaves the key out entirely; any
        // other value, e.g. "12", is sent as couponId.
        if(couponId.equals("") == false)
            parame.addParam("couponId", couponId);
        client.api("courseDetail", "orderCourse", parame, DetermineReservationResponse.class, callback, myDialog);
    }

    //我的课程接口
    public static void MyCourse(ApiCallBack<MyCourseResponse> callback, AlertDialog alertDialog, String userId, String studentId, String centerId,String type,String courseState,int pageindex,int pagesize)
    {
        // This overload of MyCourse differs only by its parameter list and its action
        // (getMyCourses). Its courseState argument is sent under the key "state".
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("studentId", studentId);
        parame.addParam("centerId", centerId);
        parame.addParam("type", type);
        parame.addParam("state", courseState);
        parame.addParam("pageindex", String.valueOf(pageindex));
        parame.addParam("pagesize", String.valueOf(pagesize));
        client.api("myCourse", "getMyCourses", parame, MyCourseResponse.class, callback, alertDialog);
    }

    //个人中心接口
    public static void PersonalCenter(ApiCallBack<PersonalCenterResponse> callback, AlertDialog alertDialog,String userId,String studentId)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        // A null studentId is replaced by "0" so the key is always sent; an empty string is passed
        // through unchanged, and userId gets no such default.
        if(studentId == null)
            studentId = "0";
        parame.addParam("studentId", studentId);
        client.api("myApp", "personalCenter", parame, PersonalCenterResponse.class, callback, alertDialog);
    }

    //候补课程接口
    public static void WaitCourse(ApiCallBack<WaitCourseResponse> callback, AlertDialog alertDialog,ApiParameters parame)
    {
        // All keys come from the caller's parame; nothing is added or checked here.
        client.api("courseDetail", "waitCourse", parame, WaitCourseResponse.class, callback, alertDialog);
    }

    //判断课程预约状态接口
    public static void ReservationState(ApiCallBack<ReservationStateResponse> callback, AlertDialog alertDialog, String studentId,String centerId, String type,String userId,String courseIds)
    {
        // The signature lists studentId before userId, unlike most methods here. courseIds is a
        // single String passed through unchanged, so any list of ids must already be joined by the
        // caller in the form the server expects.
        ApiParameters parame = new ApiParameters();
        parame.addParam("studentId", studentId);
        parame.addParam("centerId", centerId);
        parame.addParam("type", type);
        parame.addParam("userId", userId);
        parame.addParam("courseIds", courseIds);
        client.api("myCourse", "orderCourses", parame, ReservationStateResponse.class, callback, alertDialog);
    }

    //上传图片
    public static void  uploadImage(ApiCallBack<ImageResponse> callback, AlertDialog alertDialog, ApiParameters parame)
    {
        // Unlike every other method, this call goes through imageApi with a complete URL written
        // into this line rather than a module and action pair, so moving the upload endpoint means
        // editing this string.
        client.imageApi("http://upload-server.example:8080/app-webapp/a/qd/api/upload", parame, ImageResponse.class, callback, alertDialog);
    }

    //确认订单
    public static void Reservationdetails(ApiCallBack<ReservationdetailsResponse> callback, AlertDialog alertDialog,String userId,String studentId, String centerId,String courseId,String type,String couponId)
    {
        // Takes the same identifiers as DetermineReservation but calls getCourseOrder_version2,
        // parses into ReservationdetailsResponse and takes the dialog second.
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("studentId", studentId);
        parame.addParam("centerId", centerId);
        parame.addParam("courseId", courseId);
        parame.addParam("type", type);
        // The same coupon rule as DetermineReservation applies: couponId must be non-null, and an
        // empty string omits the key.
        if(couponId.equals("") == false)
            parame.addParam("couponId", couponId);
        client.api("courseDetail", "getCourseOrder_version2", parame, ReservationdetailsResponse.class, callback, alertDialog);
    }

    //点评跟帖
    public static void CourseComments(ApiCallBack<CourseCommentsResponse> callback,String userId,String courseId,String type,int pageindex,int pagesize)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("courseId", courseId);
        parame.addParam("type", type);
        parame.addParam("pageindex", String.valueOf(pageindex));
        parame.addParam("pagesize", String.valueOf(pagesize));
        // null is passed as the dialog, so no dialog goes to the client for this request; most
        // methods from here on do the same.
        client.api("courseDetail", "getCourseComments", parame, CourseCommentsResponse.class, callback, null);
    }

    //修改头像
    public static void updateHeadImage(ApiCallBack<updateHeadImageResponse> callback, AlertDialog alertDialog, String userId, String json)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        // The json argument is sent as the picRes value exactly as given; this method neither
        // builds nor checks it, so the caller must supply it already encoded.
        parame.addParam("picRes",json);
        client.api("myApp", "updateHeadImage", parame, updateHeadImageResponse.class, callback, alertDialog);
    }

    //获取系列接口
    public static void SerialAndLevel(ApiCallBack<SerialAndLevelResponse> callback, String userId,String centerId,AlertDialog pd)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        parame.addParam("centerId", centerId);
        // Only userId and centerId are sent; the dialog is the last parameter here.
        client.api("basic", "getSerAndLevAndSec", parame, SerialAndLevelResponse.class, callback, pd);
    }

    //课程评论轮播接口
    public static void ShufflingResponse(ApiCallBack<ShufflingResponse> callBack,String userId,String centerId,String studentId,String categoryId)
    {
        // The method name matches the imported ShufflingResponse type, which Java allows because
        // one is a method and the other a type.
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        parame.addParam("centerId", centerId);
        parame.addParam("studentId",studentId);
        parame.addParam("categoryId",categoryId);
        // ShufflingResponse and ShufflingHead send the same four keys and parse into the same
        // class; the only difference is the module, mainPage here and myCourse there.
        client.api("mainPage", "scrollImage", parame, ShufflingResponse.class, callBack, null);
    }

    //获取课程轮播接口
    public static void ShufflingHead(ApiCallBack<ShufflingResponse> callBack,String userId,String centerId,String studentId,String categoryId)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        parame.addParam("centerId", centerId);
        parame.addParam("studentId",studentId);
        parame.addParam("categoryId",categoryId);
        client.api("myCourse", "scrollImage", parame, ShufflingResponse.class, callBack, null);
    }

    //主页内容接口
    public static void GetHomeContent(ApiCallBack<FragmentHomeResponse> callBack,String userId,String studentId,String centerId)
    {
        // The order here is userId, studentId, centerId, while the two scroll-image methods above
        // take centerId before studentId, which is easy to mix up because all three are Strings.
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        parame.addParam("studentId", studentId);
        parame.addParam("centerId",centerId);
        client.api("mainPage", "mainPageContent", parame, FragmentHomeResponse.class, callBack, null);
    }

    //获取热门评论
    public static void GetHotComments(ApiCallBack<CourseCommentsResponse> callBack,String userId,String studentId,String centerId,int pageindex,int pagesize)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        parame.addParam("studentId", studentId);
        parame.addParam("centerId",centerId);
        parame.addParam("pageindex", String.valueOf(pageindex));
        parame.addParam("pagesize", String.valueOf(pagesize));
        // Parses into CourseCommentsResponse, the same class CourseComments uses, so both
        // callbacks receive the same response type.
        client.api("mainPage", "hotComments", parame, CourseCommentsResponse.class, callBack, null);
    }

    //请假抵课接口
    public static void leaveCourse(ApiCallBack<LeaveCourseResponse> callBack,String userId,String studentId,String centerId,String courseId,String type)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        parame.addParam("studentId", studentId);
        parame.addParam("centerId",centerId);
        parame.addParam("courseId", courseId);
        parame.addParam("type", type);//0:请假，1：抵课
        // The type argument is not checked against the two codes in the comment above; any string
        // is sent as given.
        client.api("courseDetail", "leaveCourse", parame, LeaveCourseResponse.class, callBack, null);
    }

    //图片课程列表接口
    public static void CoursePhoto(ApiCallBack<CoursePhotoResponse> callBack,String userId,String centerId,String studentId,int pageindex,int pagesize)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        parame.addParam("centerId", centerId);
        parame.addParam("studentId",studentId);
        parame.addParam("pageindex", String.valueOf(pageindex));
        parame.addParam("pagesize", String.valueOf(pagesize));
        // Sends studentId and centerId along with paging but, unlike getGuidanceList, no type or
        // category.
        client.api("discovery", "courseAlbum", parame, CoursePhotoResponse.class, callBack, null);
    }

    //获取中心列表接口  没有userId
    public static void centerList(ApiCallBack<CenterListResponse> callBack, AlertDialog pd,int pageindex,int pagesize)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("pageindex", String.valueOf(pageindex));
        parame.addParam("pagesize", String.valueOf(pagesize));
        // Only the two paging values are sent, e.g. pageindex 1 and pagesize 10 become "1" and
        // "10".
        client.api("basic", "getCenterList", parame, CenterListResponse.class, callBack, pd);
    }

    //版本更新
    public static void versionUpdate(ApiCallBack<UpdataResponse> callBack)
    {
        ApiParameters parame = new ApiParameters();
        // userId is fixed at "0" and platform at "android", so this method needs no argument
        // besides the callback.
        parame.addParam("userId", "0");
        parame.addParam("platform", "android");
        client.api("basic", "versionUpdate", parame, UpdataResponse.class, callBack, null);
    }

    //获取文章分类
    public static void getArticleCategory (ApiCallBack<ArticleCategoryResponse> callBack,String userId,String centerId)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("centerId", centerId);
        // Only userId and centerId are sent; the dialog argument is null.
        client.api("babyNews", "getArticleCategory", parame, ArticleCategoryResponse.class, callBack, null);
    }

    /**
     * Pages through the articles of one categoryId; pageindex 2 and pagesize 10 would go out as
     * "2" and "10". The dialog is the last parameter.
     */
    public static void getArticlesList (ApiCallBack<ArticlesListResponse> callBack,String userId,String categoryId,int pageindex,int pagesize,AlertDialog pd)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("categoryId", categoryId);
        parame.addParam("pageindex", String.valueOf(pageindex));
        parame.addParam("pagesize", String.valueOf(pagesize));
        client.api("babyNews", "getArticles", parame, ArticlesListResponse.class, callBack, pd);
    }

    public static void getScrollActivity (ApiCallBack<ActivityShullingResponse> callBack,String userId,String centerId)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("centerId", centerId);
        // Uses the activity module and parses into ActivityShullingResponse; the dialog argument
        // is null.
        client.api("activity", "scrollActivity", parame, ActivityShullingResponse.class, callBack, null);
    }

    //获取内收课程的阿里支付信息
    public static void getAlipayOrderInfo (ApiCallBack<AlipayOrderInfoResponse> callBack,String userId,String studentId,String centerId,String price,AlertDialog pd)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        parame.addParam("studentId", studentId);
        parame.addParam("centerId",centerId);
        // price is a String passed through unchanged, so the caller decides its format; no number
        // is parsed or rounded here.
        parame.addParam("price", price);
        client.api("pay", "alipayOrderInfo", parame, AlipayOrderInfoResponse.class, callBack, pd);
    }

    //获取该显示的内容
    public static void getNeedPay (ApiCallBack<NeedPayResponse> callBack, String userId, String studentId)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        parame.addParam("studentId", studentId);
        // Sends only userId and studentId, with no dialog.
        client.api("myApp", "getNeedPay", parame, NeedPayResponse.class, callBack, null);
    }

    //获取主页文章
    public static void getRecommendArticle (ApiCallBack<ArticlesListResponse> callBack, String userId)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId",userId);
        // Parses into ArticlesListResponse, the same class getArticlesList uses, but sends only
        // userId and no paging.
        client.api("mainPage", "getRecommendArticle", parame, ArticlesListResponse.class, callBack, null);
    }

    //获取指导列表
    public static void getGuidanceList(ApiCallBack<GuidanceResponse> callBack, String userId, String studentId, int pageindex, int pagesize)
    {
        ApiParameters parame = new ApiParameters();
        parame.addParam("userId", userId);
        parame.addParam("studentId", studentId);
        parame.addParam("pageindex", String.valueOf(pageindex));
        parame.addParam("pagesize", String.valueOf(pagesize));
        // Sends studentId with paging but no centerId, unlike CoursePhoto.
        client.api("discovery", "getGuidanceList", parame, GuidanceResponse.class, callBack, null);
    }

    //获取位置和icon列表
    public static void getPageIconsList(ApiCallBack<PageIconsResponse> callBack) {
        ApiParameters parame = new ApiParameters();
        // An empty parameter set is sent; getPageBigImages below does the same for the
        // mainPageBigImage action.
        client.api("mainPage", "mainPageIcons", parame, PageIconsResponse.class, callBack, null);
    }

    //获取位置和查看更多
    public static void getPageBigImages(ApiCallBack<GetPageBigResponse> callBack) {
        ApiParameters parame = new ApiParameters();
        client.api("mainPage", "mainPageBigImage", parame, GetPageBigResponse.class, callBack, null);
    }

    //获取点评轮播图和评论数
    public static void getHomeCourseCommentCount(ApiCallBack<HomeCourseCommentCountResponse> callBack,String centerId) {
        // centerId is the only key sent; no userId is added for this request.
        ApiParameters parame = new ApiParameters();
        parame.addParam("centerId", centerId);
        client.api("courseDetail", "getImageAndCount_v2", parame, HomeCourseCommentCountResponse.class, callBack, null);
    }

}
