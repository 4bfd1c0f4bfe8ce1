/*
 * Builds the grid cells for saved outputs, where each item's `source_link` is a local file path. A
 * cell shows that file through Glide, adds a play overlay for ".mp4" paths, and carries a delete
 * button on a separate top layer. Tapping the image opens the video `SaveActivity` or the collage
 * `SaveActivity`, depending on whether the path contains "mp4". Delete asks for confirmation,
 * removes the file and the list entry, refreshes the grid, and shows a toast once the list is
 * empty.
 */
package renvomex.heartphotoanimation.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.SaveActivity;
import renvomex.heartphotoanimation.lib.Util;

public class AdapterShowFrame extends BaseAdapter {
    /**
     * The inflater is static and is reassigned by each constructor call.
     */
    private static LayoutInflater inflater = null;
    private Context activity;
    ImageView imageDownload = null;
    ArrayList<InforBorder> listArray;
    int sizex, sizey;

    public AdapterShowFrame(Context activity, ArrayList<InforBorder> listArray, int sizex, int sizey) {
        this.activity = activity;
        this.sizex = sizex;
        this.sizey = sizey;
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
        // Each call inflates a new cell; `convertView` is not reused.
        convertView = inflater.inflate(R.layout.item_list_frame, null);
        final FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.layoutRoot);
        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height = sizey;
        // `layoutContent` holds the thumbnail and play icon, and `layout1` is added after it, so
        // the delete button draws on top.
        FrameLayout layoutContent = Util.createLayer(activity, 0, 0, sizex, sizex);
        FrameLayout layout1 = Util.createLayer1(activity, 0, 0, 50, 50);
        layout.addView(layoutContent);
        layout.addView(layout1);
        layoutContent.setPadding(1, 1, 1, 1);

        layout.setBackgroundResource(R.drawable.item_background_photo);
        final ImageView imageView = new ImageView(activity);
        final ImageView imageViewDelete = new ImageView(activity);
        // The thumbnail is square at 86% of `sizex`, for example 258 pixels when `sizex` is 300.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (sizex * 0.86), (int) (sizex * 0.86));
        // The delete button is a fixed 40x40 pixels and does not scale with `sizex`.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(40, 40);
        imageViewDelete.setLayoutParams(layoutParams1);
        imageViewDelete.setImageResource(R.drawable.cancleee);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setScaleType(ScaleType.FIT_CENTER);
        imageView.setLayoutParams(layoutParams);
        layoutContent.addView(imageView);
        layout1.addView(imageViewDelete);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any path containing "mp4" goes to the video `SaveActivity` under
                // "KEY_LINK_VIDEO"; other paths go to the collage `SaveActivity` under "linksave".
                if (listArray.get(position).source_link.contains("mp4")) {
                    Intent intent = new Intent(activity, SaveActivity.class);
                    intent.putExtra("KEY_LINK_VIDEO", listArray.get(position).source_link);
                    activity.startActivity(intent);
                } else {
                    Intent in = new Intent(activity.getApplicationContext(), renvomex.heartphotoanimation.collagephoto.SaveActivity.class);
                    in.putExtra("linksave", listArray.get(position).source_link);
                    activity.startActivity(in);
                }

            }
        });
        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches ask the same confirmation and do the same deletion; only the video
                // branch logs the path.
                if (listArray.get(position).source_link.contains("mp4")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Are you sure you want delete this?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The file is deleted only if it exists, and the entry is removed
                            // whether or not a file was there.
                            File files = new File(listArray.get(position).source_link);
                            Log.e("FD", " " + files);
                            if (files.exists()) {
                                files.delete();
                            }
                            // `position` is the one captured when this cell was built;
                            // `notifyDataSetChanged()` rebuilds every cell, so the listeners get
                            // the shifted positions.
                            listArray.remove(position);
                            notifyDataSetChanged();
                            // Once the last entry is removed, a toast reports that nothing is
                            // left.
                            if (listArray.size() == 0) {
                                Toast.makeText(activity, "Item note Found..", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Are you sure you want delete this?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File files = new File(listArray.get(position).source_link);
                            if (files.exists()) {
                                files.delete();
                            }
                            listArray.remove(position);
                            notifyDataSetChanged();
                            if (listArray.size() == 0) {
                                Toast.makeText(activity, "Item note Found..", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }


            }

        });

        // The image is loaded only when the file exists; otherwise the cell stays blank but still
        // responds to taps.
        if (Util.checkExitFile(listArray.get(position).source_link)) {
            Glide.with(activity).load(Uri.fromFile(new File(listArray.get(position).source_link))).into(imageView);
        }

        // Paths containing ".mp4" get a centred play icon from the bundled assets, 30% of `sizex`
        // square.
        if (listArray.get(position).source_link.contains(".mp4")) {
            ImageView videoImage = new ImageView(activity);
            FrameLayout.LayoutParams paramsPlay = new FrameLayout.LayoutParams((int) (sizex * 0.3), (int) (sizex * 0.3));
            paramsPlay.gravity = Gravity.CENTER;
            videoImage.setScaleType(ScaleType.FIT_CENTER);
            videoImage.setLayoutParams(paramsPlay);
            layoutContent.addView(videoImage);
            Glide.with(activity).load(Uri.parse("file:///android_asset/icon_menu/icon_video.png"))
                    .into(videoImage);
        }

        return convertView;
    }


}
