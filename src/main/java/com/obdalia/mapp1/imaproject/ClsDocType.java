package com.obdalia.mapp1.imaproject;

/**
 * A document category: its id and its name.
 */
public class ClsDocType {
    private String type_id = "", type_name = "";

    public void setType_id(String type_id) { this.type_id = type_id; }
    public String getType_name() { return type_name; }
    public void setType_name(String type_name) { this.type_name = type_name; }
}
