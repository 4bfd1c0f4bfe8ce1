/*
 * Fetches the frame style list from the style server and appends an InforStyle to the caller's
 * list for each style whose icon is not found locally. doInBackground fills the instance adsList
 * off the UI thread. onPostExecute then adds the items and notifies
 * ListStyleFrameActivity.adapterFrame.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.ladyload.JSONParser;
import renvomex.heartphotoanimation.lib.Util;

public class LoadStyleThread extends AsyncTask<String, String, String> {
	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;
	private static String url_all_products;

	public static final String TAG_SUCCESS = "success";

	public static final String TAG_TABLE_ADS = "table_style_frame_editor_gobal";
	public static final String TAG_PID = "id";
	public static final String TAG_ICON = "icon";
	public static final String TAG_LINK = "link";
	public static final String TAG_STYLE = "style";

	/**
	 * Unlike the other loaders, this list belongs to the instance, so concurrent tasks do not
	 * share it.
	 */
	public  ArrayList<HashMap<String, String>> adsList ;

	Activity context;
	ArrayList<InforStyle> listItemFrame ;
	


	public LoadStyleThread(Activity context,ArrayList<InforStyle> listItemFrame) {
		this.context = context;
		this.listItemFrame = listItemFrame;
		url_all_products = AppUtil.getURL_SEVER_STYLE_PHP();
	}

	

	protected String doInBackground(String... args) {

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
					context.getPackageName();
					for (int i = 0; i < table_ads.length(); i++) {
						JSONObject c = table_ads.getJSONObject(i);
						String id = c.getString(TAG_PID);
						String icon = c.getString(TAG_ICON);
						String link = c.getString(TAG_LINK);
						String style = c.getString(TAG_STYLE);

						// Called for every entry, before the icon path under those folders is
						// checked.
						AppUtil.createAllFolderIfNotExit();


						// An item is new when no file named by icon exists in the style icon
						// folder.
						if (Util.checkExitFile(AppUtil.getPath_Style_icon()+"/"+icon)  == false) {

							HashMap<String, String> map = new HashMap<String, String>();
							map.put(TAG_PID, id);
							map.put(TAG_ICON, icon);
							map.put(TAG_LINK, link);
							map.put(TAG_STYLE, style);
							adsList.add(map);

						}

					}
				} else {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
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
		// adsList is never null here because doInBackground creates it first; on a success other
		// than 1 both Load Error and No New Item are shown.
		if (adsList.size() == 0) {
			Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
		}
		
		if (adsList.size() != 0) {
					
					for (int i = 0; i < adsList.size(); i++) {
						// InforStyle takes style, link and icon in that order; the adapter is
						// notified after each addition.
						listItemFrame.add(new InforStyle(adsList.get(i).get(TAG_STYLE),adsList.get(i).get(TAG_LINK),adsList.get(i).get(TAG_ICON)));
						ListStyleFrameActivity.adapterFrame.notifyDataSetChanged();
					}
		}
		

	}

	

}
