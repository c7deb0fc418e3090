/*
 * Handles two push events. A new token is saved to preferences and announced through a local
 * broadcast. A data message is broadcast as a title, then turned into a notification whose tap
 * opens MainActivity with the message's fields as JSON, wrapped under "data".
 */
package com.obdalia.mapp1.imaproject.notification;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obdalia.mapp1.imaproject.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push token and the data messages. The token is kept for MainActivity, and each
 * message becomes a notification that opens the item it names.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // commit writes at once, so the token is already stored when the broadcast tells listeners
        // that it exists.
        getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).commit();
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * The message's data fields become the "data" object that MainActivity.getNotification reads.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with no data fields, such as one carrying only a notification part, is ignored
        // here.
        if (remoteMessage.getData().isEmpty()) return;
        try {
            JSONObject data = new JSONObject(remoteMessage.getData());
            String jsonData = new JSONObject().put("data", data).toString();
            // The title falls back in order: title, then re_title, then an empty string, because
            // optString returns "" for a missing key.
            String title = data.optString("title", data.optString("re_title"));

            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", title);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            resultIntent.setAction(MainActivity.NOTIFICATION_ACTION);
            resultIntent.putExtra("jsondata", jsonData);
            // The message's type field becomes the notification's text, below the title.
            NotificationUtils.showNotificationMessage(getApplicationContext(), title, data.optString("type"), resultIntent);
        } catch (JSONException e) {
            // A message that cannot be turned into JSON is logged and dropped, so no broadcast or
            // notification is made for it.
            Log.e(TAG, "Bad message: " + e.getMessage());
        }
    }
}
