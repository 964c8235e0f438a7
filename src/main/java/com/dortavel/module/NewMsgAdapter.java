/*
 * Binds each new-reply entity to a reused row. The left side shows the replier's avatar, nickname,
 * reply text and time. The right side previews the replied-to circle post as its image, its text,
 * or a deleted notice. The list is held by reference and swapped by updateData, which redraws the
 * list. A null list becomes empty, so getCount never dereferences null.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongCircleNewMsgEntity;
import com.dortavel.util.ClipboardUtil;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 咚圈消息：回复人的头像、昵称、回复内容、时间，右边是被回复咚圈的图片或文字
 */
public class NewMsgAdapter extends BaseAdapter {
	private Context context;
	private List<DongCircleNewMsgEntity> data;
	private UserPhotoUtil photoUtil;

	public NewMsgAdapter(Context context, List<DongCircleNewMsgEntity> data, UserPhotoUtil photoUtil) {
		this.context = context;
		// A null list is replaced by an empty one. Any other list is kept as given, so the
		// caller's later edits show up after notifyDataSetChanged.
		this.data = data == null ? new ArrayList<DongCircleNewMsgEntity>() : data;
		this.photoUtil = photoUtil;
	}

	public void updateData(List<DongCircleNewMsgEntity> data) {
		this.data = data == null ? new ArrayList<DongCircleNewMsgEntity>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when the ListView has none to recycle, so every field below is
		// rebound on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dongcircle_newmsg, parent, false);
		}
		DongCircleNewMsgEntity entity = data.get(position);
		ImageView imgv_head = (ImageView) convertView.findViewById(R.id.imgv_head);
		// Example: PhotoUrl is empty and photoUtil is set, so the URL comes from
		// getPhotoUrl(ReplyUserId, ReplyUserType). When photoUtil is null, the empty PhotoUrl is
		// passed on unchanged.
		String photo = StringUtils.isEmpty(entity.PhotoUrl) && photoUtil != null
				? photoUtil.getPhotoUrl(entity.ReplyUserId, entity.ReplyUserType) : entity.PhotoUrl;
		// The third argument is 3 when ReplyUserType is 1 and 1 for every other type.
		ImageLoadHelper.getInstance().displayImage(imgv_head, photo, entity.ReplyUserType == 1 ? 3 : 1);
		((FontTextView) convertView.findViewById(R.id.tv_name)).setText(entity.ReplyNickname);
		FontTextView tv_content = (FontTextView) convertView.findViewById(R.id.tv_content);
		// Example: BeReplyNickname "A" and ReplyText "hi" give "回复A：hi". With no BeReplyNickname
		// the text is ReplyText alone, which may be null and is turned into "" on the next line.
		String text = StringUtils.isEmpty(entity.BeReplyNickname) ? entity.ReplyText : "回复" + entity.BeReplyNickname + "：" + entity.ReplyText;
		ClipboardUtil.showContentText(context, text == null ? "" : text, tv_content, "", null, false, null, false);
		((FontTextView) convertView.findViewById(R.id.tv_time)).setText(entity.ReplyTime);
		ImageView imgv_circle_image = (ImageView) convertView.findViewById(R.id.imgv_circle_image);
		FontTextView tv_circle_text = (FontTextView) convertView.findViewById(R.id.tv_circle_text);
		// Exactly one of the image and text preview views is visible. Each branch sets both
		// visibilities because a recycled row may hold the other state. A deleted post wins over
		// its image.
		if (!entity.IsActive) {
			imgv_circle_image.setVisibility(View.GONE);
			tv_circle_text.setVisibility(View.VISIBLE);
			tv_circle_text.setText("该咚圈已删除");
		} else if (!StringUtils.isEmpty(entity.ImgUrl)) {
			imgv_circle_image.setVisibility(View.VISIBLE);
			tv_circle_text.setVisibility(View.GONE);
			ImageLoadHelper.getInstance().displayImage(imgv_circle_image, entity.ImgUrl, 0);
		} else {
			imgv_circle_image.setVisibility(View.GONE);
			tv_circle_text.setVisibility(View.VISIBLE);
			tv_circle_text.setText(entity.ContentText);
		}
		return convertView;
	}
}
