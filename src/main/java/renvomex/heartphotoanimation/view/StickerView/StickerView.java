/*
 * Keeps all placement in one Matrix that maps bitmap coordinates to view coordinates. setBitmap
 * resets it, and centre adds the first translation once the view has a size. moveXY, rotate, zoom
 * and drags then post further transforms. onDraw and the hit tests read the matrix back through
 * mapPoints or its inverse. Because every change is post-concatenated, rotate and zoom pivot on
 * wherever the bitmap's centre lies at that moment.
 */
package renvomex.heartphotoanimation.view.StickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on the photo. The view fills its parent and draws its bitmap through a Matrix,
 * centred at first. In edit mode a frame and a delete corner (top left of the bitmap) are drawn.
 * A touch on the bitmap selects the sticker (onEdit), brings it forward (onTop) and drags it; a
 * touch on the delete corner calls onDeleteClick; touches elsewhere are left to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels of the delete circle, 12 dp. The touch area around the circle is 1.5 times
     * larger.
     */
    private final float deleteRadius;
    private boolean isInEdit;
    /**
     * Records that the centring translation was applied, so a later onSizeChanged does not shift
     * the bitmap a second time.
     */
    private boolean centred;
    /**
     * Set only by a down that hits the bitmap itself. A down on the delete corner leaves it false,
     * so the moves that follow do nothing.
     */
    private boolean dragging;
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setColor(Color.WHITE);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // The reset and the cleared flag let a new bitmap be centred by its own size. If the view
        // has no width yet, centring waits for onSizeChanged.
        matrix.reset();
        centred = false;
        centre();
        invalidate();
    }

    /** Puts the bitmap in the middle once the view has a size. */
    private void centre() {
        if (!centred && mBitmap != null && getWidth() > 0) {
            // Example: a 1080x1920 view with a 200x100 bitmap translates by (440, 910).
            matrix.postTranslate((getWidth() - mBitmap.getWidth()) / 2f,
                    (getHeight() - mBitmap.getHeight()) / 2f);
            centred = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void moveXY(int dx, int dy) {
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    /** Turns the bitmap by degrees (clockwise) around its centre. */
    public void rotate(float degrees) {
        // The pivot is the bitmap's centre mapped through the current matrix, so the sticker turns
        // in place even after moves. A bitmap must be set first.
        float[] c = mapPoints(mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        matrix.postRotate(degrees, c[0], c[1]);
        invalidate();
    }

    /** Scales the bitmap by factor around its centre; factors multiply. */
    public void zoom(float factor) {
        float[] c = mapPoints(mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        matrix.postScale(factor, factor, c[0], c[1]);
        invalidate();
    }

    /**
     * Maps the array in place and returns it, so callers can pass coordinate pairs as varargs.
     */
    private float[] mapPoints(float... points) {
        matrix.mapPoints(points);
        return points;
    }

    /**
     * Maps the touch point back into bitmap space and tests it against the bitmap's bounds, edges
     * included. A matrix that cannot be inverted, for example after zoom(0), counts as a miss.
     */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (isInEdit) {
            float w = mBitmap.getWidth(), h = mBitmap.getHeight();
            // The corners as x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left.
            float[] c = mapPoints(0, 0, w, 0, w, h, 0, h);
            for (int i = 0; i < 8; i += 2) {
                // The modulo closes the frame: at i = 6 the line runs from the bottom-left corner
                // to c[0], c[1].
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // Each arm of the cross reaches half the delete radius from the corner in each
            // direction.
            float r = deleteRadius / 2;
            canvas.drawCircle(c[0], c[1], deleteRadius, deletePaint);
            canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, crossPaint);
            canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corner = mapPoints(0, 0);
                // The delete test runs before the bitmap test, so a touch near the corner deletes
                // rather than drags. At density 2 the radius is 24 px and the hit distance is 36
                // px.
                if (isInEdit && Math.hypot(x - corner[0], y - corner[1]) <= deleteRadius * 1.5f) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (!onBitmap(x, y)) {
                    // Returning false on a miss lets the touch fall to the views below, and this
                    // view gets no more events of that gesture.
                    return false;
                }
                if (operationListener != null) {
                    operationListener.onEdit(this);
                }
                // onTop is called only after bringToFront has moved this view forward in its
                // parent.
                bringToFront();
                if (operationListener != null) {
                    operationListener.onTop(this);
                }
                dragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves by the step since the previous event, then stores the point, so each
                    // move adds only its own step.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            // Up, cancel and any other action end the drag.
            default:
                dragging = false;
                return true;
        }
    }
}
