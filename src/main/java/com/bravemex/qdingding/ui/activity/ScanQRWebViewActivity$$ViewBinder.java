/*
 * Binds and releases the img_error view of a ScanQRWebViewActivity. bind looks up the required
 * view by id, casts it to ImageView and stores it on the target, while unbind clears that field.
 */
package com.bravemex.qdingding.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bravemex.qdingding.R;

public class ScanQRWebViewActivity$$ViewBinder<T extends ScanQRWebViewActivity> implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_error, "field 'img_error'");
        target.img_error = (ImageView) finder.castView(view, R.id.img_error, "field 'img_error'");
    }

    @Override
    public void unbind(T target) {
        target.img_error = null;
    }
}
