/*
 * Opens the app's promotion screens, which load their lists from the local content server, and
 * checks what tapping an entry starts. open taps a labelled button and follows the started
 * activities, and tapItem clicks a grid cell and returns the ACTION_VIEW data it starts. The
 * category test loads online first, then cuts the server address, the static app list and the
 * network, and expects the same row from a stored copy.
 */
package renvomex.heartphotoanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renvomex.heartphotoanimation.SplashExit.activity.ActivityCatwiseMore;
import renvomex.heartphotoanimation.SplashExit.activity.SplashActivity;
import renvomex.heartphotoanimation.SplashExit.parser.Globals;
import renvomex.heartphotoanimation.ladyload.AllBanerActivity;
import renvomex.heartphotoanimation.ladyload.AllProductsActivity;

/** More apps, the exit screen and the category of apps, from the content server. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    static Activity open(Activity from, String button) {
        Host.tap(Host.findText(from.getWindow().getDecorView(), button));
        return Host.follow(from);
    }

    /**
     * Waits until the adapter is set and more cells than position exist, then clicks with position
     * as both position and id; the click must start an ACTION_VIEW intent whose data string is
     * returned.
     */
    static String tapItem(Activity activity, GridView grid, int position) {
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > position));
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        return store.getDataString();
    }

    @Test
    public void moreAppsListsBannersAndOpensTheStorePage() {
        Host.startServer();
        Activity banners = open(Robolectric.buildActivity(MenuActivity.class).setup().get(), "More apps");
        assertTrue(banners instanceof AllBanerActivity);
        GridView grid = (GridView) banners.findViewById(R.id.grid);
        // The banner screen lists a single app, and its store link comes from the server's data.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.heartcam", tapItem(banners, grid, 0));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void backOnTheMenuOpensTheExitScreen() {
        Host.startServer();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onBackPressed();
        Activity exit = Host.follow(menu);
        assertTrue(exit instanceof AllProductsActivity);
        GridView grid = (GridView) exit.findViewById(R.id.grid);
        // Position 1 is the second of the two apps the exit screen lists.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.starvideo", tapItem(exit, grid, 1));
        assertEquals(2, grid.getAdapter().getCount());
        Host.tap(Host.findText(exit.getWindow().getDecorView(), "RATE"));
        // RATE opens the store page of this app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=" + exit.getPackageName(),
                shadowOf(exit).getNextStartedActivity().getDataString());
        Host.tap(Host.findText(exit.getWindow().getDecorView(), "Exit"));
        assertTrue(exit.isFinishing());
    }

    static RecyclerView categoryList(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.category_recycle_view);
        // What the system sends to the registered receiver when the network changes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
        return list;
    }

    @Test
    public void categoryListsItsAppsOnlineThenTheCachedCopyOffline() {
        Host.startServer();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity catwise = open(splash, "More apps");
        assertTrue(catwise instanceof ActivityCatwiseMore);
        RecyclerView list = categoryList(catwise);
        assertEquals(1, list.getAdapter().getItemCount());
        Host.tap(list.getChildAt(0));
        // Tapping a category row opens a market link for that app.
        assertEquals("market://details?id=com.example.heartcam", shadowOf(catwise).getNextStartedActivity().getDataString());

        // Offline, in a fresh process: no network, no server, nothing held in memory.
        AppConst.URL_SEVER = "http://127.0.0.1:1";
        // Emptying the static list means the rows can only come from a stored copy.
        Globals.categoryAppListArrayList = new ArrayList<>();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        catwise = open(splash, "More apps");
        list = categoryList(catwise);
        assertEquals(1, list.getAdapter().getItemCount());
        // The offline row keeps the app name loaded earlier.
        assertTrue(Host.findText(list, "Heart Cam") != null);
    }
}
