/*
 * Empty-state view that inflates its own layout into itself and shows an image with a message.
 * Every constructor runs initView, so the image and text views exist before setMode fills them for
 * the chosen mode.
 */
package com.dortavel.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.library.R;

/**
 * Empty空白页
 */
public class SelFileEmptyView extends LinearLayout
{
    /**
     * Only one mode exists, so no non-null value reaches the default branch in setMode.
     */
    public enum EmptyMode
    {
        TYPE_EMPTY_OTHER
    }

    private ImageView emptyImage;
    private TextView contentText;
    private Context context;

    public SelFileEmptyView(Context context, AttributeSet attrs,
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public SelFileEmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SelFileEmptyView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout's views as children of this
        // LinearLayout.
        inflater.inflate(R.layout.sel_file_view_empty, this);

        emptyImage = (ImageView) findViewById(R.id.imgv_pic);
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    public void setMode(EmptyMode mode)
    {
        // The image is made visible for every mode before the switch sets its picture.
        emptyImage.setVisibility(VISIBLE);

        switch (mode)
        {
            case TYPE_EMPTY_OTHER:
                contentText.setVisibility(VISIBLE);
                contentText.setText("暂无内容");
                emptyImage.setImageResource(R.drawable.ic_file_no_data);
                break;

            default:
                break;
        }
    }
}
