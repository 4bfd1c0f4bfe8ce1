/*
 * Downloads the list of video effects from the effect server and turns each one into a thumbnail
 * button inside a LinearLayout of EditVideoActivity. doInBackground fills the static adsList with
 * entries for which Util.checkExitFile returns false on the local video path. onPostExecute runs
 * on the UI thread and, when show is true, builds an ItemEffect per entry and hands it to
 * addButtonEffect. Tapping a button records the effect and its view in EditVideoActivity's static
 * fields before opening ShowEffectActivity with request code 6.
 */
package renvomex.heartphotoanimation;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.ladyload.JSONParser;
import renvomex.heartphotoanimation.lib.ItemEffect;
import renvomex.heartphotoanimation.lib.Util;

public class LoadInforEffect extends AsyncTask<String, String, String> {
	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;
	private static String url_all_products;

	public static final String TAG_SUCCESS = "success";

	public static final String TAG_TABLE_ADS = "table_effect_video";
	public static final String TAG_PID = "id";
	public static final String TAG_ICON = "icon";
	public static final String TAG_LENGHT = "lenght";
	public static final String tag_link = "link";

	/**
	 * Static and replaced at the start of every doInBackground, so a second task running at the
	 * same time discards the first task's list.
	 */
	public static ArrayList<HashMap<String, String>> adsList = null;

	EditVideoActivity parentActivity;
	LinearLayout lv;
	boolean show;


	public LoadInforEffect(EditVideoActivity parentActivity, LinearLayout lv, boolean show) {
		this.parentActivity = parentActivity;
		this.lv = lv;
		this.show = show;
		url_all_products = AppUtil.getURL_SEVER_EFFECT_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String... args) {
		// Created before the request, so onPostExecute sees an empty list rather than null when
		// the request or parsing fails.
		adsList = new ArrayList<HashMap<String, String>>();
		String str = null;
		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", new ArrayList<>());
		if (json == null) {
			str = "";
		} else {
			Log.d("All Products: ", json.toString());
			try {
				int success = json.getInt(TAG_SUCCESS);
				// Any other success value, including 0, reports Load Error; the Toast is posted
				// through runOnUiThread because this code runs on the worker thread.
				if (success == 1) {
					table_ads = json.getJSONArray(TAG_TABLE_ADS);
					for (int i = 0; i < table_ads.length(); i++) {
						JSONObject c = table_ads.getJSONObject(i);
						String id = c.getString(TAG_PID);
						String icon = c.getString(TAG_ICON);
						String link = c.getString(tag_link);
						// getInt throws JSONException for a missing or non-numeric lenght, which
						// ends the loop and keeps only the entries added so far.
						int lenght = c.getInt(TAG_LENGHT);

						// Only effects whose video path Util.checkExitFile reports false for are
						// listed.
						if (Util.checkExitFile(AppUtil.get_Path_Effect_Video(link)) == false) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(TAG_PID, id);
							map.put(TAG_ICON, icon);
							// Stored as a string because the map holds strings; onPostExecute
							// turns it back into a number with Integer.parseInt.
							map.put(TAG_LENGHT, "" + lenght);
							map.put(tag_link, link);
							adsList.add(map);
						}

					}
				} else {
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
		// Any exception here, such as a NumberFormatException from the length, is swallowed, so
		// one bad entry stops the remaining buttons from being added without a message.
		try {
			if (adsList.size() != 0) {
				if (show) {

					if (adsList.size() != 0) {
						lv.setVisibility(View.VISIBLE);

						String[] arICon = new String[adsList.size()];
						String[] arLink = new String[adsList.size()];
						for (int i = 0; i < adsList.size(); i++) {
							arICon[i] = adsList.get(i).get(TAG_ICON);
							arLink[i] = adsList.get(i).get(tag_link);
							// Buttons are appended to lv in the order the server listed them.
							addButtonEffect(lv, new ItemEffect(Integer.parseInt(adsList.get(i).get(TAG_LENGHT)), arICon[i], arLink[i]));
						}
					}

				}
			}
		} catch (Exception e) {

		}

	}

	public void addButtonEffect(LinearLayout ll, final ItemEffect effect) {

		// Every new button clears the current selection, so a selection made before a refresh is
		// dropped.
		EditVideoActivity.currentItemEffect = null;
		EditVideoActivity.currentViewEffect = null;
		// Sizes are fractions of EditVideoActivity.heightScreen: with a height of 1000 pixels the
		// layer is 100 by 100 and each image 90 by 90.
		FrameLayout layer = Util.createLayerLin(parentActivity, 0, 0,(int) ((0.1) * EditVideoActivity.heightScreen),(int) ((0.1) * EditVideoActivity.heightScreen));
		final ImageView imageView = Util.createImageView(parentActivity, 0, 0, (int) (0.09 * EditVideoActivity.heightScreen), (int) (0.09 * EditVideoActivity.heightScreen));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((0.10) * EditVideoActivity.heightScreen),(int) ((0.10) * EditVideoActivity.heightScreen));
		params.gravity = Gravity.CENTER;

		Glide.with(parentActivity).load(AppUtil.getURL_SEVER_EFFECT_DATA(effect.icon)).into(imageView);
		layer.addView(imageView);

		if(Util.checkExitFile(AppUtil.get_Path_Effect_Video(effect.linkVideo)) ==  false){
			ImageView markdow =  Util.createImageView(parentActivity, 0, 0, (int) (0.09 * EditVideoActivity.heightScreen), (int) (0.09 * EditVideoActivity.heightScreen));
			markdow.setBackgroundResource(R.drawable.icon_mark_download);
			layer.addView(markdow);
			// The layer is attached to ll only inside this branch, together with the download
			// mark; when the video path is reported present, the button is built but not added.
			ll.addView(layer);
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both branches open the same activity with request code 6; they differ only in
				// whether the link extra is the local file path or the server URL of the video.
				if(Util.checkExitFile(AppUtil.get_Path_Effect_Video(effect.linkVideo))){


					EditVideoActivity.currentItemEffect = effect;
					EditVideoActivity.currentViewEffect = imageView;

					Intent intent = new Intent(parentActivity, ShowEffectActivity.class);
					intent.putExtra("link", AppUtil.get_Path_Effect_Video(effect.linkVideo));
					parentActivity.startActivityForResult(intent,6);

				} else {


					EditVideoActivity.currentItemEffect = effect;
					EditVideoActivity.currentViewEffect = imageView;

					Intent intent = new Intent(parentActivity, ShowEffectActivity.class);
					intent.putExtra("link",AppUtil.getURL_SEVER_EFFECT_DATA(effect.linkVideo));
					parentActivity.startActivityForResult(intent,6);

				}

			}
		});
	}

}
