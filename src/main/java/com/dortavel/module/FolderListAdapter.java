/*
 * Backs a ListView of image folders with a BaseAdapter. It inflates a row per folder, or reuses a
 * recycled one through a tag holder, and shows the folder name. Every row except the first also
 * shows its image count. Any exception while building a row is logged, and the row view is
 * returned as far as it got.
 */
package com.dortavel.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.FolderEntity;

import java.util.List;

public class FolderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FolderEntity> folders;
	
	/**
	 * Shared field overwritten on every getView call; it only describes the row being built in the
	 * current call.
	 */
	private FolderViewHolder holder;
	
	public FolderListAdapter(Activity context, List<FolderEntity> folders){
		inflater=LayoutInflater.from(context);
		this.folders=folders;
	}
	
	public int getCount() {return folders.size();}
	
	public Object getItem(int position) {return getFolderAt(position);}
	
	public FolderEntity getFolderAt(int position) {return folders.get(position);}
	
	public long getItemId(int position) {return position;}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			if (convertView != null) {
				holder=(FolderViewHolder)convertView.getTag();
			} else {
				holder=new FolderViewHolder();
				convertView=inflater.inflate(R.layout.listitem_folder, null);
				holder.nameText=(TextView)convertView.findViewById(R.id.tv_item_title);
				holder.icon=(ImageView)convertView.findViewById(R.id.imgv_item_default);
				convertView.setTag(holder);
			}
			// Position 0 shows the bare folder name; any later folder shows name plus image count,
			// for example a folder with 12 images reads Name(12).
			if(position==0){
				holder.nameText.setText(folders.get(position).FolderName);
			}else{
				int itemCount=folders.get(position).images.size();
				holder.nameText.setText(folders.get(position).FolderName+"("+itemCount+")");
			}
		}catch(Exception ex){
			// On any failure the stack trace is printed and logged, and convertView is still
			// returned. It is null if inflation itself failed.
			ex.printStackTrace();
			Logger2.e("FolderAdapter_getView", ex.getMessage()+ex.getStackTrace());
		}
		return convertView;
	}

	static class FolderViewHolder {
		TextView nameText;
		ImageView icon;
	}
}
