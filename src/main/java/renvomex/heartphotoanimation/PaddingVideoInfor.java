package renvomex.heartphotoanimation;

import android.widget.FrameLayout;

/**
 * The layout of the video inside a border: its params, size and left/top offsets.
 */
public class PaddingVideoInfor {
    public FrameLayout.LayoutParams pa;
    public int withd;
    public int height;
    public int paddingx;
    public int paddingy;

    public PaddingVideoInfor(FrameLayout.LayoutParams pa, int withd, int height, int paddingx, int paddingy) {
        this.pa = pa;
        this.withd = withd;
        this.height = height;
        this.paddingx = paddingx;
        this.paddingy = paddingy;
    }
}
