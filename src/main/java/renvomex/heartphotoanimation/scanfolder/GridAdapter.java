/*
 * Binds a list of GridViewItem entries to a grid of square image cells, one cell per entry.
 * getView reuses a recycled cell when one is passed in, sizes its image to a quarter of widht and
 * asks ImageLoader to fill it from the entry's path.
 */
package renvomex.heartphotoanimation.scanfolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.ladyload.ImageLoader;

public class GridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<GridViewItem> items;
    ImageLoader imageLoader;
    /**
     * Width in pixels passed in by the caller; every cell size and loader size in getView is
     * derived from it.
     */
    int widht;

    public GridAdapter(Context context, ImageLoader imageLoader, List<GridViewItem> items, int widht) {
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
            view = inflater.inflate(R.layout.grid_item, null);
        }
        ImageView grid_img = (ImageView) view.findViewById(R.id.imageView);
        grid_img.setAlpha(0.8f);
        // A recycled cell may come back with any size, so the side is set on every call: widht
        // 1080 gives 270 px square cells.
        grid_img.getLayoutParams().width = widht / 4;
        grid_img.getLayoutParams().height = widht / 4;
        grid_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The loader gets half the cell side, widht / 8 (135 for a widht of 1080), together with
        // the item's path.
        imageLoader.DisplayImage(items.get(i).getPath(), grid_img, widht / 8);
        return view;
    }
}
