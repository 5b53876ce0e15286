/*
 * Writes the year, month and week labels for a clicked calendar day, adjusting the shown year for
 * January and December outside the current month. setVariable must be called first: getClickDay
 * reads the static fields it sets, and because they are static every instance and call shares
 * them.
 */
package com.bravemex.qdingding.ui.utils;

import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 获取日历的月的星期
 */
public class CalendarMonthUtils {

    private static CalendarMonthUtils instance;


    /**
     * Static, so the last setVariable values apply to every later getClickDay until replaced.
     */
    private static boolean isCurrentMonth = false;
    private static int weeks=0;
    private static String strweek="";

    public static CalendarMonthUtils getInstance()
    {
        if (instance == null)
        {
            instance = new CalendarMonthUtils();
        }
        return instance;
    }




    /**
     * <p>点击日历上的日期，获取当前的年月</p>
     * @param cl  Calendar类
     * @param year   年
     * @param month  月
     */
    public void getClickDay(Context c,Calendar cl,TextView year,TextView month,TextView week){
        // 获取日历中的数据
        CalendarUtils.getInstance().getDaysOfMonth(cl);

        // Calendar.MONTH is zero-based, hence the +1. For January outside the current month, weeks
        // above 4 keep cl's year Y, otherwise Y+1 is shown; strweek is written unchanged.
        if (cl.get(Calendar.MONTH) + 1 == 1&&!isCurrentMonth) {
            if(weeks>4) {
                year.setText((cl.get(Calendar.YEAR)) + "年");
                month.setText((cl.get(Calendar.MONTH) + 1) + "月");
                week.setText(strweek);
            }else{
                year.setText((cl.get(Calendar.YEAR)+1 ) + "年");
                month.setText((cl.get(Calendar.MONTH) + 1) + "月");
                week.setText(strweek);
            }
        }else if (cl.get(Calendar.MONTH) + 1 == 12&&!isCurrentMonth) {
            if(weeks>4) {
                year.setText((cl.get(Calendar.YEAR)-1) + "年");
                month.setText((cl.get(Calendar.MONTH) + 1) + "月");
                week.setText(strweek);
            }else{
                year.setText((cl.get(Calendar.YEAR)) + "年");
                month.setText((cl.get(Calendar.MONTH) + 1) + "月");
                week.setText(strweek);
            }

        }else{
            // Any other month, and any month when isCurrentMonth is true, shows cl's year and
            // month directly.
            year.setText(cl.get(Calendar.YEAR) + "年");
            month.setText((cl.get(Calendar.MONTH) + 1) + "月");
            week.setText(strweek);
        }

    }

    /**
     * Stores the inputs for the next getClickDay calls; the values persist across calls in static
     * fields.
     */
    public void setVariable(boolean isCurrentMonth,int weeks,String strweek){
        CalendarMonthUtils.isCurrentMonth = isCurrentMonth;
        CalendarMonthUtils.weeks= weeks;
        CalendarMonthUtils.strweek= strweek;
    }

}
