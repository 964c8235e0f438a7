/*
 * Lets the user pick a budget on a price seek bar and one or more of four room options, then opens
 * the next customization screen with the source type, the budget and the room mask. The source
 * type chooses the bar's range and per-step multiple in setupPriceBar. The seek bar listener and
 * the checkbox click handler each update shared state (progress, roomMask), and each then calls
 * updateNextButton. Views are bound in onCreateView, so onViewCreated can configure the bar and
 * onViewStateRestored can read the boxes.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.PriceSeeKBar;

public class CustomizationFindHouseFragment extends BaseFragment {

    @BindView(R.id.sb_price)
    PriceSeeKBar sbPrice;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.chk_one)
    CheckBox chkOne;
    @BindView(R.id.chk_two)
    CheckBox chkTwo;
    @BindView(R.id.chk_three)
    CheckBox chkThree;
    @BindView(R.id.chk_four)
    CheckBox chkFour;
    /**
     * Last seek bar step, written only by the listener; multiplied into the budget when Next is
     * clicked.
     */
    public int progress;
    /**
     * Sum of flags for the checked boxes: one adds 1, two adds 2, three adds 4, four adds 8. For
     * example, boxes one and three give 5; any positive value means at least one box is checked.
     */
    private int roomMask;
    private View rootView;

    //1为购房，否则为租房
    private int sourceType;


    /**
     * Budget per step when sourceType is 1; with max 40 the top step sends 40 × 50 = 2000.
     */
    private int wanMultiple = 50;
    /**
     * Budget per step for any other sourceType; with max 20 the top step sends 20 × 500 = 10000.
     */
    private int yuanMultiple = 500;
    Unbinder unbinder;

    /**
     * The type travels in the arguments bundle, so it survives fragment recreation and is read
     * back in onViewCreated.
     */
    public static CustomizationFindHouseFragment newInstance(int sourceType) {
        CustomizationFindHouseFragment fragment = new CustomizationFindHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sourceType", sourceType);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The default 1 applies only when the key is missing; with no arguments at all,
            // sourceType stays 0 and setupPriceBar takes its else branch.
            sourceType = getArguments().getInt("sourceType", 1);
        }
        // Runs after onCreateView has bound the views, so sbPrice and tvTitle are set here.
        setupPriceBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customization_find_house, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field, so no view may be touched after this.
        unbinder.unbind();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restored boxes may already be checked, so rebuild the mask from their states.
        roomMask = (chkOne.isChecked() ? 1 : 0) + (chkTwo.isChecked() ? 2 : 0)
                + (chkThree.isChecked() ? 4 : 0) + (chkFour.isChecked() ? 8 : 0);
        updateNextButton();
    }

    private void setupPriceBar() {
        if (sourceType == 1) {
            sbPrice.setMax(40);
            sbPrice.setMultiple(wanMultiple);
            sbPrice.setunitTextFormat("万左右");
            sbPrice.setShowMax("万+");
            tvTitle.setText("购房预算");
        } else {
            sbPrice.setMax(20);
            sbPrice.setMultiple(yuanMultiple);
            sbPrice.setunitTextFormat("元左右");
            sbPrice.setShowMax("元+");
            tvTitle.setText("租房预算");
        }
        sbPrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The parameter shadows the field, hence the qualified assignment.
                CustomizationFindHouseFragment.this.progress = progress;
                if (progress > 0)
                    seekBar.setThumb(getResources().getDrawable(R.drawable.bg_findhouse_circle_red));
                else
                    seekBar.setThumb(getResources().getDrawable(R.drawable.bg_findhouse_circle_white));

                updateNextButton();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Before any interaction roomMask is 0, so this disables Next; onViewStateRestored runs
        // later and recomputes the mask from restored boxes.
        this.updateNextButton();
    }

    private void updateNextButton() {
        // Both a non-zero budget step and at least one room choice are required.
        if (progress > 0 && roomMask > 0) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    @OnClick({R.id.btn_next, R.id.chk_one, R.id.chk_two, R.id.chk_three, R.id.chk_four})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.chk_one:
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state. Each branch keeps roomMask equal to the checked flags:
                // checking one, then four gives 9; unchecking one then gives 8.
                if (chkOne.isChecked()) {
                    chkOne.setChecked(true);
                    roomMask += 1;
                } else {
                    chkOne.setChecked(false);
                    roomMask -= 1;
                }
                updateNextButton();
                break;
            case R.id.chk_two:
                if (chkTwo.isChecked()) {
                    chkTwo.setChecked(true);
                    roomMask += 2;
                } else {
                    chkTwo.setChecked(false);
                    roomMask -= 2;
                }
                updateNextButton();
                break;
            case R.id.chk_three:
                if (chkThree.isChecked()) {
                    chkThree.setChecked(true);
                    roomMask += 4;
                } else {
                    chkThree.setChecked(false);
                    roomMask -= 4;
                }
                updateNextButton();
                break;
            case R.id.chk_four:
                if (chkFour.isChecked()) {
                    chkFour.setChecked(true);
                    roomMask += 8;
                } else {
                    chkFour.setChecked(false);
                    roomMask -= 8;
                }
                updateNextButton();
                break;
            case R.id.btn_next:
                // The sent budget is step × multiple: step 10 sends 500 when sourceType is 1,
                // otherwise 5000.
                if (sourceType == 1) {
                    IntentNavigator.startCustomizationSelArea(getActivity(), sourceType, progress * wanMultiple, roomMask);
                } else {
                    IntentNavigator.startCustomizationSelArea(getActivity(), sourceType, progress * yuanMultiple, roomMask);
                }
                break;
        }
    }
}
