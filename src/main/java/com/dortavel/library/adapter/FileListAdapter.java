/*
 * Binds a file-browser listing in which each entity is either a folder or a file. Folders show an
 * arrow and a child count and cannot be checked. Files show a check box and a formatted size.
 * Icons come from the folder flag or the path's file type, and JPG and MP4 entries are also passed
 * to Glide with their type icon as placeholder.
 */
package com.dortavel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.library.R;
import com.dortavel.library.entity.SelFileSimpleFileInfoEntity;
import com.dortavel.utils.task.DateFormatter;
import com.dortavel.library.util.FileSizeFormatter;
import com.dortavel.library.util.FileTypeResolver;
import com.dortavel.library.util.FileTypeResolver.FileType;

import java.util.List;

public class FileListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference; setItems swaps it and redraws.
	 */
	private List<SelFileSimpleFileInfoEntity> items = null;
	
	private Context context = null;
	
	private LayoutInflater inflater;
	
	public FileListAdapter(Context context, List<SelFileSimpleFileInfoEntity> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setItems(List<SelFileSimpleFileInfoEntity> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View cView, ViewGroup vGroup) {

		ViewHolder holder;

		if (cView == null) {
			// Passing the parent with attachToRoot false applies the row root's layout params
			// without adding the row to the list.
			cView = inflater.inflate(R.layout.file_listitem_file_list, vGroup,false);
			holder = new ViewHolder();
			holder.iconImage = (ImageView) cView.findViewById(R.id.imgv_fileicon);
			holder.nameText = (TextView) cView.findViewById(R.id.tv_filename);
			holder.checkImage = (ImageView) cView.findViewById(R.id.imgv_checkstate);
			holder.arrowImage = (ImageView) cView.findViewById(R.id.imgv_arrows);
			holder.timeText = (TextView) cView.findViewById(R.id.tv_createtime);
			holder.sizeText = (TextView) cView.findViewById(R.id.tv_filesize);
			cView.setTag(holder);
		} else {
			holder = (ViewHolder) cView.getTag();
		}

		bindView(holder, pos);
		return cView;
	}

	private void bindView(ViewHolder holder, int pos) {
		SelFileSimpleFileInfoEntity entity = items.get(pos);

		// 设置文件图标
		loadIcon(entity.getPath(), holder.iconImage, entity.getFileType());

		// 是否显示选择状态
		if (entity.isChecked())
			holder.checkImage.setSelected(true);
		else
			holder.checkImage.setSelected(false);

		// 是否是文件夹
		if (entity.getFileType() == FileType.TYPE_FOLDER) {
			// Folders are navigated into, never selected, so the check box is hidden and the arrow
			// shown.
			holder.checkImage.setVisibility(View.GONE);// 不显示选择框
			holder.arrowImage.setVisibility(View.VISIBLE);// 显示箭头
		} else {
			holder.checkImage.setVisibility(View.VISIBLE);// 显示选择框
			holder.arrowImage.setVisibility(View.GONE);// 不显示箭头
		}

		holder.nameText.setText(entity.getName());// 文件名
		holder.timeText.setText(DateFormatter.formatDate(entity.getCreateTime()));// 文件创建时间

		// 文件信息（文件大小/含有的文件数）
		if (entity.getFileType() == FileType.TYPE_FOLDER) {
			// For folders getFileSize holds a child count rather than bytes: 0 shows "( 空 )" and 3
			// shows "(3个)".
			if (entity.getFileSize() == 0)
				holder.sizeText.setText("( 空 )");
			else
				holder.sizeText.setText("(" + entity.getFileSize() + "个" + ")");
		} else
			holder.sizeText.setText(FileSizeFormatter.formatSize(entity.getFileSize()));
	}
	
	/**
	 * 加载文件图标
	 * @param filePath filePath
	 * @param imageView imageView
	 * @param fileType fileType
	 */
	private void loadIcon(String filePath,ImageView imageView,FileType fileType)
	{
		// Cancels any Glide load still pending on this recycled view, so another row's thumbnail
		// cannot land here later.
		Glide.clear(imageView);
		// 处理文件夹
		if(fileType == FileType.TYPE_FOLDER)
		{
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.ic_file_file_folder);
		}
		// 处理文件
		else
		{
			// File icons are chosen from the path, which FileTypeResolver maps to a type.
			FileType type = FileTypeResolver.getFileType(filePath);
			if (type == FileType.EXCEL) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.ic_file_file_excel);
			}
			else if (type == FileType.JPG) {
				// The icon is set first so something shows at once; Glide then replaces it with
				// the picture, cropped to fill the view.
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(R.drawable.ic_file_file_jpg);
				Glide.with(context).load(filePath).placeholder(R.drawable.ic_file_file_jpg).into(imageView);
			}
			else if (type == FileType.GIF) {
				// GIFs reuse the JPG icon and are not loaded through Glide.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.ic_file_file_jpg);
			}
			else if (type == FileType.MP4) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.ic_file_file_mp4);
				// The video path is handed to Glide, with the MP4 icon shown until the load
				// completes.
				Glide.with(context).load(filePath).placeholder(R.drawable.ic_file_file_mp4).into(imageView);
			}
			else if (type == FileType.PDF) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.ic_file_file_pdf);
			}
			else if (type == FileType.PPT) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.ic_file_file_ppt);
			}
			else if (type == FileType.WORD) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.ic_file_file_word);
			}
			else if (type == FileType.OTHER) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.ic_file_file_other);
			}
		}
	}
	
	class ViewHolder {
		ImageView iconImage;
		TextView nameText;
		ImageView checkImage;
		ImageView arrowImage;
		TextView timeText;
		TextView sizeText;
	}
	
}
