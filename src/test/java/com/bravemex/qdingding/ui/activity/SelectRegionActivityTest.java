/*
 * Checks that a district picked on the region screens is stored in the SmkConfig returned by
 * logIn. One test opens SelectRegionActivity from the profile screen and taps through the three
 * ListView columns of its CascadingMenuView. The other picks from AreaSelectionActivity's
 * RecyclerView. After the menu pick, the value is read from config, from the profile screen once
 * the result is delivered, and from a second login.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.find;
import static com.bravemex.qdingding.AppRun.logIn;
import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.widget.CascadingMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelvirel.smklib.utils.sharedpref.SmkConfig;
import server.ApiServer;

/** Changing the district: the province, city and district menu, and the flat list. */
@RunWith(RobolectricTestRunner.class)
public class SelectRegionActivityTest {
    private ApiServer server;
    private SmkConfig config;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // logIn returns the config that the app's screens write to, so stored values are checked
        // on it directly.
        config = logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void districtPickedInTheMenuIsSaved() {
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.ll_region).performClick();
        // The region screen is only recorded as started. Its intent builds the screen and later
        // carries the result back.
        Intent open = shadowOf(info).getNextStartedActivity();
        SelectRegionActivity region = Robolectric.buildActivity(SelectRegionActivity.class, open).setup().get();
        waitFor(() -> find(region.getWindow().getDecorView(), CascadingMenuView.class) != null);
        CascadingMenuView menu = find(region.getWindow().getDecorView(), CascadingMenuView.class);
        // Texts of all three columns in order: the two provinces, then the first province's
        // cities, then that city's districts.
        assertEquals("[北京市, 上海市, 北京市, 朝阳区, 海淀区]", texts(menu).toString());
        // Taps the second province, then the first city. The later columns refill asynchronously,
        // hence the wait for the new flattened list.
        tap((ListView) menu.getChildAt(0), 1);
        tap((ListView) menu.getChildAt(1), 0);
        waitFor(() -> texts(menu).toString().equals("[北京市, 上海市, 上海市, 徐汇区, 浦东新区]"));
        // Tapping a district saves it and finishes the screen.
        tap((ListView) menu.getChildAt(2), 1);
        waitFor(region::isFinishing);
        assertEquals("修改区域成功", ShadowToast.getTextOfLatestToast());
        assertEquals("上海市 上海市 浦东新区", config.getString("DISTRICT", ""));
        shadowOf(info).receiveResult(open, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertEquals("上海市 上海市 浦东新区", ((TextView) info.findViewById(R.id.region)).getText().toString());
        // A fresh login must return the same district, so the value has to outlast the local
        // config.
        assertEquals("上海市 上海市 浦东新区", logIn(server, "13800000001").getString("DISTRICT", ""));
    }

    @Test
    public void areaPickedInTheFlatListIsSaved() {
        // Passes upLoad true. The pick is expected both in config and in the result under
        // "address".
        AreaSelectionActivity area = Robolectric.buildActivity(AreaSelectionActivity.class,
                new Intent().putExtra("upLoad", true)).setup().get();
        RecyclerView list = (RecyclerView) area.findViewById(R.id.list_recyclerview);
        waitFor(() -> texts(list).contains("上海市"));
        // Adapter position 1 is the second row, the one that holds 上海市 in this data.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item).performClick();
        waitFor(area::isFinishing);
        assertEquals("上海市", config.getString("DISTRICT", ""));
        assertEquals("上海市", shadowOf(area).getResultIntent().getStringExtra("address"));
    }

    private static void tap(ListView list, int position) {
        // performItemClick needs a row view, so one is built from the adapter, and the position is
        // also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
