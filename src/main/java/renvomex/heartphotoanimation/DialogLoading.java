package renvomex.heartphotoanimation;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Keeps one shared progress dialog. Any dialog already showing is dismissed before a new one is
 * made, so this class never shows two at once; one that fails to dismiss is dropped all the same.
 */
public class DialogLoading {
		public static ProgressDialog progressStatus;
		
		public static void dimissedDialog(){
			try {
				if (progressStatus != null && progressStatus.isShowing()) {
					progressStatus.dismiss();
				}
				progressStatus = null;
			} catch (IllegalArgumentException e) {
				progressStatus = null;
			} catch (Exception e) {
				progressStatus = null;
			} catch (Throwable th) {
				progressStatus = null;
			}
		}
		
		
		public static ProgressDialog getNewIntast(Context context,String message,boolean isCancel){
			try {
				if (progressStatus != null && progressStatus.isShowing()) {
					progressStatus.dismiss();
				}
				progressStatus = null;
			} catch (IllegalArgumentException e) {
				progressStatus = null;
			} catch (Exception e) {
				progressStatus = null;
			} catch (Throwable th) {
				progressStatus = null;
			}
			if(progressStatus==null){
				progressStatus = new ProgressDialog(context,R.style.Theme_AppCompat_DayNight_Dialog);
			}
			progressStatus.setMessage(message);
			progressStatus.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (!progressStatus.isShowing()) {
				progressStatus.show();
			}
			// Cancelability is applied after show() and applies to the returned dialog.
			progressStatus.setCancelable(isCancel);
			return progressStatus;
		}
}
