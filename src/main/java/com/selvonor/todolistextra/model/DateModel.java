package com.selvonor.todolistextra.model;

import java.util.Date;

/**
 * A header row of the task list: one day, "Late" or "No Date", with the number of its tasks.
 */
public class DateModel extends BaseModel {

    private String textDate;
    private Date date;
    private int totalTasks;
    private boolean nodate;
    private boolean late;
    public boolean isBlinking;

    public DateModel(String textDate, Date date, int totalTasks, boolean nodate, boolean late) {
        this.isDate = true;
        this.textDate = textDate;
        this.date = date;
        this.totalTasks = totalTasks;
        this.nodate = nodate;
        this.late = late;
    }

    public String getTextDate() {
        return textDate;
    }

    public Date getDate() {
        return date;
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public boolean isNodate() {
        return nodate;
    }

    public boolean isLate() {
        return late;
    }
}
