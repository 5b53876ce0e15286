/*
 * The constructor registers this object as the group's listener and then checks the start button,
 * so the first tab is shown through the same path as a user tap. onCheckedChanged maps the checked
 * id to its child index and calls showTab. showTab builds one transaction that shows or adds the
 * chosen fragment and hides every other added one, then records currentTab. The optional extra
 * listener is told only after an actual switch.
 */
package com.bravemex.qdingding.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * RadioGroup 切换 Fragment: 第i个按钮选中时在容器中显示第i个Fragment, 隐藏其他的
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private FragmentActivity fragmentActivity;
    private List<Fragment> fragments;
    private int fragmentContentId;
    private RadioGroup rgs;
    /**
     * -1 means no tab has been shown yet, so the first check always switches.
     */
    private int currentTab = -1;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs, int startIndex) {
        this.fragmentActivity = fragmentActivity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        rgs.setOnCheckedChangeListener(this);
        // startIndex must be a valid child index of rgs. Buttons and fragments are matched by
        // position, so both lists must be in the same order.
        rgs.check(rgs.getChildAt(startIndex).getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < rgs.getChildCount(); i++) {
            // RadioGroup.check reports the same change twice.
            if (rgs.getChildAt(i).getId() == checkedId && i != currentTab) {
                showTab(i);
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
                }
            }
        }
    }

    /**
     * A Fragment is added the first time its tab is shown. Shown again, it gets onResume, where
     * the tab fragments register themselves with their host.
     */
    private void showTab(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                    fragment.onResume();
                } else {
                    ft.add(fragmentContentId, fragment);
                }
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        // commit is asynchronous, but currentTab changes at once, so a repeated report for the
        // same button does not start a second transaction.
        ft.commit();
        currentTab = index;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
