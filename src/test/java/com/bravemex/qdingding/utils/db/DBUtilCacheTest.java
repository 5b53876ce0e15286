/*
 * Checks DBUtil's offline cache round trip. saveListByApi stores a flat list under an API name and
 * a user id, and getListByApi reads it back. saveListByApi2 stores nested week-calendar data, and
 * getWeekCalendarCourseByApi reads it back. Saves finish off the test thread, so every read polls
 * every 50 ms, up to 100 times, before asserting.
 */
package com.bravemex.qdingding.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravemex.qdingding.http.entity.TransrecordHttpObj;
import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;
import com.bravemex.qdingding.http.entity.calendarcourse.TimeSlotCourse;
import com.bravemex.qdingding.http.entity.calendarcourse.WeekDayCourse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The offline cache the screens fall back on: a list saved under an API name and a user is read
 * back by the same pair, and a later save replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class DBUtilCacheTest {

    @Test
    public void savedListIsReadBackPerUserAndReplacedByTheNextSave() throws Exception {
        // As MyAccountActivity caches its transaction records.
        DBUtil.saveListByApi("getTransreCords", "7", Arrays.asList(record(1, "充值"), record(2, "消费")));
        // Waits for exactly two records, the size of this save.
        List<TransrecordHttpObj> first = waitForList("getTransreCords", "7", 2);
        assertEquals("充值", first.get(0).getRecordDetail());
        assertEquals(2, first.get(1).getId());
        // A delta of 0 requires the amount to come back exactly.
        assertEquals(30.5, first.get(1).getInvolveMoney(), 0);
        // Another user id reads an empty list, not null and not user 7's records.
        assertTrue(DBUtil.getListByApi("getTransreCords", "8", TransrecordHttpObj.class).isEmpty());

        // Same API and user: waiting for size 1 shows the old list is replaced; appending would
        // give 3.
        DBUtil.saveListByApi("getTransreCords", "7", Collections.singletonList(record(3, "退款")));
        List<TransrecordHttpObj> second = waitForList("getTransreCords", "7", 1);
        assertEquals("退款", second.get(0).getRecordDetail());
    }

    @Test
    public void weekCalendarCacheKeepsDaysSlotsAndCourses() throws Exception {
        SingleCourse course = new SingleCourse();
        course.setTheme("Music");
        course.setCourseId(42);
        TimeSlotCourse slot = new TimeSlotCourse();
        slot.setsectionId(2);
        slot.setlist(Collections.singletonList(course));
        // Three levels are cached: a day holds slots, and each slot holds courses.
        WeekDayCourse day = new WeekDayCourse();
        day.setDate("2016-1-6");
        day.setList(Collections.singletonList(slot));
        DBUtil.saveListByApi2("calendar_week_myCourse", "7", Collections.singletonList(day));

        List<WeekDayCourse> read = null;
        // Polls until something is readable or 5 s pass; an empty result then fails the size
        // check.
        for (int i = 0; i < 100 && (read == null || read.isEmpty()); i++) {
            Thread.sleep(50);
            read = DBUtil.getWeekCalendarCourseByApi("calendar_week_myCourse", "7");
        }
        assertEquals(1, read.size());
        assertEquals("2016-1-6", read.get(0).getDate());
        // The slot id and the course id check that the inner levels survive, not just the day.
        assertEquals(2, read.get(0).getList().get(0).getsectionId());
        assertEquals(42, read.get(0).getList().get(0).getlist().get(0).getCourseId());
    }

    /**
     * Saves run on a thread of their own, so the reader waits until a list of the given size is
     * there (or gives up after 5 s).
     */
    private static List<TransrecordHttpObj> waitForList(String apiName, String userId, int size) throws InterruptedException {
        List<TransrecordHttpObj> list = null;
        // The loop waits on the size, not on emptiness, because after a replacing save the earlier
        // list can still be read for a while.
        for (int i = 0; i < 100 && (list == null || list.size() != size); i++) {
            Thread.sleep(50);
            list = DBUtil.getListByApi(apiName, userId, TransrecordHttpObj.class);
        }
        assertEquals(size, list.size());
        return list;
    }

    private static TransrecordHttpObj record(int id, String detail) {
        TransrecordHttpObj record = new TransrecordHttpObj();
        record.setId(id);
        record.setRecordDetail(detail);
        record.setInvolveMoney(30.5);
        return record;
    }
}
