// Stand-in for BaseDynamicGridAdapter of the DynamicGrid library (org.askerov.dynamicgrid), which
// no registry here serves. Written from this app's calls: an adapter over the caller's own List
// (kept by reference, so a drag reorders the caller's list too).
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mItems;

    @SuppressWarnings("unchecked")
    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mItems = (List<Object>) items;
    }

    public Context getContext() {
        return mContext;
    }

    public List<Object> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Empties this adapter; the caller's list is let go, not emptied. */
    public void clear() {
        mItems = new ArrayList<Object>();
        notifyDataSetChanged();
    }

    /** Moves the item at originalPosition to newPosition, shifting the ones in between. */
    public void reorderItems(int originalPosition, int newPosition) {
        mItems.add(newPosition, mItems.remove(originalPosition));
        notifyDataSetChanged();
    }
}
