package renvomex.heartphotoanimation.ladyload;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Grid cells of AllProductsActivity: the app icon loaded from its URL, with the app name under it.
 * Cell i shows iconUrls[i] and names[i], so cells follow the order of LoadInforAds.adsList.
 */
public class LazyAdapter extends BaseAdapter {
    Activity activity;
    String[] data;
    String[] names;
    int cellW, cellH;

    public LazyAdapter(Activity activity, String[] data, String[] names, int cellW, int cellH) {
        this.activity = activity;
        this.data = data;
        this.names = names;
        this.cellW = cellW;
        this.cellH = cellH;
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = new FrameLayout(activity);
        cell.setLayoutParams(new AbsListView.LayoutParams(cellW, cellH));

        // The icon is a square as wide as the cell, at its top; the name fills the rest below.
        ImageView icon = new ImageView(activity);
        FrameLayout.LayoutParams paramsIcon = new FrameLayout.LayoutParams(cellW, cellW);
        paramsIcon.gravity = Gravity.TOP;
        icon.setLayoutParams(paramsIcon);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(icon);

        TextView name = new TextView(activity);
        FrameLayout.LayoutParams paramsName = new FrameLayout.LayoutParams(cellW, cellH - cellW);
        paramsName.gravity = Gravity.BOTTOM;
        name.setLayoutParams(paramsName);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.WHITE);
        name.setText(names[position]);
        cell.addView(name);

        Glide.with(activity).load(data[position]).into(icon);
        return cell;
    }
}
