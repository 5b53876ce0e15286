/*
 * Pages between a week calendar at position 0 and a month calendar at position 1. Both pages are
 * built with the same calendarType given to the constructor.
 */
package com.bravemex.qdingding.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bravemex.qdingding.app.base.ui.BaseFragment;
import com.bravemex.qdingding.ui.fragment.calendar.CalendarMonthFragment;
import com.bravemex.qdingding.ui.fragment.calendar.CalendarWeekFragment;

/**
 *日历切换适配器
 */
public class CalendarTypeAdapter extends FragmentPagerAdapter {
    private int calendarType;

    public CalendarTypeAdapter(FragmentManager fm, int calendarType) {
        super(fm);
        this.calendarType = calendarType;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 would return null; getCount keeps positions to those two.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = CalendarWeekFragment.newInstance(calendarType);
                break;
            case 1:
                fragment = CalendarMonthFragment.newInstance(calendarType);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
