/*
 * Creates count separate MonthCalendarView instances that share one callback.
 */
package com.bravemex.qdingding.utils;

import android.content.Context;

import com.bravemex.qdingding.ui.view.MonthCalendarView;

/**
 * Builds the month views that the month pager recycles.
 */
public class CalendarViewBuilder {

    /**
     * A count of zero gives an empty array; a negative count throws NegativeArraySizeException.
     */
    public MonthCalendarView[] createMassCalendarViews(Context context, int count, MonthCalendarView.CallBack callBack) {
        MonthCalendarView[] views = new MonthCalendarView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new MonthCalendarView(context, callBack);
        }
        return views;
    }
}
