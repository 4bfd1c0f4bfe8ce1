/*
 * Builds its layout in code with no layout file: a pink frame holding a centred Start button and a
 * More apps button at the bottom centre. Start opens MenuActivity, and More apps opens
 * ActivityCatwiseMore.
 */
package renvomex.heartphotoanimation.SplashExit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import renvomex.heartphotoanimation.MenuActivity;
import renvomex.heartphotoanimation.R;

/**
 * The screen after the ad splash ("fromSplash"): Start opens the menu, More apps a category of
 * apps.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layoutRoot = new FrameLayout(this);
        // Same colour as the background of the menu's buttons.
        layoutRoot.setBackgroundColor(Color.parseColor("#C2185B"));
        setContentView(layoutRoot);
        Button start = new Button(this);
        start.setText("Start");
        start.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MenuActivity.class));
            }
        });
        layoutRoot.addView(start);
        Button more = new Button(this);
        more.setText("More apps");
        more.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, ActivityCatwiseMore.class);
                // The category to list is read from a string resource and passed under the extra
                // key "category".
                intent.putExtra("category", getString(R.string.more_apps_category));
                startActivity(intent);
            }
        });
        layoutRoot.addView(more);
    }
}
