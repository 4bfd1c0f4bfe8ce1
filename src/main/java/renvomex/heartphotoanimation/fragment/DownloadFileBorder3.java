/*
 * Downloads a zipped animation theme into <ani>/<name>/<name>.ip, then unpacks it into the
 * animation theme root with Util.unzip and deletes the archive, all inside doInBackground. The
 * folder name is the last path segment of nameSave, cut at its first dot. onPostExecute dismisses
 * the ProgressDialog, then on success removes listData[index] and refreshes the static
 * ThemeAniActivity.adapter; on failure it toasts and deletes the theme path. The Context must be a
 * ThemeAniActivity, because onPostExecute casts it.
 */
package renvomex.heartphotoanimation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import renvomex.heartphotoanimation.AppUtil;
import renvomex.heartphotoanimation.ThemeAniActivity;
import renvomex.heartphotoanimation.lib.Util;

public class DownloadFileBorder3 extends AsyncTask<Void, String, Void> {
	String urlString;
	Context mContext;
	ProgressDialog dialog;
	String name;
	boolean flag = true;
	boolean cancelDownload;
	boolean finishdownload;
	View parent;
	int index;
	private ArrayList<InforBorder> listData;

	public DownloadFileBorder3(Context con,
			ArrayList<InforBorder> listData, int index, View myView,
			ProgressDialog progress, String link, String nameSave) {
		dialog = progress;
		urlString = link;
		mContext = con;
		this.parent = myView;
		AppUtil.createAllFolderIfNotExit();
		cancelDownload = false;
		finishdownload = false;
		this.index = index;
		this.listData = listData;
		Log.e("IP", " " + link);
		// folder name is the last path segment of nameSave without extension (whole when it has no dot)
		String temp = nameSave.substring(nameSave.lastIndexOf('/') + 1);
		// indexOf finds the first dot: "themes/love.v2.zip" gives "love", and "love" stays "love".
		name = temp.indexOf(".") < 0 ? temp : temp.substring(0, temp.indexOf("."));
		Log.e("Name", " " + name);
	}

	public void cancelDow() {
		cancelDownload = true;
		this.cancel(true);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		InputStream input = null;
		OutputStream output = null;
		try {

			// Only spaces are encoded; "a b.zip" becomes "a%20b.zip".
			urlString = urlString.replace(" ", "%20");
			URL url = new URL(urlString);
			URLConnection conection = url.openConnection();
			conection.connect();
			int lenghtOfFile = conection.getContentLength();
			input = new BufferedInputStream(url.openStream(), 8192);
			String pathSave = AppUtil.getPath_Ani_Theme() + "/"
					+ name + "/" + name + ".ip";
			Log.e("linkFull", " " + pathSave);
			// The name folder must exist before FileOutputStream opens the archive inside it.
			Util.createDirIfNotExistsFullPaht(AppUtil.getPath_Ani_Theme()
					+ "/" + name);
			output = new FileOutputStream(pathSave);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				if (cancelDownload) {
					break;
				}
				total += count;
				// Long arithmetic keeps total*100 from overflowing; for example, 750000 of 1000000
				// bytes gives 75.
				publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
			}

			// Set before unzipping, so an unzip exception leaves finishdownload true and flag
			// false, and onPostExecute handles that as a failure.
			if (cancelDownload == false) {
				finishdownload = true;
			}
			output.flush();
			output.close();
			input.close();
			// unzipped here, off the UI thread; a failure is caught below as a failed download
			if (finishdownload) {
				Util.unzip(pathSave, AppUtil.getPath_Ani_Theme());
				Util.deleteDir(new File(pathSave));
			}
			if (cancelDownload == true) {
				// The loop broke early, so the partial archive is deleted.
				Util.deleteDir(new File(pathSave));
			}
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
			try {
				if (output != null) output.close();
				if (input != null) input.close();
			} catch (Exception e2) {
			}
			flag = false;
			if (cancelDownload == false) {
				finishdownload = true;
			}
		}
		return null;
	}

	public boolean isFinish() {
		return finishdownload;
	}

	protected void onPostExecute(Void result) {

		try {

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		} catch (final IllegalArgumentException e) {
			// Do nothing.
		} catch (final Exception e) {
			// Do nothing.
		} catch (final Throwable e) {
			dialog = null;
		}
		if (flag && finishdownload) {

			((ThemeAniActivity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The bound check keeps a stale index from throwing; the removal changes the
					// caller's list object.
					if (index < listData.size()) {
						listData.remove(index);
					}

					ThemeAniActivity.adapter.notifyDataSetChanged();
				}
			});
		}
		if (flag == false) {
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
					.show();
			// Removes whatever was extracted or partly written under the path getPath_Ani_Theme
			// gives for this name.
			Util.deleteDir(new File(AppUtil.getPath_Ani_Theme(name)));
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
		flag = true;
	}

	@Override
	protected void onProgressUpdate(String... progress) {

		dialog.setProgress(Integer.parseInt(progress[0]));
	}
}
