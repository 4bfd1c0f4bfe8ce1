/*
 * Runs the same fetch as LoadFrameThread against a different JSON array key, but keeps only
 * entries whose "style" field equals the style given to the constructor. doInBackground reads
 * every element, skips those already on storage or of another style, and stores the rest as string
 * maps in adsList off the UI thread. onPostExecute, on the UI thread, turns them into InforBorder
 * objects in the caller's list and refreshes ListFrameActivity.adapterFrame. When nothing passes
 * both checks, the user is told to come back later.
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

public class LoadFrameThread2 extends AsyncTask<String, String, String> {
    JSONParser jParser = new JSONParser();
    JSONArray table_ads = null;
    Activity context;
    /**
     * The style to match, compared with each element's "style" value.
     */
    String style;
    // url to get all products list
    private String url_all_products;
    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_ADS = "table_theme_music_editor_pip_2";
    public static final String TAG_PID = "id";
    public static final String TAG_LINK = "link";
    public static final String TAG_ICON = "icon";
    public static final String TAG_SIZE_W = "size_w";
    public static final String TAG_SIZE_H = "size_h";
    public static final String TAG_PAD_X = "pad_x";
    public static final String TAG_PAD_Y = "pad_y";
    /**
     * Holds the key "style", read from each element and stored in each kept map.
     */
    public static final String TAG_PAD_STYLE = "style";
    public ArrayList<HashMap<String, String>> adsList;
    ArrayList<InforBorder> listItemFrame;

    public LoadFrameThread2(Activity context, String style, String url_all_products, ArrayList<InforBorder> listItemFrame) {
        this.context = context;
        this.style = style;
        this.listItemFrame = listItemFrame;
        this.url_all_products = url_all_products;
    }

    protected String doInBackground(String... args) {
        // Any exception ends the loop, but maps collected before it stay in adsList and are still
        // shown.
        try {
            adsList = new ArrayList<HashMap<String, String>>();

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // getting JSON string from URL

            JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
                    params);

            // A null response leaves adsList empty, so onPostExecute shows the "Update Soon!"
            // message.
            if (json == null) {
                return "";
            }
            Log.d("All Products: ", json.toString());
            // Checking for SUCCESS TAG
            int success = json.getInt(TAG_SUCCESS);
            // Any other success value posts a "Load Error" toast, and onPostExecute then also
            // shows the "Update Soon!" message.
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
                    // This local shadows the field, which is why the comparison below uses
                    // this.style.
                    String style = c.getString(TAG_PAD_STYLE);
                    AppUtil.createAllFolderIfNotExit();
                    // The storage check comes before the style check; an entry is kept only if its
                    // file is missing and its style matches.
                    if (Util.checkExitFile(AppUtil.get_Path_Border_Theme(link)) == true) {
                        // file exited , no import
                    } else {

                        // Exact, case-sensitive match; if the constructor received null, equals is
                        // false for every element and nothing is kept.
                        if (style.equals(this.style)) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(TAG_PID, id);
                            map.put(TAG_ICON, icon);
                            map.put(TAG_LINK, link);
                            map.put(TAG_SIZE_W, size_w);
                            map.put(TAG_SIZE_H, size_h);
                            map.put(TAG_PAD_X, pad_x);
                            map.put(TAG_PAD_Y, pad_y);
                            map.put(TAG_PAD_STYLE, style);
                            // adding HashList to ArrayList
                            adsList.add(map);
                        }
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

    protected void onPostExecute(String file_url) {

        // Shown for any empty result, including a null response or a failed request.
        if (adsList.size() == 0) {
            Toast.makeText(context, "Update Soon!. Please comeback A few days!", Toast.LENGTH_SHORT)
                    .show();
        }
        if (adsList.size() != 0) {
            for (int i = 0; i < adsList.size(); i++) {
                // The stored style is not passed on; InforBorder receives the link, the icon and
                // the four parsed floats, and a non-numeric value throws NumberFormatException
                // here.
                listItemFrame.add(new InforBorder(adsList.get(i).get(TAG_LINK), adsList.get(i).get(TAG_ICON),
                        Float.parseFloat(adsList.get(i).get(TAG_SIZE_W)), Float.parseFloat(adsList.get(i).get(TAG_SIZE_H)),
                        Float.parseFloat(adsList.get(i).get(TAG_PAD_X)), Float.parseFloat(adsList.get(i).get(TAG_PAD_Y))));
                ListFrameActivity.adapterFrame.notifyDataSetChanged();
            }
        }
    }

}
