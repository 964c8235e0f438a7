/*
 * Shows one brokerage branch's details, using a BranchId passed in the launching intent. InitUI
 * reads the id and, if it is present and nonzero, LoadOption sends request 403.
 * BranchDetailRequestListener passes the reply to CacheOption, which parses it into
 * stBranchDetails and fills the name, head-count, address and logo views. Tapping the phone row
 * opens a dialog built by showCallPhoneAlertDialog, whose dial and cancel buttons are handled by
 * DialClickListener and CancelClickListener. stBranchDetails stays null until a 200 reply arrives,
 * and the click handler checks it before using it.
 */
package com.dortavel.dongdong;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.BrancheDetailsEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.HashMap;

public class BranchDetailActivity extends BaseActivity {
    private static final String TAG = "BranchDetailActivity";
    /**
     * Image options used for the logo load; built in onCreate before InitUI can trigger a request.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageButton imgbtn_back;
    private ImageView imbgtn_ic_right, imgv_company_logo;
    private FontTextView tv_title, tv_companyname, tv_companypeople, tv_companyaddress;
    private RelativeLayout rlly_callphone_detail, rlyt_address;
    /**
     * Stays 0 when the intent has no extras, which InitUI treats as a missing branch.
     */
    private int BranchId = 0;

    /**
     * Null until CacheOption receives a 200 reply.
     */
    BrancheDetailsEntity stBranchDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branchdetails);

        imageLoader = ImageLoader.getInstance();
        // ic_branch fills in while loading, for an empty URL and on failure; the bitmap is cached
        // in memory only, and RGB_565 uses 2 bytes per pixel instead of 4, with no alpha channel.
        options = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.drawable.ic_branch)
                .showImageForEmptyUri(R.drawable.ic_branch)
                .showImageOnFail(R.drawable.ic_branch)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        InitUI();
    }

    private void InitUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_companyname = (FontTextView) findViewById(R.id.tv_details_companyname);
        tv_companypeople = (FontTextView) findViewById(R.id.tv_company_peoplenum);
        tv_companyaddress = (FontTextView) findViewById(R.id.tv_company_address);
        imbgtn_ic_right = (ImageView) findViewById(R.id.imgv_ic_right);
        rlly_callphone_detail = (RelativeLayout) findViewById(R.id.rlly_callphone_detail);
        rlyt_address = (RelativeLayout) findViewById(R.id.rlyt_address);
        imgv_company_logo = (ImageView) findViewById(R.id.imgv_company_logo);

        imgbtn_back.setOnClickListener(clickListener);
        imbgtn_ic_right.setOnClickListener(clickListener);
        rlly_callphone_detail.setOnClickListener(clickListener);
        rlyt_address.setOnClickListener(clickListener);

        tv_title.setText(R.string.details);
        // getInt returns 0 when the key is absent, so a missing key and an explicit 0 are handled
        // the same way below.
        if (getIntent().getExtras() != null) {
            BranchId = getIntent().getExtras().getInt("BranchId");
        }

        if (BranchId == 0) {
            ToastUtil.show((Context) this, "该经纪公司不存在！");
            // finish ends the screen without sending any request.
            finish();
        } else {
            LoadOption();
        }
    }

    /**
     * The number is shown in the dialog and given to DialClickListener; both button listeners keep
     * the dialog so they can dismiss it.
     */
    final void showCallPhoneAlertDialog(String BrokerTele) {
        View alertView = LayoutInflater.from(this).inflate(R.layout.alertdialog_callphone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertView);
        builder.setCancelable(false);
        AlertDialog callPhoneDialog = builder.create();
        // 实现点击其他空间取消dialog
        callPhoneDialog.setCanceledOnTouchOutside(true);

        FontTextView tv_callphone_detail = (FontTextView) alertView.findViewById(R.id.tv_callphone_detail);
        FontTextView tv_cancel = (FontTextView) alertView.findViewById(R.id.tv_cancel);
        FontTextView tv_telphone_num = (FontTextView) alertView.findViewById(R.id.tv_telphone_num);
        tv_telphone_num.setText(BrokerTele);

        callPhoneDialog.show();

        // Each call inflates a new layout and dialog, so every tap on the phone row builds fresh
        // listeners bound to that dialog.
        tv_callphone_detail.setOnClickListener(new DialClickListener(this, BrokerTele, callPhoneDialog));
        tv_cancel.setOnClickListener(new CancelClickListener(this, callPhoneDialog));
    }

    private void LoadOption() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("BranchId", BranchId);
        // Request 403 carries only BranchId; its reply is routed by action id to CacheOption.
        ApiRequest.request(getApplicationContext(), 403, params, listener, true);
    }

    private RequestListener listener = new BranchDetailRequestListener(this);

    /**
     * Parses the reply and, on status 200, keeps Data in stBranchDetails and fills the views;
     * otherwise it shows the server's Message. Nothing is written to a cache here.
     */
    final void CacheOption(String jsonResponse) {
        Gson gson = new Gson();
        JsonResponse<BrancheDetailsEntity, String> stResponse = gson.fromJson(jsonResponse, new BranchDetailReplyType(this).getType());
        if (stResponse.StatsCode == 200) {
            //请求成功
            stBranchDetails = stResponse.Data;

            // Agent and branch names are joined with no separator, so "North" and "Branch" show as
            // "NorthBranch".
            tv_companyname.setText(stBranchDetails.AgentName + stBranchDetails.BranchName);
            // BranchCount fills the format placeholder in the companypeople string resource.
            tv_companypeople.setText(String.format(getString(R.string.companypeople), stBranchDetails.BranchCount));
            tv_companyaddress.setText(stBranchDetails.BranchAddress);

            // Loads asynchronously through ImageLoader with the options built in onCreate.
            imageLoader.displayImage(stBranchDetails.BranchPhoto, imgv_company_logo, options);
        } else {
            ToastUtil.show((Context) this, stResponse.Message);
        }

    }

    private View.OnClickListener clickListener = new DetailClickListener(this);

    static class DetailClickListener implements View.OnClickListener{
        final BranchDetailActivity activity;

        DetailClickListener(final BranchDetailActivity branchDetailActivity){
            activity = branchDetailActivity;
        }

        @Override
        public void onClick(final View view){
            // Only the back button and the phone row are handled; the right icon and the address
            // row share this listener and do nothing on click.
            switch (view.getId()){
                case (R.id.imgbtn_back):
                    activity.finish();
                    break;

                case (R.id.rlly_callphone_detail):
                    // The dialog opens only once details have loaded and the phone is not the
                    // empty string.
                    if (((activity.stBranchDetails != null) && !activity.stBranchDetails.BranchPhone.equals(""))){
                        activity.showCallPhoneAlertDialog(activity.stBranchDetails.BranchPhone);
                    }
                    break;
            }
        }

    }

    static class BranchDetailRequestListener implements RequestListener{
        final BranchDetailActivity activity;

        BranchDetailRequestListener(final BranchDetailActivity branchDetailActivity){
            activity = branchDetailActivity;
        }

        @Override
        public void onException(final BaseException e,int actionId){
            LogUtil.error("BranchDetailActivity_onException", e.getMessage());
            // Only a network check runs on failure; the views keep their layout defaults.
            NetworkUtil.checkNetwork(activity);
        }

        @Override
        public void onCancel(){
            LogUtil.error("BranchDetailActivity_onCancel", "onCancel");
        }

        @Override
        public void onCache(final String content,int actionId){
        }

        @Override
        public void onComplete(final String content,int actionId){
            LogUtil.error("BranchDetailActivity_onComplete", content);
            switch (actionId){
                case 403:
                    // Other action ids are ignored.
                    activity.CacheOption(content);
                    break;
            }
        }

    }

    static class DialClickListener implements View.OnClickListener{
        final BranchDetailActivity activity;

        DialClickListener(final BranchDetailActivity branchDetailActivity,final String phone,final AlertDialog callPhoneDialog){
            activity = branchDetailActivity;
            telePhone = phone;
            dialog = callPhoneDialog;
        }

        private final String telePhone;
        private final AlertDialog dialog;

        @Override
        public void onClick(final View view){
            // Hands the number to ToastUtil.dialPhone, then closes the dialog if it is still
            // showing.
            ToastUtil.dialPhone(activity, telePhone);
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }

    }

    static class CancelClickListener implements View.OnClickListener{
        final BranchDetailActivity activity;

        CancelClickListener(final BranchDetailActivity branchDetailActivity,final AlertDialog callPhoneDialog){
            activity = branchDetailActivity;
            dialog=callPhoneDialog;
        }

        private final AlertDialog dialog;

        @Override
        public void onClick(final View view){
            // isShowing keeps this from dismissing a dialog that is already closed.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }

    }

    /**
     * TypeToken subclass that gives Gson the full JsonResponse type, so Data is built as a
     * BrancheDetailsEntity.
     */
    static class BranchDetailReplyType extends TypeToken<JsonResponse<BrancheDetailsEntity, String>>{
        final BranchDetailActivity activity;

        BranchDetailReplyType(final BranchDetailActivity branchDetailActivity){
            activity = branchDetailActivity;
        }
    }
}
