/*
 * A dialog with a service button and a back view that share one click listener, which switches on
 * the view id. Both views dismiss the dialog. The service button then passes the phone string, if
 * it is not empty, to IntentNavigator.startBrowser with the constructor's context. The window
 * width is fixed at 330dp.
 */
package com.dortavel.widget.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;

public class ServiceDialog extends Dialog {

    private ImageButton serviceButton;

    private ImageView backButton;

    /**
     * This field is initialised before the constructor body runs, but it reads context and phone
     * only at click time, after the constructor has set them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imgv_back:
                    dismiss();
                    break;
                case R.id.btn_get_service:
                    dismiss();
                    // The dialog is dismissed first; an empty phone only closes it.
                    if(!StringUtils.isEmpty(phone)) {
                        IntentNavigator.startBrowser(context, phone);
                    }
                    break;
            }
        }
    };

    private Context context;

    private String phone;

    public ServiceDialog(Context context, int themeResId, String phone) {

        super(context, themeResId);
        // The content is set before initViews so that findViewById there finds both buttons.
        setContentView(R.layout.dialog_99service);
        this.context = context;
        this.phone = phone;
        initViews(context);
    }

    private void initViews(Context context) {

        // Converts 330dp to pixels; for example, density 2 gives 660px.
        getWindow().getAttributes().width = (int) (330 * context.getResources().getDisplayMetrics().density);
        serviceButton = (ImageButton) findViewById(R.id.btn_get_service);
        backButton = (ImageView) findViewById(R.id.imgv_back);

        serviceButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

}
