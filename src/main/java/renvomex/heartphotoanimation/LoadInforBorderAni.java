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

import renvomex.heartphotoanimation.SplashExit.parser.Globals;
import renvomex.heartphotoanimation.fragment.InforBorder;
import renvomex.heartphotoanimation.ladyload.JSONParser;
import renvomex.heartphotoanimation.lib.Util;

/**
 * Loads animated themes from a response shaped differently from the other loaders: a "status" text
 * field and a "data" array.
 */
public class LoadInforBorderAni extends AsyncTask<String, String, String> {
    JSONParser jParser = new JSONParser();
    JSONArray table_ads = null;
    Activity context;
    boolean show;
    GridView lv;
    // url to get all products list
    private static String url_all_products;
    // JSON Node names
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TABLE_ADS = "table_theme_heart_creative";
    public static final String TAG_PID = "id";
    public static final String TAG_LINK = "link";
    public static final String TAG_ICON = "icon";
    /**
     * Static and shared by all instances. Each run replaces it in doInBackground.
     */
    public static ArrayList<HashMap<String, String>> adsList;
    ArrayList<InforBorder> listData;

    public LoadInforBorderAni(Activity context, ArrayList<InforBorder> listData, GridView lv, boolean show) {
        this.context = context;
        this.lv = lv;
        this.show = show;
        this.listData = listData;
        url_all_products = AppUtil.getURL_SEVER_THEME_ANI_PHP();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * getting All products from url
     */
    protected String doInBackground(String... args) {
        adsList = new ArrayList<HashMap<String, String>>();
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // getting JSON string from URL
        JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);

        if (json == null) {
            return "";
        }
        Log.d("All Products: ", json.toString());
        // Checking for the status flag
        try {
            String success = json.getString("status");
            // Success here is the text "true", not the integer 1 the other loaders check.
            if (success.equals("true")) {
                // Getting Array of Ads
                table_ads = json.getJSONArray("data");
                String packageName = context.getPackageName();
                Environment.getExternalStorageDirectory().getPath();
                // looping through All Ads
                for (int i = 0; i < table_ads.length(); i++) {
                    JSONObject c = table_ads.getJSONObject(i);
                    // Storing each json item in variable
                    String id = c.getString(TAG_PID);
                    String link = c.getString(TAG_LINK);
                    // Overwritten by every entry that has one, so after the loop it holds the last
                    // app_package given. It is set before "icon" is read, so an entry missing
                    // "icon" still changes it.
                    if (c.has("app_package")) {
                        Globals.slideshow = "https://play.google.com/store/apps/details?id="+c.getString("app_package");
                    }
                    String icon = c.getString(TAG_ICON);

                    AppUtil.createAllFolderIfNotExit();
                    // A link ending in "love.zip" gives fileName "love.zip" and name_final "love".
                    // The base name stops at the first dot, so "a.b.zip" gives "a". A name with no
                    // dot is kept whole, as DownloadFileBorder3 names its folder.
                    String fileName = link.substring(link.lastIndexOf('/') + 1);
                    String name_final = fileName.indexOf(".") < 0 ? fileName : fileName.substring(0, fileName.indexOf("."));
                    // Whether a theme is downloaded is checked by its base name, not by the full
                    // link.
                    if (Util.checkExitFile(AppUtil.getPath_Ani_Theme(name_final)) == true) {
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
                Log.e("Array", " " + adsList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String file_url) {
        try {
            if (adsList.size() == 0) {
                Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT)
                        .show();
            }
            if (show == true) {
                if (adsList.size() != 0) {
                    lv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < adsList.size(); i++) {
                        listData.add(new InforBorder(adsList.get(i).get(TAG_LINK), adsList.get(i).get(TAG_ICON), 0, 0, 0, 0));
                    }
                    // ThemeAniActivity.adapter must be non-null. Otherwise the catch below
                    // swallows the failure.
                    ThemeAniActivity.adapter.notifyDataSetChanged();

                }
            }

        } catch (Exception e) {

        }
    }

}
