/*
 * Loads a bundled TrueType font from assets once and returns that same Typeface afterwards,
 * whatever Context is passed.
 */
package com.bravemex.qdingding.ui.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TextFont {
    private  static Typeface fontFace;
    public static Typeface founderFine(Context context) {
        if (fontFace == null) {
            fontFace = Typeface.createFromAsset(context.getAssets(), "founder_simplified_fine.ttf");
        }
        return fontFace;
    }
}
