/*
 * Downloads a JSON list of frames from the URL passed to the constructor and, for each entry whose
 * file is not yet on storage, adds a frame description to a list the caller owns. doInBackground
 * runs off the UI thread and only fills adsList with string maps. onPostExecute then runs on the
 * UI thread, converts sizes and paddings to floats, appends InforBorder objects to listItemFrame
 * and refreshes ListFrameActivity.adapterFrame. Because the caller owns the list, the new items
 * appear in whatever adapter wraps it.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import renvomex.heartphotoanimation.fragment.InforBorder;
import renvomex.heartphotoanimation.ladyload.JSONParser;
import renvomex.heartphotoanimation.lib.Util;

public class LoadFrameThread extends AsyncTask<String, String, String> {
    JSONParser jParser = new JSONParser();
    JSONArray table_ads = null;
    Activity context;
    String style;
    // url to get all products list
    private String url_all_products;
    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    /**
     * The response must carry "success" equal to 1 and an array under this key; the keys below
     * name the fields read from each element.
     */
    public static final String TAG_TABLE_ADS = "table_theme_creativesong";
    public static final String TAG_PID = "id";
    public static final String TAG_LINK = "link";
    public static final String TAG_ICON = "icon";
    public static final String TAG_SIZE_W = "size_w";
    public static final String TAG_SIZE_H = "size_h";
    public static final String TAG_PAD_X = "pad_x";
    public static final String TAG_PAD_Y = "pad_y";
    /**
     * Recreated at the start of doInBackground and read in onPostExecute; AsyncTask runs
     * onPostExecute only after doInBackground returns.
     */
    public ArrayList<HashMap<String, String>> adsList;
    ArrayList<InforBorder> listItemFrame;

    public LoadFrameThread(Activity context, String url_all_products, ArrayList<InforBorder> listItemFrame) {
        this.context = context;
        this.style = style;
        this.listItemFrame = listItemFrame;
        this.url_all_products = url_all_products;
    }

    /**
     * getting All products from url
     */
    protected String doInBackground(String... args) {
        // Any exception, such as a missing field in one element, ends the loop, but maps already
        // added stay in adsList and still reach the list.
        try {
            adsList = new ArrayList<HashMap<String, String>>();

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // getting JSON string from URL

            JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
                    params);

            // A null response returns early with adsList empty, so onPostExecute shows "No New
            // Item!".
            if (json == null) {
                return "";
            }
            Log.d("All Products: ", json.toString());
            Log.e("DataLink: ", url_all_products);
            // Checking for SUCCESS TAG
            int success = json.getInt(TAG_SUCCESS);
            // Any other success value posts a "Load Error" toast, and onPostExecute then also
            // shows "No New Item!" because adsList stays empty.
            if (success == 1) {
                // Getting Array of Ads
                table_ads = json.getJSONArray(TAG_TABLE_ADS);
                String packageName = context.getPackageName();
                // looping through All Ads
                for (int i = 0; i < table_ads.length(); i++) {
                    JSONObject c = table_ads.getJSONObject(i);

                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    String icon = c.getString(TAG_ICON);
                    String link = c.getString(TAG_LINK);
                    String size_w = c.getString(TAG_SIZE_W);
                    String size_h = c.getString(TAG_SIZE_H);
                    String pad_x = c.getString(TAG_PAD_X);
                    String pad_y = c.getString(TAG_PAD_Y);
                    // Runs for each element before the existence check, so the target folders
                    // exist before paths inside them are tested.
                    AppUtil.createAllFolderIfNotExit();
                    // An entry is skipped when a file already exists at the path
                    // AppUtil.get_Path_Border_Theme derives from its link, so only frames not yet
                    // on storage are offered.
                    if (Util.checkExitFile(AppUtil.get_Path_Border_Theme(link)) == true) {
                        // file exited , no import
                    } else {

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_LINK, link);
                        map.put(TAG_SIZE_W, size_w);
                        map.put(TAG_SIZE_H, size_h);
                        map.put(TAG_PAD_X, pad_x);
                        map.put(TAG_PAD_Y, pad_y);
                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }

            } else {

                // toasts must be shown from the UI thread
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the UI thread, which is why the list and adapter can be changed here.
     */
    protected void onPostExecute(String file_url) {

        if (adsList.size() == 0) {
            Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT)
                    .show();
        }
        if (adsList.size() != 0) {
            for (int i = 0; i < adsList.size(); i++) {
                // Size and padding strings are parsed here, so a non-numeric value throws
                // NumberFormatException outside any try block.
                listItemFrame.add(new InforBorder(adsList.get(i).get(TAG_LINK), adsList.get(i).get(TAG_ICON),
                        Float.parseFloat(adsList.get(i).get(TAG_SIZE_W)), Float.parseFloat(adsList.get(i).get(TAG_SIZE_H)),
                        Float.parseFloat(adsList.get(i).get(TAG_PAD_X)), Float.parseFloat(adsList.get(i).get(TAG_PAD_Y))));
                // Notified after every append, so the adapter sees the list grow one item at a
                // time.
                ListFrameActivity.adapterFrame.notifyDataSetChanged();
            }
        }
    }

}
