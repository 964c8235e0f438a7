/*
 * Lists followed housing projects with image, name and a follow button whose label and top icon
 * come from ConcertStatus: 2 for followed, 3 for mutual, and any other value for not followed.
 * Tapping the button on status 1 sends a follow request at once, on status 2 asks for confirmation
 * before unfollowing, and on status 3 does nothing. Both requests go through BolApi.bolConcert
 * with one shared StringObserver. That observer dismisses the loading dialog, parses the JSON
 * reply and, on status code 200, flips the stored house's status and redraws the list. The house
 * being changed passes from click to callback through the selectedHouse field.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BolApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.ConcerendInfoEntity;
import com.dortavel.entity.circle.NewHouseConcernedEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.JobsTextView;

import java.lang.reflect.Type;
import java.util.List;

public class ConcernedHouseAdapter extends BaseAdapter {
    private Context context;
    private ViewHolder holder;
    /**
     * Kept by reference from setHouses, so the status flip in the callback writes into the
     * caller's objects.
     */
    private List<NewHouseConcernedEntity> houses;
    private CommonDialog confirmDialog;

    public ConcernedHouseAdapter(Context context) {
        this.context = context;
    }

    public void setHouses(List<NewHouseConcernedEntity> houses) {
        this.houses = houses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        if (houses == null || houses.isEmpty()) return 0;
        return houses.size();
    }

    public NewHouseConcernedEntity getHouse(int position) {
        // Returns null for a null or empty list; otherwise position must be in range.
        if (houses == null || houses.isEmpty()) return null;
        return houses.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getHouse(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dongcircle_concerned, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewHouseConcernedEntity house = getHouse(position);
        if (house != null) {
            Glide.with(context).load(house.Img).placeholder(R.drawable.bg_default_img).into(holder.iconView);
            // The description row is hidden for every house.
            holder.descView.setVisibility(View.GONE);
            holder.nameView.setText(house.ProjectName);
            // The switch below sets the label again and decides what is finally shown, including
            // "相互关注" for status 3.
            holder.addAttentionView.setText(house.ConcertStatus == 1 ? "加关注" : "已关注");
            holder.addAttentionView.setSelected(house.ConcertStatus == 2);
            Drawable drawable;
            switch (house.ConcertStatus) {
                case 2:
                    holder.addAttentionView.setText("已关注");
                    drawable = context.getResources().getDrawable(R.drawable.ic_dongcircle_have_attention);
                    break;

                case 3:
                    holder.addAttentionView.setText("相互关注");
                    drawable = context.getResources().getDrawable(R.drawable.ic_attention_each_other);
                    break;

                default:
                    holder.addAttentionView.setText("加关注");
                    drawable = context.getResources().getDrawable(R.drawable.ic_dongcircle_add_attention);
                    break;
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            // The icon goes in the top slot, above the label; the setBounds call above is needed
            // because setCompoundDrawables uses the drawable's existing bounds.
            holder.addAttentionView.setCompoundDrawables(null, drawable, null, null);

            holder.addAttentionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 3 matches neither branch, so a mutual follow cannot be cancelled from
                    // this row.
                    if (house.ConcertStatus == 1) {
                        selectedHouse = house;
                        followHouse();
                    } else if (house.ConcertStatus == 2) {
                        selectedHouse = house;
                        showCancelAttentionDialog();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Only the sure button leads to a request; cancel just closes the dialog.
     */
    private void showCancelAttentionDialog() {
        confirmDialog = new CommonDialog(context).setContent("是否取消关注");
        confirmDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                unfollowHouse();
            }

            @Override
            public void clickCancel() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * The shared callback reads this when the response arrives, so it refers to whichever house
     * was tapped last.
     */
    private NewHouseConcernedEntity selectedHouse;

    private void followHouse() {
        if (selectedHouse == null || context == null) {
            return;
        }
        // Only a BaseActivity context gets a loading dialog; the response handler closes it under
        // the same check.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).createLoadingDialog(context, "正在加载...");
        }
        // The second argument is 1 here and 0 in unfollowHouse; both replies land in
        // requestCallback.
        BolApi.bolConcert(selectedHouse.BolId, 1, requestCallback);
    }

    private void unfollowHouse() {
        if (selectedHouse == null || context == null) {
            return;
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).createLoadingDialog(context, "正在加载...");
        }

        BolApi.bolConcert(selectedHouse.BolId, 0, requestCallback);
    }

    private StringObserver requestCallback = new StringObserver() {
        // Built once per adapter and reused for every reply, so each body is parsed as a
        // JsonResponse of ConcerendInfoEntity and String.
        private Type responseType = new TypeToken<JsonResponse<ConcerendInfoEntity, String>>() {
        }.getType();

        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        public void handleResponse(String data) {
            // Once the context is dead, all work is skipped, including closing the loading dialog,
            // so no UI is touched after the screen has gone.
            if (LifecycleUtils.isContextDead(context)) {
                return;
            }
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).cancleLoadingDialog();
            }
            Gson gson = new Gson();
            JsonResponse response = gson.fromJson(data, responseType);
            // Only code 200 counts as success; any other code shows the server's Message and
            // leaves the status unchanged.
            if (response.StatsCode == 200) {
                // The new status is computed locally, not taken from the reply: 2 becomes 1 and
                // any other value becomes 2. For example, a follow on status 1 yields 2, and a
                // confirmed unfollow on 2 yields 1.
                selectedHouse.ConcertStatus = selectedHouse.ConcertStatus == 2 ? 1 : 2;
                notifyDataSetChanged();
            } else {
                IntentNavigator.showToast(context, response.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isContextDead(context)) {
                return;
            }
            // The network error is shown before the loading dialog is closed; both happen only
            // while the context is alive.
            NetworkUtils.showNetworkError(context);
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).cancleLoadingDialog();
            }
        }

    };

    /**
     * Looks up each row's views once, when the row is inflated.
     */
    private class ViewHolder {
        public ImageView iconView;
        public ImageView vIconView;
        public TextView nameView;
        public JobsTextView tipView;
        public TextView descView;
        public TextView addAttentionView;
        public TextView fansCountView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_head);
            vIconView = (ImageView) view.findViewById(R.id.iv_v);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            tipView = (JobsTextView) view.findViewById(R.id.llyt_tip);
            descView = (TextView) view.findViewById(R.id.tv_des);
            addAttentionView = (TextView) view.findViewById(R.id.tv_add_attention);
            fansCountView = (TextView) view.findViewById(R.id.tv_fans_count);
        }
    }
}
