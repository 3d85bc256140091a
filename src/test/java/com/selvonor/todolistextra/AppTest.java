/*
 * Base class for the Robolectric tests. Before each test it takes the Robolectric application,
 * opens a DatabaseHelper on it and resets the static fields of Constant that would otherwise carry
 * over between tests in the same JVM. After each test it closes the database. Its helpers insert
 * tasks, build dates relative to the current day, pass a sign-in result to Google Sign-In, run the
 * main looper and reach the shadow AlarmManager.
 */
package com.selvonor.todolistextra;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.DatabaseHelper;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.Category;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;

/** What every test shares: the app, its database and the statics the app keeps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected DatabaseHelper db;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        Constant.mainActivity = null;
        Constant.settingActivity = null;
        Constant.CountAdsenseWillBeenShown = 0;
    }

    @After
    public void closeDb() {
        db.close();
    }

    protected Task addTask(String text, Date date, boolean timeSet, Repeat repeat, String app, String autoRepeat) {
        // Uses the first stored category, so a freshly created database must already hold at least
        // one.
        Category category = db.getAllCategories().get(0);
        Task task = new Task(Utils.generateRandomBasedUUID(), date, text, category, repeat, app, autoRepeat, timeSet);
        db.createTask(task, new Category[]{category});
        return task;
    }

    /**
     * A task that neither repeats nor opens an app: NoRepeat, with empty app and auto-repeat
     * strings.
     */
    protected Task addTask(String text, Date date, boolean timeSet) {
        return addTask(text, date, timeSet, Repeat.NoRepeat, "", "");
    }

    /** Today moved by the given days, at the given hour. */
    protected static Date day(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        // For example, day(1, 9) is tomorrow at 09:00:00.000 in the default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    protected void signIn(String email) {
        // Hands an intent carrying the account name to the sign-in result parser; the summary test
        // calls this before it expects a backup.
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN);
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
    }

    protected static void idle() {
        // Runs only the work that is due now on the main looper; delayed work needs idleFor, as
        // the dialog checks use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }
}
