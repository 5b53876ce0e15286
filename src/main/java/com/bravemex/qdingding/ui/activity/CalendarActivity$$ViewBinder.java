/*
 * Connects CalendarActivity's view fields to the views in its layout and clears them again. bind
 * looks up each view by resource id through the ButterKnife Finder, casts it to the field's
 * declared type and stores it on the target. unbind sets the same twenty-two fields back to null.
 * Fields are assigned in a fixed order, and a missing or wrongly typed view stops binding at that
 * point, leaving the later fields unset.
 */
package com.bravemex.qdingding.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.view.MyViewPager;

/**
 * Typed on T, so the same binder serves CalendarActivity and any subclass, writing the
 * package-visible fields directly.
 */
public class CalendarActivity$$ViewBinder<T extends com.bravemex.qdingding.ui.activity.CalendarActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object views are searched in, here the activity itself. The string passed with
   * each call only names the field in the error raised when a lookup fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null, so every id below must exist in the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.weeks, "field 'weeks'");
    target.weeks = (TextView) finder.castView(view, R.id.weeks, "field 'weeks'");
    view = finder.findRequiredView(source, R.id.weekMenu, "field 'weekMenu'");
    target.weekMenu = (LinearLayout) finder.castView(view, R.id.weekMenu, "field 'weekMenu'");
    view = finder.findRequiredView(source, R.id.month, "field 'month'");
    target.month = (TextView) finder.castView(view, R.id.month, "field 'month'");
    view = finder.findRequiredView(source, R.id.week, "field 'week'");
    target.week = (TextView) finder.castView(view, R.id.week, "field 'week'");
    view = finder.findRequiredView(source, R.id.year, "field 'year'");
    target.year = (TextView) finder.castView(view, R.id.year, "field 'year'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = (RelativeLayout) finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.calendar_switch_month, "field 'mSwitchBtn_month'");
    target.mSwitchBtn_month = (RadioButton) finder.castView(view, R.id.calendar_switch_month, "field 'mSwitchBtn_month'");
    view = finder.findRequiredView(source, R.id.calendar_switch_week, "field 'mSwitchBtn_week'");
    target.mSwitchBtn_week = (RadioButton) finder.castView(view, R.id.calendar_switch_week, "field 'mSwitchBtn_week'");
    // The RadioGroup sits under the layout id linearLayout, so field name and id differ. Renaming
    // either side means changing both the annotation in CalendarActivity and this pair of calls.
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) finder.castView(view, R.id.linearLayout, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.btn_screening, "field 'btn_screening'");
    target.btn_screening = (TextView) finder.castView(view, R.id.btn_screening, "field 'btn_screening'");
    view = finder.findRequiredView(source, R.id.btnPreorder, "field 'btnPreorder'");
    target.btnPreorder = (TextView) finder.castView(view, R.id.btnPreorder, "field 'btnPreorder'");
    view = finder.findRequiredView(source, R.id.vp, "field 'mViewPager'");
    target.mViewPager = (MyViewPager) finder.castView(view, R.id.vp, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.radio_nk, "field 'radioNk'");
    target.radioNk = (TextView) finder.castView(view, R.id.radio_nk, "field 'radioNk'");
    view = finder.findRequiredView(source, R.id.radio_cc, "field 'radioCc'");
    target.radioCc = (TextView) finder.castView(view, R.id.radio_cc, "field 'radioCc'");
    view = finder.findRequiredView(source, R.id.radio_outdoors, "field 'radioOutdoors'");
    target.radioOutdoors = (TextView) finder.castView(view, R.id.radio_outdoors, "field 'radioOutdoors'");
    view = finder.findRequiredView(source, R.id.tv_dropdown_value, "field 'tvDropdownValue'");
    target.tvDropdownValue = (TextView) finder.castView(view, R.id.tv_dropdown_value, "field 'tvDropdownValue'");
    view = finder.findRequiredView(source, R.id.levelDropdown, "field 'levelDropdown'");
    target.levelDropdown = (RelativeLayout) finder.castView(view, R.id.levelDropdown, "field 'levelDropdown'");
    view = finder.findRequiredView(source, R.id.btnRetract, "field 'btnRetract'");
    target.btnRetract = (TextView) finder.castView(view, R.id.btnRetract, "field 'btnRetract'");
    view = finder.findRequiredView(source, R.id.layout_screening, "field 'layout_screening'");
    target.layout_screening = (RelativeLayout) finder.castView(view, R.id.layout_screening, "field 'layout_screening'");
    // statusBarView is declared as a plain View, so it is stored without a cast. CalendarActivity
    // later looks it up again by the same id.
    view = finder.findRequiredView(source, R.id.statusBarView, "field 'statusBarView'");
    target.statusBarView = view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
    target.toolbar_title = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
    view = finder.findRequiredView(source, R.id.layout_left, "field 'layout_left'");
    target.layout_left = (RelativeLayout) finder.castView(view, R.id.layout_left, "field 'layout_left'");
  }

  /**
   * Clears every field that bind sets, one for one, so the activity holds no view references
   * afterwards. A field added to bind has to be added here too.
   */
  @Override public void unbind(T target) {
    target.weeks = null;
    target.weekMenu = null;
    target.month = null;
    target.week = null;
    target.year = null;
    target.date = null;
    target.mSwitchBtn_month = null;
    target.mSwitchBtn_week = null;
    target.radioGroup = null;
    target.btn_screening = null;
    target.btnPreorder = null;
    target.mViewPager = null;
    target.radioNk = null;
    target.radioCc = null;
    target.radioOutdoors = null;
    target.tvDropdownValue = null;
    target.levelDropdown = null;
    target.btnRetract = null;
    target.layout_screening = null;
    target.statusBarView = null;
    target.toolbar_title = null;
    target.layout_left = null;
  }
}
