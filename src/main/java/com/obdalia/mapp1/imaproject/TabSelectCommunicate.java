/*
 * A callback that reports which of three numbered tabs was chosen.
 */
package com.obdalia.mapp1.imaproject;

public interface TabSelectCommunicate {
    public static final int tab1 = 1, tab2 = 2, tab3 = 3;
    public void tabSelect (int tab);
}
