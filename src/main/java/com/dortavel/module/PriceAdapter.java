/*
 * Lists the price-range strings from PriceRangeOptions.priceOptions, one text row per entry, with
 * getPrice returning the string at a row index.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

public class PriceAdapter
        extends BaseAdapter
{

    private LayoutInflater inflater;
    private FontTextView priceText;
    private String[] prices;

    public PriceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Keeps a reference to the shared array, not a copy, so the row count and labels follow
        // that array's contents.
        this.prices = com.dortavel.utils.PriceRangeOptions.priceOptions;
    }

    @Override
    public int getCount() {
        return prices.length;
    }

    @Override
    public Object getItem(int position) {
        return prices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, and priceText ends up pointing at the newest row's view.
        convertView = inflater.inflate(R.layout.listitem_select_price, null);
        priceText = (FontTextView) convertView.findViewById(R.id.tv_price);

        priceText.setText((String) getItem(position));

        return convertView;
    }

    public String getPrice(int position) {
        return prices[position];
    }
}
