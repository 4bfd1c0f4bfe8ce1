/*
 * Screen that lists downloadable sticker groups. A title image sits across the top, a ListView
 * fills the rest, and a centered spinner shows while LoadGroupSticker fills listArray through the
 * shared adapter. Tapping a row prepares a progress dialog and starts DownloadLibSticker with the
 * zip URL that AppUtil builds from that row's souce, together with its name and position. Each
 * layout size is derived from the screen dimensions.
 */
package renvomex.heartphotoanimation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;

import java.util.ArrayList;

import renvomex.heartphotoanimation.fragment.AdapterList;
import renvomex.heartphotoanimation.fragment.InforListNew;
import renvomex.heartphotoanimation.lib.Util;

public class ThemeLibrarySticker extends Activity {
    FrameLayout layoutRoot;
    int witdhScreen;
    int heightScreen;
    AdapterList adaer;
    ArrayList<InforListNew> listArray;

    public int convertDipToPixels(float dips)
    {
        // Rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // which becomes 5.
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Does nothing.
     */
    public void loadInterstitialAd1() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu);

        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = 	display.getWidth();
        heightScreen = display.getHeight();

        layoutRoot = (FrameLayout)findViewById(R.id.layout_root);

        // Keeps the title image's 1440:219 proportion. The multiplication happens before the
        // integer division, so a width of 1080 gives 236520 / 1440 = 164 px.
        FrameLayout layoutTop = Util.createLayerTop(this, 0, 0, witdhScreen, (witdhScreen*219/1440));
        layoutTop.setBackgroundResource(R.drawable.title_library);
        layoutRoot.addView(layoutTop);
        layoutRoot.setBackgroundColor(Color.WHITE);
        // loading
        SpinKitView loading = new SpinKitView(this);
        // A square spinner with sides equal to 10% of the screen height.
        FrameLayout.LayoutParams vpL = new FrameLayout.LayoutParams((int)(heightScreen*0.10), (int)(heightScreen*0.10));
        vpL.gravity=Gravity.CENTER;
        loading.setLayoutParams(vpL);

        ThreeBounce threeBounce = new ThreeBounce();
        loading.setIndeterminateDrawable(threeBounce);



        final ListView lv = new ListView(this);
        // The size comes from MenuActivity's static fields, not from this activity's own
        // measurements. The height is the full height minus the title height, and bottom gravity
        // places the list under the title.
        FrameLayout.LayoutParams vp2 = new FrameLayout.LayoutParams(MenuActivity.witdhScreen, (MenuActivity.heightScreen-(witdhScreen*219/1440)));
        vp2.gravity= Gravity.BOTTOM;
        lv.setLayoutParams(vp2);

        layoutRoot.addView(lv);
        // The spinner is added last, so it is drawn over the list. It is handed to
        // LoadGroupSticker.
        layoutRoot.addView(loading);

        listArray = new ArrayList<InforListNew>();
        // Creating and setting custom adapter
        adaer = new AdapterList(ThemeLibrarySticker.this, listArray);
        lv.setAdapter(adaer);
        new LoadGroupSticker(ThemeLibrarySticker.this, adaer, listArray, loading, true).execute();

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The dialog is only configured here, as a cancelable horizontal bar from 0 to
                // 100, and is passed to DownloadLibSticker without being shown.
                ProgressDialog mProgressDialog = new ProgressDialog(ThemeLibrarySticker.this);
                mProgressDialog.setMessage("Downloading file. Please wait...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(true);
                // The position indexes listArray, the same list the adapter displays.
                String linkZip = AppUtil.getURL_SEVER_GROUP_STICKER(listArray.get(position).souce);

                DownloadLibSticker downloadTask = new DownloadLibSticker(ThemeLibrarySticker.this, adaer, listArray, position, mProgressDialog , linkZip, listArray.get(position).souce, listArray.get(position).name);
                downloadTask.execute();
            }
        });
    }







    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
