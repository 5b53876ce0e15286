/*
 * Looks up the radio group and cursor image by id in the given source and assigns them to the
 * activity's fields, failing if either view is absent. unbind sets both fields back to null so the
 * activity stops holding those views.
 */
package com.bravemex.qdingding.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.bravemex.qdingding.R;

public class MessageCenterActivity$$ViewBinder<T extends MessageCenterActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
        // castView converts the found view to the field's declared type, RadioGroup here and
        // ImageView for the cursor.
        target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");

        view = finder.findRequiredView(source, R.id.cursor, "field 'cursor'");
        target.cursor = finder.castView(view, R.id.cursor, "field 'cursor'");
    }

    @Override
    public void unbind(T target) {
        target.radioGroup = null;
        target.cursor = null;
    }
}
