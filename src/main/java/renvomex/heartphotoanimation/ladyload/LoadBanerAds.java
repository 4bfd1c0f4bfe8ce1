/*
 * A background task that loads the banner rows from the banner PHP endpoint through
 * LoadInforAds.fetch and stores them in the static adsList. On the UI thread it turns those rows
 * into parallel URL and name arrays, which back a BanerAdapter set on AllBanerActivity.lv. Because
 * adsList is static, every run replaces the list that other code reads. With show false the list
 * is still refreshed, but no view is touched.
 */
package renvomex.heartphotoanimation.ladyload;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;


import renvomex.heartphotoanimation.AppUtil;

/**
 * Fetches the banner list for AllBanerActivity into adsList, then hides the loading frame and
 * sets a BanerAdapter on AllBanerActivity.lv when show is set.
 */
public class LoadBanerAds extends AsyncTask<String, String, String> {
    public static final String TAG_TABLE_BANER = "table_baner";
    public static final String TAG_BANER = "baner";
    public static final String TAG_NAME = "name";

    public static ArrayList<HashMap<String, String>> adsList;

    Activity context;
    FrameLayout layoutLoad;
    boolean show;
    BanerAdapter adapter;

    public LoadBanerAds(Activity context, FrameLayout layoutLoad, boolean show, BanerAdapter adapter) {
        this.context = context;
        this.layoutLoad = layoutLoad;
        this.show = show;
        this.adapter = adapter;
    }

    protected String doInBackground(String... args) {
        // Runs off the UI thread. fetch never returns null, so onPostExecute can read size()
        // without a null check.
        adsList = LoadInforAds.fetch(AppUtil.getURL_SEVER_ADS_BANER_PHP(), TAG_TABLE_BANER, TAG_BANER);
        return null;
    }

    protected void onPostExecute(String file_url) {
        if (!show) {
            return;
        }
        layoutLoad.setVisibility(View.INVISIBLE);
        // fetch returns an empty list on network, JSON or success-flag failure, so size 0 covers
        // each of these cases.
        if (adsList.size() == 0) {
            Toast.makeText(context, "Can't Connect Internet!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Built in adsList order, as AllBanerActivity does, so a row matches its click index.
        String[] bannerUrls = new String[adsList.size()];
        String[] names = new String[adsList.size()];
        for (int i = 0; i < adsList.size(); i++) {
            bannerUrls[i] = AppUtil.getURL_SEVER_ADS_BANNER_DATA(adsList.get(i).get(TAG_BANER));
            names[i] = adsList.get(i).get(TAG_NAME);
        }
        // Rows span the screen width, and the height is width / 1.226; e.g. 1080 wide gives 880
        // high.
        adapter = new BanerAdapter(context, bannerUrls, names, AllBanerActivity.witdhScreen,
                (int) (AllBanerActivity.witdhScreen / 1.226));
        AllBanerActivity.lv.setAdapter(adapter);
        AllBanerActivity.lv.setVisibility(View.VISIBLE);
    }
}
