package com.selvonor.todolistextra.model;

/**
 * A row of the task list: a date header (isDate true) or a task.
 */
public class BaseModel {
    public boolean isDate;
}
