/*
 * Shows a pull-to-refresh list with both pull-down refresh and pull-up loading enabled, filled by
 * a SwipeListAdapter. No refresh or load listener is set, so gestures fetch nothing.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.os.Bundle;

import com.dortavel.module.SwipeListAdapter;
import com.dortavel.widget.PullToRefreshListView;

public class SwipeActivity extends Activity {

    private PullToRefreshListView pllv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe);

        pllv_list = (PullToRefreshListView) findViewById(R.id.pllv_list);
        pllv_list.setPullRefreshEnable(true);
        pllv_list.setPullLoadEnable(true);
        pllv_list.setAdapter(new SwipeListAdapter(this));
    }
}
