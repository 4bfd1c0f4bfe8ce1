/*
 * Builds the home screen in code: a vertical column of four buttons above a three-column grid of
 * the files in the collage output folder, and the grid is refilled on every resume. Three buttons
 * start fixed screens. The button without an intent opens the system image picker, and the picked
 * path goes on to EditAnimtionActivity. The screen size stored in the static fields sizes every
 * view here.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.fragment.AdapterShowFrame;
import renvomex.heartphotoanimation.fragment.InforBorder;
import renvomex.heartphotoanimation.ladyload.AllBanerActivity;
import renvomex.heartphotoanimation.ladyload.AllProductsActivity;
import renvomex.heartphotoanimation.lib.Util;

/**
 * Home screen: its buttons open the features, and the grid below them shows the saved works of
 * photocollage. Sets the screen size that the other screens read.
 */
public class MenuActivity extends Activity {
    /**
     * Static and set in onCreate from the default display; as Java ints they read 0 until this
     * activity has been created.
     */
    public static int witdhScreen, heightScreen;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    static final int PICK_PHOTO = 1;
    FrameLayout layoutRoot;
    LinearLayout layoutButton;
    GridView gridSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // Runs before onResume lists the output folder.
        AppUtil.createAllFolderIfNotExit();
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutButton = new LinearLayout(this);
        layoutButton.setOrientation(LinearLayout.VERTICAL);
        layoutButton.setLayoutParams(new FrameLayout.LayoutParams(witdhScreen, FrameLayout.LayoutParams.MATCH_PARENT));
        layoutRoot.addView(layoutButton);
        addButton("Slideshow", new Intent(this, GalleryActivity.class));
        addButton("Heart animation", null);
        addButton("Frames", new Intent(this, ListStyleFrameActivity.class));
        addButton("More apps", new Intent(this, AllBanerActivity.class));
        gridSaved = new GridView(this);
        gridSaved.setNumColumns(3);
        // A height of zero with weight 1 gives the grid whatever height is left under the buttons.
        gridSaved.setLayoutParams(new LinearLayout.LayoutParams(witdhScreen, 0, 1));
        layoutButton.addView(gridSaved);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, so works saved on another screen appear when the user comes
        // back.
        ArrayList<InforBorder> listSaved = new ArrayList<>();
        File[] files = new File(AppUtil.getPaht_Out_Collage()).listFiles();
        // listFiles returns null when the folder is missing or unreadable, and the grid is then
        // left empty.
        if (files != null) {
            for (File file : files) {
                listSaved.add(new InforBorder(file.getPath(), file.getPath(), 1, 1, 0, 0));
            }
        }
        // Cells are squares a third of the width, for example 360 pixels on a 1080-wide screen.
        gridSaved.setAdapter(new AdapterShowFrame(this, listSaved, witdhScreen / 3, witdhScreen / 3));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back opens the product list and leaves this activity on the
        // stack.
        startActivity(new Intent(this, AllProductsActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, EditAnimtionActivity.class);
            // The picked image's path is passed under the extra named KEY_LINK_VIDEO.
            intent.putExtra("KEY_LINK_VIDEO", Util.getPathFromUri(this, data.getData()));
            startActivity(intent);
        }
    }

    private void addButton(String text, final Intent intent) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#C2185B"));
        // Each button is 8% of the screen height with a 1% top margin. On a 1920-high screen that
        // is 153 and 19 pixels, so the four buttons take 688 pixels and the grid gets the rest.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (heightScreen * 0.08));
        params.topMargin = (int) (heightScreen * 0.01);
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null intent marks the heart-animation button, which asks for an image instead
                // of starting a screen.
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.setType("image/*");
                    startActivityForResult(pick, PICK_PHOTO);
                }
            }
        });
        layoutButton.addView(button);
    }
}
