package renvomex.heartphotoanimation.ladyload;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.AppUtil;

/**
 * Fetches the banner list for AllBanerActivity into adsList, then hides the loading frame and
 * sets a BanerAdapter on AllBanerActivity.lv when show is set.
 */
public class LoadBanerAds extends AsyncTask<String, String, String> {
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_BANER = "table_baner";
    public static final String TAG_LINK = "link";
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
        adsList = new ArrayList<HashMap<String, String>>();
        JSONObject json = new JSONParser().makeHttpRequest(AppUtil.getURL_SEVER_ADS_BANER_PHP(), "GET",
                new ArrayList<NameValuePair>());
        if (json == null) {
            return "";
        }
        try {
            if (json.getInt(TAG_SUCCESS) == 1) {
                JSONArray table_baner = json.getJSONArray(TAG_TABLE_BANER);
                for (int i = 0; i < table_baner.length(); i++) {
                    JSONObject c = table_baner.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_LINK, c.getString(TAG_LINK));
                    map.put(TAG_BANER, c.getString(TAG_BANER));
                    map.put(TAG_NAME, c.getString(TAG_NAME));
                    adsList.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String file_url) {
        if (!show) {
            return;
        }
        layoutLoad.setVisibility(View.INVISIBLE);
        if (adsList.size() == 0) {
            Toast.makeText(context, "Can't Connect Internet!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Built in adsList order, as AllBanerActivity does, so a row matches its click index.
        String[] data2 = new String[adsList.size()];
        String[] names = new String[adsList.size()];
        for (int i = 0; i < adsList.size(); i++) {
            data2[i] = AppUtil.getURL_SEVER_ADS_BANNER_DATA(adsList.get(i).get(TAG_BANER));
            names[i] = adsList.get(i).get(TAG_NAME);
        }
        adapter = new BanerAdapter(context, data2, names, AllBanerActivity.witdhScreen,
                (int) (AllBanerActivity.witdhScreen / 1.226));
        AllBanerActivity.lv.setAdapter(adapter);
        AllBanerActivity.lv.setVisibility(View.VISIBLE);
    }
}
