/*
 * Hosts message-notification pages in a CustomViewPager, picking fragments and titles from the
 * messageType intent extra. Type 1 gets two CommentFragment pages, type 2 one PraiseFragment and
 * type 10 one AtFragment. initIntent must run before initUI, because it reads the extras and fills
 * titles, and getTitles reads both. For type 1 only, tapping the title bar opens a MsgPopupWindow
 * once the user is logged in. Its two choices set the title and page together, and closing it
 * flips the arrow icon back.
 */
package com.dortavel.dongdong.messagenotify;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CustomViewPager;
import com.dortavel.widget.MsgPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifyActivity extends BaseFragmentActivity {
    private MessageNotifyActivity mContext = this;

    private int messageType;
    private boolean isSend;

    private ImageView iv_invitation;
    private LinearLayout llyt_title;
    private TextView tv_title;
    private CustomViewPager vp_content;

    private MsgPopupWindow mPopupWindow;
    /**
     * Title arrays by message type, in the order getTitles expects: index 0 for type 1, 1 for type
     * 2, 2 for type 10.
     */
    private List<String[]> titles = new ArrayList<>();
    /**
     * Title i of this pair is shown for view pager page i.
     */
    private String[] title1 = {"我发出的评论","我收到的评论"};
    private String[] title2 = {"我收到的赞"};
    private String[] title3 = {"@我的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagenotify);

        initIntent();
        initUI();
    }

    private void initIntent() {
        // Without extras, messageType defaults to 1 and IsSend to false.
        messageType = getIntent().getIntExtra("messageType", 1);
        isSend = getIntent().getBooleanExtra("IsSend", false);
        titles.add(title1);
        titles.add(title2);
        titles.add(title3);
    }

    private void initUI() {
        findViewById(R.id.imgbtn_back).setOnClickListener(onClickListener);
        iv_invitation = (ImageView) findViewById(R.id.iv_invitation);
        llyt_title = (LinearLayout)findViewById(R.id.llyt_title);
        llyt_title.setOnClickListener(onClickListener);
        tv_title = (TextView) findViewById(R.id.tv_title);
        vp_content = (CustomViewPager) findViewById(R.id.vp_content);
        vp_content.setPagingEnabled(false);

        ArrayList<Fragment> fragmentList = getFragmentList();
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_content.setAdapter(adapter);
        // Type 1 starts on title 1, shows the arrow and builds the popup with both titles, so its
        // choices map to pages 0 and 1.
        if (messageType == 1) {
            tv_title.setText(getTitles(messageType)[1]);
            iv_invitation.setVisibility(View.VISIBLE);
            llyt_title.setClickable(true);
            mPopupWindow = new MsgPopupWindow(mContext, mClickListenerForOutside);
            mPopupWindow.setTexts(getTitles(messageType)[0], getTitles(messageType)[1]);
            mPopupWindow.setDismissListener(dismissListener);
        } else {
            tv_title.setText(getTitles(messageType)[0]);
            iv_invitation.setVisibility(View.GONE);
            // setOnClickListener earlier made llyt_title clickable, so this call must come after
            // it; it keeps taps from reaching onClick, where mPopupWindow would be null for these
            // types.
            llyt_title.setClickable(false);
        }

        // When IsSend is false, the last page opens: page 1 for type 1, or the only page
        // otherwise. When it is true, page 0 stays current with title 0, and the popup, which
        // only messageType 1 creates, marks its first choice.
        if (!isSend)
            vp_content.setCurrentItem(fragmentList.size() - 1);
        else {
            tv_title.setText(getTitles(messageType)[0]);
            if (mPopupWindow != null)
                mPopupWindow.setSelectedUp(true);
        }
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Resets the arrow to point down when the popup closes; the title click sets it up
            // when the popup opens.
            iv_invitation.setImageResource(R.drawable.ic_dong_down);
        }
    };

    private MsgPopupWindow.OnMsgClickListener mClickListenerForOutside = new MsgPopupWindow.OnMsgClickListener() {
        @Override
        public void onClickUp() {
            tv_title.setText(getTitles(messageType)[0]);
            // The false argument switches pages without the smooth-scroll animation.
            vp_content.setCurrentItem(0, false);
        }

        @Override
        public void onClickDown() {
            tv_title.setText(getTitles(messageType)[1]);
            vp_content.setCurrentItem(1, false);
        }
    };

    /**
     * Maps 1, 2 and 10 to the matching entry of titles; any other type gives null.
     */
    private String[] getTitles(int type) {
        String[] itemTitle = null;
        switch (type) {
            case 1:
                itemTitle = titles.get(0);
                break;

            case 2:
                itemTitle = titles.get(1);
                break;

            case 10:
                itemTitle = titles.get(2);
                break;

            default:
                itemTitle = null;
                break;
        }
        return itemTitle;
    }

    /**
     * For type 1, page 0 is CommentFragment with type 1 and page 1 is CommentFragment with type 0,
     * so title index i lines up with page i; other types give one page, and unknown types none.
     */
    private ArrayList<Fragment> getFragmentList() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        switch (messageType) {
            case 1:
                Fragment fragmentCommentSend = CommentFragment.newInstance(0);
                Fragment fragmentCommentParisetoMe = CommentFragment.newInstance(1);
                fragmentList.add(fragmentCommentParisetoMe);
                fragmentList.add(fragmentCommentSend);
                break;
            case 2:
                Fragment fragmentPraise = PraiseFragment.newInstance(0);
                fragmentList.add(fragmentPraise);
                break;
            case 10:
                Fragment fragmentAtMe = AtFragment.newInstance();
                fragmentList.add(fragmentAtMe);
                break;
        }
        return fragmentList;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    mContext.finish();
                    break;

                case R.id.llyt_title:
                    // An empty login token sends the user to login instead of opening the popup.
                    if (StringUtils.isEmpty(UserSessionUtil.getDaoSession(mContext).getLoginToken())) {
                        IntentNavigator.startLogin((Context) mContext);
                        return;
                    }
                    mPopupWindow.showPopup(llyt_title);
                    // Points the arrow up while the popup is showing; dismissListener turns it
                    // back down.
                    iv_invitation.setImageResource(R.drawable.ic_dong_up);
                    break;
            }
        }
    };
}
