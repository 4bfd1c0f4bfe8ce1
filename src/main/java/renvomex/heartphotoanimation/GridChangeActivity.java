/*
 * Shows the photos from the temporary image folder in a three-column grid whose items can be
 * dragged into a new order, and turns them into a video. Tapping a photo opens
 * EditNewPhotoActivity, and the edited path it returns replaces the old one in dataString. The
 * Next button opens a progress dialog and starts CopyFile, which writes the photos as numbered
 * JPEGs into the input folder on a background thread. Its onPostExecute builds one ffmpeg command,
 * and execFFmpegBinary runs the commands in turn, opening EditVideoActivity after the last.
 * dataString, progressStatus and duration_frame are the state these stages share.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.askerov.dynamicgrid.DynamicGridView;

import renvomex.heartphotoanimation.collagephoto.Util;
import renvomex.heartphotoanimation.selectphoto.adapter.GridViewAdapter;

public class GridChangeActivity extends Activity {

	DynamicGridView grid;
	GridViewAdapter gridViewAdpter;
	final int SELECT_PHOTO_SAVE = 1;
	/**
	 * Shared by the Next button, the ffmpeg callbacks and onDestroy; null or not showing means no
	 * video job is running, and that is what lets Next start one.
	 */
	ProgressDialog progressStatus;
	/**
	 * Photo paths in grid order; CopyFile numbers the saved files in this order, and edit results
	 * replace entries in place.
	 */
	private ArrayList<String> dataString = new ArrayList<String>();
	/**
	 * Seconds each photo stays on screen; it sets the ffmpeg input frame rate and is passed on to
	 * EditVideoActivity.
	 */
	float duration_frame = 1;

	/**
	 * Looks up the platform "status_bar_height" dimension by name; returns 0 when the id is not
	 * found or the lookup throws.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		try {
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public String fromInt(int val) {
		return String.valueOf(val);
	}

	/**
	 * A null result intent, for example when the editor is left without saving, leaves the list
	 * untouched.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// SELECT_PHOTO_SAVE is the request code of EditNewPhotoActivity, started from a grid item
		// click.
		switch (requestCode) {
		case SELECT_PHOTO_SAVE:
			String linknew = data.getStringExtra("linksave");
			String linkold = data.getStringExtra("link");
			// Every entry equal to the old path is replaced, so duplicates all change; if none
			// matches, the list stays as it was.
			for (int i = 0; i < dataString.size(); i++) {
				if (linkold.equals(dataString.get(i))) {
					dataString.set(i, linknew);
				}
			}
			// The grid is detached and given a fresh adapter over the updated list so that every
			// cell is redrawn from the new paths.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					grid.setAdapter(null);
					gridViewAdpter.clear();
					grid.invalidateViews();
					gridViewAdpter = new GridViewAdapter(
							GridChangeActivity.this, dataString, 3);
					grid.setAdapter(gridViewAdpter);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// if grid is in edit mode, stop edit mode
		if (grid.isEditMode()) {
			grid.stopEditMode();
		}
		// otherwise, revert to the default behavior
		else {
			super.onBackPressed();
		}
	}

	/**
	 * Lays out a top bar of heightScreen/12, a bottom bar of heightScreen/10 and a grid frame
	 * between them. With heightScreen 1920 and a 72 px status bar, the bars are 160 and 192 px and
	 * the grid frame is 1920-160-72-192 = 1496 px tall, starting at y = 161.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_change_layout);
		FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		FrameLayout topLayer = Util.createLayerTop(this, 0, 0,
				MenuActivity.witdhScreen, MenuActivity.heightScreen / 12);
		layoutRoot.addView(topLayer);
		topLayer.setBackgroundColor(Color.parseColor("#f3f3f3"));

		FrameLayout bottomLayer = Util.createLayerBottom(this, 0, 0,
				MenuActivity.witdhScreen, MenuActivity.heightScreen / 10);
		layoutRoot.addView(bottomLayer);
		bottomLayer.setBackgroundColor(Color.parseColor("#f3f3f3"));

		TextView txtReorder = Util.createTextViewCentral(this, 0, 0,
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		txtReorder.setText("Reorder");
		txtReorder.setTextColor(Color.parseColor("#535151"));
		bottomLayer.addView(txtReorder);
		txtReorder.setTextAppearance(this, android.R.style.TextAppearance_Large);
		// Tapping "Reorder" starts drag mode from the first item.
		txtReorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				grid.startEditMode(0);
			}
		});
		FrameLayout rightFrameTittle = Util.createFrameRight(this, 0, 0,
				MenuActivity.heightScreen / 6, MenuActivity.heightScreen / 12);
		rightFrameTittle.setBackgroundColor(Color.parseColor("#069bad"));
		topLayer.addView(rightFrameTittle);

		ImageView btnNext = Util.createImageView(this, 0, 0,
				(int) (MenuActivity.heightScreen / 6.5),
				MenuActivity.heightScreen / 13);
		btnNext.setBackgroundResource(R.drawable.next_change);
		rightFrameTittle.addView(btnNext);

		ImageView btnBack = Util.createImageViewLeft(this,
				(int) (MenuActivity.witdhScreen * 0.02), 0,
				MenuActivity.heightScreen / 15, MenuActivity.heightScreen / 15);
		btnBack.setBackgroundResource(R.drawable.back_change);
		topLayer.addView(btnBack);

		FrameLayout middleFrame = Util.createFrameTop(
				this,
				0,
				MenuActivity.heightScreen / 12 + 1,
				MenuActivity.witdhScreen,
				MenuActivity.heightScreen - MenuActivity.heightScreen / 12
						- getStatusBarHeight() - MenuActivity.heightScreen / 10);
		layoutRoot.addView(middleFrame);
		middleFrame.setBackgroundColor(Color.parseColor("#d0d0d0"));
		grid = new DynamicGridView(this);
		grid.setNumColumns(3);
		middleFrame.addView(grid);
		// The list is refilled from disk on every creation, so it starts empty here.
		dataString.clear();
		// Keeps any path that contains ".jpg" anywhere, not only as a suffix. basic1, basic2, ..
		// are sorted by their number (shorter name first, so basic10 follows basic9): pick order.
		File[] listfile = new File(AppUtil.getPath_ImageTemp()).listFiles();
		// listFiles returns null when the folder is missing, and the grid then starts empty.
		if (listfile != null) {
			java.util.Arrays.sort(listfile, (a, b) -> a.getName().length() != b.getName().length()
					? a.getName().length() - b.getName().length() : a.compareTo(b));
			for (int i = 0; i < listfile.length; i++) {
				if (listfile[i].getPath().contains(".jpg"))
					dataString.add(listfile[i].getPath());
			}
		}
		gridViewAdpter = new GridViewAdapter(GridChangeActivity.this,
				dataString, 3);
		grid.setAdapter(gridViewAdpter);
		// Returning true consumes the long press, so starting drag mode does not also open the
		// editor.
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				grid.startEditMode(position);
				return true;
			}
		});
		// The "flag" extra is sent with the path; the edited path comes back through
		// onActivityResult under SELECT_PHOTO_SAVE.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String sLink = dataString.get(position);
				Intent intent = new Intent(GridChangeActivity.this,
						EditNewPhotoActivity.class);
				intent.putExtra("link", sLink);
				intent.putExtra("flag", true);
				startActivityForResult(intent, SELECT_PHOTO_SAVE);
			}

		});
		Toast.makeText(GridChangeActivity.this,
				"Hold and drag photo to Rearrange its", Toast.LENGTH_SHORT)
				.show();
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap while the dialog is showing is ignored, so only one video job runs
				// at a time.
				if (progressStatus == null || !progressStatus.isShowing()) {
					progressStatus = ProgressDialog.show(
							GridChangeActivity.this, "Copying files..", "",
							true);
					progressStatus.show();
					createVideo();
				}
			}
		});

	}

	/**
	 * Twenty or fewer photos get 1 second each; more than twenty get 0.6 s, so 25 photos take 25 ×
	 * 0.6 = 15 s.
	 */
	public void calutationDuration() {
		duration_frame = 1;
		if (dataString.size() <= 20) {
			duration_frame = 1;
		} else if (dataString.size() > 20) {
			duration_frame = 0.6f;
		}
	}

	/**
	 * At least two photos are needed; with one or none only a toast is shown and no dialog-closing
	 * step runs.
	 */
	public void createVideo() {
		calutationDuration();
		if (dataString.size() > 1) {
			new CopyFile().execute();
		} else
			Toast.makeText(GridChangeActivity.this, "Select more 1 pictures",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs the command at index; its onFinish either starts the next command or, after the last
	 * one, closes the dialog and opens the video editor. With the single command from
	 * onPostExecute, index 0 gives next 1, which equals the list size, so the finishing branch
	 * runs at once.
	 */
	private void execFFmpegBinary(final int index,
			final ArrayList<String[]> listCmdFfmpeg, final String linkVideo) {
		// commands run one after another; next is the 1-based position of this command
		final int next = index + 1;
		try {
			FFMPEG.getInstance(this);
			FFMPEG.ffmpeg.execute(listCmdFfmpeg.get(next - 1),
					new ExecuteBinaryResponseHandler() {
						// Set only by this command's onFailure; only the handler of the last
						// command reads it.
						boolean failed;

						@Override
						public void onFailure(String s) {
							failed = true;
						}

						@Override
						public void onSuccess(String s) {
						}

						@Override
						public void onProgress(String s) {
							Log.d("TAG", "Started command : ffmpeg " + s);
							// onDestroy nulls progressStatus while ffmpeg may still be running.
							if (progressStatus != null) {
								progressStatus.setMessage("Processing\n" + s);
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
							if (next == listCmdFfmpeg.size()) {
								try {
									if (progressStatus != null
											&& progressStatus.isShowing()) {
										progressStatus.dismiss();
									}
									// Cleared even when dismiss throws one of the two caught
									// exception types, so the Next guard accepts a new run.
									progressStatus = null;
								} catch (IllegalArgumentException ignored) {
								} catch (Exception ex) {
								} catch (Throwable t) {
									progressStatus = null;
								}
								// A failed run leaves no video to edit.
								if (failed) {
									Toast.makeText(GridChangeActivity.this, "Video can't create",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Passes the output video path and the per-photo duration used to
								// build it.
								Intent intent = new Intent(
										GridChangeActivity.this,
										EditVideoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("KEY_LINK_VIDEO", linkVideo);
								bundle.putFloat("KEY_DURATION", duration_frame);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								execFFmpegBinary(next, listCmdFfmpeg,
										linkVideo);
							}
						}
					});
		} catch (FFmpegCommandAlreadyRunningException e) {
		}
	}

	/**
	 * Runs the file work off the UI thread, then builds and starts the ffmpeg command on the UI
	 * thread in onPostExecute.
	 */
	public class CopyFile extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Photos are decoded at no more than 1080 px wide, whatever the screen width.
			int widthScreen = MenuActivity.witdhScreen;
			if (widthScreen > 1080) {
				widthScreen = 1080;
			}
			Bitmap bitmapNormal, bitmapFinalPicker;
			// Number of the next input file: a skipped photo leaves no gap in the sequence.
			int number = 1;
			// Both folders are emptied first so that numbered files from an earlier run do not
			// join the new image sequence.
			renvomex.heartphotoanimation.lib.Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
			renvomex.heartphotoanimation.lib.Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
			// Declared outside the loop so the code after it can tell whether every photo was
			// handled.
			int i;
			for (i = 0; i < dataString.size(); i++) {
				String link = dataString.get(i);
				bitmapNormal = renvomex.heartphotoanimation.lib.Util.getBitmapGallery(link, widthScreen);

				// Paths containing "basic" are center-cropped and scaled to 480×480; any failure
				// here stops the whole loop, while a failed decode of another path only skips that
				// photo.
				if (link.contains("basic")) {
					if (bitmapNormal == null) {
						runOnUiThread(() -> Toast.makeText(GridChangeActivity.this,
								"Can't pick phot", Toast.LENGTH_SHORT).show());
						break;
					}
					bitmapFinalPicker = renvomex.heartphotoanimation.lib.Util.cropBitmapCenter(bitmapNormal);
					if (bitmapFinalPicker == null) {
						runOnUiThread(() -> Toast.makeText(GridChangeActivity.this,
								"Can't pick phot", Toast.LENGTH_SHORT).show());
						break;
					}
					bitmapFinalPicker = renvomex.heartphotoanimation.lib.Util.getResizedBitmap(
							bitmapFinalPicker, 480, 480);
					if (bitmapFinalPicker == null) {
						runOnUiThread(() -> Toast.makeText(GridChangeActivity.this,
								"Can't pick phot", Toast.LENGTH_SHORT).show());
						break;
					}
					// Files are numbered in grid order from 1. A photo that fails to decode in the
					// else branch is skipped without a gap in the numbering.
					savePhoto(bitmapFinalPicker, number++,
							AppUtil.get_PathInput_Image());
				} else {
					if (bitmapNormal != null) {
						savePhoto(bitmapNormal, number++,
								AppUtil.get_PathInput_Image());
					}
				}
			}
			// After a break, i is below the size; for example, stopping at i = 2 of 5 photos keeps
			// the temporary folder, so the grid's files survive.
			if (i == dataString.size()) {
				renvomex.heartphotoanimation.lib.Util.deleteDir(new File(AppUtil.getPath_ImageTemp()));
			}
			// Recreates the folders that the deleteDir calls above may have removed.
			AppUtil.createAllFolderIfNotExit();
			// Copies the bundled "image" assets into the same input folder; a failed copy is
			// ignored and the command is still built.
			try {
				renvomex.heartphotoanimation.collagephoto.Util
						.doCopyAssets(GridChangeActivity.this, getAssets(),
								"image", AppUtil.get_PathInput_Image());
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Runs on the UI thread once the files are written, including after a break in the loop.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String inputExport_Folder = AppUtil.getPrefixInputImage();
			String outputExport_Folder = AppUtil.getPath_Out_Temp("temp_basic"
					+ 1 + ".mp4");
			ArrayList<String[]> listCmdFfmpeg = new ArrayList<String[]>();
			// -framerate 1/d makes each input image last d seconds; with d = 0.6 the string is
			// "1/0.6". The output is written at 10 fps and scaled to 480×480.
			String strTranscode = "-framerate 1/" + duration_frame
					+ " -start_number 0" + " -i " + inputExport_Folder
					+ " -vcodec mpeg4 -q:v 1" + " -r 10"
					+ " -preset ultrafast -pix_fmt yuv420p "
					+ "-vf scale=480x480" + " " + outputExport_Folder;
			// The command is split on single spaces, so every argument, including both paths, must
			// be free of spaces.
			listCmdFfmpeg.add(strTranscode.split(" "));
			execFFmpegBinary(0, listCmdFfmpeg, outputExport_Folder);
		}

	}

	/**
	 * Dismisses the dialog with the window and nulls it, so the ffmpeg callbacks then skip their
	 * dialog updates.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressStatus != null) {
			progressStatus.dismiss();
			progressStatus = null;
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to folder/<nameFile><suffix>; for nameFile 3 the
	 * name starts with "3". Returns that path, or "" if the file cannot be opened or written. The
	 * bitmap is recycled only after a successful write, so callers must not use it afterwards.
	 */
	public String savePhoto(Bitmap finalBitmap, int nameFile, String folder) {
		AppUtil.createAllFolderIfNotExit();
		String pathSaved = "";
		File myDir = new File(folder);
		File file = new File(myDir, nameFile + AppConst.prefixImageJPG);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				scanPhoto(file.toString());
				renvomex.heartphotoanimation.lib.Util.recyleBitmap(finalBitmap);
				pathSaved = file.toString();
				return pathSaved;
			} catch (Exception e) {
				e.printStackTrace();
				out.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pathSaved;

	}

	public void scanPhoto(String imageFileName) {

		// From KitKat on, only the new file is sent to the media scanner; older releases get a
		// mounted broadcast for the whole external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(imageFileName));
			mediaScanIntent.setData(contentUri);
			this.sendBroadcast(mediaScanIntent);
		} else {
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}

}
