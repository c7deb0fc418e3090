package com.obdalia.mapp1.imaproject.other;

import android.graphics.Bitmap;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;

/**
 * Lightness tests for the colours of a report's picture, used to pick the status bar colour and
 * light or dark toolbar icons.
 */
public class ColorTigerJok {
    public static final int IS_LIGHT = 0, IS_DARK = 1, LIGHTNESS_UNKNOWN = 2;

    /**
     * Judges the palette by its most populous swatch; LIGHTNESS_UNKNOWN when it has none.
     */
    public static int isDark(Palette palette) {
        Palette.Swatch mostPopulous = null;
        for (Palette.Swatch swatch : palette.getSwatches()) {
            if (mostPopulous == null || swatch.getPopulation() > mostPopulous.getPopulation()) {
                mostPopulous = swatch;
            }
        }
        if (mostPopulous == null) return LIGHTNESS_UNKNOWN;
        return mostPopulous.getHsl()[2] < 0.5f ? IS_DARK : IS_LIGHT;
    }

    /**
     * Judges the pixel at x, y.
     */
    public static boolean isDark(Bitmap bitmap, int x, int y) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(bitmap.getPixel(x, y), hsl);
        return hsl[2] < 0.5f;
    }

    /**
     * Moves the colour's lightness away from the text drawn over it: darker by the adjustment for
     * a dark colour, lighter for a light one, so a scrim of it keeps white or dark icons readable.
     */
    public static int scrimify(int color, boolean isDark, float lightnessAdjustment) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        float multiplier = isDark ? 1f - lightnessAdjustment : 1f + lightnessAdjustment;
        hsl[2] = Math.max(0f, Math.min(1f, hsl[2] * multiplier));
        return ColorUtils.HSLToColor(hsl);
    }
}
