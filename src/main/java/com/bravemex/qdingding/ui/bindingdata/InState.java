/*
 * Maps course state strings to int codes and sends API requests through one shared XiaomaClient.
 * Each response goes to a per-instance Success callback or to a Failure callback that is static
 * and so shared by every instance. The last setFailureCallback wins until unRegFailureCallback
 * clears it.
 */
package com.bravemex.qdingding.ui.bindingdata;

import android.app.AlertDialog;

import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.http.api.smkapi.xutils3.XiaomaClient;

/**
 * Purpose: 常用的状态请求
 */
public class InState<T> {
    //课程状态，排位中(queuing)，已预约(ordered)，已签到(signed)，已旷课(absented)，已请假(leaved)，已取消(canceled)
    public final static int QUEUNING = 0;   //排位中
    public final static int ORDERED = 1;     //已预约
    public final static int SIGNED = 2;     //已签到
    public final static int ABSENT = 3;     //已旷课
    public final static int LEAVE = 4;      //已请假
    public final static int CANCELED = 5;   //已取消

    private static Failure mFailure;
    private Success mSuccess;
    /**
     * One client serves all instances and all requests.
     */
    private static XiaomaClient client = XiaomaClient.getInstance();

    /**
     * Returns -1 for null or any string outside the six cases; for example, "ordered" gives 1 and
     * "done" gives -1.
     */
    public static int getState(String str) {
        int CourseState = -1;
        if (str != null) {
            switch (str) {
                case "queuing":
                    //排位中
                    CourseState = QUEUNING;
                    break;
                case "ordered":
                    //已预约
                    CourseState = ORDERED;
                    break;
                case "signed":
                    //已签到
                    CourseState = SIGNED;
                    break;
                case "absented":
                    //已旷课
                    CourseState = ABSENT;
                    break;
                case "leaved":
                    //已请假
                    CourseState = LEAVE;
                    break;
                case "canceled":
                    //已取消
                    CourseState = CANCELED;
                    break;
            }
        }
        return CourseState;
    }


    /**
     * Passes every argument unchanged to the shared client.
     */
    private void requests(String apiName, String method, ApiParameters params, Class<T> clazz, ApiCallBack<T> callBack, AlertDialog pd) {
        client.api(apiName, method, params, clazz, callBack, pd);
    }

    /**
     * @param apiName  api的名称
     * @param method   请求的方式提交
     * @param params   提交参数
     * @param tClass   请求返回实体类
     */
    public void requestsState(String apiName, String method, ApiParameters params, Class<T> tClass, AlertDialog pd) {
        // Both callbacks are read when the response arrives. setSuccessCallback and
        // setFailureCallback must be called first. A failure that arrives after
        // unRegFailureCallback, when its screen has gone, is dropped.
        requests(apiName, method, params, tClass, new ApiCallBack<T>() {
            @Override
            public void onSuccess(T responseInfo) {
                mSuccess.requestsSuccess(responseInfo);
            }

            @Override
            public void onFailure(Exception e) {
                if (mFailure != null) {
                    mFailure.requestsFailure(e);
                }
            }
        }, pd);
    }

    /**
     * Kept per instance, unlike the failure hook, which all instances share.
     */
    public void setSuccessCallback(Success call) {
        mSuccess = call;
    }

    /**
     * 在不适用的时候要释放掉调用，
     * 避免导致内存的泄漏,及引起一系类的crash
     */
    public static void setFailureCallback(Failure call) {
        mFailure = call;
    }

    /**
     * After this call, failures are dropped until a new callback is set.
     */
    public static void unRegFailureCallback() {
        mFailure = null;
    }


    //异常的处理
    public interface Failure {
        void requestsFailure(Exception e);
    }

    //成功
    public interface Success<T> {
        void requestsSuccess(T t);
    }


}
