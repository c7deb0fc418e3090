/*
 * Plain row data: title and url strings plus a drawable resource id in image.
 */
package com.obdalia.mapp1.imaproject.adapter;

public class ItemInstitutions {
    public String title,url;
    public int image;
}
