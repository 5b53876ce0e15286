/*
 * Passes the scroll position and offset, and the selected page, to one OnPageSelectedListener; the
 * pixel offset and scroll-state changes are not passed on. Until setOnPageSelectedListener is
 * given a non-null listener, every event is dropped.
 */
package com.bravemex.qdingding.interf;

import android.support.v4.view.ViewPager;

/**
 * Hands the main pager's scroll and selection on to MainActivity, which changes its header.
 */
public class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    private OnPageSelectedListener mListener;

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The single callback type; each call to setOnPageSelectedListener replaces the previous
     * listener.
     */
    public interface OnPageSelectedListener {
        void onPageScrolled(int position, float positionOffset);

        void onPageSelected(int position);
    }
}
