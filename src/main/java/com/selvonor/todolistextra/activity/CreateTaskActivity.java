package com.selvonor.todolistextra.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonor.todolistextra.R;
import com.selvonor.todolistextra.helper.ClearableEditText;
import com.selvonor.todolistextra.helper.Constant;
import com.selvonor.todolistextra.helper.DatabaseHelper;
import com.selvonor.todolistextra.helper.Preferences;
import com.selvonor.todolistextra.helper.Utils;
import com.selvonor.todolistextra.model.Category;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;
import com.selvonor.todolistextra.receiver.NotificationExpandReceiver;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateTaskActivity extends AppCompatActivity implements View.OnClickListener {

    DatabaseHelper db;
    List<Category> categories;

    ClearableEditText editTextTask;
    ClearableEditText editTextDate;
    ClearableEditText editTextTime;
    Spinner spinnerCategory;
    Spinner spinnerRepeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);

        db = new DatabaseHelper(getApplicationContext());
        categories = db.getAllCategories();

        editTextTask = findViewById(R.id.editTextTask);
        editTextDate = findViewById(R.id.editTextDate);
        editTextDate.setOnClickListener(this);
        editTextTime = findViewById(R.id.editTextTime);
        editTextTime.setOnClickListener(this);
        spinnerCategory = findViewById(R.id.spinnerCategory);
        spinnerRepeat = findViewById(R.id.spinnerRepeat);

        String[] item = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            item[i] = categories.get(i).getCategory();
        }
        spinnerCategory.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, item));

        // the positions follow the order of Repeat's constants
        String[] repeats = {"No Repeat", "Once a Day", "Once a Week", "Once a Month", "Once a Year"};
        spinnerRepeat.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, repeats));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.closeDB();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.saveTask) {
            if (editTextTask.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "Task must be filled", Toast.LENGTH_SHORT).show();
                return true;
            }
            String dateText = editTextDate.getText().toString().trim();
            String timeText = editTextTime.getText().toString().trim();
            // as in UpdateTaskActivity, a time without a date is saved as no date at all
            Date date = null;
            try {
                if (dateText.length() > 0) {
                    date = Constant.dayMonthYearFormat.parse(dateText);
                    if (timeText.length() > 0) {
                        date = Constant.dateTimeFormat.parse(Constant.dateFormat.format(date) + " " + timeText);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }
            boolean timeSet = date != null && timeText.length() > 0;
            Repeat repeat = Repeat.values()[spinnerRepeat.getSelectedItemPosition()];
            if (repeat != Repeat.NoRepeat) repeat.setNumVal(1);
            Category category = categories.get(spinnerCategory.getSelectedItemPosition());
            Task task = new Task(Utils.generateRandomBasedUUID(), date, editTextTask.getText().toString(), category, repeat, "", "", timeSet);
            db.createTask(task, new Category[]{category});
            if (timeSet) {
                Utils.createAlarmByTask(getApplicationContext(), task);
            }
            sendBroadcast(new Intent(this, NotificationExpandReceiver.class));
            Toast.makeText(this, "Task created", Toast.LENGTH_SHORT).show();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        final Calendar c = Calendar.getInstance();
        if (v == editTextDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    c.set(year, month, dayOfMonth);
                    editTextDate.setText(Constant.dayMonthYearFormat.format(c.getTime()));
                    editTextDate.setClearIconVisible(true);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            String firstDayOfTheWeek = Preferences.readString(this, "FIRSTDAYOFTHEWEEK", "Sunday");
            int firstDay = firstDayOfTheWeek.equalsIgnoreCase("Saturday") ? Calendar.SATURDAY
                    : firstDayOfTheWeek.equalsIgnoreCase("Sunday") ? Calendar.SUNDAY : Calendar.MONDAY;
            datePickerDialog.getDatePicker().setFirstDayOfWeek(firstDay);
            datePickerDialog.show();
        } else if (v == editTextTime) {
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    editTextTime.setText(String.format("%02d:%02d", hourOfDay, minute));
                    editTextTime.setClearIconVisible(true);
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
        }
    }
}
