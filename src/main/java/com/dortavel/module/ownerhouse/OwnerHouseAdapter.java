/*
 * Shows the user's own property listings in a RecyclerView and turns taps on each row into
 * callbacks on an OnOwnerHouseActionListener. setItems replaces the list and redraws.
 * onCreateViewHolder inflates one row layout and looks up its views once, and onBindViewHolder
 * fills them from the OwnerHouseEntity at that position. The entity's RStatus and CheckStatus
 * decide which controls, colours and status text a row shows, and the same pair also gates the
 * price-change and row-body taps. The listener is optional and is read at click time, so it can be
 * set before or after items.
 */
package com.dortavel.module.ownerhouse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.ownerhouse.OwnerHouseEntity;

import java.util.List;

public class OwnerHouseAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private OnOwnerHouseActionListener listener;

    /**
     * Held as passed in, not copied; null until setItems is called, which getItemCount treats as
     * zero rows.
     */
    private List<OwnerHouseEntity> items;

    public void setItems(List<OwnerHouseEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders for this
        // adapter.
        bindItem((OwnerHouseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type i is passed on but not used; every row uses the same layout.
        return createItemViewHolder(viewGroup, i);
    }

    public OwnerHouseAdapter(Context context) {
        this.context = context;
    }

    public OwnerHouseViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // so the layout's own size params are applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.listitem_my_ownerhouse, viewGroup, false);
        OwnerHouseViewHolder holder = new OwnerHouseViewHolder(itemView);
        return holder;
    }

    public void bindItem(OwnerHouseViewHolder holder, final int position) {
        // entity and position are captured by the click handlers below, so each handler reports
        // the item bound at this time; rebinding the holder replaces all the handlers.
        final OwnerHouseEntity entity = items.get(position);
        holder.changePriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 调价
                if (listener != null) {
                    // The price-change tap is forwarded only for RStatus 1 with CheckStatus 2, the
                    // same pair that selects the active-state controls further down.
                    if (entity.RStatus == 1) {
                        if (entity.CheckStatus == 2)
                            listener.onChangePriceClick(entity, position);
                    }
                }
            }
        });
        holder.sellOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 已出售、已出租
                if (listener != null) {
                    // Forwarded in any state; the button's label switches between sale and rent
                    // wording by SourceType below.
                    listener.onSellPriceClick(entity, position);
                }
            }
        });
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 查看
                if (listener != null) {
                    listener.onCheckHouseDetails(entity, position);
                }
            }
        });
        // The row body opens details only in the RStatus 1 / CheckStatus 2 state; checkView always
        // forwards, but it is hidden outside that state.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进详情
                if (listener != null && entity.RStatus == 1 && entity.CheckStatus == 2) {
                    listener.onCheckHouseDetails(entity, position);
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除
                if (listener != null) {
                    listener.onDeleteClick(entity, position);
                }
            }
        });
        holder.sellCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消出售
                if (listener != null) {
                    listener.onCancelClick(entity, position);
                }
            }
        });
        holder.repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新发布、再次审核
                if (listener != null) {
                    listener.onRepeatClick(entity, position);
                }
            }
        });

        // SourceType 1 picks the sale wording for both buttons; any other value picks the rent
        // wording.
        holder.sellOutView.setText(entity.SourceType == 1 ? "已出售" : "已出租");
        holder.sellCancelView.setText(entity.SourceType == 1 ? "不卖了" : "不租了");


        holder.nameView.setText(entity.ProjectName);
        holder.descriptionView.setText(entity.HouseInfo);
        holder.priceView.setText(entity.Price + entity.Unit);

        holder.timeView.setText("可展示\n" + entity.CountDown + "天");
        // The count suffix is dropped above 999: a count of 999 shows with the suffix, while 1000
        // shows as the bare number.
        holder.countView.setText("已浏览\n" + entity.ViewCount + (entity.ViewCount > 999 ? "" : "次"));
        // Red and yellow backgrounds mark an active listing (RStatus 1 and CheckStatus 2); every
        // other state gets grey on both views.
        holder.timeView.setBackgroundResource(entity.RStatus == 1 && entity.CheckStatus == 2 ? R.drawable.bg_owner_show_red : R.drawable.bg_owner_show_grey);
        holder.countView.setBackgroundResource(entity.RStatus == 1 && entity.CheckStatus == 2 ? R.drawable.bg_owner_show_yellow : R.drawable.bg_owner_show_grey);

        holder.checkView.setVisibility(entity.RStatus == 1 && entity.CheckStatus == 2 ? View.VISIBLE : View.GONE);
        // Rent type appears only for SourceType 2 with non-empty text. The text is set only when
        // the view is visible, so a hidden view may keep an earlier row's text.
        holder.rentTypeView.setVisibility(!TextUtils.isEmpty(entity.strRentType) && entity.SourceType == 2 ? View.VISIBLE : View.GONE);
        if (holder.rentTypeView.getVisibility() == View.VISIBLE)
            holder.rentTypeView.setText(entity.strRentType);

        // Every branch sets the visibility of both state layouts, repeatView and deleteView, so a
        // recycled holder never keeps the previous row's layout. Example: RStatus 1 with
        // CheckStatus 3 shows houseStateLayout with repeat and delete; RStatus 0 shows the same
        // controls with different state text and repeat label.
        if (entity.RStatus == 1) {
            switch (entity.CheckStatus) {
                case 2://审核通过、出售
                    holder.houseStateLayout.setVisibility(View.GONE);
                    holder.sellStateLayout.setVisibility(View.VISIBLE);
                    holder.repeatView.setVisibility(View.GONE);
                    holder.deleteView.setVisibility(View.GONE);
                    break;
                case 3://审核不通过
                    holder.houseStateLayout.setVisibility(View.VISIBLE);
                    holder.sellStateLayout.setVisibility(View.GONE);
                    holder.stateView.setText("审核不通过" + "  , ");
                    holder.repeatView.setText("重新提交审核");
                    holder.repeatView.setVisibility(View.VISIBLE);
                    holder.deleteView.setVisibility(View.VISIBLE);
                    break;
                // Any CheckStatus other than 2 or 3, such as 0 or 1, is treated as waiting for
                // review, with repeat and delete hidden.
                default://等待审核中
                    holder.houseStateLayout.setVisibility(View.VISIBLE);
                    holder.sellStateLayout.setVisibility(View.GONE);
                    holder.stateView.setText("等待审核中");
                    holder.repeatView.setVisibility(View.GONE);
                    holder.deleteView.setVisibility(View.GONE);
                    break;
            }
        } else {//房源失效
            // Reached for any RStatus other than 1, whatever CheckStatus holds.
            holder.houseStateLayout.setVisibility(View.VISIBLE);
            holder.sellStateLayout.setVisibility(View.GONE);
            holder.stateView.setText("房源已失效" + " , ");
            holder.repeatView.setText("重新发布房源");
            holder.repeatView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so binding never runs before setItems.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    public void setActionListener(OnOwnerHouseActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the bound entity and the adapter position captured when the row was
     * bound.
     */
    public interface OnOwnerHouseActionListener {
        void onChangePriceClick(OwnerHouseEntity entity, int position);

        void onSellPriceClick(OwnerHouseEntity entity, int position);

        void onCheckHouseDetails(OwnerHouseEntity entity, int position);

        void onDeleteClick(OwnerHouseEntity entity, int position);

        void onCancelClick(OwnerHouseEntity entity, int position);

        void onRepeatClick(OwnerHouseEntity entity, int position);
    }

    /**
     * A non-static inner class; the constructor finds every row view once so bindItem can reuse
     * them on each bind.
     */
    public class OwnerHouseViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, checkView, descriptionView, priceView, changePriceView, deleteView, sellOutView, sellCancelView, timeView, countView, stateView, rentTypeView, repeatView;
        public RelativeLayout contentLayout;
        public LinearLayout houseStateLayout, sellStateLayout;

        public OwnerHouseViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            checkView = (TextView) itemView.findViewById(R.id.tv_check);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            changePriceView = (TextView) itemView.findViewById(R.id.tv_change_price);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            sellOutView = (TextView) itemView.findViewById(R.id.tv_sell_out);
            sellCancelView = (TextView) itemView.findViewById(R.id.tv_sell_cancle);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
            rentTypeView = (TextView) itemView.findViewById(R.id.tv_renttype);
            repeatView = (TextView) itemView.findViewById(R.id.tv_repeat);

            houseStateLayout = (LinearLayout) itemView.findViewById(R.id.llyt_housestate);
            sellStateLayout = (LinearLayout) itemView.findViewById(R.id.llyt_sellstate);
            contentLayout = (RelativeLayout ) itemView.findViewById(R.id.rlyt_content);
        }
    }


}
