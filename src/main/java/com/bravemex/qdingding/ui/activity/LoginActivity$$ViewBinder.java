/*
 * Binds three views of LoginActivity's layout, the phone field, the code field and the code
 * button, into the activity's fields. bind must run before those fields are read. unbind clears
 * them again.
 */
package com.bravemex.qdingding.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.bravemex.qdingding.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source. The quoted field name is used in
    // its error message.
    view = finder.findRequiredView(source, R.id.id_phone, "field 'id_phone'");
    target.id_phone = finder.castView(view, R.id.id_phone, "field 'id_phone'");
    view = finder.findRequiredView(source, R.id.id_validation, "field 'id_validation'");
    target.id_validation = finder.castView(view, R.id.id_validation, "field 'id_validation'");
    view = finder.findRequiredView(source, R.id.btn_validation, "field 'btn_validation'");
    target.btn_validation = finder.castView(view, R.id.btn_validation, "field 'btn_validation'");
  }

  /**
   * Drops the view references so the target no longer holds them.
   */
  @Override public void unbind(T target) {
    target.id_phone = null;
    target.id_validation = null;
    target.btn_validation = null;
  }
}
