/*
 * A full-screen welcome screen with no title bar. It closes itself three seconds after it is
 * created, or sooner when the user touches it. Its code only finishes the screen and starts no
 * other screen.
 */
package com.obdalia.mapp1.imaproject;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class WelcomePage2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 19, the layout may extend under the system bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ Window   w = getWindow(); w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); }
        setContentView(R.layout.activity_welcome_page2);

        Handler handler = new Handler();

        // After 3000 ms the screen closes by itself. A touch can close it earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },3000);

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, even the first down event, closes the screen.
        finish();

        return super.onTouchEvent(event);
    }
}
