/*
 * Binds NEWHOUSE home-page rows. The picture loads through Glide with a default-house placeholder,
 * and the text fields are copied from the HomeDataNewHouse item. setSaleStateView turns the
 * numeric sale state into a label with a leading icon. Tapping the row opens its DetailUrl in a
 * browser.
 */
package com.dortavel.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.HomeDataNewHouse;
import com.dortavel.entity.HomePageData;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;

public class NewHouseItemDelegate implements ItemViewDelegate {
    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindNewHouse(holder, (HomePageData) item, position);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isNewHouseType((HomePageData)item,position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_homepage_newhouse;
    }

    public boolean isNewHouseType(HomePageData item, int position)
    {
        return item.getType()== HomePageData.ItemType.NEWHOUSE.ordinal();
    }

    public void bindNewHouse(ViewHolder holder, HomePageData mData, int position)
    {
        // NEWHOUSE rows must be HomeDataNewHouse instances, or this cast throws
        // ClassCastException.
        final HomeDataNewHouse newHouse = (HomeDataNewHouse) mData;
        ImageView ivPic = holder.getView(R.id.iv_pic);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvAddress = holder.getView(R.id.tv_address);
        TextView tvHuXing = holder.getView(R.id.tv_huxing);
        TextView tvPrice = holder.getView(R.id.tv_price);
        TextView tvUnit = holder.getView(R.id.tv_unittype);
        TextView tvSaleState = holder.getView(R.id.tv_state);
        Glide.with(holder.itemView.getContext()).load(newHouse.Img).placeholder(R.drawable.ic_default_house).into(ivPic);
        tvTitle.setText(newHouse.ProjectName);
        tvAddress.setText(newHouse.Address);
        tvHuXing.setText(newHouse.HuXing);
        tvPrice.setText(newHouse.Price);
        tvUnit.setText(newHouse.Unit);
        setSaleStateView(holder.itemView.getContext(), newHouse.SellZt, tvSaleState);
        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startBrowser(v.getContext(), newHouse.DetailUrl);
            }
        });
    }

    /**
     * Maps sellZt to a label and a drawable. Values 1, 2, 4, 5 and 6 each get their own text and
     * icon, and 3 gets its text with the default icon. Any other value keeps the default icon and
     * empty text. For example, sellZt 5 selects ic_newhouse_state_jianshe and its label.
     */
    private void setSaleStateView(Context context,int sellZt ,TextView textView)
    {
        int imageId = R.drawable.ic_newhouse_state_zhanshi;
        String state = "";
        switch (sellZt)
        {
            case 1:
                state = "开盘在售";
                imageId = R.drawable.ic_newhouse_state_kaipan;
                break;
            case 2:
                imageId = R.drawable.ic_newhouse_state_yangban;
                state = "样板间开放";
                break;
            case 3:
                state = "展示中心开放";
                break;
            case 4:
                imageId = R.drawable.ic_newhouse_state_weipan;
                state = "尾盘";
                break;
            case 5:
                imageId = R.drawable.ic_newhouse_state_jianshe;
                state = "建设中";
                break;
            case 6:
                imageId = R.drawable.ic_newhouse_state_shouqing;
                state = "售罄";
                break;
        }
        Drawable leftImg = context.getResources().getDrawable(imageId);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
        // to its intrinsic size; if they were left unset, the icon would have no size.
        leftImg.setBounds(0, 0,leftImg.getIntrinsicWidth(),leftImg.getIntrinsicHeight());
        textView.setCompoundDrawables(leftImg, null, null, null);
        textView.setText(state);
    }

}
