/*
 * Binds a list of ItemDuration entries to the rows of a checkable text list. Each row shows the
 * item's name and the item's check flag: checked rows are ticked and get a tinted background, and
 * unchecked rows are unticked on white. A newly inflated row stores a ViewHolder as its tag, so a
 * recycled row skips the findViewById lookup.
 */
package renvomex.heartphotoanimation;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import renvomex.heartphotoanimation.lib.ItemDuration;

public class AdpaterDuration extends BaseAdapter {

    protected class ViewHolder {
        public CheckedTextView text;
    }

    private Context mContext;
    AssetManager manager;
    boolean change;
    private LayoutInflater mInflater;
    private final ArrayList<ItemDuration> imageLink;

    ViewHolder holder;

    /**
     * The adapter stores the caller's list itself, not a copy, so getCount and getView always read
     * that list's current contents.
     */
    public AdpaterDuration(Context c, ArrayList<ItemDuration> arrayList) {
        this.mContext = c;
        this.manager = this.mContext.getAssets();
        this.imageLink = arrayList;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public int getCount() {
        return this.imageLink.size();
    }

    public Object getItem(int position) {
        return this.imageLink.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        // Only a newly inflated row looks up its CheckedTextView; a recycled row returns the
        // holder that was stored as its tag here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_duration, parent, false);
            holder = new ViewHolder();
            holder.text = (CheckedTextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(imageLink.get(position).getName());

        // Both the check state and the background are set on every call, so a recycled row that
        // was checked for another item does not keep its tick or highlight.
        holder.text.setChecked(imageLink.get(position).getCheck());
        if (imageLink.get(position).getCheck()) {
            holder.text.setBackgroundColor(Color.parseColor("#acefe0"));
        } else {
            holder.text.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }
}
