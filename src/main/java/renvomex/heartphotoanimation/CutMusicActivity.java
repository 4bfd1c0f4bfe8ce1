/*
 * Plays an audio file passed in the "audio" extra on a loop and lets the user mark a start and end
 * second on a range bar. Pressing TRIM returns the unchanged path plus those two seconds as the
 * activity result. A handler loop keeps a seek bar in step with playback, and dragging that seek
 * bar moves playback. startAudioSec and endAudioSec are shared by the range bar listener,
 * onResume, the TRIM click and trimAudioCommand. trimAudioCommand releases the player and runs one
 * ffmpeg trim command through execFFmpegBinary, which runs a command list one entry at a time.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appyvet.rangebar.RangeBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.lib.Util;

public class CutMusicActivity extends Activity{
	/**
	 * The path from the "audio" extra: it is the player's data source, the TRIM result and the
	 * input of the trim command.
	 */
	String pahtAudio;
	MediaPlayer mediaPlayer;
	SeekBar seekBar;
	/**
	 * Screen size in pixels, read once in onCreate; every view below is sized as a fraction of
	 * these two values.
	 */
	int witdhScreen,heightScreen;
	FrameLayout layoutRoot;
	ProgressDialog progressStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cut_audio);
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		Util.deleteDir(new File(AppUtil
				.getPath_Music_Background()));
		AppUtil.createAllFolderIfNotExit();
		pahtAudio = getIntent().getStringExtra("audio");

		layoutRoot = (FrameLayout)findViewById(R.id.layoutRoot);
		ImageView image = 
				renvomex.heartphotoanimation.collagephoto.Util.createImageView(this, 
						0, 0, (int)(witdhScreen*0.7), (int)(witdhScreen*0.7));
		image.setBackgroundResource(R.drawable.cirle_music);
		layoutRoot.addView(image);

		initTitle();

		RangeBar rangebar =(RangeBar)findViewById(R.id.rangebar);
		// The bar spans the full width and is 20% of screen height. Its 10% bottom margin lifts it
		// above the 10%-high bottom strip added later.
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(witdhScreen, (int)(heightScreen*0.2));
		layout.gravity=Gravity.BOTTOM;
		layout.bottomMargin=(int)(heightScreen*0.1);
		rangebar.setLayoutParams(layout);
		// Any failure while setting the source, preparing or starting shows a toast and finishes.
		// The return stops the rest of setup from running without a usable player.
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(pahtAudio);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(true);
			rangebar.setTickStart(0);
			// Ticks are whole seconds, and integer division drops the remainder. A 185400 ms track
			// gives an end tick of 185, so its last 400 ms lies past the final tick.
			rangebar.setTickEnd(mediaPlayer.getDuration()/1000);
			startAudioSec=0;
			// The selection starts as the whole track, so TRIM without moving a thumb returns 0 to
			// the last whole second.
			endAudioSec=mediaPlayer.getDuration()/1000;	
		} catch (Exception e) {
			Toast.makeText(this, "Can't pick music", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}


		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				updateProgressBar();
			}
		});

		rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

			@Override
			public void onRangeChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex,
					String leftThumbValue, String rightThumbValue) {
				// The code treats each thumb index as a second, and ×1000 gives milliseconds.
				// Index 12 seeks to 12000 ms.
				mediaPlayer.seekTo(leftThumbIndex*1000);
				startAudioSec=leftThumbIndex;
				endAudioSec=rightThumbIndex;

			}
		});


		//khoi tao fream bottom
		FrameLayout bottomBackground = new FrameLayout(this);
		bottomBackground.setBackgroundColor(Color.parseColor("#e5c6b8"));
		// This strip is full width and 10% of screen height, pinned to the bottom, and holds the
		// seek bar.
		FrameLayout.LayoutParams layout_bottoms = new FrameLayout.LayoutParams(witdhScreen, (int)(heightScreen*0.1));
		layout_bottoms.gravity=Gravity.BOTTOM;
		bottomBackground.setLayoutParams(layout_bottoms);
		layoutRoot.addView(bottomBackground);

		FrameLayout vuza_music = renvomex.heartphotoanimation.collagephoto.Util.createFrameTop(this, 0, 0, witdhScreen, (int)(heightScreen*0.1));
		vuza_music.setBackgroundResource(R.drawable.vuza_music);
		bottomBackground.addView(vuza_music);

		seekBar=new SeekBar(this);
		FrameLayout.LayoutParams layout_seek = new FrameLayout.LayoutParams(witdhScreen,FrameLayout.LayoutParams.WRAP_CONTENT);
		layout_seek.gravity=Gravity.LEFT|Gravity.CENTER;
		seekBar.setLayoutParams(layout_seek);
		seekBar.setProgressDrawable(getResources()
				.getDrawable(R.drawable.progress_drawable));
		seekBar.setThumb(getResources().getDrawable(
				R.drawable.thumb_drawable));
		bottomBackground.addView(seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int cur, boolean fromUser) {
				// The fromUser check means progress set by updateTimeTask never seeks. Only a drag
				// seeks, and cur is in milliseconds because the max is the duration in
				// milliseconds.
				if(mediaPlayer!=null && fromUser){
					mediaPlayer.seekTo(cur);
					mediaPlayer.seekTo(cur);
				}
			}
		});

	}

	/**
	 * Posts updateTimeTask on the main thread. trimAudioCommand sets it to null, which the task
	 * checks before doing anything.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Selection bounds in whole seconds, written by the range bar listener.
	 */
	int startAudioSec=0;
	int endAudioSec=0;
	/**
	 * Copies the player's position and duration into the seek bar and reposts itself. The loop
	 * ends when mHandler is null, or clears the queue once mediaPlayer is null.
	 */
	private Runnable updateTimeTask = new Runnable() {
		public void run() {
			if (mHandler != null) {
				if (mediaPlayer != null) {
					seekBar.setProgress(mediaPlayer.getCurrentPosition ());
					seekBar.setMax(mediaPlayer.getDuration());
					// Reposting is what keeps the loop alive; each pass reads the position again.
					mHandler.postDelayed(this,1);
				} else {
					if (mHandler != null) {
						mHandler.removeCallbacksAndMessages(null);
					}
				}
			}

		}
	};

	/**
	 * Starts the update loop 10 ms after the call.
	 */
	private void updateProgressBar() {
		mHandler.postDelayed(updateTimeTask, 10);
	}

	/**
	 * Builds the top bar at 8% of screen height: a back icon, the title, and the TRIM button on
	 * the right.
	 */
	public void initTitle(){
		//init title
		FrameLayout bg = Util.createLayerTop(this, 0, 0,witdhScreen, (int)(heightScreen*0.08));
		bg.setBackgroundColor(Color.parseColor("#e9f5f7"));
		layoutRoot.addView(bg);
		//khoi tao close layer
		ImageView close=new ImageView(this);
		close.setBackgroundResource(R.drawable.back_change);
		// The icon is square at 6.5% of screen height, so a 1920 px tall screen gives 124 px.
		FrameLayout.LayoutParams layout_back = new FrameLayout.LayoutParams((int)(heightScreen*0.065), (int)(heightScreen*0.065));
		layout_back.gravity=Gravity.CENTER_VERTICAL;
		layout_back.leftMargin=witdhScreen/40;
		close.setLayoutParams(layout_back);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		bg.addView(close);

		//khoi tao title
		TextView tv=new TextView(this);
		tv.setText("Trim Music");
		// The context-free setTextAppearance exists only from API 23; older versions need the
		// Context overload.
		if (Build.VERSION.SDK_INT < 23) {
			tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		} else {
			tv.setTextAppearance(android.R.style.TextAppearance_Medium);
		}
		tv.setTextColor(Color.parseColor("#4d4d4d"));
		FrameLayout.LayoutParams layout_tv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		layout_tv.gravity=Gravity.CENTER|Gravity.LEFT;
		layout_tv.leftMargin=(int)(witdhScreen*0.2);
		tv.setLayoutParams(layout_tv);
		bg.addView(tv);

		FrameLayout layoutDone = renvomex.heartphotoanimation.collagephoto.Util
				.createFrameRight(this, 0, 0, (int)(heightScreen*0.16), (int)(heightScreen*0.08));
		layoutDone.setBackgroundColor(Color.parseColor("#069bad"));
		bg.addView(layoutDone);
		TextView tvNext = new TextView(this);
		tvNext.setText("TRIM");
		if (Build.VERSION.SDK_INT < 23) {
			tvNext.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		} else {
			tvNext.setTextAppearance(android.R.style.TextAppearance_Medium);
		}
		tvNext.setTextColor(Color.parseColor("#ffffff"));
		FrameLayout.LayoutParams tvNextP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tvNextP.gravity=Gravity.CENTER;
		tvNext.setLayoutParams(tvNextP);
		layoutDone.addView(tvNext);
		
		layoutDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No file is cut here. The original path and the selected seconds go back as the
				// result.
				Intent intent=new Intent();
				intent.putExtra("trim_link", pahtAudio);
				intent.putExtra("start_sec", startAudioSec);
				intent.putExtra("end_sec", endAudioSec);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing callbacks ends the update loop, which would otherwise keep reposting because
		// mediaPlayer stays non-null after release.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops while the activity is hidden, and onResume starts it again.
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mediaPlayer != null) {
			// onResume also runs right after onCreate, so playback starts at the selection start:
			// start 12 seeks to 12000 ms.
			mediaPlayer.start();
			mediaPlayer.seekTo(startAudioSec*1000);
		}
	}
	
	
	/*
	 * trim music
	 */
	
	private void execFFmpegBinary(int position, ArrayList<String[]> commandList, final String path){
		// position counts commands already run, and after the increment it is the 1-based index of
		// this one. Calling with 0 on a one-entry list runs entry 0, then positionPlus 1 equals
		// the size, so the chain ends.
		position++;
		final int positionPlus=position;
		try {
			// The parts are joined with no separators; cmd is used only in the log line.
			String cmd="";
			String[] arr=commandList.get(position-1);
			int SIZE = arr.length;
			for (int i = 0; i < SIZE; i++) {
				cmd=cmd+arr[i];
			}
			Log.d("Start Command:", "Started command : ffmpeg "+cmd);
			FFMPEG.getInstance(this);
			FFMPEG.ffmpeg.execute(commandList.get(position-1), new ExecuteBinaryResponseHandler() {

				@Override
				public void onFailure(String s) {
					Log.d("TAG", "Fail with output " + s);
				}

				@Override
				public void onSuccess(String s) {
					Log.d("TAG", "SUCCESS with output" + s);
				}

				@Override
				public void onProgress(String s) {
					Log.d("TAG", "Process command : ffmpeg " + s);
					// The dialog is shown by trimAudioCommand before the first command starts.
					progressStatus.setMessage("Processing\n" + s);
				}

				@Override
				public void onStart() {}

				@Override
				public void onFinish() {
					// onFinish follows both success and failure, so the chain moves on whatever
					// the result. After the last command it dismisses the dialog and releases the
					// player.
					if(positionPlus==commandList.size()){
						//ket thuc
						try {
							if (progressStatus != null && progressStatus.isShowing()) {
								progressStatus.dismiss();
							}
							progressStatus = null;
						} catch (IllegalArgumentException e) {
						} catch (Exception e) {
						} catch (Throwable th) {
							progressStatus = null;
						}
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						mediaPlayer = null;
						
					}else{
						// The next command starts only from this callback, so two commands never
						// run at once.
						execFFmpegBinary(positionPlus, commandList,path);
					}
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {}
	}

	public void trimAudioCommand() {

			// Releasing the player and nulling mHandler ends the update loop, since run returns
			// without reposting when mHandler is null.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			mHandler = null;
			// An existing dialog is reused and only shown again if it is hidden.
			if (progressStatus == null  ) {
				progressStatus = ProgressDialog.show(this,"Trim music..", "", true);
			}
			if (!progressStatus.isShowing()) {
				progressStatus.show();
			}
			
			//cat va encod do thanh 1 cai
			String path =AppUtil.getPath_Music_Background()+"/"+renvomex.heartphotoanimation.lib.Util.createNameTime()+new File(pahtAudio).getName();
			// The output goes in the music background folder, named from createNameTime plus the
			// source file name. The bounds go in as decimal strings such as "12" and "45".
			String[] command = CalulatorRender.getTrimAudioCommand(pahtAudio,path,startAudioSec+"",endAudioSec+"");
			ArrayList<String[]> list = new ArrayList<>();
			list.add(command);
			// Position 0 makes execFFmpegBinary run the first entry of the list.
			execFFmpegBinary(0, list,path);
	
	}
	
	
}
