/*
 * Fetches the clip mask theme list from AppUtil's theme URL and adds every entry not yet on
 * storage to the caller's InforBorder list, which a GridView shows. doInBackground runs off the UI
 * thread and keeps only id, icon and link for each new entry. onPostExecute, on the UI thread,
 * reports when nothing is new. If show is true, it makes the grid visible, appends items with zero
 * size and padding, and refreshes ThemeActivity.adapter once.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.fragment.InforBorder;
import renvomex.heartphotoanimation.ladyload.JSONParser;
import renvomex.heartphotoanimation.lib.Util;

public class LoadInforBorder extends AsyncTask<String, String, String> {
    JSONParser jParser = new JSONParser();
    JSONArray table_ads = null;
    Activity context;
    /**
     * When false, the "No New Item!" toast can still appear, but the grid and list stay unchanged.
     */
    boolean show;
    GridView lv;
    // url to get all products list
    private static String url_all_products;
    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_ADS = "table_theme_clip_mask";
    public static final String TAG_PID = "id";
    public static final String TAG_LINK = "link";
    public static final String TAG_ICON = "icon";
    public static final String TAG_SIZE_W = "size_w";
    public static final String TAG_SIZE_H = "size_h";
    public static final String TAG_PAD_X = "pad_x";
    public static final String TAG_PAD_Y = "pad_y";
    public ArrayList<HashMap<String, String>> adsList;
    ArrayList<InforBorder> listData;

    public LoadInforBorder(Activity context, ArrayList<InforBorder> listData, GridView lv, boolean show) {
        this.context = context;
        this.lv = lv;
        this.show = show;
        this.listData = listData;
        url_all_products = AppUtil.getURL_SEVER_THEME_PHP();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * getting All products from url
     */
    protected String doInBackground(String... args) {
        // The request below sits outside the try; a JSONException stops the loop but keeps the
        // maps collected so far.
        adsList = new ArrayList<HashMap<String, String>>();
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // getting JSON string from URL
        JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
                params);
        // A null response leaves adsList empty, which onPostExecute reports as "No New Item!".
        if (json == null) {
            return "";
        }
        Log.d("All Products: ", json.toString());
        // Checking for SUCCESS TAG
        try {
            int success = json.getInt(TAG_SUCCESS);
            // Unlike the other loaders, a success value other than 1 posts no error toast; the
            // only feedback is the "No New Item!" toast.
            if (success == 1) {
                // Getting Array of Ads
                table_ads = json.getJSONArray(TAG_TABLE_ADS);
                String packageName = context.getPackageName();
                Environment.getExternalStorageDirectory().getPath();
                // looping through All Ads
                for (int i = 0; i < table_ads.length(); i++) {
                    JSONObject c = table_ads.getJSONObject(i);
                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    String icon = c.getString(TAG_ICON);
                    String link = c.getString(TAG_LINK);
                    // Runs before the existence check so the folders under the checked path exist.
                    AppUtil.createAllFolderIfNotExit();
                    // The entry is skipped when the file AppUtil.get_Path_Border_Theme derives
                    // from its link already exists.
                    if (Util.checkExitFile(AppUtil.get_Path_Border_Theme(link)) == true) {
                        // file exited , no import
                    } else {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_LINK, link);
                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String file_url) {
        try {
            // Checked before show, so the toast appears even when show is false.
            if (adsList.size() == 0) {
                Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT)
                        .show();
            }
            if (show == true) {
                if (adsList.size() != 0) {
                    lv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < adsList.size(); i++) {
                        // Size and padding are zero because only id, icon and link are read from
                        // each element of this table.
                        listData.add(new InforBorder(adsList.get(i).get(TAG_LINK), adsList.get(i).get(TAG_ICON), 0, 0, 0, 0));
                    }
                    // Notified once, after all items are appended, and only when at least one was
                    // added.
                    ThemeActivity.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

}
