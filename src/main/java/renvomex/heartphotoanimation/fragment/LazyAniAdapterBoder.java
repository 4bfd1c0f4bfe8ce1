/*
 * Fills a grid with animated-theme thumbnails and downloads a theme when its cell is tapped.
 * getView stacks a thumbnail, a frame image and a spinner in each cell, and Glide loads the
 * thumbnail straight from the entry's icon_link. Tapping the frame shows an interstitial through
 * the hosting ThemeAniActivity, then runs a DownloadFileBorder3 bound to a progress dialog. When
 * that dialog closes, a finished download refreshes the grid, and an unfinished one is cancelled
 * and its files are removed.
 */
package renvomex.heartphotoanimation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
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
import com.github.ybq.android.spinkit.style.Wave;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.AppUtil;
import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.ThemeAniActivity;
import renvomex.heartphotoanimation.lib.Util;

public class LazyAniAdapterBoder extends BaseAdapter {

    private Context activity;
    private ArrayList<InforBorder> listData;
    private LayoutInflater inflater = null;
    /**
     * sizex and sizey are the cell width and height in pixels; the thumbnail and spinner sizes
     * come from sizex alone.
     */
    int sizex, sizey;

    public LazyAniAdapterBoder(Context a, ArrayList<InforBorder> d, int sizex,
                               int sizey) {
        activity = a;
        listData = d;
        this.sizex = sizex;
        this.sizey = sizey;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listData.size();
    }

    /**
     * Returns the index itself, not the InforBorder entry.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new item view is inflated on every call; convertView is not reused.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View vi = inflater.inflate(R.layout.item_frame1, null);
        final FrameLayout layout = (FrameLayout) vi.findViewById(R.id.layout_item);
        layout.setBackgroundColor(Color.WHITE);
        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height = sizey;
        layout.setBackgroundColor(Color.parseColor("#e6e6e6"));


        final ImageView image = new ImageView(activity);
        // The thumbnail is a square 85 percent of the cell width, lifted by a negative top margin
        // of 10 percent: sizex 200 gives a 170 pixel square shifted up 20 pixels.
        FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(
                (int) (sizex * 0.85), (int) (sizex * 0.85));
        frame.topMargin = -(int) (sizex * 0.1);
        frame.gravity = Gravity.CENTER;
        image.setLayoutParams(frame);
        layout.addView(image);


        // The frame image covers the whole cell above the thumbnail and is the view that receives
        // taps.
        final ImageView frame_view = new ImageView(activity);
        FrameLayout.LayoutParams paramsFrame = new FrameLayout.LayoutParams(sizex, sizey);
        frame_view.setLayoutParams(paramsFrame);
        // This gravity applies even though it is set after setLayoutParams, since the view holds
        // this same params object.
        paramsFrame.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        frame_view.setBackgroundResource(R.drawable.item_background1);
        layout.addView(frame_view);

        final SpinKitView loadingView = new SpinKitView(activity);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams((int) (sizex * 0.2), (int) (sizex * 0.2));
        params4.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(params4);
        Sprite drawable = new Wave();
        loadingView.setIndeterminateDrawable(drawable);
        layout.addView(loadingView);

        // icon_link is loaded as given, not passed through a server URL builder; only
        // onResourceReady is handled, so the spinner stays until a bitmap arrives.
        Glide.with(activity).load(listData.get(position).icon_link).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                image.setImageBitmap(resource);
                loadingView.setVisibility(View.INVISIBLE);
            }
        });

        Log.e("IMAGE", " " + listData.get(position).icon_link);
        Log.e("Nodeparent", " " + listData.get(position).source_link);
        Log.e("Anim_icon", " " + listData.get(position).icon_link);
        Log.e("ICON", " " + AppUtil.getURL_SEVER_ICON_THEME_ANIMATION(listData.get(position).source_link, listData.get(position).icon_link));
        frame_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ThemeAniActivity) activity).showFBInterstitial();
                final ProgressDialog mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setMessage("Downloading file. Please wait...");
                mProgressDialog.setIndeterminate(false);
                // With setCancelable(false), the back key and outside touches do not close the
                // dialog, so it closes only when dismissed from code.
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                final String link_source = listData.get(position).source_link;
                Log.e("URL", " " + link_source);
                // source_link is passed twice, once as the link and once as the entry key.
                final DownloadFileBorder3 downloadFile = new DownloadFileBorder3(activity, listData, position, frame_view, mProgressDialog, link_source, listData.get(position).source_link);
                downloadFile.execute();
                mProgressDialog.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        boolean finish = downloadFile.isFinish();
                        if (finish) {
                            notifyDataSetChanged();
                        } else {
                            downloadFile.cancelDow();
                            Toast.makeText(activity, "Download is canceled", Toast.LENGTH_SHORT).show();
                            // Two paths are deleted: a File made from source_link as given, and
                            // the border theme path built from icon_link rather than from
                            // source_link.
                            Util.deleteDir(new File(link_source));
                            Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listData.get(position).icon_link)));
                        }


                    }
                });
            }
        });

        return vi;
    }
}
