/*
 * Lets the user pick a price range for the house list, either from preset rows backed by the
 * house_list_price_w array or by typing a minimum and maximum. A confirmed typed range goes to a
 * PriceSelectListener before the panel hides. Callers set the listener and call selectPriceRange()
 * before the view is built. onCreateView then pushes selectedIndex into the adapter and the
 * remembered text into the two boxes. Row taps are handled by a PriceItemListener given this
 * fragment, while tv_confirm is handled in onClick.
 */
package com.dortavel.house.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.house.adapter.PriceAdapter;
import com.dortavel.house.utils.PriceFormatUtils;

import java.util.Arrays;

public class HouseListPriceFilterFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    PriceSelectListener listener;
    /**
     * Preset row to highlight, -1 for none. It is only consulted when the view is created.
     */
    int selectedIndex = -1;
    String minPriceText = "";
    String maxPriceText = "";
    private EditText bottomPriceInput;
    private EditText topPriceInput;
    PriceAdapter priceAdapter;

    public void setListener(PriceSelectListener listener) {
        this.listener = listener;
    }

    public void selectPriceRange(int min, int max) {
        // When getPriceIndex finds no preset (-1) and both bounds are positive, the numbers are
        // kept as box text, e.g. (150, 180) prefills "150" and "180". A matching preset leaves the
        // text untouched.
        int index = PriceFormatUtils.getPriceIndex(min, max);
        if (index == -1 && min > 0 && max > 0) {
            minPriceText = "" + min;
            maxPriceText = "" + max;
        }
        selectedIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_list_price_filter, container, false);
        // The root swallows every touch it receives, so taps on the panel's empty area do not
        // reach what lies underneath.
        view.setOnTouchListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        RecyclerView rvPriceList = (RecyclerView) view.findViewById(R.id.rv_price_filter_list);
        rvPriceList.setLayoutManager(new LinearLayoutManager(getContext()));

        String[] prices = getResources().getStringArray(R.array.house_list_price_w);
        priceAdapter = new PriceAdapter(getContext(), Arrays.asList(prices));
        priceAdapter.setSelectedPosition(selectedIndex);
        priceAdapter.setOnItemClickListener(new PriceItemListener(this));
        rvPriceList.setAdapter(priceAdapter);

        bottomPriceInput = (EditText) view.findViewById(R.id.et_bottom_price);
        topPriceInput = (EditText) view.findViewById(R.id.et_top_price);
        bottomPriceInput.setText(minPriceText);
        topPriceInput.setText(maxPriceText);
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                int beginPrice;
                String bgStr = bottomPriceInput.getText().toString().trim();
                // An empty box is an open bound and is sent as 0. Non-numeric text, or a number
                // beyond int range, is not accepted and the panel stays open.
                if ("".equals(bgStr)) {
                    beginPrice = 0;
                } else {
                    try {
                        beginPrice = Integer.parseInt(bgStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                }

                // Parsed like the lower bound: empty means 0, and unparseable text aborts the
                // confirm.
                int endPrice;
                String endStr = topPriceInput.getText().toString().trim();
                if ("".equals(endStr)) {
                    endPrice = 0;
                } else {
                    try {
                        endPrice = Integer.parseInt(endStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                }

                // swap the bounds so the lower price comes first
                if (endPrice != 0 && beginPrice != 0 && endPrice < beginPrice) {
                    // Three XORs exchange the two ints in place. With begin=80 and end=50, end
                    // becomes 80^50, begin becomes 50, then end becomes 80. A zero bound skips
                    // this, since 0 stands for no limit on that side.
                    endPrice = endPrice ^ beginPrice;
                    beginPrice = beginPrice ^ endPrice;
                    endPrice = beginPrice ^ endPrice;
                }

                // Clearing the preset highlight matches the typed range, which carries index -1.
                priceAdapter.setSelectedPosition(-1);
                if (listener != null) {
                    listener.onPriceConfirmed(beginPrice + "-" + endPrice + "万", -1, beginPrice, endPrice);
                }
                // Reached only after both boxes parse; an early return above leaves the panel open
                // with the text as typed.
                hideFragment();
                break;
        }
    }

    /**
     * Hides rather than removes, and only while the fragment is attached to an activity with a
     * fragment manager. commit() applies the change asynchronously.
     */
    final void hideFragment() {
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    public interface PriceSelectListener {

        /**
         * price is the display label; min and max are the parsed bounds, with 0 as open.
         */
        void onPriceConfirmed(String price, int index, int min, int max);
    }

}
