/*
 * Full-screen video activity. It reads a video address from the launching intent's "url_video"
 * extra, hands it to an EMVideoView and starts playback at once. The player is released both when
 * the user backs out and when the activity is destroyed, so its resources are freed on either
 * path.
 */
package com.obdalia.mapp1.imaproject.VideoManager;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.obdalia.mapp1.imaproject.R;

public class VideoPlayer extends AppCompatActivity {
    EMVideoView emVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // On KitKat and later, the window may lay out past the system bars, so the video can use
        // the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        emVideoView = (EMVideoView) findViewById(R.id.video_view);
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is loaded and the view stays idle.
        if (extras != null) {
            String videoURL = extras.getString("url_video");
            emVideoView.setVideoURI(Uri.parse(videoURL));
            emVideoView.start();
        }
    }

    @Override
    public void onBackPressed() {
        emVideoView.release();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        emVideoView.release();
        super.onDestroy();
    }
}
