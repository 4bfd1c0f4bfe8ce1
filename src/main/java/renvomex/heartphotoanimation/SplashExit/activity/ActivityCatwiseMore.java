/*
 * Shows a two-column grid of apps for one category, whose name arrives in the "category" intent
 * extra and is also the id sent to the server. The app list lives in the shared
 * Globals.categoryAppListArrayList. Three paths replace it and rebuild the grid: the server
 * callback OnCategoryReceived, the cached JSON read while offline, and the in-memory list shown
 * while online. A network receiver is registered in onResume and unregistered in onPause. Tapping
 * an item opens that app's store page by package name.
 */
package renvomex.heartphotoanimation.SplashExit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.SplashExit.adapter.CatwiseMoreAdapter;
import renvomex.heartphotoanimation.SplashExit.model.CategoryAppList;
import renvomex.heartphotoanimation.SplashExit.parser.CategoryJSONParser;
import renvomex.heartphotoanimation.SplashExit.parser.Globals;
import renvomex.heartphotoanimation.SplashExit.parser.NetworkChangeReceiver;

public class ActivityCatwiseMore extends AppCompatActivity implements CatwiseMoreAdapter.CatwiseMoreClickListener, CategoryJSONParser.CategoryListener {
    private CategoryJSONParser categoryJSONParser;
    private Context mContext;
    RecyclerView category_recycle_view;
    TextView categorytxt;
    Toolbar toolbar;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    String cid;

    /**
     * Tries the market: scheme first. If no installed activity handles it, the system throws
     * ActivityNotFoundException and the same package opens through the web store URL instead.
     */
    private void gotoAppStore(String video_id, String pname){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pname)));
        }
    }
    /**
     * Passes this activity, which implements CategoryJSONParser.CategoryListener, along with the
     * server URL prefix from Globals and the category id.
     */
    private void sendCategoryonToServer(String id){
        categoryJSONParser.InsertCategory(this, Globals.strServerCategoryGetHalf, id);
    }
    /**
     * Builds a new adapter on every call, so the whole grid is replaced rather than updated in
     * place. This activity is passed as the click listener that receives onclick.
     */
    private void setRecyclerView(ArrayList<CategoryAppList> categoryAppListArrayList1) {
        category_recycle_view.setAdapter(new CatwiseMoreAdapter(this, categoryAppListArrayList1, this));


    }
    private void showPrefCategoryAppList() {

        // Reads the cached server response saved under "server_category_get_json". A missing or
        // empty string skips parsing and leaves the grid as it is.
        String category_appis = Globals.getPrefString(this, "server_category_get_json");
        if (!TextUtils.isEmpty(category_appis)) {
            try {
                JSONObject Jobject = new JSONObject(category_appis);
                JSONArray Jarray = Jobject.getJSONArray("data");
                // An empty "data" array also leaves the grid and the shared list unchanged.
                // Malformed JSON is only logged.
                if (Jarray.length() != 0) {
                    ArrayList<CategoryAppList> arrayList = new ArrayList<>();
                    // Stores the parsed list in Globals so that onclick indexes the same list the
                    // adapter shows.
                    Globals.categoryAppListArrayList = categoryJSONParser.SetCategoryAppListPropertiesFromJSONArray(Jarray);
                    setRecyclerView(Globals.categoryAppListArrayList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }



    @Override
    public void OnCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList) {
        // A null result is turned into an empty list, so the grid is cleared and later index
        // lookups work on a non-null list.
        if (categoryAppListArrayList != null) {
            Globals.categoryAppListArrayList = categoryAppListArrayList;
        } else {
            Globals.categoryAppListArrayList = new ArrayList<>();
        }
        setRecyclerView(Globals.categoryAppListArrayList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_apps_catwise);
        categoryJSONParser=new CategoryJSONParser();


        // getExtras() returns null when the intent carries no extras, which would throw here, so
        // the caller must supply the "category" string.
        cid=getIntent().getExtras().getString("category");
        ///customizing toolbar
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(cid);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        categorytxt=(TextView)findViewById(R.id.categorytxt);

        categorytxt.setText(cid);
        mContext=this;

        category_recycle_view=(RecyclerView)findViewById(R.id.category_recycle_view);
        category_recycle_view.setHasFixedSize(true);
        category_recycle_view.setLayoutFrozen(true);
        // Two columns scrolling vertically.
        RecyclerView.LayoutManager recyclerLayoutManager = new GridLayoutManager(this, 2);
        ((GridLayoutManager) recyclerLayoutManager).setOrientation(GridLayoutManager.VERTICAL);
        category_recycle_view.setLayoutManager(recyclerLayoutManager);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. A new receiver is created on each resume, so
        // each pause unregisters the instance from that cycle.
        unregisterReceiver(mNetworkBroadcastReceiver);


    }

    @Override
    protected void onResume() {
        super.onResume();

        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    public void onclick(View view, int position, boolean isButtonClick) {

        // The position indexes the shared Globals list, which must be the list last handed to the
        // adapter. Both arguments passed below are the package name.
        String app_package_name=Globals.categoryAppListArrayList.get(position).getAppPackageName();
        gotoAppStore(Globals.categoryAppListArrayList.get(position).getAppPackageName(),app_package_name);

    }
    public void setNetworkdetail() {

        // When online, any list already in memory is shown at once and fresh data is requested.
        // When offline, the cached JSON from preferences is the only source.
        if (Globals.CheckNet(this)) {

            if (Globals.categoryAppListArrayList.size() > 0) {
                setRecyclerView(Globals.categoryAppListArrayList);
            }
            sendCategoryonToServer(cid);
        } else {
            showPrefCategoryAppList();
        }

    }
}
