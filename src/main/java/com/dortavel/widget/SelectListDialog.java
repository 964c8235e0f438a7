/*
 * Shows a list of strings in a dialog and reports the tapped position to an OnItemSelectListener.
 * The content view and adapter are built in the constructor, so refresh works before the dialog is
 * shown, and onCreate only installs that view.
 */
package com.dortavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortavel.nimim.R;

/**
 * 选择对话框
 */
public class SelectListDialog extends Dialog {
    private String[] items;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private Context context;
    private View contentView;

    public SelectListDialog(Context context,String[] items,int themeResId) {
        super(context,themeResId);
        this.context=context;
        this.items=items;
        initView();
    }

    void initView(){
        contentView= LayoutInflater.from(context).inflate(R.layout.view_select_dialog,null);
        listView=(ListView)contentView.findViewById(R.id.lv_select_more);
        adapter=new ArrayAdapter<String>(context,R.layout.listitem_select_dialog,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener is called without a null check, so it must be set before any item
                // can be tapped.
                listener.selectItem(i);
            }
        });
    }

    /**
     * The adapter wraps the items array as a fixed-size list, so elements replaced in that array
     * show after this call; the array's length cannot change.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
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

    OnItemSelectListener listener;

    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener=listener;
    }

    public interface OnItemSelectListener{
        public void selectItem(int index);
    }
}
