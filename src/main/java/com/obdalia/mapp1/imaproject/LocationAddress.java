/*
 * Reverse-geocodes a latitude and longitude on a new background thread and reports the outcome to
 * the given Handler. The first matching address becomes its address lines joined by commas,
 * followed by the country name. The finally block sends exactly one message per call, with what =
 * 1 and a bundle whose "address" entry holds that text, or an empty string when there is no match
 * or an exception occurs.
 */
package com.obdalia.mapp1.imaproject;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class LocationAddress {

    private static final String TAG = "LocationAddress";

    /**
     * Returns at once; the address arrives later as a message on the handler's thread, so the
     * context must stay usable until the thread ends.
     */
    public static void getAddressFromLocation(final double latitude, final double longitude,  final Context context, final Handler handler) {

		        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    // Asks for at most one result; any exception, such as an IOException when no
                    // geocoding service is reachable, falls through to the catch.
                    List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);

                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        // sending back all address lines followed by the country name
                        StringBuilder sb = new StringBuilder();


                        // getMaxAddressLineIndex is -1 for an address with no lines, so the loop
                        // is skipped and only the country remains. Example: lines "A" and "B" with
                        // country "C" give "A,B,C".
                        for(int i =0; i<=address.getMaxAddressLineIndex();i++) {
                            sb.append(address.getAddressLine(i)).append(",");
                        }

                        sb.append(address.getCountryName());

                        result = sb.toString();
                        // StringBuilder writes "null" for a null line or a null country, so
                        // removing it turns "A,B,null" into "A,B,".
                        result= result.replaceAll("null", "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable connect to Geocoder", e);
                } finally {
                    // Built in finally, so the handler also gets its message after an exception.
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    if (result != null) {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        message.setData(bundle);
                    } else {
                        // Same what value as success; the handler can tell a failure only by the
                        // empty string.
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        result = "";
                        bundle.putString("address", result);
                        message.setData(bundle);
                    }
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }

}
