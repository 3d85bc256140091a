/*
 * Holds one task's fields as a mutable bean. The id comes only through the constructor and has no
 * setter. status is not a constructor parameter, so it starts at 0 until setStatus is called.
 * Every other field comes through the constructor and can be replaced by its setter.
 */
package com.selvonor.todolistextra.model;

import java.util.Date;

/**
 * A to-do item. status 0 is not done, 1 done; autoRepeatDate holds the weekday digits
 * 1 (Monday) to 7 (Sunday) on which its alarm moves it on by itself.
 */
public class Task extends BaseModel {

    private String id;
    /**
     * The moment createAlarmByTask schedules the alarm for, using date.getTime().
     */
    private Date date;
    private String task;
    private Category category;
    private Repeat repeat;
    private String appToOpen;
    private String autoRepeatDate;
    /**
     * False when the date carries no chosen time; the summary test stores such a task at midnight
     * and still counts it as today.
     */
    private boolean timeSet;
    /**
     * The tests read 1 here after the notification's Complete action.
     */
    private int status;

    public Task(String id, Date date, String task, Category category, Repeat repeat, String appToOpen, String autoRepeatDate, boolean timeSet) {
        this.id = id;
        this.date = date;
        this.task = task;
        this.category = category;
        this.repeat = repeat;
        this.appToOpen = appToOpen;
        this.autoRepeatDate = autoRepeatDate;
        this.timeSet = timeSet;
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Repeat getRepeat() {
        return repeat;
    }

    public void setRepeat(Repeat repeat) {
        this.repeat = repeat;
    }

    public String getAppToOpen() {
        return appToOpen;
    }

    public void setAppToOpen(String appToOpen) {
        this.appToOpen = appToOpen;
    }

    public String getAutoRepeatDate() {
        return autoRepeatDate;
    }

    public void setAutoRepeatDate(String autoRepeatDate) {
        this.autoRepeatDate = autoRepeatDate;
    }

    public boolean getTimeSet() {
        return timeSet;
    }

    public void setTimeSet(boolean timeSet) {
        this.timeSet = timeSet;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
