// Stand-in for RangeBar of the Material Range Bar library (com.appyvet:materialrangebar), which no
// registry here serves. Written from this app's calls: a slider with two thumbs over integer ticks
// (step 1) from tickStart to tickEnd, reporting the thumbs' tick indexes to its listener.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTickStart = 0;
    private float mTickEnd = 5;
    private int mTickCount = 6;
    private int mLeftIndex = 0;
    private int mRightIndex = 5;
    /** The thumb being dragged: 0 none, 1 left, 2 right. */
    private int mDragging;
    private OnRangeBarChangeListener mListener;

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                String leftPinValue, String rightPinValue);
    }

    /**
     * Reads none of the bar's own XML attributes; the library's RangeBar takes ticks, colors and
     * sizes from attrs. Here the ticks start at 0 to 5, and the colors and widths are fixed.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBarPaint.setColor(Color.LTGRAY);
        mBarPaint.setStrokeWidth(2 * density);
        mRangePaint.setColor(Color.parseColor("#069bad"));
        mRangePaint.setStrokeWidth(4 * density);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public void setTickStart(float tickStart) {
        setTicks(tickStart, mTickEnd);
    }

    public void setTickEnd(float tickEnd) {
        setTicks(mTickStart, tickEnd);
    }

    /** Puts the thumbs on the given tick indexes (the full range after the ticks change). */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (leftPinIndex < 0 || rightPinIndex >= mTickCount || leftPinIndex > rightPinIndex) {
            throw new IllegalArgumentException("Pin index out of range: " + leftPinIndex + ", "
                    + rightPinIndex);
        }
        mLeftIndex = leftPinIndex;
        mRightIndex = rightPinIndex;
        invalidate();
        notifyListener();
    }

    private void setTicks(float tickStart, float tickEnd) {
        int tickCount = (int) (tickEnd - tickStart) + 1;
        if (tickCount < 2) {
            throw new IllegalArgumentException("tickCount less than 2; invalid tickCount.");
        }
        mTickStart = tickStart;
        mTickEnd = tickEnd;
        mTickCount = tickCount;
        mLeftIndex = 0;
        mRightIndex = tickCount - 1;
        invalidate();
    }

    private float thumbRadius() {
        return Math.min(12 * getResources().getDisplayMetrics().density, getHeight() / 2f);
    }

    private float tickX(int index) {
        float pad = 2 * thumbRadius();
        return pad + index * (getWidth() - 2 * pad) / (mTickCount - 1);
    }

    private int nearestTick(float x) {
        float pad = 2 * thumbRadius();
        int index = Math.round((x - pad) * (mTickCount - 1) / (getWidth() - 2 * pad));
        return Math.max(0, Math.min(mTickCount - 1, index));
    }

    private String tickValue(int index) {
        float value = mTickStart + index;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex,
                    tickValue(mLeftIndex), tickValue(mRightIndex));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float radius = thumbRadius();
        canvas.drawLine(tickX(0), y, tickX(mTickCount - 1), y, mBarPaint);
        canvas.drawLine(tickX(mLeftIndex), y, tickX(mRightIndex), y, mRangePaint);
        canvas.drawCircle(tickX(mLeftIndex), y, radius, mRangePaint);
        canvas.drawCircle(tickX(mRightIndex), y, radius, mRangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - tickX(mLeftIndex));
                float toRight = Math.abs(x - tickX(mRightIndex));
                mDragging = toLeft < toRight || (toLeft == toRight && x < tickX(mLeftIndex)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(x);
                mDragging = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = 0;
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float x) {
        int index = nearestTick(x);
        if (mDragging == 1) {
            index = Math.min(index, mRightIndex);
            if (index == mLeftIndex) {
                return;
            }
            mLeftIndex = index;
        } else if (mDragging == 2) {
            index = Math.max(index, mLeftIndex);
            if (index == mRightIndex) {
                return;
            }
            mRightIndex = index;
        } else {
            return;
        }
        invalidate();
        notifyListener();
    }
}
