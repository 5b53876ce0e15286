/*
 * Opens BookingActivity with no server or extras, then checks its fixed text, the strike-through
 * on the original price and that the toolbar's back button finishes it.
 */
package com.bravemex.qdingding.ui.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.widget.TextView;

import com.bravemex.qdingding.AppRun;
import com.bravemex.qdingding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BookingActivity, the static booking screen: it opens with its layout and fixed title. */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {

    @Test
    public void opensWithItsLayout() {
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class).setup().get();
        assertTrue(AppRun.texts(booking.getWindow().getDecorView()).contains("已有8人预约"));
        TextView original = (TextView) booking.findViewById(R.id.tv_original_price);
        // The flag is tested by mask because other paint flags may be set on the same view.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void toolbarBackCloses() {
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class).setup().get();
        booking.findViewById(R.id.layout_left).performClick();
        assertTrue(booking.isFinishing());
    }
}
