/*
 * Draws a ring-shaped progress indicator. setProgress stores a percentage and invalidates the
 * view. onDraw derives the stroke width and square bounds from the current view size on every
 * frame, paints the full track, then paints the progress arc over it.
 */
package renvomex.heartphotoanimation.libbarcirle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Download progress drawn as a ring: a grey track and an arc from the top, clockwise, covering
 * progress percent of the circle.
 */
public class CircularProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressBar(Context context) {
        super(context);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#e0e0e0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#069bad"));
    }

    /** progress is a percentage, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side. For a 200x100 view it is 10 px.
        float stroke = Math.min(getWidth(), getHeight()) * 0.1f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // The oval is shrunk by one stroke width so the half of the stroke outside the oval's edge
        // stays in the view. For 200x100 the oval is 90 px wide, at left 55, top 5, right 145,
        // bottom 95.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2f, (getHeight() - size) / 2f,
                (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // A start of -90 degrees is the top of the ring, and each percent sweeps 3.6 degrees
        // clockwise, so 25 draws a 90-degree arc.
        canvas.drawArc(oval, -90, progress * 3.6f, false, progressPaint);
    }
}
