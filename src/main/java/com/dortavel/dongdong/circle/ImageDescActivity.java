/*
 * Lets the user edit the description of one stored PostImage, identified by the "ImageId" intent
 * extra. On open, the screen loads the image through ImageDao and prefills the text box with any
 * existing description. The action button reads the image again, saves the trimmed text and closes
 * the screen; back closes it without saving. Both paths hide the soft keyboard before finishing.
 */
package com.dortavel.dongdong.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dongdong.R;

public class ImageDescActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title,tv_action;
    private EditText et_content;

    /**
     * Stays 0 when the intent has no extras, and the save path looks the image up by this same id.
     */
    private int ImageId;
    private String ImageDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_desc);
        InitUI();
        InitData();
    }

    private void InitUI() {
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_action=(TextView)findViewById(R.id.tv_action);
        et_content=(EditText)findViewById(R.id.et_content);

        tv_action.setOnClickListener(clickListener);
        iv_back.setOnClickListener(clickListener);
    }

    private void InitData() {
        tv_title.setText("图片描述");
        tv_action.setText("确定");
        tv_action.setVisibility(View.VISIBLE);
        if(getIntent().getExtras()!=null){
            ImageId = getIntent().getIntExtra("ImageId",0);
            ImageDao dao= new ImageDao();
            PostImage image=dao.getById(ImageId);
            if(image!=null){
                ImageDesc=image.getDescription();
                if(!TextUtils.isEmpty(ImageDesc)){
                    et_content.setText(ImageDesc);
                    // Moves the cursor to the end of the prefilled text, so typing adds to it.
                    et_content.setSelection(ImageDesc.length());
                }
            }
        }
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back://返回
                    hideSoftInput();
                    finish();
                    break;
                case R.id.tv_action://保存描述
                    // The text is trimmed, so input made only of whitespace is stored as an empty
                    // description.
                    String content=et_content.getText().toString().trim();
                    ImageDao dao= new ImageDao();
                    // The image is looked up again instead of being kept from InitData. If it is
                    // not found, nothing is saved, but the screen still closes.
                    PostImage image=dao.getById(ImageId);
                    if(image!=null){
                        image.setDescription(content);
                        dao.update(image);
                    }
                    hideSoftInput();
                    finish();
                    break;

            }
        }
    };

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        // HIDE_NOT_ALWAYS leaves the keyboard showing if it was opened with a forced show request.
        if (et_content != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
