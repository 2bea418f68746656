/*
 * Image view that draws its content clipped to a rounded rectangle covering the whole view.
 */
package com.pelrovio.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PelrovioRoundCornerImageView extends ImageView {
    private Paint paint;

    public PelrovioRoundCornerImageView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public PelrovioRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public PelrovioRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so the clip follows the current width and height
        // after a resize.
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        RectF rect = new RectF(0, 0, width, height);
        // The x and y corner radii are both 15 pixels; for a 100 by 60 view, the straight part of
        // each edge is 70 by 30.
        path.addRoundRect(rect, 15, 15, Path.Direction.CW);

        // The clip is set before super.onDraw, so everything ImageView paints, including the
        // image, stays inside the rounded outline.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
