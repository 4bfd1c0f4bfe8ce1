// Stand-in for ThreeBounce of the SpinKit library (com.github.ybq:Android-SpinKit), which no
// registry here serves: three dots in a row that grow and shrink one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ThreeBounce extends Sprite {

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float phase, Paint paint) {
        float radius = Math.min(bounds.width() / 6f, bounds.height() / 2f);
        for (int i = 0; i < 3; i++) {
            float scale = (float) (0.5 + 0.5 * Math.sin(2 * Math.PI * (phase - i / 6f)));
            canvas.drawCircle(bounds.left + bounds.width() * (2 * i + 1) / 6f, bounds.exactCenterY(),
                    radius * scale, paint);
        }
    }
}
