/*
 * Renders a list of talent users in a RecyclerView, mixing plain text divider rows with user rows.
 * getItemViewType picks the row kind from each entity's UserId, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands the position to that holder's bind method. Both
 * holders read from the list passed to the constructor, so each row shows what that list holds
 * when it is bound. Tapping a user row opens that user's profile through IntentNavigator.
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

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.DongkaTalentEntity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.UserLableView;

import java.util.ArrayList;

public class DongkaTalentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int state = 0;
    private Context context;
    private BaseFragment fragment;
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so changes to it must be followed by a notify call
     * before rows reflect them.
     */
    private ArrayList<DongkaTalentEntity> talents;
    /**
     * The fragment must already be attached to an activity, because both the context and the
     * inflater come from getActivity().
     */
    public DongkaTalentAdapter(BaseFragment fragment, ArrayList<DongkaTalentEntity> talents) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.talents = talents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only view types 0 and 1 occur, since getItemViewType returns nothing else; 0 inflates
        // the divider layout and 1 the user layout.
        switch (viewType) {
            case 0:
                View lineView = inflater.inflate(R.layout.listitem_neighbor_line, parent, false);
                viewHolder = new LineViewHolder(lineView);
                break;
            case 1:
                View schoolView = inflater.inflate(R.layout.listitem_yewen_neighbor, parent, false);
                viewHolder = new OwnerViewholder(schoolView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OwnerViewholder) {
            ((OwnerViewholder) holder).bind(position);
        } else if (holder instanceof LineViewHolder) {
            ((LineViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An entity with UserId -1 becomes a divider row (type 0); any other id becomes a user row
        // (type 1).
        return talents.get(position).UserId == -1 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType is never asked about a position when
        // talents is null.
        return talents == null ? 0 : talents.size();
    }

    class LineViewHolder extends RecyclerView.ViewHolder {
        FontTextView tvLine;

        public LineViewHolder(View view) {
            super(view);
            tvLine = (FontTextView) view.findViewById(R.id.tv_line);
        }

        /**
         * Divider rows display the entity's UserName as their text.
         */
        public void bind(int position) {
            DongkaTalentEntity entity = talents.get(position);
            tvLine.setText(entity.UserName);
        }
    }

    class OwnerViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_user_photo)
        ImageView ivUserPhoto;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.view_userlable)
        UserLableView viewUserlable;
        @BindView(R.id.tv_follower_count)
        TextView tvFollowerCount;
        @BindView(R.id.tv_des)
        TextView tvDes;

        OwnerViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressWarnings("deprecation")

        public void bind(int position) {
            // The row view's tag holds the adapter position it was last bound to.
            this.itemView.setTag(position);
            final DongkaTalentEntity entity = talents.get(position);
            tvName.setText(entity.UserName);
            UserLableView.LabelInfo labelInfo = viewUserlable.createLabelInfo();
            labelInfo.dongka = entity.IsTalent;
            labelInfo.vip = entity.IsVip;
            // UserType 2 turns on the broker label, while IsTalent and IsVip map directly onto the
            // other two labels.
            labelInfo.broker = entity.UserType == 2 ? true : false;
            viewUserlable.setConfig(labelInfo);
            // The fan count gets a fixed suffix; FansCount 12 becomes "12 粉丝".
            tvFollowerCount.setText(entity.FansCount + " 粉丝");
            tvDes.setText(entity.UserDesc);
            // Glide shows the default head drawable in place of the avatar until UserFace loads.
            com.bumptech.glide.Glide.with(context).load(entity.UserFace).placeholder(R.drawable.ic_default_head)
                    .into(ivUserPhoto);
            // A new listener is set on every bind so a recycled row opens the profile of the
            // entity it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.startUserInfo(context, entity.UserId);
                }
            });
        }
    }
}
