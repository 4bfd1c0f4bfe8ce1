/*
 * Builds the list rows for sticker groups from `InforListNew` items, with all sizes taken as
 * fractions of the screen height. Each row holds a square icon on the left, loaded from the
 * sticker group server URL, a download badge on the right, and the group name as text. Rows get no
 * click handlers here.
 */
package renvomex.heartphotoanimation.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renvomex.heartphotoanimation.AppUtil;
import renvomex.heartphotoanimation.MenuActivity;
import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.lib.Util;

public class AdapterList extends BaseAdapter {
    /**
     * The inflater is static and is reassigned by each constructor call.
     */
    private static LayoutInflater inflater = null;
    private Context activity;
    ImageView imageDownload = null;
    ArrayList<InforListNew> listArray;
    String style;

    public AdapterList(Context activity, ArrayList<InforListNew> listArray) {
        this.activity = activity;
        this.listArray = listArray;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listArray.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row; `convertView` is not reused.
        convertView = inflater.inflate(R.layout.item_list_frame, null);
        final FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.layoutRoot);
        // The row is 20% of the screen height and the icon 16%, for example 400 and 320 on a
        // 2000-pixel screen.
        layout.getLayoutParams().height = (int) (MenuActivity.heightScreen * 0.2f);
        final ImageView imageView = new ImageView(activity);
        FrameLayout.LayoutParams ivll2 = new FrameLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.16f), (int) (MenuActivity.heightScreen * 0.16f));
        ivll2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        imageView.setLayoutParams(ivll2);
        layout.addView(imageView);


        final ImageView imageBadge = new ImageView(activity);
        // The badge is 6% of the screen height tall and keeps a 400:150 aspect ratio, for example
        // 120 tall and 320 wide on a 2000-pixel screen.
        FrameLayout.LayoutParams ivll = new FrameLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.06f * 400 / 150), (int) (MenuActivity.heightScreen * 0.06f));
        ivll.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The right margin is 1% of the screen height, for example 20 pixels.
        ivll.rightMargin = (int) (MenuActivity.heightScreen * 0.01);
        imageBadge.setLayoutParams(ivll);
        layout.addView(imageBadge);
        // Every row gets this badge, whatever the item's state.
        imageBadge.setBackgroundResource(R.drawable.icon_download_new);

        TextView txtStyle = Util.createTextViewCENTERLEFT(activity, (int) (MenuActivity.heightScreen * 0.17f), (int) (MenuActivity.heightScreen * 0.00f), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtStyle.setText(listArray.get(position).name);
        txtStyle.setTextColor(Color.parseColor("#000000"));
        layout.addView(txtStyle);

        // The icon is always fetched from the server URL, with no asset or local fallback.
        Glide.with(activity).load(AppUtil.getURL_SEVER_ICON_GROUP_STICKER(listArray.get(position).icon)).into(imageView);


        return convertView;
    }

}
