/*
 * Downloads one file from a URL into the sticker folder for typesub, saving it under the given
 * name, on a background thread while the supplied ProgressDialog shows percent progress. The
 * constructor makes sure the folders exist. onPreExecute shows the dialog, and doInBackground
 * streams the bytes and records the outcome in flag and finishdownload. onPostExecute then
 * dismisses the dialog and either hides the markdownload view or deletes the file. cancelDow stops
 * the copy between chunks.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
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

import renvomex.heartphotoanimation.lib.Util;

public class DownloadSubSticker extends AsyncTask<Void, String, Void> {
    ProgressDialog dialog;
    /**
     * Stays true unless doInBackground catches an exception; onPostExecute reads it to choose the
     * success or failure branch.
     */
    boolean flag = true;
    String urlString;
    Activity mContext;
    String name;
    View markdownload;
    String typesub;
    /**
     * Set after any run that was not cancelled, whether it ended normally or with an exception, so
     * isFinish reports that the attempt is over, not that it succeeded.
     */
    boolean finishdownload;
    Handler hand;
    /**
     * volatile because cancelDow writes it on the caller's thread while the read loop polls it on
     * the worker thread.
     */
    volatile boolean cancelDownload;

    public DownloadSubSticker(Activity context, View markDownload,
                              ProgressDialog dialog, String urlString, String typesub,
                              String name) {
        this.dialog = dialog;
        this.urlString = urlString;
        this.mContext = context;
        this.name = name;
        this.typesub = typesub;
        this.markdownload = markDownload;
        // The folders are created here so that the FileOutputStream in doInBackground finds its
        // parent directory.
        AppUtil.createAllFolderIfNotExit();
        Util.createDirIfNotExistsFullPaht(AppUtil.getPath_Sub_Sticker(typesub));

    }

    /**
     * Sets a flag and cancels the task, so onPostExecute reports nothing. The read loop checks the
     * flag before writing each chunk, so the chunk just read is dropped and the partial file is
     * deleted.
     */
    public void cancelDow() {
        cancelDownload = true;
        this.cancel(true);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        InputStream input = null;
        OutputStream output = null;
        try {

            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();

            connection.connect();
            // this will be useful so that you can show a typical 0-100%
            // progress bar
            int fileLength = connection.getContentLength();


            // download the file
            input = new BufferedInputStream(url.openStream(), 8192);
            String path = (AppUtil.getPath_Sub_Sticker(typesub) + "/" + name);
            output = new FileOutputStream(path);

            byte[] data = new byte[1024];
            long total = 0;
            int count = 0;

            while ((count = input.read(data)) != -1) {
                if (cancelDownload) {
                    break;
                }
                total += count;

                // publishing the progress....
                publishProgress("" + (int) (total * 100 / fileLength));

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            if (!cancelDownload) {
                finishdownload = true;
            }
            // a cancelled download leaves a partial file behind
            if (cancelDownload) {
                Util.deleteDir(new File(path));
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a network error or a write error, lands here.
            // finishdownload is still set, so isFinish turns true, and onPostExecute then deletes
            // whatever was written.
            Log.e("Error: ", e.getMessage());
            flag = false;
            if (!cancelDownload) {
                finishdownload = true;
            }
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception e2) {
            }
        }

        return null;
    }

    public boolean isFinish() {
        return finishdownload;
    }

    @Override
    protected void onPostExecute(Void result) {

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        } catch (Throwable th) {
            dialog = null;
        }

        // AsyncTask does not call onPostExecute for a cancelled task, so flag being false here
        // only follows an exception.
        if (flag) {
            markdownload.setVisibility(View.INVISIBLE);
            markdownload.invalidate();
            Toast.makeText(mContext, "Download complete", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();

            Util.deleteDir(new File(AppUtil.getPath_Sub_Sticker(typesub)
                    + "/" + name));
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog.show();
        flag = true;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        dialog.setProgress(Integer.parseInt(values[0]));
    }

}
