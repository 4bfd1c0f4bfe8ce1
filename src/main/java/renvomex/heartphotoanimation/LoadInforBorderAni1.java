/*
 * Fetches a JSON list from the theme server once in the background and stores, in
 * Globals.slideshow, a store details address for the first entry with a non-empty app_package. The
 * request runs on the worker thread and onPostExecute does nothing, so that shared static field is
 * the only result. It stays unchanged when the reply is null, when status is not "true", or when
 * parsing fails.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.SplashExit.parser.Globals;
import renvomex.heartphotoanimation.ladyload.JSONParser;

public class LoadInforBorderAni1 extends AsyncTask<String, String, String> {
	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;
	private static String url_all_products;
	public static final String TAG_SUCCESS = "success";

	public static final String TAG_TABLE_ADS = "table_theme_heart_creative";
	public static final String TAG_PID = "id";
	public static final String TAG_ICON = "icon";
	public static final String TAG_LINK = "link";
	
	Activity context;
	GridView lv;
	boolean show;

	public LoadInforBorderAni1(Activity context) {
		this.context = context;
		// url_all_products is static, so every construction replaces the address for all instances
		// of this class.
		url_all_products = AppUtil.getURL_SEVER_THEME_ANI_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {

		String str = null;
		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", new ArrayList<>());
		if (json == null) {
			str = "";
		} else {
			Log.d("All Products: ", json.toString());
			try {
				// The reply is read through status as a string and items under data, not through
				// the success and table keys declared above; a missing status throws JSONException
				// and ends the scan.
				String status =json.getString("status");
				if(status.equals("true")){
					table_ads = json.getJSONArray("data");
					for (int i = 0; i < table_ads.length(); i++) {
						JSONObject c = table_ads.getJSONObject(i);
						if(c.has("app_package")){
							String app_id = c.getString("app_package");
							if(!TextUtils.isEmpty(app_id)) {
								Globals.slideshow = "https://play.google.com/store/apps/details?id="+app_id;
								// Breaking here keeps the first usable package, so later entries
								// never overwrite it.
								break;
							}
						}
					}


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return str;

	}

	protected void onPostExecute(String file_url) {
		
	}

}
