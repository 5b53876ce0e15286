/*
 * Builds a small rounded red label with white text and places it over a target view, at one of
 * four corners or the centre. The constructor styles the label, hides it, and then calls applyTo,
 * which picks or creates the container. badgeParams turns the stored position into layout params
 * of the container's own type, and setBadgePosition applies them again. Callers set the text on
 * the label, then switch it on and off with show and hide.
 */
package com.bravemex.qdingding.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

/**
 * A red count badge laid over a target view, hidden until show(). A FrameLayout or RelativeLayout
 * target holds the badge itself; any other target is wrapped in a FrameLayout that takes its place
 * and layout params in the parent.
 */
public class BadgeView extends TextView {
    /**
     * Position codes read by badgeParams; any other value ends up bottom-right, since it is
     * neither top, left nor centre.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private ViewGroup container;
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // Side padding only, plus a 16dp minimum width; the 8dp corner radius is half of that
        // width, so the ends come out rounded.
        int padding = DisplayUtil.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(DisplayUtil.dip2px(context, 16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#ff3b30"));
        background.setCornerRadius(DisplayUtil.dip2px(context, 8));
        setBackgroundDrawable(background);
        // Hidden before it is attached, so the badge stays invisible until show() even though it
        // joins the container at once.
        setVisibility(View.GONE);
        applyTo(target);
    }

    private void applyTo(View target) {
        if (target instanceof FrameLayout || target instanceof RelativeLayout) {
            container = (ViewGroup) target;
        } else {
            // A target that is neither layout type must already sit in a parent ViewGroup, since
            // its slot there is taken over.
            ViewGroup parent = (ViewGroup) target.getParent();
            // The index and layout params are read before removeView, so the wrapper takes exactly
            // the target's slot and size; the target then fills the wrapper.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            container = new FrameLayout(getContext());
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Added last, so in a FrameLayout the badge draws above the target.
        container.addView(this, badgeParams());
    }

    /**
     * Call this after construction, because the constructor attaches the badge with the default
     * top-right position.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        setLayoutParams(badgeParams());
    }

    private ViewGroup.LayoutParams badgeParams() {
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Example: POSITION_BOTTOM_LEFT gives top false and left true, so a FrameLayout gets
        // Gravity.BOTTOM | Gravity.LEFT and a RelativeLayout gets ALIGN_PARENT_BOTTOM plus
        // ALIGN_PARENT_LEFT.
        boolean top = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_TOP_RIGHT;
        boolean left = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_BOTTOM_LEFT;
        // The params class must match the container, because a RelativeLayout reads rules and a
        // FrameLayout reads gravity; applyTo sets container before the first call.
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wrap, wrap);
            if (badgePosition == POSITION_CENTER) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            return params;
        }
        int gravity = badgePosition == POSITION_CENTER ? Gravity.CENTER
                : (top ? Gravity.TOP : Gravity.BOTTOM) | (left ? Gravity.LEFT : Gravity.RIGHT);
        return new FrameLayout.LayoutParams(wrap, wrap, gravity);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
