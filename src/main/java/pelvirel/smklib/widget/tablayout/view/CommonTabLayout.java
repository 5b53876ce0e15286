/*
 * A horizontal bar of equal-width TextView tabs that also switches Fragments in a container.
 * setTabData must come first, because it stores the entities, fragments and FragmentManager that
 * setCurrentTab and updateTabs use. It adds every fragment hidden, builds one tab per entity and
 * selects tab 0. Selecting a tab shows its fragment, hides the rest and recolours the tabs.
 * dispatchDraw then paints the indicator bar under the current tab after the children are drawn.
 */
package pelvirel.smklib.widget.tablayout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelvirel.smklib.widget.tablayout.listener.CustomTabEntity;
import pelvirel.smklib.widget.tablayout.listener.OnTabSelectListener;

/**
 * 等分的标签栏：当前标签文字为指示器颜色，下方画指示器；
 * 通过setTabData传入Fragment时，切换标签即在容器中显示对应的Fragment、隐藏其他的。
 */
public class CommonTabLayout extends LinearLayout {
    private static final int TEXT_UNSELECTED = Color.parseColor("#666666");
    /**
     * Starts empty and is replaced by setTabData. updateTabs reads it at the same index as each
     * child view.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments;
    private FragmentManager mFragmentManager;
    /**
     * Set to -1 by setTabData before the first selection. dispatchDraw draws no indicator for -1.
     */
    private int mCurrentTab;
    private float mIndicatorWidth;
    private int mIndicatorColor = Color.parseColor("#49CEFF");
    private float mIndicatorHeight;
    private OnTabSelectListener mListener;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The indicator's fixed thickness is 2 dp in px, so 4 px at density 2.
        mIndicatorHeight = 2 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 指示器宽度（px），不大于0时与标签同宽
     */
    public void setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        // The current tab's text colour follows the indicator colour, so the tabs are recoloured,
        // not just the bar.
        updateTabs();
    }

    /**
     * 设置标签，并把fragments加入containerViewId容器，显示第一个
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        mTabEntities = tabEntities;
        mFragments = fragments;
        mFragmentManager = fa.getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            // Each fragment is added and hidden in the same transaction, so none shows until
            // setCurrentTab picks one.
            ft.add(containerViewId, fragment).hide(fragment);
        }
        // FragmentManager runs committed transactions in order, so the show and hide from
        // setCurrentTab below run after these adds.
        ft.commit();

        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabEntities.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab that is already current does not run setCurrentTab. It only
                    // reports a reselect.
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar equally: three tabs in a 360 px bar get 120 px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Reset so that setCurrentTab(0) is not skipped by its same-tab check when the previous
        // data was also on tab 0.
        mCurrentTab = -1;
        setCurrentTab(0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        // Asking for the current tab again does nothing: no transaction and no recolour.
        if (currentTab == mCurrentTab) {
            return;
        }
        mCurrentTab = currentTab;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Loops over the fragments, not the tabs, so fragment i belongs to tab i. A tab with no
        // fragment at its index leaves every fragment hidden.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == currentTab) {
                ft.show(mFragments.get(i));
            } else {
                ft.hide(mFragments.get(i));
            }
        }
        ft.commit();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? mIndicatorColor : TEXT_UNSELECTED);
            // An icon id of 0 clears the top drawable, which is how a tab goes without an icon.
            int icon = selected ? mTabEntities.get(i).getTabSelectedIcon() : mTabEntities.get(i).getTabUnselectedIcon();
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the bar lies on top of the tab views.
        super.dispatchDraw(canvas);
        // Nothing is drawn before setTabData or while mCurrentTab is out of range.
        if (mCurrentTab < 0 || mCurrentTab >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrentTab);
        // A set width is capped at the tab width and centred. A 40 px bar in a 120 px tab at left
        // 240 gives left = 240 + (120 - 40) / 2 = 280.
        float width = mIndicatorWidth > 0 ? Math.min(mIndicatorWidth, tab.getWidth()) : tab.getWidth();
        float left = tab.getLeft() + (tab.getWidth() - width) / 2;
        mIndicatorPaint.setColor(mIndicatorColor);
        // The bar runs along the bottom edge of the whole layout and is mIndicatorHeight tall.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, left + width, getHeight(), mIndicatorPaint);
    }
}
