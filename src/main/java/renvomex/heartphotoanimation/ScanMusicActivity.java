/*
 * Lets the user browse external storage one folder at a time and pick an audio file. The path and
 * name go back to the caller as "link_audio" and "name_audio" with RESULT_OK. onCreate reads the
 * screen size, initTitle builds the top bar and a tappable path bar, and initGrid builds the list
 * and starts the first LoadFile. initTitle must run first, because initGrid writes to the path
 * text view. listDirectionCurrent is shared by the adapter, item taps, the path bar and Back, and
 * each of these clears it and starts a LoadFile for the new folder.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.lib.Util;

public class ScanMusicActivity extends Activity{

	FrameLayout layoutRoot;
	/**
	 * Static, so the browser reopens in the last folder visited; tapping a file also sets it to
	 * that file's folder.
	 */
	static File currentRoot;
	public static int width, height;
	ArrayList<File> listDirectionCurrent = new ArrayList<File>();
	CustomGridScan adapter;
	TextView text_directio_root;
	File rootFile;

	/**
	 * Returns the direct entries of dir as a new list. The list is empty when listFiles gives null
	 * (not a directory, or unreadable) or no entries.
	 */
	public ArrayList<File> getfile(File dir) {
		ArrayList<File> fileList = new ArrayList<File>();
		File listFile[] = dir.listFiles();// do day la mang chua cac file, mang
											// nay lay tu File listFile[];
		if (listFile != null && listFile.length > 0) {
			for (File file : listFile) { // vong for lap toan bo cac file
				fileList.add(file);
				// file ve thanh mang voi ArrayList <File>
			}
		}
		return fileList; // tra ve gia tri
	}

	public void initGrid() {
		ListView listView = new ListView(this);
		// The height leaves room for both bars: screen height minus height/18 for the title and
		// height/15 for the path bar; e.g. 1280 gives 1280 - 71 - 85 = 1124.
		LayoutParams para = new LayoutParams(width * 1, height - height
				/ 18 - height / 15);
		para.gravity = Gravity.CENTER;
		para.topMargin = (int) (height * 0.06);
		listView.setLayoutParams(para);
		layoutRoot.addView(listView);
		rootFile = new File(Environment.getExternalStorageDirectory().getPath());
		// A remembered folder is reused only while it still exists; otherwise browsing restarts at
		// the storage root.
		if (currentRoot == null) {
			currentRoot = rootFile;
		} else {
			if (!renvomex.heartphotoanimation.lib.Util.checkExitFile(currentRoot.getPath())) {
				currentRoot = rootFile;
			}
		}
		text_directio_root.setText(currentRoot.getPath());

		adapter = new CustomGridScan(this, listDirectionCurrent, true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The list is cleared and notified before loading. LoadFile appends only while its
				// folder is currentRoot, so entries from the old folder never mix with the new one.
				if (listDirectionCurrent.get(position).isDirectory()) {
					currentRoot = listDirectionCurrent.get(position);
					listDirectionCurrent.clear();
					adapter.notifyDataSetChanged();
					new LoadFile(currentRoot).execute();
					text_directio_root.setText(currentRoot.getPath());
				} else {
					// The file's folder is remembered for the next launch even when its format is
					// rejected below.
					currentRoot = listDirectionCurrent.get(position).getParentFile();
					String name = listDirectionCurrent.get(position).getName();
					// The test is a case-sensitive substring match on the file name, so a name
					// such as "a.MP3" does not match and gets the unsupported-format message.
					if (name.contains(".mp3") || name.contains(".aac")
							|| name.contains(".m4a") || name.contains(".3gp")
							|| name.contains(".ogg") || name.contains(".wav")) {
						Intent data = new Intent();
						data.putExtra("link_audio",
								listDirectionCurrent.get(position).getPath());
						data.putExtra("name_audio",
								listDirectionCurrent.get(position).getName());
						setResult(RESULT_OK, data);
						finish();
					} else {
						Toast.makeText(ScanMusicActivity.this,
								"Don't support format", Toast.LENGTH_SHORT).show();
					}

				}
			}

		});
		new LoadFile(currentRoot).execute();

	}
	
	/**
	 * Lists one folder off the main thread and hands each entry to publishProgress, so
	 * onProgressUpdate adds the entries to the shared list one at a time on the UI thread. The
	 * folder comes from the constructor, and execute is called without arguments.
	 */
	public class LoadFile extends AsyncTask<File, File, Void>{

		File root;
		public LoadFile(File root) {
			this .root = root;
		}
		@Override
		protected Void doInBackground(File... arg0) {
			File[] list = root.listFiles();
			// listFiles gives null for an unreadable path or a non-directory; nothing is published
			// then, and the list stays empty.
			if(list != null){
				for(int i = 0; i < list.length; i++){
					publishProgress(list[i]);
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(File... values) {
			super.onProgressUpdate(values);
			// Drops entries from a task whose folder is no longer current, e.g. when the user
			// opens another folder before the earlier listing has finished.
			if (!root.equals(currentRoot)) {
				return;
			}
			listDirectionCurrent.add(values[0]);
			adapter.notifyDataSetChanged();
		}
	}

	public void initTitle() {
		FrameLayout title = Util.createLayer(this, 0, -height / 2 + height
				/ 36, width, height / 18);
		title.setBackgroundColor(Color.parseColor("#282828"));
		layoutRoot.addView(title);

		final FrameLayout layoutDirectory = Util.createLayer(this, 0, -height / 2
				+ height / 18 + height / 30, width, height / 15);
		layoutDirectory.setBackgroundColor(Color.parseColor("#dde7eb"));
		layoutRoot.addView(layoutDirectory);
		text_directio_root = Util.createTextViewCenter(this, 0, 0,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text_directio_root.setTextColor(Color.parseColor("#7f8688"));
		text_directio_root.setTextSize(18);
		layoutDirectory.addView(text_directio_root);
		// Pressing the path bar highlights it. Releasing it goes up one folder, or closes the
		// browser when already at the storage root. Returning true consumes the touch so the bar
		// also receives ACTION_UP.
		layoutDirectory.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layoutDirectory.setBackgroundColor(Color
							.parseColor("#d6f893"));
					break;
				case MotionEvent.ACTION_UP:
					layoutDirectory.setBackgroundColor(Color
							.parseColor("#dde7eb"));
					// The paths are compared as strings because rootFile and currentRoot are
					// separate File objects.
					if (!rootFile.getPath()
							.equals(currentRoot.getPath())) {
						File tempFile = currentRoot.getParentFile();
						listDirectionCurrent.clear();
						adapter.notifyDataSetChanged();
						// The task gets the parent folder before currentRoot is updated. This is
						// harmless, because onProgressUpdate runs on the UI thread only after this
						// handler returns, by which time the two match.
						new LoadFile(tempFile).execute();
						currentRoot = tempFile;
						text_directio_root.setText(currentRoot.getPath());
					} else {
						finish();
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back works like the path bar: at the storage root it leaves as usual, otherwise it steps
		// up one folder.
		if (rootFile.getPath().equals(currentRoot.getPath())) {
			super.onBackPressed();
		} else {
			File tempFile = currentRoot.getParentFile();
			listDirectionCurrent.clear();
			adapter.notifyDataSetChanged();
			new LoadFile(tempFile).execute();
			currentRoot = tempFile;
			text_directio_root.setText(currentRoot.getPath());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scan_music);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
		initTitle();
		initGrid();

	}
}
