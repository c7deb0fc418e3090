/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.obdalia.mapp1.imaproject;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obdalia.mapp1.imaproject.permission.C2D_MESSAGE";
    }
}
