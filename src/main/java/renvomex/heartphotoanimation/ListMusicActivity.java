/*
 * Lets the user choose a music file, cut it, and hand the result back to the screen that opened
 * this one. The user either taps a name from the app's music folder, which is downloaded first if
 * it is missing, or picks audio from storage. Both routes open CutMusicActivity with the request
 * code FINISH_TRIM. Its start and end seconds go to mergeNewAudio, which queues FFmpeg commands
 * that execFFmpegBinary runs one after another. State is shared through the static
 * EditVideoActivity.VIDEO_INFOR_CONTAIN (linkMusic, linkCurrentVideo, linkOgrinal) and through the
 * progressStatus and duration_music fields, which the FFmpeg callbacks read when the chain ends.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import renvomex.heartphotoanimation.fragment.CustomGridMusicOnline;
import renvomex.heartphotoanimation.fragment.DownloadFileMusic;
import renvomex.heartphotoanimation.lib.Util;

/**
 * Music screen listing audio files from the app music folder, with a row for picking audio from
 * storage. A choice is trimmed in CutMusicActivity and then by FFmpeg, and the result goes back to
 * the caller through setResult with "link_video" (EditVideoActivity's video with the cut music),
 * "linkAudio" (the cut file) and "duration" (its length in ms).
 */
public class ListMusicActivity extends Activity {
	/**
	 * Request code for the storage chooser opened by pickAudio; onActivityResult turns its result
	 * into a CutMusicActivity launch.
	 */
	int RQS_OPEN_AUDIO_MP3 = 3;
	/**
	 * Request code for CutMusicActivity; both the list tap and the storage pick use it, so
	 * onActivityResult handles both the same way.
	 */
	int FINISH_TRIM=5;
	private Handler handler = new Handler();

	LinearLayout Layout;
	TextView name;
	MediaPlayer mediaPlayer;
	/**
	 * Length in ms of the cut music that goes into the result's "duration" extra. mergeNewAudio
	 * sets it before the FFmpeg chain starts, so onFinish can read it later, and sets it to 0 when
	 * the music is removed.
	 */
	long duration_music =0;
	private String[] mFileStrings;
	/**
	 * Created by mergeNewAudio, updated by onProgress while FFmpeg runs, and dismissed and set to
	 * null once the chain ends or the music is removed.
	 */
	ProgressDialog progressStatus;

	/**
	 * Display size in pixels, set in onCreate before any view is built; every size and margin in
	 * this class is a fraction of these two values.
	 */
	public static int width;
	public static int height;

	/**
	 * Handles two stages. A storage pick is turned into a file path with Util.getPathFromUri and
	 * sent to CutMusicActivity as "audio". A FINISH_TRIM result carries "trim_link", "start_sec"
	 * and "end_sec" for mergeNewAudio. Both branches catch every exception, so a failed conversion
	 * or a missing extra leaves the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RQS_OPEN_AUDIO_MP3
				&& resultCode == Activity.RESULT_OK) {
			try			{
				// the selected audio.
				Uri uri = data.getData();
				String mSelectedAudioPath = Util.getPathFromUri(this, uri);
				
				Intent intent = new Intent(ListMusicActivity.this, CutMusicActivity.class);
				intent.putExtra("audio", mSelectedAudioPath);
				startActivityForResult(intent,FINISH_TRIM);
			}			catch (Exception c) {
			}
		}
		if (requestCode == FINISH_TRIM&& resultCode == Activity.RESULT_OK) {
			try			{
				// The link is parsed into a Uri and then turned back into a string by uri+""
				// below, so mergeNewAudio gets the same text.
				Uri uri = Uri.parse(data.getStringExtra("trim_link"));
				int start_sec  =data.getIntExtra("start_sec", 0);
				int end_sec  =data.getIntExtra("end_sec", 0);
				// 0 is also the default when "end_sec" is absent, so a result with no end leaves
				// without merging. For example start 5 and end 0 returns here, and
				// super.onActivityResult is then not reached.
				if(end_sec ==0 ){
					return;
				}
				// The seconds are passed as strings; mergeNewAudio parses them back with
				// Integer.parseInt to get the length.
				mergeNewAudio(uri+"",start_sec+"",end_sec+"");
			}			catch (Exception c) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Builds the whole screen in code on the FrameLayout from the XML layout. The bands are the
	 * title bar (0 to 9% of height), the storage row (9 to 18%), the music list (from 18%, 75%
	 * tall) and the current music bar (bottom 7%).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature and the fullscreen flag are set before any content is added;
		// requestWindowFeature throws once content exists.
		ListMusicActivity.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListMusicActivity.this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_list_music);

		// width and height must be filled here, before initGallery and initMusicShow, because both
		// size their views from them.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);

		FrameLayout frame_top = new FrameLayout(this);
		FrameLayout.LayoutParams params_frame_top = new FrameLayout.LayoutParams(
				width, (int) (height * 0.09));
		params_frame_top.leftMargin = 0;
		params_frame_top.gravity = Gravity.TOP;
		params_frame_top.topMargin = (int) (height * 0.0);
		frame_top.setLayoutParams(params_frame_top);
		

		// Back
		final ImageView back = Util.createImageViewLeftCenter(this, (int) (width * 0.02), (int) (width * 0.0), (int) (width * 0.05), (int) (width * 0.05));
		back.setBackgroundResource(R.drawable.icon_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ListMusicActivity.this.finish();
			}
		});
		frame_top.addView(back);

		// Title
		TextView name_music = Util.createTextViewCenter(getApplicationContext(), 0, (int) (width * 0.0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		name_music.setTextColor(Color.WHITE);
		name_music.setTextSize(20F);
		name_music.setText("Music");
		frame_top.addView(name_music);

		layoutRoot.addView(frame_top);

		

		// music list
		
		FrameLayout frame_list = new FrameLayout(this);
		// On a 1920 px tall display the list starts at (int)(1920*0.18) = 345 px and is
		// (int)(1920*0.75) = 1440 px tall, ending at 1785 px, just above the 134 px bottom bar.
		FrameLayout.LayoutParams params_frame_list = new FrameLayout.LayoutParams(
				width, (int) (height * 0.75));
		params_frame_list.leftMargin = 0;
		params_frame_list.gravity = Gravity.TOP;
		params_frame_list.topMargin = (int)(height * 0.18);
		frame_list.setLayoutParams(params_frame_list);
		initGallery(frame_list);
		layoutRoot.addView(frame_list);

		// selected music bar
		FrameLayout Layout_select_music = new FrameLayout(this);
		FrameLayout.LayoutParams params_Layout_select_music = new FrameLayout.LayoutParams(
				width, (int) (height * 0.07));
		params_Layout_select_music.leftMargin = 0;
		params_Layout_select_music.gravity = Gravity.BOTTOM;

		Layout_select_music.setLayoutParams(params_Layout_select_music);
		layoutRoot.addView(Layout_select_music);
		// Runs after the bar is attached; it reads VIDEO_INFOR_CONTAIN to show the music that is
		// already chosen.
		initMusicShow(Layout_select_music);

		FrameLayout Layout_select = new FrameLayout(this);
		FrameLayout.LayoutParams params_Layout_select = new FrameLayout.LayoutParams(
				width, (int) (height * 0.09));
		params_Layout_select.leftMargin = 0;
		params_Layout_select.gravity = Gravity.TOP;
		params_Layout_select.topMargin = (int) (height * 0.09);

		Layout_select.setLayoutParams(params_Layout_select);
		
		layoutRoot.addView(Layout_select);

		TextView title_select = Util.createTextViewCenter(
				getApplicationContext(), 0, 0,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		title_select.setTextColor(Color.parseColor("#282828"));
		title_select.setText("+ Click here to add from Sdcard");
		Layout_select.addView(title_select);
		Layout_select.setBackgroundColor(Color.parseColor("#d1d9c4"));
		// Returning true for ACTION_DOWN is what lets this view receive the ACTION_UP. pickAudio
		// runs only on release, after the pressed colour is set back.
		Layout_select.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Layout_select.setBackgroundColor(Color.parseColor("#d6f893"));
					break;
				case MotionEvent.ACTION_UP:
					Layout_select.setBackgroundColor( Color.parseColor("#d1d9c4"));
					pickAudio();
					break;

				}
				return true;
			}
		});

	}

	/**
	 * File names, not paths, shared by the adapter and the item click handler. The list is cleared
	 * and refilled on each call to getRandomPicturePath.
	 */
	public static ArrayList<String> arrayMusic ;

	/**
	 * Handed to DownloadFileMusic together with the progress dialog when a tapped file has to be
	 * downloaded.
	 */
	public static CustomGridMusicOnline adapter ;
	/**
	 * Fills arrayMusic from the music folder, binds it to the ListView through a new adapter and
	 * sets up taps. It then resets the static LoadInforMusic.adsList and starts a LoadInforMusic
	 * task on the same ListView.
	 */
	public void getRandomPicturePath(final ListView gallery) {
		if (arrayMusic != null) {
			arrayMusic.clear();
		} else {
			arrayMusic = new ArrayList<String>();
		}
		loadMusicFromSdcard(arrayMusic);
		adapter =new CustomGridMusicOnline(ListMusicActivity.this, arrayMusic, true);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final  int position,long id) {
				// The name is resolved to a path in the local music folder. If that file exists it
				// goes straight to the cutter; otherwise it is downloaded first.
				String file_exit = AppUtil.get_Path_Music(arrayMusic.get(position));
				if(Util.checkExitFile(file_exit)){
					Intent intent  = new Intent(ListMusicActivity.this,CutMusicActivity.class);
					intent.putExtra("audio", file_exit);
					startActivityForResult(intent, FINISH_TRIM);
				}else{
					
					 final   ProgressDialog progressBar = new ProgressDialog(ListMusicActivity.this);
	                progressBar.setMessage("Downloading file. Please wait...");
	                progressBar.setIndeterminate(false);
	                progressBar.setMax(100);
	                progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                // Because the dialog is cancelable, the back key dismisses it. Every dismissal
	                // runs the listener below, which cancels only a download that has not
	                // finished.
	                progressBar.setCancelable(true);
	                // Only spaces are encoded, on the whole URL, so "my song.mp3" is requested as
	                // "my%20song.mp3".
	                final DownloadFileMusic downloadMusic =  new DownloadFileMusic(ListMusicActivity.this, adapter, progressBar, AppUtil.getURL_SEVER_MUSIC_DATA(arrayMusic.get(position)).replace(" ", "%20"), arrayMusic.get(position));
					downloadMusic.execute();
					
					progressBar.setOnDismissListener(new OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(!downloadMusic.isFinish()){
								downloadMusic.cancelDow();
								Toast.makeText(ListMusicActivity.this, "Download is canceled", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		LoadInforMusic.adsList  = new ArrayList<>();
		new LoadInforMusic(ListMusicActivity.this, gallery,null, true).execute();
	}

	public void pickAudio() {
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Open Audio (mp3) file"), RQS_OPEN_AUDIO_MP3);
	}

	/**
	 * Adds a full-width ListView that fills the holder's height and then loads its rows through
	 * getRandomPicturePath.
	 */
	public void initGallery(ViewGroup holder) {
		ListView mGallery = new ListView(getApplicationContext());
		mGallery.setBackgroundColor(Color.parseColor("#3f3e3e"));
		FrameLayout.LayoutParams params_Layout_select = new FrameLayout.LayoutParams(
				width * 1, ViewGroup.LayoutParams.FILL_PARENT);
		params_Layout_select.gravity = Gravity.CENTER;
		mGallery.setLayoutParams(params_Layout_select);
		holder.addView(mGallery);
		getRandomPicturePath(mGallery);

	}
	
	/**
	 * Shows the music already in VIDEO_INFOR_CONTAIN.linkMusic: the file name, its length as
	 * h:m:s, and a tap that opens the preview dialog. It also adds the two-step Remove/Apply
	 * control. When no music is set, or the link has no "/", only "No Music" is shown.
	 */
	public void initMusicShow(ViewGroup holder) {

		name = Util.createTextView(getApplicationContext(),
				 (int) (width * 0.05),(int) (height * 0.01),
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		name.setTextColor(Color.parseColor("#e13b7a"));
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
		holder.addView(name);
		
		final TextView duration_music_show = Util.createTextView(getApplicationContext(),(int) (width * 0.05),(int) (height * 0.05),WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		duration_music_show.setTextColor(Color.parseColor("#ffffff"));
		duration_music_show.setTextSize(14);
		
		holder.addView(duration_music_show);
		
		// Creates the shared container when no earlier screen has, so the linkMusic reads below
		// and in the touch handlers have an object to read.
		if(EditVideoActivity.VIDEO_INFOR_CONTAIN==null){
			EditVideoActivity.VIDEO_INFOR_CONTAIN  = new VideoContainInfor();
			EditVideoActivity.VIDEO_INFOR_CONTAIN.reset();
		}
			if (EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic!= null) {
				 	int index =  EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.lastIndexOf("/");
				 	
				if(index!=-1){
				// A temporary player is prepared synchronously only to read the length in ms, then
				// released.
				MediaPlayer mp = new MediaPlayer();
		        try {
		            mp.setDataSource(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic); 
		            mp.prepare(); 
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        int duration = mp.getDuration();
		        mp.release();
		        // Example: 3,725,000 ms gives hours 1, minutes (3,725,000 - 3,600,000) / 60,000 =
		        // 2, and seconds (125,000 - 120,000) / 1000 = 5. It is shown as "1:2:5", since the
		        // parts are not zero-padded.
		        int hours=duration/(1000*60*60);
	        	int minutes=(duration-hours*1000*60*60)/(1000*60);
	        	int seconds=(duration-hours*1000*60*60-minutes*1000*60)/1000;
	        	
	        	duration_music_show.setText((hours)+":"+(minutes)+":"+seconds);
		        String musicName  = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.substring(index+1);
		        // A 30-character name is shown as its first 24 characters plus "..", 26 characters
		        // in all.
		        if(musicName.length()>25){
		        	musicName = musicName.substring(0, 24)+"..";
		        }
		        name.setText(musicName);
		        
		        holder.setOnTouchListener(new OnTouchListener() {
						
			         	
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								holder.setBackgroundColor(Color.parseColor("#d6f893"));
								break;
							case MotionEvent.ACTION_UP:
								holder.setBackgroundColor( Color.parseColor("#282828"));
								
								// An empty link or one without "/" opens no dialog, because
								// showDialog needs a name after the last slash.
								if(!EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.equals("")){
								int lastSlash = EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.lastIndexOf("/");
								if(lastSlash!=-1){
								showDialog(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic, EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.substring(lastSlash+1));
									}
								}
								break;

							}
							return true;
						}
					});
		        
				}else{
					name.setText("No Music");
				}
			}
				else{
					name.setText("No Music");
	}
			final TextView delete = Util.createTextView(getApplicationContext(),(int) (width * 0.78),(int) (height * 0.0),
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			delete.setTextColor(Color.parseColor("#ffffff"));
			delete.setTextSize(18);
			delete.setText("Remove");
			
			holder.addView(delete);
			// first tap clears the shown music, second tap applies the removal
			
			delete.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						delete.setTextColor(Color.parseColor("#d6f893"));
						break;
					case MotionEvent.ACTION_UP:
						delete.setTextColor(Color.WHITE);
						if(!delete.getText().equals("Remove")){
							EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic =null;
							// The empty source makes mergeNewAudio take its removal branch, which
							// returns the original video with an empty "linkAudio" and duration 0
							// and closes the screen.
							mergeNewAudio("", "", "");
						}else{
							name.setText("No Music");
							duration_music_show.setText("");
							delete.setText("Apply");
						}
						break;

					}
					return true;
				}
			});
	}

	/**
	 * Adds the names of files in the app music folder whose name contains one of the listed
	 * extensions. mkdir creates only the last folder level, and the names come in whatever order
	 * listFiles returns. listFiles gives null when the folder is missing or unreadable, and the
	 * list then stays empty.
	 */
	public void loadMusicFromSdcard(ArrayList<String> arrayMusic) {

		File file = new File(AppUtil.get_Path_Music());
		file.mkdir();
		File[] files = file.listFiles();

		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
					String name = files[i].getName();
					if (name.contains(".mp3") || name.contains(".aac")
							|| name.contains(".mid") || name.contains(".ogg")
							|| name.contains(".wav")) {
						arrayMusic.add(files[i].getName());
					}

				}
			}
		}
	
	/**
	 * Returns the length in ms from METADATA_KEY_DURATION, or 0 on any failure. That includes an
	 * unreadable source and a missing value, where parseInt(null) throws. mergeNewAudio treats 0
	 * as "can't pick" and also uses this method for the video's length.
	 */
	public long getDurationAudio(String dataSource){
        long duration=0;
		try {
	        Uri uri=Uri.parse(dataSource);
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(ListMusicActivity.this, uri);
			String stringDuration = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			retriever.release();
			 duration = Integer.parseInt(stringDuration);

		} catch (Exception e) {

		} catch (Throwable e) {
			duration = 0;
		}
		return duration;
	}
	
	/**
	 * An empty source removes the music and finishes right away. Otherwise the source is checked
	 * for a readable length, cut between start_sec and end_sec into a new file, and, when the
	 * current video file exists, put onto that video. The dialog shown first stays up until the
	 * FFmpeg chain ends or the removal branch closes it.
	 */
	public void mergeNewAudio(String dataSource,String start_sec,String end_sec) {
		progressStatus  =  ProgressDialog.show(this, "Add Audio...", "", true);
		progressStatus.show();
		AppUtil.createAllFolderIfNotExit();
		// Removal: the result carries linkOgrinal as "link_video", the empty string as "linkAudio"
		// and duration 0.
		if(dataSource.equals("")){
			duration_music =0;
			EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic = null;
	    	 try {
	            	if (progressStatus != null && progressStatus.isShowing()) {
						progressStatus.dismiss();
					}
	    				progressStatus = null;
	    		} 
	            catch (IllegalArgumentException e){
	    			progressStatus = null;  
	    		}
	    		catch (final Exception e) {
	    			progressStatus = null;
	    		}
	    		catch (Throwable e) {
	    			progressStatus = null;
	    		}
	    	 Intent intent = new Intent();
	         intent.putExtra("link_video",EditVideoActivity.VIDEO_INFOR_CONTAIN.linkOgrinal );
	         intent.putExtra("linkAudio",dataSource);
	         intent.putExtra("duration",duration_music);
	         ListMusicActivity.this.setResult(RESULT_OK, intent);
	         ListMusicActivity.this.finish();
	        
		}else{
		 // This local shadows the field. Here it only checks that the source has a readable
		 // length; it is then overwritten with the cut length and copied to the field below.
		 long duration_music = getDurationAudio(dataSource);
		 
		if(duration_music!=0){
			long duration_video  = getDurationAudio(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo);
		 
			// The trim command, then the command putting the cut on EditVideoActivity's video when
			// there is one. EditAnimtionActivity has none: it adds the music itself at export.
			ArrayList<String[]> lisCommand= new ArrayList<String[]>();
			
			// A new name built from Util.createNameTime plus the source file name, so each cut
			// gets its own file in the background music folder.
			String link_out = AppUtil.getPath_Music_Background()+"/"+Util.createNameTime()+new File(dataSource).getName() ;
			
			// For start_sec "10" and end_sec "40", the trim length passed is "30", and the next
			// line sets duration_music to 30 * 1000L = 30,000 ms in long arithmetic.
			String []audio_cut_command = CalulatorRender.getTrimAudioCommand(dataSource,link_out, start_sec, (Integer.parseInt(end_sec)-Integer.parseInt(start_sec))+"");
			duration_music = (Integer.parseInt(end_sec)-Integer.parseInt(start_sec))*1000L;
			String video_out = AppUtil.getPath_Out_Temp("audio.mp4");
			String[] add_audio_command = CalulatorRender.getCommandAddAudio(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo, link_out, video_out, duration_video, duration_music);
			lisCommand.add(audio_cut_command);
			// The list holds one command (trim only) or two (trim then add to video); onFinish
			// finishes the screen after the last one.
			if(Util.checkExitFile(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkCurrentVideo)) lisCommand.add(add_audio_command);
			this.duration_music  = duration_music;
			// Index 0 starts the chain; each later command is started from the previous command's
			// onFinish.
			execFFmpegBinary(0, lisCommand,link_out,video_out);
		}else{
			Toast.makeText(ListMusicActivity.this, "Can't pick music", Toast.LENGTH_SHORT).show();
		}
		}
	}
	  /**
	   * Runs listCommand at index numberCommand. When it ends, onFinish either runs the next index
	   * or ends the chain with the result. So commands never overlap, and each starts only after
	   * the one before has finished. linkAudio and outFile are passed along unchanged so the last
	   * step can return them.
	   */
	  private void execFFmpegBinary(final int numberCommand,final ArrayList<String[]> listCommand,final String linkAudio,final String outFile) {
	        try {
	        	
	        	final int nextIndexCommad = numberCommand+1;
	        	FFMPEG.getInstance(ListMusicActivity.this);
	            FFMPEG.ffmpeg.execute(listCommand.get(nextIndexCommad-1), new ExecuteBinaryResponseHandler() {
	                // Each command gets its own handler, so this flag covers only the current
	                // command. It is read in onFinish to stop the chain.
	                boolean failed;
	                @Override
	                public void onFailure(String s) {
	                	Log.d("TAG", "Fail with output " + s);
	                	failed = true;
	                }

	                @Override
	                public void onSuccess(String s) {
	                	
	               	
	                }
	                
	                
	                @Override
	                public void onProgress(String message) {
	                	Log.d("TAG", "Started command : ffmpeg " + message);
	                	 // FFmpeg output lines are shown in the dialog; progressStatus is only set
	                	 // to null in onFinish, at the end of the chain.
	                	 progressStatus.setMessage("Processing" + message);
	                }

	                @Override
	                public void onStart() {
	              	  Log.d("X", "Started command : ffmpeg " + listCommand);
	                }

	                @Override
	                public void onFinish() {
	                	// onFinish runs after either onSuccess or onFailure. A failed command ends
	                	// the chain with a toast and the screen stays open. With one queued
	                	// command, numberCommand 0 gives nextIndexCommad 1, which equals size 1,
	                	// so the screen finishes.
	                	if(nextIndexCommad==listCommand.size() || failed){
	                		try {
								if (ListMusicActivity.this.progressStatus != null && ListMusicActivity.this.progressStatus.isShowing()) {
									ListMusicActivity.this.progressStatus.dismiss();
								}
								ListMusicActivity.this.progressStatus = null;
							} 
				    		catch (IllegalArgumentException e){
				    		}
				    		catch (final Exception e) {
				    		}
				    		catch (Throwable e) {
				    			ListMusicActivity.this.progressStatus = null;
				    		}
	                		if(failed){
	                			Toast.makeText(ListMusicActivity.this, "Can't pick music", Toast.LENGTH_SHORT).show();
	                			return;
	                		}
	                		
	                		// "linkAudio" is the cut music, "link_video" the video carrying it.
	                		Intent intent = new Intent();
	                		intent.putExtra("link_video",outFile);
	                		intent.putExtra("linkAudio",linkAudio);
	                		intent.putExtra("duration",duration_music);
	                        setResult(RESULT_OK, intent);
	                        ListMusicActivity.this.finish();
	                	}else{
	                		// With two commands, index 0 gives next 1, which is not size 2, so
	                		// index 1 runs; its next is 2, equal to the size, so the screen
	                		// finishes.
	                		execFFmpegBinary(nextIndexCommad, listCommand, linkAudio, outFile);
	                	}
	                }
	            });
	        } catch (FFmpegCommandAlreadyRunningException e) {
	            // ignored while FFmpeg is already running
	        }
	    }
	  /**
	   * Opens a preview dialog for path. It starts the file looping at once in the shared
	   * mediaPlayer and offers play/pause, Cancel and Add Music, with the name and length shown.
	   * The dismiss listener stops and releases the player, so playback ends whenever the dialog
	   * closes.
	   */
	  public void showDialog(final String path, String nameMusic){
		  final Dialog dialog = new Dialog(ListMusicActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_show_music);
			 String name = nameMusic;
			 // A name over 20 characters is cut to its first 19 plus "..".
			 if(name.length()>20){
				 name = name.substring(0, 19)+"..";
			
			 }
			// The dialog is 90% of screen width with a 1.7:1 shape; on a 1080 px wide screen that
			// is 972 by (int)(972/1.7) = 571 px.
			dialog.getWindow().setLayout((int)(width*0.9), (int)((width*0.9)/1.7));

			final FrameLayout layout_root_dialog  = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
			FrameLayout.LayoutParams Layout = new android.widget.FrameLayout.LayoutParams((int)(width*0.9), (int)((width*0.9)/1.7));
			layout_root_dialog.setBackgroundColor(Color.parseColor("#ffffff"));

			
			final FrameLayout frameCancel  = new FrameLayout(getApplicationContext());
			// Each button is half the dialog width and a fifth of its height; for the 972 by 571
			// dialog that is 486 by 114 px.
			FrameLayout.LayoutParams Layout_cancel = new android.widget.FrameLayout.LayoutParams((int)((width*0.9)/2), (int)((width*0.9)/1.7)/5);
			Layout_cancel.gravity =Gravity.BOTTOM|Gravity.LEFT;
			frameCancel.setLayoutParams(Layout_cancel);
			frameCancel.setBackgroundColor(Color.parseColor("#b2c7c9"));
			layout_root_dialog.addView(frameCancel);
			
			frameCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					frameCancel.setBackgroundColor(Color.parseColor("#e6245f"));
					dialog.dismiss();
				}
			});
			
			final TextView btnCancel  = new TextView(getApplicationContext());
			FrameLayout.LayoutParams posotionCancel = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
			posotionCancel.gravity = Gravity.CENTER;
			btnCancel.setLayoutParams(posotionCancel);
			btnCancel.setText("Cancel");
			btnCancel.setTextColor(Color.WHITE);
			btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			frameCancel.addView(btnCancel);
			
			
			final FrameLayout frameAdd  = new FrameLayout(getApplicationContext());
			FrameLayout.LayoutParams Layout_add = new android.widget.FrameLayout.LayoutParams((int)((width*0.9)/2), (int)((width*0.9)/1.7)/5);
			Layout_add.gravity=Gravity.BOTTOM|Gravity.RIGHT;
			frameAdd.setLayoutParams(Layout_add);
			frameAdd.setBackgroundColor(Color.parseColor("#419ea9"));
			
			final TextView btnDone  = new TextView(getApplicationContext());
			FrameLayout.LayoutParams posotionDone= new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
			posotionDone.gravity = Gravity.CENTER;

			btnDone.setLayoutParams(posotionDone);
			btnDone.setText("Add Music");
			btnDone.setTextColor(Color.WHITE);
			btnDone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			frameAdd.addView(btnDone);
			layout_root_dialog.addView(frameAdd);
			
			frameAdd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					frameCancel.setBackgroundColor(Color.parseColor("#e6245f"));
					dialog.dismiss();
					if(EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic==null){
						mediaPlayer.getDuration();
					}else if(!EditVideoActivity.VIDEO_INFOR_CONTAIN.linkMusic.equals(path)){
						mediaPlayer.getDuration();
					}
				}
			});
				   
				
			// The player is the field, so the play button and the dismiss listener act on this
			// same instance. It is prepared synchronously, so getDuration further down can read
			// its length.
			try {   
				  mediaPlayer = new MediaPlayer();
					
				  mediaPlayer.setDataSource(path);
				  mediaPlayer.prepare();
				  mediaPlayer.start();
				  mediaPlayer.setLooping(true);		
				} catch (IOException ex) {
				}
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					
				}
			});
			
			
			final View button = Util.createImageView(getApplicationContext(), (int)(width*0.9)/3, -(int)(width*0.9)/14, (int)(width*0.9)/6, (int)(width*0.9)/6);
			button.setBackgroundResource(R.drawable.icon_play_music);
			layout_root_dialog.addView(button);
			
			
			
			// Returning true keeps the ACTION_UP coming; each release toggles the shared player
			// between playing and paused.
			button.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
							button.setBackgroundResource(R.drawable.icon_play_music_press);
						
						break;
					case MotionEvent.ACTION_UP:
						button.setBackgroundResource(R.drawable.icon_play_music);
						if (!mediaPlayer.isPlaying()) {
							
							mediaPlayer.start();
						} else {
							
							mediaPlayer.pause();
						}
						
						break;

					}
					return true;
				}
			});
			
			
			final TextView name_music  = Util.createTextView(getApplicationContext(), (int)((width*0.9))/30, (int)((width*0.9)/1.7)/40, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
			name_music.setText("Name: "+name);
			name_music.setTextColor(Color.BLACK);
			name_music.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			layout_root_dialog.addView(name_music);

			// Split into hours, minutes and seconds the same way as in initMusicShow, from the
			// prepared player's length in ms.
			int duration_music = mediaPlayer.getDuration();
			int hours=duration_music/(1000*60*60);
			int minutes=(duration_music-hours*1000*60*60)/(1000*60);
			int seconds=(duration_music-hours*1000*60*60-minutes*1000*60)/1000; 
			
			
			
			final TextView duration_music_text  = Util.createTextView(getApplicationContext(), (int)((width*0.9))/30, (int)((width*0.9)/1.7)/4, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
			duration_music_text.setText("Duration: "+hours+":"+minutes+":"+seconds);
			duration_music_text.setTextColor(Color.BLACK);
			duration_music_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			layout_root_dialog.addView(duration_music_text);
			final TextView btnEdit  = Util.createTextView(getApplicationContext(), (int)((width*0.9))/30, (int)((width*0.9)/1.7)/2, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
			btnEdit.setText("Music: Freestockmusic");
			btnEdit.setTextColor(Color.BLACK);
			btnEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			layout_root_dialog.addView(btnEdit);
			dialog.show();
			dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					try {

						// stop ends playback of the preview. mediaPlayer is set to null only when
						// one of these calls throws.
						mediaPlayer.stop();
						mediaPlayer.reset();
				        mediaPlayer.release();
					} catch (Exception e) {
				    	mediaPlayer =null;
				       }   

				}
			});
			
		 
	  }
}
