/*
 * Row data for a leader; the constructor fills position with a fixed default string.
 */
package com.obdalia.mapp1.imaproject.adapter;

public class ItemLead {
    public String name,position;
    public int image;
    public ItemLead(){
        position = "រដ្ឋលេខាធិការ";
    }
}
