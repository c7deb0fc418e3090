/*
 * A plain holder for one report row: thirteen text fields and one int colour, with nothing beyond
 * getters and setters. A list adapter binds each field as it is, and counts, times and types stay
 * text, so any sorting or arithmetic needs a parse first.
 */
package com.obdalia.mapp1.imaproject.adapter;

/**
 * A report row. Every text field starts empty, so a report missing from the database has an empty
 * id; color is the tab colour of its news type.
 */
public class ItemMyReport {
    /**
     * A setter given null stores null, so the empty defaults hold only until something is set.
     * type and new_type are separate fields, and nothing here keeps them in step.
     */
    private String id = "", title = "", desc = "", name = "", phone = "", location = "", imagePath = "", time = "", type = "", banner = "", headline = "", numviews = "", new_type = "";
    /**
     * color is the one int field and is 0 until setColor is called, so a row built without it
     * carries no colour value.
     */
    private int color;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getBanner() { return banner; }
    public void setBanner(String banner) { this.banner = banner; }
    public String getHeadline() { return headline; }
    public void setHeadline(String headline) { this.headline = headline; }
    /**
     * numviews is text. Parsing the empty default as a number throws, so a counter must check for
     * an empty value first.
     */
    public String getNumviews() { return numviews; }
    public void setNumviews(String numviews) { this.numviews = numviews; }
    public String getNew_type() { return new_type; }
    public void setNew_type(String new_type) { this.new_type = new_type; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
}
