/*
 * Binds circle comments into list rows, each showing the commenter's avatar, nickname, time and
 * text; tapping the avatar opens that user's page. The list is held by reference, and setData
 * swaps it and redraws. A null list is replaced by an empty one, so getCount and getView never
 * need a null check.
 */
package com.dortavel.module;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongCircleCommentEntity;
import com.dortavel.util.ClipboardUtil;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 咚圈评论：头像、昵称、评论（回复某人时带“回复某人：”）、时间。点头像打开该用户。
 */
public class DongCircleCommentAdapter extends BaseAdapter {
	private Context context;
	private List<DongCircleCommentEntity> data;
	private Handler handler;
	private UserPhotoUtil photoUtil;

	public DongCircleCommentAdapter(Context context, ArrayList<DongCircleCommentEntity> data, Handler handler, UserPhotoUtil photoUtil) {
		this.context = context;
		// A null list becomes an empty ArrayList, so the adapter shows zero rows instead of
		// failing.
		this.data = data == null ? new ArrayList<DongCircleCommentEntity>() : data;
		this.handler = handler;
		this.photoUtil = photoUtil;
	}

	public void setData(List<DongCircleCommentEntity> data) {
		this.data = data == null ? new ArrayList<DongCircleCommentEntity>() : data;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dongcircle_comment, parent, false);
		}
		final DongCircleCommentEntity comment = data.get(position);
		ImageView imgv_head = (ImageView) convertView.findViewById(R.id.imgv_head);
		// Picks the avatar URL. When PhotoUrl is empty and a photoUtil was given, the URL is
		// looked up by ReplyUserId and ReplyUserType. Otherwise PhotoUrl is used as it is, even if
		// empty.
		String photo = StringUtils.isEmpty(comment.PhotoUrl) && photoUtil != null
				? photoUtil.getPhotoUrl(comment.ReplyUserId, comment.ReplyUserType) : comment.PhotoUrl;
		// The third argument depends on the user type: 3 when ReplyUserType is 1, otherwise 1.
		ImageLoadHelper.getInstance().displayImage(imgv_head, photo, comment.ReplyUserType == 1 ? 3 : 1);
		// The listener is set again on every bind and captures the final comment, so a recycled
		// row always opens the user of the comment it now shows.
		imgv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.openUserInfo(context, comment.ReplyUserId, comment.ReplyUserType, true);
			}
		});
		((FontTextView) convertView.findViewById(R.id.tv_name)).setText(comment.ReplyNickname);
		((FontTextView) convertView.findViewById(R.id.tv_time)).setText(comment.ReplyTime);
		FontTextView tv_content = (FontTextView) convertView.findViewById(R.id.tv_content);
		// The reply prefix is added only when BeReplyUserId is above zero and BeReplyNickname is
		// not empty. For example, nickname "A" and text "hi" give "回复A：hi"; otherwise only
		// ReplyText is shown.
		String text = comment.BeReplyUserId > 0 && !StringUtils.isEmpty(comment.BeReplyNickname)
				? "回复" + comment.BeReplyNickname + "：" + comment.ReplyText : comment.ReplyText;
		// A null text is passed as an empty string, and ClipboardUtil renders it into tv_content.
		ClipboardUtil.showContentText(context, text == null ? "" : text, tv_content, "", null, false, null, false);
		return convertView;
	}
}
