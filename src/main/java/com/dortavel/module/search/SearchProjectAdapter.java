/*
 * Shows project search results as a mixed list of section titles, new-house rows and
 * second-hand-house rows, with one delegate per row kind chosen by the item's entity class.
 * Clicking a house row first notifies the OnHouseClickListener if one is set, then navigates. A
 * new-house row opens its detail URL in a browser, and a second-hand row opens the house screen
 * for its project. A numeric sale state is turned into a label with an icon for new-house rows.
 */
package com.dortavel.module.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchProjectNewHouseEntity;
import com.dortavel.entity.search.SearchProjectSecondHouseEntity;
import com.dortavel.entity.search.SearchProjectTitleEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

public class SearchProjectAdapter extends MultiItemAdapter<Object> {

    private Context context;
    /**
     * May be null. Clicks still navigate, but no callback runs.
     */
    private OnHouseClickListener listener;

    /**
     * Called with no arguments before navigation on each house row click, so it cannot tell which
     * house was clicked.
     */
    public interface OnHouseClickListener {
        void onHouseClick();
    }

    public SearchProjectAdapter(Context context, List<Object> list, OnHouseClickListener listener) {
        super(context, list);
        this.context = context;
        this.listener = listener;
        // Each delegate accepts only its own entity class, so an item of any other class matches
        // no delegate.
        addItemViewDelegate(new TitleDelegate());
        addItemViewDelegate(new NewHouseDelegate());
        addItemViewDelegate(new SecondHandHouseDelegate());
    }


    //类型0
    public class TitleDelegate implements ItemViewDelegate<Object> {

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof SearchProjectTitleEntity;
        }

        @Override
        public void convert(ViewHolder holder, final Object object, final int position) {
            TextView tvTitle = holder.getView(R.id.tv_title);
            // The instanceof check repeats isForViewType, so a wrong item leaves the old text
            // instead of throwing.
            if (object instanceof SearchProjectTitleEntity) {
                tvTitle.setText(((SearchProjectTitleEntity) object).title);
            }
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_search_user_title;
        }
    }

    //类型1
    public class NewHouseDelegate implements ItemViewDelegate<Object> {

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof SearchProjectNewHouseEntity;
        }

        @Override
        public void convert(ViewHolder holder, final Object object, final int position) {
            ImageView housePic = holder.getView(R.id.iv_housePic);
            TextView tvImgCount = holder.getView(R.id.tv_imageCount);
            TextView tvProjectName = holder.getView(R.id.tv_title);
            TextView tvAddress = holder.getView(R.id.tv_areaName);
            TextView tvHuxing = holder.getView(R.id.tv_countTxt);
            TextView tvPrice = holder.getView(R.id.tv_price);
            TextView tvUnit = holder.getView(R.id.tv_unit);
            RelativeLayout rlHousePicRoot = holder.getView(R.id.rl_house_pic_root);
            LinearLayout llytPrice = holder.getView(R.id.llyt_price);
            RelativeLayout rlytRootView = holder.getView(R.id.rlyt_rootview);
            if (object instanceof SearchProjectNewHouseEntity) {
                final SearchProjectNewHouseEntity house = (SearchProjectNewHouseEntity) object;
                tvAddress.setText(house.Address);
                tvProjectName.setText(house.ProjectName);
                tvHuxing.setText(house.HuXing);
                tvPrice.setText(house.Price);
                tvUnit.setText(house.Unit);
                setSaleState(tvImgCount, house);
                // The same default image is shown while loading and if the load fails, so a reused
                // row never keeps another house's picture.
                Glide.with(context).load(house.Img).error(R.drawable.ic_default_house).placeholder(R.drawable.ic_default_house).into(housePic);
                // The listener is set again on each bind, so it always captures the house
                // currently shown in the row.
                rlytRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onHouseClick();
                        }
                        // The listener is told before the URL check, so it also runs when there is
                        // no URL and nothing opens.
                        if (!StringUtils.isEmpty(house.DetailUrl)) {
                            IntentNavigator.startBrowser(context, house.DetailUrl);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_search_new_house;
        }
    }

    /**
     * Turns house.SellZt into a label and an icon for the image-count view. States 1, 2 and 4 to 6
     * each have their own label and icon. State 3 and any other value use the default icon, but
     * only state 3 gets a label, so for example SellZt 7 gives empty text with the default icon.
     */
    private void setSaleState(TextView view, SearchProjectNewHouseEntity house) {
        String state = "";
        int rId = R.drawable.ic_newhouse_state_zhanshi;
        switch (house.SellZt) {
            case 3:
                state = "展示中心开放";
                break;
            case 2:
                state = "样板间开放";
                rId = R.drawable.ic_newhouse_state_yangban;
                break;
            case 1:
                state = "开盘在售";
                rId = R.drawable.ic_newhouse_state_kaipan;
                break;
            case 4:
                state = "尾盘";
                rId = R.drawable.ic_newhouse_state_weipan;
                break;
            case 5:
                state = "建设中";
                rId = R.drawable.ic_newhouse_state_jianshe;
                break;
            case 6:
                state = "售罄";
                rId = R.drawable.ic_newhouse_state_shouqing;
                break;
            default:
                break;
        }
        view.setText(state);
        Drawable drawable = context.getResources().getDrawable(rId);
        // setCompoundDrawables draws using the drawable's bounds, so these must be set to its
        // intrinsic size or the icon is drawn with zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(drawable, null, null, null);
        view.setText(state);
    }

    //类型2
    public class SecondHandHouseDelegate implements ItemViewDelegate<Object> {

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof SearchProjectSecondHouseEntity;
        }

        @Override
        public void convert(ViewHolder holder, Object object, final int position) {
            ImageView housePic = holder.getView(R.id.iv_housePic);
            TextView tvImgCount = holder.getView(R.id.tv_imageCount);
            TextView tvProjectName = holder.getView(R.id.tv_title);
            TextView tvAddress = holder.getView(R.id.tv_areaName);
            TextView tvHuxing = holder.getView(R.id.tv_countTxt);
            TextView tvPrice = holder.getView(R.id.tv_price);
            RelativeLayout rlytRootView = holder.getView(R.id.rlyt_rootview);
            if (object instanceof SearchProjectSecondHouseEntity) {
                final SearchProjectSecondHouseEntity house = (SearchProjectSecondHouseEntity) object;
                tvAddress.setText(house.Area);
                // For example, an ImageCount of 12 gives "12" followed by a fixed suffix.
                tvImgCount.setText(String.valueOf(house.ImageCount) + "张");
                tvProjectName.setText(house.ProjectName);
                // Combines the number of houses for sale and for rent, each after a fixed label
                // and separated by two spaces.
                tvHuxing.setText("出售" + house.SellAmount + "  出租" + house.RentAmount);
                // Price and Unit are joined with no separator.
                tvPrice.setText(house.Price + house.Unit);
                Glide.with(context).load(house.ImageUrl).error(R.drawable.ic_default_house).placeholder(R.drawable.ic_default_house).into(housePic);
                rlytRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onHouseClick();
                        }
                        // The context is cast to Activity, so this adapter must be built with an
                        // Activity context or the click throws ClassCastException.
                        IntentNavigator.startHouseContainer((Activity) context, house.ProjectId, 1);
                    }
                });
            }
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_search_second_hand_list;
        }
    }

}
