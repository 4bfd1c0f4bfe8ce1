/*
 * Builds a fullscreen screen of animated themes entirely in code: a dark header bar titled "Theme
 * Studio" over a two-column GridView. All sizes are fractions of the screen size, which is kept in
 * public static fields. LoadInforBorderAni is started with the item list and the grid when the
 * list is empty. An interstitial is loaded on creation and loaded again each time one is
 * dismissed, so showFBInterstitial normally has a fresh ad ready. Pressing back ends the screen
 * with RESULT_OK.
 */
package renvomex.heartphotoanimation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;

import renvomex.heartphotoanimation.fragment.InforBorder;
import renvomex.heartphotoanimation.fragment.LazyAniAdapterBoder;

public class ThemeAniActivity extends AppCompatActivity {
    /**
     * Static, so the value is overwritten on each onCreate and other classes can read the last
     * measured size.
     */
    public static int witdhScreen;
    public static int heightScreen;
    ArrayList<InforBorder> listItem = new ArrayList<InforBorder>();
    GridView lv;
    /**
     * Static reference to the most recently created adapter.
     */
    public static LazyAniAdapterBoder adapter;
    FrameLayout layoutRoot;

    private RewardedVideoAd mRewardedVideoAd;

    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(ThemeAniActivity.this, context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests the next ad as soon as one is dismissed, so a later show call can find
                // a loaded ad.
                loadFBInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private InterstitialAd interstitialAd;

    private void loadFBInterstitial() {
        // Unlike the splash version, this loads even when an ad is already loaded.
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    public int convertDipToPixels(float dips)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller treats a back press as a normal result.
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.all_products);

        initFBInterstitial(this);
        loadFBInterstitial();
        Display display = getWindowManager().getDefaultDisplay();
        // Raw pixel size of the default display, which every layout fraction below is based on.
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();

        layoutRoot = (FrameLayout) findViewById(R.id.frameRoot);


        lv = new GridView(this);

        // define a number of columns
        lv.setNumColumns(2);
        // The grid fills the lower 92% of the height, and its top margin equals the header height.
        // On a 1920 px tall screen the header is 153 px, and the grid is 1766 px tall starting at
        // 153.
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(witdhScreen, (int)(heightScreen*0.92));
        vp.topMargin=(int)(heightScreen*0.08);
        vp.gravity= Gravity.TOP;
        vp.leftMargin=0;
        lv.setLayoutParams(vp);

        // distance between the cells
        lv.setVerticalSpacing((int)(heightScreen*0.01));
        // Spacing between cells is 1% of the screen height in both directions.
        lv.setHorizontalSpacing((int)(heightScreen*0.01));

        layoutRoot.addView(lv);

        // header bar
        FrameLayout layoutHeader = new FrameLayout(this);
        FrameLayout.LayoutParams vp2 = new FrameLayout.LayoutParams(witdhScreen, (int)(heightScreen*0.08));
        vp2.topMargin=(int)(heightScreen*0.0);
        vp2.leftMargin=0;
        vp2.gravity= Gravity.TOP;
        layoutHeader.setLayoutParams(vp2);
        layoutHeader.setBackgroundColor(Color.parseColor("#282828"));

        // The header is added after the grid, so in this FrameLayout it is drawn above it.
        layoutRoot.addView(layoutHeader);

        // title
        FrameLayout.LayoutParams vpBt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        vpBt.gravity= Gravity.CENTER;
        TextView tvTitle = new TextView(this);
        tvTitle.setText("Theme Studio");
        tvTitle.setTextAppearance(this, android.R.style.TextAppearance_Large);
        tvTitle.setLayoutParams(vpBt);
        tvTitle.setTextColor(Color.WHITE);
        layoutHeader.addView(tvTitle);

        // Nothing in this class makes the grid visible again. The grid object is handed to
        // LoadInforBorderAni below.
        lv.setVisibility(View.INVISIBLE);

        // Creating and setting custom adapter
        adapter = new LazyAniAdapterBoder(this, listItem, (int)(witdhScreen*0.5), (int)(witdhScreen*0.5*1.3));
        lv.setAdapter(adapter);

        // Loading is started only when the list has no items.
        if(listItem.size()==0) {
            new LoadInforBorderAni(this, listItem, lv, true).execute();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void showFBInterstitial(){
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
