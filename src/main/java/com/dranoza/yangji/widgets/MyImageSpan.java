/*
 * Image span that centres its drawable vertically on the line. getSize reshapes the line's font
 * metrics around the drawable and reports its width, and draw then paints the drawable in the
 * middle of the line box.
 */
package com.dranoza.yangji.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class MyImageSpan extends ImageSpan {
    public MyImageSpan(@NonNull Drawable b) {
        super(b);
    }

    public MyImageSpan(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public MyImageSpan(@NonNull Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable drawable = getDrawable();
            canvas.save();
            // Centres the drawable in the line box: with top 0, bottom 50 and a drawable 40 tall,
            // transY is (50 - 0 - 40) / 2 + 0 = 5. Any exception skips drawing.
            int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        } catch (Exception e) {

        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // The line extends half the drawable above and below its centre, lifted by a
                // quarter of the font height. For drHeight 40 and fontHeight 20, ascent and top
                // become -25, and descent and bottom become 15.
                int centerY = drHeight / 2 - fontHeight / 4;
                fm.ascent = -(drHeight / 2 + fontHeight / 4);
                fm.descent = centerY;

                fm.top = -(drHeight / 2 + fontHeight / 4);
                fm.bottom = centerY;
            }
            // The width is the drawable's right bound; if anything throws, 20 is returned instead.
            return rect.right;
        } catch (Exception e) {

        }
        return 20;
    }
}
