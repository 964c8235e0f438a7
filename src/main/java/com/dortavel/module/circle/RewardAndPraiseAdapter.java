/*
 * Shows the users behind a reward or praise list, headed by a single count row. listType, fixed at
 * construction, selects both the header text in setData and whether user rows show a reward
 * amount. setData replaces the whole list with the header plus the given users, while appendData
 * adds further users at the end. Rows whose UserId is -1 use the tip layout and all others the
 * user layout.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortavel.common.util.CollectionUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.RewardAndPraiseEntity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.circle.ImageLoader2;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.UserLableView;

import java.util.ArrayList;
import java.util.List;

public class RewardAndPraiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<RewardAndPraiseEntity> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * 0 uses the reward_count header and shows the reward amount, 1 uses praise_count; any other
     * value adds no header and hides the amount.
     */
    private int listType;

    public RewardAndPraiseAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only types 0 and 1 come from getItemViewType, so the null initial holder is never
        // returned.
        switch (viewType) {
            case 0:
                View lineView = inflater.inflate(R.layout.listitem_reward_praise_tip, parent, false);
                viewHolder = new TipViewHolder(lineView);
                break;
            case 1:
                View schoolView = inflater.inflate(R.layout.listitem_reward_praise, parent, false);
                viewHolder = new UserViewHolder(schoolView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TipViewHolder) {
            ((TipViewHolder) holder).bind(position);
        } else if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // UserId -1 selects the tip layout (type 0); any other id selects the user layout (type
        // 1).
        return items.get(position).UserId == -1 ? 0 : 1;
    }

    /**
     * A null list leaves the adapter empty with no header. Otherwise a header entity built from
     * the formatted total and -1 comes first; listType 1 with 10 users and totalCount 25 gives 11
     * rows, the first built from the praise_count text filled with 25.
     */
    public void setData(List<RewardAndPraiseEntity> items, int totalCount) {
        this.items.clear();
        if (items != null) {
            switch (listType) {
                case 0:
                    this.items.add(new RewardAndPraiseEntity((String.format(context.getString(R.string.reward_count), totalCount)), -1));
                    break;
                case 1:
                    this.items.add(new RewardAndPraiseEntity(String.format(context.getString(R.string.praise_count), totalCount), -1));
                    break;
            }
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored. New rows start at the old size, so with 11 rows shown,
     * appending 5 reports 5 inserted items at position 11 without rebinding the existing rows.
     */
    public void appendData(List<RewardAndPraiseEntity> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        int position = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(position, items.size());
    }

    class TipViewHolder extends RecyclerView.ViewHolder {
        TextView tvTip;

        public TipViewHolder(View view) {
            super(view);
            tvTip = (TextView) view.findViewById(R.id.tv_tip);
        }

        /**
         * Tip rows display the entity's UserName as their text.
         */
        public void bind(int position) {
            RewardAndPraiseEntity entity = items.get(position);
            tvTip.setText(entity.UserName);
        }
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgv_header)
        FilletImageView imgvHeader;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.view_userlable)
        UserLableView viewUserlable;
        @BindView(R.id.tv_follower_count)
        TextView tvFollowerCount;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_count)
        TextView tvCount;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            final RewardAndPraiseEntity entity = items.get(position);
            tvName.setText(entity.UserName);
            // The avatar loads through the shared ImageLoader2 instance, with loadDefaultHead
            // applied to the request.
            ImageLoader2
                    .getInstance()
                    .load(context, entity.UserFace, imgvHeader)
                    .loadDefaultHead();

            // Both branches set visibility because holders are recycled between rows; in the
            // reward list, RewardNumber 5 shows "+5" next to the icon.
            switch (listType) {
                case 0:
                    tvCount.setVisibility(View.VISIBLE);
                    ivIcon.setVisibility(View.VISIBLE);
                    tvCount.setText("+" + entity.RewardNumber);
                    break;
                default:
                    tvCount.setVisibility(View.GONE);
                    ivIcon.setVisibility(View.GONE);
                    break;
            }
            // FansCount is shown with a fixed suffix, so 12 becomes "12 粉丝".
            tvFollowerCount.setText(entity.FansCount + " 粉丝");
            tvDes.setText(entity.UserDesc);
            UserLableView.LabelInfo labelInfo = viewUserlable.createLabelInfo();
            // UserType 2 sets the broker label, while vip and dongka come directly from IsVip and
            // IsTalent.
            labelInfo.broker = entity.UserType == 2 ? true : false;
            labelInfo.vip = entity.IsVip;
            labelInfo.dongka = entity.IsTalent;
            viewUserlable.setConfig(labelInfo);
            // Set on each bind so a recycled row opens the profile of the user it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.startUserInfo(context, entity.UserId);
                }
            });
        }
    }
}
