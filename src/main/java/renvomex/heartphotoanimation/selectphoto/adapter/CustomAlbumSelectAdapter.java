/*
 * Adapts a list of Album objects to a grid in which each cell shows the album's cover, loaded by
 * Glide, and its name. Cells are reused through a ViewHolder kept in the view's tag. The cell size
 * comes from sizeItem, which the caller can change through setLayoutParams. releaseResources drops
 * the list and context, so no later getCount or getView call may follow it.
 */
package renvomex.heartphotoanimation.selectphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renvomex.heartphotoanimation.R;
import renvomex.heartphotoanimation.selectphoto.model.Album;

public class CustomAlbumSelectAdapter extends BaseAdapter {

	protected LayoutInflater layoutInflater;
	/**
	 * Side length in pixels that the cover image is scaled from in getView.
	 */
	int sizeItem;
	protected ArrayList<Album> arrayList;
	Context context;

	public CustomAlbumSelectAdapter(Context context, ArrayList<Album> arrayList, int sizeItem) {
		this.layoutInflater = LayoutInflater.from(context);
		this.sizeItem = sizeItem;
		this.arrayList = arrayList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public Album getItem(int position) {
		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// New cells are inflated once and their child views cached in a ViewHolder tag, so
		// recycled cells skip findViewById.
		if (convertView == null) {
			try {
				convertView = this.layoutInflater.inflate(R.layout.grid_view_item_album_select, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view_album_image);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view_album_name);
				convertView.setTag(viewHolder);
			} catch (Exception ignored) {
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The cover takes 98% of sizeItem on each side, cast down to an int: a sizeItem of 300
		// gives 294 px.
		viewHolder.imageView.getLayoutParams().width = (int) (this.sizeItem * 0.98);
		viewHolder.imageView.getLayoutParams().height = (int) (this.sizeItem * 0.98);
		// The name and cover are set only when the position lies inside the current list, and
		// otherwise the cell is returned with just its size updated.
		if (position < this.arrayList.size()) {
			viewHolder.textView.setText(this.arrayList.get(position).name);
			Glide.with(context).load(this.arrayList.get(position).cover).centerCrop()
				.into(viewHolder.imageView);
		}
		return convertView;
	}

	/**
	 * After this call arrayList is null, so getCount and getView would fail.
	 */
	public void releaseResources() {
		this.arrayList = null;
		this.context = null;
	}

	/**
	 * Only stores the new size. Existing cells pick it up when getView runs for them again.
	 */
	public void setLayoutParams(int sizeItem) {
		this.sizeItem = sizeItem;
	}

	private static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}

}
