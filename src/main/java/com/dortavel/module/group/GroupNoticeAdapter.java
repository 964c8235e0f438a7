/*
 * Lists group announcements with linkified text, a publish time and an optional delete action.
 * Tapping delete opens a confirmation dialog. Confirming calls the group API to delete that
 * announcement, and a successful reply removes it from the list, marks the new first item, flags
 * the group detail list for refresh and redraws. The adapter holds the activity so callbacks can
 * check it is still alive, show toasts, and ask it to refresh when no notices remain.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.JsonGroupNoticeEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.TextLinkUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.Date;

public class GroupNoticeAdapter extends BaseAdapter {

	private BaseActivity							activity;
	private ArrayList<JsonGroupNoticeEntity>	notices;
	private LayoutInflater						inflater;
	private NoticeViewHolder holder;
	/**
	 * Only the most recent dialog is kept; its listener dismisses it before any delete request
	 * starts.
	 */
	private CommonDialog confirmDialog;
	/**
	 * Fixed at construction; it only toggles the delete view's visibility, while the click
	 * listener is set on every bind either way.
	 */
	private boolean canDelete;


	public GroupNoticeAdapter(BaseActivity activity, ArrayList<JsonGroupNoticeEntity> notices, boolean canDelete) {
		this.activity = activity;
		this.notices = notices;
		this.canDelete = canDelete;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		if (notices == null) {
			return 0;
		}
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return getNotice(position);
	}

	public JsonGroupNoticeEntity getNotice(int position) {
		// Null for a null or empty list; otherwise the index must be in range or the list throws.
		if (notices == null || notices.isEmpty())
			return null;
		else
			return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new NoticeViewHolder();
			convertView = inflater.inflate(R.layout.listitem_group_notice_list, null);
			holder.title = (FontTextView) convertView.findViewById(R.id.tv_title);
			holder.time = (FontTextView) convertView.findViewById(R.id.tv_time);
			holder.deleteView = (FontTextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}

		final JsonGroupNoticeEntity notice = getNotice(position);
		
		TextLinkUtil.linkifyTextView(activity, notice.Content, holder.title);
		// PublishTime goes to the Date constructor, which reads it as milliseconds since the
		// epoch.
		holder.time.setText(DateUtils.formatDateTime(new Date(notice.PublishTime)));
		
		if (canDelete) {
			holder.deleteView.setVisibility(View.VISIBLE);
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind, so a recycled row deletes the notice it now shows
		// rather than the one it was first built for.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				confirmDelete(notice);
			}
		});

		return convertView;
	}
	
	private void deleteNotice(final JsonGroupNoticeEntity notice) {
		GroupApi.deleteAnnouncement(notice.AnnouncementId, new StringObserver() {
			@Override
			public void onNext(String value) {
				handleResponse(value);
			}

			public void handleResponse(final String body) {
				// The reply can arrive after the activity has gone; returning early keeps toasts
				// and list changes off a dead context.
				if (LifecycleUtils.isContextDead((Context) activity))
					return;

				Gson gson = new Gson();
				// The body is parsed as a generic response, and only StatsCode 200 counts as
				// success; the server's Message is toasted in both branches.
				JsonResponse<String, String> response = gson.fromJson(body, new TypeToken<JsonResponse<String, String>>() {
				}.getType());
				if (response.StatsCode == 200) {
					IntentNavigator.showToast((Context) activity, (Object) response.Message);
					// Removes the first element equal to this notice from the list given to the
					// constructor, so the caller's list changes too.
					notices.remove(notice);
					if (notices.size() == 0) {
						activity.refresh(999);
					}
					// After a removal the new head of the list gets isFirst set, so the row now at
					// position 0 carries that flag.
					if (notices != null && notices.size() > 0)
					notices.get(0).isFirst = true;
					
					AppContext.isRefreshGroupDetailList = true;
					notifyDataSetChanged();
				} else {
					IntentNavigator.showToast((Context) activity, (Object) response.Message);
				}
			}

			@Override
			public void onError(Throwable e) {
				if (LifecycleUtils.isContextDead((Context) activity))
					return;

				NetworkUtils.showNetworkError(activity);
			}
		});
	}

	private void confirmDelete(final JsonGroupNoticeEntity notice) {
		confirmDialog = new CommonDialog(activity).setContent("确定要删除群公告吗？");
		confirmDialog.setListener(new CommonDialog.OnCommonDialogListener() {

			@Override
			public void clickSure() {
				if (confirmDialog != null)
					confirmDialog.dismiss();
				deleteNotice(notice);
			}

			@Override
			public void clickCancel() {
				if (confirmDialog != null)
					confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	/** holder */
	static class NoticeViewHolder {
		private FontTextView title;
		private FontTextView time;
		private FontTextView deleteView;
	}

}
