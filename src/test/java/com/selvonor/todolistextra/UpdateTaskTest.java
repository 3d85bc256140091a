/*
 * Tests the edit-task screen, which is opened with the task id in the taskID extra. Its fields are
 * filled from the stored task, edited through the views and saved with the Update menu item, and
 * the task is then read again from the database and its alarm checked. The update helper covers
 * each date and time combination. Other tests cover validation, duplicate, delete, the pickers and
 * preferences read when the screen is created.
 */
package com.selvonor.todolistextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvonor.todolistextra.activity.MainActivity;
import com.selvonor.todolistextra.activity.UpdateTaskActivity;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.Preferences;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

public class UpdateTaskTest extends AppTest {

    private UpdateTaskActivity open(Task task) {
        return Robolectric.buildActivity(UpdateTaskActivity.class, new Intent(app, UpdateTaskActivity.class).putExtra("taskID", task.getId())).setup().get();
    }

    private static String text(UpdateTaskActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(UpdateTaskActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Spinner spinner(UpdateTaskActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static CheckBox box(UpdateTaskActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Opens the task, fills date and time as given, presses Update and reads the task back. */
    private Task update(Task task, Date date, String time) {
        UpdateTaskActivity activity = open(task);
        // An empty string stands for no date; otherwise the date is written in dayMonthYearFormat,
        // the text the date picker fills in.
        setText(activity, R.id.editTextDate, date == null ? "" : Constant.dayMonthYearFormat.format(date));
        setText(activity, R.id.editTextTime, time);
        shadowOf(activity).clickMenuItem(R.id.buttonUpdateTask);
        // A successful update closes the screen.
        assertTrue(activity.isFinishing());
        return db.getTask(task.getId());
    }

    @Test
    public void aTappedRowOpensTheFormWhichShowsTheTask() {
        // Installs a package labelled Notes so the app spinner lists it as
        // Notes|com.example.notes.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = "com.example.notes";
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        // The stored text 257 is read back below as Tuesday, Friday and Sunday ticked, with Monday
        // and Thursday unticked.
        Task task = addTask("Gym", day(2, 18), true, Repeat.Month.setNumVal(1), "com.example.notes", "257");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // Tapping the task row starts the edit screen, which is then built from the captured
        // intent.
        main.listTasksFragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        UpdateTaskActivity activity = Robolectric.buildActivity(UpdateTaskActivity.class, intent).setup().get();

        assertEquals("Gym", text(activity, R.id.editTextTask));
        assertEquals(Constant.dayMonthYearFormat.format(day(2, 0)), text(activity, R.id.editTextDate));
        assertEquals("18:00", text(activity, R.id.editTextTime));
        // Repeat.Month shows at position 3 of the repeat spinner.
        assertEquals(3, spinner(activity, R.id.spinnerRepeat).getSelectedItemPosition());
        // Position 0 is the category the task was added with.
        assertEquals(0, spinner(activity, R.id.spinnerCategory).getSelectedItemPosition());
        assertEquals("Notes|com.example.notes", spinner(activity, R.id.spinnerAppToOpen).getSelectedItem());
        assertTrue(box(activity, R.id.checkBoxTuesday).isChecked() && box(activity, R.id.checkBoxFriday).isChecked() && box(activity, R.id.checkBoxSunday).isChecked());
        assertFalse(box(activity, R.id.checkBoxMonday).isChecked() || box(activity, R.id.checkBoxThrusday).isChecked());
    }

    @Test
    public void updateSavesEachDateAndTimeCaseWithRepeatAndWeekdays() {
        Task task = addTask("Swim", null, false);
        UpdateTaskActivity activity = open(task);
        setText(activity, R.id.editTextTask, "Swim laps");
        setText(activity, R.id.editTextDate, Constant.dayMonthYearFormat.format(day(3, 0)));
        setText(activity, R.id.editTextTime, "07:45");
        // Position 4 stores Repeat.Year, and category position 2 is the third entry of
        // db.getAllCategories().
        spinner(activity, R.id.spinnerRepeat).setSelection(4);
        spinner(activity, R.id.spinnerCategory).setSelection(2);
        // Monday and Thursday ticked are saved as 14.
        box(activity, R.id.checkBoxMonday).setChecked(true);
        box(activity, R.id.checkBoxThrusday).setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.buttonUpdateTask);

        Task both = db.getTask(task.getId());
        assertEquals("Swim laps", both.getTask());
        // Three days ahead at 07:00 plus 45 × 60000 ms gives 07:45.
        assertEquals(day(3, 7).getTime() + 45 * 60000, both.getDate().getTime());
        assertTrue(both.getTimeSet());
        assertEquals(Repeat.Year, both.getRepeat());
        assertEquals(db.getAllCategories().get(2).getId(), both.getCategory().getId());
        assertEquals("14", both.getAutoRepeatDate());
        // peekNextScheduledAlarm leaves the alarm in place, so its removal checked after the
        // date-only update is the update's doing.
        assertEquals(both.getDate().getTime(), alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals("Task updated", ShadowToast.getTextOfLatestToast());

        // A date with no time saves the date with the time flag false and cancels the alarm.
        Task dateOnly = update(both, day(4, 0), "");
        assertEquals(day(4, 0), dateOnly.getDate());
        assertFalse(dateOnly.getTimeSet());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // A time with no date is dropped: the date stays null and the time flag is false.
        Task timeOnly = update(dateOnly, null, "10:00");
        assertNull(timeOnly.getDate());
        assertFalse(timeOnly.getTimeSet());

        // With neither field filled, the task keeps no date and keeps its name.
        Task neither = update(timeOnly, null, "");
        assertNull(neither.getDate());
        assertEquals("Swim laps", neither.getTask());
    }

    @Test
    public void anEmptyTaskIsNotSaved() {
        Task task = addTask("Read", null, false);
        UpdateTaskActivity activity = open(task);
        // Whitespace-only text counts as empty, so nothing is saved and the screen stays open.
        setText(activity, R.id.editTextTask, "   ");
        shadowOf(activity).clickMenuItem(R.id.buttonUpdateTask);

        assertEquals("Task must be filled", ShadowToast.getTextOfLatestToast());
        assertEquals("Read", db.getTask(task.getId()).getTask());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void duplicateMakesANewTaskWithTheSameFieldsAndItsOwnAlarm() {
        Task task = addTask("Feed cat", day(1, 20), true, Repeat.Day.setNumVal(1), "", "3");
        UpdateTaskActivity activity = open(task);
        // Duplicate adds a new row with its own id, the same fields and its own alarm at the same
        // time.
        shadowOf(activity).clickMenuItem(R.id.duplicateTask);

        assertEquals(2, db.getAllTasks().size());
        // The order of getAllTasks is not assumed, so the copy is the row whose id differs from
        // the original.
        Task copy = db.getAllTasks().get(0).getId().equals(task.getId()) ? db.getAllTasks().get(1) : db.getAllTasks().get(0);
        assertNotEquals(task.getId(), copy.getId());
        assertEquals("Feed cat", copy.getTask());
        assertEquals(day(1, 20), copy.getDate());
        assertEquals(Repeat.Day, copy.getRepeat());
        assertEquals("3", copy.getAutoRepeatDate());
        assertEquals(task.getCategory().getId(), copy.getCategory().getId());
        assertEquals(day(1, 20).getTime(), alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void deleteRemovesTheTaskAndCancelsItsAlarm() {
        Task task = addTask("Meeting", day(1, 11), true);
        // The alarm exists before the delete so its cancelling can be seen.
        Utils.createAlarmByTask(app, task);
        UpdateTaskActivity activity = open(task);
        shadowOf(activity).clickMenuItem(R.id.deleteTask);

        assertNull(db.getTask(task.getId()));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("Task deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePickersFillTheFieldsAndTheWeekStartsOnThePreferredDay() {
        // The Monday preference sets the first day shown by the date picker.
        Preferences.writeString(app, "FIRSTDAYOFTHEWEEK", "Monday");
        UpdateTaskActivity activity = open(addTask("Plan", null, false));

        activity.findViewById(R.id.editTextDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.MONDAY, datePicker.getDatePicker().getFirstDayOfWeek());
        // The month is zero-based, so 0 is January, and the field shows 05 Jan 2027.
        datePicker.updateDate(2027, 0, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05 Jan 2027", text(activity, R.id.editTextDate));

        activity.findViewById(R.id.editTextTime).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is shown as zero-padded 24-hour text, 21:05.
        timePicker.updateTime(21, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("21:05", text(activity, R.id.editTextTime));
    }

    @Test
    public void aLargeFontSizeGivesLargerText() {
        Preferences.writeString(app, "FONTSIZE", "Large");
        UpdateTaskActivity activity = open(addTask("Big", null, false));
        // Large maps to 22 sp, turned into pixels with the display metrics and compared within
        // 0.01.
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, app.getResources().getDisplayMetrics());
        assertEquals(large, ((TextView) activity.findViewById(R.id.editTextTask)).getTextSize(), 0.01);
    }

    @Test
    public void theBannerIsGoneOnceAdsAreRemoved() {
        Task task = addTask("Ads", null, false);
        assertEquals(View.VISIBLE, open(task).findViewById(R.id.adView).getVisibility());
        Preferences.writeBoolean(app, "REMOVEADS", true);
        // The second open reads REMOVEADS again and hides the banner that the first open showed.
        assertEquals(View.GONE, open(task).findViewById(R.id.adView).getVisibility());
    }
}
