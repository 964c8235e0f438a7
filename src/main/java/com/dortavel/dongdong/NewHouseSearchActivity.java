/*
 * Lets the user tick area and house-type checkboxes and returns them to the caller as name lists,
 * or relays a project name picked on a project search screen. initUI walks two nested layouts to
 * collect the checkboxes and attaches listeners. These keep the sets of checked boxes and enable
 * the filter button only while at least one box is checked. filterHouse maps the checked labels to
 * numeric values through HouseFilterOptions and joins them with "|". getConditions splits and
 * sorts those values, and parseToString maps them back to names. Finally filterHouse returns
 * RESULT_OK with the two lists, while onActivityResult relays a project name with its own result
 * code.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dortavel.base.BaseActivity;
import com.dortavel.util.HouseFilterOptions;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 新房搜索页面<br>
 */
public class NewHouseSearchActivity extends BaseActivity {
	private static final String TAG = "NewHouseSearchActivity";
	private ImageButton imgbtn_back;
	private Button btn_filter_house;
	private FontTextView tv_title;
	private LinearLayout llyt_search, llyt_area, llyt_house_type;

	private String title = "新房搜索";

	/**
	 * Passed to openProjectSearch and matched again in onActivityResult.
	 */
	public static final int REQUEST_NEW_HOUSE_SEARCH = 0x01;// 进入项目搜索页面的请求码
	/**
	 * This is used as a result code instead of RESULT_OK, so the caller can tell a project-name
	 * result apart from a filter result.
	 */
	public static final int SEARCH_PRIJECTNAME = 0x02;// 进入本页面返回的楼盘名称

	private List<CheckBox> areaChBoxs;// 区域所有checkBox
	private List<CheckBox> typeChBoxs;// 户型所有checkBox

	private List<String> area;// 用户选择的区域过滤条件集合
	private List<String> houseType;// 用户选择的户型过滤条件集合

	/**
	 * These are HashSets, so a box that fires "checked" more than once is stored only once; they
	 * hold exactly the boxes currently checked.
	 */
	HashSet<CheckBox> hasSelectedAreaBoxs = new HashSet<CheckBox>();
	HashSet<CheckBox> hasSelectedTypeBoxs = new HashSet<CheckBox>();

	private boolean isSearchBtnEnable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_house_search);
		initUI();
	}

	private void initUI() {
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);

		llyt_search = (LinearLayout) findViewById(R.id.llyt_search);

		btn_filter_house = (Button) findViewById(R.id.btn_filter_house);
		btn_filter_house.setEnabled(isSearchBtnEnable);// 初始设置为不可点击

		llyt_area = (LinearLayout) findViewById(R.id.llyt_area);
		llyt_house_type = (LinearLayout) findViewById(R.id.llyt_house_type);

		// 区域列表
		areaChBoxs = new ArrayList<CheckBox>();
		LinearLayout llyt_area_sub = null;
		// Every child of llyt_area must be a LinearLayout whose children are all CheckBoxes, or
		// the casts throw ClassCastException; boxes are collected row by row, left to right.
		int row = llyt_area.getChildCount();
		for (int i = 0; i < row; i++) {
			llyt_area_sub = (LinearLayout) llyt_area.getChildAt(i);
			int boxCount = llyt_area_sub.getChildCount();

			for (int n = 0; n < boxCount; n++) {
				CheckBox cBox = (CheckBox) llyt_area_sub.getChildAt(n);
				areaChBoxs.add(cBox);
			}
		}
		for (CheckBox checkBox : areaChBoxs) {// 给所有区域checkbox添加选择监听器
			checkBox.setOnCheckedChangeListener(checkAreaListener);
		}

		// 户型列表
		typeChBoxs = new ArrayList<CheckBox>();
		LinearLayout llyt_type_sub = null;
		int row_llyt_type = llyt_house_type.getChildCount();
		for (int i = 0; i < row_llyt_type; i++) {
			llyt_type_sub = (LinearLayout) llyt_house_type.getChildAt(i);
			int boxCount = llyt_type_sub.getChildCount();

			for (int n = 0; n < boxCount; n++) {
				CheckBox cBox = (CheckBox) llyt_type_sub.getChildAt(n);
				typeChBoxs.add(cBox);
			}
		}
		for (CheckBox checkBox : typeChBoxs) {// 给所有户型checkbox添加选择监听器
			checkBox.setOnCheckedChangeListener(checkTypeListener);
		}

		tv_title.setText(title);
		imgbtn_back.setOnClickListener(clickListener);
		btn_filter_house.setOnClickListener(clickListener);
		llyt_search.setOnClickListener(clickListener);

	}

	/**
	 * The listener adds or removes the box, then recomputes the button state so it always matches
	 * the two sets.
	 */
	private CompoundButton.OnCheckedChangeListener checkTypeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckBox checkBox = (CheckBox) buttonView;
			if (isChecked) {// 选中
				hasSelectedTypeBoxs.add(checkBox);
			} else {
				hasSelectedTypeBoxs.remove(checkBox);
			}
			setSearchBtnEnable();
		}
	};

	private CompoundButton.OnCheckedChangeListener checkAreaListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckBox checkBox = (CheckBox) buttonView;
			if (isChecked) {// 选中
				hasSelectedAreaBoxs.add(checkBox);
			} else {
				hasSelectedAreaBoxs.remove(checkBox);
			}
			setSearchBtnEnable();
		}
	};

	final void setSearchBtnEnable() {
		// The button is off only when both sets are empty; one area with no house type is enough
		// to enable it.
		if (hasSelectedAreaBoxs.size() <= 0 && hasSelectedTypeBoxs.size() <= 0) {
			isSearchBtnEnable = false;
		} else {
			isSearchBtnEnable = true;
		}
		btn_filter_house.setEnabled(isSearchBtnEnable);
	}

	final void filterHouse() {
		area = new ArrayList<String>();
		houseType = new ArrayList<String>();
		for (CheckBox cbox : hasSelectedAreaBoxs) {
			if (cbox.isChecked()) {
				// A label is kept only if it exactly matches an entry in AREA_NAMES below; text
				// with no match is dropped without notice.
				area.add(cbox.getText().toString());
			}
		}

		for (CheckBox cbox2 : hasSelectedTypeBoxs) {
			if (cbox2.isChecked()) {
				houseType.add(cbox2.getText().toString());
			}
		}

		String a_s = "";
		for (int i = 0; i < area.size(); i++) {
			String area_str = area.get(i);
			// A linear scan; each matching index appends its value plus "|", so areas with values
			// 3 and 1 give "3|1|".
			for (int j = 0; j < HouseFilterOptions.AREA_NAMES.length; j++) {
				if (HouseFilterOptions.AREA_NAMES[j].equals(area_str)) {
					a_s = a_s + HouseFilterOptions.AREA_VALUES[j] + "|";
				}
			}
		}

		String a_h = "";
		for (int i = 0; i < houseType.size(); i++) {
			String ht_str = houseType.get(i);
			for (int j = 0; j < HouseFilterOptions.TYPE_NAMES.length; j++) {
				if (HouseFilterOptions.TYPE_NAMES[j].equals(ht_str)) {
					a_h = a_h + HouseFilterOptions.TYPE_VALUES[j] + "|";
				}
			}
		}
		Intent intent = new Intent();
		// Trims the trailing separator, so "3|1|" becomes "3|1"; an empty string, meaning nothing
		// matched, is left as is.
		if(!TextUtils.isEmpty(a_s)){
		a_s = a_s.substring(0, a_s.length() - 1);
		}
		if(!TextUtils.isEmpty(a_h)){
		a_h = a_h.substring(0, a_h.length() - 1);
		}
		LogUtil.info(TAG, "area:" + a_s + ",,,houseType:" + a_h);
		List<List<String>> conditions = getConditions(a_s, a_h);
		// Index 0 holds area names and index 1 holds house-type names; the cast holds because
		// parseToString always builds an ArrayList.
		intent.putStringArrayListExtra("conditionsArea", (ArrayList<String>) conditions.get(0));
		intent.putStringArrayListExtra("conditionsHouseType", (ArrayList<String>) conditions.get(1));

		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.llyt_search:
				// The request code routes the project search result back to onActivityResult.
				ToastUtil.openProjectSearch(NewHouseSearchActivity.this, REQUEST_NEW_HOUSE_SEARCH);
				break;
			case R.id.btn_filter_house:
				filterHouse();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 将用户选择转换后解析并添加到集合中<br>
	 */
	private List<List<String>> getConditions(String areaValue, String houseTypeValue) {
		String[] soucArea = null;
		String[] soucHt = null;
		// An empty string leaves the array null and yields an empty list, because "".split would
		// give [""] and parseInt would throw.
		if (areaValue != null && areaValue.length() != 0) {
			soucArea = areaValue.split("\\|");
		}
		if (houseTypeValue != null && houseTypeValue.length() != 0) {
			soucHt = houseTypeValue.split("\\|");
		}

		List<Integer> ints1 = new ArrayList<Integer>();

		if (soucArea != null) {
			for (int n = 0; n < soucArea.length; n++) {
				ints1.add(Integer.parseInt(soucArea[n]));
			}
			// Sorting numerically makes the output follow value order, not tap order, which the
			// HashSet iteration does not keep; for example "10|2" becomes [2, 10].
			Collections.sort(ints1);
		}

		List<Integer> ints2 = new ArrayList<Integer>();
		if (soucHt != null) {
			for (int m = 0; m < soucHt.length; m++) {
				ints2.add(Integer.parseInt(soucHt[m]));
			}
			Collections.sort(ints2);
		}

		List<List<String>> conditions = new ArrayList<List<String>>();
		// Type 1 reads the area tables and type 2 reads the house-type tables; any other type
		// would return an empty list.
		conditions.add(parseToString(ints1, 1));
		conditions.add(parseToString(ints2, 2));

		return conditions;
	}

	/**
	 * 将选择的对应项对应的ID值转换成字符串<br>
	 */
	private List<String> parseToString(List<Integer> par, int type) {
		List<String> temp = new ArrayList<String>();
		if (par.isEmpty()) return temp;
		for (int i = 0; i < par.size(); i++) {
			int m = par.get(i);
			if (type == 1) {
				for (int k = 0; k < HouseFilterOptions.AREA_VALUES.length; k++) {
					// Each table index whose value equals m adds its name, so equal values in the
					// table would add several names.
					if (m == HouseFilterOptions.AREA_VALUES[k]) {
						temp.add(HouseFilterOptions.AREA_NAMES[k]);
					}
				}
			} else if (type == 2) {
				for (int p = 0; p < HouseFilterOptions.TYPE_VALUES.length; p++) {
					if (m == HouseFilterOptions.TYPE_VALUES[p]) {
						temp.add(HouseFilterOptions.TYPE_NAMES[p]);
					}
				}
			}
		}
		return temp;
	}

	/**
	 * 获取从onActivityResult中的到的数据<br>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_NEW_HOUSE_SEARCH:// 从项目搜索页面返回
			// Any other result, such as the user backing out, leaves this screen open.
			if (resultCode == RESULT_OK) {
				String ProjectName = data.getStringExtra("ProjectName");
				LogUtil.debug(TAG, ProjectName);
				Intent intent = new Intent();
				intent.putExtra("ProjectName", ProjectName);
				// Passes the chosen project name straight through to this screen's own caller and
				// closes, skipping the checkbox filter.
				setResult(SEARCH_PRIJECTNAME, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

}
