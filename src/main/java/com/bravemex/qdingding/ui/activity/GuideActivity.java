/*
 * Shows a full-screen ViewPager of three coloured pages that an inline PagerAdapter builds on
 * demand. The enter view appears only while the last page is selected. Tapping it starts
 * MainActivity and finishes this activity, so back does not return to the guide.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bravemex.qdingding.R;

/**
 * 首次启动的引导页 (SplashActivity 打开): 滑到最后一页点"立即进入"到 MainActivity
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One plain page each; the guide's art is not in the project.
     */
    private static final int[] PAGE_COLORS = {Color.parseColor("#49CEFF"), Color.parseColor("#FFBB33"), Color.parseColor("#99CC00")};
    /**
     * Kept as a field so that the page listener can toggle its visibility.
     */
    private View enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        enter = findViewById(R.id.guide_enter);
        enter.setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COLORS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the page View itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new View is created each time a page comes into range, and destroyItem removes
                // it when the page leaves, so pages are never reused.
                View page = new View(GuideActivity.this);
                page.setBackgroundColor(PAGE_COLORS[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button. onPageSelected does not fire
                // for the initial page, so the enter view keeps its layout visibility until the
                // first swipe.
                enter.setVisibility(position == PAGE_COLORS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
