/*
 * Downloads one URL into the file that AppUtil.get_Path_Effect_Video gives for a name, as an
 * AsyncTask whose percent progress drives a ProgressDialog. onPreExecute shows the dialog, and
 * doInBackground copies the bytes in 1 KB chunks while setting flag and finishdownload.
 * onPostExecute dismisses the dialog, then either marks the given view with the apply-effect icon
 * or deletes the file. The copy loop checks cancelDownload before writing each chunk.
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

import renvomex.heartphotoanimation.AppUtil;
import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.lib.Util;

public class DownloadEffect extends AsyncTask<Void, String, Void> {
	String urlString;
	Context mContext;
	ProgressDialog dialog;
	String name;
	/**
	 * Cleared when any exception reaches the catch in doInBackground; onPreExecute sets it back to
	 * true before each run.
	 */
	boolean flag = true;
	boolean cancelDownload;
	/**
	 * Set whenever the task ends without a cancel, after a failure as well as a success, so
	 * isFinish means "ended", not "succeeded".
	 */
	boolean finishdownload;
	View markdownload;

	public DownloadEffect(Context con, View markView,
			ProgressDialog progress, String link, String nameSave) {
		dialog = progress;
		urlString = link;
		mContext = con;
		name = nameSave;
		markdownload = markView;
		AppUtil.createAllFolderIfNotExit();
	}

	public void cancelDow() {
		cancelDownload = true;
		// cancel(true) also interrupts the worker thread, and AsyncTask then runs onCancelled
		// instead of onPostExecute, so neither the toast nor the icon change follows a cancel.
		this.cancel(true);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		InputStream input = null;
		OutputStream output = null;
		try {

			URL url = new URL(urlString);
			URLConnection conection = url.openConnection();
			conection.connect();
			// The length comes from this connection, while the bytes come from a second one that
			// url.openStream opens.
			int lenghtOfFile = conection.getContentLength();
			input = new BufferedInputStream(url.openStream(), 8192);
			String pathSave = AppUtil.get_Path_Effect_Video(name);
			output = new FileOutputStream(pathSave);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				if (cancelDownload) {
					break;
				}
				total += count;
				// Percent is computed in long, so total*100 cannot overflow int; for example,
				// 512000 of 1024000 bytes gives 50.
				publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			if (cancelDownload == false) {
				finishdownload = true;
			}
			// The loop broke early on cancel, so the partial file is removed.
			if (cancelDownload == true) {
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

		if (flag) {
			markdownload.setBackgroundResource(R.drawable.icon_apply_effect);
			Toast.makeText(mContext, "Download complete", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
					.show();
			Util.deleteDir(new File(AppUtil.get_Path_Effect_Video(name)));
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

		// Parses the percent string that publishProgress sent from doInBackground.
		dialog.setProgress(Integer.parseInt(progress[0]));
	}
}
