/*
 * Fetches the sticker group list from the URL AppUtil supplies and adds each group not yet on
 * storage to a list shown in a ThemeLibrarySticker screen. doInBackground runs off the UI thread
 * and stores id, icon, style, name and link strings for each new group in adsList. onPostExecute,
 * on the UI thread, hides the loading view, appends InforListNew items to the caller's list and
 * notifies the AdapterList passed in. With the show flag false, results are fetched but nothing on
 * screen changes.
 */
package renvomex.heartphotoanimation;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.fragment.AdapterList;
import renvomex.heartphotoanimation.fragment.InforListNew;
import renvomex.heartphotoanimation.ladyload.JSONParser;
import renvomex.heartphotoanimation.lib.Util;

public class LoadGroupSticker extends AsyncTask<String, String, String> {
    JSONParser jParser = new JSONParser();
    JSONArray table_ads = null;
    ThemeLibrarySticker parentActivity;
    /**
     * When false, onPostExecute neither hides the loading view nor adds items.
     */
    boolean show;
    View loading;
    AdapterList adapterList;
    ArrayList<InforListNew> list;
    // url to get all products list
    private static String url_all_products;
    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_ADS = "table_group_sticker";
    public static final String TAG_PID = "id";
    public static final String TAG_ICON = "icon";
    public static final String TAG_STYLE = "style";
    public static final String TAG_NAME = "name";
    public static final String tag_LINK = "link";
    /**
     * Each task fills its own list, so a task started while another runs leaves the other's list
     * alone.
     */
    public ArrayList<HashMap<String, String>> adsList = null;

    public LoadGroupSticker(ThemeLibrarySticker mActivity, AdapterList adapterList, ArrayList<InforListNew> list, View loading, boolean show) {
        this.parentActivity = mActivity;
        this.loading = loading;
        this.adapterList = adapterList;
        this.list = list;
        this.show = show;
        url_all_products = AppUtil.getURL_SEVER_GROUP_STICKER_PHP();
    }

    protected String doInBackground(String... args) {

        // The request below sits outside the try, so only a JSONException from reading the
        // response is caught here.
        adsList = new ArrayList<HashMap<String, String>>();

        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // getting JSON string from URL
        JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
                params);

        // A null response leaves adsList empty, so onPostExecute adds nothing and the loading view
        // stays as it is.
        if (json == null) {
            return "";
        }
        Log.d("All Products: ", json.toString());
        try {
            // Checking for SUCCESS TAG
            int success = json.getInt(TAG_SUCCESS);
            if (success == 1) {
                // Getting Array of Ads
                table_ads = json.getJSONArray(TAG_TABLE_ADS);
                // looping through All Ads
                for (int i = 0; i < table_ads.length(); i++) {
                    JSONObject c = table_ads.getJSONObject(i);
                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    String icon = c.getString(TAG_ICON);
                    String style = c.getString(TAG_STYLE);
                    String name = c.getString(TAG_NAME);
                    String link = c.getString(tag_LINK);
                    // A group counts as present when its style folder under the main sticker path
                    // already holds icon_style.png; style "s1" checks <sticker
                    // path>/s1/icon_style.png.
                    if (Util.checkExitFile(AppUtil.getPath_Main_Sticker() + "/" + style + "/icon_style.png") == true) {
                        // file exited , no import
                    } else {
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_STYLE, "" + style);
                        map.put(TAG_NAME, "" + name);
                        map.put(tag_LINK, "" + link);
                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }
            } else {
                // toasts must be shown from the UI thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(parentActivity, "Load Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String file_url) {
        // Every exception here is swallowed, so a failure partway leaves the list partly filled
        // and shows no message.
        try {
            // The loading view is hidden only when there is at least one new group and show is
            // true; otherwise it keeps its current state.
            if (adsList.size() != 0) {
                if (show == true) {
                    if (adsList.size() != 0) {
                        loading.setVisibility(View.GONE);
                        String adBanner[] = new String[adsList.size()];
                        String banner[] = new String[adsList.size()];

                        for (int i = 0; i < adsList.size(); i++) {
                            // The InforListNew constructor takes icon, style, name, link in that
                            // order; the adapter is notified after each append.
                            list.add(new InforListNew(adsList.get(i).get(TAG_ICON), adsList.get(i).get(TAG_STYLE), adsList.get(i).get(TAG_NAME), adsList.get(i).get(tag_LINK)));
                            adapterList.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
