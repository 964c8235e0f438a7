/*
 * Binds circle posts to recycled rows: author head and name, post time, optional location, a
 * content area built by the static bindContent, and zan, comment and collect controls. praise
 * sends its request straight to the server, and the entity is flipped and the list redrawn only
 * after a success response. collect works the same way unless a Refreshable host paired with a
 * CircleListManager takes it over. setList keeps the adapter and a CircleListManager on the same
 * list object. bindContent is public and static, so it can fill a content area without an adapter.
 */
package com.dortavel.module;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dortavel.base.Refreshable;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.ApiRequest;
import com.dortavel.util.CircleListManager;
import com.dortavel.util.ClipboardUtil;
import com.dortavel.util.DensityUtil;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 咚圈列表（广场、关注、话题、收藏、搜索）：作者、内容（文字图片、链接、房源）、位置，以及赞、评论、收藏。
 * 赞和收藏直接请求接口；列表由 CircleListManager 管理的页面，收藏交给页面的 refresh(990, 咚圈编号, 1收藏/0取消, 位置)。
 */
public class CircleListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The page that receives collect requests. It is null when neither the context nor the
	 * fragment implements Refreshable.
	 */
	private Refreshable host;
	private List<DongDongCircleEntity> data;
	/**
	 * Supplies author photos missing from an entity. When it is a CircleListManager it also shares
	 * this adapter's list and hands collect over to the host.
	 */
	private UserPhotoUtil photoUtil;
	private boolean isTopic;
	private CircleAdapterListener adapterListener;

	public CircleListAdapter(Context context, List<DongDongCircleEntity> data, UserPhotoUtil photoUtil) {
		this(context, data, photoUtil, false);
	}

	/**
	 * @param isTopic 是否在话题页中
	 */
	public CircleListAdapter(Context context, List<DongDongCircleEntity> data, UserPhotoUtil photoUtil, boolean isTopic) {
		this.context = context;
		// Only a Refreshable context can act as host.
		this.host = context instanceof Refreshable ? (Refreshable) context : null;
		this.photoUtil = photoUtil;
		this.isTopic = isTopic;
		setList(data);
	}

	public CircleListAdapter(Fragment fragment, List<DongDongCircleEntity> data, UserPhotoUtil photoUtil) {
		// isTopic is false here. The fragment replaces the activity as host when it is
		// Refreshable; otherwise the activity's host, possibly null, is kept.
		this(fragment.getActivity(), data, photoUtil, false);
		this.host = fragment instanceof Refreshable ? (Refreshable) fragment : host;
	}

	public void setAdapterListener(CircleAdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	/**
	 * 换成新的列表（不复制）并刷新
	 */
	public void setData(List<DongDongCircleEntity> data) {
		setList(data);
		notifyDataSetChanged();
	}

	public void setList(List<DongDongCircleEntity> data) {
		this.data = data == null ? new ArrayList<DongDongCircleEntity>() : data;
		// Handing the same list to the manager keeps both on one object, so changes made through
		// either are seen by the other.
		if (photoUtil instanceof CircleListManager) {
			((CircleListManager) photoUtil).setData(this.data);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dongcircle_list, parent, false);
			holder = new ViewHolder();
			holder.imgv_head = (ImageView) convertView.findViewById(R.id.imgv_head);
			holder.tv_name = (FontTextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (FontTextView) convertView.findViewById(R.id.tv_time);
			holder.llyt_content = (LinearLayout) convertView.findViewById(R.id.llyt_content);
			holder.tv_location = (FontTextView) convertView.findViewById(R.id.tv_location);
			holder.llyt_zan = (LinearLayout) convertView.findViewById(R.id.llyt_zan);
			holder.imgv_zan = (ImageView) convertView.findViewById(R.id.imgv_zan);
			holder.tv_zan = (FontTextView) convertView.findViewById(R.id.tv_zan);
			holder.llyt_comment = (LinearLayout) convertView.findViewById(R.id.llyt_comment);
			holder.tv_comment = (FontTextView) convertView.findViewById(R.id.tv_comment);
			holder.llyt_collect = (LinearLayout) convertView.findViewById(R.id.llyt_collect);
			holder.imgv_collect = (ImageView) convertView.findViewById(R.id.imgv_collect);
			holder.tv_collect = (FontTextView) convertView.findViewById(R.id.tv_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DongDongCircleEntity entity = data.get(position);

		String photo = entity.userPhoto;
		// A post without its own photo asks photoUtil, keyed by user id and type. With no
		// photoUtil, the empty value is passed on as it is.
		if (StringUtils.isEmpty(photo) && photoUtil != null) {
			photo = photoUtil.getPhotoUrl(entity.UserId, entity.UserType);
		}
		ImageLoadHelper.getInstance().displayImage(holder.imgv_head, photo, entity.UserType == 1 ? 3 : 1);
		holder.imgv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UserType 8 opens a user page. Every other type opens user info with its type and
				// true.
				if (entity.UserType == 8) {
					ToastUtil.openUserPage(context, entity.UserId);
				} else {
					ToastUtil.openUserInfo(context, entity.UserId, entity.UserType, true);
				}
			}
		});
		holder.tv_name.setText(entity.Nickname);
		holder.tv_time.setText(entity.PostTime);
		if (StringUtils.isEmpty(entity.Location)) {
			holder.tv_location.setVisibility(View.GONE);
		} else {
			holder.tv_location.setVisibility(View.VISIBLE);
			holder.tv_location.setText(entity.Location);
		}
		bindContent(context, holder.llyt_content, entity);

		holder.imgv_zan.setImageResource(entity.IsZan ? R.drawable.ic_zan_press : R.drawable.ic_zan_nor);
		// Zero counts show the label instead of 0, so ZanCount 0 shows 赞 and 5 shows 5. The same
		// rule holds for comments and collects.
		holder.tv_zan.setText(entity.ZanCount > 0 ? String.valueOf(entity.ZanCount) : "赞");
		holder.tv_comment.setText(entity.CommentCount > 0 ? String.valueOf(entity.CommentCount) : "评论");
		holder.imgv_collect.setImageResource(entity.IsCollect ? R.drawable.ic_favorites_press : R.drawable.ic_favorites_nor);
		holder.tv_collect.setText(entity.CollectCount > 0 ? String.valueOf(entity.CollectCount) : "收藏");

		holder.llyt_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				praise(entity);
			}
		});
		holder.llyt_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole entity goes to the detail screen serialized as JSON, along with its
				// id.
				ToastUtil.openCircle(context, new Gson().toJson(entity), entity.CircleId, true, false);
			}
		});
		holder.llyt_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a Refreshable host and a CircleListManager, the host does the collect and
				// receives the row position as the fourth argument. Otherwise the adapter sends
				// the request itself.
				if (host != null && photoUtil instanceof CircleListManager) {
					host.refresh(990, entity.CircleId, entity.IsCollect ? 0 : 1, position);
				} else {
					collect(entity);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sends AddType 1 when IsZan is false and 0 when it is true, under code 827, and the entity
	 * changes only after a 200 response. For example, IsZan true with ZanCount 3 gives IsZan false
	 * and 2 on success, and a count of 0 stays 0 rather than going negative.
	 */
	final void praise(final DongDongCircleEntity entity) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("CircleId", entity.CircleId);
		params.put("AddType", entity.IsZan ? 0 : 1);
		ApiRequest.request(context, 827, params, new OperateListener() {
			@Override
			void onSuccess() {
				entity.IsZan = !entity.IsZan;
				entity.ZanCount = entity.IsZan ? entity.ZanCount + 1 : Math.max(0, entity.ZanCount - 1);
				notifyDataSetChanged();
			}
		}, true);
	}

	/**
	 * Follows the same flow as praise, but with IsAdd and code 811 and a toast on success. After
	 * an uncollect the listener, if set, is told, so a list of collected posts can drop the row.
	 */
	final void collect(final DongDongCircleEntity entity) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("CircleId", entity.CircleId);
		params.put("IsAdd", entity.IsCollect ? 0 : 1);
		ApiRequest.request(context, 811, params, new OperateListener() {
			@Override
			void onSuccess() {
				entity.IsCollect = !entity.IsCollect;
				entity.CollectCount = entity.IsCollect ? entity.CollectCount + 1 : Math.max(0, entity.CollectCount - 1);
				notifyDataSetChanged();
				ToastUtil.show(context, entity.IsCollect ? "收藏成功" : "已取消收藏");
				if (!entity.IsCollect && adapterListener != null) {
					adapterListener.onItemDelete();
				}
			}
		}, true);
	}

	/**
	 * 把一条咚圈的内容放进 container：1 文字+图片，2 文字+链接，3 文字+房源（其他按文字+图片）
	 */
	public static void bindContent(final Context context, LinearLayout container, final DongDongCircleEntity entity) {
		// The container may belong to a recycled row, so earlier content views are removed first.
		container.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (entity.ContentType == 2) {
			View view = inflater.inflate(R.layout.listitem_dongcircle_text_link, container, false);
			container.addView(view);
			FontTextView tv_textcontent = (FontTextView) view.findViewById(R.id.tv_textcontent);
			FontTextView tv_textlinkcontent = (FontTextView) view.findViewById(R.id.tv_textlinkcontent);
			tv_textcontent.setVisibility(View.GONE);
			// A null text becomes empty and any other text is trimmed before the link view is
			// built.
			ClipboardUtil.showLinkText(context, entity.ContentText == null ? "" : entity.ContentText.trim(), "", tv_textlinkcontent, entity.Link);
		} else if (entity.ContentType == 3) {
			// The house card shows text, project description, name and price. The unit is 万 when
			// SourceType is below 3 and 元/月 from 3 up.
			View view = inflater.inflate(R.layout.listitem_dongcircle_bulid_link, container, false);
			container.addView(view);
			FontTextView tv_textcontent = (FontTextView) view.findViewById(R.id.tv_textcontent);
			showText(context, tv_textcontent, entity.ContentText);
			((FontTextView) view.findViewById(R.id.tv_address)).setText(entity.ProjectDesc);
			((FontTextView) view.findViewById(R.id.tv_name)).setText(entity.ProjectName);
			((FontTextView) view.findViewById(R.id.tv_price)).setText(StringUtils.formatPrice(entity.Price));
			((FontTextView) view.findViewById(R.id.tv_unit)).setText(entity.SourceType < 3 ? "万" : "元/月");
			view.findViewById(R.id.tv_recommend_tip).setVisibility(entity.IsRecommend ? View.VISIBLE : View.GONE);
			ImageLoadHelper.getInstance().displayImage((ImageView) view.findViewById(R.id.imgv_house_image), entity.ProjectPhotoUrl, 5);
			view.findViewById(R.id.llyt_house_link).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a SourceUrl the card ignores taps. Otherwise details open with 2 for
					// SourceType below 3 and 4 from 3 up.
					if (!StringUtils.isEmpty(entity.SourceUrl)) {
						ToastUtil.openSourceDetail(context, entity.SourceUrl, entity.SourceId, entity.ProjectName, entity.BrokerPhone,
								entity.BrokerId, entity.SourceType < 3 ? 2 : 4);
					}
				}
			});
		} else {
			View view = inflater.inflate(R.layout.listitem_dongcircle_textandpic, container, false);
			container.addView(view);
			FontTextView tv_textcontent = (FontTextView) view.findViewById(R.id.tv_textcontent);
			// tv_finish belongs to the shared layout and is always hidden in this list.
			view.findViewById(R.id.tv_finish).setVisibility(View.GONE);
			showText(context, tv_textcontent, entity.ContentText);
			HeightBasedGridView hbcgv_image = (HeightBasedGridView) view.findViewById(R.id.hbcgv_image);
			if (entity.ImageList == null || entity.ImageList.isEmpty()) {
				hbcgv_image.setVisibility(View.GONE);
			} else {
				// Small and big URL arrays are copied in list order, so a tapped grid position
				// maps to the same image in the browser.
				final int size = entity.ImageList.size();
				final String[] small = new String[size];
				final String[] big = new String[size];
				for (int i = 0; i < size; i++) {
					small[i] = entity.ImageList.get(i).ImgSmallUrl;
					big[i] = entity.ImageList.get(i).ImgBigUrl;
				}
				// There are at most three columns, so 2 images give 2 columns and 7 give 3.
				int columns = size >= 3 ? 3 : size;
				hbcgv_image.setVisibility(View.VISIBLE);
				hbcgv_image.setNumColumns(columns);
				// The width is fixed to the column count, each column 80dp plus 5dp converted
				// separately to pixels, so 2 columns take 170dp worth. The grid is therefore only
				// as wide as its columns.
				hbcgv_image.setLayoutParams(new LinearLayout.LayoutParams(
						(DensityUtil.dip2px(context, 80) + DensityUtil.dip2px(context, 5)) * columns, LinearLayout.LayoutParams.WRAP_CONTENT));
				hbcgv_image.setAdapter(new DongCircleImageAdapter(context, 0, entity.ImageList, 80));
				hbcgv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ToastUtil.showImageBrowser(context, position, small, big);
					}
				});
			}
		}
	}

	/**
	 * Empty text hides the view, and any other text is trimmed before it is shown.
	 */
	private static void showText(Context context, FontTextView textView, String text) {
		if (StringUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			ClipboardUtil.showContentText(context, text.trim(), textView, "", null, false, null, false);
		}
	}

	/**
	 * 赞、收藏请求的回调：成功（StatsCode 200）时 onSuccess，失败时提示
	 */
	abstract class OperateListener implements RequestListener {
		abstract void onSuccess();

		@Override
		public void onComplete(String result, int id) {
			JsonResponse response = new Gson().fromJson(result, JsonResponse.class);
			// A result that parses to null, such as an empty string, is dropped silently. A
			// response with any other code shows its Message.
			if (response != null && response.StatsCode == 200) {
				onSuccess();
			} else if (response != null) {
				ToastUtil.show(context, response.Message);
			}
		}

		@Override
		public void onException(BaseException exception, int id) {
			// Any request exception only shows the network error notice and leaves the entity as
			// it was.
			NetworkUtil.showNetworkError(context);
		}

		/**
		 * Cancelling leaves the entity and the view unchanged.
		 */
		@Override
		public void onCancel() {
		}
	}

	static class ViewHolder {
		ImageView imgv_head;
		FontTextView tv_name;
		FontTextView tv_time;
		LinearLayout llyt_content;
		FontTextView tv_location;
		LinearLayout llyt_zan;
		ImageView imgv_zan;
		FontTextView tv_zan;
		LinearLayout llyt_comment;
		FontTextView tv_comment;
		LinearLayout llyt_collect;
		ImageView imgv_collect;
		FontTextView tv_collect;
	}

	/**
	 * 列表中的咚圈被取消收藏（收藏列表据此重新加载）
	 */
	public interface CircleAdapterListener {
		void onItemDelete();
	}
}
