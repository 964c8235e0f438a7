/*
 * Shows the price options supplied by PriceAdapter and returns the one the user taps. A tap sends
 * back RESULT_OK with the row index as "price" and that row's text from the adapter as
 * "price_text", then closes the screen. The back button closes it without setting a result.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.module.PriceAdapter;
import com.dortavel.widget.FontTextView;

/**
 * 选择价格
 */
public class SelectPriceActivity extends BaseActivity {

    private ListView lv_price;
    private PriceAdapter mAdapter;
    private ImageButton imgbtn_back;
    private FontTextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_price);
        initUI();
    }

    void initUI() {
        lv_price = (ListView) findViewById(R.id.lv_price);
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_title.setText("选择价格");

        mAdapter = new PriceAdapter(this);
        lv_price.setAdapter(mAdapter);
        lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row's price text as selected just before the screen finishes.
                TextView tv = (TextView) view.findViewById(R.id.tv_price);
                tv.setSelected(true);
                Intent it = new Intent();
                // "price" holds the row position, not an amount. The caller has to map the index
                // back to a price range itself.
                it.putExtra("price", position);
                it.putExtra("price_text", mAdapter.getPrice(position));
                SelectPriceActivity.this.setResult(RESULT_OK, it);
                finish();
            }
        });
        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

}
