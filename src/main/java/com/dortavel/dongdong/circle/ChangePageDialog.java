/*
 * An activity shown as a full-width sheet at the bottom of the screen that lets the user choose a
 * page, and returns the choice to the caller as the "result" extra through setResult. onCreate
 * first reads pageIndex and pageCount from the intent in initDatas and builds the labels "第1页" to
 * "第N页". initProvinces then copies them into arrProvinces, and only after that is the wheel
 * adapter built and placed on the current page. strProvince holds the selected label: the wheel
 * listener updates it, and confirming returns it unless the user typed a number, which is checked
 * against 1..pageCount.
 */
package com.dortavel.dongdong.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.module.WheelTextAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.wheelview.OnWheelChangedListener;
import com.dortavel.widget.wheelview.OnWheelScrollListener;
import com.dortavel.widget.wheelview.WheelView;

import java.util.ArrayList;

public class ChangePageDialog extends BaseActivity implements OnClickListener
{
	private View					lyChangeAddressChild;
	private TextView				btnSure;
	private WheelView				wvProvince;
	private Context					context;
	private ArrayList<String>		arrProvinces	= new ArrayList<>();
	/**
	 * The selected label. setAddress replaces it with the intent's page, and getProvinceItem
	 * resets it to the first label when it is not in the list.
	 */
	private String					strProvince		= "第1页";
	private String[]				mProvinceDatas;
	/**
	 * Text sizes for the selected wheel item and for all other items. They are used by the adapter
	 * and by setTextviewSize.
	 */
	private int						maxsize			= 24;
	private int						minsize			= 14;
	private OnAddressCListener		onAddressCListener;
	private AddressTextAdapter		provinceAdapter;
	/**
	 * Both stay 1 when the intent has no extras. If extras exist but lack a key, Bundle.getInt
	 * gives 0.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;
	private TextView tv_pages_start;
	private TextView tv_pages_end;
	private EditText et_page;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changeaddress);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		context = this;
		wvProvince = (WheelView) findViewById(R.id.wv_address_province);
		lyChangeAddressChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		tv_pages_start = (TextView) findViewById(R.id.tv_pages_start);
		et_page= (EditText) findViewById(R.id.et_page);
		tv_pages_end= (TextView) findViewById(R.id.tv_pages_end);
		tv_pages_start.setOnClickListener(this);
		tv_pages_end.setOnClickListener(this);
		lyChangeAddressChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		// The order matters. initDatas builds mProvinceDatas, initProvinces reads it, and the
		// adapter below needs the filled arrProvinces and the index of strProvince.
		initDatas();
		initProvinces();
		// Moves the initial focus onto the last-page button, so focus does not start on et_page.
		tv_pages_end.setFocusable(true);
		tv_pages_end.setFocusableInTouchMode(true);
		tv_pages_end.requestFocus();
		// The start index comes from a label lookup. For example, pageIndex 3 gives "第3页", found
		// at index 2.
		provinceAdapter = new AddressTextAdapter(context, arrProvinces, getProvinceItem(strProvince), maxsize, minsize);
		wvProvince.setVisibleItems(5);
		wvProvince.setViewAdapter(provinceAdapter);
		 wvProvince.setCurrentItem(getProvinceItem(strProvince));
		wvProvince.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Keeps strProvince in step with the wheel, so the confirm button returns the
				// label currently shown.
				String value = provinceAdapter.getItemText(wheel.getCurrentItem()).toString();
				strProvince = value;
				setTextviewSize(value, provinceAdapter);
			}
		});
		
		wvProvince.addScrollingListener(new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// When scrolling ends, this only reapplies the size highlight for the settled item
				// and leaves strProvince untouched.
				String value = provinceAdapter.getItemText(wheel.getCurrentItem()).toString();
				setTextviewSize(value, provinceAdapter);
			}
		});
		
		et_page.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped, so clearing the field shows no toast. With pageCount 5,
				// typing "7" shows the toast but leaves the text in place.
				if(s.length()>0&&(Integer.parseInt(et_page.getText().toString())<1||Integer.parseInt(et_page.getText().toString())>pageCount)){
					IntentNavigator.showToast(ChangePageDialog.this, "您输入的页码有误，请重新输入！");
				}
			}
		});
	}
	
	/**
	 * Finds item views by comparing their text with the given label. The matching view gets
	 * maxsize and every other view gets minsize. Each label is unique, so at most one view is
	 * enlarged.
	 */
	public void setTextviewSize(String curriteItemText, AddressTextAdapter adapter)
	{
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++)
		{
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText))
			{
				textvew.setTextSize(maxsize);
			}
			else
			{
				textvew.setTextSize(minsize);
			}
		}
	}
	
	public void setAddresskListener(OnAddressCListener onAddressCListener)
	{
		this.onAddressCListener = onAddressCListener;
	}
	
	@Override
	public void onClick(View v) {
		// The "result" extra takes one of two forms: a bare typed number such as "3", or a label
		// such as "第3页".
		Intent intent=new Intent();
		if (v == btnSure) {
			// Typed input takes priority over the wheel. An out-of-range number keeps the sheet
			// open and sets no result.
			if(!StringUtils.isEmpty(et_page.getText().toString())){
				if(Integer.parseInt(et_page.getText().toString())<1||Integer.parseInt(et_page.getText().toString())>pageCount){
					IntentNavigator.showToast(ChangePageDialog.this, "您输入的页码有误，请重新输入！");
					return;
				}else {
					intent.putExtra("result",et_page.getText().toString());
				}
			}else {
				intent.putExtra("result",strProvince);
			}
			setResult(RESULT_OK, intent);
			finish();
		} else if(v==tv_pages_start){
			intent.putExtra("result","第1页");
			setResult(RESULT_OK, intent);
			finish();
		}else if(v==tv_pages_end){
			// Jumps straight to the last page label. For example, pageCount 8 returns "第8页".
			intent.putExtra("result","第"+pageCount+"页");
			setResult(RESULT_OK, intent);
			finish();
		}else if (v == lyChangeAddressChild) {
			// Tapping the content area does nothing, and the sheet stays open.
			return;
		} 
	}

	/**
	 * 初始化页码数据
	 * 
	 */
	private void initDatas()
	{
		if(getIntent().getExtras()!=null){
			pageIndex = getIntent().getExtras().getInt("pageIndex");
			pageCount= getIntent().getExtras().getInt("pageCount");
			setAddress("第"+pageIndex+"页");
			// The shortcut for the page already shown is disabled. With pageCount 1, both
			// shortcuts are disabled.
			if(pageIndex==1){
				tv_pages_start.setEnabled(false);
			}
			if(pageIndex==pageCount){
				tv_pages_end.setEnabled(false);
			}
		}
		// Shows the valid range, for example "1-8" when pageCount is 8.
		et_page.setHint("1-"+pageCount);
		mProvinceDatas = new String[pageCount];
		// This loop variable hides the field of the same name, so the field keeps the value read
		// above. Index i maps to the label of page i+1.
		for (int pageIndex = 0; pageIndex < mProvinceDatas.length; pageIndex++) {
			String str="第"+(pageIndex+1)+"页";
			mProvinceDatas[pageIndex] = str;
		}
	}

	/**
	 * 初始化页码列表
	 * 
	 */
	public void initProvinces()
	{
		int length = mProvinceDatas.length;
		for (int i = 0; i < length; i++)
		{
			arrProvinces.add(mProvinceDatas[i]);
		}
	}
	
	/**
	 * Linear search, where count always equals i. When no label matches, strProvince falls back to
	 * the first label and 0 is returned, so the wheel and strProvince stay consistent.
	 */
	public int getProvinceItem(String curriteItemText)
	{
		int count = 0;
		String currentText;
		int size = arrProvinces.size();
		for (int i = 0; i < size; i++)
		{
			currentText = arrProvinces.get(i);
			if (curriteItemText.equals(currentText))
			{
				return count;
			}
			count++;
		}
		strProvince = "第1页";
		return 0;
	}
	
	/**
	 * 设置当前选中的页码
	 * 
	 * @param address 页码文本，为空时不改变
	 */
	public void setAddress(String address)
	{
		// Null or empty text leaves the current selection unchanged.
		if (address != null && address.length() > 0)
		{
			strProvince=address;
		}
	}
	
	@Override
	protected boolean isSwipeBackEnable()
	{
		return false;
	}
	
	public interface OnAddressCListener {
		public void onClick(String pages);
	}
	
	// 页码滚轮的文本适配器
	private class AddressTextAdapter extends WheelTextAdapter
	{
		ArrayList<String> list;

		protected AddressTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize)
		{
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
			this.list = list;
			this.setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount()
		{
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index)
		{
			// Concatenating with "" turns a null entry into the text "null" instead of returning
			// null.
			return list.get(index) + "";
		}
	}
}
