/*
 * Lets the user view and edit the text description stored for one image record. On creation it
 * reads the "ImageId" extra, loads the matching ImageEntity through ImageDao and pre-fills the
 * editor with any saved description. Pressing the action view writes the edited text back with
 * updateDescription, reports RESULT_OK and closes. The back view just closes. Both hide the soft
 * keyboard first.
 */
package com.dortavel.circle.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.db.entity.ImageEntity;
import com.dortavel.dongdong.R;

public class ImageDescActivity extends BaseActivity {

    private ImageView backView;
    private TextView titleView, actionView;
    EditText contentEdit;


    private String desc;
    /**
     * Stays 0 when the intent has no extras or no "ImageId", and the save path still passes that 0
     * to updateDescription.
     */
    int imageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_desc);
        initViews();
        initData();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs before the switch, so the keyboard is dismissed whichever of the two views was
            // pressed.
            hideKeyboard();
            switch (v.getId()) {
                case R.id.tv_action:
                    // Saved untrimmed and without an emptiness check, so an empty field stores an
                    // empty description.
                    desc = contentEdit.getText().toString();
                    new ImageDao().updateDescription(desc, imageId);
                    // Only the save path sets a result; the back path leaves the activity's
                    // default canceled result.
                    setResult(RESULT_OK);
                    ImageDescActivity.this.finish();
                    break;
                case R.id.iv_back:
                    ImageDescActivity.this.finish();
                    break;
            }
        }
    };

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        actionView = (TextView) findViewById(R.id.tv_action);
        contentEdit = (EditText) findViewById(R.id.et_content);
        actionView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
    }

    private void initData() {
        titleView.setText("图片描述");
        actionView.setText("确定");
        actionView.setVisibility(View.VISIBLE);
        if (getIntent().getExtras() != null) {
            imageId = getIntent().getIntExtra("ImageId",0);
            ImageEntity imageEntity = new ImageDao().findById(imageId);
            if (imageEntity != null) {
                desc = imageEntity.getDescription();
                if (!TextUtils.isEmpty(desc)) {
                    contentEdit.setText(desc);
                    // Puts the caret after the loaded text so typing continues at the end.
                    contentEdit.setSelection(desc.length());
                }
            }
        }
    }

    final void hideKeyboard() {
        // Guards the case where the keyboard is hidden before initViews has found the editor.
        if (contentEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
