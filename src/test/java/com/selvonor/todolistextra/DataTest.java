/*
 * Checks the storage layer and helper utilities directly, without starting any screen. A task is
 * written with addTask, changed through db.updateTask and read back with db.getTask to confirm
 * each field survives, and status changes and deletion are checked the same way. Other tests pin
 * down helper rules: the UUID-to-number hash, the year, month and day difference text, and the
 * today check across midnight. db, addTask and Repeat values are shared with the base class and
 * other tests, so a test that changes the count on Repeat.Week sets it back before finishing.
 */
package com.selvonor.todolistextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.DateUtils;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.Category;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class DataTest extends AppTest {

    @Test
    public void aTaskKeepsEveryFieldThroughSaveAndRead() throws Exception {
        Date date = Constant.dateTimeFormat.parse("2027-03-04 09:30");
        // setNumVal changes the count held on Repeat.Week and returns it, so the 2 asserted after
        // the read comes from that same Repeat.Week value.
        Task task = addTask("Dentist", date, true, Repeat.Week.setNumVal(2), "com.example.calendar", "15");
        // Index 1 needs at least two categories; aNewDatabaseHasDefaultCategories shows a fresh
        // database holds three or more.
        Category second = db.getAllCategories().get(1);
        task.setCategory(second);
        // updateTask takes the category as a separate argument as well as the task that already
        // carries it.
        db.updateTask(task, second);

        Task read = db.getTask(task.getId());
        assertEquals("Dentist", read.getTask());
        assertEquals(date, read.getDate());
        assertTrue(read.getTimeSet());
        assertEquals(second.getId(), read.getCategory().getId());
        assertEquals(second.getCategory(), read.getCategory().getCategory());
        assertEquals(Repeat.Week, read.getRepeat());
        assertEquals(2, read.getRepeat().getNumVal());
        assertEquals("com.example.calendar", read.getAppToOpen());
        assertEquals("15", read.getAutoRepeatDate());
        // A new task is stored as not done, status 0; doneTask sets it to 1, as the next test
        // shows.
        assertEquals(0, read.getStatus());

        // A null date is stored and read back as null, not replaced by a default date.
        Task undated = addTask("Someday", null, false);
        assertNull(db.getTask(undated.getId()).getDate());
        // A count of 2 shows the two addTask calls made separate rows.
        assertEquals(2, db.getAllTasks().size());
        // Sets the count back to 1 so later tests that use Repeat.Week start from that value.
        Repeat.Week.setNumVal(1);
    }

    @Test
    public void doneUndoneAndDelete() {
        Task task = addTask("Call", null, false);
        db.doneTask(task);
        assertEquals(1, db.getTask(task.getId()).getStatus());
        db.unDoneTask(task);
        assertEquals(0, db.getTask(task.getId()).getStatus());
        db.deleteTask(task);
        assertNull(db.getTask(task.getId()));
    }

    @Test
    public void aNewDatabaseHasDefaultCategories() {
        List<Category> categories = db.getAllCategories();
        // The exact count is not fixed here, only a floor of three defaults.
        assertTrue(categories.size() >= 3);
        HashSet<String> ids = new HashSet<>();
        for (Category category : categories) ids.add(category.getId());
        // Equal sizes mean no two categories share an id, because a HashSet drops duplicates.
        assertEquals(categories.size(), ids.size());
    }

    @Test
    public void generateIntFromUUIDIsStableAndWithinTheDigits() {
        // Over 200 random ids, the same id must always map to the same number, and the digit count
        // caps the result: 9 digits keeps it below 1,000,000,000 and 2 digits below 100.
        for (int i = 0; i < 200; i++) {
            String id = Utils.generateRandomBasedUUID();
            int code = Utils.generateIntFromUUID(id, 9);
            assertEquals(code, Utils.generateIntFromUUID(id, 9));
            assertTrue(code >= 0 && code < 1_000_000_000);
            assertTrue(Utils.generateIntFromUUID(id, 2) < 100);
        }
    }

    @Test
    public void dateDifferenceCountsYearsMonthsAndDays() throws Exception {
        // From 10 Jan 2026 there is one year to 10 Jan 2027, two months to 10 Mar and three days
        // to 13 Mar. The answer stays 3 days although 08:00 is earlier than 20:00, so clock times
        // do not cut the day count.
        assertEquals("1 year 2 months 3 days", difference("2026-01-10 20:00", "2027-03-13 08:00"));
        // 31 Jan to 1 Mar gives one month and one day. Zero parts are left out and singular units
        // lose the s.
        assertEquals("1 month 1 day", difference("2026-01-31 00:00", "2026-03-01 00:00"));
        // The two times are two minutes apart but cross two calendar dates, and they count as 2
        // days.
        assertEquals("2 days", difference("2026-12-30 23:59", "2027-01-01 00:01"));
    }

    private static String difference(String from, String to) throws Exception {
        return Utils.getDateDifferenceInDDMMYYYY(Constant.dateTimeFormat.parse(from), Constant.dateTimeFormat.parse(to));
    }

    @Test
    public void isTodayHoldsFromMidnightToMidnight() {
        // Builds local midnight today and tomorrow in the default time zone. Today starts at
        // midnight inclusive and ends one millisecond before the next midnight.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long midnight = start.getTimeInMillis();
        start.add(Calendar.DATE, 1);
        long nextMidnight = start.getTimeInMillis();
        assertTrue(DateUtils.isToday(new Date(midnight)));
        assertTrue(DateUtils.isToday(new Date(nextMidnight - 1)));
        assertFalse(DateUtils.isToday(new Date(midnight - 1)));
        assertFalse(DateUtils.isToday(new Date(nextMidnight)));
    }
}
