/*
 * Holds one report's text fields as plain strings, with no checks in the setters. Each field
 * starts empty except type, which starts as "0", so an untouched report still yields non-null text
 * from every getter.
 */
package com.obdalia.mapp1.imaproject;

/**
 * The fields of a report the user uploads.
 */
public class ClsReport {
    /**
     * A setter given null stores null, so the non-null defaults hold only until something is set.
     * A new report carries type "0" until setType is called.
     */
    private String title = "", description = "", location = "", name = "", phone = "", type = "0";

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
