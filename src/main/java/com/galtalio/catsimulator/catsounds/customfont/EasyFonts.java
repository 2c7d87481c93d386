/*
 * Builds the Roboto Thin typeface from the asset file, creating a new Typeface on every call.
 */
package com.galtalio.catsimulator.catsounds.customfont;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces loaded from the app's assets.
 */
public class EasyFonts {

    public static Typeface robotoThin(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
    }
}
