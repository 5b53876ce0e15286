/*
 * Forwards scroll offset changes to a WebviewOnScrllListener as one of two callbacks, chosen by
 * comparing the new top offset with the old one.
 */
package com.bravemex.qdingding.interf;

/**
 * Turns a web page's vertical scroll into a direction: onUp when the content moves up (the reader
 * goes on down the page), onDown when it moves back.
 */
public class ViewScrollHandler {
    private WebviewOnScrllListener mListener;

    public ViewScrollHandler(WebviewOnScrllListener listener) {
        mListener = listener;
    }

    /**
     * Equal offsets call neither method, so a change with no vertical movement reports nothing.
     */
    public void onScrollChanged(int top, int oldTop) {
        if (top > oldTop) {
            mListener.onUp();
        } else if (top < oldTop) {
            mListener.onDown();
        }
    }

    public interface WebviewOnScrllListener {
        void onUp();

        void onDown();
    }
}
