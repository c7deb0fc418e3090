/*
 * Lets fragments tell the host activity true on scroll show, false on hide.
 */
package com.obdalia.mapp1.imaproject;

public interface ScrollCommunicate {
    boolean down=false, up=true;
    public void scroll(boolean bool);
}
