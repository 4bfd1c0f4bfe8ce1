/*
 * An adapter that shows a list of File entries, each as an inflated layout_item_scan row with the
 * file's name, plus a folder icon only for directories. Rows are recycled through a ViewHolder
 * kept in each row's tag. The constructor stores the list passed in without copying it, so changes
 * to that list appear after the adapter is refreshed.
 */
package renvomex.heartphotoanimation;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class CustomGridScan  extends BaseAdapter {
    private LayoutInflater mInflater;
    private final ArrayList<File> imageLink;
    boolean change;
    private Context mContext;
    ViewHolder holder;
    AssetManager manager;

    public CustomGridScan(Context c, ArrayList<File> imageLink, boolean change) {
        mInflater = LayoutInflater.from(c);
        manager = c.getAssets();
        this.mContext = c;
        this.change = change;
        this.imageLink = imageLink;
    }

    /**
     * Tints the view's current drawable light gray with SRC_ATOP and sets that same drawable as
     * the background; getView never calls it.
     */
    public void changeColor(ImageView v, Bitmap bmtemp) {
        Drawable d = v.getDrawable().getCurrent();
        d.setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.SRC_ATOP);
        v.setBackgroundDrawable(d);

    }

    @Override
    public int getCount() {
        return imageLink.size();
    }

    @Override
    public Object getItem(int position) {
        return imageLink.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            View grid = LayoutInflater.from(mContext).inflate(R.layout.layout_item_scan, parent, false);
            holder = new ViewHolder();
            holder.textGrid = (TextView) grid.findViewById(R.id.name_folder);
            holder.icon_folder = (ImageView) grid.findViewById(R.id.icon_folder);
            holder.textGrid.setText(imageLink.get(position).getName());
            grid.setTag(holder);

            convertView = grid;
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.textGrid.setText(imageLink.get(position).getName());
            // The icon size is set to a tenth of ScanMusicActivity.width only on this
            // recycled-view path; freshly inflated rows keep the size from the layout.
            holder.icon_folder.getLayoutParams().width = ScanMusicActivity.width/10;
            holder.icon_folder.getLayoutParams().height = ScanMusicActivity.width/10;

        }
        if (imageLink.get(position).isDirectory()) {
            holder.icon_folder.setBackgroundResource(R.drawable.icon_folder);
        } else {
            // Clears the folder icon, so a recycled row that showed a directory does not keep that
            // icon for a plain file.
            holder.icon_folder.setBackgroundResource(0);
        }
        return convertView;
    }

    protected class ViewHolder {
        public TextView textGrid;
        public ImageView icon_folder;
    }
}
