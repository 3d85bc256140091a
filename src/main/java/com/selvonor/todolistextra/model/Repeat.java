package com.selvonor.todolistextra.model;

/**
 * How a task repeats; numVal is how many units of the kind lie between two dates.
 */
public enum Repeat {
    NoRepeat(0), Day(1), Week(1), Month(1), Year(1);

    private int numVal;

    Repeat(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }

    public Repeat setNumVal(int numVal) {
        this.numVal = numVal;
        return this;
    }
}
