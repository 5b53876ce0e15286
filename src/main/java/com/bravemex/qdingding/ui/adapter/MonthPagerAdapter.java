/*
 * Pages a fixed array of month views through a PagerAdapter that reports Integer.MAX_VALUE pages,
 * reusing the views in rotation at views[position % views.length]. setData casts every view to
 * MonthCalendarView, hands each one the same course map, then asks the pager to refresh.
 */
package com.bravemex.qdingding.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;
import com.bravemex.qdingding.ui.view.MonthCalendarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthPagerAdapter<V extends View> extends PagerAdapter {
	private V[] views;
	private Map<String, Map<Integer, List<SingleCourse>>> monthCourseMap = new HashMap<>();

	public MonthPagerAdapter(V[] views) {
		super();
		this.views = views;
	}

	public void setData(Map<String, Map<Integer, List<SingleCourse>>> monthCourseMap) {
		this.monthCourseMap = monthCourseMap;
		for (V view : views) {
			((MonthCalendarView)view).setData(monthCourseMap);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public V[] getAllItems() {
		return views;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;

		
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		 // destroyItem leaves views attached, so this is where a reused view is detached first,
		 // since a View cannot have two parents. For example, with 3 views, page 4 reuses
		 // views[1].
		 if (container.getChildCount() == views.length) {
	            container.removeView(views[position % views.length]);
	     }
	        container.addView(views[position % views.length]);
	        return views[position % views.length];
	}

}
