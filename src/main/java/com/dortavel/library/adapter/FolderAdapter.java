/*
 * Lists folder names, one text view per row, from a list of folder entities; setItems swaps the
 * list and redraws.
 */
package com.dortavel.library.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavel.library.R;
import com.dortavel.library.entity.SelFileFolderEntity;

import java.util.List;

public class FolderAdapter extends BaseAdapter
{
	// 文件夹list集合
	private List<SelFileFolderEntity> items;
	private LayoutInflater inflater;
	/**
	 * A field, but rewritten at the start of every getView call and used only within that call.
	 */
	private ViewHolder holder;

	public FolderAdapter(Context context, List<SelFileFolderEntity> items)
	{
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * 替换文件夹列表并刷新
	 * @param items
	 */
	public void setItems(List<SelFileFolderEntity> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return getEntity(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/***
	 * 获取指定位置的FolderEntity
	 * 
	 * @param pos
	 * @return
	 */
	public SelFileFolderEntity getEntity(int pos)
	{
		return items.get(pos);
	}

	@Override
	public View getView(int pos, View cView, ViewGroup parent)
	{
		// Any exception while inflating or binding is printed and logged, and whatever view was
		// reached is still returned.
		try{
			if (cView != null)
				holder = (ViewHolder) cView.getTag();
			else {
				holder = new ViewHolder();
				cView = inflater.inflate(R.layout.file_listitem_folder, null);
				holder.titleText = (TextView) cView.findViewById(R.id.tv_item_title);
				cView.setTag(holder);
			}

			if (pos == 0)
			{
				holder.titleText.setText(items.get(pos).FolderName);
			} else {
				holder.titleText.setText(items.get(pos).FolderName);
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e("FolderAdapter_getView", e.getMessage()+e.getStackTrace());
		}

		return cView;
	}

	static class ViewHolder
	{
		TextView titleText;
	}
}
