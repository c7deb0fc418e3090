/*
 * Keeps one user name and password in static, program-wide fields.
 */
package com.obdalia.mapp1.imaproject.tabs;

public class Login  {
    /**
     * Both fields stay null until some code assigns them.
     */
    public static String userName;
    public static String password;
}
