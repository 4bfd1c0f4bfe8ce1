// Stand-in for SpinKitView of the SpinKit library (com.github.ybq:Android-SpinKit), which no
// registry here serves. Written from this app's calls: a ProgressBar that animates a Sprite.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void setIndeterminateDrawable(Sprite d) {
        super.setIndeterminateDrawable(d);
    }
}
