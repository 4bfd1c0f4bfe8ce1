package renvomex.heartphotoanimation.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import renvomex.heartphotoanimation.AppUtil;
import renvomex.heartphotoanimation.ListMusicActivity;
import renvomex.heartphotoanimation.R;

/**
 * One row per music name of ListMusicActivity's list. A name whose file is not yet in the music
 * folder is an online track and gets a download mark on the right. The list is held by reference,
 * so rows added by the caller show up after notifyDataSetChanged.
 */
public class CustomGridMusicOnline extends BaseAdapter {
    private Context mContext;
    private final ArrayList<String> names;
    boolean change;

    public CustomGridMusicOnline(Context c, ArrayList<String> names, boolean change) {
        this.mContext = c;
        this.names = names;
        this.change = change;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are 8% of the screen height; the mark is a square of 6%.
        int rowHeight = (int) (ListMusicActivity.height * 0.08);
        FrameLayout row = new FrameLayout(mContext);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

        TextView name = new TextView(mContext);
        FrameLayout.LayoutParams paramsName = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsName.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        paramsName.leftMargin = (int) (ListMusicActivity.width * 0.05);
        name.setLayoutParams(paramsName);
        name.setTextColor(Color.WHITE);
        name.setText(names.get(position));
        row.addView(name);

        if (!new File(AppUtil.get_Path_Music(names.get(position))).exists()) {
            ImageView markDownload = new ImageView(mContext);
            FrameLayout.LayoutParams paramsMark = new FrameLayout.LayoutParams(
                    (int) (ListMusicActivity.height * 0.06), (int) (ListMusicActivity.height * 0.06));
            paramsMark.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            paramsMark.rightMargin = (int) (ListMusicActivity.width * 0.05);
            markDownload.setLayoutParams(paramsMark);
            markDownload.setBackgroundResource(R.drawable.icon_mark_download);
            row.addView(markDownload);
        }
        return row;
    }
}
