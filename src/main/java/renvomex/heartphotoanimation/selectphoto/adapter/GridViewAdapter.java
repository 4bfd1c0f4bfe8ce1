/*
 * Backs a reorderable grid from the dynamicgrid library, where each item's string form is an image
 * path shown in a square cell with an edit icon and a 1-based number. Cell sizes come from the
 * static MenuActivity.witdhScreen rather than from the adapter, so that field must be set before
 * the grid binds. Glide loads each image with both of its caches bypassed. ViewHolder is an inner
 * class so it can reach the adapter's context.
 */
package renvomex.heartphotoanimation.selectphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import renvomex.heartphotoanimation.MenuActivity;
import renvomex.heartphotoanimation.R;

public class GridViewAdapter extends BaseDynamicGridAdapter {
    Context context;

    /**
     * The item list and columnCount go to BaseDynamicGridAdapter, which serves getItem and the
     * item order used by getView.
     */
    public GridViewAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_change, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item's toString() result is used directly as the path handed to Glide.
        holder.bind(getItem(position).toString(), position);
        return convertView;
    }


    private class ViewHolder {

        private FrameLayout layout;
        private ImageView image;
        private ImageView editIcon;
        private TextView textNumber;

        private ViewHolder(View view) {
            // The edit icon is looked up under the id text_name, which must refer to an ImageView
            // in item_grid_change or the cast fails.
            editIcon = (ImageView) view.findViewById(R.id.text_name);
            layout = (FrameLayout) view.findViewById(R.id.layout_item);
            image = (ImageView) view.findViewById(R.id.icon);
            textNumber = (TextView) view.findViewById(R.id.text_num);

        }

        void bind(String imagePath, int position) {
            // A witdhScreen of 1080 gives 360 px cells, so three fill a row, and a 90 px edit icon
            // from the twelfth below.
            layout.getLayoutParams().width = MenuActivity.witdhScreen / 3;
            layout.getLayoutParams().height = MenuActivity.witdhScreen / 3;

            editIcon.getLayoutParams().width = MenuActivity.witdhScreen / 12;
            editIcon.getLayoutParams().height = MenuActivity.witdhScreen / 12;
            editIcon.setBackgroundResource(R.drawable.icon_edit_change);
            // The number shown is position + 1, so it follows the item's current place after a
            // drag rather than staying with the image.
            textNumber.setText((position + 1) + "");
            // With no disk cache and the memory cache skipped, each bind decodes the file again
            // instead of taking a cached copy.
            Glide.with(context).load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.image_placeholder).centerCrop().into(image);
        }
    }

}
