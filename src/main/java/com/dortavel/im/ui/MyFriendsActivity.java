/*
 * Hosts the contacts screen: it sets the title and a visible action text, then places a
 * ChatFriendListFragment into flyt_content. One shared listener handles both taps: back finishes
 * the activity, and the action text opens the rejected-friends screen.
 */
package com.dortavel.im.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.im.fragment.ChatFriendListFragment;
import com.dortavel.utils.IntentNavigator;

public class MyFriendsActivity extends BaseFragmentActivity {

    /**
     * Keeps a reference to the activity so the anonymous listener can call finish on it.
     */
    private MyFriendsActivity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriends);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // clickListener is a field initialised when the instance is constructed, before onCreate
        // runs, so it is already set when it is registered here.
        this.findViewById(R.id.imgbtn_back).setOnClickListener(clickListener);
        TextView tv_actionBtn = (TextView)findViewById(R.id.tv_action);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);

        tv_title.setText("通讯录");
        tv_actionBtn.setText("拒收的人");
        tv_actionBtn.setTextColor(this.getResources().getColor(com.dortavel.nimim.R.color.color_2));
        tv_actionBtn.setVisibility(View.VISIBLE);
        tv_actionBtn.setOnClickListener(clickListener);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace clears any fragment already in flyt_content before adding the list.
        transaction.replace(R.id.flyt_content, new ChatFriendListFragment()).commit();
    }

    /**
     * 页面按钮点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are matched by id, so any other view given this listener is ignored.
            switch (view.getId()){
                case R.id.imgbtn_back://返回
                    self.finish();
                    break;
                case R.id.tv_action://拒收好友
                    IntentNavigator.startMyRejectFriend(MyFriendsActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
}
