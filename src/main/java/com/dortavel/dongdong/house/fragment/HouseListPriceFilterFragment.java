/*
 * Shows a price filter panel where the user either taps a preset from the house_list_price_w
 * string array or types a lower and an upper bound. It reports the result through
 * OnPriceFilterClickListener and then hides itself. initData picks the preset index with
 * PriceFilterUtils.salePriceIndex or keeps typed values, and onCreateView applies that state once
 * while building the list and boxes. clearAll resets both the list and the boxes after the view
 * exists.
 */
package com.dortavel.dongdong.house.fragment;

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
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.house.PriceFilterAdapter;
import com.dortavel.utils.house.PriceFilterUtils;

import java.util.Arrays;

public class HouseListPriceFilterFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * key is the tapped list text or a label such as "80-120万". position is the list index, or -1
     * for a typed range. bottom and top are 0 for a list pick or an empty box.
     */
    public interface OnPriceFilterClickListener{
        void onPriceItemClick(String key, int position,int bottom,int top);
    }

    private PriceFilterAdapter mAdapter;
    /**
     * List index marked when the adapter is built; -1 selects nothing.
     */
    int mCheckedOrderPosition = -1;
    /**
     * Box text applied in onCreateView. It is only filled when initData gets a range with no
     * matching preset.
     */
    String mBottomPriceValue = "";
    String mTopPriceValue = "";

    public void setOnPriceFilterClickListener(OnPriceFilterClickListener listener){
        this.mOnPriceFilterClickListener = listener;
    }

    private OnPriceFilterClickListener mOnPriceFilterClickListener;
    private EditText mBottomPrice;
    private EditText mTopPrice;
    public HouseListPriceFilterFragment(){

    }

    /**
     * For example, if salePriceIndex(90, 130) returns -1, the boxes show "90" and "130" and no
     * item is marked. A matching preset marks its index instead. A zero bound with no match leaves
     * the stored text unchanged.
     */
    public void initData(int bottom,int top){
        int checkedPosition = PriceFilterUtils.salePriceIndex(bottom,top);
        if (checkedPosition == -1 && bottom > 0 && top > 0){
            mBottomPriceValue = "" + bottom;
            mTopPriceValue = "" + top;
        }
        mCheckedOrderPosition = checkedPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_list_price_filter, container, false);
        view.setOnTouchListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_price_filter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        String[] array = getResources().getStringArray(R.array.house_list_price_w);
        mAdapter = new PriceFilterAdapter(getContext(), Arrays.asList(array));
        mAdapter.setCheckedPosition(mCheckedOrderPosition);
        // A list tap marks the item, reports its text with 0,0 bounds and hides the panel. The
        // typed boxes keep whatever they held.
        mAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                mAdapter.setCheckedPosition(position);
                if (mOnPriceFilterClickListener != null)
                    mOnPriceFilterClickListener.onPriceItemClick(mAdapter.getDatas().get(position),position,0,0);
                closeFragment();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);

        mBottomPrice = (EditText) view.findViewById(R.id.et_bottom_price);
        mTopPrice = (EditText) view.findViewById(R.id.et_top_price);
        mBottomPrice.setText(mBottomPriceValue);
        mTopPrice.setText(mTopPriceValue);
        return view;
    }

    /**
     * Marks index 0 rather than -1, so the first item appears selected after a reset, and empties
     * both boxes. mAdapter and the boxes are set only in onCreateView, so this must not run before
     * the view exists.
     */
    public void clearAll(){
        mAdapter.setCheckedPosition(0);
        mAdapter.notifyDataSetChanged();

        mBottomPrice.setText("");
        mTopPrice.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm:
                String bottomString = mBottomPrice.getText().toString().trim();
                String topString = mTopPrice.getText().toString().trim();
                int bottom, top;
                try {
                    // A blank box becomes 0, which counts as an open bound in the swap check
                    // below.
                    bottom = "".equals(bottomString) ? 0 : Integer.parseInt(bottomString);
                    top = "".equals(topString) ? 0 : Integer.parseInt(topString);
                } catch (NumberFormatException e) {
                    // A price beyond int range is not accepted and the panel stays open.
                    return;
                }

                // Puts reversed bounds in order by XOR swap, so a bottom of 300 and a top of 100
                // become 100 and 300. If either bound is 0 the order is kept, so an empty top with
                // a bottom of 150 is reported as 150-0.
                if ( top != 0 &&  bottom != 0 && top < bottom){
                    top ^= bottom;
                    bottom ^= top;
                    top ^= bottom;
                }
                // A typed range replaces any preset, so the list selection is cleared.
                mAdapter.setCheckedPosition(-1);
                // Reports a label such as "100-300万" with position -1 and the numeric bounds.
                if (mOnPriceFilterClickListener != null)
                    mOnPriceFilterClickListener.onPriceItemClick(( bottom + "-" + top + "万"),-1,bottom,top);
                closeFragment();
                break;
        }
    }

    /**
     * Hides rather than removes, so the selection and the typed text remain when the panel is
     * shown again. The guards skip the transaction when the fragment is detached.
     */
    private void closeFragment(){
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null)
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;//不传递事件给Fragment下层,防止点击透传到下层View
    }
}
