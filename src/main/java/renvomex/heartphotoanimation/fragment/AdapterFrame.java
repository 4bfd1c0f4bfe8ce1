/*
 * Builds the grid cells for a list of frame items, each a fixed-size cell with a loading spinner
 * under a thumbnail. The thumbnail comes from bundled assets, then from a downloaded local copy,
 * and otherwise from a server URL chosen by `style`. In that last case a download badge is added
 * to the cell. Tapping a badged cell opens a progress dialog, writes a size and padding record,
 * starts a `DownloadFileBorder` and saves the thumbnail as it is shown. When the dialog is
 * dismissed, the list refreshes if the download finished; otherwise the download is cancelled and
 * its partial files are deleted.
 */
package renvomex.heartphotoanimation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.AppUtil;
import renvomex.heartphotoanimation.DialogMessageDown;
import renvomex.heartphotoanimation.LOADERCACHE;
import renvomex.heartphotoanimation.MenuActivity;
import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.lib.Util;
import renvomex.heartphotoanimation.libbarcirle.CircularProgressBar;

public class AdapterFrame extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context activity;
    /**
     * One `ThreeBounce` drawable instance is handed to the spinner of every cell this adapter
     * builds.
     */
    ThreeBounce threeBounce = new ThreeBounce();
    ArrayList<InforBorder> listArray;
    /**
     * Cell width and height in pixels; `sizex` alone also scales the spinner, the thumbnail and
     * the badge.
     */
    int sizex, sizey;
    /**
     * Checked for the substring "video_frame", both to pick the icon URL getter and to pick the
     * data URL getter.
     */
    String style;

    public AdapterFrame(Context activity, String style, ArrayList<InforBorder> listArray, int sizex, int sizey) {
        this.activity = activity;
        this.sizex = sizex;
        this.style = style;
        this.sizey = sizey;
        this.listArray = listArray;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return listArray.size();
    }

    /**
     * Returns the position itself, not the `InforBorder` at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new cell and ignores `convertView`, so every view and listener
        // created below belongs to this one call.
        convertView = inflater.inflate(
                R.layout.item_list_frame, null);
        final FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.layoutRoot);
        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height = sizey;
        SpinKitView progress = new SpinKitView(activity);
        // The spinner is a square 30% of the cell width, for example 90x90 when `sizex` is 300,
        // centred in the cell.
        FrameLayout.LayoutParams paramsProgress = new FrameLayout.LayoutParams((int) (sizex * 0.3), (int) (sizex * 0.3));
        paramsProgress.gravity = Gravity.CENTER;
        progress.setLayoutParams(paramsProgress);
        progress.setIndeterminateDrawable(threeBounce);
        layout.addView(progress);
        // The spinner is added before the thumbnail, so the `FrameLayout` draws the image over it
        // once the image loads.
        layout.setBackgroundColor(Color.parseColor("#efefef"));

        final ImageView imageView = new ImageView(activity);
        // The thumbnail is square at 90% of `sizex` on both sides, for example 270x270 for a width
        // of 300, even when `sizey` differs.
        FrameLayout.LayoutParams im = new FrameLayout.LayoutParams((int) (sizex * 0.9), (int) (sizex * 0.9));
        im.gravity = Gravity.CENTER;
        imageView.setScaleType(ScaleType.FIT_CENTER);
        imageView.setLayoutParams(im);
        layout.addView(imageView);
        // This cell's download badge, added below only when no local source is found. A tap
        // starts a download only when the badge was added to the cell.
        final ImageView imageDownload = new ImageView(activity);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the source file is already on disk, the tap has no effect.
                if (Util.checkExitFile(AppUtil.get_Path_Border_Theme() + "/" + listArray.get(position).source_link)) {
                    // already downloaded: nothing to do
                } else {
                    if (imageDownload.getParent() != null) {
                        CircularProgressBar circularProgressBar = new CircularProgressBar(activity);
                        // The dialog is 90% of the screen width, and its height is that width
                        // times 3 divided by 4.5; for example, a 1000-pixel screen gives 900x600.
                        final Dialog dialogDownload = DialogMessageDown.createDialogDownload(activity, circularProgressBar, (int) (MenuActivity.witdhScreen * 0.9), (int) ((((MenuActivity.witdhScreen * 0.9) * 3) / 4.5)));
                        dialogDownload.show();
                        circularProgressBar.setProgress(0);
                        // The record file's name is `icon_link` with ".png" replaced, for example
                        // "heart.png" becomes "heart_tst".
                        String key = listArray.get(position).icon_link.replace(".png", "_tst");
                        // The record is the four layout numbers joined by colons, for example
                        // "600:800:20:30" for width, height, x padding and y padding.
                        String value = listArray.get(position).SIZE_W + ":" + listArray.get(position).SIZE_H + ":" + listArray.get(position).PAD_X + ":" + listArray.get(position).PAD_Y;
                        // The old record is deleted first so that the write below replaces it
                        // instead of adding to it.
                        Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(key)));
                        Util.writeToFile(activity, AppUtil.get_Path_Border_Theme(key), value);
                        // Items whose style contains "video_frame" keep the first data URL; all
                        // other styles switch to the second getter.
                        String url = AppUtil.getURL_SEVER_DATA_THEME(listArray.get(position).source_link);
                        if (!style.contains("video_frame")) {
                            url = AppUtil.getURL_SEVER_DATA_THEME2(listArray.get(position).source_link);

                        }
                        // `execute()` starts the download; the dialog's dismiss listener below
                        // decides whether its result is kept.
                        final DownloadFileBorder downloadFileBg = new DownloadFileBorder(activity, listArray, position, imageDownload, dialogDownload, circularProgressBar, url, listArray.get(position).source_link);
                        downloadFileBg.execute();
                        // Saves the bitmap currently drawn in the thumbnail into the border theme
                        // directory under the icon name, next to the downloaded source.
                        Bitmap bitmap = Util.getBitmapFromView(imageView);
                        Util.savePhotoBitmapFullPaht(bitmap, AppUtil.get_Path_Border_Theme(), listArray.get(position).icon_link);
                        dialogDownload.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // On success, `notifyDataSetChanged()` rebuilds the cells, so this
                                // cell finds its local source and is drawn without a badge.
                                if (downloadFileBg.isFinish())
                                    notifyDataSetChanged();
                                else {
                                    // On an early dismiss, the download is stopped and the source
                                    // and icon paths are removed, so the local-file check does not
                                    // treat a partial file as a finished download.
                                    downloadFileBg.cancelDow();
                                    Toast.makeText(activity, "Download is canceled", Toast.LENGTH_SHORT).show();
                                    Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listArray.get(position).source_link)));
                                    Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listArray.get(position).icon_link)));
                                }
                            }
                        });
                    }
                }

            }
        });

        // Bundled assets under "bother/" take precedence over a local download, and a local
        // download takes precedence over the server.
        if (Util.assetExists(activity, "bother/" + listArray.get(position).source_link)) {
            LOADERCACHE.getInstance(activity).DisplayImage("bother/" + listArray.get(position).icon_link, imageView, sizex / 2);
        } else {
            if (Util.checkExitFile(AppUtil.get_Path_Border_Theme(listArray.get(position).source_link))) {
                LOADERCACHE.getInstance(activity).DisplayImage(AppUtil.get_Path_Border_Theme(listArray.get(position).icon_link),
                        imageView, sizex / 2);
            } else {
                // "video_frame" styles load their icon from the theme icon URL, and other styles
                // load it from the PIP variant; both show a placeholder and then cross-fade.
                if (style.contains("video_frame")) {
                    Glide.with(activity).load(AppUtil.getURL_SEVER_ICON_THEME(listArray.get(position).icon_link)).centerCrop()
                            .placeholder(R.drawable.image_placeholder2).crossFade().into(imageView);
                } else {
                    Glide.with(activity).load(AppUtil.getURL_SEVER_ICON_THEME_PIP(listArray.get(position).icon_link)).centerCrop()
                            .placeholder(R.drawable.image_placeholder2).crossFade().into(imageView);
                }

                // The badge is a square one eighth of the cell width. It sits `sizex/8` from the
                // top and `sizex/13` from the left, for example 39x39 at top 39 and left 24 when
                // `sizex` is 312.
                FrameLayout.LayoutParams paramsDownload = new FrameLayout.LayoutParams(sizex / 8, sizex / 8);
                paramsDownload.topMargin = sizex / 8;
                paramsDownload.leftMargin = sizex / 13;
                imageDownload.setLayoutParams(paramsDownload);
                // The gravity is set on the params object that the badge already holds, so it
                // still takes effect when the badge is laid out.
                paramsDownload.gravity = Gravity.TOP | Gravity.LEFT;
                imageDownload.setBackgroundResource(R.drawable.icon_download_2);
                layout.addView(imageDownload);

            }
        }
        return convertView;
    }

}
