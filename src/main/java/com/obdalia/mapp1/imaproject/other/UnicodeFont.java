/*
 * Supplies Typeface objects for three font files bundled in the app's assets, which the detail
 * screens and the popup menu adapter apply to their text. Each call loads a new Typeface from the
 * assets.
 */
package com.obdalia.mapp1.imaproject.other;

import android.content.Context;
import android.graphics.Typeface;

public class UnicodeFont {

    //get fonts from asset
    public static Typeface getKHFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Hanuman.ttf");
    }

    public static Typeface getBattambangFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "KhmerOS_battambang.ttf");
    }


    public static Typeface getBattambangFontBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Battambang-Bold.ttf");
    }
}
