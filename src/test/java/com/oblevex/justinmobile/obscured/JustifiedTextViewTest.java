/*
 * Robolectric tests of JustifiedTextView's drawing. A recording Canvas keeps each drawText as
 * text, x and y and each drawBitmap as the bitmap alone, and draw groups these records by line to
 * check justification, ellipsis, long words, alignment, plain drawing and the drawing cache.
 */
package com.oblevex.justinmobile.obscured;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JustifiedTextViewTest {
    /**
     * Records build up across draws in a test; only the plain-text test clears them.
     */
    private final List<Object[]> drawn = new ArrayList<>();
    private final Canvas canvas = new Canvas() {
        @Override public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(new Object[] {text, x, y});
        }
        @Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            drawn.add(new Object[] {bitmap});
        }
    };
    private final JustifiedTextView view = new JustifiedTextView(RuntimeEnvironment.getApplication());

    /** Draws the text 60 px wide; the padding of 20 a side leaves words 20..40. Words by line. */
    private List<List<Object[]>> draw(String text) {
        view.setJustifiedText(text, true);
        view.measure(MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        view.layout(0, 0, 60, 400);
        view.draw(canvas);
        Map<Object, List<Object[]>> lines = new LinkedHashMap<>();
        // Text records key on y and bitmap records on the bitmap, so words group by line in
        // drawing order.
        for (Object[] d : drawn) lines.computeIfAbsent(d[d.length - 1], y -> new ArrayList<>()).add(d);
        return new ArrayList<>(lines.values());
    }

    private float end(Object[] d) {
        // Right end of a word, valid while the paint aligns left.
        return (Float) d[1] + view.getPaint().measureText((String) d[0]);
    }

    @Test
    public void stretchesEveryLineButEachParagraphsLastToTheRightEdge() {
        String text = "Lorem ipsum dolor sit amet\nadipiscing elit sed do";
        List<String> words = new ArrayList<>();
        for (List<Object[]> line : draw(text)) {
            Object[] last = line.get(line.size() - 1);
            // Every line starts at the left padding edge, 20.
            assertEquals(20f, (Float) line.get(0)[1], 0.01f);
            if (last[0].equals("amet") || last[0].equals("do")) {
                // A paragraph's last line keeps single-space gaps and stops short of 40.
                for (int j = 1; j < line.size(); j++) {
                    assertEquals(end(line.get(j - 1)) + view.getPaint().measureText(" "), (Float) line.get(j)[1], 0.01f);
                }
                assertTrue(end(last) < 40f);
            } else {
                // Other lines stretch until the last word ends at 40.
                assertEquals(40f, end(last), 0.01f);
            }
            for (Object[] d : line) words.add((String) d[0]);
        }
        // Each word appears once and in order, the newline splitting like a space.
        assertEquals(Arrays.asList(text.split("\\s")), words);
    }

    @Test
    public void lastAllowedLineEndsWithEllipsis() {
        view.setMaxLines(2);
        List<List<Object[]>> lines = draw("Lorem ipsum dolor sit amet consectetur adipiscing elit");
        assertEquals(2, lines.size());
        assertEquals("...", lines.get(1).get(lines.get(1).size() - 1)[0]);
    }

    @Test
    public void wordWiderThanTheLineStandsAlone() {
        List<List<Object[]>> lines = draw("a Pneumonoultramicroscopic b");
        // The long word gets a line to itself between a and b.
        assertEquals(3, lines.size());
        assertEquals("Pneumonoultramicroscopic", lines.get(1).get(0)[0]);
        assertEquals(1, lines.get(1).size());
    }

    @Test
    public void notJustifiedLeavesTheDrawingToTextView() {
        draw("Lorem ipsum");
        // Clearing drops the justified first draw so only the plain one is checked.
        drawn.clear();
        view.setLayoutParams(new ViewGroup.LayoutParams(60, 400));
        view.setJustifiedText("Lorem ipsum", false);
        view.draw(canvas);
        // Nothing reaches the overridden drawText(String, ...) or drawBitmap once justification is
        // off.
        assertTrue(drawn.isEmpty());
    }

    @Test
    public void rightAlignedWordsRunLeftFromTheRightEdge() {
        view.setTextAlign(Paint.Align.RIGHT);
        List<Object[]> line = draw("Lorem ipsum dolor sit").get(0);
        // With right alignment the first anchor is the right edge, 40, and the next lies left of
        // it by more than the width of Lorem.
        assertEquals(40f, (Float) line.get(0)[1], 0.01f);
        assertTrue((Float) line.get(1)[1] < 40f - view.getPaint().measureText("Lorem"));
    }

    @Test
    public void drawingCacheIsDrawnAgainUntilTheTextOrSizeChanges() {
        view.setDrawingCacheEnabled(true);
        draw("Lorem ipsum dolor sit");
        view.draw(canvas);
        // The second draw reuses the cached bitmap, recording the same object again.
        assertEquals(2, drawn.size());
        assertSame(drawn.get(0)[0], drawn.get(1)[0]);
        assertTrue(drawn.get(0)[0] instanceof Bitmap);
        view.setLayoutParams(new ViewGroup.LayoutParams(60, 400));
        // New text gives a new bitmap.
        draw("amet");
        assertNotSame(drawn.get(1)[0], drawn.get(2)[0]);
        // Widening to 80 without new text also rebuilds it, and the bitmap takes the new width.
        view.layout(0, 0, 80, 400);
        view.draw(canvas);
        assertNotSame(drawn.get(2)[0], drawn.get(3)[0]);
        assertEquals(80, ((Bitmap) drawn.get(3)[0]).getWidth());
    }
}
