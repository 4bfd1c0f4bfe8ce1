// Stand-in for Wave of the SpinKit library (com.github.ybq:Android-SpinKit), which no registry
// here serves: five bars whose heights rise and fall in a wave.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Wave extends Sprite {

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float phase, Paint paint) {
        float step = bounds.width() / 5f;
        for (int i = 0; i < 5; i++) {
            float scale = (float) (0.6 + 0.4 * Math.sin(2 * Math.PI * (phase - i / 10f)));
            float half = bounds.height() * scale / 2f;
            float left = bounds.left + i * step + step * 0.2f;
            canvas.drawRect(left, bounds.exactCenterY() - half, left + step * 0.6f,
                    bounds.exactCenterY() + half, paint);
        }
    }
}
