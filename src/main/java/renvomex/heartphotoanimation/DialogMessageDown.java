/*
 * Builds a fixed-size, untitled, non-cancelable dialog from the custom_show_music layout. It holds
 * a circular progress bar at the top, a "Download..." label and a green "Cancel Download" button
 * at the bottom. Sizes come from the given dialog width, except the progress bar's top margin,
 * which uses MenuActivity's screen width. The dialog and the button label are kept in static
 * fields, and a click on the button dismisses the dialog and clears the field.
 */
package renvomex.heartphotoanimation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import renvomex.heartphotoanimation.libbarcirle.CircularProgressBar;

public class DialogMessageDown {
	/**
	 * Holds the dialog made by the latest call; the cancel click acts on whatever this field holds
	 * when it is pressed.
	 */
	static Dialog dialog;
    /**
     * Public and static so code outside this class can reach the button label after the dialog is
     * built.
     */
    public static TextView cancelTextDownload;
	public static Dialog createDialogDownload(Context context,CircularProgressBar circularProgressBar,int witdhDialog,int heightDialog){

			//khoi tao dialog
			dialog = new Dialog(context,R.style.Theme_AppCompat_DayNight_Dialog);
			// them bg chu ko phai title
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_show_music);
			dialog.getWindow().setLayout(witdhDialog, heightDialog);
			// Back and outside touches do not close the dialog; only the cancel button does.
			dialog.setCancelable(false);

			FrameLayout bg = (FrameLayout)dialog.findViewById(R.id.layout_root_dialog);
			FrameLayout.LayoutParams lpRoot=new FrameLayout.LayoutParams(witdhDialog,heightDialog);
			bg.setBackgroundResource(R.drawable.corner_background);


			//them circle
			FrameLayout.LayoutParams lpC=new FrameLayout.LayoutParams((int)(witdhDialog*0.2),(int)(witdhDialog*0.2));
			lpC.gravity=Gravity.CENTER|Gravity.TOP;
			// This margin uses the screen width, not the dialog's: 1080 px gives 32 px.
			lpC.topMargin=(int)(MenuActivity.witdhScreen*0.03);
			circularProgressBar.setLayoutParams(lpC);
			bg.addView(circularProgressBar);

			//them text
			TextView tvDownload =new TextView(context);
			FrameLayout.LayoutParams lpT=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			lpT.gravity=Gravity.CENTER|Gravity.TOP;
			// The label sits 24% of dialog width from the top, which is 120 px for a 500 px
			// dialog.
			lpT.topMargin=(int)(witdhDialog*0.24);
			tvDownload.setLayoutParams(lpT);   
			tvDownload.setTextAppearance(context, android.R.style.TextAppearance_Small);
			tvDownload.setTextColor(Color.parseColor("#1cf2cc"));
			tvDownload.setText("Download...");
			bg.addView(tvDownload);

			//them note cancel
			FrameLayout cancelDow = new FrameLayout(context);
			// The button is 60% by 10% of dialog width, so a 500 px dialog gives 300 x 50.
			FrameLayout.LayoutParams lpCancel=new FrameLayout.LayoutParams((int)(witdhDialog*0.6),(int)(witdhDialog*0.1));
			cancelDow.setBackgroundColor(Color.parseColor("#58c556"));
			lpCancel.gravity=Gravity.CENTER|Gravity.BOTTOM;
			lpCancel.bottomMargin=(int)(witdhDialog*0.03);
			cancelDow.setLayoutParams(lpCancel);   
			//them text
			cancelTextDownload =new TextView(context);
			FrameLayout.LayoutParams lpTC=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			lpTC.gravity=Gravity.CENTER;
			cancelTextDownload.setLayoutParams(lpTC);   
			cancelTextDownload.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			cancelTextDownload.setTextColor(Color.parseColor("#ffffff"));
			cancelTextDownload.setText("Cancel Download");
			cancelDow.addView(cancelTextDownload);

			bg.addView(cancelDow);

			cancelDow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						if (dialog != null && dialog.isShowing()) {
							// It dismisses only a dialog that is showing, then clears the field so
							// later checks see no dialog.
							dialog.dismiss();
						}
						dialog = null;
					} catch (IllegalArgumentException e) {
					} catch (Exception e) {
						dialog = null;
					} catch (Throwable th) {
						dialog=null;
					}
				
				}
			});

			return dialog;

	}


}
