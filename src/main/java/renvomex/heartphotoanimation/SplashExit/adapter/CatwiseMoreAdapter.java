/*
 * Adapts a list of CategoryAppList entries to RecyclerView cells built in code. Each cell is a
 * vertical column with a square icon, which Glide loads from its URL, above the app name. Taps go
 * to the listener supplied at construction, together with the cell's current adapter position.
 */
package renvomex.heartphotoanimation.SplashExit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renvomex.heartphotoanimation.SplashExit.model.CategoryAppList;

/**
 * Cells of ActivityCatwiseMore's grid: the app icon with its name under it. A tap on a cell calls
 * the listener with its position.
 */
public class CatwiseMoreAdapter extends RecyclerView.Adapter<CatwiseMoreAdapter.ViewHolder> {

    public interface CatwiseMoreClickListener {
        /**
         * isButtonClick marks a tap on a button rather than on the whole cell; this adapter passes
         * false in its only call.
         */
        void onclick(View view, int position, boolean isButtonClick);
    }

    private Context context;
    private ArrayList<CategoryAppList> list;
    private CatwiseMoreClickListener listener;

    public CatwiseMoreAdapter(Context context, ArrayList<CategoryAppList> list, CatwiseMoreClickListener listener) {
        this.context = context;
        // The caller's list is used as is, and binding and getItemCount read it directly.
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The icon is a square of a quarter of the screen width, about half a cell of the
        // two-column grid.
        int size = context.getResources().getDisplayMetrics().widthPixels / 4;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        cell.addView(icon);
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        cell.addView(name);
        return new ViewHolder(cell, icon, name);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getAppName());
        // Glide loads the icon URL off the main thread and drops any earlier request on the same
        // ImageView, so a reused holder shows no stale icon.
        Glide.with(context).load(list.get(position).getAppIcon()).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the cell was bound, so it
                // stays right after items move. It is -1 (NO_POSITION) if the item has been
                // removed.
                listener.onclick(v, holder.getAdapterPosition(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the icon and name views so that binding needs no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
