/*
 * Lets the user paint over a photo to choose which parts of a processed copy show through. The
 * image at the "linkimage" path is loaded with Glide, a stack of four layers is sized to fit the
 * screen width, and two custom views are added. DrawView keeps an editable copy of the processed
 * bitmap that touches erase or fill black. After each edit it turns a snapshot of itself into a
 * mask for that bitmap and shows the result in imageMask. DrawView2 draws blue circles along the
 * current stroke as a preview, while a seek bar sets the brush radius and a button toggles the
 * mode.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import renvomex.heartphotoanimation.lib.Util;

public class DrawWhiteBlackActivity extends Activity {
    FrameLayout layoutRoot;
    FrameLayout layoutDesin;
    FrameLayout layoutViewMask;
    FrameLayout layoutBother;
    ImageView imageSource;
    ImageView imageMask;
    DrawView drawImg;
    /**
     * Screen width and height in pixels, captured in onCreate; every layer size below is derived
     * from the width only.
     */
    public static int witdhScreen;
    public static int heightScreen;
    String linkImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both window settings come before setContentView, which requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_edit_video);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        linkImage = getIntent().getStringExtra("linkimage");
        initLayout();
    }


    public void initLayout() {
        SeekBar seekbarRadius = new SeekBar(this);
        LayoutParams laRadius = new LayoutParams(witdhScreen,
                LayoutParams.WRAP_CONTENT);
        laRadius.gravity = Gravity.TOP;
        layoutRoot.addView(seekbarRadius);
        seekbarRadius.setMax(100);

        seekbarRadius
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Maps seek bar values 0..100 to a brush radius of 30..130. drawImg is null
                        // until the image has loaded.
                        if (drawImg != null)
                            drawImg.setRadius(progress + 30);
                    }
                });

        Button btnMarkDown = new Button(this);
        LayoutParams laBtnMarkDown = new LayoutParams(500, 200);
        laBtnMarkDown.gravity = Gravity.BOTTOM;
        btnMarkDown.setLayoutParams(laBtnMarkDown);
        layoutRoot.addView(btnMarkDown);
        btnMarkDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles DrawView between erasing and painting black, once the image has loaded.
                if (drawImg != null)
                    drawImg.setClear();
            }
        });

        // The design frame starts as a 3:4 box as wide as the screen, so a width of 1080 gives a
        // height of 1440. The Glide callback later replaces this size with one that follows the
        // image's own aspect.
        layoutDesin = new FrameLayout(this);
        LayoutParams laFrameDesign = new LayoutParams(witdhScreen,
                (witdhScreen * 4) / 3);
        laFrameDesign.gravity = Gravity.TOP;
        layoutRoot.addView(layoutDesin);

        // Children are added in drawing order, so imageMask ends on top, above the preview layer,
        // the hidden DrawView layer and the source photo.
        imageSource = new ImageView(this);
        layoutDesin.addView(imageSource);

        layoutViewMask = new FrameLayout(this);
        layoutDesin.addView(layoutViewMask);

        layoutBother = new FrameLayout(this);
        layoutDesin.addView(layoutBother);

        imageMask = new ImageView(this);
        layoutDesin.addView(imageMask);
        // The callback runs only after the file is decoded, and drawImg stays null until then,
        // which is why the seek bar and button listeners check for null.
        Glide.with(this).load(Uri.fromFile(new File(linkImage))).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap bitmap;
                float ratio = ((float) resource.getWidth()) / resource.getHeight();
                int h, w;
                // Fits the image to the screen width: a 1200x800 image gives ratio 1.5 and, at
                // width 1080, a 1080x720 area. In the other branch the height is set to the screen
                // width, so an 800x1200 image gives ratio 0.667 and a 720x1080 area.
                if (ratio > 1) {
                    w = witdhScreen;
                    h = (int) (witdhScreen / ratio);
                    LayoutParams lalayoutDesin = new LayoutParams(witdhScreen,
                            (int) (witdhScreen / ratio));
                    lalayoutDesin.gravity = Gravity.CENTER;
                    layoutDesin.setLayoutParams(lalayoutDesin);
                    layoutViewMask.setLayoutParams(lalayoutDesin);
                    layoutBother.setLayoutParams(lalayoutDesin);
                    imageSource.setLayoutParams(lalayoutDesin);
                    imageMask.setLayoutParams(lalayoutDesin);
                    imageSource.setImageBitmap(resource);
                } else {
                    w = (int) (witdhScreen * ratio);
                    h = witdhScreen;
                    LayoutParams lalayoutDesin = new LayoutParams(
                            (int) (ratio * witdhScreen), witdhScreen);
                    lalayoutDesin.gravity = Gravity.CENTER;
                    layoutDesin.setLayoutParams(lalayoutDesin);
                    layoutViewMask.setLayoutParams(lalayoutDesin);
                    layoutBother.setLayoutParams(lalayoutDesin);
                    imageSource.setLayoutParams(lalayoutDesin);
                    imageMask.setLayoutParams(lalayoutDesin);
                    imageSource.setImageBitmap(resource);
                }
                // DrawView edits and masks the copy returned by Util.whiteblackBitmap, while the
                // original resource stays visible in imageSource.
                bitmap = Util.whiteblackBitmap(resource);
                /**
                 * add div draw 2
                 */
                DrawView2 drawImg2 = new DrawView2(DrawWhiteBlackActivity.this, imageMask, w, h);
                layoutBother.addView(drawImg2);
                /**
                 * add div draw 1
                 */
                drawImg = new DrawView(DrawWhiteBlackActivity.this, drawImg2, imageMask, bitmap, w, h);
                LayoutParams plyout = new LayoutParams(w, h);
                drawImg.setLayoutParams(plyout);
                layoutViewMask.addView(drawImg);
            }
        });


    }

    /**
     * Holds bitmap, an editable w by h copy of the processed image, and after each edit snapshots
     * itself to build the mask shown in imageMask. Its alpha is set to 0 after the first snapshot,
     * so the user sees the result only through imageMask.
     */
    public class DrawView extends View implements View.OnTouchListener {
        boolean clear = true;
        Canvas bitmapCanvas;
        private final Paint eraserPaint = new Paint();
        private final Paint paint = new Paint();
        private final Paint paintColor = new Paint();
        Bitmap bitmap, bitmapGray, mask, maskResu;
        Path circlePath;
        Paint circlePaint;
        int radius = 30;
        /**
         * Last touch position; onDraw stamps the brush here.
         */
        private int x = 0;
        private int y = 0;
        DrawView2 shape;
        ImageView imageMask;
        DrawView drawImg;
        /**
         * draw becomes true on the first move or up event and is never reset, so every later
         * onDraw stamps the brush again at the last position. A false flag_edit means the mask
         * must be rebuilt on the next onDraw; it starts false, so the first draw builds it too.
         */
        boolean draw, flag_edit;

        public DrawView(Context context, DrawView2 drawImg2, ImageView imMask, Bitmap bitmapBW, int w, int h) {
            super(context);
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.setOnTouchListener(this);
            shape = drawImg2;
            imageMask = imMask;
            bitmapGray = Util.getResizedBitmap(bitmapBW, h, w);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            bitmapCanvas = new Canvas();
            bitmapCanvas.setBitmap(bitmap);
            bitmapCanvas.drawColor(Color.TRANSPARENT);
            bitmapCanvas.drawBitmap(bitmapGray, 0, 0, null);
            circlePath = new Path();
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.BLUE);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(4f);

            // The CLEAR mode zeroes every destination pixel the circle covers, punching
            // transparent holes in bitmap.
            eraserPaint.setAlpha(0);
            eraserPaint.setStrokeJoin(Paint.Join.ROUND);
            eraserPaint.setStrokeCap(Paint.Cap.ROUND);
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            eraserPaint.setAntiAlias(true);

            paintColor.setColor(Color.BLACK);
            paintColor.setAntiAlias(true);

        }

        @Override
        public void onDraw(Canvas canvas) {
            // The bitmap is put on screen before this frame's stamp is applied to it, so the new
            // stamp shows on screen only from a later redraw.
            canvas.drawBitmap(bitmap, 0, 0, paint);

            if (clear) {
                if (draw)
                    bitmapCanvas.drawCircle(x, y, radius, eraserPaint);
            } else {
                if (draw)
                    bitmapCanvas.drawCircle(x, y, radius, paintColor);
            }


            canvas.drawPath(circlePath, circlePaint);
            // flag_edit is set first so this block runs once per edit. Alpha is 1 only around the
            // snapshot and goes back to 0 afterwards. The view itself stays hidden while imageMask
            // shows the output of Util.CreateClippingMark_IN.
            if (!flag_edit) {
                flag_edit = true;
                this.setAlpha(1f);
                mask = Util.getBitmapFromView(this);
                this.setAlpha(0f);
                maskResu = Util.CreateClippingMark_IN(bitmapGray, mask);
                imageMask.setImageBitmap(maskResu);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_MOVE and ACTION_UP change anything; ACTION_UP then clears the brush
            // previews. Other actions are consumed without drawing, and returning true keeps the
            // rest of the gesture coming here.
            x = (int) event.getX();
            y = (int) event.getY();
            // The eraser circle is drawn here in both modes; in paint mode onDraw then fills the
            // cleared spot black.
            if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                flag_edit = false;
                bitmapCanvas.drawCircle(x, y, radius, eraserPaint);
                circlePath.reset();
                circlePath.addCircle(x, y, radius, Path.Direction.CW);
                shape.drawCirle(x, y, radius);
                switch (event.getAction()) {

                    // Lifting the finger drops both circle outlines, so the previews last only
                    // while the stroke is in progress.
                    case MotionEvent.ACTION_UP:
                        circlePath.reset();
                        shape.clearUp();
                        break;
                }
                draw = true;
                invalidate();
            }

            return true;
        }

        /**
         * Flips between erasing, which is true and the starting mode, and painting black. onDraw
         * reads it each time, so a toggle also changes the stamp repeated at the last position on
         * the next redraw.
         */
        public void setClear() {
            clear = !clear;
        }

        /**
         * Touches use the new radius from the next event on.
         */
        public void setRadius(int r) {
            radius = r;
        }
    }

    /**
     * Preview layer that paints in blue every circle added to circlePath since the last clearUp,
     * so a stroke shows as a trail of filled circles. It has no touch listener of its own;
     * DrawView drives it through drawCirle and clearUp.
     */
    public class DrawView2 extends View {

        boolean clear = true;
        Canvas bitmapCanvas;
        private final Paint paintColor = new Paint();
        Bitmap bitmap;
        Path circlePath;
        int radius;
        Paint circlePaint;
        private int x = 0;
        private int y = 0;
        ImageView imageMask;
        DrawView drawImg;
        boolean draw;

        public DrawView2(Context context, ImageView imMask, int w, int h) {
            super(context);
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            imageMask = imMask;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas();
            bitmapCanvas.setBitmap(bitmap);
            bitmapCanvas.drawColor(Color.TRANSPARENT);
            bitmapCanvas.drawBitmap(bitmap, 0, 0, null);
            circlePath = new Path();
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.BLUE);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(60f);


            paintColor.setColor(Color.BLUE);
            paintColor.setStyle(Paint.Style.FILL);
            paintColor.setAntiAlias(true);

        }

        public void clearUp() {
            circlePath.reset();
        }

        /**
         * Each call adds a circle to the path instead of replacing it, and invalidate redraws the
         * whole trail.
         */
        public void drawCirle(int x, int y, int rad) {
            circlePath.addCircle(x, y, rad, Path.Direction.CW);
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawPath(circlePath, paintColor);
        }

        public void setClear() {
            clear = !clear;
        }

        public void setRadius(int r) {
            radius = r;
        }
    }
}
