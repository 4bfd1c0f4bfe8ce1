/*
 * A background task that loads the app list from the icon PHP endpoint into the static adsList
 * and, on the UI thread, fills the given GridView with a LazyAdapter. Its static fetch is also the
 * loader used by LoadBanerAds. fetch sends a GET with no parameters through JSONParser and maps
 * each row of the named table to the keys link, the image key and name. The task holds the
 * activity, grid and loading frame until onPostExecute; with show false only adsList is refreshed.
 */
package renvomex.heartphotoanimation.ladyload;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.AppUtil;

/**
 * Fetches the app list for AllProductsActivity into adsList, then hides the loading frame and
 * sets a LazyAdapter on the grid when show is set.
 */
public class LoadInforAds extends AsyncTask<String, String, String> {
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_ADS = "table_ads";
    public static final String TAG_LINK = "link";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_NAME = "name";

    public static ArrayList<HashMap<String, String>> adsList;

    Activity context;
    GridView lv;
    FrameLayout layoutLoad;
    boolean show;
    LazyAdapter adapter;

    public LoadInforAds(Activity context, GridView lv, FrameLayout layoutLoad, boolean show, LazyAdapter adapter) {
        this.context = context;
        this.lv = lv;
        this.layoutLoad = layoutLoad;
        this.show = show;
        this.adapter = adapter;
    }

    protected String doInBackground(String... args) {
        adsList = fetch(AppUtil.getURL_SEVER_ADS_ICON_PHP(), TAG_TABLE_ADS, TAG_IMAGE);
        return null;
    }

    /** Reads the rows of table (keys link, imageKey and name) from url; empty on any failure. */
    static ArrayList<HashMap<String, String>> fetch(String url, String table, String imageKey) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // An empty parameter list adds no query string, so the URL is requested exactly as given.
        JSONObject json = new JSONParser().makeHttpRequest(url, "GET", new ArrayList<NameValuePair>());
        // null from makeHttpRequest means the request or the parse failed; the caller sees that as
        // an empty list.
        if (json == null) {
            return list;
        }
        try {
            // Rows are read only when success equals 1, and any other value yields an empty list.
            // A missing success key throws JSONException, which is caught below.
            if (json.getInt(TAG_SUCCESS) == 1) {
                JSONArray rows = json.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject c = rows.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // getString throws when a row lacks a key, which stops the loop at that row.
                    // Rows added before it stay in the returned list.
                    map.put(TAG_LINK, c.getString(TAG_LINK));
                    map.put(imageKey, c.getString(imageKey));
                    map.put(TAG_NAME, c.getString(TAG_NAME));
                    list.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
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
        // Built in adsList order, as AllProductsActivity does, so a cell matches its click index.
        String[] iconUrls = new String[adsList.size()];
        String[] names = new String[adsList.size()];
        for (int i = 0; i < adsList.size(); i++) {
            iconUrls[i] = AppUtil.getURL_SEVER_ADS_ICON_DATA(adsList.get(i).get(TAG_IMAGE));
            names[i] = adsList.get(i).get(TAG_NAME);
        }
        // Cells are 32% of the screen width, and their height is 1.31 times that to leave room for
        // the name under the square icon; e.g. 1080 wide gives 345 by 452.
        adapter = new LazyAdapter(context, iconUrls, names,
                (int) (AllProductsActivity.witdhScreen * 0.32), (int) (AllProductsActivity.witdhScreen * 0.32 * 1.31));
        // lv is the grid passed to the constructor, whereas LoadBanerAds sets its adapter on
        // AllBanerActivity.lv directly.
        lv.setAdapter(adapter);
        lv.setVisibility(View.VISIBLE);
    }
}
