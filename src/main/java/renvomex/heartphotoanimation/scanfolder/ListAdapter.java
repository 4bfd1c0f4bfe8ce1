/*
 * Shows GridViewItem entries as rows with a thumbnail and, for directories only, a caption.
 * Directories load their cover image from getPathImage into a square a quarter of widht wide, with
 * the caption showing name and child count. Files load from getPath and hide the caption. Views
 * are reused when Android passes a recycled one in.
 */
package renvomex.heartphotoanimation.scanfolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.ladyload.ImageLoader;

public class ListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<GridViewItem> items;
    ImageLoader imageLoader;
    int widht;

    public ListAdapter(Context context, ImageLoader imageLoader, List<GridViewItem> items, int widht) {
        this.items = items;
        this.widht = widht;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item, null);
        }
        ImageView image = (ImageView) view.findViewById(R.id.imageTitle);
        TextView textView = (TextView) view.findViewById(R.id.nameTitle);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Every row passes through one branch, so caption visibility is set on every call and a
        // recycled directory row never keeps its caption for a file.
        if (items.get(i).isDirectory()) {
            textView.setVisibility(View.VISIBLE);
            GridViewItem gridViewItem = items.get(i);
            // For widht 1080 the loader gets 180 while the cover is drawn at 270 px square.
            imageLoader.DisplayImage(items.get(i).getPathImage(), image, widht / 6);
            image.getLayoutParams().width = widht / 4;
            image.getLayoutParams().height = widht / 4;
            // The caption appends the child count in parentheses, for example "Camera (12)".
            textView.setText(items.get(i).getName() + " (" + gridViewItem.getNumberSub() + ")");
        } else {
            // Files pass a fixed 250 to the loader rather than a value derived from widht.
            imageLoader.DisplayImage(items.get(i).getPath(), image, 250);
            textView.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
