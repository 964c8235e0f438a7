/*
 * Lets the user pick a house filter made of an area, a price and a house type from 1 to 4, then
 * returns it to the caller. Current values arrive as intent extras and are shown on the labels and
 * radio buttons. They change through results from the price picker (request code REQUEST_PRICE)
 * and from request code 2, which carries area choices, and through the radio buttons. Pressing the
 * filter button sends every value back with RESULT_OK. Area changes reach the label by a
 * SELECT_SUCCESS message to the handler rather than by a direct setText.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

public class FilterHouseActivity extends BaseActivity {

	private ImageButton imgbtn_back;
	private FontTextView tv_title;
	private FontTextView tv_action;
	private LinearLayout llyt_area;
	private FontTextView tv_area;
	private LinearLayout llyt_price;
	private FontTextView tv_price;
	private RadioButton rbtn_four;
	private RadioButton rbtn_one;
	private RadioButton rbtn_three;
	private RadioButton rbtn_two;
	private Button btn_filter_house;

	/**
	 * Passed to the area picker as the current location text; set to an empty string once a
	 * specific area is picked.
	 */
	private String address_string = "正在定位";
	private double lat=0;
	private double lng=0;

	private Handler handler;
	private final int LOCATION_SUCCESS = 0x03;
	private final int SELECT_SUCCESS = 0x04;
	/**
	 * Request code for the price picker; area results arrive under the literal code 2 in
	 * onActivityResult, so the two must stay different.
	 */
	private final int REQUEST_PRICE = 0x00;

	private String AreaName = "";
	private int AreaId = 0;
	private int SourceId = 0;
	private int Price = -1;
	private String PriceText = "";
	/**
	 * 0 means no type chosen and no radio button checked; 1 to 4 map to rbtn_one to rbtn_four.
	 */
	private int HouseType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_house);
		initUI();
	}

	private void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		llyt_area = (LinearLayout) findViewById(R.id.llyt_area);
		tv_area = (FontTextView) findViewById(R.id.tv_area);
		llyt_price = (LinearLayout) findViewById(R.id.llyt_price);
		tv_price = (FontTextView) findViewById(R.id.tv_price);
		rbtn_four = (RadioButton) findViewById(R.id.rbtn_four);
		rbtn_one = (RadioButton) findViewById(R.id.rbtn_one);
		rbtn_three = (RadioButton) findViewById(R.id.rbtn_three);
		rbtn_two = (RadioButton) findViewById(R.id.rbtn_two);
		btn_filter_house = (Button) findViewById(R.id.btn_filter_house);

		imgbtn_back.setOnClickListener(clickListener);
		tv_action.setOnClickListener(clickListener);
		llyt_area.setOnClickListener(clickListener);
		llyt_price.setOnClickListener(clickListener);
		btn_filter_house.setOnClickListener(clickListener);
		
		rbtn_four.setOnCheckedChangeListener(changeListener);
		rbtn_one.setOnCheckedChangeListener(changeListener);
		rbtn_three.setOnCheckedChangeListener(changeListener);
		rbtn_two.setOnCheckedChangeListener(changeListener);
		
		// Created on the UI thread in onCreate, so its messages run there and may touch the views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case LOCATION_SUCCESS:
						tv_area.setText("附近：" + address_string);
						break;
					case SELECT_SUCCESS:
						tv_area.setText(AreaName);
						break;
				}
			}
		};
		initData();
	}

	private void initData() {
		tv_title.setText("筛选");
		// AreaName and PriceText below are read without a default, so the caller is expected to
		// pass both; an empty string keeps the placeholder label.
		AreaId = getIntent().getIntExtra("AreaId", 0);
		AreaName = getIntent().getStringExtra("AreaName");
		SourceId = getIntent().getIntExtra("SourceId", 0);
		PriceText = getIntent().getStringExtra("PriceText");
        HouseType = getIntent().getIntExtra("HouseType", 0);
        Price = getIntent().getIntExtra("Price", 0);
		tv_area.setText("选择区域/小区");
		tv_price.setText("选择价格");
		if(!AreaName.equals("")){
			tv_area.setText(AreaName);
		}
		if(!PriceText.equals("")){
			tv_price.setText(PriceText);
		}
		// All four are cleared first; the single setChecked(true) below then fires changeListener,
		// which sets HouseType to the same value it already holds.
		rbtn_one.setChecked(false);
		rbtn_two.setChecked(false);
		rbtn_three.setChecked(false);
		rbtn_four.setChecked(false);
		// A HouseType outside 1 to 4 leaves every radio button unchecked.
		switch (HouseType) {
			case 1:
				rbtn_one.setChecked(true);
				break;
			case 2:
				rbtn_two.setChecked(true);
				break;
			case 3:
				rbtn_three.setChecked(true);
				break;
			case 4:
				rbtn_four.setChecked(true);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgbtn_back:
					finish();
					break;
				case R.id.llyt_area:
					IntentNavigator.startSelectArea(FilterHouseActivity.this,address_string,false,false,2);
					break;
				case R.id.llyt_price:
					IntentNavigator.startSelectPriceForResult(FilterHouseActivity.this,REQUEST_PRICE);
					break;
				case R.id.btn_filter_house:
					// All six values go back, unchanged ones included, so the caller receives a
					// complete filter state rather than only what was edited here.
					Intent intent=new Intent();
					intent.putExtra("AreaId", AreaId);
					intent.putExtra("AreaName", AreaName);
					intent.putExtra("SourceId", SourceId);
					intent.putExtra("Price", Price);
					intent.putExtra("PriceText", PriceText);
					intent.putExtra("HouseType", HouseType);
					setResult(RESULT_OK, intent);
					finish();
					break;
			}
		}
	};
	
	/**
	 * Keeps the four radio buttons mutually exclusive by hand: checking one unchecks the other
	 * three and records its number. Uncheck events are ignored, so HouseType keeps the last
	 * checked value. For example, tapping rbtn_three sets HouseType to 3, and the resulting false
	 * callbacks from the others change nothing.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if(isChecked){
				switch (buttonView.getId()) {
					case R.id.rbtn_one:
						rbtn_two.setChecked(false);
						rbtn_three.setChecked(false);
						rbtn_four.setChecked(false);
						HouseType=1;
						break;
					case R.id.rbtn_two:
						rbtn_one.setChecked(false);
						rbtn_three.setChecked(false);
						rbtn_four.setChecked(false);
						HouseType=2;
						break;
					case R.id.rbtn_three:
						rbtn_one.setChecked(false);
						rbtn_two.setChecked(false);
						rbtn_four.setChecked(false);
						HouseType=3;
						break;
					case R.id.rbtn_four:
						rbtn_one.setChecked(false);
						rbtn_two.setChecked(false);
						rbtn_three.setChecked(false);
						HouseType=4;
						break;
				}
			}
			
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PRICE) {
			if (resultCode == RESULT_OK) {
				// Price and PriceText are replaced even when the text is empty; only the label
				// update depends on the text being non-empty.
				Price = data.getIntExtra("price", 0);
				PriceText = data.getStringExtra("price_text");
				if (!StringUtils.isEmpty(PriceText)) {
					tv_price.setText(PriceText);
				}
			}
		}else if(requestCode==2){
			// Result code 1 clears the area and project ids but keeps AreaName and the label as
			// they were, and returns before the other branches.
			if(resultCode==1){
				AreaId = 0;
				SourceId=0;
				return;
			}
			// Result code 2 is a plain area choice: the location fields are cleared and SourceId
			// is reset to 0, since no project was picked.
			if (resultCode == 2 && data != null) {
				lat=0;
				lng=0;
                address_string = "";
                SourceId=0;
			    AreaId = data.getIntExtra("AreaId", 0);
				AreaName = data.getStringExtra("AreaName");
				handler.sendEmptyMessage(SELECT_SUCCESS);
			}
			// Result code 3 carries a project as well, stored in SourceId from the "ProjectId"
			// extra alongside the area.
			if(resultCode==3 && data!=null){
				lat=0;
				lng=0;
                address_string = "";
				AreaId = data.getIntExtra("AreaId", 0);
				SourceId = data.getIntExtra("ProjectId", 0);
				AreaName = data.getStringExtra("AreaName");
				handler.sendEmptyMessage(SELECT_SUCCESS);
			}
		}
	}
}
