/*
 * Two static strings shared across the process: user name and password.
 */
package com.obdalia.mapp1.imaproject.account;

public class Login {
    public static String userName;
    public static String password;
}
