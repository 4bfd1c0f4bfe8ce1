/*
 * Reads the saved photo's path from the "linksave" extra and leaves at once with a toast if the
 * path is null or the file is missing. Otherwise it adds a screen-wide square image at the top of
 * the root layout. Under the image goes a bar with a share button, which sends the file to a
 * chooser, and a home button, which restarts the menu in a cleared task.
 */
package renvomex.heartphotoanimation.collagephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import renvomex.heartphotoanimation.MenuActivity;
import renvomex.heartphotoanimation.R;

/**
 * Shows the saved photo in a square view, with a title bar of share and home buttons under it, as
 * the video SaveActivity does. The file path comes from the "linksave" extra.
 */
public class SaveActivity extends Activity {

    FrameLayout layoutRoot;
    /**
     * Instance fields, unlike the static ones of the video SaveActivity; onCreate fills them from
     * the default display before either init method runs.
     */
    int witdhScreen, heightScreen;
    String linkSave;

    public void initTitle() {
        // The bar sits right under the square photo and is 12% of the screen height.
        FrameLayout layer = Util.createFrameTop(this, 0, witdhScreen, witdhScreen,
                (int) (heightScreen * 0.12));
        layer.setBackgroundColor(Color.parseColor("#e9f3f4"));
        // On a 1080x1920 screen the bar starts at y 1080 and is 230 pixels high, and its icons are
        // 192 pixels square.
        layoutRoot.addView(layer);
        ImageView share = Util.createImageView(this, (int) (witdhScreen * 0.15), 0,
                (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        share.setImageResource(R.drawable.icon_share_change);
        layer.addView(share);
        share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkSave)));
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
        ImageView home = Util.createImageView(this, -(int) (witdhScreen * 0.15), 0,
                (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        home.setImageResource(R.drawable.icon_home);
        layer.addView(home);
        home.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SaveActivity.this, MenuActivity.class);
                // With both flags the menu becomes the root of a new task, so Back from the menu
                // cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    public void initPhotoView() {
        FrameLayout photoLayout = Util.createFrameTop(this, 0, 0, witdhScreen, witdhScreen);
        layoutRoot.addView(photoLayout);
        ImageView photo = Util.createImageView(this, 0, 0, witdhScreen, witdhScreen);
        // The screen width is passed to Util.decodeFile as its size argument, the same width the
        // view is laid out at.
        photo.setImageBitmap(Util.decodeFile(new File(linkSave), witdhScreen));
        photoLayout.addView(photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both window calls come before setContentView, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_activity);
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        linkSave = getIntent().getStringExtra("linksave");
        // A missing file shows a toast and closes the activity.
        if (linkSave == null || !new File(linkSave).exists()) {
            Toast.makeText(this, "Photo can't load", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The photo is added before the bar, and the two do not overlap because the bar starts
        // where the square ends.
        initPhotoView();
        initTitle();
    }
}
