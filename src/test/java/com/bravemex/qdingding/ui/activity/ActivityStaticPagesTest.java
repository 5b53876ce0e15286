/*
 * Builds ActivityDetailActivity with no server or extras, checks its fixed labels, taps the
 * introduction entry and follows the started intent into ActivityIntroductionActivity, whose back
 * button must finish it.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravemex.qdingding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The static activity page and its introduction open with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStaticPagesTest {

    @Test
    public void detailPageOpensItsIntroduction() {
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class).setup().get();
        // texts gathers the strings shown under the decor view, so containsAll checks both labels
        // in one assertion.
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("活动详情", "活动介绍")));
        detail.findViewById(R.id.tv_introduction).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityIntroductionActivity.class.getName(), next.getComponent().getClassName());

        // The introduction is built from the intent the detail page started, so any extras set by
        // that page reach it as they would on a device.
        ActivityIntroductionActivity introduction = Robolectric.buildActivity(ActivityIntroductionActivity.class, next).setup().get();
        assertTrue(texts(introduction.getWindow().getDecorView()).contains("活动详情"));
        introduction.findViewById(R.id.layout_left).performClick();
        assertTrue(introduction.isFinishing());
    }
}
