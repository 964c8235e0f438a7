/*
 * Lists second-hand housing projects, showing follow state, price, sell and rent counts, a picture
 * and a price-trend line. The follow, sell and rent texts store their row position in a tag and
 * share this adapter as click listener. onClick ignores taps within 500 ms of the last accepted
 * one and passes the view, its id and the position to the registered OnChildClickListener. Colours
 * and the level-off text are read once in the constructor.
 */
package com.dortavel.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;
import com.dortavel.nimim.R;

import java.util.ArrayList;

public class SearchProjectAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Shown in place of a percentage when the price change is zero.
     */
    String levelOffText;

    private LayoutInflater inflater;
    private ArrayList<SecondHouseSearchProjectDataEntity> entities = new ArrayList<>();
    private OnChildClickListener childClickListener;

    private long lastClickTime;
    private int colorSecondary;
    private int colorPrimary;

    public SearchProjectAdapter(Context context, ArrayList<SecondHouseSearchProjectDataEntity> entities) {
        // Held by reference; a null list gives a count of 0.
        this.entities = entities;
        this.colorPrimary = context.getResources().getColor(R.color.color_8);
        this.colorSecondary = context.getResources().getColor(R.color.color_1);
        this.levelOffText = context.getString(com.dortavel.dongdong.R.string.level_off);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        return this.entities != null ? this.entities.size() : 0;
    }

    public Object getItem(int position) {
        return getEntity(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public SecondHouseSearchProjectDataEntity getEntity(int position) {
        return this.entities.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attach set to false lets the row take its layout params from
            // the parent without being added to it.
            convertView = this.inflater.inflate(com.dortavel.dongdong.R.layout.listitem_secondhandhouse_v3, parent, false);
            holder.attentionText = (TextView) convertView.findViewById(com.dortavel.dongdong.R.id.tv_attention);
            holder.titleText = (TextView) convertView.findViewById(com.dortavel.dongdong.R.id.tv_title);
            holder.priceText = (TextView) convertView.findViewById(com.dortavel.dongdong.R.id.tv_secondhand_price);
            holder.unitText = (TextView) convertView.findViewById(com.dortavel.dongdong.R.id.tv_secondhand_unit);
            holder.rangeText = (TextView) convertView.findViewById(com.dortavel.dongdong.R.id.tv_secondhand_range);
            holder.sellText = (TextView) convertView.findViewById(com.dortavel.dongdong.R.id.tv_sell);
            holder.rentText = (TextView) convertView.findViewById(com.dortavel.dongdong.R.id.tv_rent);
            holder.picImage = (ImageView) convertView.findViewById(com.dortavel.dongdong.R.id.iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SecondHouseSearchProjectDataEntity entity = getEntity(position);
        // The activated state and the text switch together between followed and not followed.
        holder.attentionText.setActivated(entity.IsFavorite);
        holder.attentionText.setText(entity.IsFavorite ? com.dortavel.dongdong.R.string.topic_already_follow : com.dortavel.dongdong.R.string.topic_add_follow);
        // The position tag is rewritten on every bind because recycled views would otherwise
        // report an old row to onClick.
        holder.attentionText.setTag(Integer.valueOf(position));
        holder.attentionText.setOnClickListener(this);
        holder.titleText.setText(entity.ProjectName);
        holder.priceText.setText(entity.Price);
        holder.unitText.setText(entity.Unit);
        holder.sellText.setText(buildCountText("出售", entity.SellAmount));
        holder.sellText.setTag(Integer.valueOf(position));
        holder.sellText.setOnClickListener(this);
        holder.rentText.setText(buildCountText("出租", entity.RentAmount));
        holder.rentText.setTag(Integer.valueOf(position));
        holder.rentText.setOnClickListener(this);
        Glide.with(this.context).load(entity.ImageUrl).error(com.dortavel.dongdong.R.drawable.bg_house_default_pic).placeholder(com.dortavel.dongdong.R.drawable.bg_house_default_pic).into(holder.picImage);

        float change = entity.FloatPer;
        // The two leading spaces leave room for the trend icon, which replaces the first character
        // through the span. Example: -2.5 gives "  2.5%" with the down arrow.
        SpannableString changeString = new SpannableString("  " + Math.abs(change) + "%");
        if (change != 0.0f) {
            Bitmap bitmap;
            if (change > 0.0f) {
                bitmap = com.dortavel.common.util.BitmapUtils.drawableToBitmap(this.context.getResources().getDrawable(com.dortavel.dongdong.R.drawable.ic_price_trend_up));
            } else {
                bitmap = com.dortavel.common.util.BitmapUtils.drawableToBitmap(this.context.getResources().getDrawable(com.dortavel.dongdong.R.drawable.ic_price_trend_down));
            }
            ImageSpan icon = new ImageSpan(this.context, bitmap, 1);
            changeString.setSpan(icon, 0, 1, 17);
            // Only a non-zero change sets visibility here; the zero branch keeps the view's
            // current visibility and just swaps in the level-off text.
            holder.rangeText.setVisibility(View.VISIBLE);
        } else {
            changeString = new SpannableString(this.levelOffText);
        }
        holder.rangeText.setText(changeString);
        return convertView;
    }

    private Spanned buildCountText(String text, int count) {
        // The label and the closing part use colorPrimary and the count uses colorSecondary. For
        // example, text "出售" and count 12 read "出售（12套）" with only 12 in the second colour.
        String format = "<font color=\"%d\">%s（</font><font color=\"%d\">%d</font><font color=\"%d\">套）</font>";
        Object[] objArr = new Object[5];
        objArr[0] = Integer.valueOf(this.colorPrimary);
        objArr[1] = text;
        objArr[2] = Integer.valueOf(this.colorSecondary);
        objArr[3] = Integer.valueOf(count);
        objArr[4] = Integer.valueOf(this.colorPrimary);
        return Html.fromHtml(String.format(format, objArr));
    }

    /**
     * Accepts a click only when more than 500 ms have passed since the last accepted one, and
     * records only accepted clicks. Example: accepted at 1000, a tap at 1300 is ignored, a tap at
     * 1600 is accepted.
     */
    private boolean isRapidClick() {
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime > 500) {
            this.lastClickTime = now;
            return false;
        }
        return true;
    }

    public void onClick(View v) {
        if (!isRapidClick() && this.childClickListener != null) {
            // Only the three views bound in getView register this listener, each with an Integer
            // position tag, so the cast holds for them.
            this.childClickListener.onClickChildren(v, v.getId(), ((Integer) v.getTag()).intValue());
        }
    }

    private class ViewHolder {
        TextView attentionText;
        ImageView picImage;
        TextView priceText;
        TextView rangeText;
        TextView rentText;
        TextView sellText;
        TextView titleText;
        TextView unitText;

        private ViewHolder() {
        }
    }

    public void setEntities(ArrayList<SecondHouseSearchProjectDataEntity> entities) {
        // Replaces the list reference and redraws at once.
        this.entities = entities;
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    /**
     * Receives the tapped child view, its id and the row position.
     */
    public interface OnChildClickListener {
        void onClickChildren(View view, int viewId, int position);
    }
}
