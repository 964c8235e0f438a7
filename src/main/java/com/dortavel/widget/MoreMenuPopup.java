/*
 * A 120 dp wide drop-down menu with forward, recommend and report rows, built around a
 * PopupWindow. The constructor inflates the rows, configures the popup and sets the recommend
 * row's icon and label from the recommended flag. Taps are reported to OnMoreMenuListener as codes
 * 1, 2 and 3, and the click handler itself does not close the popup.
 */
package com.dortavel.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dortavel.common.util.DensityUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;

public class MoreMenuPopup {
    private Context context;
    public PopupWindow popup;// 主菜单
    private View contentView;// 主菜单视图
    private OnMoreMenuListener listener;
    private LinearLayout relayLayout;
    private LinearLayout recommendLayout;
    private LinearLayout reportLayout;

    private ImageView recommendIcon;
    private FontTextView recommendText;
    private boolean recommended = false;//是否已被推荐
    private UserInfo2 detail;
    /**
     * Checked against 3, together with the user type, to decide whether the recommend row is
     * shown.
     */
    private int source;//来源

    /**
     * Maps row IDs to 1 for forward, 2 for recommend and 3 for report. The listener must be set
     * before any tap, since it is not null-checked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llyt_relay://转发
                    listener.ButtonListening(1);
                    break;
                case R.id.llyt_recommend:
                    listener.ButtonListening(2);
                    break;
                case R.id.llyt_report:
                    listener.ButtonListening(3);
                    break;
            }
        }
    };

    public MoreMenuPopup(Context context, boolean recommended, UserInfo2 detail, int source) {
        this.context = context;
        this.recommended = recommended;
        this.detail = detail;
        this.source = source;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.view_home_details_more_pop, null, false);
        relayLayout = (LinearLayout) contentView.findViewById(R.id.llyt_relay);//转发
        recommendLayout = (LinearLayout) contentView.findViewById(R.id.llyt_recommend);//推荐
        recommendIcon = (ImageView) contentView.findViewById(R.id.imgv_recommend);//推荐图标
        recommendText = (FontTextView) contentView.findViewById(R.id.tv_recommend);//推荐文字
        reportLayout = (LinearLayout) contentView.findViewById(R.id.llyt_report);//举报

        int width = DensityUtils.dip2px(context, 120f);
        popup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_house_library_pop));
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setTouchable(true);
        popup.setFocusable(true);

        recommendLayout.setOnClickListener(clickListener);
        relayLayout.setOnClickListener(clickListener);
        reportLayout.setOnClickListener(clickListener);

        // detail must not be null. The recommend row is made visible only for user type 3 opened
        // from source 3; otherwise it keeps the visibility given in the layout.
        if (detail.getUserType() == 3 && source == 3) {
            recommendLayout.setVisibility(View.VISIBLE);
        }

        // The same icon and label choice as setRecommended, applied once at construction.
        if (recommended) {
            recommendIcon.setImageResource(R.drawable.ic_house_library_recommend_press);
            recommendText.setText("已推荐");
        } else {
            recommendIcon.setImageResource(R.drawable.ic_house_library_recommend_nor);
            recommendText.setText("推荐");
        }
    }

    /**
     * Refreshes the icon and label when the state changes after construction.
     */
    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
        if (recommended) {
            recommendIcon.setImageResource(R.drawable.ic_house_library_recommend_press);
            recommendText.setText("已推荐");
        } else {
            recommendIcon.setImageResource(R.drawable.ic_house_library_recommend_nor);
            recommendText.setText("推荐");
        }
    }

    public void showPopup(View anchorView) {
        try {
            // Offsets are raw pixels: 100 to the left and 20 up from the anchor's lower-left
            // corner. Any exception while showing is printed and ignored.
            popup.showAsDropDown(anchorView, -100, -20);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.update();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismissPopup() {
        popup.dismiss();
    }

    public void setListener(OnMoreMenuListener listener) {
        this.listener = listener;
    }

    public interface OnMoreMenuListener {
        void ButtonListening(int position);
    }

}
