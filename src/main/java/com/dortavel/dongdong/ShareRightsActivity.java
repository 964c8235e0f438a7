/*
 * Lets the user choose which user types a share is visible to, plus a separate "show in square"
 * flag. It reads the starting choice from the launching intent, fetches the type list from the API
 * and shows it through an adapter that tracks which items are checked. Item callbacks arrive
 * through refresh, and together with the "all visible" toggle they keep isCheckOpen and the toggle
 * image in line with the adapter's checked count. Confirming returns the adapter's selected ids
 * and the square flag as the activity result. initUI must run before initData, because initData
 * writes to the views that initUI looks up.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.ApiClient;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.CircleUserTypeEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.CircleUserTypeAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetErrorUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;

public class ShareRightsActivity extends BaseActivity{

    private final String TAG = "ShareRightsActivity";
    private ImageButton imgbtn_back;
    private FontTextView tv_title,tv_action;

    ImageButton imgbtn_all_visable;
    private RelativeLayout rlyt_all_visable;
    private ListView lv_list;
    private CheckBox cb_show_square;
    /**
     * The adapter is built on this same list, so getData clears and refills it in place rather
     * than replacing it.
     */
    ArrayList<CircleUserTypeEntity> mData=new ArrayList<CircleUserTypeEntity>();
    CircleUserTypeAdapter mAdapter;
    /**
     * isCheckOpen mirrors the all-visible toggle image. isShowSquare starts true, is then
     * overwritten from the intent extra, and afterwards follows the checkbox.
     */
    boolean isCheckOpen=false,isShowSquare=true;
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_action:
                    // The "select" extra carries the adapter's selected ids, and "isShowSquare"
                    // carries the current checkbox state.
                    String select= mAdapter.getSelectedIds();
                    Intent intent=new Intent();
                    intent.putExtra("select",select);
                    intent.putExtra("isShowSquare",isShowSquare);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case R.id.rlyt_all_visable:
                case R.id.imgbtn_all_visable:
                    LogUtil.e(TAG, mAdapter.getCheckedCount() + "   isOpen:" + isCheckOpen);
                    // Turning all-visible off only takes effect when at least one item is checked.
                    // With zero checked, a click while it is on changes nothing, so the screen
                    // never ends up with neither the toggle nor any item selected.
                    if (isCheckOpen){
                        if (mAdapter.getCheckedCount()!=0) {
                            isCheckOpen = false;
                            imgbtn_all_visable.setImageResource(R.drawable.ic_checkbox_find_house_nor);
                        }
                    }else{
                        isCheckOpen=true;
                        // Turning the toggle on calls the adapter's checkAll before the image is
                        // switched to the pressed state.
                        mAdapter.checkAll();
                        imgbtn_all_visable.setImageResource(R.drawable.ic_checkbox_find_house_press);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_rights);
        initUI();
        initData();

    }

    void initUI() {
        imgbtn_back =(ImageButton)findViewById(R.id.imgbtn_back);
        tv_title=(FontTextView)findViewById(R.id.tv_title);
        tv_action=(FontTextView)findViewById(R.id.tv_action);

        rlyt_all_visable=(RelativeLayout)findViewById(R.id.rlyt_all_visable);
        imgbtn_all_visable=(ImageButton)findViewById(R.id.imgbtn_all_visable);
        lv_list=(ListView)findViewById(R.id.lv_list);
        cb_show_square=(CheckBox)findViewById(R.id.cb_show_square);
        lv_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        imgbtn_all_visable.setOnClickListener(clickListener);
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        rlyt_all_visable.setOnClickListener(clickListener);

        // This listener is attached before initData calls setChecked, so the initial value passes
        // through it too and is stored again unchanged.
        cb_show_square.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isShowSquare=b;
            }
        });
    }

    void initData() {
        tv_title.setText("选择分享范围");
        tv_action.setText("确定");
        tv_action.setVisibility(View.VISIBLE);
        // A Type of 0, which is also the default when the extra is absent, starts with the toggle
        // on; any other value starts with it off.
        int type= getIntent().getIntExtra("Type", 0);
        String selectData= getIntent().getStringExtra("Select");
        isShowSquare=getIntent().getBooleanExtra("isShowSquare",true);
        cb_show_square.setChecked(isShowSquare);
        if (type==0) {
            imgbtn_all_visable.setImageResource(R.drawable.ic_checkbox_find_house_press);
            isCheckOpen=true;
        }else{
            imgbtn_all_visable.setImageResource(R.drawable.ic_checkbox_find_house_nor);
            isCheckOpen=false;
        }

        // The incoming "Select" string goes to the adapter as is and is null when the launching
        // intent lacks that extra.
        mAdapter=new CircleUserTypeAdapter(this,mData,selectData);
        lv_list.setAdapter(mAdapter);
        getData();
    }

    void getData(){
        // onCache and onCancel are empty, so the list fills only when a request completes.
        ApiClient.request(getApplicationContext(), 838, null, new RequestListener() {
            @Override
            public void onCache(String json, int apiId) {

            }

            @Override
            public void onComplete(String json, int apiId) {
                LogUtil.e(TAG, "json:" + json);
                Gson gson=new Gson();
                JsonResponse<ArrayList<CircleUserTypeEntity>,String> result=gson.fromJson(json, new TypeToken<JsonResponse<ArrayList<CircleUserTypeEntity>,String>>(){}.getType());
                // On 200 the list is refilled and the adapter's check state is reset before
                // notifying it. The height is then recomputed, since the row count may have
                // changed. Any other status only shows the server message.
                if (result.StatsCode==200){
                    mData.clear();
                    mData.addAll(result.Data);
                    mAdapter.initCheckState();
                    mAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren();
                }else{
                    ToastUtil.show(ShareRightsActivity.this, result.Message);
                }
            }

            @Override
            public void onException(BaseException ex, int apiId) {
                NetErrorUtil.handle(ShareRightsActivity.this);
            }

            @Override
            public void onCancel() {

            }
        },false);

    }

    @Override
    public void refresh(Object... params) {
        super.refresh(params);
        int id= Integer.parseInt(params[1].toString());
        int position= Integer.parseInt(params[0].toString());
        boolean isChecked= Boolean.parseBoolean(params[2].toString());
        switch (id){
            case 999:
                // With nothing checked and the toggle off, the item at position is toggled through
                // the adapter. Otherwise a checked item clears the toggle: if the toggle is on and
                // the user checks one row, isCheckOpen becomes false and the image returns to the
                // normal state.
                if (mAdapter.getCheckedCount()==0 && !isCheckOpen){
                    mAdapter.toggleItem(position);
                }else {
                    if (isChecked){
                        isCheckOpen=false;
                        imgbtn_all_visable.setImageResource(R.drawable.ic_checkbox_find_house_nor);
                    }
                }
                break;
        }
    }

    /**
     * Sizes the ListView to show every row without scrolling by summing the row heights and the
     * dividers between rows. For example, 3 rows of 100px with a 2px divider give 300 + 2 × 2 =
     * 304px.
     */
    final void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = lv_list.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row view for each
            // measurement.
            View listItem = listAdapter.getView(i, null, lv_list);
            // A spec of 0 means MeasureSpec.UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv_list.getLayoutParams();
        params.height = totalHeight
                + (lv_list.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        lv_list.setLayoutParams(params);
    }
}
