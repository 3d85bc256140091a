/*
 * Exercises the settings screen, whose ListView rows are found by the title in list2_content1 and
 * whose current value is read from list2_content2. After each click the tests check dialogs,
 * toasts, started activities and stored preferences through Robolectric shadows. The class-wide
 * tall screen makes every row a laid-out child, which row() needs because it searches only the
 * existing children. Tests cover choice rows, link rows, the billing flow driven by the
 * BillingClient test switch, and account sign-in followed by backup and restore.
 */
package com.selvonor.todolistextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.selvonor.todolistextra.activity.MainActivity;
import com.selvonor.todolistextra.activity.SettingActivity;
import com.selvonor.todolistextra.activity.UpdateTaskActivity;
import com.selvonor.todolistextra.helper.BackupAndRestore;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.Preferences;
import com.selvonor.todolistextra.model.Task;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w400dp-h1400dp")
public class SettingsTest extends AppTest {

    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static View row(SettingActivity activity, String title) {
        // idle() runs first so rows refreshed by earlier clicks show their new values.
        idle();
        for (int i = 0; i < activity.listView.getChildCount(); i++) {
            View row = activity.listView.getChildAt(i);
            if (title.equals(text(row, R.id.list2_content1))) return row;
        }
        // No child with that title fails the test with the title as the message.
        throw new AssertionError(title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String value(SettingActivity activity, String title) {
        return text(row(activity, title), R.id.list2_content2);
    }

    /**
     * Opens the row's choice dialog and clicks the item at that index.
     */
    private static void pick(SettingActivity activity, String title, int item) {
        row(activity, title).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static Intent click(SettingActivity activity, String title) {
        row(activity, title).performClick();
        // Returns the next started activity, or null when the click started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMenuOpensSettingsWhoseRowsSetFontWeekVibrationAndSound() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.setting);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Creating the settings screen stores that instance in Constant.settingActivity.
        assertSame(activity, Constant.settingActivity);

        // Index 1 picks Large, index 2 picks Monday and index 1 turns vibration Off, as the
        // preference checks below confirm.
        pick(activity, "Font size", 1);
        pick(activity, "First day of the week", 2);
        pick(activity, "Vibration", 1);
        assertEquals("Large", Preferences.readString(app, "FONTSIZE", "Normal"));
        assertEquals("Monday", Preferences.readString(app, "FIRSTDAYOFTHEWEEK", "Sunday"));
        assertFalse(Preferences.readBoolean(app, "VIBRATION", true));
        assertEquals("Off", value(activity, "Vibration"));

        // The sound row starts the ringtone picker for a result. Feeding back a picked URI stores
        // its string as SOUNDNOTIFICATION and shows it in the row.
        row(activity, "Notification sound").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/9");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        assertEquals(sound.toString(), Preferences.readString(app, "SOUNDNOTIFICATION", ""));
        assertEquals(sound.toString(), value(activity, "Notification sound"));
    }

    @Test
    public void linkRowsOpenTheStoreTheShareSheetAndThePolicy() {
        // Each link row starts an activity whose data is the store page or the policy page, while
        // Tell a friend wraps its intent in a chooser.
        SettingActivity activity = settings();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", click(activity, "Recommended app").getDataString());
        assertEquals("market://details?id=com.selvonor.todolistextra", click(activity, "Rate it").getDataString());
        assertEquals(Intent.ACTION_CHOOSER, click(activity, "Tell a friend").getAction());
        assertEquals("market://details?id=com.selvonor.todolistextra", click(activity, "Feedback").getDataString());
        assertEquals("https://apps.example/p/privacy-policy-to-do-list-extra.html", click(activity, "Privacy policy").getDataString());
    }

    @Test
    public void removeAdsStaysUnpaidUnlessATestMakesTheStorePay() {
        SettingActivity activity = settings();
        // By default the purchase fails, so a toast reports it and REMOVEADS stays false.
        row(activity, "Remove Ads").performClick();
        assertFalse(Preferences.readBoolean(app, "REMOVEADS", false));
        assertEquals("The purchase was not made", ShadowToast.getTextOfLatestToast());

        // The switch makes the next purchase succeed. The finally block turns it off again so
        // later tests start unpaid even if the click throws.
        BillingClient.answerPaidForTest(true);
        try {
            row(activity, "Remove Ads").performClick();
        } finally {
            BillingClient.answerPaidForTest(false);
        }
        assertTrue(Preferences.readBoolean(app, "REMOVEADS", false));
        Task task = addTask("No ads", null, false);
        // With REMOVEADS set, the edit screen hides its banner.
        UpdateTaskActivity update = Robolectric.buildActivity(UpdateTaskActivity.class, new Intent().putExtra("taskID", task.getId())).setup().get();
        assertEquals(View.GONE, update.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void signInBacksUpAndReplacingTheAccountRestoresTheBackup() {
        Task kept = addTask("Kept", null, false);
        SettingActivity activity = settings();
        assertEquals("Not set", value(activity, "Create or Restore data"));

        // Sign-in is started for a result with request code 101. Returning an account name shows
        // that account and a last-backup time.
        row(activity, "Create or Restore data").performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, signIn.requestCode);
        Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com");
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, chosen);
        idle();
        assertEquals("Data restore from : me@example.com", value(activity, "Create or Restore data"));
        assertTrue(value(activity, "Backup data").startsWith("Last backup : "));

        // Local data is changed after the backup so the restore below can be told apart from the
        // current state.
        db.deleteTask(kept);
        addTask("Added later", null, false);
        Preferences.writeString(app, "BACKUPMODE", "Manual");
        row(activity, "Create or Restore data").performClick();
        // Confirming the account change clears BACKUPMODE and LASTBACKUPDATE and starts sign-in
        // again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(Preferences.readString(app, "BACKUPMODE", null));
        assertNull(Preferences.readString(app, "LASTBACKUPDATE", null));
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, chosen);
        idle();

        // After signing in again, the local tasks are replaced by the backup, which holds only
        // Kept.
        assertEquals(1, db.getAllTasks().size());
        assertEquals("Kept", db.getAllTasks().get(0).getTask());
    }

    @Test
    public void backupModeIsPickedAndBackupDataNeedsAnAccount() {
        addTask("Backed up", null, false);
        SettingActivity activity = settings();
        // Item 0 is Automatic.
        pick(activity, "Backup mode", 0);
        assertEquals("Automatic", Preferences.readString(app, "BACKUPMODE", ""));
        assertEquals("Automatic", value(activity, "Backup mode"));

        // Without an account, Backup data only shows a toast and the row keeps Not backup.
        row(activity, "Backup data").performClick();
        idle();
        assertEquals("No account: sign in with Create or Restore data first", ShadowToast.getTextOfLatestToast());
        assertEquals("Not backup", value(activity, "Backup data"));

        // signIn comes from the base class.
        signIn("me@example.com");
        row(activity, "Backup data").performClick();
        // isBackupRunnng is true right after the click and false once idle() has run, which shows
        // the backup completes after the click returns.
        assertTrue(BackupAndRestore.isBackupRunnng);
        idle();
        assertFalse(BackupAndRestore.isBackupRunnng);
        assertEquals("Backup done", ShadowToast.getTextOfLatestToast());
        assertTrue(value(activity, "Backup data").startsWith("Last backup : "));
    }
}
