/*
 * Presents a bottom sheet for choosing a page and returns the choice to the caller as a "result"
 * extra through setResult. initPages reads pageIndex and pageCount from the launching intent and
 * builds the "第N页" labels. fillPageItems copies them into pageItems, and the wheel adapter reads
 * that same list. Moving the wheel updates currentPage and enlarges the centred label, and text
 * typed into pageInput is clamped to pageCount as it is edited. Confirm returns the typed number
 * or the wheel label, while the first and last buttons return their label directly.
 */
package com.dortavel.circle.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.module.WheelTextAdapter;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.wheelview.OnWheelChangedListener;
import com.dortavel.widget.wheelview.OnWheelScrollListener;
import com.dortavel.widget.wheelview.WheelView;

import java.util.ArrayList;

public class ChangePageDialog extends BaseActivity implements View.OnClickListener {

    private WheelView pageWheel;
    private View childLayout;
    private TextView mBtnProvinceSure;
    private TextView startPageView;
    EditText pageInput;
    private TextView endPageView;
    private Context context;
    private String[] pageLabels;
    PageAdapter pageAdapter;
    private ArrayList<String> pageItems = new ArrayList<String>();
    String currentPage = "第1页";
    private int selectedTextSize = 24;
    private int normalTextSize = 14;
    /**
     * Defaults of page 1 of 1 stay when the intent carries no extras. Otherwise initPages
     * overwrites both, and a missing key reads as 0.
     */
    private int pageIndex = 1;
    int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_myinfo_changeaddress);

        // Full width and pinned to the bottom, so the activity appears as a sheet at the foot of
        // the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        context = this;

        pageWheel = (WheelView) findViewById(R.id.wv_address_province);
        childLayout =  findViewById(R.id.ly_myinfo_changeaddress_child);
        mBtnProvinceSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        startPageView = (TextView) findViewById(R.id.tv_pages_start);
        pageInput = (EditText) findViewById(R.id.et_page);
        endPageView = (TextView) findViewById(R.id.tv_pages_end);

        startPageView.setOnClickListener(this);
        endPageView.setOnClickListener(this);

        childLayout.setOnClickListener(this);
        mBtnProvinceSure.setOnClickListener(this);
        // initPages must run before fillPageItems, which copies pageLabels. Both must run before
        // indexOfPage below, which searches pageItems.
        initPages();
        fillPageItems();

        // Giving focus to the last-page button keeps the page input from starting focused.
        endPageView.setFocusable(true);
        endPageView.setFocusableInTouchMode(true);
        endPageView.requestFocus();

        // For page 3 of 5, indexOfPage finds "第3页" at position 2, so the wheel opens on its third
        // item. The last two arguments are the selected and normal text sizes.
        pageAdapter = new PageAdapter(context, pageItems, indexOfPage(currentPage), selectedTextSize, normalTextSize);
        pageWheel.setVisibleItems(5);
        pageWheel.setViewAdapter(pageAdapter);
        pageWheel.setCurrentItem(indexOfPage(currentPage));

        pageWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When a fling settles, the sizes are applied again so that the label now in the
                // middle is the large one.
                updateTextSizes(pageAdapter.getItemText(wheel.getCurrentItem()).toString(), pageAdapter);
            }
        });

        pageWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each wheel step updates currentPage, which confirm returns when nothing is
                // typed.
                setCurrentPage(pageAdapter.getItemText(wheel.getCurrentItem()).toString());
                updateTextSizes(pageAdapter.getItemText(wheel.getCurrentItem()).toString(), pageAdapter);
            }
        });
        pageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text with more digits than pageCount, or a value above it, is replaced by
                // pageCount and the cursor moves to the end. With pageCount 12, typing "13" or
                // "123" becomes "12". That setText re-enters this method with "12", which passes,
                // so it does not loop. Empty text and values below 1 pass here and are rejected on
                // confirm.
                int page = 0;
                try {
                    if (TextUtils.isEmpty(s.toString()))
                        page = 0;
                    else page = Integer.parseInt(s.toString());
                    if (s.length() > ("" + pageCount).length() || page > pageCount) {
                        pageInput.setText("" + pageCount);
                        pageInput.setSelection(pageInput.length());
                    }
                } catch (NumberFormatException e) {
                    pageInput.setText("" + pageCount);
                    pageInput.setSelection(pageInput.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Matches item views by their text: the view equal to currentItem gets size 24 and every other
     * view gets 14. Each item view is cast to TextView.
     */
    public void updateTextSizes(String currentItem, PageAdapter adapter) {
        ArrayList<View> items = adapter.getItemViews();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            TextView text = (TextView) items.get(i);
            if (currentItem.equals(text.getText().toString())) {
                text.setTextSize(24.0F);
            } else {
                text.setTextSize(14.0F);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBtnProvinceSure) {
            // Empty input returns the page selected on the wheel. Typed input must lie in 1..pageCount, or a
            // toast is shown and the dialog stays open.
            if (!StringUtils.isEmpty(pageInput.getText().toString())) {
                // A typed page is returned as bare digits such as "7", whereas an empty input
                // returns the wheel label such as "第7页", so the receiver gets either form.
                if (Integer.parseInt(pageInput.getText().toString()) < 1 || Integer.parseInt(pageInput.getText().toString()) > pageCount) {
                    ToastUtils.showToast((Context) this, (Object) "您输入的页码有误，请重新输入！");
                    return;
                } else
                    intent.putExtra("result", pageInput.getText().toString());
            } else
                intent.putExtra("result", currentPage);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == startPageView) {
            // These shortcuts ignore both the wheel and the input. initPages disables whichever of
            // them matches the current page.
            intent.putExtra("result", "第1页");
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == endPageView) {
            intent.putExtra("result", "第" + pageCount + "页");
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == childLayout) {

        }
    }


    /**
     * Extras are read only when present. A pageCount of 0 leaves pageLabels empty, and the wheel
     * then has no items.
     */
    private void initPages() {
        if (getIntent().getExtras() != null) {
            pageIndex = getIntent().getExtras().getInt("pageIndex");
            pageCount = getIntent().getExtras().getInt("pageCount");
            setCurrentPage("第" + pageIndex + "页");
            if (pageIndex == 1) {
                startPageView.setEnabled(false);
            }
            if (pageIndex == pageCount) {
                endPageView.setEnabled(false);
            }
        }
        pageInput.setHint("1-" + pageCount);

        // Labels are 1-based, so index i holds "第(i+1)页". A pageCount of 3 gives 第1页, 第2页 and 第3页.
        pageLabels = new String[pageCount];
        for (int i = 0; i < pageCount; i++) {
            String page = "第" + (i + 1) + "页";
            pageLabels[i] = page;
        }
    }


    class PageAdapter extends WheelTextAdapter {

        ArrayList<String> pages;

        /**
         * Constructor
         */
        protected PageAdapter(Context context, ArrayList<String> pages, int current, int heightResource, int widthResource) {
            // onCreate passes its text sizes into the last two parameters. The list is held by
            // reference, so count and texts follow pageItems.
            super(context, R.layout.item_birth_year, 0, current, heightResource, widthResource);
            this.pages = pages;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return pages.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + pages.get(index);
        }
    }

    public void fillPageItems() {
        int i = 0;
        for (i = 0; i < pageLabels.length; i++) {
            pageItems.add(pageLabels[i]);
        }
    }

    /**
     * Linear search in which k always equals i. When the label is missing, it resets currentPage
     * to the first page and returns 0.
     */
    public int indexOfPage(String page) {
        int size = pageItems.size();
        int k = 0;
        for (int i = 0; i < size; i++) {
            if (page.equals(pageItems.get(i))) {
                return k;
            }
            k++;
        }
        currentPage = "第1页";
        return 0;
    }

    /**
     * Null or empty labels are ignored, so currentPage keeps its last usable value.
     */
    public void setCurrentPage(String page) {

        if (page != null && page.length() > 0) {
            currentPage = page;
        }
    }

}
