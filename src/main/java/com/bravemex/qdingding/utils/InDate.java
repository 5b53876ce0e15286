/*
 * Static helpers that turn millisecond timestamps, the current time or "yyyy-MM-dd HH:mm:ss"
 * strings into display strings. Another set maps weekday names or numbers to the short 周 forms.
 * Each call builds its own SimpleDateFormat with the default locale and time zone, so no formatter
 * is shared between threads. The parsing helpers swallow errors and return an empty string.
 */
package com.bravemex.qdingding.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InDate {
    public static String[] getDateAndDay(String date) {
        // Works on fixed positions, so date must start with a ten-character yyyy-MM-dd. Slot 0
        // receives MM/dd and slot 1 the year, and a shorter input throws.
        String[] mDate = new String[2];
        String s = date.replace('-', '/');
        String monthDay = s.substring(5, 10);
        String year = s.substring(0, 4);
        mDate[0] = monthDay;
        mDate[1] = year;
        return mDate;
    }
    
    // 【时间】转换 _____12月31日
    public static String getDateAndDay2(long date) {
        // Month and day are zero-padded, so the fifth of March renders as 03月05日.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");  
        return sdf.format(new Date(date));  
    }
    
    public static String getTime(long date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        // format(Object) accepts the long boxed as a Number and treats it as epoch milliseconds.
        return df.format(date);
    }
    
    public static String getTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        return df.format(new Date()); // new Date()为获取当前系统时间，也可使用当前时间戳  
    }
    
    public static String[] getTimes() {
        // Six zero-padded fields of the current time: year, month, day, hour, minute, second. Each
        // field reads the clock through its own new Date.
        String[] times = new String[6];
        for (int i = 0; i < times.length; i++) {
            SimpleDateFormat df = null;
            switch (i) {
                case 0:
                    df = new SimpleDateFormat("yyyy");
                    break;
                case 1:
                    df = new SimpleDateFormat("MM");
                    break;
                case 2:
                    df = new SimpleDateFormat("dd");
                    break;
                case 3:
                    df = new SimpleDateFormat("HH");
                    break;
                case 4:
                    df = new SimpleDateFormat("mm");
                    break;
                case 5:
                    df = new SimpleDateFormat("ss");
                    break;
            }
            times[i] = df.format(new Date());
        }
        return times;
    }
    
    public static String[] getTimes(long data) {
        // Three zero-padded fields of the given timestamp, in the order year, month, day, so a
        // seventh day gives "07" in slot 2.
        String[] times = new String[3];
        for (int i = 0; i < times.length; i++) {
            SimpleDateFormat df = null;
            switch (i) {
                case 0:
                    df = new SimpleDateFormat("yyyy");
                    break;
                case 1:
                    df = new SimpleDateFormat("MM");
                    break;
                case 2:
                    df = new SimpleDateFormat("dd");
                    break;
            }
            times[i] = df.format(data);
        }
        return times;
    }
    
    public static String getFullDateWeekTime(String sDate) {
        String s = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(sDate);
            // After parsing, the same formatter switches to pattern E and prints the weekday name
            // in the default locale. On a Chinese locale this is the 星期 form that getWeek(String)
            // accepts.
            format.applyPattern("E");
            s = format.format(date);
        } catch (Exception e) {
        }
        // Empty string when sDate does not match the full date-time pattern.
        return s;
    }
    
    //将 2015-10-17 23:12:02 格式转换为年月日 _____2015-10-17
    public static String getDate(String date) {
        String s = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dates = format.parse(date);
            //回到2011-01-01格式
            format.applyPattern("yyyy-MM-dd");
            s = format.format(dates);
        } catch (Exception e) {
        }
        // Empty when parsing fails, for example for a date with no time part, since the time
        // fields are required.
        return s;
    }
    
    public static String getWeek(String date) {
        
        String weekStr = "";
        // Switching on a null String throws; an unmatched name returns an empty string.
        switch (date) {
            case "星期一":
                weekStr = "周一";
                break;
            
            case "星期二":
                weekStr = "周二";
                break;
            
            case "星期三":
                weekStr = "周三";
                break;
            
            case "星期四":
                weekStr = "周四";
                break;
            
            case "星期五":
                weekStr = "周五";
                break;
            
            case "星期六":
                weekStr = "周六";
                break;
            
            case "星期日":
                weekStr = "周日";
                break;
            
        }
        return weekStr;
    }

    public static String getWeek(int week) {
        
        String weekStr = "";
        // Numbers follow Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; any other
        // value gives an empty string.
        switch (week) {
            case 1:
                weekStr = "周日";
                break;
            
            case 2:
                weekStr = "周一";
                break;
            
            case 3:
                weekStr = "周二";
                break;
            
            case 4:
                weekStr = "周三";
                break;
            
            case 5:
                weekStr = "周四";
                break;
            
            case 6:
                weekStr = "周五";
                break;
            
            case 7:
                weekStr = "周六";
                break;
        }
        return weekStr;
    }
    /**
     * 订单开始课程日期，格式为 MM月dd日 星期
     *
     * @param data
     * @return
     */
    public static String getStratTime(long data) {
        // E appends the weekday name in the default locale after the zero-padded month and day.
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日 E");//设置日期格式
        return df.format(data);
    }
    /**
     * 兼容最近上课时间
     *
     * @param data
     * @return
     */
    public static String getRecentCourse(long data) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");//设置日期格式
        return df.format(data);
    }
    /**
     * 根据毫秒数返回年月日
     */
    public static String getTime1(long data) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        return df.format(data);
    }
    
    public static String getTime2() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        return df.format(new Date());
    }
}
