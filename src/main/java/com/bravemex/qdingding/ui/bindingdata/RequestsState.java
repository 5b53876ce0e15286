/*
 * Drives the action button and status label in a course-detail header from a numeric state code,
 * and runs the action that state stands for. setState stores the views, course object and
 * preference config, then shows or hides the button and label. A click dispatches on the stored
 * state. It either opens the reservation or comment screen, shows a leave confirmation dialog, or
 * sends one of three courseDetail requests through InState. InState reports success to
 * requestsSuccess, which passes the response and the current state on to the listener set with
 * setSuccessCallback.
 */
package com.bravemex.qdingding.ui.bindingdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.ButtonHttpObj;
import com.bravemex.qdingding.http.entity.CourseDetailsHeadHttpObj;
import com.bravemex.qdingding.http.response.CancelBookingResponse;
import com.bravemex.qdingding.http.response.LeaveCourseResponse;
import com.bravemex.qdingding.ui.activity.CourseCommentActivity;
import com.bravemex.qdingding.ui.activity.ReservationActivity;

import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.utils.sharedpref.MyLoading;
import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;
import pelvirel.smklib.widget.MyDialog;

/**
 * Acts both as the InState success callback and as the click listener of the action button, so one
 * instance serves one header.
 */
public class RequestsState implements InState.Success,View.OnClickListener{
   private Context mContext;
    private int state=0;//0 无按钮 1预约 2候补 3取消预约 4取消候补 5请假 6评论
    private  String str_state="";//状态文字，空串表示不显示
    private  Button btn_state,signIn;
    private TextView Textstate;
    private SmkConfig mConfig;
    private CourseDetailsHeadHttpObj obj;
    private onSuccess mSuccess;

    /**
     * Must be called before any click, because it registers the click listener and loads mConfig,
     * which every request reads its IDs from.
     */
    public void setState(Context context, int state_, String str, TextView textstate, Button button, Button btn_sign, CourseDetailsHeadHttpObj obj_){
        this.mContext=context;
        this.state=state_;
        this.str_state=str;
        this.btn_state=button;
        this.signIn=btn_sign;
        this.Textstate=textstate;
        btn_state.setOnClickListener(this);
        this.obj=obj_;
        mConfig= PreferenceConfig.getPreferenceConfig(mContext);
        setRequest();
    }
    private void setRequest() {
        // The state only decides whether the button is shown; its caption always comes from the
        // server's button object, so obj.getButton() must be non-null whenever state is not 0.
        if (state != 0) {
            ButtonHttpObj button = obj.getButton();
            btn_state.setVisibility(View.VISIBLE);
            btn_state.setText(button.getName());
        } else {
            btn_state.setVisibility(View.GONE);
        }
        // An empty status string hides the label and leaves the sign-in button's visibility as it
        // was; a non-empty one shows the sign-in button only for the status "已预约".
        if (!str_state.equals("")){
            Textstate.setVisibility(View.VISIBLE);
            Textstate.setText(str_state);
            setStateColor();
            if(str_state.equals("已预约")){
                signIn.setVisibility(View.VISIBLE);
            }else {
                signIn.setVisibility(View.GONE);
            }
        }else {
            Textstate.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // The state read here is the one from the most recent setState, so re-calling setState
        // changes what the same button does.
        switch (state){
            case 1://预约课程
                startReservation();
                break;
            case 2://候补课程
                joinWaitlist();
                break;
            case 3://取消预约
                requestCancelBooking();
                break;
            // Cancelling a booking and leaving the waitlist send the identical cancelCourse
            // request with the same parameters.
            case 4://取消候补
            requestCancelBooking();
                break;
            case 5://请假
                showDialogLeave();
                break;
            case 6://评论
                startCommentActivity();
                break;
            default:
                break;
        }
    }
    /**
     * 取消预约/候补
     */
    private void requestCancelBooking(){
        // The progress dialog is created here and handed to InState together with the request.
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(mContext,"请稍后...");
        ApiParameters params = new ApiParameters();
        // IDs come from shared preferences, with "0" as the fallback for student and center and an
        // empty string for the user.
        params.addParam("studentId", mConfig.getString("STUDENT_ID","0"));
        params.addParam("centerId",mConfig.getString("CENTER_ID","0"));
        params.addParam("type", obj.getType());
        params.addParam("userId", mConfig.getString("USER_ID", ""));
        params.addParam("courseId",String.valueOf(obj.getId()));
        // Each call builds its own InState, so overlapping requests report back separately through
        // this same object.
        InState<CancelBookingResponse> inState=new InState<>();
        inState.requestsState("courseDetail","cancelCourse",params,CancelBookingResponse.class, pd);
        inState.setSuccessCallback(this);
    }
    /**
     * 请假
     */
    private void leaveCourse() {
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(mContext,"请稍后...");
        ApiParameters params = new ApiParameters();
        params.addParam("userId", mConfig.getString("USER_ID",""));
        params.addParam("studentId", mConfig.getString("STUDENT_ID","0"));
        params.addParam("centerId",mConfig.getString("CENTER_ID","0"));
        params.addParam("courseId",String.valueOf(obj.getId()));
        params.addParam("type", obj.getType());
        InState<LeaveCourseResponse> inState= new InState<>();
        inState.requestsState("courseDetail","leaveCourse",params,LeaveCourseResponse.class, pd);
        inState.setSuccessCallback(this);
    }
    /**
     * 加入候补
     */
    private void joinWaitlist(){
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(mContext,"请稍后...");
        ApiParameters params = new ApiParameters();
        params.addParam("studentId", mConfig.getString("STUDENT_ID","0"));
        params.addParam("centerId",mConfig.getString("CENTER_ID","0"));
        params.addParam("type", obj.getType());
        params.addParam("userId", mConfig.getString("USER_ID", ""));
        params.addParam("courseId",String.valueOf(obj.getId()));
        InState<CancelBookingResponse> inState=new InState<>();
        // The waitlist request uses the waitCourse action but parses its reply with the
        // CancelBookingResponse type.
        inState.requestsState("courseDetail","waitCourse",params,CancelBookingResponse.class, pd);
        inState.setSuccessCallback(this);
    }
    @Override
    public void requestsSuccess(Object responseInfo) {
        // Adds the state current at reply time, so the listener can tell which action finished;
        // for example, 5 marks a leave reply.
        mSuccess.requestsSuccess(responseInfo,state);
    }
    /**
     * 设置请求成功回调
     * @param success
     */
    public void setSuccessCallback(onSuccess success) {
        this.mSuccess = success;
    }
    /**
     * 定义接口
     * @param <T>
     */
    public interface onSuccess<T>{
        void requestsSuccess(T responseInfo,int state);
    }
    /**
     * 预约课程
     */
    private void startReservation(){
        Intent intent = new Intent(mContext,ReservationActivity.class);
        intent.putExtra("moneyAfter",false);
        intent.putExtra("courseId",String.valueOf(obj.getId()));
        intent.putExtra("type",obj.getType());
        ((Activity)mContext).startActivityForResult(intent,200);
    }
    /**
     * 跳转评论
     */
    private void startCommentActivity(){
        Intent intent = new Intent(mContext, CourseCommentActivity.class);
        intent.putExtra("courseId",String.valueOf(obj.getId()));
        intent.putExtra("typeId",obj.getType());
        // For example, level "A", serial 3 and theme "Fun" give "课程:A3 Fun".
        intent.putExtra("typeValue","课程:"+obj.getCourseLevel() + obj.getSerial() + " " + obj.getTheme());
        ((Activity)mContext).startActivityForResult(intent,200);
    }
    private  void showDialogLeave(){
        // String.format with no placeholders returns the text unchanged. The left button confirms
        // and sends the leave request; the right one only closes the dialog.
        MyDialog myDialog=new MyDialog(mContext, R.style.MyDialog, String.format("您确定要请假吗?",""), "确定", "取消", new MyDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                leaveCourse();
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        myDialog.show();
    }
    /**
     * 设置状态颜色
     */
    private void setStateColor(){
        // Three statuses share the orange style. Any status not listed keeps whatever color and
        // background the label had before.
        switch (str_state){
            case "排位中":
                Textstate.setTextColor(Color.parseColor("#FF6E01"));
                Textstate.setBackgroundResource(R.drawable.back_square_orange);
                break;
            case "已旷课":
                Textstate.setTextColor(Color.parseColor("#FF6E01"));
                Textstate.setBackgroundResource(R.drawable.back_square_orange);
                break;
            case "已请假":
                Textstate.setTextColor(Color.parseColor("#FF6E01"));
                Textstate.setBackgroundResource(R.drawable.back_square_orange);
                break;
            case "已预约":
                Textstate.setTextColor(Color.parseColor("#0CCF06"));
                Textstate.setBackgroundResource(R.drawable.back_square_green);
                break;
            case "已签到":
                Textstate.setTextColor(Color.parseColor("#27a0d5"));
                Textstate.setBackgroundResource(R.drawable.back_square_blue);
                break;
            default:
                break;
        }
    }
}
