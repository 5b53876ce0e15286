/*
 * Requests timetable data from the server's myCourse module, either for the user's own courses or
 * for all courses, over a span of weeks or of months. Each method builds an ApiParameters set and
 * hands it, with a dialog, to the shared XiaomaClient, which parses the reply into a week or month
 * response class for the callback. The "my" variants send recordType. The general variants add
 * type, serialIds and levelId only when those filters are non-empty.
 */
package com.bravemex.qdingding.http.request;

import android.app.AlertDialog;

import com.bravemex.qdingding.http.response.MonthCourseListResponse;
import com.bravemex.qdingding.http.response.WeekCourseListResponse;

import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.http.api.smkapi.xutils3.XiaomaClient;

public class CourseListRequests {

    /**
     * One client instance, taken at class initialisation and shared by all four requests.
     */
    private static XiaomaClient client = XiaomaClient.getInstance();

    /**
     * 获取一周我的课程表
     */
    public static void getMyWeekCourseList(final ApiCallBack<WeekCourseListResponse> callback, AlertDialog alertDialog, String userid, String studentid, String centerId, String recordType, String weekFrom, int weekNum) {
        ApiParameters params = new ApiParameters();
        // String.valueOf on a String returns it unchanged, but null becomes the text "null", so a
        // missing id is still sent. The key here is the lowercase userid.
        params.addParam("userid", String.valueOf(userid));
        params.addParam("studentId", String.valueOf(studentid));
        params.addParam("recordType", recordType);
        params.addParam("weekFrom", weekFrom);
        // weekNum goes out as a decimal string, so 2 becomes "2", and weekFrom is passed in
        // whatever format the caller built.
        params.addParam("weekNum", String.valueOf(weekNum));
        params.addParam("centerId", centerId);
        client.api("myCourse", "getMyCoursesByWeek", params, WeekCourseListResponse.class, callback, alertDialog);
    }

    /**
     * 获取一周的课程列表
     */
    public static void getWeekCourseList(final ApiCallBack<WeekCourseListResponse> callback, AlertDialog alertDialog, String userid, String studentid, String centerId, String weekFrom, int weekNum, String type, String serials, String levelid) {
        ApiParameters params = new ApiParameters();
        params.addParam("userid", String.valueOf(userid));
        params.addParam("studentId", String.valueOf(studentid));
        params.addParam("centerId", centerId);
        params.addParam("weekFrom", weekFrom);
        params.addParam("weekNum", String.valueOf(weekNum));
        // Each filter is added only when it is neither null nor empty. For example, type "" and
        // levelid null leave both keys out, so the server applies no filter for them, and serials
        // is sent under serialIds.
        if (type != null && !type.equals("")) {
            params.addParam("type", type);
        }
        if (serials != null && !serials.equals("")) {
            params.addParam("serialIds", serials);
        }
        if (levelid != null && !levelid.equals("")) {
            params.addParam("levelId", levelid);
        }


        // Calls the getWeekCources action, and the month variant below calls getMonthCources with
        // the same optional filters.
        client.api("myCourse", "getWeekCources", params, WeekCourseListResponse.class, callback, alertDialog);
    }

    /**
     * 获取一个月的我的课程列表
     */
    public static void getMyMonthCourseList(final ApiCallBack<MonthCourseListResponse> callback, AlertDialog alertDialog, String userid, String studentid, String centerId, String recordType, String monthFrom, int monthNum) {
        ApiParameters params = new ApiParameters();
        params.addParam("userid", String.valueOf(userid));
        params.addParam("studentId", String.valueOf(studentid));
        params.addParam("centerId", centerId);
        params.addParam("recordType", recordType);
        params.addParam("monthFrom", monthFrom);
        // Mirrors the weekly version with monthFrom and monthNum, so monthNum 3 is sent as "3".
        params.addParam("monthNum", String.valueOf(monthNum));

        client.api("myCourse", "getMyCoursesByMonth", params, MonthCourseListResponse.class, callback, alertDialog);
    }

    /**
     * 获取一个月的课程列表
     */
    public static void getMonthCourseList(final ApiCallBack<MonthCourseListResponse> callback, AlertDialog alertDialog, String userid, String studentid, String centerId, String monthFrom, int monthNum, String type, String serials, String levelid) {
        ApiParameters params = new ApiParameters();
        params.addParam("userid", String.valueOf(userid));
        params.addParam("studentId", String.valueOf(studentid));
        params.addParam("centerId", centerId);
        params.addParam("monthFrom", monthFrom);
        params.addParam("monthNum", String.valueOf(monthNum));
        // Same rule as the weekly list: blank filters are left out rather than sent empty.
        if (type != null && !type.equals("")) {
            params.addParam("type", type);
        }
        if (serials != null && !serials.equals("")) {
            params.addParam("serialIds", serials);
        }
        if (levelid != null && !levelid.equals("")) {
            params.addParam("levelId", levelid);
        }

        client.api("myCourse", "getMonthCources", params, MonthCourseListResponse.class, callback, alertDialog);
    }

}
