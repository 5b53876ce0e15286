/*
 * Fills the activity's three view fields from the inflated layout and clears them again: bind
 * looks up each required view by id and casts it to the field's type, and unbind sets the same
 * three fields to null.
 */
package com.bravemex.qdingding.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravemex.qdingding.R;

public class MyInfoActivity$$ViewBinder<T extends MyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text argument names the field in the error raised when a required view is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.exitLogin, "field 'exitLogin'");
    target.exitLogin = finder.castView(view, R.id.exitLogin, "field 'exitLogin'");
    view = finder.findRequiredView(source, R.id.head_image, "field 'head_image'");
    target.head_image = finder.castView(view, R.id.head_image, "field 'head_image'");
    view = finder.findRequiredView(source, R.id.center, "field 'center'");
    target.center = finder.castView(view, R.id.center, "field 'center'");
  }

  @Override public void unbind(T target) {
    target.exitLogin = null;
    target.head_image = null;
    target.center = null;
  }
}
