/*
 * Robolectric tests that drive the alarm path from start to end. Most tests schedule a task's
 * alarm through Utils.createAlarmByTask, send the scheduled PendingIntent from the shadow
 * AlarmManager and run the main looper. They then check the notification posted under the task's
 * id, the SoundService intents started, the stored task and the next alarm. Two other tests cover
 * the daily summary notification and SoundService on its own. JUnit runs setUpSound after
 * AppTest's setup, so every test starts with a ringtone stored unless it overwrites the setting.
 */
package com.selvonor.todolistextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selvonor.todolistextra.activity.CreateTaskActivity;
import com.selvonor.todolistextra.activity.MainActivity;
import com.selvonor.todolistextra.helper.Preferences;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;
import com.selvonor.todolistextra.receiver.NotificationExpandReceiver;
import com.selvonor.todolistextra.service.SoundService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class AlarmTest extends AppTest {

    /**
     * Stored as the ringtone setting and compared with the SOUND_URI extra; the last test also
     * registers it with ShadowMediaPlayer so it can be played.
     */
    private static final String SOUND = "content://media/internal/audio/media/7";
    private NotificationManager notifications;

    @Before
    public void setUpSound() {
        Preferences.writeString(app, "SOUNDNOTIFICATION", SOUND);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Schedules the task's alarm as the app does and fires it as Android would. */
    private Notification fire(Task task) throws Exception {
        Utils.createAlarmByTask(app, task);
        // Sends the alarm's PendingIntent directly instead of advancing the clock, so the receiver
        // runs at once, whatever the task's date is.
        alarms().getNextScheduledAlarm().operation.send();
        // The broadcast is delivered on the main looper, so its effects appear only after the
        // looper is idled.
        idle();
        // The same id that createAlarmByTask puts in the intent: for example, a hash of 123456789
        // gives notification id 123456793.
        int id = Utils.generateIntFromUUID(task.getId(), 9) + 4;
        return shadowOf(notifications).getNotification(id);
    }

    private static String actions(Notification notification) {
        StringBuilder titles = new StringBuilder();
        // Joins the titles in posting order, each followed by ';', so one string comparison checks
        // both the names and their order.
        for (Notification.Action action : notification.actions) titles.append(action.title).append(';');
        return titles.toString();
    }

    private static PendingIntent action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (action.title.toString().equals(title)) return action.actionIntent;
        }
        // A missing title fails the test, with that title as the message.
        throw new AssertionError(title);
    }

    /**
     * Registers a launcher activity for a made-up package with the shadow PackageManager, so that
     * package's launch intent resolves and the open-app actions can start it.
     */
    private void installLaunchable(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void anAlarmPostsItsActionsPlaysTheSoundAndAsksInTheApp() throws Exception {
        // Keeps MainActivity alive while the alarm fires; the dialog check below depends on it.
        Robolectric.buildActivity(MainActivity.class).setup();
        // setNumVal changes the shared enum constant, and that value outlives the test, so each
        // test that uses Repeat.Day sets it again.
        Task task = addTask("Take pills", day(1, 9), true, Repeat.Day.setNumVal(1), "com.example.notes", "");
        Notification notification = fire(task);

        assertEquals("Take pills", notification.extras.getString(Notification.EXTRA_TEXT));
        // A repeating task with an app to open gets all four actions, in this order.
        assertEquals("Repeat & Open App;Repeat;Open app;Complete;", actions(notification));
        Intent sound = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_PLAYBACK", sound.getAction());
        assertEquals(SOUND, sound.getStringExtra("SOUND_URI"));

        // Runs 3 seconds of delayed main-thread work before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Take pills", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog must stop the sound, which is seen as the next started service
        // intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("ACTION_STOP_PLAYBACK", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void withNoRingtoneAndTheAppClosedTheAlarmStillNotifies() throws Exception {
        // An empty ringtone overrides the value setUpSound stored.
        Preferences.writeString(app, "SOUNDNOTIFICATION", "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Water plants", fire(addTask("Water plants", day(1, 9), true)).extras.getString(Notification.EXTRA_TEXT));

        // With the activity destroyed, no dialog may appear, even after the delayed work has run.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aOneOffTaskGetsOnlyComplete() throws Exception {
        // With NoRepeat and no app to open, only Complete is offered; day(0, 23) is today at
        // 23:00.
        assertEquals("Complete;", actions(fire(addTask("Post letter", day(0, 23), true))));
    }

    @Test
    public void onAnAutoRepeatDayTheTaskMovesOnAndTheNotificationHasNoActions() throws Exception {
        // "1234567" lists every weekday, so the alarm moves the task on whatever day the test
        // runs.
        Task task = addTask("Standup", day(0, 8), true, Repeat.Day.setNumVal(1), "", "1234567");
        Notification notification = fire(task);

        assertEquals("Auto Repeat Your task", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.actions);
        // Today at 8:00 moves by one unit of Day, to tomorrow at 8:00, and a new alarm is set for
        // that moment.
        assertEquals(day(1, 8), db.getTask(task.getId()).getDate());
        assertEquals(day(1, 8).getTime(), alarms().getNextScheduledAlarm().triggerAtTime);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aDeletedTaskShowsNothing() throws Exception {
        // The alarm stays scheduled after the task is deleted, so firing it must post nothing.
        Task task = addTask("Gone", day(1, 9), true);
        Utils.createAlarmByTask(app, task);
        db.deleteTask(task);
        alarms().getNextScheduledAlarm().operation.send();
        idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationActionsRepeatOpenAndComplete() throws Exception {
        installLaunchable("com.example.notes");
        Task task = addTask("Journal", day(0, 21), true, Repeat.Day.setNumVal(1), "com.example.notes", "");
        Notification notification = fire(task);
        // Drops the start intent from firing, so the next started service read below is the one
        // that Repeat causes.
        shadowOf(app).clearStartedServices();

        // All actions are sent on the same notification. Each step starts from the date the
        // previous step left: 21:00 today, then tomorrow, then the day after.
        action(notification, "Repeat").send();
        idle();
        assertEquals(day(1, 21), db.getTask(task.getId()).getDate());
        assertEquals(day(1, 21).getTime(), alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals("ACTION_STOP_PLAYBACK", shadowOf(app).getNextStartedService().getAction());
        assertEquals(1, shadowOf(notifications).size());

        action(notification, "Repeat & Open App").send();
        idle();
        assertEquals(day(2, 21), db.getTask(task.getId()).getDate());
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // Open app starts the app without moving the date, which stays two days ahead.
        action(notification, "Open app").send();
        idle();
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(day(2, 21), db.getTask(task.getId()).getDate());

        // Sent last, after the date checks, because completing leaves no alarm whose trigger time
        // could be read.
        action(notification, "Complete").send();
        idle();
        assertEquals(1, db.getTask(task.getId()).getStatus());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void theSummaryCountsTodayOpensTheAppAndBacksUpInAutomaticMode() throws Exception {
        // A is today at 1:00 and B is today with no time set, while C is tomorrow, so the summary
        // should count 2.
        addTask("A", day(0, 1), true);
        addTask("B", day(0, 0), false);
        addTask("C", day(1, 9), true);
        signIn("me@example.com");
        Preferences.writeString(app, "BACKUPMODE", "Automatic");

        // Triggers the summary receiver directly, without an alarm; its notification is read from
        // the fixed id 1.
        app.sendBroadcast(new Intent(app, NotificationExpandReceiver.class));
        idle();

        Notification summary = shadowOf(notifications).getNotification(1);
        // RemoteViews inflate into a parent, and each apply builds a fresh view tree.
        FrameLayout parent = new FrameLayout(app);
        TextView title = summary.bigContentView.apply(app, parent).findViewById(R.id.notification_title_large);
        assertEquals("You have 2 tasks today", title.getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(summary.contentIntent).getSavedIntent().getComponent().getClassName());
        summary.bigContentView.apply(app, parent).findViewById(R.id.btnNewTask).performClick();
        idle();
        assertEquals(CreateTaskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With a signed-in account and Automatic mode, the summary runs a backup, which shows as a
        // stored LASTBACKUPDATE.
        assertFalse(Preferences.readString(app, "LASTBACKUPDATE", "").isEmpty());
    }

    @Test
    public void theSoundServicePlaysInALoopUntilStopped() {
        Uri uri = Uri.parse(SOUND);
        // Registers the URI as a 1000 ms source with no preparation delay, so setDataSource and
        // prepare succeed on the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-slot array lets the lambda hand back the player that the service creates.
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        Intent start = new Intent(app, SoundService.class).setAction("ACTION_START_PLAYBACK").putExtra("SOUND_URI", SOUND);
        // create() and startCommand run the service's own onStartCommand with the start intent.
        SoundService service = Robolectric.buildService(SoundService.class, start).create().startCommand(0, 1).get();

        assertTrue(player[0].isPlaying() && player[0].isLooping());
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);

        // Calls onStartCommand directly with a stop action; the END state shows that the player
        // was released.
        service.onStartCommand(new Intent(app, SoundService.class).setAction("ACTION_STOP_PLAYBACK"), 0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
