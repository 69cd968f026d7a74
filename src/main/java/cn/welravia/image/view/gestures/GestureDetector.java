/*
 * Declares a touch-gesture detector that consumes MotionEvents, reports scaling or dragging state,
 * and takes an OnGestureListener.
 */
package cn.welravia.image.view.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public boolean isDragging();

    public void setOnGestureListener(OnGestureListener listener);
}
