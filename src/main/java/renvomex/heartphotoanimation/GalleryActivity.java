/*
 * Shows the device's images as an album list on the left and a grid of the chosen album's images
 * on the right. Tapping grid cells builds an ordered pick list, shown in a scrollable strip of
 * thumbnails. The Next button then copies the picks as scaled JPEGs into a temp folder and opens
 * GridChangeActivity. Background threads query MediaStore, refill the shared lists on the UI
 * thread, and post message codes to two handlers that create or refresh the adapters. onStart
 * builds the handlers and observers and onStop tears them down. A result of -2 from the photo
 * editor runs ffmpeg to make a slideshow video that opens in EditVideoActivity.
 */
package renvomex.heartphotoanimation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import renvomex.heartphotoanimation.lib.Util;
import renvomex.heartphotoanimation.selectphoto.adapter.CustomAlbumSelectAdapter;
import renvomex.heartphotoanimation.selectphoto.adapter.CustomImageSelectAdapter;
import renvomex.heartphotoanimation.selectphoto.helpers.Constants;
import renvomex.heartphotoanimation.selectphoto.helpers.HelperActivity;
import renvomex.heartphotoanimation.selectphoto.model.Album;
import renvomex.heartphotoanimation.selectphoto.model.Image;

public class GalleryActivity extends HelperActivity {
    /**
     * Extra key used both to read the index returned by EditNewPhotoActivity and to pass that
     * index back to it.
     */
    final String KEY_INDEX_NAME = "index_name";
    /**
     * Read by position in AlbumLoaderRunnable (0 = bucket id, 1 = bucket name, 2 = file path), so
     * the order must stay in step with those reads.
     */
    private final String[] projectionAlbum = {MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    private FrameLayout layoutRoot;
    /**
     * Always shows "<n> Selected", where n is listSelectPaht.size(); it is reset after every add,
     * remove or clear.
     */
    TextView numberSelectText;
    /**
     * Bucket display name of the tapped album; ImageLoaderRunnable uses it as the selection
     * argument of its query.
     */
    private String album;
    /**
     * The same list object is handed to adapterAlbum, so it is only cleared and refilled, and only
     * on the UI thread.
     */
    private ArrayList<Album> albums;
    private ListView listViewAlbum;
    private final String[] projection_Image;
    private GridView gridView_Image;
    /**
     * Static, so the picks outlive this activity and other classes can read them. It keeps tap
     * order, may hold the same path more than once and is capped at 50 by the grid click handler;
     * onCreate clears it.
     */
    public static ArrayList<String> listSelectPaht = new ArrayList<>();
    private CustomAlbumSelectAdapter adapterAlbum;
    private CustomImageSelectAdapter adapter_Image;
    private ProgressBar progressBar;
    /**
     * Handler, observer and worker thread for albums; the image trio below mirrors them. onStart
     * recreates all of them and onStop stops the thread and nulls the rest.
     */
    private Handler handlerAblum;
    private ContentObserver observerAlbum;
    private Thread threadAblum;
    private Handler handler_image;
    private ContentObserver observer_image;
    private Thread thread_image;
    /**
     * Shared with adapter_Image and refilled in place on the UI thread, like albums.
     */
    private ArrayList<Image> images;
    private ActionMode actionMode_image;
    private int countSelected_image;
    /**
     * Request code for the EditNewPhotoActivity round trip handled in onActivityResult.
     */
    final int SELECT_PHOTO_SAVE = 1;
    /**
     * Index returned by the editor; -2 asks for the video to be built instead of editing another
     * photo.
     */
    int currentEditImage = 0;
    /**
     * The one progress dialog used by the copy task and the ffmpeg chain; it is set to null once
     * dismissed so later code can test for a showing dialog.
     */
    ProgressDialog progressStatus;
    /**
     * Seconds each image stays on screen; createVideo writes it into "-framerate 1/<value>", and
     * it is also passed on to EditVideoActivity.
     */
    float duration_frame = 1;
    LinearLayout layoutContainImageSelect;
    /**
     * Tells permissionGranted whether a permission grant should load images (true) or albums
     * (false).
     */
    public boolean isLoadImage = false;

    public GalleryActivity() {
        // Column order matters: ImageLoaderRunnable reads index 0 as id, 1 as display name and 2
        // as file path.
        projection_Image = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
    }

    /**
     * Runs listCmd entries one at a time. Each call starts entry index, and its onFinish either
     * calls this again with index + 1 or, after the last entry, closes the dialog and opens the
     * editor with outPath. If a command is already running, the exception is caught and nothing is
     * started.
     */
    private void execFFmpegBinary(final int index, final ArrayList<String[]> listCmd,
                                  final String outPath) {
        final int nextIndex = index + 1;
        try {
            // Called before FFMPEG.ffmpeg is read on the next line.
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(listCmd.get(nextIndex - 1), new
                    ExecuteBinaryResponseHandler() {
                        // Per-command flag; only the last command's value decides whether the
                        // editor opens.
                        boolean failed;

                        @Override
                        public void onFailure(String s) {
                            failed = true;
                        }

                        @Override
                        public void onSuccess(String s) {
                        }

                        @Override
                        public void onProgress(String s) {
                            Log.d("TAG", "Started command : ffmpeg " + s);
                            // Shows ffmpeg's raw progress output in the dialog opened by
                            // createVideo.
                            progressStatus.setMessage("Processing\n" + s);
                        }

                        @Override
                        public void onStart() {
                        }

                        // The chain advances from onFinish, not onSuccess. With one command, index
                        // 0 gives nextIndex 1 == size 1, so the first finish opens the editor unless
                        // the run failed.
                        @Override
                        public void onFinish() {
                            if (nextIndex == listCmd.size()) {
                                try {
                                    // Dismiss can throw if the dialog's window is already gone, so
                                    // every exception is caught and the field is cleared either
                                    // way.
                                    if (progressStatus != null && progressStatus
                                            .isShowing()) {
                                        progressStatus.dismiss();
                                    }
                                    progressStatus = null;
                                } catch (IllegalArgumentException ignored) {
                                } catch (Exception ex) {

                                } catch (Throwable t) {
                                    progressStatus = null;
                                }
                                // A failed run leaves no video to edit.
                                if (failed) {
                                    Toast.makeText(GalleryActivity.this, "Video can't create", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent(GalleryActivity.this, EditVideoActivity.class);
                                intent.putExtra("KEY_LINK_VIDEO", outPath);
                                intent.putExtra("KEY_DURATION", duration_frame);
                                GalleryActivity.this.startActivity(intent);
                            } else
                                execFFmpegBinary(nextIndex, listCmd, outPath);
                        }
                    });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Each call stops any running album loader before starting a new one, so at most one runs.
     */
    private void loadAlbums() {
        Runnable runnable = new AlbumLoaderRunnable();
        startThreadAlbum(runnable);
    }

    private void loadImages() {
        Runnable runnable = new ImageLoaderRunnable();
        startThreadImage(runnable);
    }

    /**
     * Both orientation branches give the same values. Album cells are widthPixels / 4 wide. Image
     * cells are one third of the right panel: for witdhScreen 1080, 1080 / 3.2 = 337.5, 1080 -
     * 337.5 = 742.5, cast to 742, then 742 / 3 = 247.
     */
    private void orientationBasedUI(int orientation) {
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (adapterAlbum != null) {
            adapterAlbum.setLayoutParams(orientation == Configuration.ORIENTATION_PORTRAIT ?
                    metrics.widthPixels / (4) : metrics.widthPixels / (4));
        }
        if (adapter_Image != null) {
            adapter_Image.setLayoutParams((int) (MenuActivity.witdhScreen - MenuActivity
                    .witdhScreen / 3.2) / 3);
        }
        if (gridView_Image != null) {
            gridView_Image.setNumColumns(orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 3);
        }

    }

    /**
     * Builds the whole screen in code from MenuActivity.witdhScreen and heightScreen. For
     * witdhScreen 1080: the left panel is 360 wide, the album list 308 (1080 / 3.5), and the right
     * grid panel starts at 327 (1080 / 3.3) and is 742 wide. Both panels sit below the 8%-high top
     * bar.
     */
    protected void setView() {
        FrameLayout frameLayout = new FrameLayout(getApplicationContext());
        // Thin grey divider, 0.5% of the width and 75% of the height, placed at width / 3.5
        // between the album list and the grid.
        frameLayout.setBackgroundColor(Color.parseColor("#b4b4b4"));
        FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams((int) (MenuActivity
                .witdhScreen * 0.005), (int) (MenuActivity.heightScreen * 0.75));
        frameLayoutLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        frameLayoutLayoutParams.leftMargin = (int) (MenuActivity.witdhScreen / 3.5);
        frameLayout.setLayoutParams(frameLayoutLayoutParams);
        layoutRoot.addView(frameLayout);
        FrameLayout frameLayoutTop = new FrameLayout(getApplicationContext());
        frameLayoutTop.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams frameLayoutTopLayoutParams = new FrameLayout.LayoutParams(MenuActivity
                .witdhScreen, (int) (MenuActivity.heightScreen * 0.08));
        frameLayoutTopLayoutParams.gravity = Gravity.TOP;
        frameLayoutTop.setLayoutParams(frameLayoutTopLayoutParams);
        layoutRoot.addView(frameLayoutTop);
        // The back icon is 7/3 as wide as it is high; its height is 5% of the screen.
        ImageView imageViewBack = Util.createImageViewLeft(getApplicationContext(),
                (int) (MenuActivity.witdhScreen * 0.03), 0, (int) (MenuActivity.heightScreen * 0.05 * 7 / 3), (int) (MenuActivity.heightScreen * 0.05));
        imageViewBack.setBackgroundResource(R.drawable.icon_back_black);
        frameLayoutTop.addView(imageViewBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout frameLayoutLeft = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutLeftLayoutParams = new FrameLayout.LayoutParams(MenuActivity.witdhScreen / 3, (int) (MenuActivity.heightScreen * 0.67));
        frameLayoutLeftLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        frameLayoutLeftLayoutParams.topMargin = (int) (MenuActivity.heightScreen * 0.08);
        frameLayoutLeft.setPadding(0, 5, 0, 5);
        frameLayoutLeft.setLayoutParams(frameLayoutLeftLayoutParams);
        layoutRoot.addView(frameLayoutLeft);
        listViewAlbum = new ListView(getApplicationContext());
        // Tapping an album stores its name and sets isLoadImage, so the permission check in
        // LoadImage goes on to load images rather than albums.
        listViewAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                album = albums.get(position).name;
                isLoadImage = true;
                // The bucket name comes straight from the cursor and can be null; in that case no
                // image load starts.
                if (album != null) {
                    LoadImage();
                }
            }
        });
        listViewAlbum.setVerticalScrollBarEnabled(false);
        listViewAlbum.setDividerHeight(0);
        FrameLayout.LayoutParams listViewAlbumLayoutParams = new FrameLayout.LayoutParams((int) (MenuActivity.witdhScreen / 3.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        listViewAlbumLayoutParams.gravity = Gravity.TOP;
        listViewAlbum.setLayoutParams(listViewAlbumLayoutParams);
        frameLayoutLeft.addView(listViewAlbum);
        FrameLayout frameLayoutRight = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams frameLayoutRightLayoutParams = new FrameLayout.LayoutParams((int) (MenuActivity.witdhScreen - MenuActivity.witdhScreen / 3.2), (int) (MenuActivity.heightScreen * 0.67));
        frameLayoutRightLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        frameLayoutRightLayoutParams.topMargin = (int) (MenuActivity.heightScreen * 0.08);
        frameLayoutRightLayoutParams.leftMargin = (int) (MenuActivity.witdhScreen / 3.3);
        frameLayoutRight.setLayoutParams(frameLayoutRightLayoutParams);
        layoutRoot.addView(frameLayoutRight);
        gridView_Image = new GridView(this);
        FrameLayout.LayoutParams gridViewImageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridViewImageLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        gridView_Image.setLayoutParams(gridViewImageLayoutParams);
        frameLayoutRight.addView(gridView_Image);
        // Grey bottom bar, 25% of the height, holding the selection strip, the count text, Next
        // and the recycle bin.
        FrameLayout frameLayoutBot = new FrameLayout(getApplicationContext());
        frameLayoutBot.setBackgroundColor(Color.parseColor("#b4b4b4"));
        FrameLayout.LayoutParams frameLayoutBotLayoutParams = new FrameLayout.LayoutParams(MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.25));
        frameLayoutBotLayoutParams.gravity = Gravity.BOTTOM;
        frameLayoutBot.setLayoutParams(frameLayoutBotLayoutParams);
        layoutRoot.addView(frameLayoutBot);
        // Strip 13% of the height, matching the 13% square frames made by addImageSelect.
        FrameLayout layoutSelect = Util.createLayerBottom(getApplicationContext(), 0,
                (int) (MenuActivity.heightScreen * 0.0), MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.13));
        layoutRoot.addView(layoutSelect);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        layoutSelect.addView(horizontalScrollView);
        // Thumbnails are added here; the grid click handler reaches the HorizontalScrollView
        // through getParent() to scroll it.
        layoutContainImageSelect = Util.createLayerLineroButton(this, 0,
                0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        horizontalScrollView.addView(layoutContainImageSelect);
        final ImageView nextButton = Util.createImageViewRightTop(getApplicationContext(),
                (int)  (MenuActivity.witdhScreen * 0.03), (int) (MenuActivity.witdhScreen * 0.01), (int) (MenuActivity.heightScreen * 0.06 * 6 / 3), (int) (MenuActivity.heightScreen * 0.06));

        nextButton.setBackgroundResource(R.drawable.icon_next_select);
        frameLayoutBot.addView(nextButton);
        View buttonRecyBin = Util.createImageViewLeftTOP(getApplicationContext(), (int) (MenuActivity
                .witdhScreen * 0.03), (int) (MenuActivity.heightScreen * 0.0), (int) (MenuActivity.heightScreen * 0.08), (int) (MenuActivity.heightScreen * 0.08));
        buttonRecyBin.setBackgroundResource(R.drawable.icon_recyle_bin);
        frameLayoutBot.addView(buttonRecyBin);
        // Clears every pick at once: the shared list, the count text and all thumbnails in the
        // strip.
        buttonRecyBin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listSelectPaht.clear();
                numberSelectText.setText(listSelectPaht.size() + " Selected");
                layoutContainImageSelect.removeAllViews();
            }
        });
        numberSelectText = Util.createTextView(getApplicationContext(),
                (int) (MenuActivity.witdhScreen * 0.19), (int) (MenuActivity.heightScreen * 0.02),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberSelectText.setText("0 Selected");
        numberSelectText.setTextColor(Color.parseColor("#cf7318"));
        frameLayoutBot.addView(numberSelectText);
        gridView_Image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With at most 50 picks, any later tap only shows a toast.
                if (listSelectPaht == null)
                    return;
                if (listSelectPaht.size() >= 50) {
                    Toast.makeText(getApplicationContext(), "Limit Images", Toast.LENGTH_SHORT).show();
                } else if (position < images.size()) {
                    listSelectPaht.add(images.get(position).path);
                    numberSelectText.setText(listSelectPaht.size() + " Selected");
                    layoutContainImageSelect.addView(addImageSelect(images.get(position).path));
                    HorizontalScrollView scrollView = (HorizontalScrollView) layoutContainImageSelect.getParent();
                    // Scrolls to the right end so the newest thumbnail, added last, is visible.
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }
        });
        // Handles touches instead of clicks and always returns true, consuming every event. With
        // fewer than 2 picks each touch event shows the toast. Otherwise the button shrinks to 80%
        // on press, and on release it restores its size and starts the copy.
        nextButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (listSelectPaht.size() > 1) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        nextButton.setScaleX(0.80f);
                        nextButton.setScaleY(0.80f);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        nextButton.setScaleX(1f);
                        nextButton.setScaleY(1f);
                        // Files are written as basic1..basicN, so the folder is emptied first.
                        // Otherwise an earlier run with 5 picks would leave basic4 and basic5
                        // behind after a new run with 3.
                        Util.deleteDir(new File(AppUtil.getPath_ImageTemp()));
                        AppUtil.createAllFolderIfNotExit();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any dialog still showing is dismissed first, so progressStatus
                                // refers to only one dialog.
                                if (progressStatus != null) {
                                    progressStatus.dismiss();
                                    progressStatus = null;
                                }
                                progressStatus = ProgressDialog.show(GalleryActivity.this,
                                        "Copying ..", "", true);
                                progressStatus.show();
                            }
                        });
                        new CopyFile().execute();
                    }
                } else
                    Toast.makeText(getApplicationContext(), "Select more 1 pictures",
                            Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    public String fromInt(int val) {
        return String.valueOf(val);
    }

    /**
     * Message codes: 1001 starts a load, 2001 shows the spinner and hides the list, 2002 creates
     * the adapter on the first load and refreshes it after that, and 2005 hides the spinner. The
     * handler is created in onStart on the UI thread, so messages sent from the loader thread are
     * handled there.
     */
    public void initLoadAlum() {
        isLoadImage = false;
        handlerAblum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // start loading
                    case 1001:
                        loadAlbums();
                        break;
                    // show progress
                    case 2001:
                        progressBar.setVisibility(View.VISIBLE);
                        listViewAlbum.setVisibility(View.INVISIBLE);
                        break;
                    // update list
                    case 2002:
                        // The first 2002 builds the adapter on the albums list and sizes it; later
                        // 2002s only notify, because the list was refilled in place.
                        if (adapterAlbum == null) {
                            adapterAlbum = new CustomAlbumSelectAdapter(getApplicationContext(),
                                    albums, (int) (MenuActivity.witdhScreen  * 0.25));
                            listViewAlbum.setAdapter(adapterAlbum);
                            progressBar.setVisibility(View.INVISIBLE);
                            listViewAlbum.setVisibility(View.VISIBLE);
                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else {
                            adapterAlbum.notifyDataSetChanged();
                        }
                        break;

                    // hide progress
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        // Any change under the external images URI reloads the album list; the callback runs on
        // handlerAblum's thread.
        observerAlbum = new ContentObserver(handlerAblum) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };

        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observerAlbum);

    }

    /**
     * Same message codes as the album handler, except that 2001 only hides the grid and does not
     * show the spinner.
     */
    public void initLoadImage() {
        handler_image = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // start loading
                    case 1001:
                        loadImages();
                        break;
                    // hide grid while loading
                    case 2001:
                        gridView_Image.setVisibility(View.INVISIBLE);
                        break;
                    // update grid
                    case 2002:
                        if (adapter_Image == null) {
                            adapter_Image = new CustomImageSelectAdapter(getApplicationContext(),
                                    images, (int) (MenuActivity.witdhScreen * 0.25));
                            gridView_Image.setAdapter(adapter_Image);
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView_Image.setVisibility(View.VISIBLE);
                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else {
                            adapter_Image.notifyDataSetChanged();
                            if (actionMode_image != null) {
                                // arg1 carries the count of previously selected images found again
                                // by ImageLoaderRunnable.
                                countSelected_image = msg.arg1;
                                actionMode_image.setTitle(countSelected_image + " " + getString(R.string.selected));
                            }
                        }
                        break;
                    // hide progress
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
        observer_image = new ContentObserver(handler_image) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer_image);

    }

    /**
     * Loading waits for the permission check; permissionGranted sends 1001 to the image handler
     * because isLoadImage is now true.
     */
    public void LoadImage() {
        isLoadImage = true;
        checkPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns with no data even when a result code is present, so a cancel without an Intent
        // does nothing.
        if (data == null)
            return;
        switch (requestCode) {
            case SELECT_PHOTO_SAVE:
                if (resultCode == RESULT_OK) {
                    currentEditImage = data.getIntExtra(KEY_INDEX_NAME, 0);

                    if (currentEditImage == -2) {
                        createVideo();
                    } else if (currentEditImage < listSelectPaht.size()) {
                        String linkIamge = listSelectPaht.get(currentEditImage);
                        Intent intent = new Intent(GalleryActivity.this, EditNewPhotoActivity.class);
                        intent.putExtra("link", linkIamge);
                        intent.putExtra(KEY_INDEX_NAME, currentEditImage);
                        startActivityForResult(intent, SELECT_PHOTO_SAVE);
                    }
                }
                break;
            case 2000:
                if (resultCode == RESULT_OK && data != null) {
                    this.setResult(RESULT_OK, data);
                    finish();
                }
        }
    }

    /**
     * Makes one strip entry: a square frame 13% of the screen height holding a 12% centre-cropped
     * thumbnail loaded by Glide, with a remove badge 1/20 of the width at the top left. The caller
     * adds it to layoutContainImageSelect.
     */
    public FrameLayout addImageSelect(final String path) {
        final FrameLayout frameLayout = new FrameLayout(getApplicationContext());
        LinearLayout.LayoutParams frameLayoutLayoutParams = new LinearLayout.LayoutParams(
                (int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.13));
        frameLayoutLayoutParams.gravity = Gravity.BOTTOM;
        frameLayout.setLayoutParams(frameLayoutLayoutParams);
        final ImageView image = new ImageView(this);
        FrameLayout.LayoutParams ivPhotoLayoutParams = new FrameLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.12),
                (int) (MenuActivity.heightScreen * 0.12));
        ivPhotoLayoutParams.gravity = Gravity.BOTTOM;
        image.setPadding(4, 4, 4, 4);
        image.setLayoutParams(ivPhotoLayoutParams);
        frameLayout.addView(image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getApplicationContext())
                .load(path)
                .placeholder(R.drawable.image_placeholder)
                .centerCrop()
                .into(image);
        final ImageView imvDelete = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams imvDeleteLayoutParams = new FrameLayout.LayoutParams(
                MenuActivity.witdhScreen / 20, MenuActivity.witdhScreen / 20);
        imvDeleteLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        imvDeleteLayoutParams.topMargin = MenuActivity.witdhScreen / 50;
        imvDeleteLayoutParams.leftMargin = MenuActivity.witdhScreen / 100;
        imvDelete.setLayoutParams(imvDeleteLayoutParams);
        imvDelete.setBackgroundResource(R.drawable.icon_remove);
        frameLayout.addView(imvDelete);
        imvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawables are cleared before the frame is removed from the strip; then the
                // first list entry equal to path is removed and the count updated.
                image.setBackground(null);
                image.setImageBitmap(null);
                imvDelete.setBackgroundResource(0);
                layoutContainImageSelect.removeView(frameLayout);
                // With duplicate paths the entries are equal strings, so removing the first match
                // leaves the same list contents whichever thumbnail was tapped.
                removeStringArray(listSelectPaht, path);
                numberSelectText.setText(listSelectPaht.size() + " Selected");
            }
        });
        return frameLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * Picks the seconds per image from the pick count: up to 20 gives 1.5, 21 to 50 gives 1, and
     * above 50 stays at the default 1. For example, 12 picks give 1.5 s each.
     */
    public void calutationDuration() {
        duration_frame = 1;
        if (listSelectPaht.size() <= 20) {
            duration_frame = 1.5f;
        } else if (listSelectPaht.size() <= 50) {
            duration_frame = 1;
        }
    }

    /**
     * Removes only the first entry equal to deleteMe. The break is needed because going on with a
     * for-each after remove would throw ConcurrentModificationException.
     */
    public void removeStringArray(ArrayList<String> input, String deleteMe) {
        for (String itr : input) {
            if (itr.equals(deleteMe)) {
                input.remove(itr);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen flags are set before setContentView, as requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_album_select);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        layoutRoot = (FrameLayout) findViewById(R.id.layout_album_select);
        // Stored in a shared Constants field, with 10 when the caller passes no "limit".
        Constants.limit = intent.getIntExtra("limit", 10);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_album_select);
        setView((FrameLayout) findViewById(R.id.layout_album_select));
        setView();
        setView(layoutRoot);
        // Starts each new gallery with no picks, although the list is static.
        listSelectPaht.clear();
    }

    @Override
    protected void onDestroy() {
        // Drops the lists and lets both adapters release their resources. The click listeners are
        // cleared because they reach back into this activity.
        super.onDestroy();
        albums = null;
        if (adapterAlbum != null) {
            adapterAlbum.releaseResources();
        }
        listViewAlbum.setOnItemClickListener(null);
        images = null;
        if (adapter_Image != null) {
            adapter_Image.releaseResources();
        }
        gridView_Image.setOnItemClickListener(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The handlers and observers are rebuilt here because onStop nulls them. isLoadImage is
        // reset so the permission check loads albums first.
        initLoadAlum();
        initLoadImage();
        isLoadImage = false;
        checkPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loader threads are interrupted and joined before the handlers are removed, so no
        // worker posts to a handler that is being torn down.
        stopThreadAlbum();
        stopThreadImage();
        getContentResolver().unregisterContentObserver(observerAlbum);
        observerAlbum = null;
        getContentResolver().unregisterContentObserver(observer_image);
        observer_image = null;
        // Pending messages are dropped so a late 2002 cannot touch views after the stop.
        if (handlerAblum != null) {
            handlerAblum.removeCallbacksAndMessages(null);
            handlerAblum = null;
        }
        if (handler_image != null) {
            handler_image.removeCallbacksAndMessages(null);
            handler_image = null;
        }
    }

    /**
     * Lists one album per bucket, newest first. The query sorts by DATE_ADDED ascending and is
     * walked from the last row, so the first row seen for each bucket id is its newest image and
     * becomes the cover. Rows whose file is gone are skipped, so an older image can be the cover.
     * Example: bucket A has a1 (older) and a2 (newer, deleted), so a1 becomes the cover.
     */
    private class AlbumLoaderRunnable implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The spinner is shown only on the first load; later reloads keep the old list
            // visible.
            if (adapterAlbum == null) {
                sendMessageAlbum(2001);
            }
            final Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore
                            .Images.Media.EXTERNAL_CONTENT_URI, projectionAlbum, null, null,
                    MediaStore.Images.Media.DATE_ADDED);
            String albumName;
            String photoLink;
            long albumId;
            if (cursor == null) {
                sendMessageAlbum(2005);
            } else {
                final ArrayList<Album> temp = new ArrayList<>(cursor.getCount());
                final HashSet<Long> albumSet = new HashSet<>();
                if (cursor.moveToLast()) {
                    do {
                        // Checked once per row so stopThreadAlbum's interrupt ends the walk
                        // quickly and the cursor is closed.
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }
                        albumId = cursor.getLong(cursor.getColumnIndex(projectionAlbum[0]));
                        albumName = cursor.getString(cursor.getColumnIndex(projectionAlbum[1]));
                        photoLink = cursor.getString(cursor.getColumnIndex(projectionAlbum[2]));
                        if (!albumSet.contains(albumId)) {
                            if (!(new File(photoLink)).exists()) {
                                continue;
                            }
                            temp.add(new Album(albumName, photoLink));
                            albumSet.add(albumId);
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
                if (albums == null) {
                    albums = new ArrayList<>();
                }
                // Refilled in place so the existing adapter sees the new albums on
                // notifyDataSetChanged, on the UI thread that the adapter reads it from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        albums.clear();
                        albums.addAll(temp);
                    }
                });
                // runOnUiThread, called from this worker thread, posts to the main queue before
                // this message is sent, so the list is refilled before 2002 is handled.
                sendMessageAlbum(2002);
            }
        }
    }

    /**
     * Loads the current album's images, newest first. It first records the ids of images already
     * marked selected whose files still exist, so that a reload keeps their marks. Rows are walked
     * from the last row of an ascending DATE_ADDED query, and files missing on disk are skipped.
     */
    private class ImageLoaderRunnable implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (adapter_Image == null) {
                sendMessageImage(2001);
            }
            final HashSet<Long> selectedImageSet = new HashSet<>();
            if (images != null) {
                final int count = images.size();
                Image image;
                for (int i = 0; i < count; i++) {
                    image = images.get(i);
                    if ((new File(image.path)).exists()) {
                        if (image.isSelected) {
                            selectedImageSet.add(image.id);
                        }
                    }
                }
            }
            final Cursor cursor;
            try {
                cursor = getContentResolver().query(MediaStore.Images.Media
                                .EXTERNAL_CONTENT_URI, projection_Image,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                        new String[]{album}, MediaStore.Images.Media.DATE_ADDED);
                if (cursor == null) {
                    sendMessageImage(2005);
                } else {
                    final ArrayList<Image> temp = new ArrayList<>(cursor.getCount());
                    int countSelected = 0;
                    if (cursor.moveToLast()) {
                        do {
                            if (Thread.interrupted()) {
                                cursor.close();
                                return;
                            }
                            long id = cursor.getLong(cursor.getColumnIndex(projection_Image[0]));
                            String name = cursor.getString(cursor.getColumnIndex(projection_Image[1]));
                            String path = cursor.getString(cursor.getColumnIndex(projection_Image[2]));
                            boolean isSelected = selectedImageSet.contains(id);
                            if (isSelected) {
                                countSelected++;
                            }
                            if (!(new File(path)).exists()) {
                                continue;
                            }
                            temp.add(new Image(id, name, path, isSelected));
                        } while (cursor.moveToPrevious());
                    }
                    cursor.close();
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    // The list is refilled in place rather than replaced, because the adapter
                    // built in handler case 2002 holds this same list; on the UI thread, which
                    // the adapter reads it from.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            images.clear();
                            images.addAll(temp);
                        }
                    });
                    sendMessageImage(2002, countSelected);
                }
            } catch (Exception e) {
                sendMessageImage(2005);
            }

        }
    }

    /**
     * Decodes each pick in order and saves it as basic<i+1> in the temp image folder, so 3 picks
     * give basic1, basic2 and basic3. The first pick that fails to decode posts -1 and stops the
     * loop. onPostExecute then opens GridChangeActivity either way.
     */
    public class CopyFile extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Bitmap pathBitmap = null;
            // Caps the decode width at 1080: a 1440 screen gives 1080, a 720 screen gives 720.
            int width = MenuActivity.witdhScreen > 1080 ? 1080 : MenuActivity.witdhScreen;
            for (int i = 0; i < listSelectPaht.size(); i++) {
                // Posted before decoding, so the dialog shows which file is being worked on.
                publishProgress(i);
                pathBitmap = renvomex.heartphotoanimation.lib.Util.getBitmapGallery(listSelectPaht.get(i), width);
                if (pathBitmap == null) {
                    publishProgress(-1);
                    break;
                } else {
                    savePhoto(pathBitmap, i + 1);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressStatus != null
                        && progressStatus.isShowing()) {
                    progressStatus.dismiss();
                }
                progressStatus = null;
            } catch (IllegalArgumentException ignored) {
            } catch (Exception ex) {

            } catch (Throwable t) {
                progressStatus = null;
            }
            startActivity(new Intent(GalleryActivity.this,GridChangeActivity.class));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressStatus == null)
                return;
            if (values[0] == -1) {
                Toast.makeText(GalleryActivity.this, "Can't pick phot", Toast.LENGTH_SHORT).show();
                return;
            }
            // Shown one-based: with 4 picks, value 0 shows "1/4".
            progressStatus.setMessage((values[0] + 1) + "/" + listSelectPaht.size());
        }
    }

    /**
     * Builds the slideshow video. It runs only when no dialog is showing and at least 2 picks
     * exist, resets the output temp folder and copies the "image" asset folder into the input
     * image path. With duration_frame 1.5 the input rate is 1/1.5, so each frame lasts 1.5 s,
     * re-timed to 13 fps and scaled to 480x480. Numbering starts at 0.
     */
    public void createVideo() {
        if (progressStatus == null || !progressStatus.isShowing()) {
            if (listSelectPaht.size() > 1) {
                renvomex.heartphotoanimation.lib.Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
                AppUtil.createAllFolderIfNotExit();
                try {
                    // A failed asset copy is ignored and the video is still attempted.
                    renvomex.heartphotoanimation.collagephoto.Util.doCopyAssets(this, this.getAssets(),
                            "image", AppUtil.get_PathInput_Image());
                } catch (Exception e) {
                }
                progressStatus = ProgressDialog.show(GalleryActivity.this, "Copying files..", "", true);
                progressStatus.show();
                String inputPath = AppUtil.getPrefixInputImage();
                String outPath = AppUtil.getPath_Out_Temp("temp_basic1.mp4");
                String rate = "-framerate 1/" + duration_frame + " -start_number 0 -i ";
                String command = rate + inputPath + " -vcodec mpeg4 -q:v 1" + " -r 13 " + "-preset ultrafast -pix_fmt yuv420p" + " -vf " + "scale=" + 480 + "x" + 480 + " " + outPath;
                final ArrayList<String[]> listCmd = new ArrayList<String[]>();
                // The command is split on single spaces, so inputPath and outPath must contain no
                // spaces.
                listCmd.add(command.split(" "));
                execFFmpegBinary(0, listCmd, outPath);
            } else
                Toast.makeText(GalleryActivity.this, "Select more 1 pictures", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named basic<index> in the temp image folder, asks
     * the media scanner to pick it up and recycles the bitmap. It returns the file path, or "" on
     * any failure, in which case the bitmap is not recycled.
     */
    public String savePhoto(Bitmap bitmap, int index) {
        AppUtil.createAllFolderIfNotExit();
        File dir = new File(AppUtil.getPath_ImageTemp());
        File file = new File(dir, "basic" + index + AppConst.prefixImageJPG);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                scanPhoto(file.toString());
                renvomex.heartphotoanimation.lib.Util.recyleBitmap(bitmap);
                return file.toString();
            } catch (Exception e) {
                e.printStackTrace();
                fOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void scanPhoto(String imageFileName) {
        // KitKat and later scan just this file; older releases send MEDIA_MOUNTED for the whole
        // external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(imageFileName);
            Uri contentUri = Uri.fromFile(file);
            intent.setData(contentUri);
            sendBroadcast(intent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Stopping first means a reload started by the observer never overlaps a running album load.
     */
    private void startThreadAlbum(Runnable runnable) {
        stopThreadAlbum();
        threadAblum = new Thread(runnable);
        threadAblum.start();
    }

    private void startThreadImage(Runnable runnable) {
        stopThreadImage();
        thread_image = new Thread(runnable);
        thread_image.start();
    }

    /**
     * Interrupts and then joins, so the calling thread, usually the UI thread, blocks until the
     * loader has seen the interrupt and returned.
     */
    private void stopThreadAlbum() {
        if (threadAblum != null && threadAblum.isAlive()) {
            threadAblum.interrupt();
            try {
                threadAblum.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopThreadImage() {
        if (thread_image != null && thread_image.isAlive()) {
            thread_image.interrupt();
            try {
                thread_image.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Messages are dropped once onStop has nulled the handler, so a loader that is still running
     * cannot post after the stop.
     */
    private void sendMessageAlbum(int what) {
        if (handlerAblum != null) {
            Message message = handlerAblum.obtainMessage();
            message.what = what;
            message.sendToTarget();
        }
    }

    private void sendMessageImage(int what) {
        sendMessageImage(what, 0);
    }

    /**
     * arg1 defaults to 0 in the one-argument form.
     */
    private void sendMessageImage(int what, int arg1) {
        if (handler_image != null) {
            Message message = handler_image.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.sendToTarget();
        }
    }

    /**
     * Sends 1001 to the image or album handler according to isLoadImage. It uses the handlers
     * without a null check, so it relies on them existing between onStart and onStop.
     */
    @Override
    protected void permissionGranted() {
        if (isLoadImage) {
            Message message = handler_image.obtainMessage();
            message.what = 1001;
            message.sendToTarget();
        } else {
            Message message = handlerAblum.obtainMessage();
            message.what = 1001;
            message.sendToTarget();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    /**
     * Writes a quality-100 JPEG to path/file_name and returns its path, or "" on failure. Unlike
     * the index form, it does not scan or recycle, and mkdir creates only the last directory
     * level.
     */
    public String savePhoto(Bitmap bitmap,String path,String file_name) {
        File dir = new File(path);
        dir.mkdir();
        File file = new File(dir, file_name);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                return file.toString();
            } catch (Exception e) {
                e.printStackTrace();
                fOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
