/*
 * Puts the map view inside a frame that sees every touch before the map does. On down and move,
 * the frame calls the registered listener, then passes the event on unchanged, so the map still
 * pans.
 */
package com.obdalia.mapp1.imaproject.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that reports each touch on the map, so a scroll view around it can stop taking
 * the gestures that move the map.
 */
public class WorkaroundMapFragment extends SupportMapFragment {
    private OnTouchListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(map);
        // The fragment returns the wrapper, not the map view, so the wrapper is what sits in the
        // layout and receives the touches.
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    private class TouchableWrapper extends FrameLayout {
        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Only down and move call the listener; up and cancel do not. Nothing is called until
            // setListener has supplied a listener.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && listener != null) {
                listener.onTouch();
            }
            // The usual dispatch result is returned, so the map handles the touch as it would
            // without the wrapper.
            return super.dispatchTouchEvent(event);
        }
    }
}
