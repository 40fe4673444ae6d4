package com.oblevex.justinmobile.obscured;

import android.graphics.Paint;

final class LineBreaker {

    /**
     * Returns {prefix, Float}: the longest prefix of whole words of the line whose width, with
     * single spaces, fits availableWidth (at least the first word), and the width left over, or
     * Float.MIN_VALUE when the whole line fits.
     */
    static Object[] fitLine(String line, Paint paint, float spaceWidth, float availableWidth) {
        String[] words = line.split(" ");
        float width = paint.measureText(words[0]);
        int end = words[0].length();
        for (int i = 1; i < words.length; i++) {
            float next = width + spaceWidth + paint.measureText(words[i]);
            if (next > availableWidth) {
                return new Object[] {line.substring(0, end), availableWidth - width};
            }
            width = next;
            end += 1 + words[i].length();
        }
        return new Object[] {line, Float.MIN_VALUE};
    }
}
