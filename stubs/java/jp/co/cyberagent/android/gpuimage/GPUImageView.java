// Stand-in for GPUImageView of GPUImage 1.x (jp.co.cyberagent.android.gpuimage), which no
// registry here serves. No OpenGL surface: a FrameLayout whose ImageView shows the image fitted
// and centred; the filter is kept but changes nothing visible.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    private final GPUImage mGPUImage = new GPUImage();
    private final ImageView mImageView;

    public GPUImageView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    /** May be called from any thread (the app sets filters from a worker thread). */
    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        mImageView.setImageBitmap(bitmap);
    }

    public void requestRender() {
        mImageView.postInvalidate();
    }
}
