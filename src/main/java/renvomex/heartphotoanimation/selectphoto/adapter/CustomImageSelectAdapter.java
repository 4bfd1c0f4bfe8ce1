/*
 * Adapts a list of Image objects to a grid of square cells, each showing one image loaded by Glide
 * from its path. A ViewHolder stored in each view's tag lets recycled cells skip view lookups. The
 * cell side comes from sizeItem, which setLayoutParams can replace. releaseResources clears both
 * the list and the context.
 */
package renvomex.heartphotoanimation.selectphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.selectphoto.model.Image;

public class CustomImageSelectAdapter extends BaseAdapter {

    ArrayList<Image> images;
    /**
     * Side length in pixels applied to each cell's frame.
     */
    int sizeItem;
    protected LayoutInflater layoutInflater;
    Context context;

    public CustomImageSelectAdapter(Context context, ArrayList<Image> images, int sizeItem) {
        this.sizeItem = sizeItem;
        this.images = images;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        return this.images.size();
    }

    public Image getItem(int position) {
        return this.images.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The holder is created only when a view is inflated. A recycled view must carry the
        // holder set here in its tag.
        if (view == null) {
            view = this.layoutInflater.inflate(R.layout.grid_view_item_image_select, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view_image_select);
            viewHolder.layoutItem = (FrameLayout) view.findViewById(R.id.layoutItem);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The whole frame, not only the image, is set to sizeItem square on every bind, so a
        // recycled cell always matches the current size.
        viewHolder.layoutItem.getLayoutParams().width = this.sizeItem;
        viewHolder.layoutItem.getLayoutParams().height = this.sizeItem;
        // The placeholder drawable shows until Glide finishes loading. Center-crop fills the
        // square without distortion.
        Glide.with(this.context).load(this.images.get(position).path)
            .placeholder(R.drawable.image_placeholder)
            .centerCrop().into(viewHolder.imageView);
        return view;
    }

    /**
     * Once this runs, images and context are null, and getCount or getView would throw.
     */
    public void releaseResources() {
        this.images = null;
        this.context = null;
    }

    /**
     * The new size applies only to cells bound after this call.
     */
    public void setLayoutParams(int sizeItem) {
        this.sizeItem = sizeItem;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public FrameLayout layoutItem;
    }
}
