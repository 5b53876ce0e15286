/*
 * Decides what a user may do with a course by combining the course date in milliseconds and a
 * "start-end" time range into the start instant. The current time is then compared with that start
 * and with 22:00 on the previous day, giving 0 before the cutoff, 1 between the cutoff and the
 * start, and 2 otherwise.
 */
package com.bravemex.qdingding.utils;

import java.util.Calendar;

/**
 * 课程操作 课程时间计算类工具类
 */
public class CourseTimeUtil {

	/**
	 * 通过传入的课程日期和时间段获取课程的可操作状态
	 * 
	 * @param dayTime
	 *            课程日期的毫秒数
	 * @param section
	 *            格式为：17:20-18:50
	 * @return 返回值为 0 则不能操作，1 则可以操作，2 则课程已开始
	 */
	public static int getClassStatus(long dayTime, String section) {
		// Uses the device's default time zone, so the section's hours are read as local time.
		Calendar calendarDay = Calendar.getInstance();
		calendarDay.setTimeInMillis(dayTime);
		return getOperationByState(getClassCalendar(calendarDay, section));
	}

	/**
	 * 根据传入的课程时间和目前的时间进行比较获取该用户的操作状态，
	 * 	早于课程前一天22:00，则返回0，
	 * 	在课程前一天22:00之后、课程开始之前，则返回1，
	 * 	其他情况返回2
	 * 
	 * @param calendarClass
	 *            课程时间
	 * @return 可以操作的状态
	 */
	public static int getOperationByState(Calendar calendarClass) {
		Calendar calendar22 = getLastDay22(calendarClass);
		long lastDay22Time = calendar22.getTimeInMillis();
		long classTime = calendarClass.getTimeInMillis();
		long nowTime = System.currentTimeMillis();
		// For a class at 17:20, a current time of 21:00 the evening before gives 0, 23:00 that
		// evening gives 1, and 18:00 on the class day gives 2.
		return nowTime < lastDay22Time ? 0 : nowTime > lastDay22Time
				&& nowTime < classTime ? 1 : 2;
	}

	/**
	 * 通过课程日期和该课程的时间
	 * 
	 * @param dayCalendar
	 * @param section
	 *            格式为：17:20-18:50
	 * @return 返回获取到的calendar
	 */
	public static Calendar getClassCalendar(Calendar dayCalendar, String section) {

		// Only the start part before the first '-' is used; "17:20-18:50" yields hour 17 and
		// minute 20. A section without ':' or with non-numeric parts throws.
		String timesHourStr = section.split("-")[0];

		int startHour = Integer.parseInt(timesHourStr.substring(0, timesHourStr
				.lastIndexOf(":")));
		int startMinute = Integer.parseInt(timesHourStr.substring(timesHourStr
				.lastIndexOf(":") + 1));
		// Modifies and returns the passed Calendar itself rather than a copy; seconds and
		// milliseconds are zeroed so the start instant is exact.
		dayCalendar.set(Calendar.HOUR_OF_DAY, startHour);
		dayCalendar.set(Calendar.MINUTE, startMinute);
		dayCalendar.set(Calendar.SECOND, 0);
		dayCalendar.set(Calendar.MILLISECOND, 0);
		return dayCalendar;

	}

	/**
	 * @Title: getLastDay22
	 * @Description: 获取前一天的22：00的Calendar
	 * @param @param classTime
	 * @return Calendar
	 */
	private static Calendar getLastDay22(Calendar classTime) {
		// Cloned so the class calendar stays untouched. Adding -1 to DATE rolls back across month
		// and year boundaries, so the 1st of March becomes the last day of February.
		Calendar calendar22 = (Calendar) classTime.clone();
		calendar22.add(Calendar.DATE, -1);
		calendar22.set(Calendar.HOUR_OF_DAY, 22);
		calendar22.set(Calendar.MINUTE, 0);
		calendar22.set(Calendar.SECOND, 0);
		calendar22.set(Calendar.MILLISECOND, 0);
		return calendar22;
	}
}
