/*
 * Lets the user type a keyword and search positions across three pages of one ViewPager, each a
 * SearchPositionFragment given its kind by an int "type" argument of 1, 2 or 3. Typing is
 * debounced: each edit drops any pending search message and posts a new one one second later, so
 * the Handler fires only after the user pauses. When it fires, the Handler pushes the trimmed
 * keyword and coordinates into all three fragments but refreshes only the visible page. Tab taps
 * call setCurrentItem, and the page-change listener restyles the three labels to match the shown
 * page.
 */
package com.dortavel.dongdong.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.fragment.group.SearchPositionFragment;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

public class GroupPositionSearchActivity extends BaseFragmentActivity{

    /**
     * What-code of the delayed search message; it is used to post, check and remove that message.
     */
    private static final int HANDLER_SEARCH = 10;

    /**
     * Debounce delay in milliseconds, so a search fires 1000 ms after the last edit.
     */
    private static final int TIME = 1000;



    private ImageButton imgbtn_back;

    private EditText et_text;

    private ImageButton imgbtn_clean;

    private ViewPager vp_search;

    private TextView tv_cell;

    private TextView tv_office;

    private TextView tv_school;

    private Handler handler;

    private SearchPositionFragment cellFragment;

    private SearchPositionFragment officeFragment;

    private SearchPositionFragment schoolFragment;

    /**
     * Keyword last sent to the fragments, trimmed of surrounding spaces; it starts empty.
     */
    private String Keyword="";

    private FragmentAdapter adapter;

    /**
     * Page order here fixes the index shared by the tab labels, the page listener and the handler:
     * 0 cell, 1 office, 2 school.
     */
    private ArrayList<Fragment> fragmentList=new ArrayList<>();

    /**
     * Coordinates passed with every search; nothing in this class assigns them, so they are 0 when
     * sent.
     */
    private double lat=0,lng=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        // InitUI must run first, because InitData sets the adapter on the ViewPager that InitUI
        // looks up.
        InitUI();
        InitData();
    }

    private void InitUI() {
        imgbtn_back=(ImageButton)findViewById(R.id.imgbtn_back);
        et_text=(EditText)findViewById(R.id.et_text);
        imgbtn_clean=(ImageButton)findViewById(R.id.imgbtn_clean);
        vp_search=(ViewPager)findViewById(R.id.vp_search);
        tv_cell=(TextView)findViewById(R.id.tv_cell);
        tv_office=(TextView)findViewById(R.id.tv_office);
        tv_school=(TextView)findViewById(R.id.tv_school);
        imgbtn_back.setOnClickListener(clickListener);
        imgbtn_clean.setOnClickListener(clickListener);
        tv_cell.setOnClickListener(clickListener);
        tv_office.setOnClickListener(clickListener);
        tv_school.setOnClickListener(clickListener);
        et_text.addTextChangedListener(textWatcher);
        vp_search.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Gives the selected page's label the pressed background and select colour, and
                // clears the other two; a position outside 0..2 changes nothing.
                switch (position){
                    case 0:
                        tv_cell.setBackgroundResource(R.drawable.bg_dongcircle_toolbar_bt_press);
                        tv_office.setBackgroundColor(0);
                        tv_school.setBackgroundColor(0);
                        tv_cell.setTextColor(getResources().getColor(R.color.text_Toolbar_Select));
                        tv_office.setTextColor(getResources().getColor(R.color.text_Toolbar_UnSelect));
                        tv_school.setTextColor(getResources().getColor(R.color.text_Toolbar_UnSelect));
                        break;
                    case 1:
                        tv_office.setBackgroundResource(R.drawable.bg_dongcircle_toolbar_bt_press);
                        tv_cell.setBackgroundColor(0);
                        tv_school.setBackgroundColor(0);
                        tv_office.setTextColor(getResources().getColor(R.color.text_Toolbar_Select));
                        tv_cell.setTextColor(getResources().getColor(R.color.text_Toolbar_UnSelect));
                        tv_school.setTextColor(getResources().getColor(R.color.text_Toolbar_UnSelect));
                        break;
                    case 2:
                        tv_school.setBackgroundResource(R.drawable.bg_dongcircle_toolbar_bt_press);
                        tv_office.setBackgroundColor(0);
                        tv_cell.setBackgroundColor(0);
                        tv_school.setTextColor(getResources().getColor(R.color.text_Toolbar_Select));
                        tv_office.setTextColor(getResources().getColor(R.color.text_Toolbar_UnSelect));
                        tv_cell.setTextColor(getResources().getColor(R.color.text_Toolbar_UnSelect));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });

        // Built without a Looper argument inside onCreate, so it binds to the main thread and
        // handleMessage runs on the UI thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==HANDLER_SEARCH){
                    // The keyword is read from the field when the message fires, not when it was
                    // posted, so it reflects the text after the latest edit.
                    Keyword=et_text.getText().toString().trim();
                    // All three fragments receive the same parameters so they stay in step, while
                    // only the page now shown is refreshed.
                    cellFragment.setSearchParams(Keyword,lat,lng);
                    officeFragment.setSearchParams(Keyword,lat,lng);
                    schoolFragment.setSearchParams(Keyword,lat,lng);
                    switch (vp_search.getCurrentItem()){
                        case 0:
                            cellFragment.refresh();
                            break;
                        case 1:
                            officeFragment.refresh();
                            break;
                        case 2:
                            schoolFragment.refresh();
                            break;
                    }
                }
            }
        };
    }

    /**
     * Each fragment gets a Bundle whose int "type" is 1 for the cell page, 2 for office and 3 for
     * school.
     */
    private void InitData() {
        cellFragment=new SearchPositionFragment();
        officeFragment=new SearchPositionFragment();
        schoolFragment=new SearchPositionFragment();
        Bundle cellBundle=new Bundle();
        cellBundle.putInt("type",1);
        Bundle officeBundle=new Bundle();
        officeBundle.putInt("type",2);
        Bundle schoolBundle=new Bundle();
        schoolBundle.putInt("type",3);
        cellFragment.setArguments(cellBundle);
        officeFragment.setArguments(officeBundle);
        schoolFragment.setArguments(schoolBundle);
        // Clearing first keeps the list at exactly three entries if this runs again.
        fragmentList.clear();
        fragmentList.add(cellFragment);
        fragmentList.add(officeFragment);
        fragmentList.add(schoolFragment);
        adapter=new FragmentAdapter(getSupportFragmentManager(),fragmentList);
        vp_search.setAdapter(adapter);
    }

    /**
     * The clean button empties the field, and through the TextWatcher that hides the button and
     * cancels any pending search.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgbtn_clean:
                    et_text.setText("");
                    break;
                case R.id.tv_cell:
                    vp_search.setCurrentItem(0);
                    break;
                case R.id.tv_office:
                    vp_search.setCurrentItem(1);
                    break;
                case R.id.tv_school:
                    vp_search.setCurrentItem(2);
                    break;


            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending search so the handler cannot touch the fragments or views once the
        // activity is being destroyed.
        handler.removeMessages(HANDLER_SEARCH);
        super.onDestroy();
    }
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // On empty text the clear button hides and any pending search is cancelled, so
            // clearing the field never starts a search with an empty keyword.
            if(editable.toString().length()==0){
                imgbtn_clean.setVisibility(View.GONE);
                if (handler.hasMessages(HANDLER_SEARCH)){
                    handler.removeMessages(HANDLER_SEARCH);
                }
            }else{
                imgbtn_clean.setVisibility(View.VISIBLE);
                // Restarts the one-second timer; for example, typing "a" at 0 s and "ab" at 0.5 s
                // removes the first message, so a single search runs at 1.5 s with "ab".
                if (handler.hasMessages(HANDLER_SEARCH)){
                    handler.removeMessages(HANDLER_SEARCH);
                }
                handler.sendEmptyMessageDelayed(HANDLER_SEARCH,TIME);
            }
        }
    };
}
