/*
 * Shows a full-screen grid of promoted apps with a title bar and a bottom bar offering Exit, RATE
 * and Back. onCreate reads the screen size into static fields and derives each view size from it.
 * When LoadInforAds already holds a non-empty adsList, icon URLs and names are built from it and a
 * LazyAdapter is set on the grid right away. Otherwise the list is replaced with an empty one, and
 * a LoadInforAds task runs with the grid, the loading frame and the adapter field. A grid tap
 * opens the store page of the ad at the same index in adsList.
 */
package renvomex.heartphotoanimation.ladyload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import renvomex.heartphotoanimation.AppConst;
import renvomex.heartphotoanimation.R;

public class AllProductsActivity extends Activity {

    GridView lv;
    FrameLayout layoutLoad;
    LazyAdapter adapter;
    /**
     * Static screen size, set in onCreate and shared through the class.
     */
    public static int witdhScreen, heightScreen;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.all_products2);
        Display display = this.getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();


        lv = (GridView) findViewById(R.id.grid);
        // Position indexes LoadInforAds.adsList directly, so grid order must match list order;
        // taps do nothing while the list is null or empty.
        lv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (LoadInforAds.adsList != null
                        && LoadInforAds.adsList.size() != 0) {
                    try {
                        String str = "https://play.google.com/store/apps/details?id="
                                + LoadInforAds.adsList.get(position).get("link");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(str));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(AllProductsActivity.this,
                                "Can't open Google Play", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }
        });

        // The grid is full width and 84 percent of the height under a 6 percent header: for a 1280
        // pixel screen, it is 1075 pixels tall with a 76 pixel top margin.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(witdhScreen,
                (int) (heightScreen * 0.84));
        params2.topMargin = (int) (heightScreen * 0.06);
        params2.leftMargin = 0;
        lv.setLayoutParams(params2);
        // Both spacings are 1 percent of the height, 12 pixels for a 1280 pixel screen.
        lv.setVerticalSpacing((int) (heightScreen * 0.01));
        lv.setHorizontalSpacing((int) (heightScreen * 0.01));

        FrameLayout frameLayout2 = (FrameLayout) findViewById(R.id.frameRoot);
        frameLayout2.getLayoutParams().height = heightScreen;
        frameLayout2.getLayoutParams().width = witdhScreen;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen,
                (int) (heightScreen * 0.06));
        params.topMargin = heightScreen * 0;
        params.leftMargin = 0;
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.parseColor("#282828"));
        frameLayout2.addView(layout);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER;
        TextView title = new TextView(this);
        title.setText("PHOTO APP STUDIO");
        title.setTextAppearance(this, android.R.style.TextAppearance_Large);
        title.setLayoutParams(params3);
        title.setTextColor(Color.WHITE);
        layout.addView(title);

        // The grid starts hidden and is made visible only in the cached-data branch below.
        lv.setVisibility(View.INVISIBLE);
        layoutLoad = (FrameLayout) findViewById(R.id.frame_loading);
        // layoutLoad reuses params3, the same object the title holds, so a change to it affects
        // both views.
        layoutLoad.setLayoutParams(params3);
        ImageView loadingView = (ImageView) findViewById(R.id.load_icon);
        loadingView.getLayoutParams().width = (int) (witdhScreen * 0.3);
        loadingView.getLayoutParams().height = (int) (witdhScreen * 0.3);
        // Two full turns every four seconds, the same speed as one turn per two seconds, repeating
        // until cleared.
        Animation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(4000);
        rotate.setRepeatCount(Animation.INFINITE);
        loadingView.setAnimation(rotate);

        // The bottom bar is 10 percent of the height with an 88 percent top margin and bottom
        // gravity: for a 1280 pixel screen, it is 128 pixels tall and starts 1126 pixels down.
        FrameLayout layout2 = new FrameLayout(this);
        FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(witdhScreen,
                (int) (heightScreen * 0.1));
        param2.topMargin = (int) (heightScreen * 0.88);
        param2.leftMargin = 0;
        param2.gravity = Gravity.BOTTOM;
        layout2.setLayoutParams(param2);
        layout2.setBackgroundColor(Color.parseColor("#ef5959"));
        frameLayout2.addView(layout2);

        TextView exit = new TextView(this);
        FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param3.gravity = Gravity.CENTER_VERTICAL;
        // Exit sits 10 percent of the width in from the left, Back sits the same distance from the
        // right, and RATE is centred between them.
        param3.leftMargin = (int) (witdhScreen * 0.1);
        exit.setText("Exit");
        exit.setLayoutParams(param3);
        exit.setTextAppearance(this, android.R.style.TextAppearance_Large);
        exit.setTextColor(Color.WHITE);
        layout2.addView(exit);
        TextView rate = new TextView(this);
        FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param4.gravity = Gravity.CENTER;
        rate.setText("RATE");
        rate.setLayoutParams(param4);
        rate.setTextAppearance(this, android.R.style.TextAppearance_Large);
        rate.setTextColor(Color.WHITE);
        layout2.addView(rate);
        TextView back = new TextView(this);
        FrameLayout.LayoutParams param5 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param5.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        param5.rightMargin = (int) (witdhScreen * 0.1);
        back.setText("Back");
        back.setLayoutParams(param5);
        back.setTextAppearance(this, android.R.style.TextAppearance_Large);
        back.setTextColor(Color.WHITE);
        layout2.addView(back);

        //----------------Listener---------------/
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the ones directly below it in the
                // current task that share its affinity.
                finishAffinity();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page of this app itself, using its own package name; a failure
                // shows a toast, as the grid taps do.
                try {
                    String str = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(str));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(AllProductsActivity.this,
                            "Can't open Google Play", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Cached path: the grid is shown, the loading frame is hidden and the spinner's animation
        // is cleared.
        if (LoadInforAds.adsList != null && LoadInforAds.adsList.size() != 0) {
            lv.setVisibility(View.VISIBLE);
            layoutLoad.setVisibility(View.INVISIBLE);
            loadingView.clearAnimation();
            String[] iconUrls = new String[LoadInforAds.adsList.size()];
            String[] names = new String[LoadInforAds.adsList.size()];
            for (int i = 0; i < LoadInforAds.adsList.size(); i++) {
                // Each icon URL is the server base plus a fixed icon folder and the ad's "image"
                // value; names use "name" at the same index.
                iconUrls[i] = AppConst.URL_SEVER
                        + "/public_html/android_ads/image/icon/"
                        + LoadInforAds.adsList.get(i).get("image");
                names[i] = LoadInforAds.adsList.get(i).get("name");
            }

            // Each cell is 32 percent of the width, and its height is that times 1.31: a 720 pixel
            // wide screen gives 230 by 301 pixels.
            adapter = new LazyAdapter(this, iconUrls, names,
                    (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.32 * 1.31));
            lv.setAdapter(adapter);
        } else {
            // The list is replaced with an empty one before the task runs; on a fresh activity,
            // the adapter field passed here is still null.
            LoadInforAds.adsList = new ArrayList<HashMap<String, String>>();
            LoadInforAds task = new LoadInforAds(this, lv, layoutLoad, true,
                    adapter);
            task.execute();
        }
    }

}
