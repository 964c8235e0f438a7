/*
 * Hosts the message center as a pager that the user cannot swipe. The messageType extra picks the
 * pages and titles. Type 1 gets two comment pages and a title popup to switch between them. Type 2
 * gets one praise page, and type 10 gets one @ page. The IsSend extra picks the first or last page
 * as the starting one. readIntent must run before initViews, because initViews looks up titles in
 * the list that readIntent fills.
 */
package com.dortavel.messagenotify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.CustomViewPager;
import com.dortavel.widget.FilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifyActivity extends BaseFragmentActivity {
    TextView titleView;
    ImageView inviteIcon;
    LinearLayout titleLayout;
    CustomViewPager viewPager;

    FilterPopupWindow filterPopup;
    int messageType;
    private boolean isSend;
    /**
     * Refers to this activity instance, which is passed to the popup.
     */
    MessageNotifyActivity activity = this;
    /**
     * Filled in readIntent in the order reply, praise, @. getTabTitles maps types 1, 2 and 10 onto
     * indices 0, 1 and 2.
     */
    private List<String[]> tabTitles = new ArrayList<>();
    private String[] replyTabNames = new String[]{"我发出的评论", "我收到的评论"};
    private String[] praiseTabNames = new String[]{"我收到的赞"};
    private String[] atTabNames = new String[]{"@我的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagenotify);
        readIntent();
        initViews();
    }

    private void readIntent() {
        // A missing extra defaults to type 1, the comment view.
        messageType = getIntent().getIntExtra("messageType", 1);
        isSend = getIntent().getBooleanExtra("IsSend", false);
        tabTitles.add(replyTabNames);
        tabTitles.add(praiseTabNames);
        tabTitles.add(atTabNames);
    }

    private void initViews() {
        findViewById(R.id.imgbtn_back).setOnClickListener(clickListener);
        inviteIcon = (ImageView) findViewById(R.id.iv_invitation);
        titleLayout = (LinearLayout) findViewById(R.id.llyt_title);
        titleLayout.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        viewPager = (CustomViewPager) findViewById(R.id.vp_content);
        // With swiping off, the page changes only when set in code.
        viewPager.setPagingEnabled(false);
        ArrayList<Fragment> list = createFragments();
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // Type 1 starts with the second title, which matches the last page that is selected below
        // when not in send mode.
        if (messageType == 1) {
            titleView.setText(getTabTitles(messageType)[1]);
            inviteIcon.setVisibility(View.VISIBLE);
            titleLayout.setClickable(true);
            filterPopup = new FilterPopupWindow(activity, popupListener);
            // The popup gets both comment titles in page order.
            filterPopup.setTitles(getTabTitles(messageType)[0], getTabTitles(messageType)[1]);
            filterPopup.setOnDismissListener(dismissListener);
        } else {
            titleView.setText(getTabTitles(messageType)[0]);
            inviteIcon.setVisibility(View.GONE);
            titleLayout.setClickable(false);
        }
        // Without IsSend the last page is shown: for type 1 that is the newInstance(0) fragment,
        // and for the other types it is the only page. With IsSend, page 0 and its title stay, and
        // the popup is put into send mode.
        if (!isSend) {
            viewPager.setCurrentItem(list.size() - 1);
        } else {
            titleView.setText(getTabTitles(messageType)[0]);
            if (filterPopup != null) {
                filterPopup.setSendMode(true);
            }
        }


    }


    /**
     * Returns null for any type other than 1, 2 or 10.
     */
    final String[] getTabTitles(int type) {
        String[] titles = null;
        switch (type) {
            case 1:
                titles = tabTitles.get(0);
                break;
            case 2:
                titles = tabTitles.get(1);
                break;
            case 10:
                titles = tabTitles.get(2);
                break;
        }
        return titles;
    }

    /**
     * Any other messageType leaves the list empty.
     */
    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> list = new ArrayList<>();
        switch (messageType) {
            case 1:
                // Page 0 holds newInstance(1) and page 1 holds newInstance(0), in the same order
                // as the two comment titles.
                CommentFragment fragment = CommentFragment.newInstance(0);
                list.add(CommentFragment.newInstance(1));
                list.add(fragment);
                break;
            case 2:
                list.add(PraiseFragment.newInstance(0));
                break;
            case 10:
                list.add(AtFragment.newInstance());
                break;
        }
        return list;
    }


    /**
     * These listeners are created as fields during construction, before onCreate, so they are
     * non-null when initViews uses them.
     */
    private PopupWindow.OnDismissListener dismissListener = new FilterDismissListener(this);
    private FilterPopupWindow.OnFilterSelectedListener popupListener = new FilterPopupListener(this);

    private View.OnClickListener clickListener = new TitleClickListener(this);

}
