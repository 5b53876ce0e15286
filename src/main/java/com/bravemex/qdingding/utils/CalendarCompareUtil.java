/*
 * Counts whole weeks or months between two Calendar dates by stepping the first one toward the
 * second one unit at a time until both fall in the same week or month. The result is positive when
 * dayOne is later and negative when it is earlier. dayOne is moved in place, so callers who still
 * need it must pass a copy. Week comparisons use a week-based year, so days around New Year that
 * belong to a neighbouring year's week are matched correctly.
 */
package com.bravemex.qdingding.utils;

import java.util.Calendar;

/**
 * 日期的比较工具
 */
public class CalendarCompareUtil {

	/**
	 * 享准分级的的接口，暂时为0
	 * @return
	 */
	public static int getStuLevel(){
		// Always returns 0.
		return 0;
	}
	/**
	 * @Title: getWeeksBetween
	 * @Description: 计算星期之间的差值
	 * @param @param dayOne
	 * @param @param dayTwo
	 * @param @return
	 * @return int
	 */
	public static int getWeeksBetween(Calendar dayOne, Calendar dayTwo) {

		// Week-based years choose the direction; plain YEAR would misorder late-December days that
		// already sit in week 1.
		int oneYear = getWeekYear(dayOne);
		int twoYear = getWeekYear(dayTwo);
		int i = 0;
		if (oneYear < twoYear) {
			do {
				dayOne.add(Calendar.WEEK_OF_YEAR, 1);
				i--;
			} while (!isSameWeek(dayOne, dayTwo));
		} else if (oneYear > twoYear) {
			do {
				dayOne.add(Calendar.WEEK_OF_YEAR, -1);
				i++;
			} while (!isSameWeek(dayOne, dayTwo));
		} else {
			// oneYear==twoYear;
			int oneWeek = dayOne.get(Calendar.WEEK_OF_YEAR);
			int twoWeek = dayTwo.get(Calendar.WEEK_OF_YEAR);
			// Same year, week 10 against week 12: two forward steps give -2.
			if (oneWeek < twoWeek) {
				do {
					dayOne.add(Calendar.WEEK_OF_YEAR, 1);
					i--;
				} while (!isSameWeek(dayOne, dayTwo));
			} else {
				// A plain while rather than do-while, so equal weeks return 0 without moving
				// dayOne.
				while (!isSameWeek(dayOne, dayTwo)) {
					dayOne.add(Calendar.WEEK_OF_YEAR, -1);
					i++;
				}
			}
		}
		return i;
	}

	/**
	 * @Title: getMonthBetween
	 * @Description: 计算月份之间的差
	 * @param @param dayOne
	 * @param @param dayTwo
	 * @param @return
	 * @return int
	 */
	public static int getMonthBetween(Calendar dayOne, Calendar dayTwo) {

		// March of one year against January of the next takes ten forward steps and returns -10.
		int oneYear = dayOne.get(Calendar.YEAR);
		int twoYear = dayTwo.get(Calendar.YEAR);
		int i = 0;
		if (oneYear < twoYear) {
			do {
				dayOne.add(Calendar.MONTH, 1);
				i--;
			} while (!isSameMonth(dayOne, dayTwo));
		} else if (oneYear > twoYear) {
			do {
				dayOne.add(Calendar.MONTH, -1);
				i++;
			} while (!isSameMonth(dayOne, dayTwo));
		} else {
			// oneYear==twoYear;
			int oneMonth = dayOne.get(Calendar.MONTH);
			int twoMonth = dayTwo.get(Calendar.MONTH);
			if (oneMonth < twoMonth) {
				do {
					dayOne.add(Calendar.MONTH, 1);
					i--;
				} while (!isSameMonth(dayOne, dayTwo));
			} else {
				// The same month returns 0 with no step taken.
				while (!isSameMonth(dayOne, dayTwo)) {
					dayOne.add(Calendar.MONTH, -1);
					i++;
				}
			}
		}
		return i;
	}

	private static boolean isSameDay(Calendar dayOne, Calendar dayTwo) {
		return dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)
				&& dayOne.get(Calendar.DAY_OF_YEAR) == dayTwo
						.get(Calendar.DAY_OF_YEAR);
	}

	private static boolean isSameWeek(Calendar dayOne, Calendar dayTwo) {
		return getWeekYear(dayOne) == getWeekYear(dayTwo)
				&& dayOne.get(Calendar.WEEK_OF_YEAR) == dayTwo
						.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 日期所在周的年份：12月末算作下一年第1周的日期属于下一年，1月初算作上一年最后一周的日期属于上一年
	 */
	private static int getWeekYear(Calendar day) {
		int year = day.get(Calendar.YEAR);
		int week = day.get(Calendar.WEEK_OF_YEAR);
		// A late-December day in WEEK_OF_YEAR 1 counts toward the next year; a January day in week
		// 52 or 53 counts toward the previous year.
		if (week == 1 && day.get(Calendar.MONTH) == Calendar.DECEMBER) {
			year++;
		} else if (week >= 52 && day.get(Calendar.MONTH) == Calendar.JANUARY) {
			year--;
		}
		return year;
	}

	private static boolean isSameMonth(Calendar dayOne, Calendar dayTwo) {
		return dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)
				&& dayOne.get(Calendar.MONTH) == dayTwo
						.get(Calendar.MONTH);
	}
}
