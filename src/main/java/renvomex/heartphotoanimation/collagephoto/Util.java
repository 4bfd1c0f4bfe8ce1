/*
 * Extends the shared lib.Util with factories that forward to its positioned view builders, plus
 * helpers for decoding bitmaps and for reading and copying assets. Most factories are aliases.
 * Each passes x, y, w and h unchanged, either to an inherited factory or to the protected frame
 * and imageView builders with a fixed gravity. The margin rules therefore come from the parent's
 * layoutParams: under RIGHT gravity x is a right margin, and under BOTTOM gravity y is a bottom
 * margin. The asset helpers read through the Context's AssetManager and write with the parent's
 * copy, which closes both streams.
 */
package renvomex.heartphotoanimation.collagephoto;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The helpers of lib.Util plus the factories and asset helpers only the photo screens use.
 */
public class Util extends renvomex.heartphotoanimation.lib.Util {

    public static FrameLayout createFrameCenter(Context context, int x, int y, int w, int h) {
        return createLayer(context, x, y, w, h);
    }

    public static FrameLayout createFrameTop(Context context, int x, int y, int w, int h) {
        return createLayerTop(context, x, y, w, h);
    }

    public static FrameLayout createFrameBottom(Context context, int x, int y, int w, int h) {
        return createLayerBottom(context, x, y, w, h);
    }

    public static FrameLayout createLayerLeft(Context context, int x, int y, int w, int h) {
        // With LEFT gravity x is a left margin, and since CENTER_VERTICAL is not BOTTOM, y stays a
        // top margin; e.g. x=20, y=10 gives leftMargin 20 and topMargin 10.
        return frame(context, x, y, w, h, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createLayerRight(Context context, int x, int y, int w, int h) {
        // RIGHT gravity turns x into a right margin, so the frame sits x pixels in from the
        // parent's right edge.
        return frame(context, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout createFrameRight(Context context, int x, int y, int w, int h) {
        return createLayerRight(context, x, y, w, h);
    }

    public static ImageView createImageViewRight(Context context, int x, int y, int w, int h) {
        return imageView(context, x, y, w, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    public static ImageView createImageViewRightTOP(Context context, int x, int y, int w, int h) {
        return createImageViewRightTop(context, x, y, w, h);
    }

    public static ImageView createImageViewLeftBOTTOM(Context context, int x, int y, int w, int h) {
        // LEFT|BOTTOM makes x the left margin and y the bottom margin, so a larger y lifts the
        // image up from the bottom edge.
        return imageView(context, x, y, w, h, Gravity.LEFT | Gravity.BOTTOM);
    }

    public static ImageView createImageViewRightBOTOOM(Context context, int x, int y, int w, int h) {
        return imageView(context, x, y, w, h, Gravity.RIGHT | Gravity.BOTTOM);
    }

    public static ImageView createImageViewBottomRight(Context context, int x, int y, int w, int h) {
        return createImageViewRightBOTOOM(context, x, y, w, h);
    }

    public static TextView createTextViewCentral(Context context, int x, int y, int w, int h) {
        return createTextViewCenter(context, x, y, w, h);
    }

    /** Decodes the file down-sampled to about requiredSize pixels wide; null on failure. */
    public static Bitmap decodeFile(File file, int requiredSize) {
        // getBitmapGallery doubles the sample size while half the width is still at least
        // requiredSize. It then scales to exactly requiredSize if the decode is still wider.
        return getBitmapGallery(file.getPath(), requiredSize);
    }

    /** The decoded asset, or null when it is missing. */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            // decodeStream gives null for data it cannot decode, so a null result can also mean an
            // unreadable asset, not only a missing one.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies every file of the asset folder into destDir. */
    public static void doCopyAssets(Context context, AssetManager assets, String assetFolder, String destDir)
            throws IOException {
        // The folder and any missing parents are made first, so FileOutputStream can create files
        // inside it.
        createDirIfNotExistsFullPaht(destDir);
        // assets.list returns the names directly under assetFolder. Files of the same name already
        // in destDir are replaced because FileOutputStream truncates them. An IOException ends the
        // loop and is thrown to the caller.
        for (String name : assets.list(assetFolder)) {
            copy(assets.open(assetFolder + "/" + name), new FileOutputStream(new File(destDir, name)));
        }
    }
}
