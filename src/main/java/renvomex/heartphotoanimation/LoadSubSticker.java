/*
 * Loads the stickers of one sub category from the server and asks EditNewPhotoActivity to add a
 * button for each one not yet saved locally. The whole server table is downloaded and filtered in
 * doInBackground against typesub, the type chosen at construction. onPostExecute then passes an
 * ItemSubSticker per match to addButtonSubMain on the UI thread, with no show flag to suppress it.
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

public class LoadSubSticker extends AsyncTask<String, String, String> {
	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;
	private static String url_all_products;

	public static final String TAG_SUCCESS = "success";

	public static final String TAG_TABLE_ADS = "table_sub_sticker";
	public static final String TAG_PID = "id";
	public static final String TAG_ICON = "icon";
	public static final String tag_TYPE = "type";
	/**
	 * Matched through type.equals(typesub), so the match is exact and case-sensitive, and a null
	 * value matches no entry.
	 */
	String typesub;
	public static ArrayList<HashMap<String, String>> adsList = null;

	EditNewPhotoActivity parentActivity;
	LinearLayout lv;
	


	public LoadSubSticker(EditNewPhotoActivity parentActivity, LinearLayout lv,String typesub) {
		this.parentActivity = parentActivity;
		this.lv = lv;
		this.typesub = typesub;
		url_all_products = AppUtil.getURL_SEVER_SUB_STICKER_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {
		// Reset before the request, so a failed request leaves an empty list instead of the
		// previous category's stickers.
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
						
						// The local file is the icon name inside the type's folder, e.g. type love
						// and icon a.png give getPath_Sub_Sticker("love") + "/a.png".
						String link = AppUtil.getPath_Sub_Sticker(type) +"/"+icon;
						
						
						// Entries of other types are skipped before any file check.
						if(type.equals(typesub)){
							if (Util.checkExitFile(link) == false) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(TAG_PID, id);
								map.put(TAG_ICON, icon);
								map.put(tag_TYPE, "" + type);
								
								adsList.add(map);
							}	}

					}
				} else {
					// A success value other than 1 reports Load Error from the worker thread via
					// runOnUiThread.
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
		// Any exception from building buttons is swallowed, leaving the buttons added so far.
		try {
			if (adsList.size() != 0) {
				if (adsList.size() != 0) { 
					lv.setVisibility(View.VISIBLE);

					String[] arICon = new String[adsList.size()];
					String[] arType = new String[adsList.size()];
					for (int i = 0; i < adsList.size(); i++) {
						arICon[i] = adsList.get(i).get(TAG_ICON);
						arType[i] = adsList.get(i).get(tag_TYPE);
						parentActivity.addButtonSubMain(lv, new ItemSubSticker(adsList.get(i).get(TAG_ICON), adsList.get(i).get(tag_TYPE)));
					}
				}
			}
		} catch (Exception e) {

		}

	}

}
