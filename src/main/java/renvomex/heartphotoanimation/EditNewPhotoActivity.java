/*
 * Lets the user edit one photo, given as a path in the "link" extra, by applying a GPUImage
 * filter, an overlay image and movable stickers, then saves the result as a JPEG. onCreate builds
 * the bars and design area, and loadPhotoSelect asks Glide for the bitmap; only in that callback
 * is the design area sized to the photo and are the filter and sticker panels built, so those
 * fields stay null until then. mFilter, mFilterAdjuster and Mtype hold filter state; mCurrentView
 * and the static listItemSticker hold sticker state. Saving bakes the filtered bitmap into
 * backGroundMain, captures the design area and hands it to SaveThread.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import renvomex.heartphotoanimation.collagephoto.Util;
import renvomex.heartphotoanimation.view.StickerView.StickerView;

/**
 * The whole screen is built in code: each init method creates FrameLayouts sized as fractions of
 * the screen and adds them to layoutRoot, and later addView calls draw on top of earlier ones, so
 * the order of the init calls in onCreate fixes which panel covers which.
 */
public class EditNewPhotoActivity extends Activity {
    /**
     * Filter now set on mGPUImageView; switchFilterTo compares its class with any new filter to
     * decide whether a switch is needed.
     */
    private GPUImageFilter mFilter;
    /**
     * Sticker that the alpha seek bar, the direction pad and the save button act on; it stays null
     * until addStickerView runs for the first time.
     */
    private StickerView mCurrentView;
    /**
     * Static, so it outlives a single activity instance; onCreate clears it before anything is
     * built. Its order is what onTop rearranges, with the last entry counting as the top one.
     */
    public static ArrayList<StickerView> listItemSticker = new ArrayList<StickerView>();
    private InterstitialAd interstitialAd;

    /**
     * Request code for the sticker library screen; onActivityResult rescans the main sticker
     * folders when a result with this code comes back.
     */
    public static int KEY_DOWNLOAD = 3;

    /**
     * Read from the "flag" extra; when true SaveThread returns the saved path to the caller with
     * setResult, otherwise it opens SaveActivity.
     */
    boolean returnToCaller;
    /**
     * Pixel size of the design area, set in the Glide callback once the photo's ratio is known;
     * both stay 0 if the decoded bitmap is null.
     */
    int withDesign, heightDesign;
    /**
     * Last filter type applied through createButton; set to null by the plain and overlay buttons
     * so that tapping any typed button afterwards counts as a change and reapplies it.
     */
    GPUImageFilterTools.FilterType Mtype;
    /**
     * Built together with each new filter in switchFilterTo; the size seek bar and ApplyEffect
     * feed it values to tune the current filter.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GPUImageView mGPUImageView;
    /**
     * backGroundMain shows the original photo under the GPU view and receives the filtered bitmap
     * just before a save; layoutBoke is the overlay image drawn above the stickers.
     */
    ImageView backGroundMain, layoutBoke;


    /**
     * layoutDesign is the area captured when saving; layoutFilter, layoutSticker and
     * layoutDirection are bottom panels, layoutLeft and layoutRight the two halves of the tab bar,
     * layoutSeebar a strip over the top bar.
     */
    FrameLayout layoutRoot, layoutFilter, layoutSticker, layoutDirection, layoutLeft, layoutRight, layoutSeebar, layoutDesign;
    LinearLayout layoutFilterContain;
    /**
     * seekBarSize runs 0..255 and drives both the overlay alpha and the filter adjuster;
     * seekAlphaSticker runs 0..100 and sets the alpha of the current sticker.
     */
    SeekBar seekBarSize, seekAlphaSticker;

    /**
     * Pixel size of the default display, read once in onCreate; almost every view size in this
     * class is a fraction of these two values.
     */
    int witdhScreen, heightScreen;
    /**
     * Holds every StickerView; it sits between the GPU view and the overlay inside layoutDesign,
     * so stickers are drawn over the filtered photo and under the overlay.
     */
    FrameLayout layoutStickerDesign;

    /**
     * Two bars in the sticker panel: layoutMainSticker lists sticker types, and layoutSubSticker,
     * which covers it, lists the stickers of one type.
     */
    FrameLayout layoutMainSticker;
    public FrameLayout layoutSubSticker;
    /**
     * Spinners shown while tiles are loading; the add-tile methods hide them once a first tile is
     * built.
     */
    SpinKitView loadingMainImage, loadingSubImage;


    /**
     * Path from the "link" extra; savePhoto also uses its file name to name the first output file.
     */
    String linkPhotoSelect;
    /**
     * Type whose sticker list was opened last; set after loadSubSticker runs.
     */
    String currentTypeSub = "";
    public String typeStick;

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before the cast; for
     * example 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public int convertDipToPixels(float dips) {
        float density = getResources().getDisplayMetrics().density;
        int pixels = (int) (dips * density + 0.5f);
        return pixels;
    }

    /**
     * Back never leaves directly; it opens the exit confirmation, and only its OK button calls
     * finish().
     */
    @Override
    public void onBackPressed() {

        showDiaglogYesNoDel();
    }

    /**
     * Builds the exit confirmation in code: the window is 90% of the screen width and a third of
     * that tall, so on a 1080 px wide screen it is 972 x 324 px, with a grey title strip, a
     * message and two half-width buttons at the bottom.
     */
    public void showDiaglogYesNoDel() {
        final Dialog dialog = new Dialog(EditNewPhotoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        // The dialog window is sized after setContentView so the custom layout is shown at 90% of
        // the screen width instead of its own wrap size.
        dialog.getWindow().setLayout((int) (witdhScreen * 0.9), (int) ((witdhScreen * 0.9) / 3));

        int witdh = (int) (witdhScreen * 0.9);
        int height = (int) ((witdhScreen * 0.9) / 3);

        FrameLayout layout_root_dialog = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
        LayoutParams param = new LayoutParams(witdh, height);
        layout_root_dialog.setBackgroundColor(Color.parseColor("#ffffff"));


        FrameLayout layoutTop = new FrameLayout(EditNewPhotoActivity.this);
        // Title strip takes 20% of the dialog height, 64 px for a 324 px dialog; the two buttons
        // below use the same height.
        LayoutParams param_layoutTop = new LayoutParams(witdh, (int) (height * 0.2));
        param_layoutTop.gravity = Gravity.TOP;
        layoutTop.setLayoutParams(param_layoutTop);
        layoutTop.setBackgroundColor(Color.parseColor("#ece8ed"));
        layout_root_dialog.addView(layoutTop);

        TextView control = new TextView(EditNewPhotoActivity.this);
        LayoutParams param_tv = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The message is centred vertically in the dialog and kept 5% of its width away from the
        // left edge.
        param_tv.gravity = Gravity.CENTER | Gravity.LEFT;
        param_tv.leftMargin = (int) (witdh * 0.05);
        control.setLayoutParams(param_tv);
        control.setText("Exit without save?");
        control.setTextColor(Color.parseColor("#484747"));
        control.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        layout_root_dialog.addView(control);

        final FrameLayout layoutCancel = new FrameLayout(EditNewPhotoActivity.this);
        // Cancel takes the bottom-left half and OK the bottom-right half, so together they cover
        // the full width of the bottom strip.
        LayoutParams param_cancel = new LayoutParams(witdh / 2, (int) (height * 0.2));
        param_cancel.gravity = Gravity.BOTTOM | Gravity.LEFT;

        layoutCancel.setLayoutParams(param_cancel);
        layout_root_dialog.addView(layoutCancel);

        //Create Icon Cancel
        ImageView iconCancel = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (height * 0.18), (int) (height * 0.18));
        iconCancel.setBackgroundResource(R.drawable.icon_cancel);
        layoutCancel.addView(iconCancel);
        // Returning true consumes ACTION_DOWN, so this view also receives the matching ACTION_UP;
        // the press shows a pale tint and the release restores white and closes the dialog, even
        // when the finger was lifted outside the button.
        layoutCancel.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        final FrameLayout layoutOk = new FrameLayout(EditNewPhotoActivity.this);
        LayoutParams param_ok = new LayoutParams(witdh / 2, (int) (height * 0.2));
        param_ok.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutOk.setLayoutParams(param_ok);
        layout_root_dialog.addView(layoutOk);

        //Create Icon OK
        ImageView iconOK = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (height * 0.18), (int) (height * 0.18));
        iconOK.setBackgroundResource(R.drawable.icon_ok);
        layoutOk.addView(iconOK);
        // Same press and release handling as Cancel, but the release also finishes the activity,
        // discarding any edits.
        layoutOk.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutOk.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutOk.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        // finish() runs after dismiss() so the dialog window is closed before the
                        // activity goes away.
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        dialog.show();
    }


    public String fromInt(int a) {
        return String.valueOf(a);
    }


    /**
     * Replaces the filter only when none is set yet or the new one is of a different class; a
     * filter of the same class is ignored, so the old filter and its adjuster stay in place. A
     * null filter is taken only while mFilter is still null.
     */
    private void switchFilterTo(final GPUImageFilter filter) {

        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {

            mFilter = filter;
            // A new FilterAdjuster is made only when the filter really changes, so later adjust
            // calls always target the filter now on the view.
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }


    /**
     * Adds one tile to the filter row; a key of 0 shows the default icon, any other key is used as
     * a drawable resource id. A tap removes the overlay and switches to a pass-through filter.
     */
    public void addButtonFilter(LinearLayout layoutFilterContain, int key) {
        // Tile sizes are fractions of the screen height: on a 1920 px screen the cell is 288 px,
        // the dark frame 249 px and the button 192 px.
        FrameLayout layoutBk = Util.createLayer(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15));

        FrameLayout frame = Util.createFrameCenter(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
        frame.setBackgroundColor(Color.BLACK);
        // The frame is black at 60% opacity, giving the button a dark backing square.
        frame.setAlpha(0.6f);
        layoutBk.addView(frame);
        Button imageShow = Util.createImageViewButton(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        switch (key) {
            case 0:
                imageShow.setBackgroundResource(R.drawable.icon_new_none);
                break;
            default:
                imageShow.setBackgroundResource(key);
                break;
        }
        layoutBk.addView(imageShow);
        layoutFilterContain.addView(layoutBk);
        imageShow.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Clearing Mtype lets the next tap on any typed filter button count as a change in
                // createButton and be applied again.
                Mtype = null;
                layoutBoke.setImageBitmap(null);
                // The vertex shader passes position and texture coordinate straight through and
                // the fragment shader samples the input texture unchanged, so the photo is shown
                // without any effect.
                switchFilterTo(new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                        "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"));
            }
        });
    }

    /**
     * Adds a tile whose thumbnail is loaded by Glide from the app's assets; a tap resets the GPU
     * filter to pass-through and puts the same image over the photo as the overlay.
     */
    public void addButtonFilterAsset(LinearLayout layoutFilterContain, final String linkAsset) {
        FrameLayout layoutBk = Util.createLayer(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
        ImageView imageShow = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
        Glide.with(EditNewPhotoActivity.this).load(Uri.parse("file:///android_asset/" + linkAsset)).into(imageShow);
        layoutBk.addView(imageShow);
        layoutFilterContain.addView(layoutBk);
        imageShow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                        "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"));
                Mtype = null;
                // the overlay is a file path or, failing that, an asset path
                Bitmap bmOverlay = BitmapFactory.decodeFile(linkAsset);
                if (bmOverlay == null) {
                    bmOverlay = Util.getBitmapFromAsset(EditNewPhotoActivity.this, linkAsset);
                }
                // CENTER_CROP fills the whole design area with the overlay, cropping whichever
                // side is longer.
                layoutBoke.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutBoke.setImageBitmap(bmOverlay);
                // The overlay starts at 0.3 alpha; moving seekBarSize then sets it to progress /
                // 255, so 100 gives about 0.39.
                layoutBoke.setAlpha(0.3f);
                seekBarSize.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Adds one sticker-type tile to the main bar: an icon over a background square with the type
     * name underneath. The icon comes from the type's local folder when already downloaded,
     * otherwise from the server URL built by AppUtil.
     */
    public void addButtonStickerMain(LinearLayout layout, final ItemTypeSticker item) {
        // Sizes use MenuActivity.heightScreen rather than this activity's heightScreen; the cell
        // is 13% x 15% of it, the background 10% and the icon 8%.
        FrameLayout layoutBk = renvomex.heartphotoanimation.lib.Util.createLayerLin(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.15));
        FrameLayout imageBg = renvomex.heartphotoanimation.lib.Util.createLayerLinTop(EditNewPhotoActivity.this, 0, (int) (MenuActivity.heightScreen * 0.01), (int) (MenuActivity.heightScreen * 0.1), (int) (MenuActivity.heightScreen * 0.1));
        imageBg.setBackgroundResource(R.drawable.icon_new_item);
        layoutBk.addView(imageBg);
        final ImageView imageShow = renvomex.heartphotoanimation.lib.Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.08), (int) (MenuActivity.heightScreen * 0.08));

        // These params replace the ones set when the icon view was created, so the icon is centred
        // inside the background square.
        LayoutParams param = new LayoutParams((int) (MenuActivity.heightScreen * 0.08), (int) (MenuActivity.heightScreen * 0.08));
        param.gravity = Gravity.CENTER;
        imageShow.setLayoutParams(param);

        if (renvomex.heartphotoanimation.lib.Util.checkExitFile(AppUtil.getPath_Sub_Sticker(item.type) + "/" + item.icon)) {
            Glide.with(EditNewPhotoActivity.this).load(new File(AppUtil.getPath_Sub_Sticker(item.type) + "/" + item.icon)).into(imageShow);
        } else {
            Glide.with(EditNewPhotoActivity.this).load(AppUtil.getURL_SEVER_ICON_MAIN_STICKER(item.icon)).into(imageShow);

        }

        imageBg.addView(imageShow);
        // Hides the main spinner as soon as any tile has been built.
        loadingMainImage.setVisibility(View.INVISIBLE);

        TextView name = renvomex.heartphotoanimation.lib.Util.createTextViewBottom(EditNewPhotoActivity.this, 0, (int) (MenuActivity.heightScreen * 0.005), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        name.setText(item.name);
        name.setTextColor(Color.parseColor("#717171"));
        layoutBk.addView(name);

        layout.addView(layoutBk);

         // On the first tap of a type, the icon as currently drawn is saved as icon_style.png and
         // the type name as data.txt in the type's folder; loadMainSticker lists a folder only
         // when both are there, so this is what makes the type appear on later scans.
         imageShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!renvomex.heartphotoanimation.lib.Util.checkExitFile(AppUtil.getPath_Sub_Sticker(item.type) + "/icon_style.png")) {
                    // Captures what imageShow draws at this moment, so the stored icon matches the
                    // one the user tapped.
                    Bitmap bmIcon = renvomex.heartphotoanimation.lib.Util.getBitmapFromView(imageShow);
                    renvomex.heartphotoanimation.lib.Util.savePhotoBitmapFullPaht(bmIcon, AppUtil.getPath_Sub_Sticker(item.type), "icon_style.png");
                    renvomex.heartphotoanimation.lib.Util.writeToFile(EditNewPhotoActivity.this, AppUtil.getPath_Sub_Sticker(item.type) + "/data.txt", item.name);
                }
                // Swaps the main bar for this type's sticker list before recording the type as
                // current.
                loadSubSticker(item.type);
                currentTypeSub = item.type;
            }
        });
    }

    /**
     * Adds one sticker tile to the sub bar. When the sticker's PNG is already in the type folder
     * it is shown from disk; otherwise a small download badge is added and the icon comes from the
     * server. A tap either places the sticker or starts its download.
     */
    public void addButtonSubMain(LinearLayout layout, final ItemSubSticker item) {
        loadingSubImage.setVisibility(View.INVISIBLE);
        // Cell is 13% of MenuActivity.heightScreen, the frame 12% and the icon 10%, both centred
        // in the cell.
        FrameLayout layoutBk = renvomex.heartphotoanimation.lib.Util.createLayerLin(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.13));
        FrameLayout frame = Util.createFrameCenter(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.12), (int) (MenuActivity.heightScreen * 0.12));
        frame.setBackgroundResource(R.drawable.icon_new_item);
        layoutBk.addView(frame);
        final ImageView imageShow = renvomex.heartphotoanimation.lib.Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.1), (int) (MenuActivity.heightScreen * 0.1));
        LayoutParams param = new LayoutParams((int) (MenuActivity.heightScreen * 0.1), (int) (MenuActivity.heightScreen * 0.1));
        param.gravity = Gravity.CENTER;
        imageShow.setLayoutParams(param);
        layoutBk.addView(imageShow);

        String link = AppUtil.getPath_Sub_Sticker(item.type) + "/" + item.icon;

        final ImageView imageDown;
        if (renvomex.heartphotoanimation.lib.Util.checkExitFile(link)) {
            Glide.with(EditNewPhotoActivity.this).load(link).into(imageShow);
            // imageDown is null when the file existed at build time, and the badge view otherwise;
            // the download task receives it so it can act on the badge.
            imageDown=null;
        } else {
            imageDown = Util.createImageViewBottomRight(EditNewPhotoActivity.this, 0, 0, (int) (MenuActivity.heightScreen * 0.02), (int) (MenuActivity.heightScreen * 0.02));
            imageDown.setBackgroundResource(R.drawable.icon_new_download);
            layoutBk.addView(imageDown);
            Glide.with(EditNewPhotoActivity.this).load(AppUtil.getURL_SEVER_ICON_MAIN_STICKER(item.icon)).into(imageShow);

        }

        layout.addView(layoutBk);
        // Final copy of the path so the dismiss listener can delete a partly downloaded file.
        final String link_down = link;
        imageShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is checked again at tap time, so a tile built before its download
                // finished uses the local file once it exists.
                String path = AppUtil.getPath_Sub_Sticker(item.type) + "/" + item.icon;
                if (renvomex.heartphotoanimation.lib.Util.checkExitFile(path)) {
                    Bitmap bBitmap = BitmapFactory.decodeFile(path);
                    if (bBitmap != null) {
                        // Only a PNG that decodes to a bitmap is added; a file that cannot be
                        // decoded is ignored silently.
                        addStickerView(bBitmap);
                    }
                } else {
                    // Folders are created before the task starts so it has a place to write the
                    // file.
                    AppUtil.createAllFolderIfNotExit();

                    renvomex.heartphotoanimation.lib.Util.createDirIfNotExistsFullPaht(AppUtil.getPath_Sub_Sticker(item.type));

                    final ProgressDialog dialog = new ProgressDialog(EditNewPhotoActivity.this);
                    dialog.setMessage("Downloading file. Please wait...");
                    dialog.setIndeterminate(false);
                    // Horizontal progress from 0 to 100, updated by the download task.
                    dialog.setMax(100);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // Cancelable, so Back dismisses the dialog, which the dismiss listener below
                    // turns into a cancelled download.
                    dialog.setCancelable(true);

                    final DownloadSubSticker sticker = new DownloadSubSticker(EditNewPhotoActivity.this, imageDown, dialog, AppUtil.getURL_SEVER_ICON_MAIN_STICKER(item.icon), item.type, item.icon);
                    sticker.execute();

                    // Any dismissal while isFinish() is still false is treated as a cancel: a
                    // toast is shown, the task is told to stop and the target file is deleted.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!sticker.isFinish()) {
                                Toast.makeText(EditNewPhotoActivity.this, "Download Canceled", Toast.LENGTH_SHORT).show();
                                sticker.cancelDow();
                                renvomex.heartphotoanimation.lib.Util.deleteDir(new File(link_down));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the filter panel above the bottom bar: a horizontal row of filter tiles, first the
     * plain one and then one per filter type, with seekBarSize above them. It runs only from the
     * Glide callback, so heightDesign is already known when the row margin is computed.
     */
    public void initFilter() {
        // The panel sits 9% of the screen height up, on top of the bottom bar, and is 23% tall, so
        // on a 1920 px screen it starts 172 px up and is 441 px high.
        layoutFilter = Util.createLayerBottom(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, (int) (heightScreen * 0.23));
        FrameLayout layoutBt = Util.createFrameBottom(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.23));
        layoutBt.setBackgroundColor(Color.parseColor("#f2f2f2"));
        layoutFilter.addView(layoutBt);
        layoutRoot.addView(layoutFilter);

        HorizontalScrollView scroll = new HorizontalScrollView(EditNewPhotoActivity.this);
        scroll.setHorizontalScrollBarEnabled(false);
        layoutFilterContain = new LinearLayout(EditNewPhotoActivity.this);
        // The row is 15% of the screen height tall and kept 2% of the design height above the
        // panel's bottom edge.
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
        param.gravity = Gravity.BOTTOM | Gravity.LEFT;
        param.bottomMargin = (int) (heightDesign * 0.02);
        layoutFilterContain.setLayoutParams(param);
        // The same params object is given to the row and its scroll view, so both get the same
        // height, gravity and margin.
        scroll.setLayoutParams(param);
        scroll.addView(layoutFilterContain);
        layoutFilter.addView(scroll);
        // The plain tile goes first so the unfiltered photo is always the leftmost choice.
        addButtonFilter(layoutFilterContain, 0);

        // Each typed tile loads a thumbnail named after its type from the assets and applies that
        // type through ApplyEffect when tapped.
        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.STRECHT));

        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.OIL1));

        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.CARTOON1));

        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.CONTRAST));

        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.GRAYSCALE));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.HUE));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_1977));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_AMARO));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_BRANNAN));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_INKWELL));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_LORDKELVIN));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_RISE));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_SIERRA));

        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_VALENCIA));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.LOOKUP_AMATORKA));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.MONOCHROME));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.PIXELATION));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.POSTERIZE));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SATURATION));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SEPIA));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SHARPEN));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.TONE_CURVE));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.VIGNETTE));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.WHITE_BALANCE));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_ADD));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_ALPHA));



        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_COLOR));


        layoutFilterContain.addView(createButton(EditNewPhotoActivity.this,
                0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE));

        // Range 0..255 matches the overlay alpha formula progress / 255; the bar starts at 100.
        seekBarSize = new SeekBar(EditNewPhotoActivity.this);
        LayoutParams param_seekbar = new LayoutParams((int) (witdhScreen * 0.8), LayoutParams.WRAP_CONTENT);
        param_seekbar.gravity = Gravity.CENTER | Gravity.TOP;
        param_seekbar.topMargin = (int) (heightScreen * 0.01);
        seekBarSize.setLayoutParams(param_seekbar);
        seekBarSize.setMax(255);
        seekBarSize.setProgress(100);
        seekBarSize.setMinimumHeight(50);
        layoutFilter.addView(seekBarSize);

        seekBarSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Sets the overlay alpha, then passes the same raw progress to the adjuster;
                // requestRender is needed because the GPU view only redraws on request.
                layoutBoke.setAlpha(progress / 255f);
                if (mFilterAdjuster != null) {
                    mFilterAdjuster.adjust(progress);
                    mGPUImageView.requestRender();
                }

            }
        });
    }


    /**
     * Builds the sticker panel, hidden at first: a "more" button that opens the sticker library, a
     * spinner and a scrolling row of type tiles. It then adds the sub bar over it and fills the
     * row from disk.
     */
    public void initSticker() {
        layoutSticker = Util.createLayerBottom(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, (int) (heightScreen * 0.15));
        FrameLayout layoutBt = Util.createFrameBottom(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
        layoutBt.setBackgroundColor(Color.parseColor("#f2f2f2"));
        layoutSticker.addView(layoutBt);
        layoutRoot.addView(layoutSticker);
        // Stays hidden until the sticker tab in the bottom bar is tapped.
        layoutSticker.setVisibility(View.INVISIBLE);


        layoutMainSticker = Util.createLayer(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
        layoutSticker.addView(layoutMainSticker);

        ImageView buttonAddSticker = Util.createImageViewLeft(EditNewPhotoActivity.this, (int) (witdhScreen * 0.02), 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        buttonAddSticker.setBackgroundResource(R.drawable.icon_new_more);
        layoutMainSticker.addView(buttonAddSticker);
        buttonAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditNewPhotoActivity.this, ThemeLibrarySticker.class);
                // Started for a result so onActivityResult can rescan the folders after stickers
                // are downloaded there.
                startActivityForResult(intent, EditNewPhotoActivity.KEY_DOWNLOAD);
            }
        });
        // This local variable hides the field of the same name: the spinner and scroll row go into
        // this right-hand area, 15% of the screen height in from the left, while initSubSticker
        // still adds to the panel field.
        FrameLayout layoutSticker = Util.createLayerLeft(EditNewPhotoActivity.this, (int) (heightScreen * 0.15), 0, witdhScreen - (int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
        layoutMainSticker.addView(layoutSticker);

        loadingMainImage = new SpinKitView(this);
        LayoutParams paramLoading = new LayoutParams((int) (heightScreen * 0.10), (int) (heightScreen * 0.10));
        paramLoading.gravity = Gravity.CENTER;
        loadingMainImage.setLayoutParams(paramLoading);
        loadingMainImage.setIndeterminateDrawable(new ThreeBounce());
        layoutSticker.addView(loadingMainImage);
        // Visible until addButtonStickerMain builds a first tile.
        loadingMainImage.setVisibility(View.VISIBLE);


        HorizontalScrollView scroll = new HorizontalScrollView(EditNewPhotoActivity.this);
        scroll.setHorizontalScrollBarEnabled(false);
        layoutEffectContain = new LinearLayout(EditNewPhotoActivity.this);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
        param.gravity = Gravity.CENTER | Gravity.LEFT;
        layoutEffectContain.setLayoutParams(param);
        scroll.setLayoutParams(param);
        scroll.addView(layoutEffectContain);
        layoutSticker.addView(scroll);

        // initSubSticker must run first because loadMainSticker may lead to loadSubSticker, which
        // needs the sub bar and its row.
        initSubSticker();
        loadMainSticker();

    }


    /**
     * Builds the sub bar over the whole sticker panel, hidden until loadSubSticker shows it; a
     * return button hides it again and shows the main bar.
     */
    public void initSubSticker() {
        layoutSubSticker = Util.createLayerBottom(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.0), witdhScreen, (int) (heightScreen * 0.15));
        FrameLayout layoutBt = Util.createFrameBottom(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
        layoutBt.setBackgroundColor(Color.parseColor("#f2f2f2"));
        layoutSubSticker.addView(layoutBt);

        layoutSticker.addView(layoutSubSticker);
        layoutSubSticker.setVisibility(View.INVISIBLE);


        ImageView buttonReturn = Util.createImageViewLeft(EditNewPhotoActivity.this, (int) (witdhScreen * 0.02), 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        buttonReturn.setBackgroundResource(R.drawable.icon_new_return);
        layoutSubSticker.addView(buttonReturn);
        buttonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutSubSticker.setVisibility(View.INVISIBLE);
                layoutMainSticker.setVisibility(View.VISIBLE);
            }
        });

        // Right-hand area starts 14% of the screen height in from the left, leaving room for the
        // return button.
        FrameLayout layoutSubStickerRight = Util.createLayerLeft(EditNewPhotoActivity.this, (int) (heightScreen * 0.14), 0, witdhScreen - (int) (heightScreen * 0.14), (int) (heightScreen * 0.15));

        loadingSubImage = new SpinKitView(this);
        LayoutParams paramLoading = new LayoutParams((int) (heightScreen * 0.10), (int) (heightScreen * 0.10));
        paramLoading.gravity = Gravity.CENTER;
        loadingSubImage.setLayoutParams(paramLoading);
        loadingSubImage.setIndeterminateDrawable(new ThreeBounce());
        layoutSubStickerRight.addView(loadingSubImage);
        // Hidden until loadSubSticker shows it; addButtonSubMain hides it again when a tile is
        // built.
        loadingSubImage.setVisibility(View.INVISIBLE);

        layoutSubSticker.addView(layoutSubStickerRight);

        HorizontalScrollView scroll = new HorizontalScrollView(EditNewPhotoActivity.this);
        scroll.setHorizontalScrollBarEnabled(false);
        layoutSubStickerContain = new LinearLayout(EditNewPhotoActivity.this);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
        param.gravity = Gravity.CENTER | Gravity.LEFT;
        layoutSubStickerContain.setLayoutParams(param);
        scroll.setLayoutParams(param);
        scroll.addView(layoutSubStickerContain);
        layoutSubStickerRight.addView(scroll);

    }

    /**
     * layoutEffectContain holds the type tiles of the main bar, layoutSubStickerContain the
     * sticker tiles of the sub bar.
     */
    LinearLayout layoutEffectContain, layoutSubStickerContain;

    public FrameLayout curentLayoutBottom;

    /**
     * Builds the top bar with save on the right and back on the left, plus layoutSeebar, a strip
     * of the same size placed over it and hidden, which holds the sticker alpha seek bar.
     */
    public void initTitle() {

        FrameLayout top = Util.createFrameTop(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
        top.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(top);


        // Added after the top bar, so when visible it covers the save and back buttons.
        layoutSeebar = Util.createFrameTop(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
        layoutSeebar.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(layoutSeebar);
        layoutSeebar.setVisibility(View.INVISIBLE);

        //Create Save Button
        ImageView save = Util.createImageViewRight(EditNewPhotoActivity.this, (int) (witdhScreen * 0.03), 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.06));
        save.setBackgroundResource(R.drawable.icon_new_save);
        top.addView(save);

        //Create BackButton
        ImageView back = Util.createImageViewLeft(EditNewPhotoActivity.this, (int) (witdhScreen * 0.03), 0, (int) (heightScreen * 0.06), (int) (heightScreen * 0.06));
        back.setBackgroundResource(R.drawable.back_change);
        top.addView(back);

        seekAlphaSticker = new SeekBar(EditNewPhotoActivity.this);
        LayoutParams param_seekbar = new LayoutParams((int) (witdhScreen * 0.8), LayoutParams.WRAP_CONTENT);
        param_seekbar.gravity = Gravity.CENTER;
        seekAlphaSticker.setLayoutParams(param_seekbar);
        // Range 0..100, so progress / 100 gives alpha from 0.0 to 1.0; it starts fully opaque.
        seekAlphaSticker.setMax(100);
        seekAlphaSticker.setProgress(100);
        seekAlphaSticker.setMinimumHeight(50);
        layoutSeebar.addView(seekAlphaSticker);

        seekAlphaSticker.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only the sticker being edited changes; moving the bar before any sticker exists
                // does nothing.
                if (mCurrentView != null) {
                    mCurrentView.setAlpha(progress / 100f);
                }
            }
        });
        // Save turns off the edit mode of the current sticker so its handles are not captured,
        // then runs only while layoutSeebar is hidden. It copies the filtered bitmap into
        // backGroundMain and hides the GPU view so the captured design area shows that bitmap;
        // SaveThread shows the GPU view again after a successful write.
        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                try {
                    if (layoutSeebar.getVisibility() == View.INVISIBLE) {

                        backGroundMain.setImageBitmap(mGPUImageView.getGPUImage().getBitmapWithFilterApplied());
                        mGPUImageView.setVisibility(View.INVISIBLE);
                        mGPUImageView.invalidate();

                        // The design area is captured here on the main thread before the task
                        // starts; the task only writes the bitmap to disk.
                        SaveThread save = new SaveThread(Util.getBitmapFromView(layoutDesign), false);
                        save.execute();
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Builds the bottom tab bar: the left half toggles the filter panel, the right half the
     * sticker panel. Each tap hides the other panel, the direction pad and the alpha strip, and
     * shades the active half grey.
     */
    public void initBottom() {

        FrameLayout bottom = Util.createFrameBottom(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
        bottom.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(bottom);

        layoutLeft = Util.createLayerLeft(EditNewPhotoActivity.this, 0, 0, witdhScreen / 2, (int) (heightScreen * 0.09));
        bottom.addView(layoutLeft);

        ImageView imageLeft = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.065), (int) (heightScreen * 0.065));
        imageLeft.setBackgroundResource(R.drawable.icon_new_effect);
        layoutLeft.addView(imageLeft);

        layoutRight = Util.createLayerRight(EditNewPhotoActivity.this, 0, 0, witdhScreen / 2, (int) (heightScreen * 0.09));
        bottom.addView(layoutRight);

        ImageView imageRight = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.065), (int) (heightScreen * 0.065));
        imageRight.setBackgroundResource(R.drawable.icon_new_sticker);
        layoutRight.addView(imageRight);

        // Left starts grey because the filter panel is created visible when it is built.
        layoutLeft.setBackgroundColor(Color.parseColor("#dfdfdf"));
        layoutLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until the photo has loaded the panels are null; the exception this raises is
                // caught and printed, so a tap then has no effect.
                try {
                    if (layoutFilter.getVisibility() == View.INVISIBLE) {
                        layoutFilter.setVisibility(View.VISIBLE);
                        layoutLeft.setBackgroundColor(Color.parseColor("#dfdfdf"));
                    } else {
                        layoutFilter.setVisibility(View.INVISIBLE);
                        layoutLeft.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    layoutSticker.setVisibility(View.INVISIBLE);
                    layoutRight.setBackgroundColor(Color.WHITE);
                    layoutDirection.setVisibility(View.INVISIBLE);
                    layoutSeebar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        layoutRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (layoutSticker.getVisibility() == View.INVISIBLE) {
                        layoutSticker.setVisibility(View.VISIBLE);
                        layoutRight.setBackgroundColor(Color.parseColor("#dfdfdf"));
                    } else {
                        layoutSticker.setVisibility(View.INVISIBLE);
                        layoutRight.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    layoutFilter.setVisibility(View.INVISIBLE);
                    layoutLeft.setBackgroundColor(Color.WHITE);
                    layoutDirection.setVisibility(View.INVISIBLE);
                    layoutSeebar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Only one sticker is in edit mode at a time: the previous one is cleared before the new one
     * is marked.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Places a bitmap as a new sticker: it fills the sticker container, becomes the current edit
     * target and is appended to listItemSticker. The sticker panel is then hidden and the
     * direction pad shown for nudging.
     */
    private void addStickerView(Bitmap bmSticker) {

        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bmSticker);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from both the list and the container, and hides the
                // pad and alpha strip.
                listItemSticker.remove(stickerView);
                layoutStickerDesign.removeView(stickerView);
                layoutDirection.setVisibility(View.INVISIBLE);
                layoutSeebar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onEdit(StickerView stickerView) {
                // bringToFront redraws this sticker above its siblings in the container before it
                // becomes the edit target.
                stickerView.bringToFront();
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of the list: with [A, B, C] and B chosen, index 1
                // is removed giving [A, C], then B is added at index 2 giving [A, C, B]. Only the
                // list order changes here.
                int position = listItemSticker.indexOf(stickerView);
                if (position == listItemSticker.size() - 1) {
                    // Nếu Sticker được chọn đã ở trên cùng
                    return;
                }
                StickerView temmp = listItemSticker.remove(position);
                listItemSticker.add(listItemSticker.size(), temmp);
            }
        });
        // MATCH_PARENT makes every sticker view cover the whole design area, so each can be drawn
        // and moved anywhere in it.
        layoutStickerDesign.addView(stickerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setCurrentEdit(stickerView);
        listItemSticker.add(stickerView);
        layoutSticker.setVisibility(View.INVISIBLE);
        layoutDirection.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the design area between the top and bottom bars, at first the screen height minus two
     * 9% bars; the Glide callback resizes it to the photo. Tapping empty space closes the panels,
     * clears edit mode on every sticker and hides the alpha strip.
     */
    public void initDesign() {
        layoutDesign = Util.createFrameTop(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, heightScreen - (int) (heightScreen * 0.18));
        layoutRoot.addView(layoutDesign);
        layoutDesign.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check skips the tap until the filter panel exists, that is until the
                // photo has loaded.
                if (layoutFilter != null) {
                    layoutFilter.setVisibility(View.INVISIBLE);
                    layoutSticker.setVisibility(View.INVISIBLE);
                    layoutLeft.setBackgroundColor(Color.WHITE);
                    layoutRight.setBackgroundColor(Color.WHITE);
                    for (int i = 0; i < listItemSticker.size(); i++) {
                        if (listItemSticker.get(i) != null) {
                            listItemSticker.get(i).setInEdit(false);
                        }
                    }
                    layoutSeebar.setVisibility(View.INVISIBLE);

                }
            }
        });
    }

    /**
     * Builds the direction pad, 20% of the screen height tall above the bottom bar and hidden
     * until a sticker is added: four nudge buttons at the top and rotate and zoom buttons at the
     * bottom.
     */
    public void initDirection() {
        layoutDirection = Util.createFrameBottom(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, (int) (heightScreen * 0.2));
        layoutDirection.setBackgroundColor(Color.parseColor("#ededed"));
        // An empty click listener makes the pad clickable, so taps on its gaps are consumed and do
        // not reach the design area behind it.
        layoutDirection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        layoutRoot.addView(layoutDirection);
        layoutDirection.setVisibility(View.INVISIBLE);

        //add button down
        ImageView img_down = Util.createImageViewLeftTOP(EditNewPhotoActivity.this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img_down.setBackgroundResource(R.drawable.icon_down_new);
        layoutDirection.addView(img_down);

        // Moves the current sticker 3 px down on ACTION_DOWN; returning false means no further
        // events of the press arrive, so each press moves it one step.
        img_down.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCurrentView.moveXY(0, 3);
                }
                return false;
            }
        });

        //add button up
        ImageView img_up = Util.createImageViewLeftTOP(EditNewPhotoActivity.this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img_up.setBackgroundResource(R.drawable.icon_up_new);
        layoutDirection.addView(img_up);
        // A negative y moves the sticker up, since screen y grows downward.
        img_up.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCurrentView.moveXY(0, -3);
                }
                return false;
            }
        });

        //add button Left TOP
        ImageView img_left_top = Util.createImageViewRightTOP(EditNewPhotoActivity.this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img_left_top.setBackgroundResource(R.drawable.icon_left_new);
        layoutDirection.addView(img_left_top);
        // Moves the current sticker 3 px left per press.
        img_left_top.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCurrentView.moveXY(-3, 0);
                }
                return false;
            }
        });

        //add button Right TOP
        ImageView img_right_top = Util.createImageViewRightTOP(EditNewPhotoActivity.this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img_right_top.setBackgroundResource(R.drawable.icon_right_new);
        layoutDirection.addView(img_right_top);
        // Moves the current sticker 3 px right per press.
        img_right_top.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCurrentView.moveXY(3, 0);
                }
                return false;
            }
        });

        //ADD BUTTON Rotate Left BOTTOM
        ImageView img_rotate_left = Util.createImageViewLeftBOTTOM(EditNewPhotoActivity.this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img_rotate_left.setBackgroundResource(R.drawable.icon_rotate_left_new);
        layoutDirection.addView(img_rotate_left);

        // Rotates the current sticker by -1 per tap; the null check makes the tap do nothing
        // before any sticker exists.
        img_rotate_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null)
                    mCurrentView.rotate(-1f);
            }
        });

        //ADD BUTTON Rotate Right BOTTOM
        ImageView img_rotate_right = Util.createImageViewLeftBOTTOM(EditNewPhotoActivity.this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        img_rotate_right.setBackgroundResource(R.drawable.icon_rotate_right_new);
        layoutDirection.addView(img_rotate_right);

        // Rotates the current sticker by +1 per tap, the opposite of the left button.
        img_rotate_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null)
                    mCurrentView.rotate(1f);
            }
        });


        //ADD BUTTON ZOOM IN
        ImageView zoom_in = Util.createImageViewRightBOTOOM(EditNewPhotoActivity.this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        zoom_in.setBackgroundResource(R.drawable.icon_zoom_in_new);
        layoutDirection.addView(zoom_in);

        // Passes 1.02 to zoom for each tap on the current sticker.
        zoom_in.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null)
                    mCurrentView.zoom(1.02f);
            }
        });

        ImageView zoom_out = Util.createImageViewRightBOTOOM(EditNewPhotoActivity.this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
        zoom_out.setBackgroundResource(R.drawable.icon_zoom_out_new);
        layoutDirection.addView(zoom_out);

        // Passes 0.98 to zoom for each tap on the current sticker.
        zoom_out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null)
                    mCurrentView.zoom(0.98f);
            }
        });
    }

    /**
     * Builds one filter tile for a LinearLayout row with 5 px left and top margins. Non-NONE types
     * show a thumbnail at 90% of the tile from the asset icon_effect/<type>.jpeg; NONE shows a
     * generic icon at 55%. A tap applies the type through ApplyEffect only when it differs from
     * Mtype.
     */
    public FrameLayout createButton(Context context, int left, int top, int width, int height, final GPUImageFilterTools.FilterType type) {

        final FrameLayout bt = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
        layoutParam.leftMargin = 5;
        layoutParam.topMargin = 5;
        layoutParam.gravity = Gravity.CENTER;
        bt.setBackgroundColor(Color.parseColor("#e7e7e7"));
        bt.setLayoutParams(layoutParam);

        if (type != GPUImageFilterTools.FilterType.NONE) {
            ImageView imageView = new ImageView(EditNewPhotoActivity.this);
            LayoutParams param = new LayoutParams((int) (width * 0.9),
                    (int) (height * 0.9));
            param.gravity = Gravity.CENTER;
            imageView.setLayoutParams(param);
            // The type's string form becomes the asset file name, so a new type needs a matching
            // JPEG in assets/icon_effect.
            Glide.with(EditNewPhotoActivity.this).load(Uri.parse("file:///android_asset/icon_effect/" + type + ".jpeg")).into(imageView);
            bt.addView(imageView);
        } else {
            ImageView imageView = new ImageView(EditNewPhotoActivity.this);
            LayoutParams param = new LayoutParams((int) (width * 0.55),
                    (int) (height * 0.55));
            param.gravity = Gravity.CENTER;
            imageView.setLayoutParams(param);
            Glide.with(EditNewPhotoActivity.this).load(Uri.parse("file:///android_asset/icon_effect/icon_normal_text.png")).into(imageView);
            bt.addView(imageView);
        }
        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // STRECHT and OIL1 hide the size seek bar; every other type shows it.
                if (type == GPUImageFilterTools.FilterType.STRECHT || type == GPUImageFilterTools.FilterType.OIL1) {
                    seekBarSize.setVisibility(View.INVISIBLE);
                } else {
                    seekBarSize.setVisibility(View.VISIBLE);
                }

                // Tapping the type already applied does nothing, which avoids rebuilding the same
                // filter; the overlay is removed whenever a new type is chosen.
                if (type != Mtype) {
                    layoutBoke.setImageBitmap(null);
                    Mtype = type;
                    ApplyEffect effect = new ApplyEffect(Mtype);
                    effect.execute();
                }
            }
        });
        return bt;
    }

    /**
     * Creates the interstitial with the placement id from the fb_inter string and reloads a new ad
     * whenever one is dismissed, so one can be ready for the next save.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load.

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback.
                loadFBInterstitial();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }

    /**
     * Shows the ad only when one has finished loading; otherwise the call does nothing.
     */
    public void showFBInterstitial() {
        // Show the ad if it's ready
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Starts loading an ad; the result arrives through the listener set in initFBInterstitial.
     */
    private void loadFBInterstitial() {
        // Load an ad
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Sets full screen, reads the display size and clears the static sticker list, then builds the
     * design area first so the title, bottom bar and direction pad added after it are drawn on
     * top; loadPhotoSelect comes last because it fills layoutDesign.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_new_create);
        initFBInterstitial(EditNewPhotoActivity.this);
        loadFBInterstitial();
        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#dfdfdf"));
        Display deviceDisplay = getWindowManager().getDefaultDisplay();
        // Raw pixel size of the default display; every later layout fraction is based on these
        // values.
        witdhScreen = deviceDisplay.getWidth();
        heightScreen = deviceDisplay.getHeight();

        listItemSticker.clear();
        initDesign();
        initTitle();
        initBottom();
        initDirection();
        loadPhotoSelect();

    }


    /**
     * Reads the photo path and the return flag from the intent. A missing path or a path with no
     * file shows a toast and returns false without building anything; otherwise the design layers
     * are added and Glide loads the bitmap asynchronously.
     */
    public boolean loadPhotoSelect() {
        boolean result = true;
        linkPhotoSelect = getIntent().getStringExtra("link");
        returnToCaller = getIntent().getBooleanExtra("flag", false);
        if (linkPhotoSelect == null) {
            result = false;
            Toast.makeText(EditNewPhotoActivity.this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
        } else if (!renvomex.heartphotoanimation.lib.Util.checkExitFile(linkPhotoSelect)) {
            result = false;
            Toast.makeText(EditNewPhotoActivity.this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
        } else {

            // Starts as a square of the screen width; the Glide callback resizes it to the photo.
            backGroundMain = Util.createImageView(EditNewPhotoActivity.this, 0, 0, witdhScreen, witdhScreen);
            layoutBoke = Util.createImageView(EditNewPhotoActivity.this, 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutStickerDesign = Util.createLayer(EditNewPhotoActivity.this, 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // The add order sets the layers from bottom to top: photo, GPU view, stickers,
            // overlay.
            layoutDesign.addView(backGroundMain);

            mGPUImageView = new GPUImageView(EditNewPhotoActivity.this);
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.CENTER;
            mGPUImageView.setLayoutParams(param);

            layoutDesign.addView(mGPUImageView);
            layoutDesign.addView(layoutStickerDesign);
            layoutDesign.addView(layoutBoke);

            Glide.with(EditNewPhotoActivity.this).load(linkPhotoSelect).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Closes the shared loading dialog once the bitmap has arrived.
                    DialogLoading.dimissedDialog();
                    if (resource != null) {
                        // Width over height; 1 or more means landscape or square, less than 1
                        // means portrait.
                        float ratio = (float) resource.getWidth() / resource.getHeight();
                        if (ratio >= 1) {

                            // Landscape fills the screen width and takes its height from the
                            // ratio: a 4000 x 3000 photo on a 1080 px wide screen gives ratio
                            // 1.333 and 1080 x 810.
                            LayoutParams param = new LayoutParams(witdhScreen, (int) (witdhScreen / ratio));
                            param.gravity = Gravity.CENTER | Gravity.TOP;
                            // The design area is moved 10% of the screen height down, just below
                            // the 9% top bar.
                            param.topMargin = (int) (heightScreen * 0.1);
                            layoutDesign.setLayoutParams(param);


                            LayoutParams param2 = new LayoutParams(witdhScreen, (int) (witdhScreen / ratio));
                            param2.gravity = Gravity.CENTER;

                            backGroundMain.setLayoutParams(param2);
                            backGroundMain.setImageBitmap(resource);

                            withDesign = witdhScreen;
                            // Saved for initFilter, which uses heightDesign for the filter row
                            // margin.
                            heightDesign = (int) (witdhScreen / ratio);

                            handleImage(resource);

                        } else {
                            // Portrait starts at 80.5% of the screen height and lowers the height
                            // 1 px at a time until the width fits: on 1080 x 1920 with ratio 0.75
                            // it starts at 1545 x 1158 and stops at 1441 x 1080, since 1441 x 0.75
                            // = 1080.75 truncates to 1080.
                            int heightLayout = (int) (heightScreen - heightScreen * 0.195);
                            int witdhLayout = (int) (heightLayout * ratio);
                            // shrink the height until the width fits the screen
                            while (true) {
                                // The loop always ends, since at height 0 the width is 0 and fits
                                // any screen.
                                if (witdhLayout > witdhScreen) {
                                    heightLayout -= 1;
                                    witdhLayout = (int) (heightLayout * ratio);
                                } else {
                                    break;
                                }
                            }
                            LayoutParams param = new LayoutParams(witdhLayout, heightLayout);
                            param.gravity = Gravity.CENTER | Gravity.TOP;
                            param.topMargin = (int) (heightScreen * 0.1);
                            layoutDesign.setLayoutParams(param);


                            LayoutParams param2 = new LayoutParams(witdhLayout, heightLayout);
                            param2.gravity = Gravity.CENTER;

                            backGroundMain.setImageBitmap(resource);
                            backGroundMain.setLayoutParams(param2);

                            withDesign = witdhLayout;
                            heightDesign = heightLayout;

                            handleImage(resource);

                        }
                    }
                    // Panels are built after sizing and also when the bitmap is null, so the
                    // filter and sticker tabs work once this callback has run.
                    initFilter();
                    initSticker();
                }
            });
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result for this request code, including a cancel, triggers a rescan of the main
        // sticker folders.
        if (requestCode == KEY_DOWNLOAD) {
            loadMainSticker();
        }
    }

    /**
     * Rebuilds the main bar from disk: each folder in the main sticker path that holds
     * icon_style.png and a readable data.txt becomes a type tile named by data.txt. Then
     * LoadMainSticker is started with the same row.
     */
    public void loadMainSticker() {
        layoutEffectContain.removeAllViews();
        renvomex.heartphotoanimation.lib.Util.checkExitFile(AppUtil.getPath_Main_Sticker());
        File mainFolder = new File(AppUtil.getPath_Main_Sticker());
        // mkdir creates only the last folder of the path and does nothing if it already exists.
        mainFolder.mkdir();
        // listFiles returns null when the path is not a readable folder, which the check below
        // treats like an empty folder.
        File[] listFiles = mainFolder.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {
                String nameType = listFiles[i].getName();
                String linkIcon = listFiles[i].getPath() + "/icon_style.png";
                // skip files, only folders are sticker types
                if (nameType.contains(".")) {
                    continue;
                }

                if (renvomex.heartphotoanimation.lib.Util.checkExitFile(linkIcon)) {

                    String name = renvomex.heartphotoanimation.lib.Util.readFromFile(EditNewPhotoActivity.this, listFiles[i].getPath() + "/data.txt");
                    if (name != null) {

                        addButtonStickerMain(layoutEffectContain, new ItemTypeSticker("icon_style.png", nameType, name));

                    }
                }

            }
        }

        LoadMainSticker load = new LoadMainSticker(EditNewPhotoActivity.this, layoutEffectContain, true);
        load.execute();
    }

    /**
     * Shows the sticker list of one type: the main bar is swapped for the sub bar, the row is
     * cleared and every PNG in the type folder except the type icon becomes a tile; LoadSubSticker
     * is then started for the same folder.
     */
    public void loadSubSticker(String nameSticker) {
        loadingSubImage.setVisibility(View.VISIBLE);
        layoutSubStickerContain.removeAllViews();
        layoutMainSticker.setVisibility(View.INVISIBLE);
        layoutSubSticker.setVisibility(View.VISIBLE);

        renvomex.heartphotoanimation.lib.Util.checkExitFile(AppUtil.getPath_Sub_Sticker(nameSticker));
        File mainFolder = new File(AppUtil.getPath_Sub_Sticker(nameSticker));
        mainFolder.mkdir();
        File[] listFiles = mainFolder.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {
                String nameType = listFiles[i].getName();
                // In a folder with icon_style.png, data.txt and heart1.png, only heart1.png passes
                // this test.
                if (!nameType.contains(".png") || nameType.contains("icon_style")) {
                    continue;
                }

                addButtonSubMain(layoutSubStickerContain, new ItemSubSticker(nameType, nameSticker));


            }
        }

        LoadSubSticker load = new LoadSubSticker(EditNewPhotoActivity.this, layoutSubStickerContain, nameSticker);
        load.execute();
    }

    /**
     * Hands the loaded photo to the GPU view, which draws it through the current filter.
     */
    private void handleImage(final Bitmap bmImageView) {
        mGPUImageView.setImage(bmImageView);
    }


    /**
     * Applies one filter type in the background: it builds the filter, switches to it, sets a
     * preset strength for some types and closes the loading dialog when done. The dialog is shown
     * in the constructor, which runs on the thread that creates the task.
     */
    public class ApplyEffect extends AsyncTask<Void, Void, Void> {
        GPUImageFilterTools.FilterType type;

        public ApplyEffect(GPUImageFilterTools.FilterType type) {
            this.type = type;
            DialogLoading.getNewIntast(EditNewPhotoActivity.this, "Processing..", false).show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Waits 500 ms so the loading dialog is visible before the filter changes.
                Thread.sleep(500);
                GPUImageFilter filter;
                // NONE uses the same pass-through shader as the plain button; other types come
                // from GPUImageFilterTools.
                if (type == GPUImageFilterTools.FilterType.NONE) {
                    filter = new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                            "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
                } else {
                    filter = GPUImageFilterTools.createFilterForType(EditNewPhotoActivity.this, type);
                }
                switchFilterTo(filter);

                // Preset strength per type, passed to the adjuster of the current filter; types
                // not listed get 80. If switchFilterTo kept the old filter, the value goes to the
                // old filter's adjuster.
                if (type == GPUImageFilterTools.FilterType.CARTOON1) {

                    mFilterAdjuster.adjust(10);

                } else if (type == GPUImageFilterTools.FilterType.CARTOON2) {

                    mFilterAdjuster.adjust(40);

                } else if (type == GPUImageFilterTools.FilterType.CARTOON3) {

                    mFilterAdjuster.adjust(80);

                } else if (type == GPUImageFilterTools.FilterType.CARTOON4) {

                    mFilterAdjuster.adjust(100);

                } else if (type == GPUImageFilterTools.FilterType.BRIGHTNESS) {

                    mFilterAdjuster.adjust(80);

                } else if (type == GPUImageFilterTools.FilterType.WHITE_BALANCE) {

                    mFilterAdjuster.adjust(30);

                } else if (type == GPUImageFilterTools.FilterType.VIGNETTE) {

                    mFilterAdjuster.adjust(0);

                } else if (type == GPUImageFilterTools.FilterType.BLEND_DISSOLVE) {

                    mFilterAdjuster.adjust(50);

                } else if (type == GPUImageFilterTools.FilterType.EXPOSURE) {

                    mFilterAdjuster.adjust(50);

                } else {

                    mFilterAdjuster.adjust(80);

                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogLoading.dimissedDialog();
            // Redraw so the GPU view shows the new filter and its preset.
            mGPUImageView.requestRender();
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 into the output folder, named after the source
     * photo with "basic" removed, so "/x/basicimg.jpg" becomes "img.jpg". It then asks the media
     * scanner to index it and recycles the bitmap, returning the path, or "" on any exception.
     */
    public String savePhoto(Bitmap bmPhoto) {
        AppUtil.createAllFolderIfNotExit();

        String link = AppUtil.getPaht_Out_Collage() + "/" + new File(linkPhotoSelect).getName().replace("basic", "");

        File file = new File(link);

        try {

            FileOutputStream fos = new FileOutputStream(file);
            bmPhoto.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            String path = file.toString();
            scanPhoto(path);
            // Recycled after writing, so the caller must not use this bitmap again.
            renvomex.heartphotoanimation.lib.Util.recyleBitmap(bmPhoto);
            return file.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * From KitKat on, asks the media scanner to index this one file; on older versions it
     * broadcasts ACTION_MEDIA_MOUNTED for the whole external storage instead.
     */
    public void scanPhoto(final String imageFileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(

                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE");

            Uri contentUri = Uri.fromFile(new File(imageFileName));

            mediaScanIntent.setData(contentUri);

            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(

                    Intent.ACTION_MEDIA_MOUNTED,

                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Returns the image scaled to width x height with only the parts covered by the mask kept:
     * with DST_IN each image pixel keeps its colour and is multiplied by the mask's alpha there,
     * so alpha 0 clears it, 255 keeps it and 128 halves it. The image is read from a file path, or
     * from the assets if that fails.
     */
    public Bitmap setClipMask(String maskPath, String imagePath, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            bitmap = Util.getBitmapFromAsset(EditNewPhotoActivity.this, imagePath);
        }
        Bitmap overlay = BitmapFactory.decodeFile(maskPath);

        // A Canvas needs a mutable bitmap, so an immutable decode is copied as ARGB_8888 and the
        // original recycled.
        if (!bitmap.isMutable()) {
            Bitmap map = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = map;
        }

        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The result must hold an alpha channel, or the transparency made by DST_IN would be lost.
        result.setHasAlpha(true);
        Canvas mCanvas = new Canvas(result);

        // keep only the parts of the image covered by the mask
        overlay = Bitmap.createScaledBitmap(overlay, width, height, true);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(overlay, 0, 0, paint);
        // The scaled mask is no longer needed once drawn, so it is recycled right away.
        overlay.recycle();
        return result;

    }


    /**
     * Writes the captured design to disk and then routes the user on. A non-cancelable progress
     * dialog is shown before the write and closed afterwards; a successful write is copied to a
     * time-based name, the first file deleted, and the path either returned to the caller or
     * passed to SaveActivity.
     */
    public class SaveThread extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        private boolean share;
        public ProgressDialog showLoading;
        private String linkSave = "";


        public SaveThread(Bitmap bitmap, boolean share) {
            this.bitmap = bitmap;
            this.share = share;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // savePhoto returns "" on failure, which stops the steps in onPostExecute.
            linkSave = savePhoto(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (showLoading != null && showLoading.isShowing()) {
                    showLoading.dismiss();
                }
                showLoading = null;
            } catch (final IllegalArgumentException e) {
            } catch (final Exception e) {
            } catch (final Throwable e) {
                showLoading = null;
            }
            // Only a non-empty path leads on to showing the GPU view again and handing the file
            // over.
            if (!linkSave.isEmpty()) {

                mGPUImageView.setVisibility(View.VISIBLE);
                mGPUImageView.invalidate();
                // The first file is named after the source photo; copying it to a time-based name
                // and deleting it keeps each save under a new name.
                String nameFile = renvomex.heartphotoanimation.lib.Util.createNameTime() + "edit_photo.jpg";
                renvomex.heartphotoanimation.lib.Util.copyFile(linkSave, AppUtil.getPaht_Out_Collage(), nameFile);
                renvomex.heartphotoanimation.lib.Util.deleteDir(new File(linkSave));

                if (returnToCaller) {
                    // The intent that started this activity is reused as the result, so its own
                    // extras go back to the caller along with "linksave".
                    Intent dataBack = getIntent();
                    dataBack.putExtra("linksave", AppUtil.getPaht_Out_Collage() + "/" + nameFile);
                    setResult(RESULT_OK, dataBack);
                    finish();
                } else {
                    Intent saveActivity = new Intent(EditNewPhotoActivity.this, renvomex.heartphotoanimation.collagephoto.SaveActivity.class);
                    saveActivity.putExtra("linksave", AppUtil.getPaht_Out_Collage() + "/" + nameFile);

                    startActivity(saveActivity);

                    // The ad is shown after SaveActivity has been started, and only when one has
                    // loaded.
                    showFBInterstitial();
                }
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDiaglog();
        }

        public void showDiaglog() {

            // The dialog is created once per task and reused if shown again.
            if (showLoading == null) {
                showLoading = new ProgressDialog(EditNewPhotoActivity.this);
                showLoading.setCancelable(false);
            }
            showLoading.show();
        }

    }


}
