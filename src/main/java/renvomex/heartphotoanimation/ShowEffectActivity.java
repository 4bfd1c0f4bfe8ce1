/*
 * Previews an effect video whose local path or URL arrives in the "link" extra, then either
 * applies the effect or downloads it. onCreate reads the screen size, then initView, initBottom
 * and inititle add the square player, the action button under it, and the top bar, in that order.
 * initBottom depends on url having been set by initView. The button's action reads
 * EditVideoActivity.currentItemEffect and currentViewEffect, so the calling screen must have set
 * them.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

import renvomex.heartphotoanimation.fragment.DownloadEffect;
import renvomex.heartphotoanimation.lib.Util;

public class ShowEffectActivity extends Activity {
	
	ImageView download;
	public FrameLayout layoutRoot;
	VideoView myVideo ;
	public static int  witdhScreen, heightScreen;
	String url; 
	public void initBottom(){
		// Centred horizontally at y = 12% of the height plus the width, a little below the square
		// player that starts at 8% of the height. It is 45% of the width wide with a 3:1 ratio,
		// e.g. 324x108 on a 720-wide screen.
		download = Util.createImageViewTOPCENTER(this, 0, (int)(heightScreen*0.12 + witdhScreen), (int)(witdhScreen*0.45), (int)(witdhScreen*0.45/3));
		// The icon shows apply when url is an existing local file and download otherwise.
		if(Util.checkExitFile(url)){
			download.setBackgroundResource(R.drawable.icon_apply_effect);
		}else{
			download.setBackgroundResource(R.drawable.icon_download_effect);
		}
		layoutRoot.addView(download);
		download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The action is chosen again on each tap from the effect's local video path, so
				// once that file exists a tap returns RESULT_OK to the caller.
				if(Util.checkExitFile(AppUtil.get_Path_Effect_Video(EditVideoActivity.currentItemEffect.linkVideo))){
					Intent data = new Intent();
					setResult(RESULT_OK, data);
					finish();
				}
				else {
					// Before downloading, the effect's current view is rendered to a bitmap and
					// passed, with the effect folder and the item's icon name, to
					// savePhotoBitmapFullPaht. The bitmap is recycled afterwards.
					Bitmap save = Util.getBitmapFromViewTranparen(EditVideoActivity.currentViewEffect);
					if (save != null) {
						Util.savePhotoBitmapFullPaht(save,
								AppUtil.get_Path_Effect_Video(),
								EditVideoActivity.currentItemEffect.icon);
					}
					Util.recyleBitmap(save);
					// A cancelable horizontal dialog with a range of 0 to 100, handed to
					// DownloadEffect together with the button, the server URL and the video link.
					final ProgressDialog prdia = new ProgressDialog(
							ShowEffectActivity.this);
					prdia.setMessage("Downloading file. Please wait...");
					prdia.setIndeterminate(false);
					prdia.setMax(100);
					prdia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					prdia.setCancelable(true);
					final DownloadEffect dow = new DownloadEffect(ShowEffectActivity.this, download, prdia, AppUtil.getURL_SEVER_EFFECT_DATA(EditVideoActivity.currentItemEffect.linkVideo), EditVideoActivity.currentItemEffect.linkVideo);
					dow.execute();
					// Dismissing the dialog before the task reports that it has finished counts as
					// a cancel: the task is stopped, and the folder named after the effect's icon
					// under the effect path is deleted.
					prdia.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							if (!dow.isFinish()) {
								Toast.makeText(ShowEffectActivity.this,
										"Download Canceled", Toast.LENGTH_SHORT).show();
								dow.cancelDow();
								renvomex.heartphotoanimation.lib.Util.deleteDir(new File(AppUtil.get_Path_Effect_Video()
												+ "/" + EditVideoActivity.currentItemEffect.icon));
							}
						}
					});
				}
			}
		});
	}
	public void initView(){
		FrameLayout layoutContain = Util.createLayerTop(this, 0, (int)(heightScreen*0.08), witdhScreen, witdhScreen);
		layoutContain.setBackgroundColor(Color.BLUE);
		layoutRoot.addView(layoutContain);
		myVideo = Util.createVideoView(this, 0, 0, witdhScreen, witdhScreen);
		layoutContain.addView(myVideo);	
		// url may be a local path or a remote address; an existing file is played by path, and
		// anything else is parsed as a Uri and streamed.
		url = getIntent().getStringExtra("link");
		MediaController mc = new MediaController(this);
        mc.setAnchorView(myVideo);
		Uri video = Uri.parse(url);
		myVideo.setMediaController(mc);
		if(Util.checkExitFile(url)){
			myVideo.setVideoPath(url);
		}
		else{
			myVideo.setVideoURI(Uri.parse(url));
		}
		// Called before preparation finishes; VideoView starts playback once the media is ready.
		myVideo.start();
		final ImageView loadingImage = Util.createImageView(this, 0, 0, (int)(witdhScreen*0.3), (int)(witdhScreen*0.3));
		layoutContain.addView(loadingImage);
		loadingImage.setBackgroundResource(R.drawable.icon_loading_effect);
		// Two full turns about the image centre every 4 seconds, repeating until the player is
		// prepared.
		final RotateAnimation animation = new RotateAnimation(
				0, (360*2), Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(4000);
		animation.setRepeatCount(Animation.INFINITE);
		loadingImage.setAnimation(animation);
		// Preparation means the video has loaded: it is set to loop, and the spinner is stopped
		// and hidden.
		myVideo.setOnPreparedListener(new OnPreparedListener () {

	        @Override
	        public void onPrepared(MediaPlayer mp) {
	        	mp.setLooping(true);
	        	loadingImage.clearAnimation();
				loadingImage.setVisibility(View.INVISIBLE);
	        }
	    });
	}
	public void inititle(){
		FrameLayout layer = Util.createLayerTop(this, 0, 0, witdhScreen, (int)(heightScreen*0.08));
		layer.setBackgroundColor(Color.parseColor("#ffffff"));
		layoutRoot.addView(layer);
		ImageView back = Util.createImageViewLeft(this, 0, 0, (int)(heightScreen*0.07), (int)(heightScreen*0.07));
		back.setBackgroundResource(R.drawable.back_change);
		layer.addView(back);
		ImageView title = Util.createImageView(this, 0, 0, (int)(witdhScreen*0.3),(int)(witdhScreen*0.3/3));
		title.setBackgroundResource(R.drawable.icon_title_effect);
		layer.addView(title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_edit_video);
		Display display = getWindowManager().getDefaultDisplay();
		layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
		layoutRoot.setBackgroundColor(Color.WHITE);
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		initView();
		initBottom();
		inititle();
	}
	
}
