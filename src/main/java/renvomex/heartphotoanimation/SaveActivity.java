/*
 * Shows a finished video, whose file path comes from the launching intent under "KEY_LINK_VIDEO",
 * in a square looping player with share and home buttons below it. onCreate reads the screen size
 * into static fields and builds a full-screen ScrollView holding a vertical LinearLayout with a
 * menu frame and a second, empty frame. It then calls initTitle and initVideoView, which both add
 * their views to the menu frame and both need the screen size and linkVideo set first. onDestroy
 * stops playback and walks the view tree to detach drawables.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

import renvomex.heartphotoanimation.collagephoto.Util;

public class SaveActivity extends Activity {

	FrameLayout layoutRoot;
	ScrollView sroll;
	LinearLayout layoutContain;
	/**
	 * Set in onCreate from the default display. Because they are static, any reader sees the size
	 * from the latest onCreate of any instance.
	 */
	public static int witdhScreen, heightScreen;
	FrameLayout layoutMenu, layoutAd;
	String linkVideo;
	FrameLayout videoLayout;
	MediaController mediaControls;
	/**
	 * Playback offset in milliseconds, applied when the player is prepared. Nothing in this class
	 * changes it from 0, so playback starts from the beginning.
	 */
	private int position = 0;

	public void initTitle() {
		// The bar starts at y = screen width, directly under the width-by-width video, and is 12%
		// of the screen height tall; e.g. a 720x1280 screen gives a 720x153 bar at y 720.
		FrameLayout layer = Util.createFrameTop(this, 0,
				(int) (heightScreen * 0.0 + witdhScreen), witdhScreen,
				(int) (heightScreen * 0.12));
		layer.setBackgroundColor(Color.parseColor("#e9f3f4"));
		layoutMenu.addView(layer);
		// The share icon is placed with an x offset of +15% of the screen width and the home icon
		// with -15%, so the two mirror each other; both are squares 10% of the screen height on a
		// side.
		ImageView share = Util.createImageView(this,
				(int) (witdhScreen * 0.15), 0, (int) (heightScreen * 0.1),
				(int) (heightScreen * 0.1));

		share.setImageResource(R.drawable.icon_share_change);
		layer.addView(share);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("video/*");
				share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
				share.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");

				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkVideo)));
				// Wrapping the intent in a chooser makes the user pick the target app on each
				// share.
				startActivity(Intent.createChooser(share, "Share via"));
			}
		});
		ImageView home = Util.createImageView(this,
				-(int) (witdhScreen * 0.15), 0,
				(int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		home.setImageResource(R.drawable.icon_home);
		layer.addView(home);
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SaveActivity.this,
						MenuActivity.class);
				// NEW_TASK together with CLEAR_TASK removes this activity and the rest of the
				// task, so pressing Back from the menu does not come back here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
	}

	VideoView myVideo;

	public void initVideoView() {
		// A square frame, one screen width on each side, at the top of the menu frame; initTitle
		// puts its bar just below it at y = width.
		videoLayout = renvomex.heartphotoanimation.lib.Util
				.createLayerTop(this, 0, heightScreen * 0,
						witdhScreen, witdhScreen);
		layoutMenu.addView(videoLayout);
		myVideo = renvomex.heartphotoanimation.lib.Util.createVideoView(
				this, 0, 0, witdhScreen, witdhScreen);
		videoLayout.addView(myVideo);
		// The controller is created at most once per instance, so a repeated call does not attach
		// a second one.
		if (mediaControls == null) {
			// create an object of media controller class
			mediaControls = new MediaController(SaveActivity.this) {
			};

			mediaControls.setAnchorView(myVideo);
			mediaControls.setMediaPlayer(myVideo);

			// set the media controller for video view
			myVideo.setMediaController(mediaControls);
		}
		// The file is checked before its path reaches the player; if it is missing, the activity
		// shows a message and closes, and the prepared listener is never installed.
		if (!renvomex.heartphotoanimation.lib.Util
				.checkExitFile(linkVideo)) {
			Toast.makeText(SaveActivity.this, "Video can't load", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		myVideo.setVideoPath(linkVideo);
		myVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
				mediaControls.show();
				mediaControls.setEnabled(true);
				myVideo.seekTo(position);
				// With position 0 the video starts at once; any other offset leaves it paused
				// there for the user to resume with the controller.
				if (position == 0) {
					myVideo.start();
				} else {
					myVideo.pause();
					mp.pause();
				}
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_activity);
		layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		linkVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
		sroll = new ScrollView(this);
		ViewGroup.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
				witdhScreen, heightScreen);
		sroll.setLayoutParams(layoutParams2);
		layoutRoot.addView(sroll);
		layoutContain = new LinearLayout(this);
		ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				witdhScreen, FrameLayout.LayoutParams.WRAP_CONTENT);

		layoutContain.setLayoutParams(layoutParams2);
		layoutContain.setOrientation(LinearLayout.VERTICAL);
		sroll.addView(layoutContain);

		layoutMenu = new FrameLayout(this);
		layoutMenu.setLayoutParams(new LayoutParams(witdhScreen,
				LayoutParams.WRAP_CONTENT));
		layoutContain.addView(layoutMenu);
		layoutAd = new FrameLayout(this);
		layoutAd.setLayoutParams(new LayoutParams(witdhScreen,
				LayoutParams.WRAP_CONTENT));
		layoutContain.addView(layoutAd);
		initTitle();
		initVideoView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player before the views are torn down.
		myVideo.stopPlayback();
		unbindDrawables(layoutRoot);
	}

	/**
	 * Recursively clears drawable links from view and its descendants: each background callback is
	 * cleared and each image drawable is set to null, so drawables no longer refer back to views
	 * of the closed activity.
	 */
	protected void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(null);
			}
			// AdapterView groups are skipped entirely, because their children come from an adapter
			// and AdapterView does not support removeAllViews.
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				// Children are visited before the group is emptied; removing them first would
				// leave nothing to unbind.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				if (!(view instanceof AbsSpinner)
						&& !(view instanceof AbsListView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		}
	}
}
