/*
 * Connects MainActivity's annotated view fields to the views in its layout and later releases
 * them. bind looks up each of the fourteen ids through the finder, casts the view to the field's
 * declared type where needed, and assigns it. unbind sets the same fields back to null so the
 * activity stops holding the views. bind has to run after the content view is set, because every
 * lookup is required.
 */
package com.bravemex.qdingding.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravemex.qdingding.R;

public class MainActivity$$ViewBinder<T extends com.bravemex.qdingding.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when the id is not present in source, and the quoted text names the
     * field in that error. castView then matches the view against the field's type, so a layout
     * that changes a widget's class fails at binding rather than at first use.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mainViewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.mainViewPager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.mainTablayout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.mainTablayout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.layout_left, "field 'layoutLeft'");
        target.layoutLeft = finder.castView(view, R.id.layout_left, "field 'layoutLeft'");
        view = finder.findRequiredView(source, R.id.toolbar_left, "field 'toolbarLeft'");
        target.toolbarLeft = finder.castView(view, R.id.toolbar_left, "field 'toolbarLeft'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.layout_right, "field 'layoutRight'");
        target.layoutRight = finder.castView(view, R.id.layout_right, "field 'layoutRight'");
        view = finder.findRequiredView(source, R.id.toolbar_right, "field 'toolbarRight'");
        target.toolbarRight = finder.castView(view, R.id.toolbar_right, "field 'toolbarRight'");
        view = finder.findRequiredView(source, R.id.head_layout, "field 'headLayout'");
        target.headLayout = finder.castView(view, R.id.head_layout, "field 'headLayout'");
        view = finder.findRequiredView(source, R.id.head_line, "field 'headLine'");
        // headLine is declared as a plain View, so it is assigned without a cast; statusBarView
        // below is handled the same way.
        target.headLine = view;
        view = finder.findRequiredView(source, R.id.statusBarView, "field 'statusBarView'");
        target.statusBarView = view;
        view = finder.findRequiredView(source, R.id.toolbar_title_bg, "field 'toolbar_title_bg'");
        target.toolbar_title_bg = finder.castView(view, R.id.toolbar_title_bg, "field 'toolbar_title_bg'");
        view = finder.findRequiredView(source, R.id.id_know, "field 'id_know'");
        target.id_know = finder.castView(view, R.id.id_know, "field 'id_know'");
        view = finder.findRequiredView(source, R.id.view_shade, "field 'view_shade'");
        target.view_shade = finder.castView(view, R.id.view_shade, "field 'view_shade'");
        view = finder.findRequiredView(source, R.id.id_main, "field 'id_main'");
        target.id_main = finder.castView(view, R.id.id_main, "field 'id_main'");
    }

    /**
     * Clears each field that bind sets, in the same order; any field added to bind needs a
     * matching line here.
     */
    @Override public void unbind(T target) {
        target.viewPager = null;
        target.tabLayout = null;
        target.layoutLeft = null;
        target.toolbarLeft = null;
        target.toolbarTitle = null;
        target.layoutRight = null;
        target.toolbarRight = null;
        target.headLayout = null;
        target.headLine = null;
        target.statusBarView = null;
        target.toolbar_title_bg = null;
        target.id_know = null;
        target.view_shade = null;
        target.id_main = null;
    }
}
