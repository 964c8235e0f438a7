/*
 * Dialog that lists string options and reports the index of the tapped row to a listener. The
 * constructor builds the list view and adapter right away, so notifyOptionsChanged works even
 * before the dialog is shown. onCreate later installs that prebuilt view as the dialog's content.
 */
package com.dortavel.nimim.chat.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortavel.nimim.R;

import java.util.ArrayList;

public class ImageOptionDialog extends Dialog {
    private Context context;
    private View contentView;
    private ArrayList<String> options;
    private ArrayAdapter<String> adapter;

    private ListView listView;
    OptionSelectListener listener;

    public ImageOptionDialog(Context context, ArrayList<String> options, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The list is kept by reference and backs the adapter, so callers can change it and then
        // call notifyOptionsChanged to redraw.
        this.options = options;
        initViews();
    }

    void initViews() {
        // Inflated without a parent, because onCreate later attaches it to the dialog window as
        // content.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_img_option, null);
        listView = (ListView)contentView.findViewById(R.id.lv_img_opt);
        adapter = new ArrayAdapter<String>(context, R.layout.listitem_img_opt, options);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index matches the position in the options list passed to the constructor.
                listener.selectItem(position);
            }
        });
    }

    public void setOptionSelectListener(OptionSelectListener listener){
        this.listener = listener;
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

    public void notifyOptionsChanged(){
        // The constructor always creates the adapter through initViews, so this guard only matters
        // before that has run.
        if (adapter == null){
            return;
        }

        adapter.notifyDataSetChanged();
    }

    public interface OptionSelectListener{
        void selectItem(int index);
    }
}
