/*
 * Logs in a member with two children and waits until both are cached under all_students before
 * opening ActivityStudentsList. The first row starts ticked as the current child. Ticking the
 * second row clears the first and shows the confirm bar, and confirming finishes the screen with
 * result 300 and the chosen child's id, name and sex.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.logIn;
import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.StudentHttpObj;
import com.bravemex.qdingding.utils.db.DBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelvirel.smklib.widget.CustomCheckBox;
import server.ApiServer;

/** The list of all children: the current one ticked, another chosen and handed back. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStudentsListTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chosenChildIsHandedBack() {
        logIn(server, "13800000001");
        // The activity is built only after both children are cached, so it does not race the
        // login's own fetch of them.
        waitFor(() -> DBUtil.getListByApiAsArray("all_students", "1", StudentHttpObj.class).size() == 2);
        ActivityStudentsList students = Robolectric.buildActivity(ActivityStudentsList.class).setup().get();
        RecyclerView list = (RecyclerView) students.findViewById(R.id.list_recyclerview);
        waitFor(() -> texts(list).contains("果果"));
        assertTrue(texts(list).toString(), texts(list).contains("乐乐"));
        // Row 0 is the child who is current for this user, and the list ticks that row on open.
        assertTrue(box(list, 0).isChecked());

        box(list, 1).performClick();
        // The new tick is awaited rather than asserted at once; the first box must be cleared by
        // then, since only one child can be chosen.
        waitFor(() -> box(list, 1).isChecked());
        assertEquals(false, box(list, 0).isChecked());
        assertEquals(View.VISIBLE, students.findViewById(R.id.layout_bottom).getVisibility());
        students.findViewById(R.id.determine).performClick();
        assertTrue(students.isFinishing());
        assertEquals(300, shadowOf(students).getResultCode());
        Intent chosen = shadowOf(students).getResultIntent();
        // Id 12 and sex 1 belong to the second row's child as ApiServer holds it.
        assertEquals("12", chosen.getStringExtra("studentId"));
        assertEquals("果果", chosen.getStringExtra("studentName"));
        assertEquals(1, chosen.getIntExtra("studentSex", 0));
    }

    /**
     * The row must already be laid out, because findViewHolderForAdapterPosition returns null for
     * a row with no holder and the chained call would then throw.
     */
    private static CustomCheckBox box(RecyclerView list, int position) {
        return (CustomCheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.CustomCheckBox);
    }
}
