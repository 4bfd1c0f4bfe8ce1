/*
 * Hosts the editing screen for a generated slideshow video: a square VideoView at the top, a
 * five-button bar under it, and hidden panels for static borders, animated frame themes, effects
 * and music. All edit state lives in the static VIDEO_INFOR_CONTAIN, whose links record which file
 * plays now, which file is the effect-free base, and which overlay is chosen. Edits that need a
 * new file are built as ffmpeg argument arrays and run one after another through execFFmpegBinary,
 * which then plays the result. Saving runs through execFFmpegBinarySave and ends in SaveActivity.
 * Animated themes are shown by a Timer whose ticks post to a main-thread Handler that swaps PNG
 * frames into an overlay ImageView.
 */
package renvomex.heartphotoanimation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import renvomex.heartphotoanimation.lib.ItemDuration;
import renvomex.heartphotoanimation.lib.ItemEffect;
import renvomex.heartphotoanimation.lib.Util;

public class EditVideoActivity extends Activity{
	/**
	 * Seconds each photo stays on screen. It is static: showLayoutDuration reads it to preselect a
	 * list entry, and it is passed to ListMusicActivity. The default 1.0 is also the fallback when
	 * the intent carries no KEY_DURATION extra.
	 */
	public static float DURATION_FRAME=1.0f;
	/**
	 * Shared progress dialog for every long task. Several paths create it only when it is null, so
	 * each finisher sets it back to null after dismissing it. The onProgress callbacks write into
	 * it and expect it to exist.
	 */
	ProgressDialog progressStatus; 
	/**
	 * Display size in pixels, set once in onCreate. Nearly every view size is a fraction of these
	 * values; for example, the video area is a witdhScreen square and each bar button is
	 * witdhScreen/5 wide.
	 */
	public static int witdhScreen;
	public static int heightScreen;
	FrameLayout featureLayout,layoutEffectBottom;
	/**
	 * Timer driving the animated theme. TickClass runs on its thread and posts to handler. Most
	 * overlay changes cancel it before swapping views, and it is set back to null when stopped.
	 */
	private Timer _timer;
	/**
	 * Index of the next animation frame. The timer thread advances it in TickClass, and MyHandler
	 * reads it and resets it to 0 on the main thread.
	 */
	private int _index;
	VideoView myVideo;
	SeekBar seekBar;
	ImageView playbtn;
	ImageView backButton;
	ImageView saveButton;
	int currentEditImage=0;
	FrameLayout buttonMusic;
	/**
	 * Request codes for startActivityForResult. onActivityResult branches on them, so each must
	 * stay distinct from KEY_DOWNLOAD_BORTHER_ANI and KEY_APPLY_EFFECT.
	 */
	final int KEY_ADD_MUSIC=1;
	final int KEY_DOWNLOAD_BORTHER=3;
	final String KEY_INDEX_NAME="index_name";
	final int SELECT_PHOTO_SAVE=2;
	LinearLayout layoutBoder;
	LinearLayout layoutEffectContain;
	/**
	 * Overlay container stacked over the VideoView at the same square size. It holds either a
	 * static border image or the animated frame view but1_ani. It is emptied whenever a border or
	 * theme is cleared or swapped, and by changeDuration.
	 */
	FrameLayout bordervideoLayout;
	TickClass tickClass;
	FrameLayout titleLayout,videoEffectLayout;
	public FrameLayout layoutRoot; 
	FrameLayout videoLayout;
	FrameLayout layoutTheme,layoutMusicTheme,layoutTheme_Ani;
	FrameLayout layoutSee;
	boolean flag1=false;
	LinearLayout layoutBoder_Ani;
	public static ImageView currentViewEffect;
	/**
	 * Effect picked in the effect row just before ShowEffectActivity opens. It is static so that
	 * onActivityResult can render it when that activity returns RESULT_OK for KEY_APPLY_EFFECT.
	 */
	public static ItemEffect currentItemEffect;
	/**
	 * Single holder of the edit state. It keeps the original link, linkCurrentVideo (what plays
	 * and what saving reads), linkVideoNoEffect (the base that effects are rendered from),
	 * linkMusic, effectItem, themeBorder and themeAnInfor. saveVideo picks its export path from
	 * which theme field is set.
	 */
	public static VideoContainInfor VIDEO_INFOR_CONTAIN ;
	public static final int KEY_APPLY_EFFECT=6;
	public static final int KEY_DOWNLOAD_BORTHER_ANI=5;
	/**
	 * Overlay ImageView the animated theme draws into. It is created anew on each theme click, and
	 * MyHandler sets its bitmap on every tick.
	 */
	ImageView but1_ani;
	ImageView image_theme,image_duration,image_music,image_theme_ani;
	/**
	 * Scratch value for splitting a time in milliseconds into hour, minutes and seconds. After the
	 * split it holds the leftover milliseconds, not a length.
	 */
	int lenght;
	int hour, minutes, seconds;
	/**
	 * Paths of the current animated theme's frames in playback order. ShowAni fills the list and
	 * MyHandler reads it.
	 */
	ArrayList<String> listFileBitmap=new ArrayList<String>();
	/**
	 * Handler for the seek bar refresh loop. It is kept apart from handler so that removing one
	 * set of callbacks does not disturb the other.
	 */
	private Handler mHandler = new Handler();
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {    
       // Records the current position in milliseconds under "Position", then pauses playback.
       super.onSaveInstanceState(savedInstanceState);         
       if(myVideo != null)
       {
           savedInstanceState.putInt("Position", myVideo.getCurrentPosition());
           myVideo.pause();
       }    
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
      super.onRestoreInstanceState(savedInstanceState);     
      myVideo.seekTo(0);
    }	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws an
		// AndroidRuntimeException. Together with the full-screen flag, the no-title feature gives
		// the layout the whole display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_edit_video);

		// These are deprecated Display getters, hence the SuppressWarnings on this method. They
		// return the display size in pixels.
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth(); 
		heightScreen = display.getHeight();
		layoutRoot=(FrameLayout)findViewById(R.id.layout_root);
		DURATION_FRAME=getIntent().getFloatExtra("KEY_DURATION",1.0f);
		// A fresh holder is made each time the screen is created. All three video links start at
		// the file passed in KEY_LINK_VIDEO, so "no effect" and "current" begin as the same file.
		VIDEO_INFOR_CONTAIN=new VideoContainInfor();
		VIDEO_INFOR_CONTAIN.reset();
		VIDEO_INFOR_CONTAIN.linkOgrinal=getIntent().getStringExtra("KEY_LINK_VIDEO");
		VIDEO_INFOR_CONTAIN.linkCurrentVideo=getIntent().getStringExtra("KEY_LINK_VIDEO"); 
		VIDEO_INFOR_CONTAIN.linkVideoNoEffect=getIntent().getStringExtra("KEY_LINK_VIDEO"); 

		// The panels are created before the init methods because the feature-bar listeners and
		// initLayoutTheme refer to them. On a 1080x1920 display the music panel receives 1483
		// (153.6 + 1080 + 249.6, truncated) as its second coordinate. The three others receive
		// 1329, and each is 249 tall.
		layoutMusicTheme=Util.createLayerTop(this,0,(int)(heightScreen*0.08+witdhScreen+heightScreen*0.13),witdhScreen,(int)(heightScreen*0.13));
		layoutTheme=Util.createLayerTop(this,0,(int)(witdhScreen+heightScreen*0.13),witdhScreen ,(int)(heightScreen*0.13));
		layoutTheme_Ani=Util.createLayerTop(this,0,(int)(witdhScreen+heightScreen*0.13),witdhScreen ,(int)(heightScreen*0.13));
		layoutEffectBottom=Util.createLayerTop(this,0,(int)(witdhScreen+heightScreen*0.13),witdhScreen ,(int)(heightScreen*0.13));
		// Order matters here. initSeebar installs the prepared listener on myVideo, so
		// initVideoView must run before it. initLayoutTheme adds the music and effect panels to
		// the root after the theme panel, which sets their stacking order.
		initFeature();
		initVideoView();
		initSeebar();
		initLayoutTheme();
		initEffect();
		initAniTheme();
		// Created on the main thread, so its messages run on the UI thread and may touch views
		// even though the timer posts from another thread.
		handler = new MyHandler(); 
	}
	
	/**
	 * Builds the bar under the video from five slots, each witdhScreen/5 wide. The gravity and
	 * margin of each slot place them, left to right, as duration, theme, animated theme, music and
	 * save. Each slot acts on ACTION_UP and returns true from onTouch, so it keeps receiving the
	 * rest of the gesture.
	 */
	public void initFeature(){
		featureLayout=Util.createLayerTop(this, 0, witdhScreen, witdhScreen, (int)(heightScreen*0.13));
		featureLayout.setBackgroundColor(Color.parseColor("#e9f6f7"));
		layoutRoot.addView(featureLayout);

		FrameLayout but1Layout=new FrameLayout(this);
		FrameLayout.LayoutParams but1Par=new FrameLayout.LayoutParams(witdhScreen/5,(int)(heightScreen*0.13));
		but1Par.gravity=Gravity.LEFT;
		// LEFT plus a margin of one slot width puts the theme button in the second slot.
		but1Par.leftMargin=witdhScreen/5;
		but1Layout.setLayoutParams(but1Par);

		image_theme=new ImageView(this);
		LayoutParams vpLay=new LayoutParams((int)(heightScreen*0.1),(int)(heightScreen*0.1));
		vpLay.gravity=Gravity.CENTER;
		image_theme.setLayoutParams(vpLay);
		image_theme.setBackgroundResource(R.drawable.icon_theme);
		but1Layout.addView(image_theme);
		featureLayout.addView(but1Layout);
		but1Layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				// Resets the other icons and hides the other panels first, so that at most one
				// panel is open. It then toggles the theme panel and its pressed icon.
				case MotionEvent.ACTION_UP:
					image_duration.setBackgroundResource(R.drawable.icon_duration);
					image_music.setBackgroundResource(R.drawable.icon_music);
					image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
					layoutMusicTheme.setVisibility(View.INVISIBLE);
					layoutEffectBottom.setVisibility(View.INVISIBLE);
					layoutTheme_Ani.setVisibility(View.INVISIBLE);
					
					if(layoutTheme.getVisibility()!=View.VISIBLE){
						layoutTheme.setVisibility(View.VISIBLE);
						image_theme.setBackgroundResource(R.drawable.icon_theme_press);
					}else{
						layoutTheme.setVisibility(View.INVISIBLE);
						image_theme.setBackgroundResource(R.drawable.icon_theme);
					}

					break;
				}
				return true;
			}
		});
		
		FrameLayout but5Layout=new FrameLayout(this);
		FrameLayout.LayoutParams but5Par=new FrameLayout.LayoutParams(witdhScreen/5,(int)(heightScreen*0.13));
		but5Par.gravity=Gravity.CENTER;
		but5Layout.setLayoutParams(but5Par);

		image_theme_ani=new ImageView(this);
		LayoutParams but5Lay=new LayoutParams((int)(heightScreen*0.1),(int)(heightScreen*0.1));
		but5Lay.gravity=Gravity.CENTER;
		image_theme_ani.setLayoutParams(but5Lay);
		image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
		but5Layout.addView(image_theme_ani);
		featureLayout.addView(but5Layout);
		but5Layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					image_duration.setBackgroundResource(R.drawable.icon_duration);
					image_music.setBackgroundResource(R.drawable.icon_music);
					image_theme.setBackgroundResource(R.drawable.icon_theme);
					layoutMusicTheme.setVisibility(View.INVISIBLE);
					layoutEffectBottom.setVisibility(View.INVISIBLE);
					layoutTheme.setVisibility(View.INVISIBLE);
					// Same toggle as the theme button, applied to the animated-theme panel and its
					// icon.
					if(layoutTheme_Ani.getVisibility()!=View.VISIBLE){
						layoutTheme_Ani.setVisibility(View.VISIBLE);
						image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme_press);
					}else{
						layoutTheme_Ani.setVisibility(View.INVISIBLE);
						image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
					}

					
					break;
				}
				return true;
			}
		});

		FrameLayout but2Layout=new FrameLayout(this);
		FrameLayout.LayoutParams but2_Par=new FrameLayout.LayoutParams(witdhScreen/5,(int)(heightScreen*0.13));
		but2_Par.gravity=Gravity.RIGHT;
		but2Layout.setLayoutParams(but2_Par);
		ImageView but2=new ImageView(this);
		LayoutParams but2Lay=new LayoutParams((int)(heightScreen*0.1),(int)(heightScreen*0.1));
		but2Lay.gravity=Gravity.CENTER;
		but2.setLayoutParams(but2Lay);
		but2.setBackgroundResource(R.drawable.icon_save_edit);
		but2Layout.addView(but2);
		featureLayout.addView(but2Layout);
		but2Layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				// Resets every icon and hides the theme, animated-theme and music panels before
				// opening the quality dialog.
				case MotionEvent.ACTION_UP:
					image_duration.setBackgroundResource(R.drawable.icon_duration);
					image_theme.setBackgroundResource(R.drawable.icon_theme);
					image_music.setBackgroundResource(R.drawable.icon_music);
					image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
					layoutMusicTheme.setVisibility(View.INVISIBLE);
					layoutTheme.setVisibility(View.INVISIBLE);
					layoutTheme_Ani.setVisibility(View.INVISIBLE);
							showDialogSave();							
					break;
				}
				return true;
			}
		});

		FrameLayout but3Layout=new FrameLayout(this);
		FrameLayout.LayoutParams but3_Par=new FrameLayout.LayoutParams(witdhScreen/5,(int)(heightScreen*0.13));
		// CENTER_VERTICAL|LEFT with no margin makes this the first slot.
		but3_Par.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		but3Layout.setLayoutParams(but3_Par);
		
		image_duration=new ImageView(this);
		LayoutParams but3Lay=new LayoutParams((int)(heightScreen*0.1),(int)(heightScreen*0.1));
		but3Lay.gravity=Gravity.CENTER;
		image_duration.setLayoutParams(but3Lay);
		image_duration.setBackgroundResource(R.drawable.icon_duration);
		but3Layout.addView(image_duration);
		featureLayout.addView(but3Layout);
		but3Layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The pressed icon shows only while the finger is down. ACTION_UP restores the
					// normal icon before the duration dialog opens.
					image_duration.setBackgroundResource(R.drawable.icon_duration_press);
					
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					image_theme.setBackgroundResource(R.drawable.icon_theme);
					image_music.setBackgroundResource(R.drawable.icon_music);
					image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
					layoutTheme.setVisibility(View.INVISIBLE);
					layoutMusicTheme.setVisibility(View.INVISIBLE);
					layoutEffectBottom.setVisibility(View.INVISIBLE);
					layoutTheme_Ani.setVisibility(View.INVISIBLE);
					image_duration.setBackgroundResource(R.drawable.icon_duration);
					flag1=!flag1;
					showLayoutDuration();
					break;
				}
				return true;
			}
		});
		
		FrameLayout but4Layout=new FrameLayout(this);
		FrameLayout.LayoutParams but4_Par=new FrameLayout.LayoutParams(witdhScreen/5,(int)(heightScreen*0.13));
		but4_Par.gravity=Gravity.RIGHT;
		// RIGHT with a margin of one slot puts the music button in the fourth slot, just left of
		// save.
		but4_Par.rightMargin=witdhScreen/5;
		but4Layout.setLayoutParams(but4_Par);
		image_music=new ImageView(this);
		image_music.setBackgroundResource(R.drawable.icon_music);

		LayoutParams but4Lay=new LayoutParams((int)(heightScreen*0.1),(int)(heightScreen*0.1));
		but4Lay.gravity=Gravity.CENTER;
		image_music.setLayoutParams(but4Lay);
		but4Layout.addView(image_music);
		
		// This listener sits on the icon itself, not on its slot, so only the icon area responds.
		image_music.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					image_duration.setBackgroundResource(R.drawable.icon_duration);
					image_theme.setBackgroundResource(R.drawable.icon_theme);
					image_theme_ani.setBackgroundResource(R.drawable.icon_ani_theme);
					layoutTheme.setVisibility(View.INVISIBLE);
					layoutEffectBottom.setVisibility(View.INVISIBLE);
					layoutTheme_Ani.setVisibility(View.INVISIBLE);
					// Here the test is against INVISIBLE, so the panel opens only from the hidden
					// state and otherwise closes.
					if(layoutMusicTheme.getVisibility()!=View.INVISIBLE){
						layoutMusicTheme.setVisibility(View.INVISIBLE);
						image_music.setBackgroundResource(R.drawable.icon_music);
						
					}else{
						layoutMusicTheme.setVisibility(View.VISIBLE);
						image_music.setBackgroundResource(R.drawable.icon_music_press);
				// A new label is built on each opening and added to buttonMusic.
				TextView txtAudioName=Util.createTextViewCenter(EditVideoActivity.this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				txtAudioName.setTextColor(Color.parseColor("#ffffff"));
				txtAudioName.setTextSize(14);
				
				if(VIDEO_INFOR_CONTAIN.linkMusic!=null){
					// The label shows the file name after the last slash, cut to 17 characters
					// plus ".." when longer than 18. For example, "my_favourite_song_remix.mp3"
					// becomes "my_favourite_song..". With no slash or no music link it reads "Add
					// Music".
					int index=VIDEO_INFOR_CONTAIN.linkMusic.lastIndexOf("/");
					buttonMusic.removeAllViews();
					
					if(index!=-1){
						String str=VIDEO_INFOR_CONTAIN.linkMusic.substring(index+1 ); 
						if(str.length()>18) str=str.substring(0, 17)+"..";
						txtAudioName.setText(str);
					}else{
						txtAudioName.setText("Add Music");
					}
				}else{
					txtAudioName.setText("Add Music");
				}
				buttonMusic.addView(txtAudioName);

					}
					break;
				}
				return true;
			}
		});
		featureLayout.addView(but4Layout);
	}
	/**
	 * Re-renders the slideshow from the input images with a new time per photo and makes that file
	 * the whole edit state. Music, effect and border records are reset along the way.
	 */
	public void changeDuration(float duration){
		if(duration!=DURATION_FRAME) DURATION_FRAME=duration;
		
		// A new dialog is shown here rather than reused, so execFFmpegBinary's onStart finds it
		// non-null and keeps it.
		progressStatus=ProgressDialog.show(EditVideoActivity.this, "Change Duration", "", true);
		if(!progressStatus.isShowing()) progressStatus.show();
		String inputSource=AppUtil.getPrefixInputImage();
		String linkTemp=AppUtil.getPath_Out_Temp("temp_durtion.mp4");
		// -framerate 1/D makes ffmpeg read the images at one per D seconds. D=0.5 gives 1/0.5, two
		// images a second, and D=2.0 gives half an image a second. -r 10 sets the output rate and
		// scale makes the output 480x480. The command is split on single spaces, so each token
		// becomes one argument.
		String command="-framerate 1/"+DURATION_FRAME+" -start_number 0 -i "+
				inputSource+" -vcodec mpeg4 -q:v 3 -r 10 -vf scale="+480+"x"+480+" "+linkTemp;
		String[] args = command.split(" ");
		// The reset drops music, effect and border. All three links then point at the file the
		// command will write, so the next effect or save starts from it.
		VIDEO_INFOR_CONTAIN.reset();
		VIDEO_INFOR_CONTAIN.linkOgrinal=linkTemp;
		VIDEO_INFOR_CONTAIN.linkVideoNoEffect=linkTemp;
		VIDEO_INFOR_CONTAIN.linkCurrentVideo=linkTemp;
		// The overlay and any running animation are removed because the reset cleared their
		// records. The timer is cancelled alongside the handler queue so no further tick draws a
		// frame.
		bordervideoLayout.removeAllViews();
		if(handler!=null&&tickClass!=null){

			tickClass.cancel();
			handler.removeCallbacksAndMessages(null);
			if(_timer!=null) _timer.cancel();
			_timer = null;
			tickClass.cancel();
			tickClass = null;
		}
		// A one-command chain. On success, execFFmpegBinary makes linkTemp the current video and
		// plays it.
		ArrayList<String[]> commands = new ArrayList<String []>();
		commands.add(args);
		execFFmpegBinary(0,commands,linkTemp);
	}
	
	
	
	/**
	 * Fills the effect panel with a "none" button first, then one button per stored effect video,
	 * then whatever LoadInforEffect adds from its background task.
	 */
	public void initEffect(){
		HorizontalScrollView scrollview = new HorizontalScrollView(EditVideoActivity.this);
		scrollview.setHorizontalScrollBarEnabled(false);
		layoutEffectContain= new LinearLayout(EditVideoActivity.this);
		FrameLayout.LayoutParams vpPar = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(heightScreen*0.12));
		vpPar.gravity=Gravity.LEFT;
		layoutEffectContain.setLayoutParams(vpPar);
		scrollview.addView(layoutEffectContain);
		layoutEffectBottom.addView(scrollview);
		addButtonEffectNONE(layoutEffectContain,new ItemEffect(0, R.drawable.icon_no_none, ""));
		//add sdcards
		loadEffectFromSdcard(layoutEffectContain);
		new LoadInforEffect(EditVideoActivity.this,layoutEffectContain,true).execute();
	}
	/**
	 * The "none" button switches playback back to linkVideoNoEffect and clears effectItem. With
	 * effectItem null, a later music result replaces linkVideoNoEffect again in onActivityResult.
	 */
	public void addButtonEffectNONE(LinearLayout layoutBoder,ItemEffect effect){
		FrameLayout layoutBtn=Util.createLayerLin(this,0,0, (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		Button but1 = Util.createImageViewButton(EditVideoActivity.this,0,0, (int)(heightScreen*0.09), (int)(heightScreen*0.09));
		FrameLayout.LayoutParams vpPar1 = new FrameLayout.LayoutParams( (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		vpPar1.gravity=Gravity.CENTER;
		 // An iconRes of 0 leaves the button without a background.
		 if(effect.iconRes!=0) but1.setBackgroundResource(effect.iconRes); 
		 layoutBtn.addView(but1);
		 layoutBoder.addView(layoutBtn);
		 but1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                 VIDEO_INFOR_CONTAIN.linkCurrentVideo=VIDEO_INFOR_CONTAIN.linkVideoNoEffect;
                 myVideo.pause();
                 myVideo.setVideoPath(VIDEO_INFOR_CONTAIN.linkVideoNoEffect);
                 myVideo.start();
                 VIDEO_INFOR_CONTAIN.effectItem=null;
			}
		});
	}
	/**
	 * Stores the effect in the static field, then opens ShowEffectActivity with the effect video's
	 * path. The effect is applied only when that activity returns RESULT_OK to KEY_APPLY_EFFECT.
	 */
	public void addButtonEffectFromSDcard(LinearLayout layoutBoder,String icon,final ItemEffect itemEffect){
		FrameLayout layoutBtn=Util.createLayerLin(this,0,0, (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		ImageView imgView=Util.createImageView(EditVideoActivity.this,0,0, (int)(heightScreen*0.09), (int)(heightScreen*0.09));
		layoutBtn.addView(imgView);
		layoutBoder.addView(layoutBtn);
		
		// Glide loads the icon file into the view asynchronously, so building the row does not
		// wait for decoding.
		Glide.with(EditVideoActivity.this).load(icon).into(imgView);
		imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					currentItemEffect=itemEffect;
					Intent intent=new Intent(EditVideoActivity.this,ShowEffectActivity.class);
					intent.putExtra("link", AppUtil.get_Path_Effect_Video(itemEffect.linkVideo));
					startActivityForResult(intent,KEY_APPLY_EFFECT);
				}
		});
	}
	
	/**
	 * Scans the effect folder for icon PNGs and adds a button for each one whose matching video
	 * exists and opens.
	 */
	public void loadEffectFromSdcard(LinearLayout layoutBorder){
		String filePath=AppUtil.get_Path_Effect_Video();
		File file=new File(filePath);
		// mkdir creates only the last folder level. If it fails, listFiles can return null, which
		// the check below covers.
		file.mkdir();
		File[] listArray=file.listFiles();

		if(listArray!=null&&listArray.length>0){
			for(int i=0;i<listArray.length;i++){
				String filename=listArray[i].getName();
				if(filename.contains(".png")){
					// the icon "icon_<name>.png" belongs to the video "<name>.mp4"
					filename=filename.substring(0, filename.length()-4).replace("icon_", "");
					filename+=".mp4";
					if(Util.checkExitFile(filePath+"/"+filename)){
						// MediaPlayer.create returns null when the file cannot be prepared. Such a
						// pair is deleted, both video and icon, so it is not listed again.
						// Otherwise the duration becomes whole seconds (for example, 4500 ms gives
						// 4) and the player is released at once.
						MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse(filePath+"/"+filename));
						if(mediaPlayer!=null){
							int duration=mediaPlayer.getDuration()/1000;
							mediaPlayer.release();
							ItemEffect itemEffectSD=new ItemEffect(duration, 0,filename);
							addButtonEffectFromSDcard(layoutBorder,listArray[i].getPath(), itemEffectSD);
						}else{
							Util.deleteDir(new File(filePath+"/"+filename));
							Util.deleteDir(new File(listArray[i].getPath()));
						}
					}
				}
			}
		}
	}
	/**
	 * Renders the effect over linkVideoNoEffect rather than the current video, so a new effect
	 * replaces the previous one instead of stacking on it. If the effect file is missing or will
	 * not open, the method returns without rendering.
	 */
	public void addEffectToVideo(ItemEffect effectItem){
		String pathEffect=AppUtil.get_Path_Effect_Video(effectItem.linkVideo);
		if(Util.checkExitFile(pathEffect)){
			MediaPlayer mediaPlayer =null;
			try{
				// create returns null for a file it cannot prepare. The try also covers creation
				// throwing, in which case mediaPlayer stays null and nothing is rendered.
				mediaPlayer = MediaPlayer.create(this, Uri.parse(pathEffect));
				if(mediaPlayer==null) return;
			}catch (Exception e) {
			}
			if(mediaPlayer!=null){
				mediaPlayer.release();
				if(progressStatus==null) progressStatus = ProgressDialog.	show(EditVideoActivity.this, "Add Effect..", "", true);	    		
				if(!progressStatus.isShowing()) progressStatus.show();
				// Every effect renders to the same temp name, effect.mp4, so a new effect
				// overwrites the last one's output.
				String linkOut=AppUtil.getPath_Out_Temp("effect.mp4");
				
				ArrayList<String> commandAddEffect=CalulatorRender.getCommandAddEffect(VIDEO_INFOR_CONTAIN.linkVideoNoEffect, linkOut, effectItem);
				ArrayList<String[]> commands = new ArrayList<String[]>();
				// Each command line from CalulatorRender is split on spaces into an argument
				// array, and the arrays run in list order.
				for (int i = 0; i < commandAddEffect.size(); i++) {
					commands.add(commandAddEffect.get(i).split(" "));
				}
				execFFmpegBinary(0, commands, linkOut);
			}
		}
	}

	/**
	 * Builds the square video area, the VideoView inside it, and the border layer above it, then
	 * loads the original file.
	 */
	public void initVideoView(){
		videoLayout=Util.createLayerTop(this, 0, 0, witdhScreen, witdhScreen);
		videoLayout.setBackgroundColor(Color.BLUE);
		layoutRoot.addView(videoLayout);

		myVideo=Util.createVideoView(EditVideoActivity.this, 0, 0, witdhScreen, witdhScreen);
		videoLayout.addView(myVideo);

		// Added after the VideoView, so the border layer is drawn on top of the video.
		bordervideoLayout=Util.createLayer(this, 0, 0, witdhScreen, witdhScreen);
		videoLayout.addView(bordervideoLayout);
		// finish() only schedules the close, so the code below still runs with the missing path.
		if(!Util.checkExitFile(VIDEO_INFOR_CONTAIN.linkOgrinal)){
			Toast.makeText(EditVideoActivity.this, "Video can't create", Toast.LENGTH_SHORT).show();
			finish();
		}
		myVideo.setVideoPath(VIDEO_INFOR_CONTAIN.linkOgrinal);
	}

	public void initSeebar(){
		// A strip 1.5% of the screen height at the bottom edge of the video square. On 1080x1920
		// the strip is 28 px tall, and 1052 (1080 - 28) is passed as its second coordinate.
		layoutSee=renvomex.heartphotoanimation.collagephoto.Util.createFrameTop(this, 0, witdhScreen-(int)(0.015*heightScreen), witdhScreen, (int)(0.015*heightScreen));
		layoutRoot.addView(layoutSee);
		seekBar = new SeekBar(this);
		FrameLayout.LayoutParams sekPar= new FrameLayout.LayoutParams(witdhScreen, LayoutParams.WRAP_CONTENT);
		sekPar.gravity=Gravity.TOP|Gravity.LEFT;
		seekBar.setLayoutParams(sekPar);
		seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
		// With no thumb, the bar works as a plain progress line.
		seekBar.setThumb(null);							

		layoutSee.addView(seekBar); 

		myVideo.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Splits the duration in milliseconds into hours, minutes and seconds by
				// subtracting each part in turn. For example, 3725000 ms gives hour 1 and leaves
				// 125000, then minutes 2 and leaves 5000, then seconds 5.
				lenght = myVideo.getDuration();
				hour = (( lenght/1000) / 60) / 60;
				lenght -= hour * 1000 * 60 * 60;
				minutes = ( lenght/1000 ) / 60;  
				lenght -=  minutes * 1000 * 60;
				seconds = (lenght  / 1000);
				// Looping makes the preview repeat. The seek bar refresh starts here because the
				// duration is now known.
				mp.setLooping(true);
				updateProgressBar();
				// At position 0 playback starts and the button shows pause. Any other position is
				// seeked to and stays paused.
				myVideo.seekTo(position);
				if(position==0){
					myVideo.start();
					playing=true;
					playbtn.setBackgroundResource(R.drawable.icon_pause);

				}else{
					myVideo.pause();
					mp.pause();
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { 
				// The refresh loop stops while the user drags and restarts after the final seek,
				// so it cannot pull the bar back to the old position mid-drag.
				mHandler.removeCallbacks(updateTimeTask);
				myVideo.seekTo(seekBar.getProgress());
				updateProgressBar();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mHandler.removeCallbacks(updateTimeTask);
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is in milliseconds because updateTimeTask sets max to the duration.
				// Only user moves seek, since the programmatic updates also call this method.
				if(fromUser) myVideo.seekTo(progress);
				lenght = myVideo.getCurrentPosition();
				hour = (( lenght/1000) / 60) / 60;
				lenght -= hour * 1000 * 60 * 60;
				minutes = ( lenght/1000 ) / 60;  
				lenght -=  minutes * 1000 * 60;
				seconds = (lenght  / 1000);
			}

		});
		
		playbtn=new ImageView(EditVideoActivity.this);
		FrameLayout.LayoutParams playPar=new FrameLayout.LayoutParams((int)(witdhScreen*0.15), (int)(witdhScreen*0.15));
		playbtn.setBackgroundResource(R.drawable.icon_pause);
		playbtn.getBackground().setDither(true); 
		playPar.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		// Centres the button over the video. On 1080x1920 the margin is 540 + 153.6 - 54 = 639.6,
		// cast to 639, for a 162 px button.
		playPar.topMargin=(int)(witdhScreen/2+heightScreen*0.08-witdhScreen*0.05);
		playbtn.setLayoutParams(playPar);
		layoutRoot.addView(playbtn);
		playbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {						
				if (myVideo.isPlaying()){
					myVideo.pause();
					playbtn.setBackgroundResource(R.drawable.icon_play);	
					playbtn.setAlpha(0.8f);
				}else{
					myVideo.start();
					playbtn.setBackgroundResource(R.drawable.icon_pause);
					playbtn.setAlpha(0.8f);
				}
				// playing is flipped to mirror the state just set on the video.
				playing=!playing;
			}
		});

	}
	/**
	 * Collects the frame paths d1.png, d2.png and so on of an animated theme folder in the
	 * background, then starts the timer that shows them. The ImageView passed in is stored, but
	 * MyHandler draws the frames through but1_ani.
	 */
	public class ShowAni extends AsyncTask<Void,Integer,Void>{
		/**
		 * Entry count of the folder, shadowing the activity field of the same name. The progress
		 * percentage divides by it.
		 */
		int lenght=1;;
		String fileParent;
		ImageView view;
		public ShowAni(String fileParent,ImageView view){
			this.fileParent=fileParent; 
			this.view=view;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				if (progressStatus != null && progressStatus.isShowing()) {
					progressStatus.dismiss();
				}
				progressStatus = null;
			} catch (IllegalArgumentException ie) {

			} catch (Exception ie) {

			} catch (Throwable th) {
				progressStatus = null;
			}
			// If no frames were found, nothing is scheduled. Any running timer is stopped before a
			// new one starts, so only one timer advances _index.
			if(listFileBitmap.size()!=0){
				if (_timer != null) {
					_timer.cancel();
 					handler.removeCallbacksAndMessages(null);
					_timer = null;
					tickClass.cancel();
					tickClass = null;
				}
				// show the next frame every 100 ms
				_index = 0;
		        _timer = new Timer();
		        tickClass = new TickClass();
		        _timer.schedule(tickClass, 100,100);
			}
		}

		@Override
		protected void onPreExecute() { 
			super.onPreExecute();
			
			if(progressStatus==null) progressStatus=ProgressDialog.show(EditVideoActivity.this, "Load Theme..", "", true);
			if(!progressStatus.isShowing()) progressStatus.show();
			// Cleared on the UI thread before doInBackground appends, so a reload does not mix the
			// frames of two themes.
			listFileBitmap.clear();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// For example, frame 5 of a 20-entry folder shows "Load 25%".
			if(values!=null&&lenght!=0&&progressStatus!=null) progressStatus.setMessage("Load "+values[0]*100/lenght+"%");
		}
		@Override
		protected Void doInBackground(Void... params) {
			File fileLoad=new File(fileParent);
			File[] listFile=fileLoad.listFiles();
			// Every entry counts, not just frames. With an icon in the folder, the loop probes one
			// name past the last frame, and missing names are skipped.
			lenght=listFile.length;
		
		
			for(int i=1;i<=listFile.length;i++){
				if(Util.checkExitFile(fileParent+"/d"+i+".png")){
					publishProgress(i);
					listFileBitmap.add(fileParent+"/d"+i+".png");
				}
			}
			return null;
		}
	}
	
	/**
	 * Adds one button per entry of the animated-theme folder, passing the entry's name and path.
	 * Entries whose name contains "_MA" or "nomedia" are deleted instead of listed.
	 */
	public void loadBorder_Ani_FromSdcard(LinearLayout layoutBorder){
		
		File file=new File(AppUtil.getPath_Ani_Theme());
		file.mkdir();
		File[] listFile=file.listFiles();
		
		if(listFile!=null&&listFile.length>0){
			for(int i=0;i<listFile.length;i++){
				
				String name=listFile[i].getName();
				if(name.contains("_MA") ||name.contains("nomedia")){
					Util.deleteDir(listFile[i]);
					continue;
				}

				addButtonBorder_Ani_BitmapSdcard(layoutBorder,name,listFile[i].getPath());
			}
		}
	}
	
	/**
	 * Builds the hidden animated-theme panel as a horizontal row: a "none" button, the stored
	 * themes, and a download button last. onActivityResult rebuilds the row in this same order
	 * after a download.
	 */
	public void initAniTheme(){
		layoutTheme_Ani.setBackgroundColor(Color.parseColor("#a0b1b6"));
		layoutRoot.addView(layoutTheme_Ani);
		layoutTheme_Ani.setVisibility(View.INVISIBLE);

		HorizontalScrollView scrollview = new HorizontalScrollView(EditVideoActivity.this);
		scrollview.setHorizontalScrollBarEnabled(false);
		layoutBoder_Ani = new LinearLayout(EditVideoActivity.this);
		FrameLayout.LayoutParams scrollParBotthom = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(heightScreen*0.13));
		scrollParBotthom.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		layoutBoder_Ani.setLayoutParams(scrollParBotthom);
		scrollview.addView(layoutBoder_Ani);
		layoutTheme_Ani.addView(scrollview);
		addButtonBorderAniNONE(layoutBoder_Ani,R.drawable.icon_none,0);

		//add sdcards
		loadBorder_Ani_FromSdcard(layoutBoder_Ani);
		addButtonBorder_Ani_Download(layoutBoder_Ani);
	}
	
	/**
	 * Builds the hidden border panel the same way. It also attaches the music panel and the effect
	 * panel to the root, both hidden.
	 */
	public void initLayoutTheme(){
		layoutTheme.setBackgroundColor(Color.parseColor("#a0b1b6"));
		layoutRoot.addView(layoutTheme);

		HorizontalScrollView scrollview = new HorizontalScrollView(EditVideoActivity.this);
		scrollview.setHorizontalScrollBarEnabled(false);
		layoutBoder = new LinearLayout(EditVideoActivity.this);
		FrameLayout.LayoutParams scrollParBotthom = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(heightScreen*0.13));
		scrollParBotthom.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		layoutBoder.setLayoutParams(scrollParBotthom);
		scrollview.addView(layoutBoder);
		layoutTheme.addView(scrollview);
		layoutTheme.setVisibility(View.INVISIBLE);
		addButtonBorderNONE(layoutBoder,R.drawable.icon_none,0);

		//add sdcards
		loadBorderFromSdcard(layoutBoder);
		addButtonBorderDownload(layoutBoder);

		layoutTheme.setBackgroundColor(Color.parseColor("#a0b1b6"));
		layoutRoot.addView(layoutMusicTheme);
		layoutMusicTheme.setVisibility(View.INVISIBLE);
		buttonMusic=Util.createLayer(this, 0, 0, (int)(witdhScreen*0.4), (int)(witdhScreen*0.08));
		buttonMusic.setBackgroundResource(R.drawable.triangle);
		layoutMusicTheme.addView(buttonMusic);
		// Opens ListMusicActivity with the current photo duration. Its KEY_ADD_MUSIC result
		// supplies the new video and the music link.
		buttonMusic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutMusicTheme.setVisibility(View.INVISIBLE);
				image_music.setBackgroundResource(R.drawable.icon_music);
				Intent intent1 = new Intent(EditVideoActivity.this,ListMusicActivity.class);
				intent1.putExtra("DURATION_FRAME", DURATION_FRAME);

				startActivityForResult(intent1, KEY_ADD_MUSIC);
			}
		});

		layoutEffectBottom.setBackgroundColor(Color.parseColor("#a0b1b6"));
		layoutRoot.addView(layoutEffectBottom);
		layoutEffectBottom.setVisibility(View.INVISIBLE);
	}
	/**
	 * Only files whose name contains "bother", does not contain "icon", and contains .png or .jpg
	 * become buttons. The icon is the same name prefixed with "icon_" in the same folder; for
	 * example, "bother3.png" uses "icon_bother3.png".
	 */
	public void loadBorderFromSdcard(LinearLayout layoutBorder){
		File file=new File(AppUtil.get_Path_Border_Theme());
		file.mkdir();
		File[] listFile=file.listFiles();
		
		if(listFile!=null&&listFile.length>0){
			for(int i=0;i<listFile.length;i++){
				String name=listFile[i].getName();
				if(name.contains("icon")) continue;
				if(!name.contains("bother")) continue;
				if(name.contains(".png")||name.contains(".jpg"))
				addButtonBorderBitmapSdcard(layoutBorder,listFile[i].getParent()+"/icon_"+listFile[i].getName(),listFile[i].getPath());
			}
		}
	}
	/**
	 * The "none" button gives the video the layout for index 0 at full width and removes both the
	 * overlay and the border record, so saving no longer adds a border.
	 */
	public void addButtonBorderNONE(LinearLayout layoutBorder,int iconRes,int fileSourceType){
		FrameLayout layoutBtn=Util.createLayerLin(this,0,0, (int)(heightScreen*0.12), (int)(heightScreen*0.12));
		Button but1 = Util.createImageViewButton(this,0,0, (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		but1.setBackgroundResource(iconRes);
		layoutBtn.addView(but1);
		layoutBorder.addView(layoutBtn);
		
		OnClickListener onclilk=new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				int size=witdhScreen;
				PaddingVideoInfor par= CalulaterLayoutView.getParVideo(EditVideoActivity.this,0, size, size );
				myVideo.setLayoutParams(par.pa);
				bordervideoLayout.removeAllViews();
				VIDEO_INFOR_CONTAIN.themeBorder=null;
			}
		};
		but1.setOnClickListener(onclilk);
	}
	/**
	 * Like the storage border button, but the icon comes from LOADERCACHE and the border image is
	 * drawn by Glide. The record uses typeSOURCE 1.
	 */
	public void addButtonBorderAssets(LinearLayout layoutBorder,String icon,final String linklinkSOURCE,final int index){
		FrameLayout layoutBtn=Util.createLayerLin(this,0,0, (int)(heightScreen*0.12), (int)(heightScreen*0.12));
		ImageView but1 = Util.createImageView(this,0,0, (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		LOADERCACHE.getInstance(EditVideoActivity.this).DisplayImage(icon, but1,150);
		layoutBtn.addView(but1);
		layoutBorder.addView(layoutBtn);
		
		OnClickListener onclilk=new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bordervideoLayout.removeAllViews();
				ImageView viewBord=Util.createImageView(EditVideoActivity.this, 0, 0, witdhScreen, witdhScreen);
				bordervideoLayout.addView(viewBord);
				
				// Stops the animation timer first, since this overlay replaces the animated frame
				// view.
				if (_timer != null) {
					_timer.cancel();
					handler.removeCallbacksAndMessages(null);
					_timer = null;
				}
				VIDEO_INFOR_CONTAIN.themeAnInfor=null;
						Glide.with(EditVideoActivity.this).load(linklinkSOURCE).into(viewBord);
						int size=witdhScreen;
						// Asks CalulaterLayoutView for the video's layout params at this border
						// index at full width, and applies them to the VideoView.
						PaddingVideoInfor par= CalulaterLayoutView.getParVideo(EditVideoActivity.this,index, size, size );
						myVideo.setLayoutParams(par.pa);
						VIDEO_INFOR_CONTAIN.themeBorder=new BorderThemInfro(linklinkSOURCE,index,1); 
			}
		};
		but1.setOnClickListener(onclilk);
	}
	
	/**
	 * A border button for an image on storage. A click decodes the image into a new overlay and
	 * records it as typeSOURCE 2 with the index taken from its file name.
	 */
	public void addButtonBorderBitmapSdcard(LinearLayout layoutBorder,String icon,final String linklinkSOURCE){
		FrameLayout layoutBtn=Util.createLayerLin(this,0,0, (int)(heightScreen*0.12), (int)(heightScreen*0.12));
		ImageView but1 = Util.createImageView(this,0,0, (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		Glide.with(EditVideoActivity.this).load(icon).into(but1);
		layoutBtn.addView(but1);
		layoutBorder.addView(layoutBtn);
		but1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stopping the animation before the overlay is swapped keeps MyHandler from
				// drawing into a view that is about to be removed.
				if (_timer != null) {
					_timer.cancel();
					handler.removeCallbacksAndMessages(null);
					_timer = null;
					tickClass.cancel();
					tickClass = null;
				}
				VIDEO_INFOR_CONTAIN.themeAnInfor=null;
				bordervideoLayout.removeAllViews();
				ImageView viewBord=Util.createImageView(EditVideoActivity.this, 0, 0, witdhScreen, witdhScreen);
				bordervideoLayout.addView(viewBord);
				// Decoded for the screen with 720 as the size argument; saving decodes the file
				// again with 480. If decoding fails, nothing is recorded and the new overlay stays
				// empty.
				Bitmap bit=renvomex.heartphotoanimation.collagephoto.Util.decodeFile(new File(linklinkSOURCE), 720);
				if(bit!=null){
					viewBord.setImageBitmap(bit);
					// the border index follows the "bother" prefix in the file name
					String name = linklinkSOURCE.substring(linklinkSOURCE.lastIndexOf("/")+ 1);
					// For "bother12.png" (12 characters), substring(6, 8) gives "12", so the index
					// is 12. A name without digits between the prefix and the extension throws
					// NumberFormatException.
					int index=Integer.parseInt(name.substring(6, name.length()-4));				
					VIDEO_INFOR_CONTAIN.themeBorder=new BorderThemInfro(linklinkSOURCE,index,2); 

					int size=witdhScreen;
					PaddingVideoInfor par= CalulaterLayoutView.getParVideo(EditVideoActivity.this,index, size, size );
					myVideo.setLayoutParams(par.pa); 
					
				}
			}
		});
	}
	
	/**
	 * Last button of the border row. It opens ThemeActivity, and on RESULT_OK onActivityResult
	 * rebuilds the row so new files appear.
	 */
	public void addButtonBorderDownload(LinearLayout layoutBorder){
		FrameLayout layoutBtn=Util.createLayerLin(this,0,0, (int)(heightScreen*0.12), (int)(heightScreen*0.12));
		Button but1 = Util.createImageViewButton(this,0,0, (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		but1.setBackgroundColor(Color.parseColor("#269bd8"));
		layoutBtn.addView(but1);
		layoutBorder.addView(layoutBtn);
		
		OnClickListener onclilk=new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(EditVideoActivity.this, ThemeActivity.class);
				startActivityForResult(intent,KEY_DOWNLOAD_BORTHER);
			}
		};
		but1.setOnClickListener(onclilk);
		
		ImageView img=new ImageView(EditVideoActivity.this);
		img.setBackgroundResource(R.drawable.icon_download_online);
		FrameLayout.LayoutParams parr=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parr.gravity=Gravity.CENTER;
		img.setLayoutParams(parr);
		layoutBtn.addView(img);
		// The icon size is set after addView by editing the params object in place, and the next
		// layout pass applies it.
		img.getLayoutParams().width=(int)(heightScreen*0.06);
		img.getLayoutParams().height=(int)(heightScreen*0.06);
	}

	/**
	 * Clears both the animated theme and the border, so saving takes the plain copy path. It also
	 * stops the timer and resets the video to the index 0 layout.
	 */
	public void addButtonBorderAniNONE(LinearLayout layoutBorder,int iconRes,int fileSourceType){
		FrameLayout layoutBtn=renvomex.heartphotoanimation.collagephoto.Util.createLayer(this,0,0, (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		Button but1 = renvomex.heartphotoanimation.collagephoto.Util.createImageViewButton(this,0,0, (int)(heightScreen*0.09), (int)(heightScreen*0.09));
		FrameLayout.LayoutParams vpPar1 = new FrameLayout.LayoutParams( (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		vpPar1.gravity=Gravity.CENTER;
		
		but1.setBackgroundResource(iconRes);
		layoutBtn.addView(but1);
		layoutBorder.addView(layoutBtn);
		
		OnClickListener onclilk=new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (_timer != null) {
					_timer.cancel();
					handler.removeCallbacksAndMessages(null);
					_timer = null;
				}
				bordervideoLayout.removeAllViews();
				VIDEO_INFOR_CONTAIN.themeAnInfor=null;
				VIDEO_INFOR_CONTAIN.themeBorder=null;
				int size=witdhScreen;
				PaddingVideoInfor par= CalulaterLayoutView.getParVideo(EditVideoActivity.this,0, size, size);
				myVideo.setLayoutParams(par.pa);
			}
		};
		but1.setOnClickListener(onclilk);
	}
	
	/**
	 * Prepares an animated-theme save. It copies the theme frames d1.png, d2.png and so on into
	 * the temp data folder by decoding and re-encoding each one, then builds the overlay command
	 * over that folder and starts the save chain.
	 */
	public class CopyAndDecyPhoto extends AsyncTask<Void, Integer, Void>{
		String fileParent;
		int lenght=0;
		
		public CopyAndDecyPhoto(String fileParent){
			this.fileParent=fileParent;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressStatus != null && progressStatus.isShowing()) {
					progressStatus.dismiss();
				}
				progressStatus = null;
			} catch (IllegalArgumentException ie) {

			} catch (Exception ie) {

			} catch (Throwable th) {
				progressStatus = null;
			}
			// A new dialog is shown for the save chain, which writes its progress into it.
			progressStatus=ProgressDialog.show(EditVideoActivity.this, "Saving Video...", "", true);
			progressStatus.show();
			AppUtil.createAllFolderIfNotExit();
			String paht_Out_Collage=AppUtil.getPaht_Out_Collage("outfinal.mp4");
			ArrayList<String[]> listCommand=new ArrayList<String[]>();
		
			// The command reads d%d.png from the temp data folder filled in doInBackground. Only
			// the first string of the list is run.
			ArrayList<String> commandAddAnimationTheme=getCommandAddAnimationTheme(VIDEO_INFOR_CONTAIN.linkCurrentVideo, paht_Out_Collage);
			if(commandAddAnimationTheme==null){
				Toast.makeText(EditVideoActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
			}else{
				listCommand.add(commandAddAnimationTheme.get(0).split(" "));
				execFFmpegBinarySave(0,listCommand,paht_Out_Collage);
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The temp data folder is deleted first so frames from an earlier theme do not remain
			// in the sequence.
			Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
			AppUtil.createAllFolderIfNotExit();
			if(progressStatus==null) progressStatus=ProgressDialog.show(EditVideoActivity.this, "Copying..", "", true);
			if(!progressStatus.isShowing()) progressStatus.show();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Divides by the entry count; for example, entry 3 of 12 reads "Copying 25%".
			if(lenght!=0)progressStatus.setMessage("Copying "+values[0]*100/lenght+"%");
		}
		@Override
		protected Void doInBackground(Void... params) {
			File filefolder = new File(fileParent);
			File[]	listfile = filefolder.listFiles();
			if(listfile!=null){
				lenght=listfile.length;
				// Missing or undecodable frames are skipped, but they still count toward progress.
				for (int i = 1; i <= listfile.length; i++) {
					Bitmap bi = null;
					if (Util.checkExitFile(fileParent	+ "/d" + i+ ".png")) {
						bi =BitmapFactory.decodeFile(fileParent+ "/d" + i+".png");
					}
					if(bi!=null){
						Util.savePhotoBitmapFullPaht(
								bi,
								AppUtil.getPath_DataTemp(),
								"/d" + i + ".png");
					}
					publishProgress(i);
				}
			}
			return null;
		}
	}
	/**
	 * Confirm dialog for leaving the editor. The left button just closes it. The right button
	 * resets the edit state, deletes the input-image and temp output folders, and opens
	 * GalleryActivity in a cleared task, so this screen is gone.
	 */
	@SuppressWarnings("deprecation")
	public void showDiaglogYesNoDel(){
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		// The dialog is 90% of the screen width and a third of that in height, for example 972 x
		// 324 on a 1080-wide screen.
		dialog.getWindow().setLayout((int)(witdhScreen*0.9), (int)(witdhScreen*0.9/3));
		int widthDialog=(int)(witdhScreen*0.9);
		int heightDialog=(int)(witdhScreen*0.9/3);
		FrameLayout layoutRootDialog=(FrameLayout)dialog.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams par=new FrameLayout.LayoutParams(widthDialog,heightDialog);
		layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));

		FrameLayout layoutHead=new FrameLayout(this);
		FrameLayout.LayoutParams parHead=new FrameLayout.LayoutParams(widthDialog, (int)(heightDialog*0.2));
		parHead.gravity=Gravity.TOP;
		layoutHead.setLayoutParams(parHead);
		layoutHead.setBackgroundColor(Color.parseColor("#ece8ed"));
		layoutRootDialog.addView(layoutHead);


		
		TextView txtTitle=new TextView(this);
		FrameLayout.LayoutParams txtPar=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtPar.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		txtPar.leftMargin=(int)(widthDialog*0.05);
		txtTitle.setLayoutParams(txtPar);
		txtTitle.setText("Exit without save?");
		txtTitle.setTextColor(Color.parseColor("#484747"));
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		layoutRootDialog.addView(txtTitle);

		final FrameLayout but1Layout=new FrameLayout(this);
		FrameLayout.LayoutParams but1vpPar1 = new FrameLayout.LayoutParams( widthDialog/2, (int)(heightDialog*0.2));
		but1vpPar1.gravity=Gravity.LEFT|Gravity.BOTTOM;
		but1Layout.setLayoutParams(but1vpPar1);

		layoutRootDialog.addView(but1Layout);
		ImageView but1 = Util.createImageView(this,0,0, (int)(heightDialog*0.18), (int)(heightDialog*0.18));
		but1.setBackgroundResource(R.drawable.icon_cancel);
		but1Layout.addView(but1);
		but1Layout.setOnTouchListener(new OnTouchListener() {
			 
			FrameLayout butLayout=but1Layout;
		@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					butLayout.setBackgroundColor(Color.parseColor("#faedfc"));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					butLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
					break;
				}
				return true;
			}
		});
		
		final FrameLayout but2Layout=new FrameLayout(this);
		FrameLayout.LayoutParams but2vpPar1 = new FrameLayout.LayoutParams( widthDialog/2, (int)(heightDialog*0.2));
		but2vpPar1.gravity=Gravity.RIGHT|Gravity.BOTTOM;
		but2Layout.setLayoutParams(but2vpPar1);
		layoutRootDialog.addView(but2Layout);
		
		ImageView but2 = Util.createImageView(this,0,0, (int)(heightDialog*0.18), (int)(heightDialog*0.18));
		but2.setBackgroundResource(R.drawable.icon_ok);
		but2Layout.addView(but2);
		but2Layout.setOnTouchListener(new OnTouchListener() {
			 
			FrameLayout butLayout=but2Layout;
		@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					butLayout.setBackgroundColor(Color.parseColor("#faedfc"));
					break;
				case MotionEvent.ACTION_MOVE: 
					break;
				case MotionEvent.ACTION_UP:
					butLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
					VIDEO_INFOR_CONTAIN.reset();
					Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
					Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
					Intent intent=new Intent(EditVideoActivity.this, GalleryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					break;
				}
				return true;
			}
		});
		dialog.show();
	}

	/**
	 * Quality dialog with one entry, "Normal Quality", preselected. Apply finds the checked entry
	 * and calls saveVideo for entry 0. With nothing checked, Apply returns and leaves the dialog
	 * open.
	 */
	public void showDialogSave() {
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		dialog.getWindow().setLayout((int)(witdhScreen*0.9), (int)(witdhScreen*0.9));
		int widthDialog=(int)(witdhScreen*0.9);
		int heightDialog=(int)(witdhScreen*0.9);
		FrameLayout layoutRootDialog=(FrameLayout)dialog.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams par=new FrameLayout.LayoutParams(widthDialog,heightDialog);
		layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));
		FrameLayout layoutLineTop=Util.createLayer(this,0,-heightDialog/2+(int)(heightDialog*0.12), widthDialog, (int)(heightDialog*0.005));
		layoutLineTop.setBackgroundColor(Color.parseColor("#da566f"));
		layoutRootDialog.addView(layoutLineTop);

		TextView txtListMusic=Util.createTextView(this,widthDialog/30, heightDialog/40, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtListMusic.setText("Save with quality?");
		txtListMusic.setTextColor(Color.BLACK);
		txtListMusic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		layoutRootDialog.addView(txtListMusic);

		final ListView lv = new ListView(this);
		FrameLayout.LayoutParams lvPar = new FrameLayout.LayoutParams(widthDialog*1, (int)(heightDialog*0.77));
		lvPar.gravity=Gravity.CENTER;
		lvPar.topMargin=(int)(heightDialog*0.01);
		lv.setLayoutParams(lvPar);
		layoutRootDialog.addView(lv);
		
		final ArrayList<ItemDuration> items=new ArrayList<ItemDuration>();
		items.add(new ItemDuration("Normal Quality",true));
		AdpaterDuration adpLoaddAudio = new AdpaterDuration(this, items);
		lv.setAdapter(adpLoaddAudio);

		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> item, View v, int position , long id) {
				// Keeps exactly one item checked. The flags are read only when Apply is pressed.
				for(int i=0;i<items.size();i++) items.get(i).check=false;
				items.get(position).check=true;
			}
		});

		
		final FrameLayout layoutCancel=new FrameLayout(this);
		FrameLayout.LayoutParams parCancel=new FrameLayout.LayoutParams(widthDialog/2, (int)(heightDialog*0.1));
		parCancel.gravity=Gravity.LEFT|Gravity.BOTTOM;
		layoutCancel.setLayoutParams(parCancel);
		layoutCancel.setBackgroundColor(Color.parseColor("#b2c7c9"));
		layoutRootDialog.addView(layoutCancel);
		layoutCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutCancel.setBackgroundColor(Color.parseColor("#e6245f"));
				dialog.dismiss();
			}
		});
		TextView txtCancel=new TextView(this);
		FrameLayout.LayoutParams txtCancelPar =new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtCancelPar.gravity=Gravity.CENTER;
		txtCancel.setLayoutParams(txtCancelPar);
		txtCancel.setText("Cancel");
		txtCancel.setTextColor(Color.WHITE);
		txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		layoutCancel.addView(txtCancel);

		final FrameLayout layoutApply=new FrameLayout(this);
		FrameLayout.LayoutParams parApply=new FrameLayout.LayoutParams(widthDialog/2, (int)(heightDialog*0.1));
		parApply.gravity=Gravity.RIGHT|Gravity.BOTTOM;
		layoutApply.setLayoutParams(parApply);
		layoutApply.setBackgroundColor(Color.parseColor("#419ea9"));
		TextView txtApply=new TextView(this);
		FrameLayout.LayoutParams txtOkPar =new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtOkPar.gravity=Gravity.CENTER;
		txtApply.setLayoutParams(txtOkPar);
		txtApply.setText("Apply");
		txtApply.setTextColor(Color.WHITE);
		txtApply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		layoutApply.addView(txtApply);
		
		layoutRootDialog.addView(layoutApply);
		dialog.show();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});

		layoutApply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int key=-1;
				for(int i=0;i<items.size();i++){
					// The last checked index wins, and -1 means nothing is checked.
					if(items.get(i).check==true) key=i;
				}
				if(!(key!=-1)) return; 
				layoutCancel.setBackgroundColor(Color.parseColor("#e6245f"));
				dialog.dismiss();
				switch (key) {
				case 0:
					saveVideo();
					break;
				}
			}
		});
		
	}
	
	/**
	 * Runs on the main thread for each timer tick and shows the frame at the current _index in
	 * but1_ani. The frame is chosen by the shared _index, not by msg.what. When _index has run
	 * past the list, it returns to 0 and that tick shows nothing, which makes the animation loop.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (_index >= 0&&_index<listFileBitmap.size()){
					if(listFileBitmap.get(_index).contains(".png")){
						but1_ani.setImageBitmap(BitmapFactory.decodeFile(listFileBitmap.get(_index)));
					}
				}else{
					_index = 0;
				}
				Log.v("Loaing Image: ", _index + "");
			} catch (Exception e) {
				// Decode or view errors are logged, and the animation carries on with the next
				// tick.
				Log.v("Exception in Handler ", e.getMessage());
			}
		}

	}
	/**
	 * Runs on the Timer's background thread, so it only posts a message and advances _index. All
	 * view work happens in MyHandler.
	 */
	private class TickClass extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(_index);
			_index++;
		}
	}
	private MyHandler handler;

	@Override
	protected void onPause() {
		// Stops the animation while the screen is hidden. onResume reloads the frames and starts a
		// new timer if a theme is still set.
		if(VIDEO_INFOR_CONTAIN.themeAnInfor!=null&&handler!=null&&tickClass!=null){

			tickClass.cancel();
			handler.removeCallbacksAndMessages(null);
			if(_timer!=null) _timer.cancel();
			_timer = null;
			tickClass.cancel();
			tickClass = null;
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// ShowAni rebuilds the frame list and restarts the timer on every resume while an animated
		// theme is recorded.
		if(VIDEO_INFOR_CONTAIN.themeAnInfor!=null){
			new ShowAni(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme,but1_ani).execute();
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
			// The seek bar loop reposts itself every millisecond, so it must be removed here or it
			// would keep calling into the stopped VideoView.
			if (_timer != null) {
				_timer.cancel();
				handler.removeCallbacksAndMessages(null);
				_timer = null;
			}
		mHandler.removeCallbacks(updateTimeTask);
		bordervideoLayout.setBackground(null);
		unbindDrawables(layoutRoot);
		myVideo.stopPlayback();
		LOADERCACHE.getInstance(EditVideoActivity.this).clearCache();
		super.onDestroy();
	}
	/**
	 * Walks the view tree depth first, detaching background callbacks and image drawables, then
	 * removes each group's children once they are done. AdapterView subclasses are not entered,
	 * since removeAllViews on them throws UnsupportedOperationException.
	 */
	protected void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}

			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(null);
			}

			if (view instanceof ViewGroup
					&& !(view instanceof android.widget.AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				if (!(view instanceof android.widget.AbsSpinner)
						&& !(view instanceof android.widget.AbsListView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results change the edit state. A cancelled effect preview still rebuilds
		// its row in the else branch.
		if(resultCode==RESULT_OK){
			if(requestCode==KEY_ADD_MUSIC){
				// The music screen returns a new video that carries the audio. It becomes the
				// current video, and also the effect-free base when no effect is applied, so a
				// later effect keeps the music.
				VIDEO_INFOR_CONTAIN.linkCurrentVideo=data.getStringExtra("link_video");
				VIDEO_INFOR_CONTAIN.linkMusic=data.getStringExtra("linkAudio");
				if(VIDEO_INFOR_CONTAIN.effectItem==null)	VIDEO_INFOR_CONTAIN.linkVideoNoEffect=data.getStringExtra("link_video");
								myVideo.pause();
								myVideo.setVideoPath(VIDEO_INFOR_CONTAIN.linkCurrentVideo);
								myVideo.start();
			}
			// A download may add files, so the border row is rebuilt in the same order
			// initLayoutTheme used.
			if(requestCode==KEY_DOWNLOAD_BORTHER){
				if(layoutBoder == null) return;
				layoutBoder.removeAllViews();
				addButtonBorderNONE(layoutBoder,R.drawable.icon_none,0);
				//add sdcards
				loadBorderFromSdcard(layoutBoder);
				addButtonBorderDownload(layoutBoder);
			}
			// The same rebuild for the animated-theme row.
			if(requestCode==KEY_DOWNLOAD_BORTHER_ANI){
				if(layoutBoder_Ani == null) return;
				layoutBoder_Ani.removeAllViews();
				addButtonBorderAniNONE(layoutBoder_Ani,R.drawable.icon_none,0);
				//add sdcards
				loadBorder_Ani_FromSdcard(layoutBoder_Ani);
				addButtonBorder_Ani_Download(layoutBoder_Ani);
			}
			// The effect row is rebuilt to show any new files, then currentItemEffect is rendered.
			// effectItem is recorded right away, before the asynchronous render finishes.
			if(requestCode==KEY_APPLY_EFFECT){
					layoutEffectContain.removeAllViews();
					addButtonEffectNONE(layoutEffectContain,new ItemEffect(0, R.drawable.icon_no_none, ""));
					//add sdcards
					loadEffectFromSdcard(layoutEffectContain);
					new LoadInforEffect(EditVideoActivity.this,layoutEffectContain,true).execute();
					addEffectToVideo(currentItemEffect);
					VIDEO_INFOR_CONTAIN.effectItem=currentItemEffect;
			}
		}else{
			// On cancel the row is still rebuilt, but no effect is applied.
			if(requestCode==KEY_APPLY_EFFECT)
			{
				layoutEffectContain.removeAllViews();
				addButtonEffectNONE(layoutEffectContain,new ItemEffect(0, R.drawable.icon_no_none, ""));
				//add sdcards
				loadEffectFromSdcard(layoutEffectContain);
				new LoadInforEffect(EditVideoActivity.this,layoutEffectContain,true).execute();
			
			}
		}
	}
	@Override
	public void onBackPressed() {
		showDiaglogYesNoDel();
	}
	/**
	 * Exit confirm using the custom_dialog layout, which Back cannot dismiss. The button labelled
	 * "Yes" is R.id.button2 and opens GalleryActivity in a cleared task; "No" is R.id.next_button
	 * and only closes the dialog.
	 */
	public void initDialogYesNoExit() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(false);
		TextView messge= (TextView) dialog.findViewById(R.id.message);
		Button cancel= (Button) dialog.findViewById(R.id.button2);
		Button retry= (Button) dialog.findViewById(R.id.next_button);
		RelativeLayout rlMain=(RelativeLayout)dialog.findViewById(R.id.rlmain);
		TextView txtTitleSize = (TextView) dialog.findViewById(R.id.title);
		txtTitleSize.setText(bold("Exit Without Save"));
		messge.setText("Confirm Exit ?");
		dialog.show();

		cancel.setText(bold("Yes"));
		retry.setText(bold("No"));

		cancel.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(EditVideoActivity.this,GalleryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
			}
		});

		retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Pauses playback and opens a list of 14 photo durations. Apply asks "Reset all setting?". Yes
	 * with a different duration re-renders through changeDuration, which drops music, effect and
	 * border. The same duration, No, and Cancel all resume playback.
	 */
	public void showLayoutDuration(){

		myVideo.pause();
		playbtn.setBackgroundResource(R.drawable.icon_play);
		playing=false;
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		dialog.getWindow().setLayout((int)(witdhScreen*0.9), (int)(witdhScreen*0.9));
		int widthDialog=(int)(witdhScreen*0.9);
		int heightDialog=(int)(witdhScreen*0.9);
		FrameLayout layoutRootDialog=(FrameLayout)dialog.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams par=new FrameLayout.LayoutParams(widthDialog,heightDialog);
		layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));
		FrameLayout layoutLineTop=Util.createLayer(this,0,-heightDialog/2+(int)(heightDialog*0.12), widthDialog, (int)(heightDialog*0.005));
		layoutLineTop.setBackgroundColor(Color.parseColor("#da566f"));
		layoutRootDialog.addView(layoutLineTop);

		TextView txtListMusic=Util.createTextView(this,widthDialog/30, heightDialog/40, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtListMusic.setText("Set Duration for photo");
		txtListMusic.setTextColor(Color.BLACK);
		txtListMusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		layoutRootDialog.addView(txtListMusic);

		final ListView lv = new ListView(this);
		FrameLayout.LayoutParams lvPar = new FrameLayout.LayoutParams(widthDialog*1, (int)(heightDialog*0.77));
		lvPar.gravity=Gravity.CENTER;
		lvPar.topMargin=(int)(heightDialog*0.01);
		lv.setLayoutParams(lvPar);
		layoutRootDialog.addView(lv);

		final ArrayList<ItemDuration> items=new ArrayList<ItemDuration>();
		items.add(new ItemDuration("0.1 Seconds",false));
		items.add(new ItemDuration("0.2 Seconds",false));
		items.add(new ItemDuration("0.3 Seconds",false));
		items.add(new ItemDuration("0.4 Seconds",false));
		items.add(new ItemDuration("0.5 Seconds",false));
		items.add(new ItemDuration("0.6 Seconds",false));
		items.add(new ItemDuration("1 Seconds",false));
		items.add(new ItemDuration("1.5 Seconds",false));
		items.add(new ItemDuration("2 Seconds",false));
		items.add(new ItemDuration("2.5 Seconds",false));
		items.add(new ItemDuration("3 Seconds",false));
		items.add(new ItemDuration("3.5 Seconds",false));
		items.add(new ItemDuration("4 Seconds",false));
		items.add(new ItemDuration("5 Seconds",false));
		// arrayDuration is parallel to items: the same index gives a label and its value, so both
		// lists must change together.
		final float[] arrayDuration={0.1f,0.2f,0.3f,0.4f,0.5f,0.6f,1.0f,1.5f,2.0f,2.5f,3.0f,3.5f,4.0f,5.0f };
		// preselect the current duration, or the last entry if it is not listed
		int index=-1;
		// The exact float comparison matches only when DURATION_FRAME came from this array. A
		// value such as 0.75 from the intent matches nothing, so the last entry, 5 seconds, is
		// preselected.
		for(int i=0;i<arrayDuration.length;i++)
			if(arrayDuration[i]==EditVideoActivity.DURATION_FRAME)index=i;
		if(index!=-1){
			items.get(index).check=true;
		}else{
			items.get(items.size()-1).check=true;	
		}

		AdpaterDuration adpLoaddAudio = new AdpaterDuration(this, items);
		lv.setAdapter(adpLoaddAudio);

		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> item, View v, int position , long id) {
				for(int i=0;i<items.size();i++) items.get(i).check=false;
				items.get(position).check=true;
			}
		});

		final FrameLayout layoutCancel=new FrameLayout(this);
		FrameLayout.LayoutParams parCancel=new FrameLayout.LayoutParams(widthDialog/2, (int)(heightDialog*0.1));
		parCancel.gravity=Gravity.LEFT|Gravity.BOTTOM;
		layoutCancel.setLayoutParams(parCancel);
		layoutCancel.setBackgroundColor(Color.parseColor("#b2c7c9"));
		layoutRootDialog.addView(layoutCancel);
		layoutCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutCancel.setBackgroundColor(Color.parseColor("#e6245f"));
				dialog.dismiss();
				if(myVideo!=null){
					myVideo.start();
				}
			}
		});
		TextView txtCancel=new TextView(this);
		FrameLayout.LayoutParams txtCancelPar =new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtCancelPar.gravity=Gravity.CENTER;
		txtCancel.setLayoutParams(txtCancelPar);
		txtCancel.setText("Cancel");
		txtCancel.setTextColor(Color.WHITE);
		txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		layoutCancel.addView(txtCancel);

		final FrameLayout layoutApply=new FrameLayout(this);
		FrameLayout.LayoutParams parApply=new FrameLayout.LayoutParams(widthDialog/2, (int)(heightDialog*0.1));
		parApply.gravity=Gravity.RIGHT|Gravity.BOTTOM;
		layoutApply.setLayoutParams(parApply);
		layoutApply.setBackgroundColor(Color.parseColor("#419ea9"));
		TextView txtApply=new TextView(this);
		FrameLayout.LayoutParams txtOkPar =new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtOkPar.gravity=Gravity.CENTER;
		txtApply.setLayoutParams(txtOkPar);
		txtApply.setText("Apply");
		txtApply.setTextColor(Color.WHITE);
		txtApply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		layoutApply.addView(txtApply);
		layoutRootDialog.addView(layoutApply);

		layoutApply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
						case DialogInterface.BUTTON_POSITIVE:

							int index1=-1;
							for(int i=0;i<items.size();i++)
								if(items.get(i).check==true)index1=i;
							if(index1!=-1){
								if(DURATION_FRAME!=arrayDuration[index1]){
									DURATION_FRAME=arrayDuration[index1];
									int size=witdhScreen;
									// The video goes back to a plain full-width square because
									// changeDuration removes any border.
									myVideo.setLayoutParams(new FrameLayout.LayoutParams(size,size));
									changeDuration(DURATION_FRAME);
								}else{
									playbtn.setBackgroundResource(R.drawable.icon_pause);
									if(myVideo!=null){
										myVideo.start();
									}
								}
							}
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							if(myVideo!=null){
								myVideo.start();
							}
							playbtn.setBackgroundResource(R.drawable.icon_pause);
							break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(EditVideoActivity.this);
				builder.setMessage("Reset all setting?").setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
			}
		});
		dialog.show();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
	}

	/**
	 * Copies the current position and the duration into the seek bar, so progress is in
	 * milliseconds, then reposts itself 1 ms later. It runs until it is removed during a drag or
	 * in onDestroy.
	 */
	private Runnable updateTimeTask = new Runnable() {
		public void run() {
			seekBar.setProgress(myVideo.getCurrentPosition());
			seekBar.setMax(myVideo.getDuration());
			mHandler.postDelayed(this, 1);
		}
	};
	/**
	 * The first refresh runs 10 ms after this call.
	 */
	private void updateProgressBar() {
		mHandler.postDelayed(updateTimeTask, 10);
	}

	/**
	 * Mirror of the play state. The play button toggles it and the duration dialog clears it.
	 */
	boolean playing=true;
	/**
	 * Position to seek to once the video is prepared. 0 means start playing.
	 */
	int position=0;
	/**
	 * Chooses the export path from the edit state. With a border it rescales and then overlays;
	 * with an animated theme it runs CopyAndDecyPhoto; otherwise it copies the current video under
	 * a time-based name and goes straight to SaveActivity.
	 */
	public void saveVideo(){
		myVideo.pause();
		if(VIDEO_INFOR_CONTAIN.themeBorder!=null){
			progressStatus=ProgressDialog.show(EditVideoActivity.this, "Saving Video...", "", true);
			progressStatus.show();
			AppUtil.createAllFolderIfNotExit();
			String paht_Out_Collage=AppUtil.getPaht_Out_Collage("outfinal.mp4");
			String pathOutTemp=AppUtil.getPath_Out_Temp("outtemp.mp4");
			ArrayList<String[]> listCommand=new ArrayList<String[]>();
			// The layout is recomputed for a square 94% of the screen width, 1015 px on a 1080
			// screen. The factor then maps it to 480: 480/1015 is about 0.473, so a width of 900
			// becomes 425 after truncation.
			int size = (int)(witdhScreen*0.94);
			PaddingVideoInfor spar= CalulaterLayoutView.getParVideo(EditVideoActivity.this,VIDEO_INFOR_CONTAIN.themeBorder.index, size, size);
			// scale the on-screen padding to the 480px output
			double factor=480.0/size;
			String command_RESCALE=	CalulatorRender.getAutoFixVideoSize(VIDEO_INFOR_CONTAIN.linkCurrentVideo,pathOutTemp,(int)(spar.withd*factor),(int)(spar.height*factor),(int)(spar.paddingx*factor),(int)(spar.paddingy*factor));
			// Built before anything runs: it writes the 480x480 border PNG now and reads
			// outtemp.mp4, which the rescale command creates first in the chain.
			ArrayList<String> commandAddTheme=getCommandAddTheme(pathOutTemp, paht_Out_Collage);			
			if(commandAddTheme==null){
				Toast.makeText(EditVideoActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
			}else{
				listCommand.add(command_RESCALE.split(" "));
				listCommand.add(commandAddTheme.get(0).split(" "));
				execFFmpegBinarySave(0,listCommand,paht_Out_Collage);
			}
		}else if(VIDEO_INFOR_CONTAIN.themeAnInfor!=null){
			new CopyAndDecyPhoto(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme).execute();
		}else{
			String callName=Util.createNameTime();
			String callInput=callName+"final.mp4";
			// With no overlay, no ffmpeg step is needed, and the copy runs on the UI thread.
			Util.copyFile(VIDEO_INFOR_CONTAIN.linkCurrentVideo,AppUtil.getPaht_Out_Collage(), callInput);
			Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
			Intent intent=new Intent(EditVideoActivity.this,SaveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("KEY_LINK_VIDEO",AppUtil.getPaht_Out_Collage()+"/"+callInput);
			startActivity(intent);
		}
	}

	/**
	 * Builds one ffmpeg command that lays the theme frames over the video on a 480x480 canvas and
	 * copies the audio unchanged.
	 */
	public ArrayList<String> getCommandAddAnimationTheme(String inputVideo,String output){
		ArrayList<String> commandArray = new ArrayList<String>();
		String inputSource=AppUtil.getPath_DataTemp()+"/d%d.png";
		
		// The frame loop length in whole seconds; for example, 12800 ms becomes 12.
		int lenghtTime=(int) Util.getDurationVideo(inputVideo);
		lenghtTime=lenghtTime/1000;
		
		// rotate portrait recordings so they overlay upright
		String comandFixResclide="scale=480:-2";
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(inputVideo);
		String rotation=mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		// With no rotation tag the default "scale=480:-2" is kept, which gives width 480 and an
		// even height that keeps the aspect ratio. For 90 and 270 the height is fixed at 480 and
		// transpose rotates the picture (1 turns it 90° clockwise, 2 turns it 90°
		// counterclockwise).
		if(rotation!=null){
			if(rotation.equals("90")){
				comandFixResclide="scale=-2:480,transpose=1";
			}
			if(rotation.equals("270")){
				comandFixResclide="scale=-2:480,transpose=2";
			}
		}
		// Input 0 is the video; input 1 is the frame sequence, looped for lenghtTime seconds at 15
		// fps. A 480x480 nullsrc is the base. The video, scaled as above, goes at 0,0 with
		// shortest=1, so that layer ends with the video. The frames, scaled to 480x480, go on top
		// with shortest=0.
		commandArray.add("-i "+inputVideo+" "+
				"-loop 1 -t "+lenghtTime+" -r 15 -i "+inputSource+" "+ 
				"-filter_complex nullsrc=size="+480+"x"+480+"[base];"+
				"[0:v]setpts=PTS-STARTPTS,"+comandFixResclide+"[upperleft];"+
				"[1:v]setpts=PTS-STARTPTS,"+"scale="+480+":"+480+"[upperright];"+
				"[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];"+ 
				"[tmp1][upperright]overlay=shortest=0:x=0:y=0"+
				" -vcodec mpeg4 -q:v 3 -acodec copy "+output);
		return commandArray;
	}
	/**
	 * Returns the overlay command followed by the output path, or null when no bitmap was decoded.
	 * Only typeSOURCE 2 decodes a file here, so any other type leaves bit null and the method
	 * returns null. Callers run only the first element.
	 */
	public ArrayList<String> getCommandAddTheme(String inputVideo,String output){
		ArrayList<String> commandArray = new ArrayList<String>();
		Bitmap bit = null;
		if(VIDEO_INFOR_CONTAIN.themeBorder.typeSOURCE==1){

		}
		if(VIDEO_INFOR_CONTAIN.themeBorder.typeSOURCE==2){
			bit=renvomex.heartphotoanimation.collagephoto.Util.decodeFile(new File(VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE), 480);
		}
		if(bit!=null){
			// The border is stretched to exactly 480x480 and saved as borther.png so that it lines
			// up with the rescaled video at 0:0.
			Bitmap res= Util.getResizedBitmap(bit, 480, 480);
			Util.savePhotoBitmap(res,AppUtil.get_PathInput_Image(),"borther.png");
			String inputSource=AppUtil.get_PathInput_Image()+"/borther.png";
			commandArray.add("-i "+inputVideo+" -i "+inputSource+
					" -filter_complex [0:v][1:v]overlay=0:0"+ 
					" -vcodec mpeg4 -q:v 3 -acodec copy "+output);
			commandArray.add(output);
			return commandArray;
		}
		return null;
	}
	/**
	 * Returns the duration in milliseconds from the file's metadata. If the key is missing,
	 * extractMetadata returns null and parseInt throws NumberFormatException.
	 */
	public long getDurationAudio(String path){
		Uri uri=Uri.parse(path);
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(this, uri);
		return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
	}
	// Runs the queued ffmpeg commands one after another, then opens the save screen
	private void execFFmpegBinarySave(final int next,final ArrayList<String[]> listCommand,final String output) {

		try {
			// getInstance is called before the static FFMPEG.ffmpeg is used. next indexes
			// listCommand, and onFinish calls this method again with next+1 until the last index
			// is reached.
			FFMPEG.getInstance(EditVideoActivity.this);
			FFMPEG.ffmpeg.execute(listCommand.get(next), new ExecuteBinaryResponseHandler() {
				// Each step gets its own handler object, so every command starts with failed
				// false.
				boolean failed;
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(final String s) {
				}
				@Override
				public void onProgress(String s) {

					Log.d("TAG", "Processs command : ffmpeg " + s);
					// progressStatus must be non-null here. saveVideo and CopyAndDecyPhoto create
					// it before starting the chain.
					progressStatus.setMessage("Processing\n"+s);
				}
				@Override
				public void onFailure(final String s) {
					// Only the flag is set here; onFinish, which follows, acts on it.
					failed=true;
				}

				@Override
				public void onFinish() {
					// The chain moves on from onFinish. A failed step ends it with a message and
					// this screen stays. The final step dismisses the dialog,
					// deletes the temp output folder and opens SaveActivity in a cleared task, so
					// this screen does not remain behind it.
					if(failed||next+1==listCommand.size()){
						try {
							if (progressStatus != null && progressStatus.isShowing()) {
								progressStatus.dismiss();
							}
							progressStatus = null;
						} catch (IllegalArgumentException ie) {
							
						} catch (Exception ie) {
							
						} catch (Throwable th) {
							progressStatus = null;
						}
						if(failed){
							Toast.makeText(EditVideoActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
							return;
						}
						nameOutPutTotal=output;
						Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
						Intent intent=new Intent(EditVideoActivity.this,SaveActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("KEY_LINK_VIDEO",nameOutPutTotal);
						startActivity(intent);
					}else
						execFFmpegBinarySave(next+1,listCommand,output);
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {

		}
	}

	/**
	 * Final save output path, passed to SaveActivity.
	 */
	String nameOutPutTotal;
	// Runs the queued ffmpeg commands one after another, then plays the result
	private void execFFmpegBinary( final int next,final ArrayList<String[]> listCommand,final String output) {
		try {
			// The arguments are joined only for the debug log; execution receives the array.
			String totalCommand="";
			String[] lineCommand=listCommand.get(next);
			for(String fx:lineCommand)totalCommand+=fx;
			Log.d("Start Command:", "Started command : ffmpeg "+totalCommand);
			FFMPEG.getInstance(EditVideoActivity.this);
			FFMPEG.ffmpeg.execute(listCommand.get(next), new ExecuteBinaryResponseHandler() {
				boolean failed;
				@Override
				public void onStart() {
					// Creates the dialog only if no earlier step made one, and the steps share it
					// until the chain ends.
					if(progressStatus==null){
						progressStatus = ProgressDialog.
							show(EditVideoActivity.this, "Creating..", "", true);	    				
						if(!progressStatus.isShowing()) progressStatus.show();
					}
				}

				@Override
				public void onSuccess(final String s) {
					Log.d("TAG", "SUCCESS with output"+s);
				}

				@Override
				public void onProgress(String s) {
					Log.d("TAG", "Process command : ffmpeg " + s);
					progressStatus.setMessage("Processing\n"+s);
				}


				@Override
				public void onFailure(final String s) {
					Log.d("TAG", "Fail with output "+s);
					failed=true;
				}

				@Override
				public void onFinish() {
					// next+1 equal to the list size marks the last command; with 3 commands, the
					// chain stops after next is 2.
					if(failed||next+1==listCommand.size()){
						try {
							if (progressStatus != null && progressStatus.isShowing()) {
								progressStatus.dismiss();
							}
							progressStatus = null;
						} catch (IllegalArgumentException ie) {
							
						} catch (Exception ie) {
							
						} catch (Throwable th) {
							progressStatus = null;
						}
						// A failed step ends the chain with a message, and its output is not
						// played. Only after the last step does the output become the current
						// video and start playing.
						if(failed){
							Toast.makeText(EditVideoActivity.this, "Video can't create", Toast.LENGTH_SHORT).show();
							return;
						}
						VIDEO_INFOR_CONTAIN.linkCurrentVideo=output;
						myVideo.setVideoPath(VIDEO_INFOR_CONTAIN.linkCurrentVideo);
						myVideo.start();
						playbtn.setBackgroundResource(R.drawable.icon_pause);
					}else
						execFFmpegBinary(next+1,listCommand,output);
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
		}
	}
	/**
	 * A two-pass decode. The bounds-only pass fills outWidth and outHeight without allocating
	 * pixel memory, calculateInSampleSize picks the factor, and the second pass decodes the
	 * downsampled bitmap.
	 */
	public Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
	public Bitmap decodeScaledBitmapFromSdCard(String filePath,
			int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
	/**
	 * Returns 1 when the image fits the request, and otherwise the smaller of the rounded height
	 * and width ratios. For example, a 2000 high by 1000 wide image requested at 500x500 gives
	 * ratios 4 and 2 and returns 2. A side of 750 against 500 rounds 1.5 up to 2.
	 */
	public int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float)  reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Last button of the animated-theme row. It stops the animation and opens ThemeAniActivity,
	 * whose RESULT_OK makes onActivityResult rebuild the row.
	 */
	public void addButtonBorder_Ani_Download(LinearLayout layoutBorder){
		FrameLayout layoutBtn=Util.createLayerLin(this,0,0, (int)(heightScreen*0.12), (int)(heightScreen*0.12));
		Button but1 = Util.createImageViewButton(this,0,0, (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		but1.setBackgroundColor(Color.parseColor("#269bd8"));
		layoutBtn.addView(but1);
		layoutBorder.addView(layoutBtn);

		OnClickListener onclilk=new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (_timer != null) {
					_timer.cancel();
					handler.removeCallbacksAndMessages(null);
					_timer = null;
				}
				Intent intent=new Intent(EditVideoActivity.this, ThemeAniActivity.class);
				startActivityForResult(intent,KEY_DOWNLOAD_BORTHER_ANI);
			}
		};
		but1.setOnClickListener(onclilk);

		ImageView img=new ImageView(EditVideoActivity.this);
		img.setBackgroundResource(R.drawable.icon_download_online);
		FrameLayout.LayoutParams parr=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parr.gravity=Gravity.CENTER;
		img.setLayoutParams(parr);
		layoutBtn.addView(img);
		img.getLayoutParams().width=(int)(heightScreen*0.06);
		img.getLayoutParams().height=   (int)(heightScreen*0.06);
	}
    /**
     * Bold and underline spans cover the whole text, with flags 0.
     */
    public SpannableString bold(String s) {
        SpannableString result = new SpannableString(s);
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), 0);
        result.setSpan(new UnderlineSpan(), 0, result.length(), 0);
        return result;
    }

	/**
	 * parentLink is the folder's own name and linkThemeFolder is its path. The button appears only
	 * when the folder holds icon_<name>.png, for example ".../theme7/icon_theme7.png".
	 */
	public void addButtonBorder_Ani_BitmapSdcard(LinearLayout layoutBorder,String parentLink,String linkThemeFolder){
		FrameLayout layoutBtn=renvomex.heartphotoanimation.collagephoto.Util.createLayer(this,0,0, (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		LinearLayout.LayoutParams vpPar1 = new LinearLayout.LayoutParams( (int)(heightScreen*0.1), (int)(heightScreen*0.1));
		vpPar1.gravity=Gravity.CENTER;
		layoutBtn.setLayoutParams(vpPar1);
		ImageView but1 = renvomex.heartphotoanimation.collagephoto.Util.createImageView(this,0,0, (int)(heightScreen*0.09), (int)(heightScreen*0.09));
		FrameLayout.LayoutParams vpPar2 = new FrameLayout.LayoutParams( (int)(heightScreen*0.09), (int)(heightScreen*0.09));
		vpPar2.gravity=Gravity.CENTER;
		but1.setLayoutParams(vpPar2);
		if(Util.checkExitFile(linkThemeFolder+"/"+"icon_"+parentLink+".png")){
			Glide.with(EditVideoActivity.this).load(linkThemeFolder+"/"+"icon_"+parentLink+".png").into(but1);

			layoutBtn.addView(but1);
			layoutBorder.addView(layoutBtn);
			OnClickListener onclilk=new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					bordervideoLayout.removeAllViews();
					// A new full-size frame view replaces the overlay. MyHandler draws into
					// whatever but1_ani is at tick time.
					but1_ani=renvomex.heartphotoanimation.collagephoto.Util.createImageView(EditVideoActivity.this, 0, 0, witdhScreen, witdhScreen);
					bordervideoLayout.addView(but1_ani);
					but1_ani.clearAnimation();
					File filefolder=new File(linkThemeFolder);
					// theme folders are named "theme<number>"
					int themeNumber=Integer.parseInt(new File(linkThemeFolder).getName().replace("theme", ""));
					// "theme7" gives theme number 7, and getPar_Ani_Video returns the VideoView's
					// layout params for that number at full width.
					myVideo.setLayoutParams((CalulaterLayoutView.getPar_Ani_Video(EditVideoActivity.this,themeNumber, witdhScreen, witdhScreen)).pa);
					File[] listFile=filefolder.listFiles();
					// An empty folder stops here after the layout change, with no animation
					// started and no theme recorded.
					if(listFile==null||listFile.length==0) return;
					new ShowAni(linkThemeFolder,but1_ani).execute();
					VIDEO_INFOR_CONTAIN.themeBorder=null;
					// Clearing themeBorder and setting themeAnInfor makes saveVideo take the
					// animated path. The folder's entry count is stored along with its path.
					VIDEO_INFOR_CONTAIN.themeAnInfor= new ThemeAnInfor(linkThemeFolder,listFile.length);
				}
			};
			but1.setOnClickListener(onclilk);
		}
	}
	}
