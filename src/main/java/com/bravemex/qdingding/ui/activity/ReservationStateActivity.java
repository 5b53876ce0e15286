/*
 * Lists the results of a booking attempt, one row per course, marked as succeeded or failed.
 * initData reads two result objects from static fields of CourseActivity and appends rows in a
 * fixed order: first successes, then failures of the first object, then the same for the second.
 * Each row shows the date, time slot, level and serial, and theme, and opens CourseDetailsActivity
 * when tapped. Any success row also sets the refresh flags of the course list, calendar and home
 * fragments. Leaving by the toolbar or the back key returns result 200.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.entity.ReservationStateHttpObj;
import com.bravemex.qdingding.http.entity.SuccessAndErrorHttpObj;
import com.bravemex.qdingding.ui.fragment.FragmentHome;
import com.bravemex.qdingding.ui.fragment.calendar.CalendarMonthFragment;
import com.bravemex.qdingding.ui.fragment.calendar.CalendarWeekFragment;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBnot;
import com.bravemex.qdingding.utils.InDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约结果
 */
public class ReservationStateActivity extends BaseLayoutActivity implements View.OnClickListener {
    /**
     * Taken from CourseActivity when initData runs; either may be null, and then it adds no rows.
     */
    private ReservationStateHttpObj stateList1; // 预约结果1
    private ReservationStateHttpObj stateList2; // 预约结果2

    /**
     * These start empty and are replaced by the server lists when those are non-null.
     */
    private List<SuccessAndErrorHttpObj> successList1 = new ArrayList<SuccessAndErrorHttpObj>(); // 成功课列表1
    private List<SuccessAndErrorHttpObj> errorList1 = new ArrayList<SuccessAndErrorHttpObj>(); // 失败课列表1
    private List<SuccessAndErrorHttpObj> successList2 = new ArrayList<SuccessAndErrorHttpObj>(); // 成功课列表2
    private List<SuccessAndErrorHttpObj> errorList2 = new ArrayList<SuccessAndErrorHttpObj>(); // 失败课列表2

    /**
     * Container that holds one inflated item_reservationstate row per course result.
     */
    private LinearLayout layout_addview;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setMyContentView(R.layout.activity_reservationstate);

        // init must run first, because initData adds rows to layout_addview, which init looks up.
        init();
        initData();
    }

    /**
     * The back arrow's click goes to onClick through layoutLeft, and the title is fixed text.
     */
    private void init() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);

        toolbarTitle.setText("预约结果");

        layout_addview = (LinearLayout) findViewById(R.id.layout_addview);
    }

    private void initData() {

        stateList1 = CourseActivity.stateList1;
        stateList2 = CourseActivity.stateList2;

        if (stateList1 != null) {
            if (stateList1.getSuccessList() != null) {
                successList1 = stateList1.getSuccessList();

                for (int i = 0; i < successList1.size(); i++) {
                    View view = LayoutInflater.from(ReservationStateActivity.this).inflate(R.layout.item_reservationstate, null);
                    layout_addview.addView(view);

                    setItemDataSuccess(view, successList1, i);

                    // The flags are set inside the loop, so they are raised only when at least one
                    // success row exists; repeating them for each row has no further effect.
                    Fragment_RBnot.refreshData_NotGo = true;
                    CalendarMonthFragment.refreshData_NotGo = true;
                    CalendarWeekFragment.refreshData_NotGo = true;
                    FragmentHome.isUpdataContent = true;

                    // 成功的 详情跳转
                    setItemOnClickSuccess(view, successList1, i);
                }
            }

            if (stateList1.getErrorList() != null) {
                errorList1 = stateList1.getErrorList();

                // Failure rows use the same layout as success rows and differ only in the state
                // label, its background, and the list used on click.
                for (int i = 0; i < errorList1.size(); i++) {
                    View view = LayoutInflater.from(ReservationStateActivity.this).inflate(R.layout.item_reservationstate, null);
                    layout_addview.addView(view);

                    setItemDataError(view, errorList1, i);

                    // 失败的 详情跳转
                    setItemOnClickError(view, errorList1, i);


                }
            }
        }
        if (stateList2 != null) {
            if (stateList2.getSuccessList() != null) {
                successList2 = stateList2.getSuccessList();

                for (int i = 0; i < successList2.size(); i++) {
                    View view = LayoutInflater.from(ReservationStateActivity.this).inflate(R.layout.item_reservationstate, null);
                    layout_addview.addView(view);

                    setItemDataSuccess(view, successList2, i);

                    Fragment_RBnot.refreshData_NotGo = true;
                    CalendarMonthFragment.refreshData_NotGo = true;
                    CalendarWeekFragment.refreshData_NotGo = true;
                    FragmentHome.isUpdataContent = true;

                    // 成功的 详情跳转
                    setItemOnClickSuccess(view, successList2, i);

                }
            }

            if (stateList2.getErrorList() != null) {
                errorList2 = stateList2.getErrorList();

                for (int i = 0; i < errorList2.size(); i++) {
                    View view = LayoutInflater.from(ReservationStateActivity.this).inflate(R.layout.item_reservationstate, null);
                    layout_addview.addView(view);

                    setItemDataError(view, errorList2, i);

                    // 失败的 详情跳转
                    setItemOnClickError(view, errorList2, i);
                }
            }
        }
    }

    /**
     * Fills one row from successList at position, with the label "成功".
     */
    private void setItemDataSuccess(View view, List<SuccessAndErrorHttpObj> successList, int position) {
        TextView tvweek = (TextView) view.findViewById(R.id.text_week);
        TextView tvmonth = (TextView) view.findViewById(R.id.text_month);
        TextView tvyear = (TextView) view.findViewById(R.id.text_year);

        String dateStr = InDate.getTime(successList.get(position).getOndate());
        // As used here, index 0 fills the year and indices 1 and 2 form the month/day text.
        String[] dates = InDate.getTimes(successList.get(position).getOndate());

        tvweek.setText(InDate.getFullDateWeekTime(dateStr));
        tvmonth.setText(dates[1] + "/" + dates[2]);
        tvyear.setText(dates[0]);

        TextView time = (TextView) view.findViewById(R.id.time);
        time.setText(successList.get(position).getSection());

        TextView type = (TextView) view.findViewById(R.id.type);
        // Level and serial are joined with no separator.
        type.setText(successList.get(position).getClevel() + successList.get(position).getSerial());

        int courseType = successList.get(position).getType();

        TextView theme = (TextView) view.findViewById(R.id.theme);
        theme.setText(successList.get(position).getTheme()); // 主题

        // The theme is hidden only for course type 1; other types keep it visible.
        if (courseType == 1) { // 类型为1时 主题不显示
            theme.setVisibility(View.GONE);
        }
        TextView state = (TextView) view.findViewById(R.id.state);
        state.setText("成功");
        state.setBackgroundResource(R.drawable.state_reservation_image);

    }

    /**
     * Same filling as setItemDataSuccess, but with the label "失败" and the leave background.
     */
    private void setItemDataError(View view, List<SuccessAndErrorHttpObj> errorList, int position) {
        TextView tvweek = (TextView) view.findViewById(R.id.text_week);
        TextView tvmonth = (TextView) view.findViewById(R.id.text_month);
        TextView tvyear = (TextView) view.findViewById(R.id.text_year);

        String dateStr = InDate.getTime(errorList.get(position).getOndate());
        String[] dates = InDate.getTimes(errorList.get(position).getOndate());

        tvweek.setText(InDate.getFullDateWeekTime(dateStr));
        tvmonth.setText(dates[1] + "/" + dates[2]);
        tvyear.setText(dates[0]);

        TextView time = (TextView) view.findViewById(R.id.time);
        time.setText(errorList.get(position).getSection());

        TextView type = (TextView) view.findViewById(R.id.type);
        type.setText(errorList.get(position).getClevel() + errorList.get(position).getSerial());

        int courseType = errorList.get(position).getType();

        TextView theme = (TextView) view.findViewById(R.id.theme);
        theme.setText(errorList.get(position).getTheme()); // 主题

        if (courseType == 1) { // 类型为1时 主题不显示
            theme.setVisibility(View.GONE);
        }

        TextView state = (TextView) view.findViewById(R.id.state);
        state.setText("失败");
        state.setBackgroundResource(R.drawable.state_leave_image);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The only handled click is the toolbar back area, which returns 200 with an empty Intent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_left:
                Intent intent = new Intent();
                setResult(200, intent);

                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The back key sets result 200 and finishes, then still passes the event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(200, intent);

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The list and position are captured as final, so each row opens details for its own course,
     * with type and id sent as strings under request code 200.
     */
    private void setItemOnClickError(View view, final List<SuccessAndErrorHttpObj> errorList, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ReservationStateActivity.this, CourseDetailsActivity.class);
                intent.putExtra("type", String.valueOf(errorList.get(position).getType()));
                intent.putExtra("courseId", String.valueOf(errorList.get(position).getId()));

                startActivityForResult(intent, 200);    // 跳转
            }
        });
    }

    /**
     * Same as setItemOnClickError, but reads the entry from the success list.
     */
    private void setItemOnClickSuccess(View view, final List<SuccessAndErrorHttpObj> successList, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ReservationStateActivity.this, CourseDetailsActivity.class);
                intent.putExtra("type", String.valueOf(successList.get(position).getType()));
                intent.putExtra("courseId", String.valueOf(successList.get(position).getId()));

                startActivityForResult(intent, 200);    // 跳转
            }
        });
    }

}
