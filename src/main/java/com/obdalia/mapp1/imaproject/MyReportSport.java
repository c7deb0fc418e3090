package com.obdalia.mapp1.imaproject;

/**
 * The sport tab: reports of type "2" in the sport colour, paged, refreshed and searched like the
 * architect tab.
 */
public class MyReportSport extends MyReportArchitect {
    public MyReportSport() {
        news_type = "2";
        tabColor = R.color.toolbar_color_sport;
    }
}
