/*
 * Shows the chosen photo in a square preview and lets the user lay a static border or an animated
 * frame-sequence theme over it, pick looping background music, and export the result as an mp4
 * through chained ffmpeg commands. Shared project state lives in the static VIDEO_INFOR_CONTAIN,
 * which onCreate builds from the intent and which the pickers, result handlers and export steps
 * read and overwrite. An animated theme plays in two stages: ShowAni gathers the folder's d1.png,
 * d2.png… paths into listFileBitmap, then a Timer runs TickClass every 60 ms to post to MyHandler,
 * which decodes the frame at _index into the overlay view. Export goes from the Save dialog to
 * saveVideo, then CopyAndDecyPhoto, then execFFmpegBinarySave, which runs its command list one
 * entry at a time and opens SaveActivity at the end. Every path that stops playback cancels _timer
 * and clears the handler's pending messages together.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import renvomex.heartphotoanimation.lib.ItemEffect;
import renvomex.heartphotoanimation.lib.Util;

public class EditAnimtionActivity extends Activity {
    /**
     * Request code for the ShowEffectActivity preview; onActivityResult rebuilds the effect strip
     * for this code whatever the result, and applies the effect only on RESULT_OK.
     */
    public static final int KEY_APPLY_EFFECT = 6;
    /**
     * Request code for ThemeAniActivity; on RESULT_OK the animated-theme strip is cleared and
     * rebuilt from the theme folder so newly downloaded themes appear.
     */
    public static final int KEY_DOWNLOAD_BORTHER_ANI = 5;
    /**
     * Filled from the display in onCreate before any layout is built; thumbnails, bars and icons
     * are sized as fractions of it, so on a 1920 px tall screen a 0.1 thumbnail is 192 px and a
     * 0.13 bar is 249 px.
     */
    public static int heightScreen;
    /**
     * Holds the effect whose thumbnail was tapped, because the ShowEffectActivity result carries
     * no effect; onActivityResult reads it back to apply and record the effect.
     */
    public static ItemEffect currentItemEffect = null;
    public static ImageView currentViewEffect = null;
    /**
     * Seconds each input image stays on screen; read from the KEY_DURATION extra (1.0 when
     * absent), handed to ListMusicActivity and used as the denominator of -framerate in
     * changeDuration.
     */
    public static float DURATION_FRAME = 1.0f;
    /**
     * Preview side length: the preview is a witdhScreen by witdhScreen square, and the bars below
     * it are placed with offsets built from this value plus fractions of heightScreen.
     */
    public static int witdhScreen;
    /**
     * Index of the next animation frame; TickClass increments it on the Timer thread, while
     * MyHandler reads it and wraps it back to 0 on the main thread.
     */
    private int _index;
    /**
     * Non-null only while an animated theme is playing; stop paths cancel it, clear the handler's
     * messages and set it to null so a later ShowAni starts a fresh Timer.
     */
    private Timer _timer;
    ImageView backButton;
    FrameLayout bordervideoLayout;
    ImageView but1_ani;
    FrameLayout buttonMusic;
    FrameLayout featureLayout;
    /**
     * Created at the end of onCreate; receives the frame ticks posted by TickClass.
     */
    private MyHandler handler;
    int hour;
    public FrameLayout layoutRoot;
    FrameLayout layoutSee;
    FrameLayout layoutTheme;
    FrameLayout layoutEffectBottom;
    LinearLayout layoutBoder;
    LinearLayout layoutBoder_Ani;
    LinearLayout layoutEffectContain;

    FrameLayout layoutMusicTheme;
    FrameLayout layoutTheme_Ani;
    ImageView image_music;
    ImageView image_theme;
    ImageView image_theme_ani;

    int m;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Player for the music preview; a new track releases the old instance before a new one is
     * prepared and started in a loop, and onDestroy releases the last one.
     */
    MediaPlayer mediaPlayer;
    /**
     * The photo preview; its layout params are replaced whenever a border or animated theme is
     * picked, and CopyAndDecyPhoto snapshots this view to build the exported video.
     */
    ImageView myPicture;
    ImageView playbtn;
    /**
     * Single progress dialog shared by every task: starters create it only when null and finishers
     * dismiss and null it, so one dialog spans a multi-step ffmpeg chain and the next task shows a
     * new one.
     */
    ProgressDialog progressStatus;
    int s;
    ImageView saveButton;
    String nameOutPutTotal;
    SeekBar seekBar;
    /**
     * TimerTask scheduled on _timer; cancelled and nulled together with the timer where playback
     * stops.
     */
    TickClass tickClass;

    FrameLayout titleLayout;
    FrameLayout videoEffectLayout;
    FrameLayout videoLayout;

    /**
     * Project state: base image link, current and effect-free video links, music link and length,
     * chosen border, animated theme and effect. onCreate replaces it with a fresh instance each
     * time the screen is created.
     */
    public static VideoContainInfor VIDEO_INFOR_CONTAIN;
    final int KEY_ADD_MUSIC = 1;
    final int SELECT_PHOTO_SAVE = 2;
    final int KEY_DOWNLOAD_BORTHER = 3;
    final int KEY_EDIT_PHOTO = 0X110;
    int currentEditImage = 0;
    final String KEY_INDEX_NAME = "index_name";
    /**
     * Ordered paths of the animated theme's frames; ShowAni clears it before scanning and fills it
     * in the background, and MyHandler indexes it by _index.
     */
    ArrayList<String> listFileBitmap;
    private InterstitialAd interstitialAd;
    boolean flag1 = false;
    int lenght;
    private Handler mHandler;
    boolean playing;
    int position;

    public EditAnimtionActivity() {
        this.listFileBitmap = new ArrayList<>();
        this.mHandler = new Handler();
        this.playing = true;
        this.position = 0;
    }

    /**
     * Runs arrCommand one entry at a time: each call starts the command at index commandNumber,
     * and its onFinish calls this method again with the next position until the last command ends.
     * For a list of three, calls with 0, 1 and 2 run in turn; the third finish sees number equal
     * to size, dismisses the dialog and makes nameOut the current video. onFailure only logs, so
     * the chain advances after a failed step too.
     */
    private void execFFmpegBinary(int commandNumber, final ArrayList<String[]> arrCommand, final String nameOut) {
        // 1-based position of the command to run; the next call continues from here
        final int number = commandNumber + 1;
        try {
            // Tokens are joined with no separator, only to build the log line.
            String str = "";
            String[] toExec = arrCommand.get(number - 1);
            int length = toExec.length;
            for (int i = 0; i < length; i++) {
                str = str + toExec[i];
            }
            Log.d("Start Command:", "Started command : ffmpeg " + str);
            // getInstance is called before the static FFMPEG.ffmpeg field is read.
            FFMPEG.getInstance(this);
            // The same array that was logged is passed as the argument list;
            // FFmpegCommandAlreadyRunningException, which the library throws while another command
            // runs, is caught below and ends the chain with no message.
            FFMPEG.ffmpeg.execute(arrCommand.get(number - 1), new ExecuteBinaryResponseHandler() {
                public void onFailure(String s) {
                    Log.d("TAG", "Fail with output " + s);
                }

                public void onFinish() {
                    // Because number counts from 1, it equals the list size only after the last
                    // command has finished.
                    if (number == arrCommand.size()) {
                        try {
                            // dismiss can throw when the dialog's window is gone, so failures are
                            // swallowed; after a clean dismiss the field is nulled so the next
                            // task shows a fresh dialog.
                            if (EditAnimtionActivity.this.progressStatus != null && EditAnimtionActivity.this.progressStatus.isShowing()) {
                                EditAnimtionActivity.this.progressStatus.dismiss();
                            }
                            EditAnimtionActivity.this.progressStatus = null;
                        } catch (IllegalArgumentException e2) {
                        } catch (Exception e3) {
                        } catch (Throwable th) {
                            EditAnimtionActivity.this.progressStatus = null;
                        }
                        // The finished output becomes the current video; linkVideoNoEffect keeps
                        // the version without an effect, so the "none" effect tile can switch back
                        // to it.
                        VIDEO_INFOR_CONTAIN.linkCurrentVideo = nameOut;
                        // This screen shows a picture and makes no play button.
                        if (EditAnimtionActivity.this.playbtn != null) {
                            EditAnimtionActivity.this.playbtn.setBackgroundResource(R.drawable.icon_pause);
                        }
                        return;
                    }
                    EditAnimtionActivity.this.execFFmpegBinary(number, arrCommand, nameOut);
                }

                public void onProgress(String s) {
                    Log.d("TAG", "Process command : ffmpeg " + s);
                    // Relies on onStart having created the dialog when none existed before this
                    // command began.
                    EditAnimtionActivity.this.progressStatus.setMessage("Processing\n" + s);
                }

                public void onStart() {
                    // A dialog left open from an earlier step is reused, so a multi-command chain
                    // keeps one dialog until its last command finishes.
                    if (EditAnimtionActivity.this.progressStatus == null) {
                        EditAnimtionActivity.this.progressStatus = ProgressDialog.show(EditAnimtionActivity.this, "Creating..", "", true);
                        if (!EditAnimtionActivity.this.progressStatus.isShowing()) {
                            EditAnimtionActivity.this.progressStatus.show();
                        }
                    }
                }

                public void onSuccess(String s) {
                    Log.d("TAG", "SUCCESS with output" + s);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Export variant of execFFmpegBinary with the same one-at-a-time chaining, except that a
     * failed step stops the chain with a toast and success of the last step clears the temp folder
     * and opens SaveActivity with the output path. With commands for video, overlay and audio,
     * calls with 0, 1 and 2 run in turn and only the third finish opens SaveActivity.
     */
    private void execFFmpegBinarySave(int commandNumber, final ArrayList<String[]> arrCommand, final String nameOut) {
        // 1-based position of the command to run; the next call continues from here
        final int number = commandNumber + 1;
        try {
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(arrCommand.get(number - 1), new ExecuteBinaryResponseHandler() {
                // Belongs to one anonymous handler, so each step starts with failed false and only
                // its own onFailure can set it.
                boolean failed;

                public void onFailure(String s) {
                    this.failed = true;
                }

                public void onFinish() {
                    // A failed step ends the chain with a message; the save screen is not opened.
                    if (this.failed || number == arrCommand.size()) {
                        try {
                            if (EditAnimtionActivity.this.progressStatus != null && EditAnimtionActivity.this.progressStatus.isShowing()) {
                                EditAnimtionActivity.this.progressStatus.dismiss();
                            }
                            EditAnimtionActivity.this.progressStatus = null;
                        } catch (IllegalArgumentException e2) {
                        } catch (Exception e3) {
                        } catch (Throwable th) {
                            EditAnimtionActivity.this.progressStatus = null;
                        }
                        if (this.failed) {
                            Toast.makeText(EditAnimtionActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        EditAnimtionActivity.this.nameOutPutTotal = nameOut;
                        // The temp folder is removed only after the last command, since
                        // intermediate outputs such as temp_basic1.mp4 and audio.mp4 are written
                        // there and read by later commands.
                        Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
                        Intent i = new Intent(EditAnimtionActivity.this, SaveActivity.class);
                        // SaveActivity receives the final file under the same KEY_LINK_VIDEO key
                        // this screen reads in onCreate.
                        i.putExtra("KEY_LINK_VIDEO", nameOut);
                        startActivity(i);
                        return;
                    }
                    EditAnimtionActivity.this.execFFmpegBinarySave(number, arrCommand, nameOut);
                }

                public void onProgress(String s) {
                    Log.d("TAG", "Processs command : ffmpeg " + s);
                    try {
                        // Progress updates check for a dialog here because this chain's onStart
                        // never creates one; CopyAndDecyPhoto shows the "Saving Video..." dialog
                        // before the chain begins.
                        if (EditAnimtionActivity.this.progressStatus != null) {
                            EditAnimtionActivity.this.progressStatus.setMessage("Processing\n" + s);
                        }
                    } catch (Exception e2) {
                    }
                }

                public void onStart() {
                }

                public void onSuccess(String s) {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Creates the Google Mobile Ads interstitial with the unit id from resources; onCreate loads
     * it right after, and onAdClosed requests the next ad so a later showAdmobIntrestitial can
     * find one loaded.
     */
    private void initAdmobInterstitial(Context context) {
        this.mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        this.mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClicked() {
                super.onAdClicked();
            }

            public void onAdClosed() {
                super.onAdClosed();
                EditAnimtionActivity.this.loadAdmobInterstitial();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            public void onAdImpression() {
                super.onAdImpression();
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Creates the Facebook Audience Network interstitial; like the AdMob one it is loaded in
     * onCreate and reloaded each time it is dismissed.
     */
    private void initFBInterstitial(Context context) {
        this.interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onInterstitialDismissed(Ad ad) {
                EditAnimtionActivity.this.loadFBInterstitial();
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Null-guarded so a call before initAdmobInterstitial does nothing.
     */
    private void loadAdmobInterstitial() {
        if (this.mInterstitialAd != null) {
            this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void loadFBInterstitial() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd();
        }
    }

    /**
     * Shows only an ad that has finished loading; otherwise the caller carries on with no ad.
     */
    private void showAdmobIntrestitial() {
        if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }

    /**
     * Adds the "none" tile to the animated-theme strip: a tap stops the frame timer, empties the
     * overlay, clears both the border and the animated theme from the shared state, and gives the
     * picture the layout requested with index 0, the value the border strip's "none" tile also
     * uses.
     */
    public void addButtonBorderAniNONE(LinearLayout layout, int res, int image_sticker) {
        FrameLayout frameLayout = renvomex.heartphotoanimation.collagephoto.Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        Button button = renvomex.heartphotoanimation.collagephoto.Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        LinearLayout.LayoutParams pas = new LinearLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        pas.gravity = Gravity.CENTER;
        button.setBackgroundResource(res);
        frameLayout.addView(button);
        layout.addView(frameLayout);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (EditAnimtionActivity.this._timer != null) {
                    EditAnimtionActivity.this._timer.cancel();
                    EditAnimtionActivity.this.handler.removeCallbacksAndMessages(null);
                    EditAnimtionActivity.this._timer = null;
                }
                bordervideoLayout.removeAllViews();
                // Clearing themeAnInfor matters for export, because saveVideo starts
                // CopyAndDecyPhoto only when an animated theme is set.
                VIDEO_INFOR_CONTAIN.themeAnInfor = null;
                VIDEO_INFOR_CONTAIN.themeBorder = null;
                int width_Screen = EditAnimtionActivity.witdhScreen;
                myPicture.setLayoutParams(CalulaterLayoutView.getParVideo(EditAnimtionActivity.this, 0, width_Screen, width_Screen).pa);
            }
        });
    }

    /**
     * Adds a border tile whose thumbnail comes through LOADERCACHE; a tap lays the full image from
     * path_Down over the preview through Glide, stops any animation, and records a type-1 border
     * with the given sticker index, which also picks the picture's layout.
     */
    public void addButtonBorderAssets(LinearLayout layout, String path, final String path_Down, final int image_stickeer) {
        FrameLayout frameLayout = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        ImageView imageView = renvomex.heartphotoanimation.collagephoto.Util.createImageView(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        LOADERCACHE.getInstance(this).DisplayImage(path, imageView, 150);
        frameLayout.addView(imageView);
        layout.addView(frameLayout);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bordervideoLayout.removeAllViews();
                ImageView imageViewFg = renvomex.heartphotoanimation.collagephoto.Util.createImageView(EditAnimtionActivity.this, 0, 0, EditAnimtionActivity.witdhScreen, EditAnimtionActivity.witdhScreen);
                bordervideoLayout.addView(imageViewFg);
                if (EditAnimtionActivity.this._timer != null) {
                    EditAnimtionActivity.this._timer.cancel();
                    EditAnimtionActivity.this.handler.removeCallbacksAndMessages(null);
                    EditAnimtionActivity.this._timer = null;
                }
                VIDEO_INFOR_CONTAIN.themeAnInfor = null;
                Glide.with(EditAnimtionActivity.this).load(path_Down).into(imageViewFg);
                int width_Screen = EditAnimtionActivity.witdhScreen;
                myPicture.setLayoutParams(CalulaterLayoutView.getParVideo(EditAnimtionActivity.this, image_stickeer, width_Screen, width_Screen).pa);
                VIDEO_INFOR_CONTAIN.themeBorder = new BorderThemInfro(path_Down, image_stickeer, 1);
            }
        });
    }

    /**
     * Adds a tile for a border image stored on disk, with path as its thumbnail and path_Down as
     * the full image. A tap stops the animation, decodes the full image into a new overlay view,
     * and, when decoding succeeds, records a type-2 border whose index comes from the file name.
     */
    public void addButtonBorderBitmapSdcard(LinearLayout layout, String path, final String path_Down) {
        FrameLayout frameLayout = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        ImageView imageView = renvomex.heartphotoanimation.collagephoto.Util.createImageView(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        Glide.with(this).load(path).into(imageView);
        frameLayout.addView(imageView);
        layout.addView(frameLayout);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (EditAnimtionActivity.this._timer != null) {
                    EditAnimtionActivity.this._timer.cancel();
                    EditAnimtionActivity.this.handler.removeCallbacksAndMessages(null);
                    EditAnimtionActivity.this._timer = null;
                    EditAnimtionActivity.this.tickClass.cancel();
                    EditAnimtionActivity.this.tickClass = null;
                }
                bordervideoLayout.removeAllViews();
                ImageView imageViewFg = renvomex.heartphotoanimation.collagephoto.Util.createImageView(EditAnimtionActivity.this, 0, 0, EditAnimtionActivity.witdhScreen, EditAnimtionActivity.witdhScreen);
                bordervideoLayout.addView(imageViewFg);
                // A null bitmap leaves an empty overlay view and keeps the previous themeBorder
                // and picture layout.
                Bitmap bitmap = renvomex.heartphotoanimation.collagephoto.Util.decodeFile(new File(path_Down), 720);
                if (bitmap != null) {
                    imageViewFg.setImageBitmap(bitmap);
                    // The index is the file name after the last slash, minus its first six
                    // characters and its four-character extension: ".../bother12.png" gives
                    // "bother12.png", then substring(6, 8) gives "12". A middle part that is not a
                    // number makes parseInt throw inside the click handler.
                    int index = Integer.parseInt(path_Down.substring(path_Down.lastIndexOf("/") + 1).substring(6, path_Down.substring(path_Down.lastIndexOf("/") + 1).length() - 4));
                    // Type 2 marks a border read from a file, where addButtonBorderAssets records
                    // type 1.
                    VIDEO_INFOR_CONTAIN.themeBorder = new BorderThemInfro(path_Down, index, 2);
                    int width_Screen = EditAnimtionActivity.witdhScreen;
                    myPicture.setLayoutParams(CalulaterLayoutView.getParVideo(EditAnimtionActivity.this, index, width_Screen, width_Screen).pa);
                }
            }
        });
    }

    /**
     * Adds the blue download tile at the end of the border strip; it opens ThemeActivity with
     * KEY_DOWNLOAD_BORTHER, and a RESULT_OK return rebuilds the whole strip with this tile last
     * again.
     */
    public void addButtonBorderDownload(LinearLayout layout) {
        FrameLayout frameLayout = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        Button button = renvomex.heartphotoanimation.collagephoto.Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        button.setBackgroundColor(Color.parseColor("#269bd8"));
        frameLayout.addView(button);
        layout.addView(frameLayout);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditAnimtionActivity.this.startActivityForResult(new Intent(EditAnimtionActivity.this, ThemeActivity.class), EditAnimtionActivity.this.KEY_DOWNLOAD_BORTHER);
            }
        });
        ImageView imageViewFg = new ImageView(this);
        imageViewFg.setBackgroundResource(R.drawable.icon_download_online);
        FrameLayout.LayoutParams pas1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pas1.gravity = Gravity.CENTER;
        imageViewFg.setLayoutParams(pas1);
        frameLayout.addView(imageViewFg);
        // The icon's size is set after its params are attached: 0.06 of the screen height, centred
        // over the 0.1 button.
        imageViewFg.getLayoutParams().width = (int) (heightScreen * 0.06);
        imageViewFg.getLayoutParams().height = (int) (heightScreen * 0.06);
    }

    /**
     * The "none" tile of the border strip only restores the picture's layout for index 0; the
     * overlay view and VIDEO_INFOR_CONTAIN.themeBorder stay as they are.
     */
    public void addButtonBorderNONE(LinearLayout layout, int res, int image_stickeer) {
        FrameLayout frameLayout = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        Button button = renvomex.heartphotoanimation.collagephoto.Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        button.setBackgroundResource(res);
        frameLayout.addView(button);
        layout.addView(frameLayout);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int width_Screen = EditAnimtionActivity.witdhScreen;
                myPicture.setLayoutParams(CalulaterLayoutView.getParVideo(EditAnimtionActivity.this, 0, width_Screen, width_Screen).pa);
            }
        });
    }

    /**
     * Adds a tile for one animated theme folder, only if the folder holds icon_<folder name>.png.
     * A tap creates a new overlay view, sizes the picture from the number in the folder name,
     * plays the folder's music.mp3 if present, and starts ShowAni to load and run the frames.
     */
    public void addButtonBorder_Ani_BitmapSdcard(LinearLayout layout, final String nameTheme, final String path_Down) {
        FrameLayout frameLayout = renvomex.heartphotoanimation.collagephoto.Util.createLayer(this, 0, 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        LinearLayout.LayoutParams pas = new LinearLayout.LayoutParams((int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        pas.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(pas);
        ImageView imageView = renvomex.heartphotoanimation.collagephoto.Util.createImageView(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        FrameLayout.LayoutParams pas1 = new FrameLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        pas1.gravity = Gravity.CENTER;
        imageView.setLayoutParams(pas1);
        if (Util.checkExitFile(path_Down + "/icon_" + nameTheme + ".png")) {
            Glide.with(this).load(path_Down + "/icon_" + nameTheme + ".png").into(imageView);
            frameLayout.addView(imageView);
            layout.addView(frameLayout);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    bordervideoLayout.removeAllViews();
                    but1_ani = renvomex.heartphotoanimation.collagephoto.Util.createImageView(EditAnimtionActivity.this, 0, 0, EditAnimtionActivity.witdhScreen, EditAnimtionActivity.witdhScreen);
                    bordervideoLayout.addView(but1_ani);
                    but1_ani.clearAnimation();
                    File folder = new File(path_Down);
                    // The number is the folder name with "theme" removed, so "theme3" gives 3; any
                    // other leftover text makes parseInt throw before the frames load. folder and
                    // this second File name the same directory.
                    String nameFile = new File(path_Down).getName().replace("theme", "");
                    myPicture.setLayoutParams(CalulaterLayoutView.getPar_Ani_Video(EditAnimtionActivity.this, Integer.parseInt(nameFile), EditAnimtionActivity.witdhScreen, EditAnimtionActivity.witdhScreen).pa);
                    // listFiles returns null if the folder cannot be read; then, as with an empty
                    // folder, only the blank overlay and the new picture layout remain.
                    File[] listFile = folder.listFiles();
                    if (listFile != null && listFile.length != 0) {
                        // The old player is released first; a new one starts only when music.mp3
                        // exists, and an exception while preparing it leaves linkMusic as it was.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        if (Util.checkExitFile(path_Down + "/music.mp3")) {
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(path_Down + "/music.mp3");
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                mediaPlayer.setLooping(true);
                                VIDEO_INFOR_CONTAIN.linkMusic = path_Down + "/music.mp3";
                            } catch (Exception e) {
                            }
                        } else {
                            // A theme without music.mp3 clears the music choice, so export takes
                            // the path without audio.
                            VIDEO_INFOR_CONTAIN.linkMusic = null;
                        }
                        new ShowAni(path_Down, but1_ani).execute();
                        VIDEO_INFOR_CONTAIN.themeBorder = null;
                        // The count handed to ThemeAnInfor is every file in the folder, the icon
                        // and music included.
                        VIDEO_INFOR_CONTAIN.themeAnInfor = new ThemeAnInfor(path_Down, listFile.length);
                    }
                }
            });
        }
    }

    /**
     * Adds the download tile at the end of the animated-theme strip; a tap stops any running
     * animation, opens ThemeAniActivity with KEY_DOWNLOAD_BORTHER_ANI and then shows an AdMob
     * interstitial if one has loaded.
     */
    public void addButtonBorder_Ani_Download(LinearLayout layout) {
        FrameLayout frameLayout = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
        Button button = renvomex.heartphotoanimation.collagephoto.Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        frameLayout.setBackgroundColor(Color.parseColor("#269bd8"));
        frameLayout.addView(button);
        layout.addView(frameLayout);
        button.setBackgroundResource(R.drawable.icon_download_online);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (EditAnimtionActivity.this._timer != null) {
                    EditAnimtionActivity.this._timer.cancel();
                    EditAnimtionActivity.this.handler.removeCallbacksAndMessages(null);
                    EditAnimtionActivity.this._timer = null;
                }
                EditAnimtionActivity.this.startActivityForResult(new Intent(EditAnimtionActivity.this, ThemeAniActivity.class), KEY_DOWNLOAD_BORTHER_ANI);
                EditAnimtionActivity.this.showAdmobIntrestitial();
            }
        });
    }

    /**
     * Adds an effect tile whose thumbnail is path; a tap records effectItem in currentItemEffect
     * and opens ShowEffectActivity on the effect's video, and the chosen effect is applied in
     * onActivityResult.
     */
    public void addButtonEffectFromSDcard(LinearLayout layout, String path, final ItemEffect effectItem) {
        FrameLayout frameLayout = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        ImageView imageView = renvomex.heartphotoanimation.collagephoto.Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        frameLayout.addView(imageView);
        layout.addView(frameLayout);
        Glide.with(this).load(path).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditAnimtionActivity.currentItemEffect = effectItem;
                Intent i = new Intent(EditAnimtionActivity.this, ShowEffectActivity.class);
                i.putExtra("link", AppUtil.get_Path_Effect_Video(effectItem.linkVideo));
                EditAnimtionActivity.this.startActivityForResult(i, KEY_APPLY_EFFECT);
            }
        });
    }

    /**
     * Adds the "none" effect tile: a tap points the current video back at the effect-free one and
     * clears the recorded effect, running no ffmpeg command.
     */
    public void addButtonEffectNONE(LinearLayout layout, final ItemEffect efct) {
        FrameLayout frameLayout = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        Button button = renvomex.heartphotoanimation.collagephoto.Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
        FrameLayout.LayoutParams pas = new FrameLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        pas.gravity = Gravity.CENTER;
        // An iconRes of 0 leaves the button's default background.
        if (efct.iconRes != 0) {
            button.setBackgroundResource(efct.iconRes);
        }
        frameLayout.addView(button);
        layout.addView(frameLayout);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditAnimtionActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo = EditAnimtionActivity.VIDEO_INFOR_CONTAIN.linkVideoNoEffect;
                VIDEO_INFOR_CONTAIN.effectItem = null;
            }
        });
    }

    /**
     * Renders effectItem onto the effect-free video. The effect video must exist and open with
     * MediaPlayer.create, which returns null for a file it cannot play; the probe is released at
     * once. The command list from CalulatorRender then runs through execFFmpegBinary into
     * effect.mp4, which becomes the current video when the chain ends.
     */
    public void addEffectToVideo(ItemEffect effectItem) {
        String path_Effect = AppUtil.get_Path_Effect_Video(effectItem.linkVideo);
        if (Util.checkExitFile(path_Effect)) {
            MediaPlayer vidFile = null;
            try {
                vidFile = MediaPlayer.create(this, Uri.parse(path_Effect));
                if (vidFile == null) {
                    return;
                }
            } catch (Exception e) {
            }
            if (vidFile != null) {
                vidFile.release();
                // Reuses a dialog still open from an earlier task instead of stacking a second
                // one.
                if (this.progressStatus == null) {
                    this.progressStatus = ProgressDialog.show(this, "Add Effect..", "", true);
                }
                if (!this.progressStatus.isShowing()) {
                    this.progressStatus.show();
                }
                String nameOut = AppUtil.getPath_Out_Temp("effect.mp4");
                ArrayList<String> arrFinal = CalulatorRender.getCommandAddEffect(VIDEO_INFOR_CONTAIN.linkVideoNoEffect, nameOut, effectItem);
                ArrayList<String[]> strArray = new ArrayList<>();
                for (int i = 0; i < arrFinal.size(); i++) {
                    // Each command string is split on single spaces into the argument array, so a
                    // path containing a space would become two arguments.
                    strArray.add(arrFinal.get(i).split(" "));
                }
                execFFmpegBinary(0, strArray, nameOut);
            }
        }
    }

    /**
     * Both the bold and underline spans cover the whole text.
     */
    public SpannableString bold(String s) {
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        return ss;
    }

    /**
     * Returns the subsampling factor as the smaller of the rounded height and width ratios, or 1
     * when the image already fits. For a 4000x3000 image and a 1000x1000 target, the height ratio
     * rounds to 3 and the width ratio to 4, so 3 is returned. reqWidth and reqHeight must be
     * positive.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round(((float) height) / ((float) reqHeight));
            int widthRatio = Math.round(((float) width) / ((float) reqWidth));
            // Keeping the smaller ratio keeps both decoded sides near or above the requested size;
            // BitmapFactory then uses the nearest lower power of two, so a factor of 3 decodes at
            // half size.
            if (inSampleSize >= widthRatio) {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * Rebuilds the base video from the input images with a new per-image duration: the shared
     * state is reset and its three video links point at the new output, the overlay is cleared,
     * any animation stops, and a single-command chain writes temp_durtion.mp4.
     */
    public void changeDuration(float value) {
        if (value != DURATION_FRAME) {
            DURATION_FRAME = value;
        }
        // A new dialog is shown and stored on every call, whatever the field held before.
        progressStatus = ProgressDialog.show(this, "Change Duration", "", true);
        if (!this.progressStatus.isShowing()) {
            this.progressStatus.show();
        }
        String nameInputListAll = AppUtil.getPrefixInputImage();
        String nameOut = AppUtil.getPath_Out_Temp("temp_durtion.mp4");
        // With DURATION_FRAME 2.0 the input rate reads "-framerate 1/2.0", one image every two
        // seconds, numbered from 0; the output is re-timed to 10 fps and scaled to 480x480.
        String commandCreateVideo = "-framerate 1/" + DURATION_FRAME + " -start_number 0 -i " + nameInputListAll + " -vcodec mpeg4 -q:v 3 -r 10 -vf scale=480x480 " + nameOut;
        String[] strArray = commandCreateVideo.split(" ");
        // reset runs first so the three links assigned next are not cleared by it.
        VIDEO_INFOR_CONTAIN.reset();
        VIDEO_INFOR_CONTAIN.linkOgrinal = nameOut;
        VIDEO_INFOR_CONTAIN.linkVideoNoEffect = nameOut;
        VIDEO_INFOR_CONTAIN.linkCurrentVideo = nameOut;
        bordervideoLayout.removeAllViews();
        // Playback is stopped here only when both the handler and a TickClass exist.
        if (!(this.handler == null || this.tickClass == null)) {
            this.tickClass.cancel();
            this.handler.removeCallbacksAndMessages(null);
            if (this._timer != null) {
                this._timer.cancel();
            }
            this._timer = null;
            this.tickClass.cancel();
            this.tickClass = null;
        }
        ArrayList<String[]> arrCommand = new ArrayList<>();
        arrCommand.add(strArray);
        execFFmpegBinary(0, arrCommand, nameOut);
    }

    /**
     * Converts dp to pixels, rounding half up: at density 1.5, 15 dp gives 22.5 + 0.5 = 23.0,
     * stored as 23; at density 2.0, 48 dp gives 96.5, stored as 96.
     */
    public int convertDipToPixels1(float dips) {
        return (int) ((getResources().getDisplayMetrics().density * dips) + 0.5f);
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds reads only the size into options,
     * calculateInSampleSize picks the factor, and the second pass decodes the subsampled bitmap.
     */
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Same two-pass decode reading from a file path; a file that cannot be decoded leaves outWidth
     * and outHeight at -1, so the factor stays 1 and null is returned.
     */
    public Bitmap decodeScaledBitmapFromSdCard(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Builds one ffmpeg command that overlays the animated theme on a video. Input 0 is the video;
     * input 1 is the theme's d%d.png frame sequence, looped for 12 seconds at 15 fps. The filter
     * draws a blank 640x640 base, places the video scaled to height 640 at the top-left with
     * shortest=1, then scales the frames to 640x640 on top. VIDEO_INFOR_CONTAIN.themeAnInfor must
     * be set.
     */
    public ArrayList<String> getCommandAddAnimationTheme(String nameinPut, String nameOut) {
        ArrayList<String> arrFinal = new ArrayList<>();
        String cmdVideoAndroid = "-i " + nameinPut + " -loop 1 -t 12 -r 15 -i " + VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme + "/d%d.png -filter_complex nullsrc=size=640x640[base];[0:v]setpts=PTS-STARTPTS,scale=-2:640[upperleft];[1:v]setpts=PTS-STARTPTS,scale=640:640[upperright];[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];[tmp1][upperright]overlay=shortest=0:x=0:y=0";
        // Audio streams are copied without re-encoding; the video is mpeg4 at quality 3.
        String options = "-vcodec mpeg4 -q:v 3 -acodec copy " + nameOut;
        arrFinal.add(cmdVideoAndroid + " " + options);
        return arrFinal;
    }

    /**
     * Returns the length in milliseconds from the file's metadata.
     * A file without that value makes parseInt throw.
     */
    public long getDurationAudio(String aduio) {
        Uri nameUri = Uri.parse(aduio);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(this, nameUri);
        long duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            // A failure while releasing is ignored so the duration already read is still returned.
            mmr.release();
        } catch (Exception e) {
        }
        return duration;
    }

    /**
     * Builds the hidden animated-theme bar: a horizontal scroller with the "none" tile first, one
     * tile per theme folder, and the download tile last; onActivityResult rebuilds it in the same
     * order after a download.
     */
    public void initAniTheme() {
        this.layoutTheme_Ani.setBackgroundColor(Color.parseColor("#a0b1b6"));
        this.layoutRoot.addView(this.layoutTheme_Ani);
        this.layoutTheme_Ani.setVisibility(View.INVISIBLE);
        HorizontalScrollView scrll = new HorizontalScrollView(this);
        scrll.setHorizontalScrollBarEnabled(false);
        this.layoutBoder_Ani = new LinearLayout(this);
        FrameLayout.LayoutParams pas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.13));
        pas.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.layoutBoder_Ani.setLayoutParams(pas);
        scrll.addView(this.layoutBoder_Ani);
        this.layoutTheme_Ani.addView(scrll);
        addButtonBorderAniNONE(this.layoutBoder_Ani, R.drawable.icon_none, 0);
        loadBorder_Ani_FromSdcard(this.layoutBoder_Ani);
        addButtonBorder_Ani_Download(this.layoutBoder_Ani);
    }

    /**
     * Builds a yes/no exit dialog from R.layout.custom_dialog that back presses and outside
     * touches cannot cancel; "Yes" opens GalleryActivity in a cleared task and "No" only closes
     * the dialog.
     */
    public void initDialogYesNoExit() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        Button dialogButtonyes = (Button) dialog.findViewById(R.id.button2);
        Button dialogButtonno = (Button) dialog.findViewById(R.id.next_button);
        RelativeLayout layoutMain = (RelativeLayout) dialog.findViewById(R.id.rlmain);
        ((TextView) dialog.findViewById(R.id.title)).setText(bold("Exit Without Save"));
        text.setText("Confirm Exit ?");
        dialog.show();
        dialogButtonyes.setText(bold("Yes"));
        dialogButtonno.setText(bold("No"));
        dialogButtonyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(EditAnimtionActivity.this, GalleryActivity.class);
                // Clearing the task removes this screen from the back stack along with every
                // activity below it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                EditAnimtionActivity.this.startActivity(i);
            }
        });
        dialogButtonno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A bar of four quarter-width slots: edit photo at the left, animated theme one quarter in,
     * save at the right, music one quarter in from the right. Each acts on ACTION_UP;
     * down, move and cancel are consumed and ignored.
     */
    public void initFeature() {
        // The bar gets witdhScreen as its offset and 0.13 of the screen height as its height; the
        // panels created in onCreate use witdhScreen plus that height, so they line up below it.
        this.featureLayout = renvomex.heartphotoanimation.collagephoto.Util.createLayerTop(this, 0, witdhScreen, witdhScreen, (int) (heightScreen * 0.13));
        this.featureLayout.setBackgroundColor(Color.parseColor("#e9f6f7"));
        this.layoutRoot.addView(this.featureLayout);
        FrameLayout frameLayout = new FrameLayout(this);
        // Each slot is a quarter of the width, 270 px on a 1080 px screen, with a centred icon of
        // 0.1 screen height.
        FrameLayout.LayoutParams pas = new FrameLayout.LayoutParams(witdhScreen / 4, (int) (heightScreen * 0.13));
        pas.gravity = Gravity.LEFT;
        frameLayout.setLayoutParams(pas);
        this.featureLayout.addView(frameLayout);
        this.image_theme = new ImageView(this);
        FrameLayout.LayoutParams pas1 = new FrameLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        pas1.gravity = Gravity.CENTER;
        this.image_theme.setLayoutParams(pas1);
        this.image_theme.setBackgroundResource(R.drawable.icon_edit_photo);
        frameLayout.addView(this.image_theme);
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        EditAnimtionActivity.this.image_music.setBackgroundResource(R.drawable.icon_music);
                        EditAnimtionActivity.this.image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
                        EditAnimtionActivity.this.layoutMusicTheme.setVisibility(View.INVISIBLE);
                        EditAnimtionActivity.this.layoutEffectBottom.setVisibility(View.INVISIBLE);
                        EditAnimtionActivity.this.layoutTheme_Ani.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(EditAnimtionActivity.this, EditNewPhotoActivity.class);
                        // The editor gets linkOgrinal, the base image rather than any rendered
                        // video, and returns the edited image under "linksave".
                        intent.putExtra("link", VIDEO_INFOR_CONTAIN.linkOgrinal);
                        intent.putExtra("flag", true);
                        EditAnimtionActivity.this.startActivityForResult(intent, EditAnimtionActivity.this.KEY_EDIT_PHOTO);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });
        FrameLayout theme_ani = new FrameLayout(this);
        FrameLayout.LayoutParams pas2 = new FrameLayout.LayoutParams(witdhScreen / 4, (int) (heightScreen * 0.13));
        pas2.gravity = Gravity.LEFT;
        // A left margin of one quarter puts this slot second from the left.
        pas2.leftMargin = witdhScreen / 4;
        theme_ani.setLayoutParams(pas2);
        this.image_theme_ani = new ImageView(this);
        pas2 = new FrameLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        pas2.gravity = Gravity.CENTER;
        this.image_theme_ani.setLayoutParams(pas2);
        this.image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
        theme_ani.addView(this.image_theme_ani);
        this.featureLayout.addView(theme_ani);
        theme_ani.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        EditAnimtionActivity.this.image_music.setBackgroundResource(R.drawable.icon_music);
                        EditAnimtionActivity.this.layoutMusicTheme.setVisibility(View.INVISIBLE);
                        EditAnimtionActivity.this.layoutEffectBottom.setVisibility(View.INVISIBLE);
                        EditAnimtionActivity.this.layoutTheme.setVisibility(View.INVISIBLE);
                        // Toggles the animated-theme bar and its pressed icon; the other panels
                        // are hidden first so only one is open.
                        if (EditAnimtionActivity.this.layoutTheme_Ani.getVisibility() == View.VISIBLE) {
                            EditAnimtionActivity.this.layoutTheme_Ani.setVisibility(View.INVISIBLE);
                            EditAnimtionActivity.this.image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
                            break;
                        } else {
                            EditAnimtionActivity.this.layoutTheme_Ani.setVisibility(View.VISIBLE);
                            EditAnimtionActivity.this.image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme_press);
                            break;
                        }
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });
        FrameLayout frameLayouts = new FrameLayout(this);
        FrameLayout.LayoutParams pas3 = new FrameLayout.LayoutParams(witdhScreen / 4, (int) (heightScreen * 0.13));
        pas3.gravity = Gravity.RIGHT;
        frameLayouts.setLayoutParams(pas3);
        ImageView imageSave = new ImageView(this);
        pas3 = new FrameLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        pas3.gravity = Gravity.CENTER;
        imageSave.setLayoutParams(pas3);
        imageSave.setBackgroundResource(R.drawable.icon_save_edit);
        frameLayouts.addView(imageSave);
        this.featureLayout.addView(frameLayouts);
        frameLayouts.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        EditAnimtionActivity.this.image_music.setBackgroundResource(R.drawable.icon_music);
                        EditAnimtionActivity.this.image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
                        EditAnimtionActivity.this.layoutMusicTheme.setVisibility(View.INVISIBLE);
                        EditAnimtionActivity.this.layoutTheme.setVisibility(View.INVISIBLE);
                        EditAnimtionActivity.this.layoutTheme_Ani.setVisibility(View.INVISIBLE);
                        showDialogSave();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });
        FrameLayout music = new FrameLayout(this);
        FrameLayout.LayoutParams pas4 = new FrameLayout.LayoutParams(witdhScreen / 4, (int) (heightScreen * 0.13));
        pas4.gravity = Gravity.RIGHT;
        // A right margin of one quarter puts music second from the right, next to save at the far
        // right.
        pas4.rightMargin = witdhScreen / 4;
        music.setLayoutParams(pas4);
        this.image_music = new ImageView(this);
        this.image_music.setBackgroundResource(R.drawable.icon_music);
        pas4 = new FrameLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        pas4.gravity = Gravity.CENTER;
        this.image_music.setLayoutParams(pas4);
        music.addView(this.image_music);
        // Unlike the other three slots, the listener is on the icon itself, so only the icon area
        // responds.
        this.image_music.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        EditAnimtionActivity.this.image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
                        EditAnimtionActivity.this.layoutTheme.setVisibility(View.INVISIBLE);
                        EditAnimtionActivity.this.layoutEffectBottom.setVisibility(View.INVISIBLE);
                        EditAnimtionActivity.this.layoutTheme_Ani.setVisibility(View.INVISIBLE);
                        // Opening the music panel rebuilds its label from
                        // VIDEO_INFOR_CONTAIN.linkMusic; closing it just hides the panel and
                        // restores the plain icon.
                        if (EditAnimtionActivity.this.layoutMusicTheme.getVisibility() == View.INVISIBLE) {
                            EditAnimtionActivity.this.layoutMusicTheme.setVisibility(View.VISIBLE);
                            EditAnimtionActivity.this.image_music.setBackgroundResource(R.drawable.icon_music_press);
                            TextView tView = Util.createTextViewCenter(EditAnimtionActivity.this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            tView.setTextColor(Color.parseColor("#ffffff"));
                            tView.setTextSize(14.0f);
                            if (VIDEO_INFOR_CONTAIN.linkMusic != null) {
                                // The label is the text after the last slash; a link with no slash
                                // shows "Add Music", as a missing link does.
                                int i = VIDEO_INFOR_CONTAIN.linkMusic.lastIndexOf("/");
                                buttonMusic.removeAllViews();
                                if (i != -1) {
                                    String path = VIDEO_INFOR_CONTAIN.linkMusic.substring(i + 1);
                                    // Names longer than 18 characters are cut to their first 17
                                    // plus "..", so a 25-character name shows as 19 characters,
                                    // while one of exactly 18 is kept whole.
                                    if (path.length() > 18) {
                                        path = path.substring(0, 17) + "..";
                                    }
                                    tView.setText(path);
                                } else {
                                    tView.setText("Add Music");
                                }
                            } else {
                                tView.setText("Add Music");
                            }
                            buttonMusic.addView(tView);
                            break;
                        }
                        EditAnimtionActivity.this.layoutMusicTheme.setVisibility(View.INVISIBLE);
                        EditAnimtionActivity.this.image_music.setBackgroundResource(R.drawable.icon_music);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });
        this.featureLayout.addView(music);
    }

    /**
     * Builds the static-border bar (none tile, one tile per border file, download tile) hidden
     * below the feature bar, and also attaches the music and effect panels to the root, both
     * hidden.
     */
    public void initLayoutTheme() {
        this.layoutTheme.setBackgroundColor(Color.parseColor("#a0b1b6"));
        this.layoutRoot.addView(this.layoutTheme);
        HorizontalScrollView scrll = new HorizontalScrollView(this);
        scrll.setHorizontalScrollBarEnabled(false);
        this.layoutBoder = new LinearLayout(this);
        FrameLayout.LayoutParams pas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.13));
        pas.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.layoutBoder.setLayoutParams(pas);
        scrll.addView(this.layoutBoder);
        this.layoutTheme.addView(scrll);
        this.layoutTheme.setVisibility(View.INVISIBLE);
        addButtonBorderNONE(this.layoutBoder, R.drawable.icon_none, 0);
        loadBorderFromSdcard(this.layoutBoder);
        addButtonBorderDownload(this.layoutBoder);
        this.layoutTheme.setBackgroundColor(Color.parseColor("#a0b1b6"));
        this.layoutRoot.addView(this.layoutMusicTheme);
        this.layoutMusicTheme.setVisibility(View.INVISIBLE);
        this.layoutEffectBottom.setBackgroundColor(Color.parseColor("#a0b1b6"));
        this.layoutRoot.addView(this.layoutEffectBottom);
        this.layoutEffectBottom.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the music button into the music panel, sized from the width: 0.4 by 0.08 of it, so 432
     * by 86 px on a 1080 px screen. A tap closes the panel and opens ListMusicActivity with
     * KEY_ADD_MUSIC, passing DURATION_FRAME.
     */
    public void initMusic() {
        this.buttonMusic = renvomex.heartphotoanimation.collagephoto.Util.createLayer(this, 0, 0, (int) (witdhScreen * 0.4), (int) (witdhScreen * 0.08));
        this.buttonMusic.setBackgroundResource(R.drawable.triangle);
        this.layoutMusicTheme.addView(this.buttonMusic);
        this.layoutRoot.addView(this.layoutMusicTheme);
        this.layoutMusicTheme.setVisibility(View.INVISIBLE);
        this.buttonMusic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditAnimtionActivity.this.layoutMusicTheme.setVisibility(View.INVISIBLE);
                EditAnimtionActivity.this.image_music.setBackgroundResource(R.drawable.icon_music);
                Intent i = new Intent(EditAnimtionActivity.this, ListMusicActivity.class);
                i.putExtra("DURATION_FRAME", EditAnimtionActivity.DURATION_FRAME);
                // The chosen track comes back in onActivityResult.
                EditAnimtionActivity.this.startActivityForResult(i, KEY_ADD_MUSIC);
            }
        });
    }

    /**
     * Builds the square preview: myPicture first and the border overlay after it in the same
     * frame, so the overlay draws on top. The image is loaded only if linkOgrinal exists on disk;
     * otherwise a toast is shown and finish is called.
     */
    public void initVideoView() {
        this.videoLayout = renvomex.heartphotoanimation.collagephoto.Util.createLayerTop(this, 0, 0, witdhScreen, witdhScreen);
        this.videoLayout.setBackgroundColor(Color.BLUE);
        this.layoutRoot.addView(this.videoLayout);
        this.myPicture = renvomex.heartphotoanimation.collagephoto.Util.createImageView(this, 0, 0, witdhScreen, witdhScreen);
        this.videoLayout.addView(this.myPicture);
        this.bordervideoLayout = renvomex.heartphotoanimation.collagephoto.Util.createLayer(this, 0, 0, witdhScreen, witdhScreen);
        this.videoLayout.addView(this.bordervideoLayout);
        // finish only schedules the close; onCreate carries on with the rest of its setup after
        // this return.
        if (!Util.checkExitFile(VIDEO_INFOR_CONTAIN.linkOgrinal)) {
            Toast.makeText(this, "Video can't create", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Glide.with(this).load(VIDEO_INFOR_CONTAIN.linkOgrinal).into(this.myPicture);
    }

    /**
     * Adds one tile per border image in the border folder, creating the folder if missing. A file
     * counts when its name lacks "icon", contains "bother" and contains .png or .jpg; its
     * thumbnail is the icon_-prefixed file beside it, so "bother3.png" uses "icon_bother3.png".
     */
    public void loadBorderFromSdcard(LinearLayout layout) {
        File folder = new File(AppUtil.get_Path_Border_Theme());
        folder.mkdir();
        File[] listFile = folder.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                String name = listFile[i].getName();
                if (!name.contains("icon") && name.contains("bother") && (name.contains(".png") || name.contains(".jpg"))) {
                    String iconName = "icon_" + listFile[i].getName();
                    addButtonBorderBitmapSdcard(layout, listFile[i].getParent() + "/" + iconName, listFile[i].getPath());
                }
            }
        }
    }

    /**
     * Adds one tile per entry of the animated-theme folder, created if missing; entries whose
     * names contain "_MA" or "nomedia" are deleted instead. listFiles returns entries in no
     * guaranteed order, so the tile order is not fixed.
     */
    public void loadBorder_Ani_FromSdcard(LinearLayout layout) {
        File folder = new File(AppUtil.getPath_Ani_Theme());
        folder.mkdir();
        File[] listFile = folder.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                String name = listFile[i].getName();
                if (name.contains("_MA") || name.contains("nomedia")) {
                    Util.deleteDir(listFile[i]);
                } else {
                    addButtonBorder_Ani_BitmapSdcard(layout, name, listFile[i].getPath());
                }
            }
        }
    }

    /**
     * Adds a tile per effect whose icon and video are both present: an icon named "icon_rain.png"
     * maps to "rain.mp4" in the same folder. A video that MediaPlayer.create cannot open is
     * deleted along with its icon.
     */
    public void loadEffectFromSdcard(LinearLayout layout) {
        String path = AppUtil.get_Path_Effect_Video();
        File folder = new File(path);
        folder.mkdir();
        File[] listFile = folder.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                String name = listFile[i].getName();
                if (name.contains(".png")) {
                    name = name.substring(0, name.length() - 4);
                    name = name.replace("icon_", "") + ".mp4";
                    if (Util.checkExitFile(path + "/" + name)) {
                        MediaPlayer vidFile = MediaPlayer.create(this, Uri.parse(path + "/" + name));
                        if (vidFile != null) {
                            // Milliseconds are divided as integers, so a 4500 ms clip is recorded
                            // as 4 seconds.
                            int duration = vidFile.getDuration() / 1000;
                            vidFile.release();
                            addButtonEffectFromSDcard(layout, listFile[i].getPath(), new ItemEffect(duration, 0, name));
                        } else {
                            Util.deleteDir(new File(path + "/" + name));
                            Util.deleteDir(new File(listFile[i].getPath()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the return from each screen this activity starts; the photo-edit and music branches
     * read data without a null check, so those screens must return an intent with RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes are KEY_EDIT_PHOTO, KEY_ADD_MUSIC, KEY_DOWNLOAD_BORTHER,
        // KEY_DOWNLOAD_BORTHER_ANI and KEY_APPLY_EFFECT.
        if (resultCode == RESULT_OK) {
            if (requestCode == KEY_EDIT_PHOTO) {
                // The edited image becomes linkOgrinal; the current and effect-free video links
                // are left unchanged.
                VIDEO_INFOR_CONTAIN.linkOgrinal = data.getStringExtra("linksave");
                Glide.with(this).load(VIDEO_INFOR_CONTAIN.linkOgrinal).into(this.myPicture);
            }
            if (requestCode == KEY_ADD_MUSIC) {
                VIDEO_INFOR_CONTAIN.linkMusic = data.getStringExtra("linkAudio");
                // A missing duration extra gives 0.
                VIDEO_INFOR_CONTAIN.longMusic = data.getLongExtra("duration", 0L);
                if (VIDEO_INFOR_CONTAIN.linkMusic != null) {
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.release();
                    }
                    this.mediaPlayer = null;
                    this.mediaPlayer = new MediaPlayer();
                    try {
                        this.mediaPlayer.setDataSource(VIDEO_INFOR_CONTAIN.linkMusic);
                        this.mediaPlayer.prepare();
                        this.mediaPlayer.start();
                        this.mediaPlayer.setLooping(true);
                    } catch (Exception e) {
                    }
                }
            }
            if (requestCode == KEY_DOWNLOAD_BORTHER) {
                if (this.layoutBoder == null) {
                    // Returning ends the method; no later branch could match anyway, as the
                    // request codes are all distinct.
                    return;
                }
                this.layoutBoder.removeAllViews();
                addButtonBorderNONE(this.layoutBoder, R.drawable.icon_none, 0);
                loadBorderFromSdcard(this.layoutBoder);
                addButtonBorderDownload(this.layoutBoder);
            }
            if (requestCode == KEY_DOWNLOAD_BORTHER_ANI) {
                if (this.layoutBoder_Ani == null) {
                    return;
                }
                this.layoutBoder_Ani.removeAllViews();
                addButtonBorderAniNONE(this.layoutBoder_Ani, R.drawable.icon_none, 0);
                loadBorder_Ani_FromSdcard(this.layoutBoder_Ani);
                addButtonBorder_Ani_Download(this.layoutBoder_Ani);
            }
            // The effect strip is rebuilt before the effect is applied so newly added effects
            // appear; the effect comes from the static currentItemEffect set when its tile was
            // tapped.
            if (requestCode == KEY_APPLY_EFFECT) {
                this.layoutEffectContain.removeAllViews();
                addButtonEffectNONE(this.layoutEffectContain, new ItemEffect(0, R.drawable.icon_no_none, ""));
                loadEffectFromSdcard(this.layoutEffectContain);
                addEffectToVideo(currentItemEffect);
                VIDEO_INFOR_CONTAIN.effectItem = currentItemEffect;
            }
        } else if (requestCode == KEY_APPLY_EFFECT) {
            // A cancelled preview still rebuilds the strip but applies no effect.
            this.layoutEffectContain.removeAllViews();
            addButtonEffectNONE(this.layoutEffectContain, new ItemEffect(0, R.drawable.icon_no_none, ""));
            loadEffectFromSdcard(this.layoutEffectContain);
        }
    }

    /**
     * Back does not finish directly; it opens the exit confirmation, whose confirm path wipes the
     * project and restarts at MenuActivity.
     */
    public void onBackPressed() {
        showDiaglogYesNoDel();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_video);
        // Both interstitials are created and loaded first so they have time to load before a save
        // or download tap.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        initFBInterstitial(this);
        loadFBInterstitial();
        Display display = getWindowManager().getDefaultDisplay();
        // Screen size is read before any layout is built, because the sizes and offsets below
        // derive from it.
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        this.layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        DURATION_FRAME = getIntent().getFloatExtra("KEY_DURATION", 1.0f);
        // A fresh state holds the one link from KEY_LINK_VIDEO in all three video fields.
        VIDEO_INFOR_CONTAIN = new VideoContainInfor();
        VIDEO_INFOR_CONTAIN.reset();
        VIDEO_INFOR_CONTAIN.linkOgrinal = getIntent().getStringExtra("KEY_LINK_VIDEO");
        VIDEO_INFOR_CONTAIN.linkCurrentVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
        VIDEO_INFOR_CONTAIN.linkVideoNoEffect = getIntent().getStringExtra("KEY_LINK_VIDEO");
        // The music panel sits 0.08 of the screen height lower than the other panels: on a
        // 1080x1920 screen it starts at 1080 + 249.6 + 153.6 = 1483, the others at 1329.
        this.layoutMusicTheme = renvomex.heartphotoanimation.collagephoto.Util.createLayerTop(this, 0, (int) ((heightScreen * 0.08) + (witdhScreen + (heightScreen * 0.13))), witdhScreen, (int) (heightScreen * 0.13));
        this.layoutTheme = renvomex.heartphotoanimation.collagephoto.Util.createLayerTop(this, 0, (int) (witdhScreen + (heightScreen * 0.13)), witdhScreen, (int) (heightScreen * 0.13));
        this.layoutTheme_Ani = renvomex.heartphotoanimation.collagephoto.Util.createLayerTop(this, 0, (int) (witdhScreen + (heightScreen * 0.13)), witdhScreen, (int) (heightScreen * 0.13));
        this.layoutEffectBottom = renvomex.heartphotoanimation.collagephoto.Util.createLayerTop(this, 0, (int) (witdhScreen + (heightScreen * 0.13)), witdhScreen, (int) (heightScreen * 0.13));
        // The panels exist before the feature bar whose touch handlers show and hide them, and
        // initVideoView runs after VIDEO_INFOR_CONTAIN is filled because it loads linkOgrinal.
        initFeature();
        initVideoView();
        initAniTheme();
        initMusic();
        // Ticks start only from ShowAni, which runs after onCreate, so the handler exists before
        // any frame message is sent.
        this.handler = new MyHandler();
        // A blank player is created so the null checks in onPause and onResume pass; onResume
        // replaces it once music is set.
        this.mediaPlayer = new MediaPlayer();
    }

    /**
     * Stops the animation, releases the music and strips drawables from the view tree before the
     * image cache is cleared.
     */
    protected void onDestroy() {
        if (this._timer != null) {
            this._timer.cancel();
            this.handler.removeCallbacksAndMessages(null);
            this._timer = null;
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        // bordervideoLayout exists here even when initVideoView returned early, because it is
        // created before the file check.
        this.bordervideoLayout.setBackground(null);
        unbindDrawables(this.layoutRoot);
        LOADERCACHE.getInstance(this).clearCache();
        super.onDestroy();
    }

    /**
     * Stops the animation only when an animated theme is chosen, then pauses the music; any
     * exception is swallowed so super.onPause still runs.
     */
    protected void onPause() {
        try {
            if (!(VIDEO_INFOR_CONTAIN.themeAnInfor == null || this.handler == null || this.tickClass == null)) {
                this.tickClass.cancel();
                this.handler.removeCallbacksAndMessages(null);
                if (this._timer != null) {
                    this._timer.cancel();
                }
                this._timer = null;
                this.tickClass.cancel();
                this.tickClass = null;
            }
            if (this.mediaPlayer != null) {
                this.mediaPlayer.pause();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Returning to the screen reloads the theme's frames and restarts the animation in the
        // existing overlay view.
        if (VIDEO_INFOR_CONTAIN.themeAnInfor != null) {
            new ShowAni(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme, this.but1_ani).execute();
        }
        // The player is rebuilt from linkMusic rather than resumed, so the track restarts from its
        // beginning each time.
        if (this.mediaPlayer != null && VIDEO_INFOR_CONTAIN.linkMusic != null) {
            try {
                this.mediaPlayer.release();
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setDataSource(VIDEO_INFOR_CONTAIN.linkMusic);
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
                this.mediaPlayer.setLooping(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes bitmap as a quality-100 JPEG named index followed by AppConst.prefixImageJPG inside
     * the folder name, and returns that path, or an empty string when opening or writing fails.
     */
    public String savePhoto(Bitmap bitmap, int index, String name) {
        String nameOutPut = "";
        AppUtil.createAllFolderIfNotExit();
        File m_File = new File(new File(name), index + AppConst.prefixImageJPG);
        try {
            FileOutputStream fos = new FileOutputStream(m_File);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // The path is returned only after the stream has been flushed and closed.
                return m_File.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return nameOutPut;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return nameOutPut;
        }
    }

    /**
     * Stops the animation and releases the music before export; the export task runs only when an
     * animated theme is chosen, and receives that theme's folder.
     */
    public void saveVideo() {
        try {
            this._timer.cancel();
            this.handler.removeCallbacksAndMessages(null);
            this._timer = null;
            this.tickClass.cancel();
            this.tickClass = null;
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = null;
        } catch (Exception e) {
        }
        if (VIDEO_INFOR_CONTAIN.themeAnInfor != null) {
            new CopyAndDecyPhoto(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme).execute();
        }
    }

    /**
     * Builds the exit confirmation at 0.9 of the screen width and a third of that in height, 972
     * by 324 px on a 1080 px screen, with a title strip and two half-width buttons along the
     * bottom.
     */
    public void showDiaglogYesNoDel() {
        Dialog dialogID = new Dialog(this);
        dialogID.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogID.setContentView(R.layout.custom_show_music);
        dialogID.getWindow().setLayout((int) (witdhScreen * 0.9), (int) ((witdhScreen * 0.9) / 3.0));
        int witdHBF = (int) (witdhScreen * 0.9);
        int heightBF = (int) ((witdhScreen * 0.9) / 3.0);
        FrameLayout title_layout = (FrameLayout) dialogID.findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams pasDialog = new FrameLayout.LayoutParams(witdHBF, heightBF);
        title_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout layout_title = new FrameLayout(this);
        // The title strip and both buttons are 0.2 of the dialog height, 64 px in that example.
        FrameLayout.LayoutParams pas2 = new FrameLayout.LayoutParams(witdHBF, (int) (heightBF * 0.2));
        pas2.gravity = Gravity.TOP;
        layout_title.setLayoutParams(pas2);
        layout_title.setBackgroundColor(Color.parseColor("#ece8ed"));
        title_layout.addView(layout_title);
        TextView text = new TextView(this);
        FrameLayout.LayoutParams pas3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pas3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        pas3.leftMargin = (int) (witdHBF * 0.05);
        text.setLayoutParams(pas3);
        text.setText("Exit without save?");
        text.setTextColor(Color.parseColor("#484747"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        title_layout.addView(text);
        FrameLayout layoutCancel = new FrameLayout(this);
        FrameLayout.LayoutParams pas4 = new FrameLayout.LayoutParams(witdHBF / 2, (int) (heightBF * 0.2));
        pas4.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutCancel.setLayoutParams(pas4);
        title_layout.addView(layoutCancel);
        ImageView imageViewCancel = renvomex.heartphotoanimation.collagephoto.Util.createImageView(this, 0, 0, (int) (heightBF * 0.18), (int) (heightBF * 0.18));
        imageViewCancel.setBackgroundResource(R.drawable.icon_cancel);
        layoutCancel.addView(imageViewCancel);
        // ACTION_DOWN highlights the button and ACTION_UP acts; returning true consumes the
        // whole gesture.
        layoutCancel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialogID.dismiss();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;
            }
        });
        FrameLayout layoutOk = new FrameLayout(this);
        FrameLayout.LayoutParams pas5 = new FrameLayout.LayoutParams(witdHBF / 2, (int) (heightBF * 0.2));
        pas5.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutOk.setLayoutParams(pas5);
        title_layout.addView(layoutOk);
        ImageView imageViewOk = renvomex.heartphotoanimation.collagephoto.Util.createImageView(this, 0, 0, (int) (heightBF * 0.18), (int) (heightBF * 0.18));
        imageViewOk.setBackgroundResource(R.drawable.icon_ok);
        layoutOk.addView(imageViewOk);
        layoutOk.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutOk.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutOk.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialogID.dismiss();
                        // Confirming exit discards the project: shared state is reset and the
                        // input images and temp outputs are deleted. MenuActivity then opens with
                        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, so this
                        // screen cannot be returned to.
                        EditAnimtionActivity.VIDEO_INFOR_CONTAIN.reset();
                        Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
                        Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
                        Intent intent = new Intent(EditAnimtionActivity.this, MenuActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        EditAnimtionActivity.this.startActivity(intent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;
            }
        });
        dialogID.show();
    }

    /**
     * Builds the export confirmation in the same 0.9-width dialog, with a title strip of a quarter
     * of its height and buttons of half its height, 81 px and 162 px on a 1080 px screen; OK
     * dismisses the dialog and starts saveVideo.
     */
    public void showDialogSave() {
        Dialog dialogID = new Dialog(this);
        dialogID.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogID.setContentView(R.layout.custom_show_music);
        dialogID.getWindow().setLayout((int) (witdhScreen * 0.9), (int) ((witdhScreen * 0.9) / 3.0));
        int witdHBF = (int) (witdhScreen * 0.9);
        int heightBF = (int) ((witdhScreen * 0.9) / 3.0);
        FrameLayout title_layout = (FrameLayout) dialogID.findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams pasDialog = new FrameLayout.LayoutParams(witdHBF, heightBF);
        title_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout layout_title = new FrameLayout(this);
        FrameLayout.LayoutParams pas2 = new FrameLayout.LayoutParams(witdHBF, (int) (heightBF * 0.25));
        pas2.gravity = Gravity.TOP;
        layout_title.setLayoutParams(pas2);
        layout_title.setBackgroundColor(Color.parseColor("#ece8ed"));
        title_layout.addView(layout_title);
        TextView text = new TextView(this);
        FrameLayout.LayoutParams pas3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pas3.gravity = Gravity.CENTER;
        text.setLayoutParams(pas3);
        text.setText("Export Video");
        text.setTextColor(Color.parseColor("#484747"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        layout_title.addView(text);
        FrameLayout layoutCancel = new FrameLayout(this);
        FrameLayout.LayoutParams pas4 = new FrameLayout.LayoutParams(witdHBF / 2, heightBF / 2);
        pas4.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutCancel.setLayoutParams(pas4);
        title_layout.addView(layoutCancel);
        ImageView imageViewCancel = Util.createImageViewCenter(this, 0, 0, (int) (heightBF * 0.18), (int) (heightBF * 0.18));
        imageViewCancel.setBackgroundResource(R.drawable.icon_cancel);
        layoutCancel.addView(imageViewCancel);
        layoutCancel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialogID.dismiss();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;
            }
        });
        FrameLayout layoutOk = new FrameLayout(this);
        FrameLayout.LayoutParams pas5 = new FrameLayout.LayoutParams(witdHBF / 2, heightBF / 2);
        pas5.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutOk.setLayoutParams(pas5);
        title_layout.addView(layoutOk);
        ImageView imageViewOk = Util.createImageViewCenter(this, 0, 0, (int) (heightBF * 0.18), (int) (heightBF * 0.18));
        imageViewOk.setBackgroundResource(R.drawable.icon_ok);
        layoutOk.addView(imageViewOk);
        layoutOk.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutOk.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutOk.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialogID.dismiss();
                        EditAnimtionActivity.this.saveVideo();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;
            }
        });
        dialogID.show();
        // The Facebook interstitial is offered right after the dialog appears, so a loaded ad
        // opens over it.
        showFBInterstitial();
    }

    /**
     * Shows the Facebook ad only once it has loaded; otherwise does nothing.
     */
    public void showFBInterstitial() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Walks the view tree depth-first to drop drawable references: background callbacks are
     * detached, image drawables cleared, children visited before their parent is emptied, and
     * removeAllViews skipped for adapter-backed views, which throw on it.
     */
    protected void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread: it posts a message whose what is the current _index,
     * then advances _index; MyHandler reads the field itself, not msg.what.
     */
    private class TickClass extends TimerTask {
        public void run() {
            EditAnimtionActivity.this.handler.sendEmptyMessage(EditAnimtionActivity.this._index);
            EditAnimtionActivity.this._index = EditAnimtionActivity.this._index + 1;
        }
    }

    public class ShowAni extends AsyncTask<Void, Integer, Void> {
        String fileParent;

        /**
         * Starts at 1 so the percentage never divides by zero before doInBackground sets the file
         * count.
         */
        int lenght = 1;

        ImageView view;

        public ShowAni(String fileParent, ImageView view) {
            this.fileParent = fileParent;
            this.view = view;
        }

        protected Void doInBackground(Void... voidParams) {
            try {
                File tFolder = new File(this.fileParent);
                File[] listFile = tFolder.listFiles();
                // The count includes every file, icon and music too; with ten files, finding
                // d5.png reports 5 * 100 / 10 = 50 percent.
                this.lenght = listFile.length;
                // Frames must be numbered from d1.png with no number above the file count: a
                // folder of d1.png to d8.png plus an icon and music has ten files, so all eight
                // are found.
                for (int i = 1; i <= listFile.length; i++) {
                    if (Util.checkExitFile(this.fileParent + "/d" + i + ".png")) {
                        publishProgress(i);
                        // Appended on the background thread after onPreExecute cleared the list on
                        // the main thread.
                        EditAnimtionActivity.this.listFileBitmap.add(this.fileParent + "/d" + i + ".png");
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                if (EditAnimtionActivity.this.progressStatus != null && EditAnimtionActivity.this.progressStatus.isShowing()) {
                    EditAnimtionActivity.this.progressStatus.dismiss();
                }
                EditAnimtionActivity.this.progressStatus = null;
            } catch (IllegalArgumentException e) {
            } catch (Exception e2) {
            } catch (Throwable th) {
                EditAnimtionActivity.this.progressStatus = null;
            }
            if (EditAnimtionActivity.this.listFileBitmap.size() != 0) {
                // Any running timer is cancelled first so two timers never feed the handler at
                // once.
                if (EditAnimtionActivity.this._timer != null) {
                    EditAnimtionActivity.this._timer.cancel();
                    EditAnimtionActivity.this.handler.removeCallbacksAndMessages(null);
                    EditAnimtionActivity.this._timer = null;
                    EditAnimtionActivity.this.tickClass.cancel();
                    EditAnimtionActivity.this.tickClass = null;
                }
                EditAnimtionActivity.this._index = 0;
                EditAnimtionActivity.this._timer = new Timer();
                // First tick after 100 ms, then every 60 ms, about 16 frames a second; the new
                // task is stored in tickClass so stop paths can cancel it.
                EditAnimtionActivity.this._timer.schedule(EditAnimtionActivity.this.tickClass = new TickClass(), 100, 60);
            }
        }

        /**
         * Reuses an open dialog, and clears the frame list on the main thread before the scan
         * starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (EditAnimtionActivity.this.progressStatus == null) {
                EditAnimtionActivity.this.progressStatus = ProgressDialog.show(EditAnimtionActivity.this, "Load Theme..", "", true);
            }
            if (!EditAnimtionActivity.this.progressStatus.isShowing()) {
                EditAnimtionActivity.this.progressStatus.show();
            }
            EditAnimtionActivity.this.listFileBitmap.clear();
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Checks for the dialog because another task may have dismissed and nulled it
            // meanwhile.
            if (values != null && this.lenght != 0 && EditAnimtionActivity.this.progressStatus != null) {
                EditAnimtionActivity.this.progressStatus.setMessage("Load " + ((values[0] * 100) / this.lenght) + "%");
            }
        }
    }

    /**
     * Created on the main thread in onCreate, so its messages run there. Each tick decodes the
     * frame at _index at full size into but1_ani; an index past the end resets _index to 0 without
     * drawing, so the sequence loops.
     */
    private class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The frame is chosen by the field's value when the message runs, not by the value
                // sent in the message.
                if (EditAnimtionActivity.this._index >= 0 && EditAnimtionActivity.this._index < EditAnimtionActivity.this.listFileBitmap.size()) {
                    if (EditAnimtionActivity.this.listFileBitmap.get(EditAnimtionActivity.this._index).contains(".png")) {
                        EditAnimtionActivity.this.but1_ani.setImageBitmap(BitmapFactory.decodeFile(EditAnimtionActivity.this.listFileBitmap.get(EditAnimtionActivity.this._index)));
                    }
                } else {
                    // With three frames, indices 0, 1 and 2 draw and index 3 resets to 0.
                    EditAnimtionActivity.this._index = 0;
                }
                Log.v("Loaing Image: ", "" + EditAnimtionActivity.this._index);
            } catch (Exception e) {
                Log.v("Exception in Handler ", e.getMessage());
            }
        }
    }

    /**
     * Builds and runs the export. doInBackground does nothing, so the work happens on the main
     * thread in onPostExecute: the preview is captured at 640x640 and written twice as input
     * images, then one ffmpeg list renders them into a video, overlays the animated theme and,
     * when a music file exists, adds the audio. The commands take the theme folder from
     * VIDEO_INFOR_CONTAIN rather than fileParent.
     */
    public class CopyAndDecyPhoto extends AsyncTask<Void, Integer, Void> {
        String fileParent;
        int length = 0;

        public CopyAndDecyPhoto(String nameItemAni) {
            this.fileParent = nameItemAni;
        }

        protected Void doInBackground(Void... voidParams) {
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                if (EditAnimtionActivity.this.progressStatus != null && EditAnimtionActivity.this.progressStatus.isShowing()) {
                    EditAnimtionActivity.this.progressStatus.dismiss();
                }
                EditAnimtionActivity.this.progressStatus = null;
            } catch (IllegalArgumentException e) {
            } catch (Exception e2) {
            } catch (Throwable th) {
                EditAnimtionActivity.this.progressStatus = null;
            }
            // This dialog stays open through the whole chain, because execFFmpegBinarySave never
            // creates one and dismisses it at the end.
            EditAnimtionActivity.this.progressStatus = ProgressDialog.show(EditAnimtionActivity.this, "Saving Video...", "", true);
            EditAnimtionActivity.this.progressStatus.show();
            AppUtil.createAllFolderIfNotExit();
            AppUtil.createAllFolderIfNotExit();
            // The final output goes to the collage folder as outfinal.mp4; intermediate files go
            // to the temp folder.
            String nameOutPut = AppUtil.getPaht_Out_Collage("outfinal.mp4");
            AppUtil.getPath_Out_Temp("outtemp.mp4");
            // Old temp outputs and input images are deleted before the new images are written;
            // savePhoto calls AppUtil.createAllFolderIfNotExit again before writing.
            Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
            Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
            // Only myPicture is passed in; the border and animated frames live in the sibling
            // overlay, and the theme is laid back on by the overlay command.
            Bitmap bitmapSave = renvomex.heartphotoanimation.collagephoto.Util.getResizedBitmap(renvomex.heartphotoanimation.collagephoto.Util.getBitmapFromView(EditAnimtionActivity.this.myPicture), 640, 640);
            if (bitmapSave != null) {
                EditAnimtionActivity.this.savePhoto(bitmapSave, 0, AppUtil.get_PathInput_Image());
                // Images 0 and 1 hold the same capture, numbered to match -start_number 0 in the
                // command below.
                EditAnimtionActivity.this.savePhoto(bitmapSave, 1, AppUtil.get_PathInput_Image());
                Util.recyleBitmap(bitmapSave);
                String nameInputListAll = AppUtil.getPrefixInputImage();
                String newNameOut = AppUtil.getPath_Out_Temp("temp_basic1.mp4");
                VIDEO_INFOR_CONTAIN.linkCurrentVideo = newNameOut;
                // With -framerate 1/12 each input image lasts 12 seconds; the output is re-timed
                // to 24 fps and scaled to 640x640 in yuv420p at mpeg4 quality 1, and its path,
                // already stored as the current video, is what the overlay command reads.
                String commandCreateVideo = "-framerate 1/12 -start_number 0 -i " + nameInputListAll + " -vcodec mpeg4 -q:v 1 -r 24 -preset ultrafast -pix_fmt yuv420p -vf scale=640x640 " + newNameOut;
                String[] strArray = commandCreateVideo.split(" ");
                ArrayList<String[]> arrCommand = new ArrayList<>();
                // A music link whose file no longer exists is treated as no music.
                if (VIDEO_INFOR_CONTAIN.linkMusic == null || !Util.checkExitFile(VIDEO_INFOR_CONTAIN.linkMusic)) {
                    arrCommand.add(strArray);
                    // Without music the list has two commands: build the base video, then overlay
                    // the theme straight into outfinal.mp4.
                    ArrayList<String> arrFinal = EditAnimtionActivity.this.getCommandAddAnimationTheme(VIDEO_INFOR_CONTAIN.linkCurrentVideo, nameOutPut);
                    if (arrFinal == null) {
                        Toast.makeText(EditAnimtionActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                    } else {
                        arrCommand.add(arrFinal.get(0).split(" "));
                        EditAnimtionActivity.this.execFFmpegBinarySave(0, arrCommand, nameOutPut);
                    }
                } else {
                    // With music the overlay writes audio.mp4 in the temp folder, and a third
                    // command from CalulatorRender adds the track into outfinal.mp4.
                    String nameOutNew = AppUtil.getPath_Out_Temp("audio.mp4");
                    ArrayList<String> arrFinal = EditAnimtionActivity.this.getCommandAddAnimationTheme(VIDEO_INFOR_CONTAIN.linkCurrentVideo, nameOutNew);
                    if (arrFinal == null) {
                        Toast.makeText(EditAnimtionActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                    } else {
                        String[] strArr = arrFinal.get(0).split(" ");
                        arrCommand.add(strArray);
                        // The length is read again from the file, replacing the value
                        // ListMusicActivity returned.
                        VIDEO_INFOR_CONTAIN.longMusic = EditAnimtionActivity.this.getDurationAudio(VIDEO_INFOR_CONTAIN.linkMusic);
                        // 12000 is the video length in milliseconds, matching the theme loop's -t
                        // 12.
                        String[] commandAudio = CalulatorRender.getCommandAddAudio(nameOutNew, VIDEO_INFOR_CONTAIN.linkMusic, nameOutPut, 12000L, VIDEO_INFOR_CONTAIN.longMusic);
                        arrCommand.add(strArr);
                        arrCommand.add(commandAudio);
                        EditAnimtionActivity.this.execFFmpegBinarySave(0, arrCommand, nameOutPut);
                    }
                }
            }
        }

        /**
         * Clears the data temp folder and makes sure the folders exist, then shows or reuses the
         * "Copying.." dialog, which onPostExecute later replaces.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
            AppUtil.createAllFolderIfNotExit();
            if (EditAnimtionActivity.this.progressStatus == null) {
                EditAnimtionActivity.this.progressStatus = ProgressDialog.show(EditAnimtionActivity.this, "Copying..", "", true);
            }
            if (!EditAnimtionActivity.this.progressStatus.isShowing()) {
                EditAnimtionActivity.this.progressStatus.show();
            }
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (this.length != 0) {
                EditAnimtionActivity.this.progressStatus.setMessage("Copying " + ((values[0] * 100) / this.length) + "%");
            }
        }
    }
}
