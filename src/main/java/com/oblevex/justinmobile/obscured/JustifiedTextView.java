/*
 * A TextView that draws its text itself when setJustifiedText was called with justified set, and
 * otherwise draws as usual. onDraw splits the text at newlines and asks LineBreaker.fitLine for
 * the part of each line that fits the width. It spreads the width value fitLine returns across the
 * gaps between words, then loops on the leftover text until the line is used up or the max line
 * count is reached. With setDrawingCacheEnabled(true) the result is rendered once into a bitmap
 * and reused until a text or size change clears it.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifiedTextView extends TextView {
    private String[] lines;
    int lineCount;
    int extraSpacing;
    int spacing;
    int offset = 0;
    private Paint paint = new Paint();
    private float spaceWidth = 0;
    private float xPosition = 0;
    private float yPosition = 0;
    private float lineHeight = 0;
    private float availableWidth, wordSpacing;
    private boolean justified = false;
    private String currentLine, fittedText;
    private String[] words;
    private float fittedWidth;
    private Object[] lineLayout;
    private Align textAlign = Align.LEFT;
    /**
     * Holds the rendered text between draws while drawingCacheEnabled is set; null means the next
     * draw must rebuild it.
     */
    private Bitmap cacheBitmap = null;
    private boolean drawingCacheEnabled = false;

    public JustifiedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes through the overridden setPadding, so each side ends up with 20 pixels of
        // horizontal padding.
        setPadding(10, 0, 10, 0);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(10, 0, 10, 0);
    }

    public JustifiedTextView(Context context) {
        super(context);
        setPadding(10, 0, 10, 0);
    }

    public void setJustifiedText(String text, boolean justified) {
        this.justified = justified;
        super.setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Canvas useCanvas = canvas;
        if (!justified) {
            super.onDraw(canvas);
            return;
        } else if (drawingCacheEnabled) {
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, paint);
                return;
            }
            // else create the cache
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            useCanvas = new Canvas(cacheBitmap);
        }
        paint.setColor(getCurrentTextColor());
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());
        paint.setTextAlign(textAlign);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Below API 16 getMaxLines is not available, so the line count stays unlimited.
        int maxLineCount = Integer.MAX_VALUE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxLineCount = this.getMaxLines();
        }

        // Splits so that each newline stands alone as its own element: for example, a\nb becomes
        // a, \n and b.
        lines = getText().toString().split("((?<=\n)|(?=\n))");
        // yPosition is a text baseline, so the first line is drawn one line height down from the
        // top.
        lineHeight = getLineHeight() - 0.5f;
        yPosition = lineHeight;
        spaceWidth = paint.measureText(" ");
        // This lineCount is a loop variable separate from the field; it counts the visual lines
        // drawn so far, starting at 1.
        for (int i = 0, lineCount = 1; i < lines.length && lineCount <= maxLineCount; i++) {
            currentLine = lines[i];
            xPosition = 0;
            if (currentLine.length() == 0) {
                continue;
            } else if (currentLine.equals("\n")) {
                yPosition += lineHeight;
                continue;
            }
            currentLine = currentLine.trim();
            if (currentLine.length() == 0) {
                continue;
            }

            // fitLine returns an array whose first element is the text that fits in availableWidth
            // and whose second is a Float width used below for word spacing.
            lineLayout = LineBreaker.fitLine(currentLine, paint, spaceWidth, availableWidth);
            fittedText = (String) lineLayout[0];
            fittedWidth = (Float) lineLayout[1];
            words = fittedText.split(" ");

            // The width from fitLine is divided evenly among the gaps: for example, 30 pixels over
            // 4 words gives 10 extra pixels per gap; Float.MIN_VALUE means no extra spacing.
            wordSpacing = fittedWidth != Float.MIN_VALUE ? (fittedWidth / (words.length - 1)) : 0;

            for (int j = 0; j < words.length; j++) {
                String currentWord = words[j];

                // On the last allowed line, the final word is replaced by an ellipsis.
                if (lineCount == maxLineCount && j == words.length - 1) {
                    useCanvas.drawText("...", xPosition, yPosition, paint);
                } else if (j == 0) {
                    // For right alignment, the first word is anchored at the right padding edge
                    // and later words move leftward from there.
                    if (textAlign == Align.RIGHT) {
                        useCanvas.drawText(currentWord, getWidth() - getPaddingRight(), yPosition, paint);
                        xPosition += getWidth() - getPaddingRight();
                    } else {
                        useCanvas.drawText(currentWord, getPaddingLeft(), yPosition, paint);
                        xPosition += getPaddingLeft();
                    }
                } else {
                    useCanvas.drawText(currentWord, xPosition, yPosition, paint);
                }
                if (textAlign == Align.RIGHT) {
                    xPosition -= paint.measureText(currentWord) + spaceWidth + wordSpacing;
                } else {
                    xPosition += paint.measureText(currentWord) + spaceWidth + wordSpacing;
                }
            }

            lineCount++;

            // Keep the rest of the line that did not fit and draw it on the next pass
            if (lines[i].length() > 0) {
                // The fitted prefix is cut from the trimmed line, and i-- makes the next pass
                // handle the remainder. The baseline moves down only if something is left, so an
                // empty remainder leaves the next newline element to advance it.
                lines[i] = lines[i].trim().substring(fittedText.length());
                yPosition += lines[i].length() > 0 ? lineHeight : 0;
                i--;
            }
        }

        if (drawingCacheEnabled) {
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        }

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The cached bitmap shows the old text, so the next draw builds it again.
        cacheBitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cacheBitmap = null;
    }

    /**
     * Only sets the flag read by onDraw; the platform drawing cache is not enabled, because super
     * is not called.
     */
    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        drawingCacheEnabled = enabled;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Adds 10 pixels to the left and right: setPadding(5, 0, 5, 0) gives 15 on each side.
        super.setPadding(left + 10, top, right + 10, bottom);
    }

    public void setTextAlign(Align align) {
        textAlign = align;
    }
}
