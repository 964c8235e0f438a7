/*
 * Shows the locate layout and keeps references to its text view and button; nothing is wired to
 * them here, and onStop only calls the superclass.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class LocateActivity extends Activity{

    private static final String TAG = "LocateActivity";

    private Button btn_locate = null;
    private TextView tv_local = null;

    private int loadtype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate);
        InitUI();

    }

    private void InitUI(){
        tv_local = (TextView)findViewById(R.id.tv_local);
        btn_locate = (Button)findViewById(R.id.btn_locate);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
