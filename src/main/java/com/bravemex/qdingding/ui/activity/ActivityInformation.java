/*
 * Shows news content in four tabs, each backed by its own fragment placed into R.id.fl_layout by
 * CommonTabLayout. Titles and fragments are added in the same order, so tab i shows
 * fragments.get(i). Offsets from an AppBarLayout listener are passed on to a Callback that a
 * fragment or other code can register through setVerticalOffset.
 */
package com.bravemex.qdingding.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.ui.fragment.information.Fragment_Drygoods;
import com.bravemex.qdingding.ui.fragment.information.Fragment_Game;
import com.bravemex.qdingding.ui.fragment.information.Fragment_Questions;
import com.bravemex.qdingding.ui.fragment.information.Fragment_Story;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;
import pelvirel.smklib.widget.tablayout.entity.TabEntity;
import pelvirel.smklib.widget.tablayout.listener.CustomTabEntity;
import pelvirel.smklib.widget.tablayout.listener.OnTabSelectListener;
import pelvirel.smklib.widget.tablayout.view.CommonTabLayout;

public class ActivityInformation extends BaseLayoutActivity implements View.OnClickListener,AppBarLayout.OnOffsetChangedListener {

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CommonTabLayout mTabLayout;
    private AppBarLayout appbar2;
    private List<String> mTitles = new ArrayList<String>();
    private int verticalOffset;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_information);
        initView();
        init();
    }

    private void initView() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        toolbarTitle.setText("资讯");

        mTitles.add("育儿干货");
        mTitles.add("专家答疑");
        mTitles.add("丁丁讲故事");
        mTitles.add("亲子小游戏");
        // One TabEntity per title, with 0 for both icon arguments.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), 0, 0));
        }
        // The order here must match mTitles, since the tab layout pairs them by index.
        fragments.add(new Fragment_Drygoods());
        fragments.add(new Fragment_Questions());
        fragments.add(new Fragment_Story());
        fragments.add(new Fragment_Game());
        mTabLayout = (CommonTabLayout)findViewById(R.id.tl_4);
    }

    private void init() {
        int ScreenWidth = DisplayUtil.getScreenWidth(this);
        // The indicator width is a quarter of half the screen width minus 20 px; on a 1080 px wide
        // screen that is 1080 / 2 = 540, 540 / 4 = 135, then 135 - 20 = 115 px.
        int indicatorWidth = ScreenWidth / 2;
        mTabLayout.setIndicatorWidth(indicatorWidth / 4 - 20);
        mTabLayout.setIndicatorColor(Color.parseColor("#49CEFF"));
        mTabLayout.setTabData(mTabEntities, this, R.id.fl_layout, fragments);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab switches the shown fragment through the tab layout.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        appbar2 = (AppBarLayout)findViewById(R.id.appbar);
    }

    @Override
    public void onClick(View view) {
        // Only the left toolbar area is given this listener here, so any click closes the screen.
        finish();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is forwarded only when a callback has been registered; with none it is
        // dropped.
        if (mCallback != null) {
            mCallback.getVerticalOffset(verticalOffset);
        }
    }

    public interface Callback {
        void getVerticalOffset(int verticalOffset);
    }

    private Callback mCallback;

    public void setVerticalOffset(Callback callback) {
        mCallback = callback;
    }
}
