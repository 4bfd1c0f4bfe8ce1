// Stand-in for GPUImage of GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which no registry
// here serves. No OpenGL renderer is rebuilt: it holds the image and its filter, and since
// filters change nothing, the filtered image is a copy of the image.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap mBitmap;
    private GPUImageFilter mFilter;

    void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return mBitmap == null ? null : mBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
