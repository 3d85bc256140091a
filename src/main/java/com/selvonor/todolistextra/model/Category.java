/*
 * Holds a category's id and its text; both are set once in the constructor and only read
 * afterwards.
 */
package com.selvonor.todolistextra.model;

public class Category {

    private String id;
    private String category;

    public Category(String id, String category) {
        this.id = id;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }
}
