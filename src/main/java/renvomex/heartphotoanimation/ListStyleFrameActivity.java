/*
 * Builds a full-screen, single-column list of frame styles under a fixed-height top bar, with a
 * loading spinner centred on top. onCreate creates the adapter over listItem first and then fills
 * that same list in three stages: two fixed entries from loadAsset, entries described by files on
 * storage from loadBorderFromSdcard, and whatever LoadStyleThread appends later. The adapter holds
 * listItem itself, so each stage only appends and calls notifyDataSetChanged. adapterFrame is
 * static so other classes can refresh the list, and it must be assigned before
 * loadBorderFromSdcard runs.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.fragment.AdapterFrameStyle;
import renvomex.heartphotoanimation.lib.Util;

public class ListStyleFrameActivity extends Activity {


    /**
     * Static so other classes can reach it; each onCreate replaces it with a new adapter over that
     * activity's list.
     */
    public static AdapterFrameStyle adapterFrame;

    GridView gridView;
    FrameLayout layoutRoot;

    int witdhScreen, heightScreen;
    /**
     * Created in the constructor so it exists before onCreate; the adapter and LoadStyleThread
     * both work on this same list object.
     */
    ArrayList<InforStyle> listItem;

    public ListStyleFrameActivity() {
        listItem = new ArrayList<InforStyle>();
    }

    /**
     * Scales by display density and adds 0.5 before the int cast so positive values round to
     * nearest: 7 dips at density 1.5 gives 10.5 + 0.5 = 11.0, so 11.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void loadAsset() {
        // Both fixed entries use the same server URL and icon file and differ only in their first
        // field.
        listItem.add(new InforStyle("video_frame", AppUtil.getURL_SEVER_THEME_PHP(), "video_frame_icon.jpg"));
        listItem.add(new InforStyle("native_ad", AppUtil.getURL_SEVER_THEME_PHP(), "video_frame_icon.jpg"));
    }

    public void loadBorderFromSdcard() {
        File f = new File(AppUtil.getPath_Style_icon());
        File file[] = null;
        // mkdir creates only the last folder of the path and does nothing if it already exists;
        // listFiles returns null when the path is not a readable directory, which the check below
        // handles.
        f.mkdir();
        file = f.listFiles();

        if (file != null && file.length > 0) {
            for (File temp : file) {
                String name = temp.getName();
                if (name.contains("_icon.jpg")) {
                    // For example "rose_icon.jpg" becomes "rose_icon._ts"; replace changes every
                    // "jpg" in the name, not only the extension.
                    String name_infor1 = name.replace("jpg", "_ts");
                    if (Util.checkExitFile(AppUtil.getPath_Style_icon() + "/"
                            + name_infor1) == true) {
                        String infor = Util.readFromFile(ListStyleFrameActivity.this,
                                AppUtil.getPath_Style_icon() + "/" + name_infor1);
                        // The companion file must hold at least three "::"-separated fields; with
                        // fewer, parts[1] or parts[2] throws ArrayIndexOutOfBoundsException and
                        // nothing here catches it.
                        String[] parts = infor.split("::");
                        listItem.add(new InforStyle(parts[0], parts[1], parts[2]));
                        // Works only because onCreate assigns adapterFrame before calling this
                        // method.
                        adapterFrame.notifyDataSetChanged();
                    }

                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView and throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.list_frame_layout);

        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#d5d5d5"));

        Display display = getWindowManager().getDefaultDisplay();

        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();

        // The top bar height is width * 189 / 960 in integer math, so a 1080 px wide screen gives
        // 212 px; the grid below uses the same value as its top margin and subtracts it from its
        // height so bar and grid fill the screen without overlapping.
        FrameLayout layerTop = Util.createLayerTop(ListStyleFrameActivity.this, 0, 0, witdhScreen, witdhScreen * 189 / 960);
        layerTop.setBackgroundResource(R.drawable.top_ground_frame);
        layoutRoot.addView(layerTop);

        gridView = new GridView(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightScreen - witdhScreen * 189 / 960);
        params.gravity = Gravity.TOP;
        params.topMargin = witdhScreen * 189 / 960;
        gridView.setLayoutParams(params);
        gridView.setNumColumns(1);
        // Row gap is one percent of screen height, truncated: 1920 px gives 19 px.
        gridView.setVerticalSpacing((int) (heightScreen * 0.01));

        layoutRoot.addView(gridView);

        SpinKitView spinKitView = new SpinKitView(this);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
        params1.gravity = Gravity.CENTER;
        spinKitView.setLayoutParams(params1);

        Sprite drawable = new ThreeBounce();
        spinKitView.setIndeterminateDrawable(drawable);
        layoutRoot.addView(spinKitView);

        // The adapter receives the spinner view plus the screen width and half of it.
        adapterFrame = new AdapterFrameStyle(ListStyleFrameActivity.this, spinKitView, listItem, witdhScreen, witdhScreen / 2);
        gridView.setAdapter(adapterFrame);


        // Order decides list order: fixed entries first, then those found on storage, then entries
        // the network task appends.
        loadAsset();
        loadBorderFromSdcard();

        new LoadStyleThread(this, listItem).execute();
    }

}
