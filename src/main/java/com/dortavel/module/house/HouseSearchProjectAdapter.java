/*
 * Fills rows of a project search result list, showing a favorite toggle, name, price and unit,
 * highlighted sale and rent counts, a Glide-loaded cover and the price change with an up or down
 * arrow. The adapter is also the click handler for the favorite, sale and rent views. onClick
 * turns each view's tagged row position into an entity through getEntity, which skips a leading
 * header row, and then calls the ProjectActionListener. The caller can pass the same position back
 * to toggleFavorite to flip and redraw the favorite state.
 */
package com.dortavel.module.house;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.List;

public class HouseSearchProjectAdapter extends BaseDataAdapter<SecondHouseSearchProjectDataEntity> implements View.OnClickListener {
    /**
     * Divisor used by getPageIndex; starts at 6 and is changed with setPageSize.
     */
    private int pageSize = 6;
    /**
     * Held only for callers through the getter and setter; -1 is the starting value.
     */
    private int selectedPosition = -1;
    private int highlightColor;
    private Context context;
    private ProjectActionListener listener;

    public interface ProjectActionListener {
        void onSaleClick(int projectId);

        void onRentClick(int projectId);

        void onAttentionClick(boolean isFavorite, int topicId, int position);
    }

    public HouseSearchProjectAdapter(Context context, int resId, List<SecondHouseSearchProjectDataEntity> datas) {
        super(context, resId, datas);
        this.context = context;
        highlightColor = this.context.getResources().getColor(com.dortavel.nimim.R.color.color_1);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Maps a 1-based list index to a 0-based page by integer division: with pageSize 6, indexes 1
     * to 6 give 0 and 7 gives 1; index 0 gives -1/6, which Java truncates to 0.
     */
    public int getPageIndex(int listIndex) {
        int zeroBaseIndex = listIndex - 1;
        return zeroBaseIndex / pageSize;
    }

    public int getPageCount() {
        // The list size is passed as a 1-based index, so the result is the 0-based index of the
        // page holding the last item: 12 items with pageSize 6 give 11/6 = 1, and a null list
        // gives 0.
        return getDatas() != null ? getPageIndex(getDatas().size()) : 0;
    }

    public void setListener(ProjectActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, SecondHouseSearchProjectDataEntity item, int position) {
        TextView tvAttention = (TextView) holder.findView(R.id.tv_attention);
        TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
        TextView tvSell = (TextView) holder.findView(R.id.tv_sell);
        TextView tvRent = (TextView) holder.findView(R.id.tv_rent);
        ImageView ivPic = (ImageView) holder.findView(R.id.iv_pic);
        TextView tvRange = (TextView) holder.findView(R.id.tv_secondhand_range);

        // Activated state and label both follow IsFavorite, so the view's selector and its text
        // agree.
        tvAttention.setActivated(item.IsFavorite);
        tvAttention.setText(item.IsFavorite ? R.string.topic_already_follow : R.string.topic_add_follow);
        tvTitle.setText(item.ProjectName);

        holder.setText2(R.id.tv_secondhand_price, item.Price);
        holder.setText2(R.id.tv_secondhand_unit, item.Unit);

        String sellTxt = context.getString(R.string.second_hand_house_sell_text, String.valueOf(item.SellAmount));
        String rentTxt = context.getString(R.string.second_hand_house_rent_text, String.valueOf(item.RentAmount));
        setHighlightedText(tvSell, sellTxt);
        setHighlightedText(tvRent, rentTxt);

        Glide.with(context).load(item.ImageUrl)
                .error(R.drawable.bg_house_default_pic)
                .placeholder(R.drawable.bg_house_default_pic).into(ivPic);

        setFloatPercentText(item.FloatPer, tvRange);

        // Each clickable view stores its row position (the holder's, after the list header, as
        // getEntity reads it) in its tag so onClick can look up the entity. The adapter itself is
        // the shared handler.
        tvAttention.setOnClickListener(this);
        tvAttention.setTag(holder.getAdapterPosition());
        tvRent.setOnClickListener(this);
        tvRent.setTag(holder.getAdapterPosition());
        tvSell.setOnClickListener(this);
        tvSell.setTag(holder.getAdapterPosition());
    }

    /**
     * Colors the characters from index 3 up to two before the end, so a 10-character text is
     * colored on indexes 3 to 7; empty text, or text of two characters or fewer, is not set on the
     * view.
     */
    private void setHighlightedText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text) && text.length() > 2) {
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(highlightColor), 3, text.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
        }
    }

    private void setFloatPercentText(float floatPer, TextView view) {
        // The two leading spaces leave room for the arrow: the ImageSpan below covers the first
        // one. The number is made absolute, so only the icon shows the sign; for example, -2.5
        // becomes a down arrow followed by " 2.5%".
        SpannableString styleSpan = new SpannableString("  " + Math.abs(floatPer) + "%");
        if (floatPer != 0) {
            Drawable drawable = context.getResources().getDrawable(floatPer > 0
                    ? R.drawable.ic_price_trend_up
                    : R.drawable.ic_price_trend_down);
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
            ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
            styleSpan.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            view.setVisibility(View.VISIBLE);
        } else {
            // A change of exactly zero shows the level_off text instead, with no icon.
            styleSpan = new SpannableString(context.getString(R.string.level_off));
        }

        view.setText(styleSpan);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until setListener supplies a listener.
        if (listener == null) {
            return;
        }

        // getEntity maps position 0 to null, so a tap on that row is dropped here.
        int position = (int) v.getTag();
        SecondHouseSearchProjectDataEntity entity = getEntity(position);
        if (entity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_sell:
                listener.onSaleClick(entity.ProjectId);
                break;
            case R.id.tv_rent:
                listener.onRentClick(entity.ProjectId);
                break;
            case R.id.tv_attention:
                boolean isFavorite = entity.IsFavorite;
                int topicId = entity.TopicId;
                // The raw row position is passed on, so the caller can hand it back to
                // toggleFavorite, which uses the same header offset.
                listener.onAttentionClick(isFavorite, topicId, position);
                break;
        }
    }

    /**
     * Flips IsFavorite on the entity at this header-offset position and refreshes every row; a
     * position of 0 or less changes nothing.
     */
    public void toggleFavorite(int position) {
        SecondHouseSearchProjectDataEntity entity = getEntity(position);
        if (entity != null) {
            entity.IsFavorite = !new Boolean(entity.IsFavorite);
            notifyDataSetChanged();
        }
    }

    public SecondHouseSearchProjectDataEntity getEntity(int position) {
        return getItemAt(true, position);
    }

    // With hPos set, position 0 holds no data and data starts at position 1.
    public SecondHouseSearchProjectDataEntity getItemAt(boolean hPos, int position) {
        // A negative position always returns null, and so does position 0 when hPos is set; an
        // index past the end goes straight to get.
        if (hPos) {
            if (position > 0) {
                return getDatas().get(position - 1);
            }
        } else {
            if (position >= 0) {
                return getDatas().get(position);
            }
        }
        return null;
    }
}
