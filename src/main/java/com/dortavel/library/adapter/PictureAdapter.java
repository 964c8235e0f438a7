/*
 * Binds image rows read from a Cursor that must supply the columns _id, _data, _size and
 * _display_name. Each request builds a fresh entity from the cursor row and marks it selected if
 * its path appears in SelectFileActivity.selectedFiles. Tapping toggles membership in that shared
 * list, with at most 5 entries, and then notifies SelectionListener. Thumbnails load through
 * Glide.
 */
package com.dortavel.library.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dortavel.library.R;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.ui.SelectFileActivity;
import com.dortavel.library.util.ImageFolderLauncher;

public class PictureAdapter extends BaseAdapter {
	
	private Cursor cursor;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Null until setCallback is called; every accepted tap calls it, so it must be set before rows
	 * can be tapped.
	 */
	private SelectionListener callback = null;
	
	public interface SelectionListener {
		public void onSelectionChanged();
	}
	
	public PictureAdapter(Context context, Cursor cursor) {
		inflater = LayoutInflater.from(context);
		this.cursor = cursor;
		this.context = context;
	}
	
	public void setCallback(SelectionListener callback) {
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int pos) {
		return loadEntity(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Moves the shared cursor to pos and rebuilds the entity on each call. A selection flag set on
	 * one instance is lost; the lasting state is the shared list, which this method reads back.
	 * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
	 */
	public SelFileFolderEntity loadEntity(int pos)
	{
		SelFileFolderEntity sffe = new SelFileFolderEntity();
		cursor.moveToPosition(pos);
		int bucketId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		// The thumbnail path is the same _data file path as imageUrl.
		String thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
		String name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
		
		sffe.bucketId = bucketId;
		sffe.ImageUrl = imageUrl;
		sffe.thumbPath = thumbUrl;
		sffe.FolderName = name;
		sffe.size = size;
		sffe.isSelected = false;
		// 集合进行恢复选择状态
		for(int i=0; i<SelectFileActivity.selectedFiles.size(); i++) {
			if(SelectFileActivity.selectedFiles.get(i).ImageUrl.equals(imageUrl)) {
				sffe.isSelected = true;
				break;
			}
		}
		return sffe;
	}
	
	@Override
	public View getView(int pos, View cView, ViewGroup parent) {
		
		// Loaded before the holder lookup and made final so the click listener acts on this row's
		// entity.
		final SelFileFolderEntity item = loadEntity(pos);
		ViewHolder holder;
		if((cView == null)) {
			cView = inflater.inflate(R.layout.file_listitem_child_pic, null);
			holder = new ViewHolder();
			holder.itemLayout = (RelativeLayout)cView.findViewById(R.id.RelativeLayout_Item);
			holder.checkImage = (ImageView)cView.findViewById(R.id.imgV_sel);
			holder.thumbImage = (ImageView)cView.findViewById(R.id.imgV_pic);
			cView.setTag(holder);
		} else {
			holder = (ViewHolder)cView.getTag();
		}
		
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(item.isSelected) {
					item.isSelected = false;
					// 从集合中移除此项
					if(SelectFileActivity.selectedFiles != null) {
						for(int i=0; i<SelectFileActivity.selectedFiles.size(); i++) {
							if(SelectFileActivity.selectedFiles.get(i).ImageUrl.equals(item.ImageUrl)) {
								SelectFileActivity.selectedFiles.remove(i);
							}
						}
					}
				} else {
					if(SelectFileActivity.selectedFiles.size() >= 5) {
						ImageFolderLauncher.showToast(context, "每次只能选择5个文件");
						return;
					}
					item.isSelected = true;
					SelFileFolderEntity se = new SelFileFolderEntity();
					se.ImageUrl = item.ImageUrl;
					se.size = item.size;
					se.FolderName = item.FolderName;
					// loadEntity never fills fileSize or fileEditDate, so these copies carry the
					// entity's default values.
					se.fileSize = item.fileSize;
					se.fileEditDate = item.fileEditDate;
					SelectFileActivity.selectedFiles.add(se);
				}
				// Redrawing rebuilds every visible entity, so selection marks are re-read from the
				// shared list.
				notifyDataSetChanged();
				callback.onSelectionChanged();
			}
		});
		if(item.isSelected)
			holder.checkImage.setSelected(true);
		else
			holder.checkImage.setSelected(false);
		
		Glide.with(context).load("file://"+item.thumbPath).asBitmap().thumbnail(0.1f).into(holder.thumbImage);
		return cView;
	}
	
	private class ViewHolder {
		public ImageView checkImage;
		public ImageView thumbImage;
		public RelativeLayout itemLayout;
	}
	 
}
