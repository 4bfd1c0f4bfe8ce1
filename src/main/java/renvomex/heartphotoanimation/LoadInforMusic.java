/*
 * Fetches the music list from the server and adds the links of tracks not yet on disk to
 * ListMusicActivity's shared list, then refreshes its adapter. doInBackground records the outcome
 * in flag and fills the static adsList. onPostExecute, on the UI thread, shows a message when
 * nothing new arrived and updates the list only when show is true, which only the four-argument
 * constructor can set.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.ladyload.JSONParser;
import renvomex.heartphotoanimation.lib.Util;

public class LoadInforMusic extends AsyncTask<String, String, String> {
	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;
	private static String url_all_products;

	public static final String TAG_SUCCESS = "success";

	public static final String TAG_TABLE_ADS = "table_music";
	public static final String TAG_PID = "id";
	public static final String TAG_LINK = "link";

	public static ArrayList<HashMap<String, String>> adsList;

	Activity context;
	ListView lv;
	FrameLayout layoutLoad;
	boolean show;

	/**
	 * 0 means the server answered with success 1. 1 means no response or success was not 1, and 2
	 * means a JSON parse error.
	 */
	int flag = 0;

	/**
	 * This constructor leaves lv and layoutLoad null and show false, so onPostExecute only shows a
	 * message.
	 */
	public LoadInforMusic(Activity context) {
		this.context = context;
		url_all_products = AppUtil.getURL_SEVER_MUSIC_PHP();
	}

	public LoadInforMusic(Activity context, ListView lv, FrameLayout layoutLoad, boolean show) {
		this.context = context;
		this.lv = lv;
		this.layoutLoad = layoutLoad;
		this.show = show;
		url_all_products = AppUtil.getURL_SEVER_MUSIC_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {

		adsList = new ArrayList<HashMap<String, String>>();
		String str = null;
		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", new ArrayList<>());
		if (json == null) {
			str = "";
			flag = 1;
		} else {
			Log.d("All Products: ", json.toString());
			try {
				int success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					table_ads = json.getJSONArray(TAG_TABLE_ADS);
					for (int i = 0; i < table_ads.length(); i++) {
						JSONObject c = table_ads.getJSONObject(i);
						String id = c.getString(TAG_PID);
						String link = c.getString(TAG_LINK);

						// Called for every entry, ahead of the existence check on the track path
						// inside that folder.
						Util.createDirIfNotExists(AppUtil.get_Path_Music());
						
						if(Util.checkExitFile(AppUtil.get_Path_Music(link)) ==  false){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(TAG_PID, id);
							map.put(TAG_LINK, link);
							adsList.add(map);
						}

					}
				} else {
					flag = 1;
				}

			} catch (JSONException e) {
				// A malformed entry sets flag 2 even when earlier entries were already added, so
				// the list can be non-empty while flag is 2.
				flag = 2;
				e.printStackTrace();
			}

		}

		return str;

	}

	protected void onPostExecute(String file_url) {
		// Exceptions, for instance from a null lv or adapter, are swallowed without a message.
		try {

			if (adsList.size() == 0) {
				// An empty list with flag 0 is a successful reply whose tracks are all on disk. Any
				// other flag is a failed request and shows the connection message.
				if (flag != 0) {
					Toast.makeText(context, "Can't Connect Internet!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
				}
			}
			if (show) {
				if (adsList.size() != 0) {
					lv.setVisibility(View.VISIBLE);
					String[] arICon = new String[adsList.size()];
					String[] arLink = new String[adsList.size()];
					for (int i = 0; i < adsList.size(); i++) {
						arLink[i] = adsList.get(i).get(TAG_LINK);
						// Appends to the static arrayMusic; a later run adds the same link again
						// while that track is still not on disk.
						ListMusicActivity.arrayMusic.add(arLink[i]);
					}

					ListMusicActivity.adapter.notifyDataSetChanged();

				}
			}
		} catch (Exception e) {

		}

	}

}
