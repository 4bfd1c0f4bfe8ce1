/*
 * Collects static helpers that the screens and collagephoto.Util build on. Every public
 * FrameLayout, ImageView, TextView, Button and VideoView factory routes through layoutParams,
 * which turns (x, y) into margins chosen by the gravity. Subclasses add further aliases over the
 * protected frame, imageView and textView builders. The file helpers share copy, which streams in
 * 8 KB chunks and closes both ends, and createDirIfNotExistsFullPaht, called before writing so the
 * folders exist. The bitmap transforms leave their input to the caller; only getBitmapGallery
 * recycles a bitmap, its own intermediate decode.
 */
package renvomex.heartphotoanimation.lib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers shared by the screens: positioned view factories, files and folders, text files,
 * zip archives, bitmaps and durations.
 * <p>
 * The factories take (x, y, w, h); w and h may be MATCH_PARENT/WRAP_CONTENT. x is a left margin
 * (a right margin for RIGHT gravity) and y a top margin (a bottom margin for BOTTOM gravity); for
 * centred views they act as offsets from the centre.
 */
public class Util {

    protected static FrameLayout.LayoutParams layoutParams(int x, int y, int w, int h, int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = gravity;
        // The mask isolates the horizontal bits, so RIGHT|TOP still counts as RIGHT and x becomes
        // rightMargin. LEFT, CENTER and CENTER_HORIZONTAL all keep x as leftMargin.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            params.rightMargin = x;
        } else {
            params.leftMargin = x;
        }
        // In the same way, BOTTOM moves y to bottomMargin, while TOP, CENTER and CENTER_VERTICAL
        // keep it as topMargin.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            params.bottomMargin = y;
        } else {
            params.topMargin = y;
        }
        return params;
    }

    protected static ImageView imageView(Context context, int x, int y, int w, int h, int gravity) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams(x, y, w, h, gravity));
        return imageView;
    }

    /**
     * The params take effect only once the view is added to a FrameLayout parent, since they are
     * FrameLayout.LayoutParams.
     */
    protected static FrameLayout frame(Context context, int x, int y, int w, int h, int gravity) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(layoutParams(x, y, w, h, gravity));
        return frameLayout;
    }

    protected static TextView textView(Context context, int x, int y, int w, int h, int gravity) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams(x, y, w, h, gravity));
        return textView;
    }

    // ---- view factories ----

    public static FrameLayout createLayer(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.CENTER);
    }

    public static FrameLayout createLayer1(Context context, int x, int y, int w, int h) {
        // TOP|RIGHT makes x the gap from the right edge and y the gap from the top.
        return frame(context, x, y, w, h, Gravity.TOP | Gravity.RIGHT);
    }

    public static FrameLayout createLayerTop(Context context, int x, int y, int w, int h) {
        return frame(context, x, y, w, h, Gravity.TOP | Gravity.LEFT);
    }

    public static FrameLayout createLayerBottom(Context context, int x, int y, int w, int h) {
        // Only BOTTOM is set, so there is no horizontal gravity and FrameLayout places the frame
        // at its left edge; x is a left margin and y a bottom margin.
        return frame(context, x, y, w, h, Gravity.BOTTOM);
    }

    public static FrameLayout createLayerLinTop(Context context, int x, int y, int w, int h) {
        // TOP|CENTER_HORIZONTAL makes x an offset from the horizontal centre and y the top gap.
        return frame(context, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /** A cell of a horizontal LinearLayout row. */
    public static FrameLayout createLayerLin(Context context, int x, int y, int w, int h) {
        FrameLayout frameLayout = new FrameLayout(context);
        // The parent here is a LinearLayout, so its own LayoutParams type is used. x spaces this
        // cell from the one before it in the row, and y pushes it down.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        frameLayout.setLayoutParams(params);
        return frameLayout;
    }

    /** A horizontal LinearLayout, for a HorizontalScrollView. */
    public static LinearLayout createLayerLineroButton(Context context, int x, int y, int w, int h) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams(x, y, w, h, Gravity.TOP | Gravity.LEFT));
        return linearLayout;
    }

    public static ImageView createImageView(Context context, int x, int y, int w, int h) {
        return imageView(context, x, y, w, h, Gravity.CENTER);
    }

    public static ImageView createImageViewCenter(Context context, int x, int y, int w, int h) {
        return createImageView(context, x, y, w, h);
    }

    public static ImageView createImageViewLeft(Context context, int x, int y, int w, int h) {
        return imageView(context, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewLeftCenter(Context context, int x, int y, int w, int h) {
        return createImageViewLeft(context, x, y, w, h);
    }

    public static ImageView createImageViewLeftTOP(Context context, int x, int y, int w, int h) {
        return imageView(context, x, y, w, h, Gravity.LEFT | Gravity.TOP);
    }

    public static ImageView createImageViewRightTop(Context context, int x, int y, int w, int h) {
        return imageView(context, x, y, w, h, Gravity.RIGHT | Gravity.TOP);
    }

    public static ImageView createImageViewTOPCENTER(Context context, int x, int y, int w, int h) {
        return imageView(context, x, y, w, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static Button createImageViewButton(Context context, int x, int y, int w, int h) {
        Button button = new Button(context);
        // Builds a Button, not an ImageView, centred in the parent with x and y as offsets.
        button.setLayoutParams(layoutParams(x, y, w, h, Gravity.CENTER));
        return button;
    }

    public static TextView createTextView(Context context, int x, int y, int w, int h) {
        return textView(context, x, y, w, h, Gravity.TOP | Gravity.LEFT);
    }

    public static TextView createTextViewCenter(Context context, int x, int y, int w, int h) {
        return textView(context, x, y, w, h, Gravity.CENTER);
    }

    public static TextView createTextViewBottom(Context context, int x, int y, int w, int h) {
        return textView(context, x, y, w, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static TextView createTextViewCENTERLEFT(Context context, int x, int y, int w, int h) {
        return textView(context, x, y, w, h, Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public static VideoView createVideoView(Context context, int x, int y, int w, int h) {
        VideoView videoView = new VideoView(context);
        // Anchored top-left, so x and y are plain left and top gaps.
        videoView.setLayoutParams(layoutParams(x, y, w, h, Gravity.TOP | Gravity.LEFT));
        return videoView;
    }

    // ---- files and folders ----

    public static boolean assetExists(Context context, String path) {
        try {
            // Opening and immediately closing is enough to test that the asset is present; its
            // content is never read.
            context.getAssets().open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** True for an existing file or folder. */
    public static boolean checkExitFile(String path) {
        // A null path gives false instead of reaching new File.
        return path != null && new File(path).exists();
    }

    public static void createDirIfNotExistsFullPaht(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates every missing parent, e.g. a/b/c when only a exists.
            file.mkdirs();
        }
    }

    public static void createDirIfNotExists(String path) {
        createDirIfNotExistsFullPaht(path);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDir(File file) {
        // listFiles returns null for a plain file, so files skip the loop. Folders are emptied
        // depth-first because delete only removes an empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Only the top file's result is returned. Children that fail are not reported here, though
        // their folder then also fails to delete.
        return file.delete();
    }

    /** Copies src to destFolder/destName, creating destFolder. */
    public static void copyFile(String src, String destFolder, String destName) {
        createDirIfNotExistsFullPaht(destFolder);
        try {
            // Arguments are evaluated left to right, so a missing source throws from
            // FileInputStream before the output file is created.
            copy(new FileInputStream(src), new FileOutputStream(new File(destFolder, destName)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies in to out and closes both. */
    protected static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            // Each pass reads up to 8192 bytes and writes only the count actually read, since the
            // last read is usually short.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The finally block closes both streams even when a read or write throws.
            in.close();
            out.close();
        }
    }

    /** A time-based name prefix without spaces. */
    public static String createNameTime() {
        // Locale.US keeps the digits ASCII whatever the device locale. The milliseconds part keeps
        // apart names made within the same second.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** The whole text of the file, or null when it cannot be read. */
    public static String readFromFile(Context context, String path) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is buffered in memory and then decoded as UTF-8; context is not used.
            copy(new FileInputStream(path), out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeToFile(Context context, String path, String text) {
        File file = new File(path);
        // A bare file name has no parent, so no folder is made and the file opens relative to the
        // working directory.
        if (file.getParentFile() != null) {
            createDirIfNotExistsFullPaht(file.getParent());
        }
        try {
            // FileOutputStream truncates an existing file, so text replaces the old content rather
            // than appending to it.
            OutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Extracts the archive into destDir, keeping its folders. */
    public static void unzip(String zipFile, String destDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are made for each file because an archive can list a file before its
                    // folder entry, or without one.
                    file.getParentFile().mkdirs();
                    writeEntry(zip, file);
                }
            }
        } finally {
            zip.close();
        }
    }

    /** Extracts every file of the archive directly into destDir, dropping its folders. */
    public static void unzip2(String zipFile, String destDir) throws IOException {
        createDirIfNotExistsFullPaht(destDir);
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    // new File(name).getName() keeps only the last path segment, e.g. a/b/c.png
                    // becomes destDir/c.png. Entries with the same base name overwrite one
                    // another, and the later one wins.
                    writeEntry(zip, new File(destDir, new File(entry.getName()).getName()));
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void writeEntry(ZipInputStream zip, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            // zip.read returns -1 at the end of the current entry, not of the archive, so each
            // call writes exactly one entry.
            while ((count = zip.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }

    /** The file path behind a picked content Uri. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Uri queryUri = uri;
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Media document ids have the form type:id, e.g. image:42. split[1] is the row id
            // looked up in the external Files table.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            queryUri = MediaStore.Files.getContentUri("external");
            selection = MediaStore.MediaColumns._ID + "=?";
            args = new String[]{split[1]};
        }
        // For any other Uri, the Uri itself is queried for its DATA column. null is returned when
        // there is no cursor or no row.
        Cursor cursor = context.getContentResolver().query(queryUri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /** The duration of the media file in milliseconds, 0 when it cannot be read. */
    public static long getDurationVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata returns a millisecond string. A null or non-numeric value makes
            // parseLong throw, and the catch turns that into 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // release is wrapped so an exception from it cannot replace the value already
                // being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- bitmaps ----

    /** Decodes the file down-sampled to at most width pixels wide; null on failure. */
    public static Bitmap getBitmapGallery(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and no pixels; a non-positive size means the
        // file could not be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while half the width is still at least the target, so the decode is
        // never narrower than width. E.g. outWidth 4000 and width 1000 give sample 4: 2000 and
        // 1000 pass, then 500 stops. Math.max keeps a width of 0 or less from looping without end.
        while (options.outWidth / (sample * 2) >= Math.max(width, 1)) {
            sample *= 2;
        }
        // Fresh Options turn inJustDecodeBounds off, so this pass decodes the real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The bitmap is returned unscaled when it is already no wider than width, or when width is
        // 0 or less.
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= width) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width,
                Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        // createScaledBitmap can return the same object, and recycling it then would destroy the
        // result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The centre square of the bitmap; null on failure. */
    public static Bitmap cropBitmapCenter(Bitmap bitmap) {
        try {
            // The shorter side sets the square, and the offsets split the extra length evenly;
            // e.g. 800x600 gives a 600 square from x=100. A null bitmap throws and yields null.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                    (bitmap.getHeight() - size) / 2, size, size);
        } catch (Exception e) {
            return null;
        }
    }

    /** A scaled copy; note the order: height, then width. */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        if (bitmap == null) {
            return null;
        }
        // createScaledBitmap takes width before height, hence the swapped order against this
        // method's parameters.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static void recyleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so calling this twice on one bitmap does
        // no harm.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Draws the view, at its laid-out size, on a transparent bitmap. */
    public static Bitmap getBitmapFromView(View view) {
        // A view not yet laid out has zero width or height, and createBitmap throws
        // IllegalArgumentException for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBitmapFromViewTranparen(View view) {
        return view == null ? null : getBitmapFromView(view);
    }

    /** src kept where mask is opaque. */
    public static Bitmap CreateClippingMark_IN(Bitmap src, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the src pixels already drawn, weighted by the mask's alpha. The mask is
        // drawn unscaled at 0,0, and areas outside its bounds keep src unchanged.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    public static Bitmap whiteblackBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to a grey of its luminance while keeping alpha.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** Writes folder/name (created if needed), as PNG for a ".png" name and JPEG otherwise. */
    public static void savePhotoBitmapFullPaht(Bitmap bitmap, String folder, String name) {
        if (bitmap == null) {
            return;
        }
        createDirIfNotExistsFullPaht(folder);
        // Lower-casing with Locale.US lets .PNG match as well; any other name, including .webp, is
        // saved as JPEG.
        Bitmap.CompressFormat format = name.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            OutputStream out = new FileOutputStream(new File(folder, name));
            // Quality 100 gives the best JPEG; PNG is lossless and ignores the value.
            bitmap.compress(format, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void savePhotoBitmap(Bitmap bitmap, String folder, String name) {
        savePhotoBitmapFullPaht(bitmap, folder, name);
    }
}
