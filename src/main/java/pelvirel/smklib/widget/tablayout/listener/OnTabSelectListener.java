/*
 * The click callbacks CommonTabLayout calls, with the zero-based tab position.
 */
package pelvirel.smklib.widget.tablayout.listener;

/**
 * 点击标签的回调：点击其他标签为onTabSelect，点击当前标签为onTabReselect
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
