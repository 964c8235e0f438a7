/*
 * Shows the labels from R.array.fixed_label as a multi-choice list and, on confirm, returns the
 * checked ones joined by commas under "LabelData" with RESULT_OK. With nothing checked it only
 * finishes, so the caller gets the default result. Back and confirm share one listener that
 * switches on the clicked view's id.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dortavel.base.BaseActivity;
import com.dortavel.widget.FontTextView;

/**
 * 固定标签：从 R.array.fixed_label 中勾选标签。确定时把选中的标签以逗号连接，放在 "LabelData"
 * 中以 RESULT_OK 返回；一个都没选则直接关闭。
 */
public class FixedLabelActivity extends BaseActivity {

    private FontTextView tv_title, tv_action;
    ListView lv_label;
    String[] labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_label);
        ImageButton imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        lv_label = (ListView) findViewById(R.id.lv_label);

        tv_title.setText("固定标签");
        tv_action.setText(getResources().getString(R.string.sure));
        tv_action.setVisibility(View.VISIBLE);

        // The array is kept in a field because the confirm handler maps checked positions back to
        // strings by index; the adapter shows the same array, so row i is always labels[i].
        labels = getResources().getStringArray(R.array.fixed_label);
        lv_label.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_label.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_action:
                    StringBuilder data = new StringBuilder();
                    // The sparse array answers false for rows never checked or checked and then
                    // unchecked, so walking every index from 0 to labels.length covers the whole
                    // list.
                    SparseBooleanArray checked = lv_label.getCheckedItemPositions();
                    for (int i = 0; i < labels.length; i++) {
                        if (checked.get(i)) {
                            // A comma goes before every label except the first: checking rows 0
                            // and 2 of {"A","B","C"} builds "A,C".
                            data.append(data.length() > 0 ? "," : "").append(labels[i]);
                        }
                    }
                    // No result is set for an empty selection, so the caller cannot tell
                    // confirm-with-nothing apart from back.
                    if (data.length() > 0) {
                        setResult(RESULT_OK, new Intent().putExtra("LabelData", data.toString()));
                    }
                    finish();
                    break;
            }
        }
    };
}
