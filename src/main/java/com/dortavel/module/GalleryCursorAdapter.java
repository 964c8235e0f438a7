/*
 * Shows device images from a MediaStore cursor as a grid of thumbnails. Each visible position is
 * turned into an ImageItem carrying id, file path and a "true"/"false" selected flag. That flag
 * comes from whether the path is in the caller's selectedPaths list, which is read live at each
 * bind. With capping on, at most 100 images are exposed regardless of cursor size.
 */
package com.dortavel.module;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dongdong.R;

import java.util.List;

public class GalleryCursorAdapter extends CursorAdapter {
	private final LayoutInflater inflater;
	private final List<String> selectedPaths;
	private final boolean capped;

	public Object getItem(int position) {
		return getImageItem(position);
	}

	public GalleryCursorAdapter(Context context, Cursor c, List<String> paths, boolean cap) {
		super(context, c, 0);
		inflater=LayoutInflater.from(context);
		selectedPaths=paths;
		capped=cap;
	}

	public int getCount() {
		int count=super.getCount();
		if(capped){
			// For example, a cursor of 250 rows reports 100 while capped, and a cursor of 40 still
			// reports 40.
			count=Math.min(100, count);
		}
		return count;
	}

	public ImageItem getImageItem(int position) {
		// CursorAdapter.getItem moves the cursor to the position and returns it, or null when
		// there is no cursor. getColumnIndexOrThrow fails if the _ID or DATA columns are missing.
		Cursor c=(Cursor)super.getItem(position);
		ImageItem item=new ImageItem();
		int id=0;
		String path=null;
		if(c!=null){
			id=c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			path=c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			item.setId(id);
			item.setPath(path);
			// Selection is a string flag, "true" only when this exact path string is in
			// selectedPaths.
			item.setSelected(selectedPaths.contains(path)?"true":"false");
		}else{
			item.setSelected("false");
		}
		return item;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view=inflater.inflate(R.layout.listitem_gallery, parent, false);
		GalleryViewHolder holder=new GalleryViewHolder();
		holder.thumb=(ImageView)view.findViewById(R.id.imgv_item_thumb);
		holder.selectMark=(ImageView)view.findViewById(R.id.imgv_item_select);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Rebuilds the item from the cursor's current position, so selection reflects
		// selectedPaths at bind time. A change to that list shows once rows rebind.
		ImageItem item=getImageItem(cursor.getPosition());
		final GalleryViewHolder holder=(GalleryViewHolder)view.getTag();
		holder.selectMark.setVisibility(item.getSelected().equals("true")?View.VISIBLE:View.GONE);
		// The default picture is used both while loading and on error; dontAnimate stops Glide's
		// fade.
		Glide.with(view.getContext())
				.load(item.getPath())
				.error(R.drawable.ic_default_pic)
				.placeholder(R.drawable.ic_default_pic)
				.dontAnimate()
				.into(holder.thumb);
	}

	private final static class GalleryViewHolder {
		ImageView thumb;
		ImageView selectMark;
	}
}
