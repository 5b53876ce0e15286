/*
 * Passes every touch by: onInterceptTouchEvent returning false leaves all events to the child
 * pages, and onTouchEvent returning false keeps the pager from dragging itself, so page changes
 * come only from calls on the pager.
 */
package com.bravemex.qdingding.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager turned only from code: CalendarActivity switches week and month pages with its radio
 * buttons, and the swipes belong to the calendars inside the pages.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
