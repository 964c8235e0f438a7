/*
 * A 120 dp wide drop-down list of five fixed sort options. The constructor reads display metrics
 * and builds the PopupWindow with a ListView backed by the inner SortAdapter. Tapping a row
 * reports its index in sortOptions, 0 to 4, to OnSortSelectListener and then closes the popup.
 */
package com.dortavel.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;

public class SortPopupWindow {

    public PopupWindow popup;// 主菜单
    private OnSortSelectListener listener;// 主菜单点击监听器
    private SortAdapter adapter;// 主菜单适配器
    private ListView listView;// 主菜单列表
    private Context context;

    /**
     * Array order defines the positions passed to the listener, so reordering changes what each
     * position means to callers.
     */
    private String[] sortOptions = {"最新发布",
            "总价最高",
            "总价最低",
            "面积最大",
            "面积最小"};

    private View contentView;
    DisplayMetrics metrics;

    public SortPopupWindow(Context context) {
        this.context = context;
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initPopup();
    }

    void initPopup() {
        // 初始化主菜单
        contentView = LayoutInflater.from(context).inflate(
                R.layout.view_demand_sort_pop, null);

        listView = (ListView) contentView.findViewById(R.id.lv_select_list);
        int width = DensityUtils.dip2px(context, 120f);
        popup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_menu_left));
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setTouchable(true);
        popup.setFocusable(true);

        adapter = new SortAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The listener is optional here, and the popup closes after every tap.
                if (listener != null) listener.ButtonListening(position);
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    public void showPopup(View anchorView, int width) {
        try {
            // Shifts the popup 70 dp left and 20 px up from the anchor's lower-left corner.
            // Exceptions while showing are ignored without logging.
            int left = DensityUtils.dip2px(context, 70f);
            popup.showAsDropDown(anchorView, -left, -20);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.update();
        } catch (Exception e) {

        }
    }

    public void dismissPopup() {
        popup.dismiss();
    }

    public void setListener(OnSortSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Non-static, so it reads the enclosing instance's context and sortOptions.
     */
    public class SortAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return sortOptions.length;
        }

        @Override
        public Object getItem(int position) {
            return sortOptions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and binds the option text at that position.
            View view = inflater.inflate(R.layout.listitem_demand_sort_pop,
                    null);
            TextView tv = (TextView) view.findViewById(R.id.tv_list_content);
            tv.setText(sortOptions[position]);
            return view;
        }
    }

    /**
     * position is the tapped row's index into sortOptions.
     */
    public interface OnSortSelectListener {
        void ButtonListening(int position);
    }
}
