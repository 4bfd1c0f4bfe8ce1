/*
 * Splash screen that loads a Facebook Audience Network interstitial and then moves on to
 * SplashActivity. The ad object is created in initFBInterstitial before loadFBInterstitial runs,
 * and the load step needs that order because it skips a null ad. Whether the load succeeds or
 * fails, a 2000 ms delayed task starts SplashActivity with "fromSplash" set to true and finishes
 * this activity. On success the ad is also shown.
 */
package renvomex.heartphotoanimation.SplashExit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import renvomex.heartphotoanimation.R;

public class FirstSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_splash);

        initFBInterstitial(this);
        loadFBInterstitial();

    }
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(FirstSplashActivity.this, context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged. After the same 2000 ms delay the app continues
                // without an ad.
                Log.e("jordan", "onError: "+adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(FirstSplashActivity.this, SplashActivity.class);
                        mainIntent.putExtra("fromSplash", true);
                        FirstSplashActivity.this.startActivity(mainIntent);
                        FirstSplashActivity.this.finish();
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(FirstSplashActivity.this, SplashActivity.class);
                        mainIntent.putExtra("fromSplash", true);
                        FirstSplashActivity.this.startActivity(mainIntent);
                        // The next activity is started first and the ad is shown after it, so the
                        // interstitial appears over SplashActivity before this activity finishes.
                        showFBInterstitial();
                        FirstSplashActivity.this.finish();
                    }
                }, 2000);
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
        // Skips loading when an ad is already loaded, so repeat calls do not request another one.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }
    public void showFBInterstitial(){
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
