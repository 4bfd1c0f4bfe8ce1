/*
 * Full-screen activity that shows frame items in a two-column grid below a title bar. The "style"
 * extra chooses the source: "video_frame" loads every frame image from the border theme folder,
 * and any other value loads only names that contain it. When a "link" extra is present, a
 * background loader is started with the same listItem that backs the adapter. Frames whose icon
 * cannot be decoded are deleted from storage while the list is built.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.collagephoto.Util;
import renvomex.heartphotoanimation.fragment.AdapterFrame;
import renvomex.heartphotoanimation.fragment.InforBorder;

public class ListFrameActivity extends Activity {
	GridView gridView;
	ArrayList<InforBorder> listItem = new ArrayList<InforBorder>();
	/**
	 * Public and static; it must be assigned before either loadBorderFromSdcard runs, since they
	 * notify it after each item they add.
	 */
	public static AdapterFrame adapterFrame;
	FrameLayout layoutRoot;
	/**
	 * Read from the display in onCreate; the loaders cap the width at 1080 when sizing icon
	 * decodes.
	 */
	int witdhScreen, heightScreen;

	/**
	 * Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes
	 * 26.
	 */
	public int convertDipToPixels(float dip) {
		return (int) (dip * this.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Adds ten entries, bother1.png to bother10.png, each paired with an "icon_" name.
	 */
	public void loadAsset() {
		for (int i = 1; i <= 10; i++) {
			listItem.add(new InforBorder("bother" + i + ".png", "icon_"
					+ "bother" + i + ".png", 0, 0, 0, 0));
		}
	}

	/**
	 * mkdir creates the theme folder when it is missing, so listFiles can succeed on a first run.
	 * Names containing "icon" are skipped, and any name containing ".png" or ".jpg" counts as a
	 * frame.
	 */
	public void loadBorderFromSdcard() {
		File fTheme = new File(AppUtil.get_Path_Border_Theme());
		fTheme.mkdir();
		File[] listFile = fTheme.listFiles();
		int width = witdhScreen;
		if (width > 1080) {
			width = 1080;
		}
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				String nameLink = listFile[i].getName();
				if (!nameLink.contains("icon")) {
					if (nameLink.contains(".png") || nameLink.contains(".jpg")) {
						// The matching icon file is decoded to check it; a 1440 px screen is
						// capped to 1080, which gives a size of 0.2 × 1080 = 216.
						Bitmap bitmap = Util.decodeFile(new File(AppUtil
								.get_Path_Border_Theme("icon_" + nameLink)),
								(int) (0.2 * width));
						if (bitmap != null) {
							listItem.add(new InforBorder(listFile[i].getName(),
									"icon_" + listFile[i].getName(), 0, 0, 0, 0));
							adapterFrame.notifyDataSetChanged();
						} else {
							// no usable icon: remove the frame and its icon files
							String nameIcon = listFile[i].getName().replace(
									".png", "");
							// For "heart.png" the deleted files are heart.png, icon_heart.png and
							// icon_heart_tst.
							nameIcon = nameIcon.replace(".jpg", "");
							renvomex.heartphotoanimation.lib.Util.deleteDir(new File(listFile[i].getPath()));
							renvomex.heartphotoanimation.lib.Util.deleteDir(new File(AppUtil
									.get_Path_Border_Theme("icon_" + nameLink)));
							renvomex.heartphotoanimation.lib.Util.deleteDir(new File(AppUtil
									.get_Path_Border_Theme("icon_" + nameIcon
											+ "_tst")));
						}
					}
				}
			}
		}
	}

	/**
	 * Works like the version without a parameter, but a frame name must also contain style; with
	 * "love", for example, "love3.png" is kept and "star1.png" is ignored.
	 */
	public void loadBorderFromSdcard(String style) {
		File fTheme = new File(AppUtil.get_Path_Border_Theme());
		fTheme.mkdir();
		File[] listFile = fTheme.listFiles();
		int width = witdhScreen;
		if (width > 1080) {
			width = 1080;
		}
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				String nameLink = listFile[i].getName();
				if (!nameLink.contains("icon")) {
					if ((nameLink.contains(".png") || nameLink.contains(".jpg"))
							&& nameLink.contains(style)) {
						Bitmap bitmap = Util.decodeFile(new File(AppUtil
								.get_Path_Border_Theme("icon_" + nameLink)),
								(int) (0.2 * width));
						if (bitmap != null) {
							listItem.add(new InforBorder(listFile[i].getName(),
									"icon_" + listFile[i].getName(), 0, 0, 0, 0));
							adapterFrame.notifyDataSetChanged();
						} else {
							// no usable icon: remove the frame and its icon files
							String nameIcon = listFile[i].getName().replace(
									".png", "");
							nameIcon = nameIcon.replace(".jpg", "");
							renvomex.heartphotoanimation.lib.Util.deleteDir(new File(listFile[i].getPath()));
							renvomex.heartphotoanimation.lib.Util.deleteDir(new File(AppUtil
									.get_Path_Border_Theme("icon_" + nameLink)));
							renvomex.heartphotoanimation.lib.Util.deleteDir(new File(AppUtil
									.get_Path_Border_Theme("icon_" + nameIcon
											+ "_tst")));
						}
					}
				}
			}
		}
	}

	/**
	 * The title bar is width × 219 / 1440 tall; on a 1080 px wide screen that is 164 px, and the
	 * grid fills the rest of the height below a 164 px top margin. Each adapter cell is half the
	 * screen width square.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.list_frame_layout);
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		FrameLayout layerTop = renvomex.heartphotoanimation.lib.Util.createLayerTop(this, 0, 0, witdhScreen,
				witdhScreen * 219 / 1440);
		layerTop.setBackgroundResource(R.drawable.title_library);
		layoutRoot.addView(layerTop);
		gridView = new GridView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, heightScreen - witdhScreen * 219 / 1440);
		params.gravity = Gravity.TOP;
		params.topMargin = witdhScreen * 219 / 1440;
		gridView.setLayoutParams(params);
		gridView.setNumColumns(2);
		layoutRoot.addView(gridView);
		// style is read unchecked and compared below, so callers must supply it; link is optional.
		String style = getIntent().getStringExtra("style");
		String link = getIntent().getStringExtra("link");
		adapterFrame = new AdapterFrame(this, style, listItem, witdhScreen / 2,witdhScreen / 2);
		gridView.setAdapter(adapterFrame);
		if (style.equals("video_frame")) {
			loadBorderFromSdcard();
		} else {
			loadBorderFromSdcard(style);
		}
		// The two conditions exclude each other, so at most one loader starts, and it shares
		// listItem with the adapter.
		if (link != null && style.equals("video_frame")) {
			new LoadFrameThread(this, link, listItem).execute();
		}
		if (link != null && !style.equals("video_frame")) {
			new LoadFrameThread2(this, style, link, listItem).execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
