/*
 * Builds the list cells for frame styles. Each cell's icon comes from bundled assets, then from a
 * cached file in the style icon directory, and otherwise from the server. The first icon delivered
 * to any cell hides the shared `load` view. A server-loaded icon is also saved, together with a
 * record file, into the style icon directory, so later calls find it locally. The cell at position
 * 1 is collapsed to zero height and gets no image or click handler. Tapping any other cell opens
 * `ListFrameActivity` with that style's link and style.
 */
package renvomex.heartphotoanimation.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.AppUtil;
import renvomex.heartphotoanimation.InforStyle;
import renvomex.heartphotoanimation.ListFrameActivity;
import renvomex.heartphotoanimation.ListStyleFrameActivity;
import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.lib.Util;

public class AdapterFrameStyle extends BaseAdapter {
    /**
     * The inflater is static and is reassigned by each constructor call.
     */
    private static LayoutInflater inflater = null;
    private ListStyleFrameActivity activity;
    ArrayList<InforStyle> listArray;
    /**
     * A loading indicator shared by all cells; each successful icon callback makes it invisible,
     * and no callback shows it again.
     */
    View load;
    int sizex, sizey;
    ImageView imageDownload = null;

    public AdapterFrameStyle(ListStyleFrameActivity activity, View load, ArrayList<InforStyle> listArray, int sizex, int sizey) {
        this.activity = activity;
        this.load = load;
        this.sizex = sizex;
        this.sizey = sizey;
        this.listArray = listArray;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Each call inflates a new cell; `convertView` is not reused.
        convertView = inflater.inflate(R.layout.item_list_frame, null);
        final FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.layoutRoot);
        layout.setBackgroundColor(Color.WHITE);
        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height = sizey;
        // the item at position 1 is collapsed to zero height
        if (position == 1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layout.getLayoutParams().height = sizey * 0;
                }
            });

        } else {
            final ImageView imageView = new ImageView(activity);
            // Unlike the other grids, the image fills the whole cell, `sizex` by `sizey`.
            FrameLayout.LayoutParams im = new FrameLayout.LayoutParams(sizex, sizey);
            im.gravity = Gravity.CENTER;
            imageView.setScaleType(ScaleType.FIT_CENTER);
            imageView.setLayoutParams(im);
            layout.addView(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target activity receives the item under the extras "link" and "style".
                    Intent intent = new Intent(activity, ListFrameActivity.class);
                    intent.putExtra("link", listArray.get(position).link);
                    intent.putExtra("style", listArray.get(position).style);
                    activity.startActivity(intent);
                }
            });

            // A bundled asset wins over a local file, and a local file wins over the server URL.
            if (Util.assetExists(activity, "style/" + listArray.get(position).icon)) {
                // The bitmap is delivered to a `SimpleTarget`, so the image is set by hand; if the
                // load never succeeds, `load` stays visible.
                Glide.with(activity).load(Uri.parse("file:///android_asset/style/" + listArray.get(position).icon)).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                imageView.setImageBitmap(bitmap);
                                load.setVisibility(View.INVISIBLE);
                            }

                        }

                );
            } else {
                // A previously saved icon is read from the style icon directory by its icon name.
                if (Util.checkExitFile(AppUtil.getPath_Style_icon() + "/" + listArray.get(position).icon)) {
                    Glide.with(activity).load(new File(AppUtil.getPath_Style_icon() + "/" + listArray.get(position).icon)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                    imageView.setImageBitmap(bitmap);
                                    load.setVisibility(View.INVISIBLE);

                                }
                            }

                    );

                } else {
                    // Only this server branch writes to disk, and it does so inside the callback,
                    // after the bitmap has arrived.
                    Glide.with(activity).load(AppUtil.getURL_SEVER_ICON_STYLE_FRAME(listArray.get(position).icon)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                    imageView.setImageBitmap(bitmap);
                                    // The record holds style, link and icon separated by "::", for
                                    // example "heart::list1::heart.jpg".
                                    String value = listArray.get(position).style + "::" + listArray.get(position).link + "::" + listArray.get(position).icon;
                                    // Every "jpg" in the name is removed, not just the extension,
                                    // before "_ts" is appended; for example "heart.jpg" becomes
                                    // "heart._ts".
                                    String key = listArray.get(position).icon.replace("jpg", "") + "_ts";
                                    // The old record and the old icon are both deleted first, so
                                    // the writes below replace them.
                                    Util.deleteDir(new File(AppUtil.getPath_Style_icon() + "/" + key));
                                    Util.deleteDir(new File(AppUtil.getPath_Style_icon() + "/" + listArray.get(position).icon));
                                    Util.writeToFile(activity, AppUtil.getPath_Style_icon() + "/" + key, value);
                                    // Stores the bitmap in the same directory and under the same
                                    // icon name that the local-file branch looks up.
                                    Util.savePhotoBitmapFullPaht(bitmap, AppUtil.getPath_Style_icon(), listArray.get(position).icon);
                                    load.setVisibility(View.INVISIBLE);
                                }
                            }

                    );
                }
            }

        }

        return convertView;
    }


}
