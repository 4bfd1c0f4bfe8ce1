/*
 * Shows a full-screen, one-column list of banner ads, each opening the advertised app's store page
 * when tapped. onCreate sizes a header bar, a rotating loading icon and the grid from the screen
 * size, which it keeps in static fields. If LoadBanerAds already holds a non-empty adsList, banner
 * URLs and names are built from it and a BanerAdapter is set at once. Otherwise the list is
 * replaced with an empty one and a LoadBanerAds task is started with the loading frame. Taps index
 * adsList by grid position, so the grid must list ads in adsList order.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import renvomex.heartphotoanimation.AppConst;
import renvomex.heartphotoanimation.R;

public class AllBanerActivity extends Activity {

    /**
     * Static grid and screen size, written in onCreate; as static fields they outlive this
     * activity instance.
     */
    public static GridView lv;
    FrameLayout layoutLoad;
    BanerAdapter adapter;
    public static int witdhScreen, heightScreen;


    /**
     * Builds a LoadBanerAds for this activity with the loading frame and the current adapter
     * field.
     */
    public void getRandomPicturePath(GridView lv) {

        new LoadBanerAds(this, layoutLoad, true, adapter);
    }

    public void initGallery1() {
        lv = (GridView) findViewById(R.id.grid);
        lv.setBackgroundColor(Color.parseColor("#" + "000000"));
        // Padding and spacing scale with screen height: for heightScreen 1280, top and bottom
        // padding are 10 pixels and vertical spacing is 12.
        lv.setPadding(0, heightScreen / 120, 0, heightScreen / 120);
        // The grid fills the 94 percent of the height below the 6 percent header: for a 1280 pixel
        // screen, it is 1203 pixels tall with a 76 pixel top margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                witdhScreen * 1, (int) (heightScreen * 0.94));
        params.topMargin = (int) (heightScreen * 0.06);
        lv.setLayoutParams(params);
        lv.setNumColumns(1);
        lv.setVerticalSpacing(heightScreen / 100);
        lv
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Taps do nothing while adsList is null or empty; otherwise position
                        // indexes adsList directly, and its "link" value becomes the Play Store id
                        // parameter.
                        if (LoadBanerAds.adsList != null
                                && LoadBanerAds.adsList.size() != 0) {
                            try {
                                String str = "https://play.google.com/store/apps/details?id="
                                        + LoadBanerAds.adsList.get(position)
                                        .get("link");

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(str));
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(AllBanerActivity.this,
                                        "Can't open Google Play", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }
                    }
                });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.all_products2);
        Display display = this.getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // The loading frame sits under the header, full width and 84 percent of the height.
        final FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                witdhScreen, (int) (heightScreen * 0.84));
        params2.topMargin = (int) (heightScreen * 0.06);
        params2.leftMargin = 0;
        FrameLayout frameLayout2 = (FrameLayout) findViewById(R.id.frameRoot);
        frameLayout2.getLayoutParams().height = heightScreen;
        frameLayout2.getLayoutParams().width = witdhScreen;
        FrameLayout layout = new FrameLayout(this);
        // The header bar is 6 percent of the screen height, 76 pixels for a 1280 pixel screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                witdhScreen, (int) (heightScreen * 0.06));
        params.topMargin = heightScreen * 0;
        params.leftMargin = 0;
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
        ImageView backBtn = new ImageView(this);
        backBtn.setBackgroundResource(R.drawable.icon_back);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(
                (int) (witdhScreen * 0.06), (int) (witdhScreen * 0.06));
        params4.gravity = Gravity.CENTER_VERTICAL;
        backBtn.setLayoutParams(params4);
        layout.addView(backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AllBanerActivity.this.finish();
            }
        });

        layoutLoad = (FrameLayout) findViewById(R.id.frame_loading);
        layoutLoad.setLayoutParams(params2);
        ImageView loadingView = (ImageView) findViewById(R.id.load_icon);
        loadingView.getLayoutParams().width = (int) (witdhScreen * 0.3);
        loadingView.getLayoutParams().height = (int) (witdhScreen * 0.3);
        // The loading icon turns once every two seconds around its own centre and repeats until
        // cleared.
        Animation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        loadingView.setAnimation(rotate);
        initGallery1();
        if (LoadBanerAds.adsList != null && LoadBanerAds.adsList.size() != 0) {
            lv.setVisibility(View.VISIBLE);
            layoutLoad.setVisibility(View.INVISIBLE);
            layoutLoad.clearAnimation();

            // Each banner URL is the server base plus a fixed banner folder and the ad's "baner"
            // value; names come from "name" in the same order, so index i in both arrays is ad i.
            String[] bannerUrls = new String[LoadBanerAds.adsList
                    .size()];
            String[] names = new String[LoadBanerAds.adsList.size()];
            for (int i = 0; i < LoadBanerAds.adsList.size(); i++) {
                bannerUrls[i] = AppConst.URL_SEVER
                        + "/public_html/android_ads/image/baner/"
                        + LoadBanerAds.adsList.get(i).get("baner");
                names[i] = LoadBanerAds.adsList.get(i).get("name");
            }
            // Banner height is the width divided by 1.226: a 720 pixel wide screen gives 587
            // pixels.
            adapter = new BanerAdapter(this, bannerUrls, names, witdhScreen,
                    (int) (witdhScreen / 1.226));
            lv.setAdapter(adapter);
        } else {
            // A new empty list replaces the null or empty one before the task starts; the adapter
            // field is set only in the branch above, so on a fresh activity it is still null here.
            LoadBanerAds.adsList = new ArrayList<HashMap<String, String>>();
            LoadBanerAds task = new LoadBanerAds(this, layoutLoad, true, adapter);
            task.execute();
            lv.setVisibility(View.VISIBLE);

        }

    }
}
