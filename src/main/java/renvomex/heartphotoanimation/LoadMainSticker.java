/*
 * Loads the main sticker categories from the server and asks EditNewPhotoActivity to add a button
 * for each category not yet stored locally. doInBackground fills the static adsList on the worker
 * thread. onPostExecute runs on the UI thread and, when show is true, wraps each entry in an
 * ItemTypeSticker and passes it to addButtonStickerMain in server order.
 */
package renvomex.heartphotoanimation;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.ladyload.JSONParser;
import renvomex.heartphotoanimation.lib.Util;

public class LoadMainSticker extends AsyncTask<String, String, String> {
	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;
	private static String url_all_products;

	public static final String TAG_SUCCESS = "success";

	public static final String TAG_TABLE_ADS = "table_main_sticker";
	public static final String TAG_PID = "id";
	public static final String TAG_ICON = "icon";
	public static final String tag_TYPE = "type";
	public static final String TAG_NAME = "name";

	public static ArrayList<HashMap<String, String>> adsList = null;

	EditNewPhotoActivity parentActivity;
	LinearLayout lv;
	boolean show;


	public LoadMainSticker(EditNewPhotoActivity parentActivity, LinearLayout lv, boolean show) {
		this.parentActivity = parentActivity;
		this.lv = lv;
		this.show = show;
		url_all_products = AppUtil.getURL_SEVER_MAIN_STICKER_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {
		// Reset before the request, so a failed request leaves an empty list rather than the
		// previous run's entries.
		adsList = new ArrayList<HashMap<String, String>>();
		String str = null;
		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", new ArrayList<>());
		if (json == null) {
			str = "";
		} else {
			Log.d("All Products: ", json.toString());
			try {
				int success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					table_ads = json.getJSONArray(TAG_TABLE_ADS);
					for (int i = 0; i < table_ads.length(); i++) {
						JSONObject c = table_ads.getJSONObject(i);
						String id = c.getString(TAG_PID);
						String icon = c.getString(TAG_ICON);
						String type = c.getString(tag_TYPE);
						// Every field is required: getString throws JSONException on a missing
						// key, ending the loop with only earlier entries kept.
						String name = c.getString(TAG_NAME);

						// A category counts as present when icon_style.png exists in the folder
						// named by type, e.g. type hearts gives getPath_Main_Sticker() +
						// "/hearts/icon_style.png".
						String link = AppUtil.getPath_Main_Sticker()+"/"+type+"/icon_style.png";

						if (Util.checkExitFile(link) == false) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(TAG_PID, id);
							map.put(TAG_ICON, icon);
							map.put(tag_TYPE, "" + type);
							map.put(TAG_NAME, "" + name);
							
							
							adsList.add(map);
						}

					}
				} else {
					// A success value other than 1 reports Load Error through the UI thread, while
					// a null reply shows nothing.
					parentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(parentActivity, "Load Error", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return str;

	}

	protected void onPostExecute(String file_url) {
		// Exceptions from building or adding buttons are swallowed and stop the remaining buttons.
		try {
			if (adsList.size() != 0) {
				if (show) {

					if (adsList.size() != 0) {
						lv.setVisibility(View.VISIBLE);

						String[] arICon = new String[adsList.size()];
						String[] arType = new String[adsList.size()];
						for (int i = 0; i < adsList.size(); i++) {
							arICon[i] = adsList.get(i).get(TAG_ICON);
							arType[i] = adsList.get(i).get(tag_TYPE);
							parentActivity.addButtonStickerMain(lv, new ItemTypeSticker(adsList.get(i).get(TAG_ICON), adsList.get(i).get(tag_TYPE), adsList.get(i).get(TAG_NAME)));
						}
					}

				}
			}
		} catch (Exception e) {

		}

	}

}
