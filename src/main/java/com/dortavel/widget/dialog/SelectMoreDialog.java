/*
 * A dialog that lists options in a ListView. Each item is a map whose "icon" and "name" values
 * SimpleAdapter binds into the image and text views of the row layout. The list and adapter are
 * built in the constructor; onCreate only sets the content view. Tapping a row passes its position
 * to the listener given to setOnSelectListener.
 */
package com.dortavel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dortavel.nimim.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectMoreDialog extends Dialog {

    private ListView listView;

    private Context context;

    ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    private View contentView;

    OnSelectListener selectListener;

    public SelectMoreDialog(Context context, ArrayList<Map<String, Object>> data,
            int theme) {
        super(context, theme);
        this.context = context;
        // The caller's list is held as is and backs the adapter, so a row's position indexes into
        // this same list.
        this.items = data;
        initView();
    }

    void initView() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.view_select_dialog, null);
        listView = (ListView) contentView.findViewById(R.id.lv_select_more);

        // SimpleAdapter sets the "icon" value on the ImageView, typically as a drawable resource
        // id, and the "name" value as the TextView text.
        SelectAdapter simpleAdapter = new SelectAdapter(this.context,
                this.items, com.dortavel.dongdong.R.layout.listitem_file_operate_dialog,
                new String[]{"icon", "name"},
                new int[]{com.dortavel.dongdong.R.id.imgV_icon, com.dortavel.dongdong.R.id.tv_name});
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // The listener is called without a null check, so it must be set before the first
                // tap.
                selectListener.onSelect(arg2);
            }

        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 文件操作对话框适配器
     * */
    class SelectAdapter extends SimpleAdapter {

        private LayoutInflater inflater;

        public SelectAdapter(Context context,
                             List<? extends Map<String, ?>> data, int resource, String[] from,
                             int[] to) {
            super(context, data, resource, from, to);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // SimpleAdapter inflates or reuses the row and binds the map values; the view it
            // returns is passed back unchanged.
            View view = super.getView(position, convertView, parent);

            inflater = getLayoutInflater();
            if (view == null) {
                inflater.inflate(com.dortavel.dongdong.R.layout.listitem_file_operate_dialog,
                        null);
            }

            return view;
        }

    }

    public interface OnSelectListener {
        public void onSelect(int position);
    }

}
