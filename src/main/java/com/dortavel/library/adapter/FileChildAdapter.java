/*
 * Binds the files of one folder to list rows showing name, size text, formatted edit date, a type
 * icon and a check mark. Tapping a row toggles its selection and mirrors it into the static list
 * SelectFileActivity.selectedFiles, which other adapters also read and write. A file over 1 GiB is
 * refused, and a sixth selection is refused. After each accepted toggle the list redraws and
 * message 1 is posted to the handler.
 */
package com.dortavel.library.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavel.library.R;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.ui.SelectFileActivity;
import com.dortavel.utils.task.DateFormatter;
import com.dortavel.library.util.FileTypeResolver;
import com.dortavel.library.util.FileTypeResolver.FileType;
import com.dortavel.library.util.ImageFolderLauncher;

import java.util.List;

/**
 * 某文件夹下的文件列表或照片列表
 */
public class FileChildAdapter extends BaseAdapter
{
	private List<SelFileFolderEntity> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Receives an empty message with what = 1 after every accepted selection change.
	 */
	private Handler handler;
	
	public FileChildAdapter(Context context, List<SelFileFolderEntity> items2, Handler han) {
		inflater = LayoutInflater.from(context);
		this.items = items2;
		this.context = context;
		this.handler = han;
	}
	
	/**
	 * Keeps the caller's list by reference and redraws at once.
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

	public SelFileFolderEntity getEntity(int pos) {
		return items.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int pos, View cView, ViewGroup parent) {

		ViewHolder holder;
		if(cView == null) {
			cView = inflater.inflate(R.layout.file_listitem_child_flie, null);
			holder = new ViewHolder();
			holder.itemLayout = (RelativeLayout)cView.findViewById(R.id.RelativeLayout_Item);
			holder.checkImage = (ImageView)cView.findViewById(R.id.imgV_sel);
			holder.thumbImage = (ImageView)cView.findViewById(R.id.imgV_pic);
			holder.nameText = (TextView)cView.findViewById(R.id.tv_file_name);
			holder.sizeText = (TextView)cView.findViewById(R.id.tv_file_size);
			holder.timeText = (TextView)cView.findViewById(R.id.tv_file_time);
			cView.setTag(holder);
		} else {
			holder = (ViewHolder)cView.getTag();
		}
		
		// Final so the click listener captures this row's entity. Recycled views get a new
		// listener on every bind, so a tap always acts on the row currently shown.
		final SelFileFolderEntity file = items.get(pos);
		
		holder.checkImage.setVisibility(View.VISIBLE);
		holder.nameText.setText(file.FolderName);
		holder.sizeText.setText(file.fileSize);
		holder.timeText.setText(DateFormatter.formatDate(file.fileEditDate));
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1024*1024*1024 = 1,073,741,824 still fits in an int. Only sizes strictly above
				// it are refused, and the refusal comes before the toggle.
				if(file.size > (1024 * 1024 * 1024)) {
					ImageFolderLauncher.showToast(context, "文件不能大于1g");
					return;
				}
				if(file.isSelected) {
					file.isSelected = false;
					// 从集合中移除此项
					if(SelectFileActivity.selectedFiles != null) {
						// Selected copies are matched by ImageUrl, not by object identity, because
						// the shared list holds copies.
						for(int i=0; i<SelectFileActivity.selectedFiles.size(); i++) {
							if(SelectFileActivity.selectedFiles.get(i).ImageUrl.equals(file.ImageUrl)) {
								SelectFileActivity.selectedFiles.remove(i);
							}
						}
					}
				} else {
					// The limit applies only when adding. With 5 already chosen, a tap shows a
					// toast and changes nothing, so no message is sent.
					if(SelectFileActivity.selectedFiles.size() >= 5) {
						ImageFolderLauncher.showToast(context, "每次只能选择5个文件");
						return;
					}
					file.isSelected = true;
					// A copy holding only path, size, name, size text and edit date goes into the
					// shared list. The row entity tracks its own isSelected flag separately.
					SelFileFolderEntity se = new SelFileFolderEntity();
					se.ImageUrl = file.ImageUrl;
					se.size = file.size;
					se.FolderName = file.FolderName;
					se.fileSize = file.fileSize;
					se.fileEditDate = file.fileEditDate;
					SelectFileActivity.selectedFiles.add(se);
				}
				notifyDataSetChanged();
				handler.sendEmptyMessage(1);
			}
		});
		
		// The selected state picks the check icon's state drawable.
		if(file.isSelected) {
			holder.checkImage.setSelected(true);
		} else {
			holder.checkImage.setSelected(false);
		}
		
		setFileIcon(file.FolderName, holder.thumbImage);
		return cView;
	}

	private class ViewHolder {
		public ImageView checkImage;
		public ImageView thumbImage;
		public TextView nameText;
		public TextView sizeText;
		public TextView timeText;
		public RelativeLayout itemLayout;
	}
	
	/**
	 * The icon is chosen from the file name's type; a type with no branch here leaves the image
	 * view as it was.
	 */
	private void setFileIcon(String name, ImageView imgview) {
		FileType fileType = FileTypeResolver.getFileType(name);
		if (fileType == FileType.EXCEL) {
			imgview.setImageResource(R.drawable.ic_file_file_excel);
		}
		else if (fileType == FileType.JPG) {
			imgview.setImageResource(R.drawable.ic_file_file_jpg);
		}
		else if (fileType == FileType.MP4) {
			imgview.setImageResource(R.drawable.ic_file_file_mp4);
		}
		else if (fileType == FileType.PDF) {
			imgview.setImageResource(R.drawable.ic_file_file_pdf);
		}
		else if (fileType == FileType.PPT) {
			imgview.setImageResource(R.drawable.ic_file_file_ppt);
		}
		else if (fileType == FileType.WORD) {
			imgview.setImageResource(R.drawable.ic_file_file_word);
		}
		else if (fileType == FileType.OTHER) {
			imgview.setImageResource(R.drawable.ic_file_file_other);
		}
	}

}
