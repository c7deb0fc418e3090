/*
 * Keeps a zoom matrix and a running scale. A pinch updates both, and a drag moves the matrix only
 * while zoomed in. Each change rebuilds the image matrix as the fit-to-view transform followed by
 * the zoom, and the scale stays between 1 and MAX_SCALE.
 */
package com.obdalia.mapp1.imaproject.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that zooms with a pinch, between its fitted size and MAX_SCALE times that, and
 * pans with a drag while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so that scale times factor stays between 1 and 4. At scale
                // 3, a pinch factor of 2 is cut to 4/3, giving 4. At scale 1.2, a factor of 0.5 is
                // raised to 1/1.2, giving 1.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                scale *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning only when zoomed and with no pinch under way keeps a two-finger gesture from
        // also dragging the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            zoom.postTranslate(event.getX() - last.x, event.getY() - last.y);
            applyZoom();
        }
        // last is updated on every event, including the first touch, so a drag is measured from
        // where that finger went down rather than from an earlier gesture.
        last.set(event.getX(), event.getY());
        return true;
    }

    /**
     * The zoom is laid over the fitted image, and a scale back to 1 drops any panning.
     */
    private void applyZoom() {
        // At scale 1, resetting the matrix removes any leftover translation, so the image returns
        // centred.
        if (scale <= 1f) zoom.reset();
        setScaleType(ScaleType.MATRIX);
        Matrix fitted = new Matrix();
        if (getDrawable() != null) {
            RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // The fit is worked out again on each call from the current view and image sizes, so
            // it follows layout changes.
            fitted.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        fitted.postConcat(zoom);
        setImageMatrix(fitted);
    }
}
