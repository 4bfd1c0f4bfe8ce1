/*
 * Shows a two-column grid of themes under a black "Theme Studio" bar that fills the top 10% of the
 * screen. onCreate builds the grid and a LazyAdapterBoder over listItem, then starts
 * LoadInforBorder with the same list and grid. The grid starts out invisible. Back returns
 * RESULT_OK with an empty intent.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import renvomex.heartphotoanimation.fragment.InforBorder;
import renvomex.heartphotoanimation.fragment.LazyAdapterBoder;

public class ThemeActivity extends Activity {
	/**
	 * Static, so other classes can reach the current adapter; each onCreate replaces it.
	 */
	public static LazyAdapterBoder adapter;
	public static int witdhScreen, heightScreen ;

	FrameLayout frameRoot;
	GridView lv;

	ArrayList<InforBorder> listItem = new ArrayList<InforBorder>();

	/**
	 * Rounds dp to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which
	 * truncates to 21.
	 */
	public int convertDipToPixels(float dip) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float pixel = metrics.density * dip;
		return (int) (pixel + 0.5f);
	}

	/**
	 * Back is reported as RESULT_OK, so the caller never receives RESULT_CANCELED from this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.all_products);
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		frameRoot = (FrameLayout) findViewById(R.id.frameRoot);
		lv = new GridView(this);
		lv.setNumColumns(2);
		// The grid fills the 90% of the height below the bar, e.g. 1152 px starting at y 128 on a
		// 1280-high screen.
		FrameLayout.LayoutParams paramsListView = new FrameLayout.LayoutParams(
				witdhScreen, (int)(heightScreen*0.9));
		paramsListView.gravity = Gravity.TOP;
		paramsListView.topMargin = (int) (heightScreen * 0.1);
		paramsListView.leftMargin = 0;
		lv.setLayoutParams(paramsListView);
		frameRoot.addView(lv);
		FrameLayout layer = new FrameLayout(this);
		FrameLayout.LayoutParams parai = new FrameLayout.LayoutParams(
				witdhScreen, (int) (heightScreen * 0.1));
		parai.topMargin = (int) (heightScreen * 0.0);
		parai.leftMargin = 0;
		layer.setLayoutParams(parai);
		layer.setBackgroundColor(Color.parseColor("#000000"));
		frameRoot.addView(layer);
		FrameLayout.LayoutParams paratext = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paratext.gravity = Gravity.CENTER;
		TextView tx = new TextView(this);
		tx.setText("Theme Studio");
		tx.setTextAppearance(ThemeActivity.this,
				android.R.style.TextAppearance_Medium);
		tx.setLayoutParams(paratext);
		tx.setTextColor(Color.WHITE);
		layer.addView(tx);
		// Hidden here; the grid is handed to LoadInforBorder together with the list it displays.
		lv.setVisibility(View.INVISIBLE);
		// Each cell is a square half the screen width on a side, which matches the two columns.
		adapter = new LazyAdapterBoder(ThemeActivity.this, listItem,
				(int) (witdhScreen * 0.5), (int) (witdhScreen * 0.5));
		lv.setAdapter(adapter);
		new LoadInforBorder(ThemeActivity.this, listItem, lv, true)
				.execute();
		frameRoot.setBackgroundColor(Color.BLACK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
