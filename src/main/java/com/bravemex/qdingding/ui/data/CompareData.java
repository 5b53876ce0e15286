/*
 * Decides, from the current time and a course time, whether a booking may be cancelled or leave
 * may be taken. Both checks get the gap from dateDiff as text of the form "D天H时M分S秒" and then cut
 * the numbers back out of it. Both time strings must use the pattern "yyyy年MM月dd日 HH时mm分ss秒" to be
 * parsed.
 */
package com.bravemex.qdingding.ui.data;

import com.bravemex.qdingding.utils.InDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期比较
 */
public class CompareData {
    /**
     * Parses signed values, so a course time in the past gives negative parts such as "-1".
     */
    private static int str2int(String str){
        return Integer.parseInt(str);
    }

    /**
     * 功能：判断是否能取消预约
     * @param  ClassT  课程时间
     * @return  是否可以取消
     */
    public static boolean cancelReservation(String ClassT){

        String CancelT = InDate.getTime2();//获得当前时间

        String reservationTime = ClassT;//获得课程时间

        boolean isRight = false;

        String days, hours, minutes;
        String str = dateDiff(CancelT, reservationTime,
                "yyyy年MM月dd日 HH时mm分ss秒");
        System.out.println(str);

        // The text is split at its unit markers. Hours are already reduced modulo 24 and minutes
        // modulo 60.
        days = str.substring(0, str.indexOf("天"));
        hours = str.substring(str.indexOf("天") + 1, str.indexOf("时"));
        minutes = str.substring(str.indexOf("时") + 1, str.indexOf("分"));

        // Allows cancelling only when some part is positive; a gap of "0天0时0分30秒" returns false.
        if(str2int(days)>0 || str2int(hours)>0||str2int(minutes)>0){
            isRight=true;
        }
        return isRight;
    }

    /**
     * 功能：判断是否能请假
     * @param ClassT  课程时间
     * @return  是否可以请假
     */
    public static boolean leave(String ClassT){

        boolean isRight = false;

        String LeaveT = InDate.getTime2();//获得当前时间

        String ClassTime = ClassT;//获得课程时间

        String days, hours, minutes;
        String str = dateDiff(LeaveT, ClassTime,
                "yyyy年MM月dd日 HH时mm分ss秒");
        System.out.println(str);

        days = str.substring(0, str.indexOf("天"));
        hours = str.substring(str.indexOf("天") + 1, str.indexOf("时"));
        minutes = str.substring(str.indexOf("时") + 1, str.indexOf("分"));


        // Only courses less than two whole days ahead are considered.
        if( (str2int(days) == 0) || (str2int(days) == 1) ){
            // Takes the current hour from the text between "日 " and "时"; the +2 skips the marker
            // and the space.
            String hourStr = LeaveT.substring(LeaveT.indexOf("日")+2,LeaveT.indexOf("时"));  //当前时间小时
            int hour = Integer.parseInt(hourStr);   //当前时间
            // From 01:00 to 21:59 the course must be on the same day with non-negative hours and
            // minutes; at 00:xx or from 22:00 on, the hours part must be positive. For example, at
            // 23:00 a course at 09:00 the next day has a 10-hour gap, so leave is allowed.
            if((hour < 22) && (hour != 0)){
                if(( ( hour > 0 ) && (hour < 22 ) ) && ( str2int(hours) >= 0 ) && ( str2int(days) == 0 )&&( str2int(minutes) >= 0 )){
                    isRight = true;
                }
            }else{
                if(str2int(hours) > 0){
                    isRight = true;
                }
            }

        }
        return  isRight;
    }

    /*
    * 功能：时间之间的天数,小时数和分钟数
    * startTimeStr 开始时间
    * endTimeStr 结束时间
    * date_format 时间格式，如："yyyy年MM月dd日 HH时mm分ss秒"
    *
    * */
    public static String dateDiff(String startTimeStr, String endTimeStr,
                                  String date_format) {
        String days = "";
        SimpleDateFormat sd = new SimpleDateFormat(date_format);
        long nd = 1000 * 24 * 60 * 60; // 一天的毫秒数
        long nh = 1000 * 60 * 60; // 一小时的毫秒数
        long nm = 1000 * 60; // 一分钟的毫秒数
        long ns = 1000; // 一秒钟的毫秒数
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        // 获得两个时间的毫秒时间差异
        try {
            diff = sd.parse(endTimeStr).getTime()
                    - sd.parse(startTimeStr).getTime();
            day = diff / nd; // 计算差多少天
            // Adding day*24 here is undone by the %24 below. For example, 90061000 ms gives
            // "1天1时1分1秒".
            hour = diff % nd / nh + day * 24; // 计算差多少小时
            min = diff % nd % nh / nm + day * 24 * 60; // 计算差多少分钟
            sec = diff % nd % nh % nm / ns; // 计算差多少秒//输出结果
            days = day + "天" + hour % 24 + "时" + min % 60 + "分" + sec + "秒";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;
    }

}
