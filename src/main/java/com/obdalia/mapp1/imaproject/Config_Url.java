/*
 * Base URLs for report photos, stored photos and downloadable documents, each ending in a slash.
 */
package com.obdalia.mapp1.imaproject;

public class Config_Url {
    public static final String URL_PHOTO_REPORT="http://app-host.example/public/mobile/";
    public static final String URL_PHOTO="http://app-host.example/storage/app/store/photo/";
    public static final String URL_DOWNLOAD_DOC="http://app-host.example/storage/app/store/doc/";


}
