package com.selvonor.todolistextra.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvonor.todolistextra.model.Category;
import com.selvonor.todolistextra.model.Repeat;
import com.selvonor.todolistextra.model.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's SQLite store of tasks and categories. A task's date is kept in milliseconds (NULL
 * when it has none) and its repeat as the Repeat name with its number.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "todolistextra.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TASK_COLUMNS = "t.id, t.date, t.task, t.category_id, c.category, t.repeat, t.repeat_num, t.app_to_open, t.auto_repeat_date, t.time_set, t.status";
    private static final String TASK_QUERY = "SELECT " + TASK_COLUMNS + " FROM tasks t LEFT JOIN categories c ON c.id = t.category_id";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Keeps every committed change in the database file itself, which is what a backup copies.
        setWriteAheadLoggingEnabled(false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE categories (id TEXT PRIMARY KEY, category TEXT NOT NULL)");
        db.execSQL("CREATE TABLE tasks (id TEXT PRIMARY KEY, date INTEGER, task TEXT NOT NULL, category_id TEXT,"
                + " repeat TEXT NOT NULL, repeat_num INTEGER NOT NULL, app_to_open TEXT NOT NULL,"
                + " auto_repeat_date TEXT NOT NULL, time_set INTEGER NOT NULL, status INTEGER NOT NULL DEFAULT 0)");
        for (String name : new String[]{"Personal", "Work", "Shopping", "Wishlist"}) {
            ContentValues values = new ContentValues();
            values.put("id", Utils.generateRandomBasedUUID());
            values.put("category", name);
            db.insert("categories", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Category> getAllCategories() {
        List<Category> categories = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, category FROM categories ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            categories.add(new Category(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return categories;
    }

    /**
     * Returns null when no task has this id.
     */
    public Task getTask(String id) {
        List<Task> tasks = readTasks(TASK_QUERY + " WHERE t.id = ?", new String[]{id});
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public List<Task> getAllTasks() {
        return readTasks(TASK_QUERY + " ORDER BY t.date", null);
    }

    /**
     * The task is filed under the first of the given categories.
     */
    public void createTask(Task task, Category[] categories) {
        ContentValues values = taskValues(task, categories[0]);
        values.put("id", task.getId());
        values.put("status", task.getStatus());
        getWritableDatabase().insert("tasks", null, values);
    }

    public void updateTask(Task task, Category category) {
        getWritableDatabase().update("tasks", taskValues(task, category), "id = ?", new String[]{task.getId()});
    }

    public void deleteTask(Task task) {
        getWritableDatabase().delete("tasks", "id = ?", new String[]{task.getId()});
    }

    public void doneTask(Task task) {
        setStatus(task, 1);
    }

    public void unDoneTask(Task task) {
        setStatus(task, 0);
    }

    public void closeDB() {
        close();
    }

    private void setStatus(Task task, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update("tasks", values, "id = ?", new String[]{task.getId()});
        task.setStatus(status);
    }

    private ContentValues taskValues(Task task, Category category) {
        ContentValues values = new ContentValues();
        values.put("date", task.getDate() == null ? null : task.getDate().getTime());
        values.put("task", task.getTask());
        values.put("category_id", category.getId());
        values.put("repeat", task.getRepeat().name());
        values.put("repeat_num", task.getRepeat().getNumVal());
        values.put("app_to_open", task.getAppToOpen());
        values.put("auto_repeat_date", task.getAutoRepeatDate());
        values.put("time_set", task.getTimeSet() ? 1 : 0);
        return values;
    }

    private List<Task> readTasks(String sql, String[] args) {
        List<Task> tasks = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            Date date = cursor.isNull(1) ? null : new Date(cursor.getLong(1));
            Category category = new Category(cursor.getString(3), cursor.getString(4));
            Repeat repeat = Repeat.valueOf(cursor.getString(5)).setNumVal(cursor.getInt(6));
            Task task = new Task(cursor.getString(0), date, cursor.getString(2), category, repeat,
                    cursor.getString(7), cursor.getString(8), cursor.getInt(9) == 1);
            task.setStatus(cursor.getInt(10));
            tasks.add(task);
        }
        cursor.close();
        return tasks;
    }
}
