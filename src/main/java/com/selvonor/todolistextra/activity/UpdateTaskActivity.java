/*
 * Edits one stored task, found by the "taskID" intent extra. onCreate loads the task and the
 * category list from DatabaseHelper and fills the form: text, date, time, category, repeat, app to
 * open and weekday checkboxes. The options menu then does one of three things: it writes the form
 * back onto the same Task object, saves a copy under a fresh random id, or deletes the task. Each
 * of these also sets or cancels the task's AlarmManager alarm and broadcasts to
 * NotificationExpandReceiver. Date and time are entered only through picker dialogs opened in
 * onClick. The helper methods convert spinner and checkbox state to and from model values, and one
 * of them counts toward an interstitial ad through a static counter in Constant.
 */
package com.selvonor.todolistextra.activity;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selvonor.todolistextra.R;
import com.selvonor.todolistextra.helper.ClearableEditText;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.DatabaseHelper;
import com.selvonor.todolistextra.helper.Preferences;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.Category;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;
import com.selvonor.todolistextra.receiver.AlarmReceiver;
import com.selvonor.todolistextra.receiver.NotificationExpandReceiver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so that the date and time fields, both registered in onCreate,
 * send their taps to onClick.
 */
public class UpdateTaskActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created at the start of onCreate and closed in onDestroy; every read and write in this
     * activity goes through this one helper.
     */
    DatabaseHelper db;

    /**
     * Loaded once in onCreate. Its order is the order of spinnerCategory's items, so a selected
     * spinner position indexes straight into this list when saving.
     */
    List<Category> categories;

    ClearableEditText editTextTask;
    ClearableEditText editTextDate;
    ClearableEditText editTextTime;
    Spinner spinnerRepeat;
    /**
     * Position 0 is a "No app to open" placeholder; every other item has the form
     * "label|packageName" and is split on the bar when saving.
     */
    Spinner spinnerAppToOpen;
    Spinner spinnerCategory;
    AdView mAdView;
    /**
     * Stays null when the REMOVEADS preference is true, which is what makes showInterstitialAds
     * skip both the counter and the show.
     */
    InterstitialAd mInterstitialAd;

    TextView textViewDate;
    TextView textViewRepeat;
    TextView textViewTask;
    TextView textViewTime;
    TextView textViewCategory;

    /**
     * Each box maps to one digit of the task's auto-repeat string, Monday 1 through Sunday 7; see
     * getAutoRepeatDate and setAutoRepeatDateCheckBox.
     */
    CheckBox checkBoxMonday;
    CheckBox checkBoxTuesday;
    CheckBox checkBoxWednesday;
    CheckBox checkBoxThursday;
    CheckBox checkBoxFriday;
    CheckBox checkBoxSaturday;
    CheckBox checkBoxSunday;

    String taskID;
    /**
     * Loaded once for taskID; the update action mutates this same object in place before passing
     * it to db.updateTask.
     */
    Task task;

    /**
     * Start values for the date picker, set in onClick to today or to the task's date when that
     * date is later.
     */
    private int mYear, mMonth, mDay;

    /**
     * Start values for the time picker, always the current hour and minute.
     */
    private int mHour, mMinute;

    private boolean mSpinnerInitialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a required order: categories must be loaded before the category
        // spinner is filled. Each spinner needs its adapter before setSelection can position it
        // from the stored task. setAutoRepeatDateCheckBox reads task, so it must come after
        // getTask.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_task);

        db = new DatabaseHelper(getApplicationContext());

        categories = db.getAllCategories();

        spinnerCategory = findViewById(R.id.spinnerCategory);

        editTextTask = findViewById(R.id.editTextTask);
        editTextDate = findViewById(R.id.editTextDate);
        // A tap on the date field goes to onClick, which opens a DatePickerDialog and writes the
        // result back.
        editTextDate.setOnClickListener(this);
        editTextTime = findViewById(R.id.editTextTime);
        editTextTime.setOnClickListener(this);
        spinnerRepeat = findViewById(R.id.spinnerRepeat);

        textViewDate = findViewById(R.id.textViewDate);
        textViewTime = findViewById(R.id.textViewTime);
        textViewTask = findViewById(R.id.textViewTask);
        textViewCategory = findViewById(R.id.textViewCategory);
        textViewRepeat = findViewById(R.id.textViewRepeat);

        mAdView = findViewById(R.id.adView);
        spinnerAppToOpen = findViewById(R.id.spinnerAppToOpen);
        checkBoxMonday = findViewById(R.id.checkBoxMonday);
        checkBoxTuesday = findViewById(R.id.checkBoxTuesday);
        checkBoxWednesday = findViewById(R.id.checkBoxWednesday);
        checkBoxThursday = findViewById(R.id.checkBoxThrusday);
        checkBoxFriday = findViewById(R.id.checkBoxFriday);
        checkBoxSaturday = findViewById(R.id.checkBoxSaturday);
        checkBoxSunday = findViewById(R.id.checkBoxSunday);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Any FONTSIZE value other than "Normal" selects the larger set: inputs go from 18sp to
        // 22sp and labels from 14sp to 18sp. The spinner listeners below apply the same rule to
        // their shown item.
        if (Preferences.readString(this, "FONTSIZE", "Normal").equals("Normal")) {
            editTextDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            editTextTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            editTextTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textViewDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textViewTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textViewTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textViewCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textViewRepeat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        else {
            editTextDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            editTextTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            editTextTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textViewDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textViewTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textViewTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textViewCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textViewRepeat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        }

        // spinner category
        String[] item = new String[categories.size()];
        // Entry i is the name of categories.get(i), which keeps spinner positions and list indices
        // aligned for the save code.
        for (int i = 0; i < categories.size(); i++) {
            item[i] = categories.get(i).getCategory();
        }
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, item);
        spinnerCategory.setAdapter(categoryAdapter);
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Child 0 is the view showing the current choice; it can be null before the
                // spinner is laid out, hence the check before resizing it.
                if (parent.getChildAt(0) != null) {
                    if (Preferences.readString(UpdateTaskActivity.this, "FONTSIZE", "Normal").equals("Normal")) {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    else {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    }
                }

                // Set only on the first callback.
                if (!mSpinnerInitialized) {
                    mSpinnerInitialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // From here on onCreate dereferences task and task.getCategory(), so a task with a
        // category must exist for this id.
        taskID = getIntent().getStringExtra("taskID");
        task = db.getTask(taskID);

        // Category ids are compared ignoring case; if none matches, the spinner keeps its default
        // first item.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equalsIgnoreCase(task.getCategory().getId())) {
                spinnerCategory.setSelection(i);
                break;
            }
        }

        // The date field shows only the day-month-year part of the stored Date. The time part of
        // that same Date goes to the time field only when getTimeSet is true.
        if (task.getDate() != null) {
            editTextDate.setText(Constant.dayMonthYearFormat.format(task.getDate()));
            editTextDate.setClearIconVisible(true);
        }

        if (task.getTimeSet()) {
            // The time is read from task.getDate(), so a task saved with timeSet true must also
            // have a non-null date.
            editTextTime.setText(Constant.timeFormat.format(task.getDate()));
            editTextTime.setClearIconVisible(true);
        }

        editTextTask.setText(task.getTask());

        // The order of these labels matches getSelectedRepeat and the selection chain below: index
        // 0 to 4 stand for NoRepeat, Day, Week, Month and Year.
        String[] repeats = {"No Repeat", "Once a Day", "Once a Week", "Once a Month", "Once a Year"};
        ArrayAdapter<String> repeatAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, repeats);
        spinnerRepeat.setAdapter(repeatAdapter);

        // A repeat value outside this chain leaves the spinner on position 0.
        if (task.getRepeat() == Repeat.NoRepeat) spinnerRepeat.setSelection(0);
        else if (task.getRepeat() == Repeat.Day) spinnerRepeat.setSelection(1);
        else if (task.getRepeat() == Repeat.Week) spinnerRepeat.setSelection(2);
        else if (task.getRepeat() == Repeat.Month) spinnerRepeat.setSelection(3);
        else if (task.getRepeat() == Repeat.Year) spinnerRepeat.setSelection(4);

        spinnerRepeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getChildAt(0) != null) {
                    if (Preferences.readString(UpdateTaskActivity.this, "FONTSIZE", "Normal").equals("Normal")) {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    else {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //spinner app to open
        List<String> apps = new ArrayList<>();
        PackageManager pm = this.getPackageManager();
        // Only packages without FLAG_SYSTEM are listed. Each one is added as its label, a bar,
        // then its package name, after the placeholder at index 0.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        String appNameString;
        apps.add("No app to open");
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appNameString = p.applicationInfo.loadLabel(getPackageManager()).toString();
                Log.e("App № " + p.packageName, appNameString);
                apps.add(appNameString + "|" + p.packageName);
            }
        }


        ArrayAdapter<String> appAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, apps);
        spinnerAppToOpen.setAdapter(appAdapter);

        // The loop starts at 1 to skip the placeholder, which has no bar to split on. If the
        // stored package is empty or not in the list, the spinner stays on position 0.
        for (int i = 1; i < apps.size(); i++) {
            String[] appsSplit = apps.get(i).split("\\|");
            if (appsSplit[1].equalsIgnoreCase(task.getAppToOpen())) {
                spinnerAppToOpen.setSelection(i);
                break;
            }
        }

        spinnerAppToOpen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getChildAt(0) != null) {
                    if (Preferences.readString(UpdateTaskActivity.this, "FONTSIZE", "Normal").equals("Normal")) {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    else {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // This only ever checks boxes and never clears them, so it must run once, after task is
        // loaded.
        setAutoRepeatDateCheckBox();

        // With REMOVEADS true the banner is hidden and mInterstitialAd stays null.
        if (!Preferences.readBoolean(getApplicationContext(), "REMOVEADS", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mInterstitialAd = new InterstitialAd(this);
            // The interstitial starts loading now so that it may already be loaded by the time an
            // action calls showInterstitialAds.
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_in_update_task));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

        } else {
            mAdView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate; no db call may follow this.
        db.closeDB();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with Back also counts once toward the shared interstitial counter.
        showInterstitialAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the update, duplicate and delete items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_update_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch ends by falling through to the super call at the bottom, whose result is
        // returned.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The Up arrow closes the screen without saving and without counting toward an ad.
            finish();
        }
        else if (id == R.id.buttonUpdateTask) {
            try {

                // Text that is blank or only whitespace blocks the update: a toast is shown and
                // nothing is written.
                if (editTextTask.getText().toString().trim().length() > 0) {

                    // An empty string stands for no app. For any other position the stored value
                    // is the second field of "label|packageName", the package name.
                    String appToOpenString="";

                    if (spinnerAppToOpen.getSelectedItemPosition()>0) {
                        String newString = spinnerAppToOpen.getSelectedItem().toString();
                        appToOpenString = newString.split("\\|")[1];
                    }


                    // There are four cases, chosen by which of the date and time fields are
                    // filled. Only the case with both filled sets timeSet true and may schedule an
                    // alarm; with neither filled the stored date is cleared.
                    if (editTextDate.getText().toString().trim().length() == 0 && editTextTime.getText().toString().trim().length() == 0) {
                        task.setDate(null);
                        task.setTask(editTextTask.getText().toString());
                        task.setCategory(categories.get(spinnerCategory.getSelectedItemPosition()));
                        task.setRepeat(getSelectedRepeat());
                        task.setAppToOpen(appToOpenString);
                        task.setAutoRepeatDate(getAutoRepeatDate());
                        task.setTimeSet(false);
                        // The category passed to updateTask is the one just set from the spinner
                        // position.
                        db.updateTask(task, task.getCategory());
                    }
                    else if (editTextDate.getText().toString().trim().length() > 0 && editTextTime.getText().toString().trim().length() == 0) {
                        // Date only: the shown day-month-year text is parsed, reformatted into
                        // dateFormat's text and parsed back with dateFormat. If the parse fails,
                        // the task is not touched.
                        String dateStr = Constant.dateFormat.format(Constant.dayMonthYearFormat.parse(editTextDate.getText().toString()));
                        Date date = Constant.dateFormat.parse(dateStr);
                        task.setDate(date);
                        task.setTask(editTextTask.getText().toString());
                        task.setCategory(categories.get(spinnerCategory.getSelectedItemPosition()));
                        task.setRepeat(getSelectedRepeat());
                        task.setAppToOpen(appToOpenString);
                        task.setAutoRepeatDate(getAutoRepeatDate());
                        task.setTimeSet(false);
                        db.updateTask(task, task.getCategory());
                    }
                    else if (editTextDate.getText().toString().trim().length() == 0 && editTextTime.getText().toString().trim().length() > 0) {
                        // A time without a date is saved exactly like the case with neither field
                        // filled: date null and timeSet false.
                        task.setDate(null);
                        task.setTask(editTextTask.getText().toString());
                        task.setCategory(categories.get(spinnerCategory.getSelectedItemPosition()));
                        task.setRepeat(getSelectedRepeat());
                        task.setAppToOpen(appToOpenString);
                        task.setAutoRepeatDate(getAutoRepeatDate());
                        task.setTimeSet(false);
                        db.updateTask(task, task.getCategory());
                    }
                    else {
                        // Both filled: the date is turned into dateFormat's text and joined to the
                        // HH:mm time with one space, then parsed by dateTimeFormat. Both parses
                        // come before any setter, so a failure leaves task as it was.
                        String dateStr = Constant.dateFormat.format(Constant.dayMonthYearFormat.parse(editTextDate.getText().toString()));
                        String timeStr = editTextTime.getText().toString();
                        Date date = Constant.dateTimeFormat.parse(dateStr + " " + timeStr);
                        task.setDate(date);
                        task.setTask(editTextTask.getText().toString());
                        task.setCategory(categories.get(spinnerCategory.getSelectedItemPosition()));
                        task.setRepeat(getSelectedRepeat());
                        task.setAppToOpen(appToOpenString);
                        task.setAutoRepeatDate(getAutoRepeatDate());
                        task.setTimeSet(true);
                        db.updateTask(task, task.getCategory());

                        // The alarm is rebuilt only when getStatus() returns 0; for any other
                        // status nothing is scheduled here.
                        if (task.getStatus() == 0) {
                            Utils.createAlarmByTask(getApplicationContext(), task);
                        }
                    }

                    // Without a time the task has no alarm: cancel the one set for its old time.
                    if (!task.getTimeSet()) {
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        // AlarmManager cancels only a PendingIntent that matches the scheduled
                        // one. This AlarmReceiver intent and the request code from
                        // generateIntFromUUID(task.getId(), 9) must therefore match how the task's
                        // alarm was created.
                        alarmManager.cancel(PendingIntent.getBroadcast(getApplicationContext(), Utils.generateIntFromUUID(task.getId(), 9), new Intent(getApplicationContext(), AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                    }

                    // This explicit broadcast is sent only after the database write and any alarm
                    // change have finished.
                    this.sendBroadcast(new Intent(this, NotificationExpandReceiver.class));

                    // Each successful action counts once toward the interstitial threshold before
                    // the screen finishes.
                    showInterstitialAds();

                    Toast.makeText(UpdateTaskActivity.this, "Task updated", Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    Toast.makeText(UpdateTaskActivity.this, "Task must be filled", Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                // A date or time text that fails to parse ends up here: the screen stays open, no
                // toast appears and nothing is saved.
                e.printStackTrace();
            }
        }
        else if (id == R.id.duplicateTask) {
            // Builds a new Task from the form under a fresh random id. The loaded task and its
            // alarm are left as they are.
            try {

                String appToOpenString="";

                if (spinnerAppToOpen.getSelectedItemPosition()>0) {
                    String newString = spinnerAppToOpen.getSelectedItem().toString();
                    appToOpenString = newString.split("\\|")[1];
                }

                if (editTextDate.getText().toString().trim().length() == 0 && editTextTime.getText().toString().trim().length() == 0) {
                    // Constructor arguments in order: id, date, text, category, repeat, app
                    // package, auto-repeat digits, timeSet.
                    Task newTask = new Task(Utils.generateRandomBasedUUID(), null, editTextTask.getText().toString(), categories.get(spinnerCategory.getSelectedItemPosition()), getSelectedRepeat(), appToOpenString, getAutoRepeatDate(), false);
                    Category category = categories.get(spinnerCategory.getSelectedItemPosition());
                    // createTask takes an array of categories; the copy is linked only to the one
                    // selected in the spinner.
                    db.createTask(newTask, new Category[]{category});
                }
                else if (editTextDate.getText().toString().trim().length() > 0 && editTextTime.getText().toString().trim().length() == 0) {
                    // Same date-only conversion as in the update path, so the copy stores the same
                    // kind of Date.
                    String dateStr = Constant.dateFormat.format(Constant.dayMonthYearFormat.parse(editTextDate.getText().toString()));
                    Date date = Constant.dateFormat.parse(dateStr);
                    Task newTask = new Task(Utils.generateRandomBasedUUID(), date, editTextTask.getText().toString(), categories.get(spinnerCategory.getSelectedItemPosition()), getSelectedRepeat(), appToOpenString, getAutoRepeatDate(), false);
                    Category category = categories.get(spinnerCategory.getSelectedItemPosition());
                    db.createTask(newTask, new Category[]{category});
                }
                else if (editTextDate.getText().toString().trim().length() == 0 && editTextTime.getText().toString().trim().length() > 0) {
                    // As on update, a time without a date is dropped and the copy gets no date and
                    // timeSet false.
                    Task newTask = new Task(Utils.generateRandomBasedUUID(), null, editTextTask.getText().toString(), categories.get(spinnerCategory.getSelectedItemPosition()), getSelectedRepeat(), appToOpenString, getAutoRepeatDate(), false);
                    Category category = categories.get(spinnerCategory.getSelectedItemPosition());
                    db.createTask(newTask, new Category[]{category});
                }
                else {
                    String dateStr = Constant.dateFormat.format(Constant.dayMonthYearFormat.parse(editTextDate.getText().toString()));
                    String timeStr = editTextTime.getText().toString();
                    Date date = Constant.dateTimeFormat.parse(dateStr + " " + timeStr);
                    Task newTask = new Task(Utils.generateRandomBasedUUID(), date, editTextTask.getText().toString(), categories.get(spinnerCategory.getSelectedItemPosition()), getSelectedRepeat(), appToOpenString, getAutoRepeatDate(), true);
                    Category category = categories.get(spinnerCategory.getSelectedItemPosition());
                    db.createTask(newTask, new Category[]{category});
                    // The copy's alarm is created without the status check used on update.
                    Utils.createAlarmByTask(getApplicationContext(), newTask);
                }

                this.sendBroadcast(new Intent(this, NotificationExpandReceiver.class));

                showInterstitialAds();

                Toast.makeText(UpdateTaskActivity.this, "Task duplicated", Toast.LENGTH_SHORT).show();
                finish();

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        else if (id == R.id.deleteTask) {
            // The alarm is cancelled before the row is deleted, using the same intent and request
            // code as the update path, so both refer to the same alarm.
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            alarmManager.cancel(PendingIntent.getBroadcast(getApplicationContext(), Utils.generateIntFromUUID(task.getId(), 9), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Removes the task loaded in onCreate; after this the activity only broadcasts, counts
            // the ad and finishes.
            db.deleteTask(task);

            this.sendBroadcast(new Intent(this, NotificationExpandReceiver.class));

            showInterstitialAds();

            Toast.makeText(UpdateTaskActivity.this, "Task deleted", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View v) {
        // The date and time fields are filled only through these pickers. The text they write is
        // in the exact formats that the save code parses back.
        if (v == editTextDate) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Any value other than Saturday or Sunday, compared ignoring case, starts the week on
            // Monday.
            final String firstDayOfTheWeek = Preferences.readString(v.getContext(), "FIRSTDAYOFTHEWEEK", "Sunday");

            if (!editTextDate.getText().toString().trim().equals("")) {
                // If the field's text doesn't parse, the catch below leaves the picker on today.
                try {
                    Date date = c.getTime();
                    Date taskDate = Constant.dayMonthYearFormat.parse(editTextDate.getText().toString());

                    // open the picker on the task's date only when it lies in the future
                    if (date.compareTo(taskDate) < 0) {
                        c.setTime(taskDate);
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month,
                                      int dayOfMonth) {
                    // The field is written only while the picker view is still shown.
                    if (view.isShown()) {
                        try {
                            // The picker's month is 0-based, hence the +1, and both month and day
                            // are zero-padded. For example, month 2 and day 7 give "-03-07" after
                            // the year; the result is then shown again in dayMonthYearFormat.
                            Date date = Constant.dateFormat.parse(year + "-" + String.format("%02d",(month + 1)) + "-" + String.format("%02d",(dayOfMonth)));
                            editTextDate.setText(Constant.dayMonthYearFormat.format(date));
                        } catch (ParseException e) {
                            editTextDate.setText(Constant.dayMonthYearFormat.format(year + "-" + String.format("%02d",(month + 1)) + "-" + String.format("%02d",(dayOfMonth))));
                            e.printStackTrace();
                        }
                        editTextDate.setClearIconVisible(true);
                    }
                }
            }, mYear, mMonth, mDay);

            // DatePicker.setFirstDayOfWeek exists only from API 21, so older devices keep the
            // picker's default week start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e("masuk", "masuk");
                if (firstDayOfTheWeek.equalsIgnoreCase("Saturday")) {
                    datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.SATURDAY);
                } else if (firstDayOfTheWeek.equalsIgnoreCase("Sunday")) {
                    datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.SUNDAY);
                } else {
                    datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
                }
            }

            datePickerDialog.show();
        }

        if (v == editTextTime) {
            final Calendar c = Calendar.getInstance();
            // The time picker always opens on the current time, not on the task's stored time.
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    if (view.isShown()) {
                        // The field is written as 24-hour HH:mm even though the dialog is in
                        // 12-hour mode (last argument false). For example, 9:05 pm becomes
                        // "21:05", which is the text the save code appends to the date.
                        editTextTime.setText(String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute));
                        editTextTime.setClearIconVisible(true);
                    }
                }
            }, mHour, mMinute, false);
            timePickerDialog.show();
        }
    }

    /**
     * Spinner positions 1 to 4 map to Day, Week, Month and Year, each via setNumVal(1); position 0
     * or any other value gives NoRepeat.
     */
    private Repeat getSelectedRepeat() {
        if (spinnerRepeat.getSelectedItemPosition() == 1) {
            return Repeat.Day.setNumVal(1);
        }
        else if (spinnerRepeat.getSelectedItemPosition() == 2) {
            return Repeat.Week.setNumVal(1);
        }
        else if (spinnerRepeat.getSelectedItemPosition() == 3) {
            return Repeat.Month.setNumVal(1);
        }
        else if (spinnerRepeat.getSelectedItemPosition() == 4) {
            return Repeat.Year.setNumVal(1);
        }
        else return Repeat.NoRepeat;
    }

    /**
     * Builds a digit string in fixed weekday order from the checked boxes only. For example,
     * Monday, Wednesday and Sunday checked give "137", and no boxes checked gives an empty string.
     */
    private String getAutoRepeatDate() {
        String val = "";

        if (checkBoxMonday.isChecked()) val += "1";
        if (checkBoxTuesday.isChecked()) val += "2";
        if (checkBoxWednesday.isChecked()) val += "3";
        if (checkBoxThursday.isChecked()) val += "4";
        if (checkBoxFriday.isChecked()) val += "5";
        if (checkBoxSaturday.isChecked()) val += "6";
        if (checkBoxSunday.isChecked()) val += "7";

        return val;
    }

    /**
     * The reverse of getAutoRepeatDate: each digit 1 to 7 checks its day, other characters are
     * ignored and repeated digits do no harm. task.getAutoRepeatDate() must not be null here.
     */
    private void setAutoRepeatDateCheckBox() {
        Log.e("UpdateTaskActivity", "setAutoRepeatDateCheckBox " + task.getAutoRepeatDate());
        for (char c : task.getAutoRepeatDate().toCharArray()) {
            if (c == '1') checkBoxMonday.setChecked(true);
            else if (c == '2') checkBoxTuesday.setChecked(true);
            else if (c == '3') checkBoxWednesday.setChecked(true);
            else if (c == '4') checkBoxThursday.setChecked(true);
            else if (c == '5') checkBoxFriday.setChecked(true);
            else if (c == '6') checkBoxSaturday.setChecked(true);
            else if (c == '7') checkBoxSunday.setChecked(true);
        }
    }

    /**
     * Constant.CountAdsenseWillBeenShown is static, so its count carries across activity
     * instances. Each call with ads enabled adds 1. Once the count reaches 3 and the ad is loaded,
     * the count resets to 0 and the ad is shown; for example, calls 1 and 2 only log. With
     * mInterstitialAd null, the short-circuit skips the increment entirely.
     */
    private void showInterstitialAds(){
        // If the count is 3 or more but the ad isn't loaded yet, the count keeps rising, and the
        // next call with a loaded ad shows it.
        if (mInterstitialAd != null && ++Constant.CountAdsenseWillBeenShown >= 3 && mInterstitialAd.isLoaded()) {
            Constant.CountAdsenseWillBeenShown = 0;
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
