package pelvirel.smklib.component.testphotoview.imagebrowser.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势监听器
 * Detects drag, fling and scale gestures and reports them to an {@link OnGestureListener}.
 */
public interface GestureDetector {

    /**
     * Pass a {@link MotionEvent} to the Gesture Detector.
     *
     * @param ev - MotionEvent received
     * @return true if the event was being handled (recognised)
     */
    boolean onTouchEvent(MotionEvent ev);

    /**
     * Use this to see if the Gesture Detector is in the process of scaling.
     *
     * @return true if the Gesture Detector is scaling
     */
    boolean isScaling();

    /**
     * Set a OnGestureListener to call when gestures are detected.
     *
     * @param listener - listener to set
     */
    void setOnGestureListener(OnGestureListener listener);

}
