/*
 * A lazily created, process-wide singleton holding one listener. showIconAndButton forwards a user
 * string to that listener and does nothing until setListener has been called.
 */
package com.obdalia.mapp1.imaproject.account;

public class CommunicateAccount {
    private static CommunicateAccount mInstance  = null;
    private onShowAccountIcon showIconListner;

    public static CommunicateAccount getInstance() {
        if (mInstance == null) mInstance = new CommunicateAccount();
        return mInstance;
    }
    /**
     * A new listener replaces the previous one, so only one receiver is notified.
     */
    public void setListener(onShowAccountIcon listener) {
        showIconListner = listener;
    }
    public void showIconAndButton(String user_info) {
        if (showIconListner != null) showIconListner.onShow(user_info);
    }

    public interface onShowAccountIcon{
        void onShow(String user);
    }
}
