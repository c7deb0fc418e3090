/*
 * A bag of public string fields and a color code, with no behaviour.
 */
package com.obdalia.mapp1.imaproject.adapter;

public class ItemStore {
    public  int ColorCode;
    public String headline,title,time,id,newsType,type,relationShipId,photopath;
}
