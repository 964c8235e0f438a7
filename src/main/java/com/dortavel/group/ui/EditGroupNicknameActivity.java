/*
 * Lets the user change their nickname within one group and hands the new value back to the calling
 * screen. The current nickname and the group id come in as intent extras and prefill the edit box.
 * Tapping the action view sends the box's text through GroupMemberApi.updateGroupNickname. A
 * "true" Result sets RESULT_OK with the new text under "nickname" and closes the screen; any other
 * reply only shows a toast. A text watcher hides the action view while the box is empty, and
 * onResume closes the screen once the user is no longer logged in.
 */
package com.dortavel.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.dortavel.api.GroupMemberApi;
import com.dortavel.api.OnNetworkListener;
import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.widget.FontTextView;

public class EditGroupNicknameActivity extends BaseActivity {
    private ImageButton backButton;
    private FontTextView titleView;
    FontTextView actionView;
    EditText nicknameEdit;
    ImageButton clearButton;
    /**
     * Starts as the "NickName" extra and is overwritten with the box's text just before
     * saveNickname, which sends this field.
     */
    String nickname;
    /**
     * Stays 0 when the intent has no extras.
     */
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_nickname);
        // getString returns null when "NickName" is absent, so nickname can still be null after
        // this block.
        if(getIntent().getExtras() !=null){
            nickname = getIntent().getExtras().getString("NickName");
            groupId = getIntent().getExtras().getInt("GroupId");
        }
        initViews();
        initData();
    }

    /**
     * 未登录时关闭页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!UserManager.isLoggedIn(this)) {
            this.finish();
        }
    }

    private void initViews() {
        backButton=(ImageButton)findViewById(R.id.imgbtn_back);
        titleView=(FontTextView)findViewById(R.id.tv_title);
        actionView=(FontTextView)findViewById(R.id.tv_action);
        nicknameEdit=(EditText)findViewById(R.id.et_nickname);
        clearButton =(ImageButton) findViewById(R.id.imgbtn_nickname_clear);
        // Registered before initData calls setText, so prefilling the box also runs
        // afterTextChanged and hides the action view for an empty starting nickname.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE keeps the layout space but the view takes no clicks, so an empty
                // nickname cannot be submitted through the action view.
                if(editable.length()<=0) {
                    actionView.setVisibility(View.INVISIBLE);
                } else {
                    actionView.setVisibility(View.VISIBLE);
                }
            }
        });
        backButton.setOnClickListener(clickListener);
        actionView.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_action:
                    // Read at tap time so the value sent is exactly what the box shows.
                    nickname = nicknameEdit.getText().toString();
                    saveNickname();
                    break;
                case R.id.imgbtn_nickname_clear:
                    nicknameEdit.setText("");
                    break;
            }
        }
    };

    /**
     * Counts each ASCII char as 1 and any other char as 2, e.g. "ab中" gives 1 + 1 + 2 = 4; null or
     * "" gives 0.
     */
    public int countNicknameLength(String nickname) {
        int zElNum = 0;
        if(nickname !=null) {

            char[] chars = nickname.toCharArray();
            int charsLength = chars.length;
            for(int i=0; i < charsLength; i++) {
                zElNum += 1;

                if(!isAsciiChar(chars[i]))
                    zElNum += 1;
            }
        }

        return zElNum;
    }

    public boolean isAsciiChar(char c){
        // A char is unsigned, 0 to 65535, so c/128 is 0 only for c below 128: 'A' (65) gives 0 and
        // is ASCII, while 200 gives 1 and is not.
        return ((c/128)==0);
    }

    private void initData() {
        actionView.setVisibility(View.VISIBLE);
        actionView.setText("保存");
        nicknameEdit.setText(nickname);
        // Places the cursor after the prefilled text.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        titleView.setText("我在本群的昵称");
    }


    final void saveNickname(){
        GroupMemberApi.updateGroupNickname(groupId, nickname, new OnNetworkListener() {
            @Override
            public void onSuccess(JsonObject data) {
                // The quotes are stripped first, so both a JSON boolean true and the string "true"
                // count as success.
                if (data.get("Result").toString().replace("\"", "").equals("true")) {
                    ToastUtils.show(EditGroupNicknameActivity.this, (Object) "设置成功");
                    Intent intent = new Intent();
                    // Returns the box's current text, which matches what was just sent.
                    intent.putExtra("nickname", nicknameEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(EditGroupNicknameActivity.this, (Object) "设置失败");
                }
            }

            @Override
            public void onException(Exception ex) {
                // The exception's message becomes the toast text as it is.
                ToastUtils.show(EditGroupNicknameActivity.this, ex.getMessage());
            }
        });
    }
}
