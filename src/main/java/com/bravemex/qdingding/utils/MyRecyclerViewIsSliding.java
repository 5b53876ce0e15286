/*
 * Sets the static isSliding flags of MyRecyclerViewNot and MyRecyclerViewAlready from whether a
 * data list is empty: true for one or more items, false for none.
 */
package com.bravemex.qdingding.utils;

import com.bravemex.qdingding.ui.widget.MyRecyclerViewAlready;
import com.bravemex.qdingding.ui.widget.MyRecyclerViewNot;

import java.util.List;

public class MyRecyclerViewIsSliding<T> {

    /**
     * The flag is static, so the last call applies to every instance; a null list throws.
     */
    public void IsSlidingNot(List<T> data) {
        if (data.size() < 1) {
            MyRecyclerViewNot.isSliding = false;
        } else {
            MyRecyclerViewNot.isSliding = true;
        }
    }

    public void IsSlidingAlready(List<T> data) {
        if (data.size() < 1) {
            MyRecyclerViewAlready.isSliding = false;
        } else {
            MyRecyclerViewAlready.isSliding = true;
        }
    }
}
