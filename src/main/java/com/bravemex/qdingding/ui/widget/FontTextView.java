/*
 * A TextView that sets its own typeface to TextFont.founderFine in each of its three constructors,
 * so it draws in that font whether created in code or inflated from XML.
 */
package com.bravemex.qdingding.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravemex.qdingding.ui.utils.TextFont;

public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
        setTypeface(TextFont.founderFine(context));
    }

    public FontTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        setTypeface(TextFont.founderFine(context));
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(TextFont.founderFine(context));
    }
}
