package pelvirel.smklib.component.testphotoview.imagebrowser.uk.co.senab.photoview.gestures;

/**
 * 手势监听 处理手势代理
 * This defines the listener interface for an {@link GestureDetector}
 */
public interface OnGestureListener {

    /**
     * 拖放回调方法
     * Callback for when a Drag event has occurred.
     *
     * @param dx - Difference in Pixel since last event
     * @param dy - Difference in Pixel since last event
     */
    void onDrag(float dx, float dy);

    /**
     * 滑动回调方法
     * Callback for when a Fling event is detected.
     *
     * @param startX - Absolute position on screen where fling gesture started
     * @param startY - Absolute position on screen where fling gesture started
     * @param velocityX - Initial Vector Velocity for X
     * @param velocityY - Initial Vector Velocity for Y
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 缩放回调方法
     * Callback for when a Scale event is detected.
     *
     * @param scaleFactor - The relative scale factor since last time
     * @param focusX - Where the focal point was on the screen, absolute screen
     *            co-ordinate.
     * @param focusY - Where the focal point was on the screen, absolute screen
     *            co-ordinate.
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
