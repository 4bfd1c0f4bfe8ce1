package renvomex.heartphotoanimation.SplashExit.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import renvomex.heartphotoanimation.SplashExit.model.CategoryAppList;

/**
 * Static state shared by the SplashExit screens, the network check and the string preferences.
 */
public class Globals {
    public static String slideshow;
    /**
     * Path under AppConst.URL_SEVER; the category id is appended to it. CategoryJSONParser puts
     * AppConst.URL_SEVER in front when it fetches, so a server address set at run time is used.
     */
    public static String strServerCategoryGetHalf = "/public_html/android_ads/get_category_apps.php?category=";
    public static ArrayList<CategoryAppList> categoryAppListArrayList = new ArrayList<>();

    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
