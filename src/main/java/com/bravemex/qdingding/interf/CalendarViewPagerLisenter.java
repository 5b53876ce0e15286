/*
 * The constructor and every page selection run the same showNeighbours step; scroll events are
 * ignored, so neighbour months change only once a page is selected.
 */
package com.bravemex.qdingding.interf;

import android.support.v4.view.ViewPager;

import com.bravemex.qdingding.ui.adapter.MonthPagerAdapter;
import com.bravemex.qdingding.ui.view.MonthCalendarView;
import com.bravemex.qdingding.utils.CustomDate;

/**
 * Turns the months of the month pager. Page p shows views[p % n]; the selected page's view keeps
 * its month while the views on both sides are set to the month before and the month after, so a
 * swipe always uncovers the next month. The selected view then reports its month.
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
    /**
     * The page CalendarMonthFragment opens its pager on.
     */
    private static final int START_PAGE = 100;

    private MonthCalendarView[] mViews;

    public CalendarViewPagerLisenter(MonthPagerAdapter<MonthCalendarView> adapter) {
        mViews = adapter.getAllItems();
        showNeighbours(START_PAGE);
    }

    /**
     * With three views at page 100, index 1 keeps its month, index 2 gets the next month and index
     * 0 the previous one. Fewer than three views would make the two neighbours the same view, and
     * the month-before call, which runs last, would win.
     */
    private void showNeighbours(int position) {
        int count = mViews.length;
        CustomDate date = mViews[position % count].getShowDate();
        mViews[(position + 1) % count].showMonth(new CustomDate(date.year, date.month + 1, 1));
        // Adding count keeps the index non-negative at position 0, where Java's % would give -1;
        // for example, with three views, (0 - 1 + 3) % 3 = 2.
        mViews[(position - 1 + count) % count].showMonth(new CustomDate(date.year, date.month - 1, 1));
    }

    @Override
    public void onPageSelected(int position) {
        showNeighbours(position);
        // Only the selected view reports, and its month was already set while it was a neighbour.
        mViews[position % mViews.length].notifyMonthChange();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
