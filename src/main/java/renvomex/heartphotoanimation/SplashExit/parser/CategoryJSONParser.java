package renvomex.heartphotoanimation.SplashExit.parser;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renvomex.heartphotoanimation.AppConst;
import renvomex.heartphotoanimation.SplashExit.model.CategoryAppList;
import renvomex.heartphotoanimation.ladyload.JSONParser;

/**
 * Fetches the apps of one category from the content server. The reply is a JSON object with a
 * "data" array of app_name, app_package and app_icon.
 */
public class CategoryJSONParser {

    public interface CategoryListener {
        void OnCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList);
    }

    /**
     * Fetches AppConst.URL_SEVER + urlHalf + category off the UI thread, keeps the reply under the
     * preference "server_category_get_json" and hands the list to the context, which must be a
     * CategoryListener, on the UI thread. The list is null when the fetch or the parse fails.
     */
    public void InsertCategory(final Context context, final String urlHalf, final String category) {
        new AsyncTask<Void, Void, ArrayList<CategoryAppList>>() {
            @Override
            protected ArrayList<CategoryAppList> doInBackground(Void... voids) {
                JSONObject json = new JSONParser().makeHttpRequest(AppConst.URL_SEVER + urlHalf + category, "GET",
                        new ArrayList<NameValuePair>());
                if (json == null) {
                    return null;
                }
                Globals.setPrefString(context, "server_category_get_json", json.toString());
                try {
                    return SetCategoryAppListPropertiesFromJSONArray(json.getJSONArray("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryAppList> list) {
                ((CategoryListener) context).OnCategoryReceived(list);
            }
        }.execute();
    }

    public ArrayList<CategoryAppList> SetCategoryAppListPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<CategoryAppList> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject c = jsonArray.getJSONObject(i);
            list.add(new CategoryAppList(c.getString("app_name"), c.getString("app_package"), c.getString("app_icon")));
        }
        return list;
    }
}
