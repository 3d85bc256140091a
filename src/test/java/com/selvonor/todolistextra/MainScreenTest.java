/*
 * Drives the main list screen under Robolectric. Each test seeds tasks through the base class,
 * starts MainActivity and reads rows of the list fragment's RecyclerView by adapter position.
 * Positions alternate between a date header and its task, so position 0 is a header and 1 the
 * first task when each group holds one task. Clicks go through the real views, and idle() is
 * called after each one before anything is asserted. System effects are read back through
 * Robolectric shadows: the notification manager, started services and activities, toasts, alert
 * dialogs and the alarms scheduled through alarms().
 */
package com.selvonor.todolistextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.ActionBarContextView;

import com.selvonor.todolistextra.activity.CreateTaskActivity;
import com.selvonor.todolistextra.activity.MainActivity;
import com.selvonor.todolistextra.adapter.TaskAdapter;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.DateModel;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;
import com.selvonor.todolistextra.service.SoundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class MainScreenTest extends AppTest {

    private MainActivity startMain(Intent intent) {
        // setup() takes the activity through create, start, resume and first layout, so rows exist
        // before idle() is called.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out, so a
        // position below the visible area fails here; tests that need many rows set a tall screen
        // qualifier.
        return activity.listTasksFragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void clickDone(MainActivity activity, int position) {
        row(activity, position).findViewById(R.id.checkBoxDoneUndone).performClick();
        idle();
    }

    private static void click(AlertDialog dialog, int button) {
        // button is one of the AlertDialog BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL
        // constants.
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void startShowsTheListPostsTheSummaryAndStopsTheAlarmSound() {
        // One task today at 23:00, so the summary counts exactly one task for today.
        addTask("Pay rent", day(0, 23), true);
        // The isFromNotification extra also makes start-up send the stop-playback action to
        // SoundService, checked below.
        MainActivity activity = startMain(new Intent(app, MainActivity.class).putExtra("isFromNotification", true));

        // Position 1 because position 0 holds this task's Today header.
        assertEquals("Pay rent", text(row(activity, 1), R.id.textViewTitle));
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FrameLayout parent = new FrameLayout(app);
        // The summary is notification id 1; its bigContentView is a RemoteViews, and apply
        // inflates it under a throwaway parent so its text can be read.
        View summary = shadowOf(notificationManager).getNotification(1).bigContentView.apply(app, parent);
        assertEquals("You have 1 task today", text(summary, R.id.notification_title_large));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SoundService.class.getName(), service.getComponent().getClassName());
        assertEquals("ACTION_STOP_PLAYBACK", service.getAction());
    }

    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void headersGroupLateDaysAndNoDateAndANewHeaderBlinks() {
        // A past task that is not done goes under Late, while the done task from the same day goes
        // under Yesterday.
        addTask("Overdue", day(-1, 10), true);
        db.doneTask(addTask("Done yesterday", day(-1, 9), false));
        addTask("Today", day(0, 0), false);
        addTask("Later", day(5, 8), true);
        addTask("Someday", null, false);
        MainActivity activity = startMain(new Intent(app, MainActivity.class));

        // The headers sit at even positions 0, 2, 4, 6 and 8, each followed by its single task.
        String[] headers = {"Late ( 1 Task )", "Yesterday ( 1 Task )", "Today ( 1 Task )", "5 days again ( 1 Task )", "No Date ( 1 Task )"};
        for (int i = 0; i < headers.length; i++) {
            assertEquals(headers[i], text(row(activity, i * 2), R.id.tvSectionTitle));
        }
        View late = row(activity, 1);
        // A late task shows its full date and time in orange.
        assertEquals(Constant.dateTimeDayMonthTimeFormat.format(day(-1, 10)), text(late, R.id.textViewDesc));
        assertEquals(Color.parseColor("#FF7300"), ((TextView) late.findViewById(R.id.textViewDesc)).getCurrentTextColor());
        // The category shown is the name of the first entry in db.getAllCategories().
        assertEquals(db.getAllCategories().get(0).getCategory(), text(late, R.id.textViewCategory));
        assertTrue(((CheckBox) row(activity, 3).findViewById(R.id.checkBoxDoneUndone)).isChecked());
        // With no time set, the description is the date followed by ", All Day".
        assertEquals(Constant.dayMonthYearFormat.format(day(0, 0)) + ", All Day", text(row(activity, 5), R.id.textViewDesc));
        // Position 9 is the undated task, whose description line is hidden.
        assertEquals(View.GONE, row(activity, 9).findViewById(R.id.textViewDesc).getVisibility());

        // A task three days ahead adds a new group between Today and the five-day group, so the
        // headers become Late 0, Yesterday 2, Today 4, the new day 6 and five days 8.
        addTask("New day", day(3, 8), true);
        activity.listTasksFragment.reloadObjects();
        TaskAdapter adapter = (TaskAdapter) activity.listTasksFragment.recyclerView.getAdapter();
        DateModel newHeader = (DateModel) adapter.getItem(6);
        assertEquals(Constant.dateFormat.format(day(3, 0)), newHeader.getTextDate());
        // Only the header created by the reload is flagged blinking; the Today header at position
        // 4, present before the reload, is not.
        assertTrue(newHeader.isBlinking);
        assertFalse(((DateModel) adapter.getItem(4)).isBlinking);
    }

    @Test
    public void createTaskFromTheMenuRefusesEmptyTextAndSchedulesTheAlarm() {
        MainActivity main = startMain(new Intent(app, MainActivity.class));
        // The menu item only records the intent to start CreateTaskActivity, so the test builds
        // that activity from the captured intent.
        shadowOf(main).clickMenuItem(R.id.newTask);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateTaskActivity.class.getName(), started.getComponent().getClassName());
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class, started).setup().get();

        // Saving with empty text shows a toast and writes no row.
        shadowOf(create).clickMenuItem(R.id.saveTask);
        assertEquals("Task must be filled", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getAllTasks().isEmpty());

        ((TextView) create.findViewById(R.id.editTextTask)).setText("Buy milk");
        // The picker takes year, zero-based month and day taken from tomorrow's date, and then the
        // time is set to 08:15.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(day(1, 8));
        create.findViewById(R.id.editTextDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        create.findViewById(R.id.editTextTime).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(8, 15);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((Spinner) create.findViewById(R.id.spinnerRepeat)).setSelection(1);
        shadowOf(create).clickMenuItem(R.id.saveTask);

        Task task = db.getAllTasks().get(0);
        assertEquals("Buy milk", task.getTask());
        // Tomorrow at 08:00 plus 15 × 60000 ms, that is 900000 ms, gives 08:15.
        assertEquals(day(1, 8).getTime() + 15 * 60000, task.getDate().getTime());
        assertTrue(task.getTimeSet());
        assertEquals(Repeat.Day, task.getRepeat());
        // The alarm is scheduled at exactly the saved task time.
        assertEquals(task.getDate().getTime(), alarms().getNextScheduledAlarm().triggerAtTime);
        assertTrue(create.isFinishing());
    }

    @Test
    public void completingAOneOffTaskCancelsItsAlarmAndOffersItsApp() {
        // A non-repeating task with an app to open.
        Task task = addTask("Write report", day(1, 9), true, Repeat.NoRepeat, "com.example.notes", "");
        // The alarm is created first so the test can see the completion cancel it.
        Utils.createAlarmByTask(app, task);
        MainActivity activity = startMain(new Intent(app, MainActivity.class));

        // Completing a non-repeating task stores status 1, removes its alarm and, because an app
        // is set, asks whether to open it.
        clickDone(activity, 1);

        assertEquals(1, db.getTask(task.getId()).getStatus());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("Do you want to open the app ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void repeatingATaskFromTheListMovesItOnAndSetsItsAlarm() {
        // A daily task with a count of 1: ticking it opens a dialog saying it moves one day on.
        Task task = addTask("Water plants", day(0, 9), true, Repeat.Day.setNumVal(1), "", "");
        MainActivity activity = startMain(new Intent(app, MainActivity.class));

        clickDone(activity, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The task will be on 1 Day again", shadowOf(dialog).getMessage());
        // The negative button accepts the move: the date becomes tomorrow at 09:00, the status
        // stays 0 and a new alarm is set for that time.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);

        Task moved = db.getTask(task.getId());
        assertEquals(day(1, 9), moved.getDate());
        assertEquals(0, moved.getStatus());
        assertEquals(day(1, 9).getTime(), alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void theRepeatDialogIgnoresOrCompletes() {
        Task task = addTask("Stretch", day(0, 7), true, Repeat.Week.setNumVal(1), "com.example.fit", "");
        MainActivity activity = startMain(new Intent(app, MainActivity.class));
        // The row checkbox is captured before the clicks so the same view can be checked after the
        // dialog closes.
        CheckBox box = row(activity, 1).findViewById(R.id.checkBoxDoneUndone);

        clickDone(activity, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's own checkbox starts ticked.
        assertTrue(((CheckBox) shadowOf(dialog).getView().findViewById(R.id.checkbox)).isChecked());
        // Neutral leaves the task as it was and unticks the row checkbox.
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(box.isChecked());
        assertEquals(0, db.getTask(task.getId()).getStatus());

        clickDone(activity, 1);
        // Positive marks the task done and keeps its date, so it does not move on.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, db.getTask(task.getId()).getStatus());
        assertEquals(day(0, 7), db.getTask(task.getId()).getDate());
    }

    @Test
    public void unCompletingADoneTask() {
        // Clicking an already done task un-completes it without any dialog.
        Task task = addTask("Old", null, false);
        db.doneTask(task);
        MainActivity activity = startMain(new Intent(app, MainActivity.class));

        clickDone(activity, 1);

        assertEquals(0, db.getTask(task.getId()).getStatus());
        // A null latest dialog means no alert was shown during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void longPressSelectsRowsAndTheActionModeCountsThem() {
        addTask("One", null, false);
        addTask("Two", null, false);
        MainActivity activity = startMain(new Intent(app, MainActivity.class));
        ActionBarContextView bar = activity.findViewById(androidx.appcompat.R.id.action_context_bar);

        // A long press starts action mode with one row selected and that row tinted.
        row(activity, 1).performLongClick();
        idle();
        assertEquals("1 selected", bar.getTitle().toString());
        assertEquals(Color.parseColor("#84939b"), ((ColorDrawable) row(activity, 1).getBackground()).getColor());

        // While action mode is on, a plain click toggles selection instead of opening the task, so
        // no activity is started.
        row(activity, 2).performClick();
        idle();
        assertEquals("2 selected", bar.getTitle().toString());
        assertEquals(2, ((TaskAdapter) activity.listTasksFragment.recyclerView.getAdapter()).getMultiChoiceHelper().getCheckedItemCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Unselecting both rows ends action mode and hides the context bar.
        row(activity, 1).performClick();
        row(activity, 2).performClick();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
