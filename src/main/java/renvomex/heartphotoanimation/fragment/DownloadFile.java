/*
 * Downloads one URL into a file under the app's folder on external storage, showing percent
 * progress in a ProgressDialog and refreshing a BaseAdapter when the task ends. doInBackground
 * builds the target path from the storage root, the package name, the folder given to the
 * constructor and the file name. cancelDow only sets a flag that the copy loop checks, so the task
 * still reaches onPostExecute. onPostExecute toasts on failure, dismisses the dialog and always
 * calls notifyDataSetChanged.
 */
package renvomex.heartphotoanimation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import renvomex.heartphotoanimation.lib.Util;

public class DownloadFile extends AsyncTask<Void, String, Void> {
	String urlString;
	Context mContext;
	ProgressDialog dialog;
	String name;
	boolean flag = true;
	String pathSave;
	BaseAdapter parent;
	boolean cancelDownload;
	boolean finishdownload;

	public DownloadFile(Context con, BaseAdapter baseAdapter,
			ProgressDialog progress, String link, String nameSave,
			String pathFolderSave) {
		dialog = progress;
		urlString = link;
		mContext = con;
		name = nameSave;
		pathSave = pathFolderSave;
		parent = baseAdapter;
		Util.createDirIfNotExists(pathFolderSave);
	}

	public void cancelDow() {
		// Unlike cancel(true), this leaves the task to end normally, so onPostExecute still
		// refreshes the adapter.
		cancelDownload = true;

	}

	@Override
	protected Void doInBackground(Void... arg0) {
		InputStream input = null;
		OutputStream output = null;
		try {

			URL url = new URL(urlString);
			URLConnection conection = url.openConnection();
			conection.connect();
			int lenghtOfFile = conection.getContentLength();
			input = new BufferedInputStream(url.openStream(), 8192);
			// This local shadows the field, which is read through DownloadFile.this; for example,
			// folder "/music" and name "a.mp3" give <storage>/<package>/music/a.mp3, so the folder
			// needs its leading slash.
			String pathSave = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"
					+ mContext.getPackageName()
					+ DownloadFile.this.pathSave + "/" + name;
			output = new FileOutputStream(pathSave);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				if (cancelDownload) {
					break;
				}
				total += count;
				// Long arithmetic keeps total*100 from overflowing; for example, 300000 of 600000
				// bytes gives 50.
				publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			if (cancelDownload == false) {
				finishdownload = true;
			}
			if (cancelDownload == true) {
				// A canceled run leaves a partial file, which is removed here.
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
			// Set even after a failure, so isFinish reports that the task has ended, not that the
			// file is complete.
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

		if (flag == false) {
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
					.show();
		}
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
		// Runs after success, failure and a flag-only cancel alike, so the list always re-reads
		// the file state.
		parent.notifyDataSetChanged();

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
