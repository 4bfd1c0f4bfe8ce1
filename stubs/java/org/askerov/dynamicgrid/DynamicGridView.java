// Stand-in for DynamicGridView of the DynamicGrid library (org.askerov.dynamicgrid), which no
// registry here serves. Written from this app's calls: a GridView with an edit mode in which a
// touch drag moves the touched cell to the cell where it is dropped (no drag animation).
package org.askerov.dynamicgrid;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

public class DynamicGridView extends GridView {
    private boolean mEditMode;
    private int mDragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    /** Enters edit mode; position is the cell a touch in progress drags (a long click's cell). */
    public void startEditMode(int position) {
        mEditMode = true;
        mDragPosition = position;
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEditMode || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEditMode) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragPosition = position;
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                // No scrolling while a cell is held.
                return mDragPosition != INVALID_POSITION || super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                int from = mDragPosition;
                mDragPosition = INVALID_POSITION;
                if (from != INVALID_POSITION && position != INVALID_POSITION && position != from
                        && getAdapter() instanceof BaseDynamicGridAdapter) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(from, position);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                mDragPosition = INVALID_POSITION;
                return super.onTouchEvent(ev);
        }
    }
}
