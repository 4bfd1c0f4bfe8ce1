/*
 * Fills a grid with border thumbnails and lets the user download each border's data. For every
 * position, getView builds a fixed-size cell, shows a spinner and asks Glide for the icon at the
 * server path made from the entry's source_link and icon_link. Once the bitmap arrives, the
 * spinner is hidden and a download icon is laid on top. Tapping that icon starts a
 * DownloadFileBorder2 tied to a progress dialog, and the dialog's dismissal decides whether the
 * grid refreshes or the partly downloaded folder is removed.
 */
package renvomex.heartphotoanimation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.AppUtil;
import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.lib.Util;

/**
 * Adapter over a list of InforBorder entries; sizex is the cell width in pixels, and getView
 * derives every size from sizex while sizey is only stored.
 */
public class LazyAdapterBoder extends BaseAdapter {

    private Context activity;
    private ArrayList<InforBorder> listData;
    private LayoutInflater inflater = null;

    int sizex, sizey;

    public LazyAdapterBoder(Context a, ArrayList<InforBorder> d, int sizex, int sizey) {
        activity = a;
        listData = d;

        this.sizex = sizex;
        this.sizey = sizey;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listData.size();
    }

    /**
     * Returns the index itself rather than the InforBorder entry, so getItem yields an Integer
     * equal to position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new item view on every call instead of reusing convertView, so each cell gets its
     * own image, spinner and Glide request.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View vi = inflater.inflate(R.layout.item_frame1, null);
        final FrameLayout layout = (FrameLayout) vi.findViewById(R.id.layout_item);
        layout.setBackgroundColor(Color.WHITE);
        // Cell height keeps a 250:350 width-to-height ratio in integer math, multiplying first:
        // sizex 300 gives 300*350/250 = 420 pixels.
        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height = (sizex * 350 / 250);
        layout.setBackgroundColor(Color.parseColor("#000000"));

        // The thumbnail is added before the spinner and the download icon, so both are drawn above
        // it.
        final ImageView image = new ImageView(activity);
        FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(sizex, (sizex * 350 / 250));
        frame.gravity = Gravity.CENTER;
        image.setLayoutParams(frame);
        layout.addView(image);

        final SpinKitView loadingView = new SpinKitView(activity);
        // The spinner is a square one fifth of the cell width, 60 pixels for sizex 300, centred
        // over the thumbnail.
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams((int) (sizex * 0.2), (int) (sizex * 0.2));
        params4.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(params4);
        Sprite drawable = new ThreeBounce();
        loadingView.setIndeterminateDrawable(drawable);
        layout.addView(loadingView);

        // Only onResourceReady is overridden, so the spinner stays visible and no download icon is
        // added until a bitmap arrives.
        Glide.with(activity).load(AppUtil.getURL_SEVER_ICON_THEME(listData.get(position).source_link + "/" + listData.get(position).icon_link)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                image.setImageBitmap(resource);
                loadingView.setVisibility(View.INVISIBLE);

                final ImageView download_icon = new ImageView(activity);
                // The download icon is 70 percent of the width at the same 250:350 ratio in
                // floating point: sizex 300 gives 210 by 294 pixels.
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (sizex * 0.7), (int) (sizex * 0.7 * 350d / 250d));
                download_icon.setLayoutParams(params2);
                // The gravity set here still takes effect, because the view keeps a reference to
                // this same params object.
                params2.gravity = Gravity.CENTER;
                Glide.with(activity).load(Uri.parse("file:///android_asset/icon/icon_download2.png")).into(download_icon);
                layout.addView(download_icon);
                download_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final ProgressDialog mProgressDialog = new ProgressDialog(activity);
                        mProgressDialog.setMessage("Downloading file. Please wait...");
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setMax(100);
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setCancelable(true);
                        // The task receives both the server URL built from source_link and the raw
                        // source_link.
                        final String link_source = AppUtil.getURL_SEVER_DATA_THEME_ANIMATION(listData.get(position).source_link);
                        final DownloadFileBorder2 downloadFile = new DownloadFileBorder2(activity, listData, position, download_icon, mProgressDialog, link_source, listData.get(position).source_link);
                        downloadFile.execute();
                        // Every dismissal decides the outcome. A finished download refreshes the
                        // grid. Otherwise the task is stopped and the border_theme folder it
                        // downloads into is deleted.
                        mProgressDialog.setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                boolean finish = downloadFile.isFinish();
                                if (finish) {
                                    // notifyDataSetChanged makes the grid call getView again, so
                                    // visible cells are rebuilt and their icons reloaded.
                                    notifyDataSetChanged();
                                } else {
                                    downloadFile.cancelDow();
                                    Toast.makeText(activity, "Download is canceled", Toast.LENGTH_SHORT).show();
                                    // The folder removed here comes from get_Path_Border_Theme of
                                    // source_link, the same key the download URL was built from.
                                    Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listData.get(position).source_link)));
                                }


                            }
                        });
                    }
                });
            }
        });
        return vi;
    }
}
