/*
 * Downloads one sticker zip from urlString into the sticker folder as source, and reports
 * percentage progress to a ProgressDialog. On a finished, error-free download, onPostExecute
 * unzips it into a folder named by the list item's type. It then writes the item's name to
 * data.txt, deletes the zip, removes the item from the list and refreshes the adapter. The zip
 * path and the unzip target are both checked to stay inside the sticker folder. cancelDow stops
 * the copy loop, and the partial file is deleted.
 */
package renvomex.heartphotoanimation;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import renvomex.heartphotoanimation.fragment.AdapterList;
import renvomex.heartphotoanimation.fragment.InforListNew;
import renvomex.heartphotoanimation.lib.Util;

//class ultil downloader
public class DownloadLibSticker extends AsyncTask<Void, String, Void> {
	String urlString;
	ThemeLibrarySticker mContext;
	String source;
	String name;
	ArrayList<InforListNew> listArray;
	int index;
	ProgressDialog dialog;
	AdapterList adapterList;
	/**
	 * Set false by any exception in doInBackground and reset to true in onPreExecute; it gates the
	 * unzip and the error toast.
	 */
	boolean flag = true;
	/**
	 * Volatile because cancelDow sets it on the calling thread while the background loop reads it.
	 */
	volatile boolean cancelDownload;
	/**
	 * True after an uncancelled run ends, whether it succeeded or threw; false after a cancel.
	 */
	boolean finishdownload;
	View parent;
	public DownloadLibSticker(ThemeLibrarySticker context, AdapterList adapterList,ArrayList<InforListNew> listArray,int index,ProgressDialog pDialog,String urlParam,String urlSource,String name) {
		this.urlString=urlParam;
		this.mContext=context;
		this.source=urlSource;
		this.index=index;
		this.name=name;
		this.dialog = pDialog;
		this.adapterList=adapterList;
		this.listArray=listArray;
		AppUtil.createAllFolderIfNotExit();
		cancelDownload=false;
		finishdownload=false;
	}
	public void cancelDow(){
		cancelDownload=true;
		// The copy loop checks the flag after every read, so writing stops within one 1024-byte
		// chunk.
		this.cancel(true);
	}
	@Override
	protected Void doInBackground(Void... params) {
		InputStream input = null;
		OutputStream output = null;
		try {
			// Only spaces are encoded as %20; no other character is escaped.
			urlString=urlString.replace(" ", "%20");
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			connection.connect();
			// getting file length
			int lenghtOfFile = connection.getContentLength();

			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream(), 8192);
			// Output stream to write file
			String pathstring=AppUtil.getPath_Main_Sticker()+"/"+source;
			// Canonical paths resolve "..", so a source such as "../x" that lands outside the
			// sticker folder is refused. The stream is closed first, and the catch below sets flag
			// false.
			if(!isInsideFolder(AppUtil.getPath_Main_Sticker(), pathstring)){
				input.close();
				throw new IOException("Invalid file name: "+source);
			}
			output = new FileOutputStream(pathstring);

			byte data[] = new byte[1024];

			long total = 0;

			int count;
			// The read happens before the flag check, so a chunk read just as cancel is set is
			// dropped unwritten.
			while ((count = input.read(data)) != -1 && !cancelDownload ) {
				// Progress is total*100/length: 512000 bytes of 1024000 gives 50.
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				publishProgress(""+(int)((total*100)/lenghtOfFile));

				// writing data to file
				output.write(data, 0, count);
			}
			// A cancelled download leaves finishdownload false, so the unzip step is skipped.
			if(!cancelDownload){
				finishdownload=true;
			}
			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();
			// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the
			// partial file is deleted here.
			if(cancelDownload){
				Util.deleteDir(new File(pathstring));
			}

		} catch (Exception e) {
			// Any failure marks the run as failed, and it counts as finished unless a cancel came
			// first.
			Log.e("Error: ", e.getMessage());
			flag = false;
			if(!cancelDownload)
				finishdownload=true;
			try {
				if(output!=null) output.close();
				if(input!=null) input.close();
			} catch (Exception e2) {
			}
		}

		return null;
	}
	public boolean isFinish(){
		return finishdownload;
	}
	/**
	 * The separator suffix stops a sibling such as "/a/sticker2" from matching base "/a/sticker";
	 * only the base itself or paths below it pass.
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(basePath) || target.startsWith(basePath + File.separator);
	}
	@Override
	protected void onPostExecute(Void unused) {

		//Khi download xong
		try {
			// Unzip runs only when the download completed without error and without cancel.
			if(flag && finishdownload){
				String pathZip=AppUtil.getPath_Main_Sticker()+"/"+source;
				// Files are unzipped into a folder named by the item's type.
				String pathMain=AppUtil.getPath_Main_Sticker()+"/"+listArray.get(index).type;
				if(!isInsideFolder(AppUtil.getPath_Main_Sticker(), pathZip)
						|| !isInsideFolder(AppUtil.getPath_Main_Sticker(), pathMain)){
					throw new IOException("Invalid sticker path");
				}
				Util.createDirIfNotExistsFullPaht(pathMain);
				Util.unzip(pathZip,pathMain);
				//record data config
				Util.writeToFile(mContext, AppUtil.getPath_Sub_Sticker(listArray.get(index).type)+"/data.txt",listArray.get(index).name);
				//remove file
				Util.deleteDir(new File(pathZip));
			}
		} catch (Exception e) {
			Log.e("xx", e.getMessage());
		}
		//Khi download xong se Dismiss dialog close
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
		if(flag && finishdownload){
			//Khi download xong thi xoa mang hien ra 1 seam moi
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The bounds check keeps a changed list from throwing here.
					if(index<listArray.size()) listArray.remove(index);
					adapterList.notifyDataSetChanged();
				}
			});
			mContext.loadInterstitialAd1();
		}
		// On error the partial file is deleted so no incomplete zip stays in the folder.
		if(!flag)
		{	//Neu error khong the de lai cai danh load duoc ton tai 1 cai kho
			Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
			Util.deleteDir(new File(AppUtil.getPath_Main_Sticker()+"/"+source));
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//hien dialog len tu dau
		dialog.show();
		// The dialog is shown before the background work starts, and flag starts out true.
		flag = true;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// setting progress percentage
		dialog.setProgress(Integer.parseInt(progress[0]));
	}

}
