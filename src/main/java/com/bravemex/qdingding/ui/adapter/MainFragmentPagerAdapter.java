/*
 * Serves fragments from the given list by position to a FragmentPagerAdapter, and builds a text
 * tab view for each position from main_tab_item with a fixed title.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravemex.qdingding.R;

import java.util.List;

/**
 * 首页底部五个标签的页面适配器
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * In the order MainActivity adds the pages: home, course, exercise, found, my.
     */
    private static final String[] TITLES = {"首页", "课程", "活动", "发现", "个人中心"};
    private Context context;
    private List<Fragment> fragments;

    public MainFragmentPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps fragments it has created in the manager, so getItem is called
        // only when no fragment exists yet for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 标签视图, 选中时(setSelected)文字变色
     */
    public View getTabView(int position) {
        TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.main_tab_item, null);
        // position must be below five, and the fragment list must line up with TITLES by index.
        tab.setText(TITLES[position]);
        return tab;
    }
}
