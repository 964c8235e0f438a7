/*
 * Lists property listings with a recommend mark, the project name, a summary line and a price
 * whose number is enlarged and colored. The list is the caller's own object, given in the
 * constructor or swapped in by setSourceLibraries, which also refreshes the view. getView reuses
 * rows through a holder built by the static create method and rebinds every field of the row each
 * time.
 */
package com.dortavel.module;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.SourceLibraryEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class SourceLibraryAdapter extends BaseAdapter {
    private ArrayList<SourceLibraryEntity> sourceLibraries = new ArrayList<SourceLibraryEntity>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Stores the caller's list by reference, so edits the caller makes to it reach the adapter
     * without copying.
     */
    public SourceLibraryAdapter(Context context, ArrayList<SourceLibraryEntity> sourceLibraries){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sourceLibraries = sourceLibraries;
    }

    @Override
    public int getCount() {
        return sourceLibraries.size();
    }

    public Object getItem(int position) {
        return sourceLibraries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SourceLibraryViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it to the parent; the layout root must be a LinearLayout for
            // the cast in create.
            convertView = inflater.inflate(R.layout.listitem_sourcelibrary, parent, false);
            viewHolder = SourceLibraryViewHolder.create((LinearLayout)convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SourceLibraryViewHolder) convertView.getTag();
        }

        // With no data the row is returned unbound.
        if (sourceLibraries.size() == 0)
            return convertView;

        SourceLibraryEntity sourceLibrary = (SourceLibraryEntity) getItem(position);

        // Visibility is set in both cases so that a recycled row does not keep the previous row's
        // mark.
        if (sourceLibrary.IsGoodFlag)
            viewHolder.recommendIcon.setVisibility(View.VISIBLE);
        else
            viewHolder.recommendIcon.setVisibility(View.GONE);

        viewHolder.nameText.setText(sourceLibrary.ProjectName);

        // Reads as Area/HuXing, then the formatted building area followed by the ㎡ unit.
        viewHolder.typeText.setText(sourceLibrary.Area + "/" + sourceLibrary.HuXing + " " + StringUtils.formatNumber(String.valueOf(sourceLibrary.BuildingArea)) + "㎡");

        String value = StringUtils.formatPrice(sourceLibrary.Pirce);
        // "价格:" is three characters, so value starts at index 3 and ends at 3 plus its length. For
        // value "350" the text is "价格:350万": characters 3 to 6 get the size and color, and "万"
        // keeps the default style.
        SpannableString spannedStr = new SpannableString("价格:" + value + "万");
        // AbsoluteSizeSpan takes pixels unless told otherwise, so 52 is in px and does not scale
        // with screen density.
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(52);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.center_text_red));
        spannedStr.setSpan(textSizeSpan, 3, 3 + value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannedStr.setSpan(colorSpan, 3, 3 + value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.priceText.setText(spannedStr);

        // root is the same view as convertView, because create is given the inflated or recycled
        // row itself.
        return viewHolder.root;
    }

    private static class SourceLibraryViewHolder {
        public final LinearLayout root;
        public final ImageView recommendIcon;
        public final FontTextView nameText;
        public final FontTextView typeText;
        public final FontTextView priceText;

        public SourceLibraryViewHolder(LinearLayout root, ImageView recommendIcon, FontTextView nameText,FontTextView typeText, FontTextView priceText) {
            this.root = root;
            this.recommendIcon = recommendIcon;
            this.nameText = nameText;
            this.typeText = typeText;
            this.priceText = priceText;
        }

        /**
         * Looks up the four child views once per inflated row, so later binds reuse them.
         */
        public static SourceLibraryViewHolder create(LinearLayout root) {
            ImageView recommendIcon = (ImageView)root.findViewById(R.id.imgView_recommend);
            FontTextView nameText = (FontTextView)root.findViewById(R.id.tv_house_name);
            FontTextView typeText = (FontTextView)root.findViewById(R.id.tv_house_type);
            FontTextView priceText = (FontTextView)root.findViewById(R.id.tv_price);

            return new SourceLibraryViewHolder(root, recommendIcon, nameText, typeText, priceText);
        }
    }

    public void setSourceLibraries(ArrayList<SourceLibraryEntity> sourcelibraries) {
        this.sourceLibraries = sourcelibraries;
        notifyDataSetChanged();
    }
}
