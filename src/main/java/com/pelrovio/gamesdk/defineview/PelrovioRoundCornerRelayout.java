/*
 * Relative layout whose children are drawn clipped to a rounded rectangle the size of the layout.
 */
package com.pelrovio.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PelrovioRoundCornerRelayout extends RelativeLayout {
    public PelrovioRoundCornerRelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PelrovioRoundCornerRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PelrovioRoundCornerRelayout(Context context) {
        super(context);
    }

    // Children draw in dispatchDraw, which a layout without a background reaches with no onDraw.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        RectF rect = new RectF(0, 0, width, height);
        // Both corner radii are 20 pixels, and the path is rebuilt each pass from the current
        // size.
        path.addRoundRect(rect, 20, 20, Path.Direction.CW);

        // Clipping before super.dispatchDraw keeps every child inside the rounded outline.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }
}
