/*
 * An ImageView that zooms with a pinch. Every touch goes to a ScaleGestureDetector, and each scale
 * step multiplies a kept matrix around the gesture's focal point. On the first step the view
 * switches to matrix scaling.
 */
package com.vs2.music906;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

    private Matrix matrix = new Matrix();
    private ScaleGestureDetector detector;

    public ScaleImageView(Context context) {
        super(context);
        init(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // start from the fitted picture
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // postScale applies after the existing transform, so factors compound: two steps
                // of 1.5 give 2.25 times the starting size.
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true for every event keeps the rest of the gesture's pointer events coming to
        // this view.
        return true;
    }
}
