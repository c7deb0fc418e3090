/*
 * Stand-in for ExoMedia's EMVideoView, which no registry here serves. It hands on to the
 * platform's android.widget.VideoView.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Wraps a full-size platform VideoView; release calls its stopPlayback.
 */
public class EMVideoView extends FrameLayout {
    private final VideoView videoView;

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void start() {
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
