package renvomex.heartphotoanimation.ladyload;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Rows of AllBanerActivity: the banner loaded from its URL over the whole row, with the app name
 * at its bottom. Row i shows bannerUrls[i] and names[i], in the order of LoadBanerAds.adsList.
 */
public class BanerAdapter extends LazyAdapter {

    public BanerAdapter(Activity activity, String[] data, String[] names, int w, int h) {
        super(activity, data, names, w, h);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout row = new FrameLayout(activity);
        row.setLayoutParams(new AbsListView.LayoutParams(cellW, cellH));

        ImageView baner = new ImageView(activity);
        baner.setLayoutParams(new FrameLayout.LayoutParams(cellW, cellH));
        baner.setScaleType(ImageView.ScaleType.FIT_XY);
        row.addView(baner);

        TextView name = new TextView(activity);
        FrameLayout.LayoutParams paramsName = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsName.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        name.setLayoutParams(paramsName);
        name.setTextColor(Color.WHITE);
        name.setText(names[position]);
        row.addView(name);

        Glide.with(activity).load(data[position]).into(baner);
        return row;
    }
}
