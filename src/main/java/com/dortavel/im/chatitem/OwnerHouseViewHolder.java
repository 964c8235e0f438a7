/*
 * Renders a house listing card in chat and lets a viewer report the listing after checking its
 * live status. bindContent lays out the card from the HouseSourceMessage and uses a saved local
 * extension flag to keep a house shown as unavailable across rebinds. Tapping the complaint area
 * shows a loading dialog and queries the rent or sale house API by source type. It then opens the
 * complaint screen or calls markHouseOffShelf, which writes the unavailable flag back to the
 * message. showLoading and hideLoading share the loadingDialog field with both response paths.
 */
package com.dortavel.im.chatitem;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.dortavel.api.DemandApi;
import com.dortavel.api.RentDemandApi;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonOpenHouseImages;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.OwnerHouseInfo;
import com.dortavel.im.attachment.HouseSourceMessage;
import com.dortavel.module.ImageGridAdapter;
import com.dortavel.module.LocationTagAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binds one house-listing message per bind call; the view fields below are looked up once in
 * initViews and reused.
 */
public class OwnerHouseViewHolder extends BaseMessageItem {

    private TextView houseNameView;
    private TextView houseInfoView;
    private TextView roomTypeView;
    private TextView orientationView;
    private TextView floorView;
    private TextView descriptionView;
    private TextView priceView;
    private TextView decorationView;
    private GridView specialFeatureGrid;
    private GridView imageGrid;
    private RelativeLayout complaintLayout;
    private TextView priceUnitView;
    private TextView checkDetailsView;
    private LinearLayout effectiveLayout;
    private TextView rentTypeView;

    /**
     * Created anew by each showLoading call and cleared by hideLoading; null when no dialog is
     * open.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set on every bind and read by click handlers and response callbacks, so a late response acts
     * on whatever message is bound when it arrives.
     */
    private HouseSourceMessage attachment;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_chat_owner_house;
    }

    @Override
    protected int getRightBackground() {
        return com.dortavel.nimim.R.drawable.bg_chat_list_right_selector2;
    }

    @Override
    protected void initViews() {
        houseNameView = (TextView) findView(R.id.tv_house_name);
        rentTypeView = (TextView) findView(R.id.tv_rent_type);
        houseInfoView = (TextView) findView(R.id.tv_house_info);
        descriptionView = (TextView) findView(R.id.tv_dec);
        priceView = (TextView) findView(R.id.tv_price);
        checkDetailsView = (TextView) findView(R.id.tv_check_detaisl);
        roomTypeView = (TextView) findView(R.id.tv_huxing);
        orientationView = (TextView) findView(R.id.tv_orientations);
        floorView = (TextView) findView(R.id.tv_floor);
        decorationView = (TextView) findView(R.id.tv_decoration);
        priceUnitView = (TextView) findView(R.id.price_unit);
        specialFeatureGrid = (GridView) findView(R.id.hbcgv_house_pecial);
        imageGrid = (GridView) findView(R.id.hbcgv_image);
        complaintLayout = (RelativeLayout) findView(R.id.rlyt_chat_complaint);
        effectiveLayout = (LinearLayout) findView(R.id.llyt_houses_effectively);
    }

    @Override
    protected void bindData() {
        attachment = (HouseSourceMessage) message.getAttachment();
        bindContent();
    }

    private void bindContent() {
        // Outgoing cards get a 30dp left inset and incoming cards a 30dp right inset; the 12 on
        // the other side and the 0 bottom are raw pixels, not dp.
        if (message.getDirect() == MsgDirectionEnum.Out) {
            view.setPadding(DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 30), DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 8), 12, 0);
        } else {
            view.setPadding(12, DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 8), DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 30), 0);
        }
        //判断房源是否有效
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension != null) {
            // A saved "isEffective" flag overrides the attachment's own availability; it is
            // expected to be the Boolean that markHouseOffShelf stores, and the cast unboxes it.
            Object isEffective = localExtension.get("isEffective");
            if (isEffective != null) {
                attachment.setAvailable((boolean) isEffective);
            }
        }
        if (attachment.isAvailable()) {
            // Restores views that markHouseOffShelf may have hidden in an earlier bind of this
            // holder.
            priceUnitView.setVisibility(View.VISIBLE);
            // The report area is hidden when the listing's user id matches the signed-in user's
            // id.
            effectiveLayout.setVisibility(attachment.getUserId() == UserSessionUtil.getDaoSession(context).getUserId() ? View.GONE : View.VISIBLE);
            priceView.setTextColor(view.getContext().getResources().getColor(R.color.center_text_red));
            priceView.setText("" + StringUtils.formatPrice(attachment.getPrice()));
            rentTypeView.setText(attachment.getRentType());
            rentTypeView.setVisibility(attachment.getSourceType() != 1 ? View.VISIBLE : View.GONE);
        } else {
            markHouseOffShelf();
        }
        houseNameView.setText(attachment.getProjectName());
        houseInfoView.setText(attachment.getHouseInfo());
        roomTypeView.setText("房型: " + attachment.getHouseType());
        orientationView.setText("朝向: " + attachment.getOrientations());
        floorView.setText("楼层: " + attachment.getFloor());
        descriptionView.setText("房源描述: " + attachment.getDescribe());
        descriptionView.setVisibility(TextUtils.isEmpty(attachment.getDescribe()) ? View.GONE : View.VISIBLE);

        // Source type 1 uses "万" as the unit and every other type uses "元/月", matching
        // rentTypeView, which is shown for every type except 1.
        priceUnitView.setText(attachment.getSourceType() != 1 ? "元/月" : "万");

        // Runs after the availability branch, so a non-empty source URL shows the details link
        // even after markHouseOffShelf hid it.
        if (StringUtils.isEmpty(attachment.getHouseSourceUrl()))
            checkDetailsView.setVisibility(View.GONE);
        else
            checkDetailsView.setVisibility(View.VISIBLE);
        checkDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the URL at tap time from the current attachment field.
                IntentNavigator.startBrowser(context, attachment.getHouseSourceUrl());
            }
        });

        complaintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取最新的房源状态
                showLoading();
                // Source type 2 uses the shared responseCallback; any other type builds a one-off
                // observer that posts the id under "HouseId".
                if (attachment.getSourceType() == 2)
                    RentDemandApi.getRentHouse(attachment.getSourceId(), responseCallback);
                else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("HouseId", attachment.getSourceId());
                    DemandApi.getSaleHouse(map, new StringObserver() {
                        @Override
                        public void onError(Throwable e) {
                            if (LifecycleUtils.isContextDead(context))
                                return;
                            hideLoading();
                            IntentNavigator.showToast(context, e.getMessage());
                        }

                        @Override
                        public void onNext(String value) {
                            handleResponse(value);
                        }

                        public void handleResponse(String response) {
                            // Skips all UI work once the context is dead.
                            if (LifecycleUtils.isContextDead(context))
                                return;
                            Logger2.e("MsgViewHolderOwnerHouse", "房源信息json:" + response);
                            // The parser and type token are static and built on first use, then
                            // shared by all instances.
                            if (gson == null)
                                gson = new com.google.gson.Gson();
                            if (responseType == null)
                                responseType = new com.google.gson.reflect.TypeToken<JsonResponse<OwnerHouseInfo, String>>() {
                                }.getType();
                            // Uses the static gson and responseType, so this path parses like
                            // responseCallback without building a parser per response.
                            JsonResponse<OwnerHouseInfo, String> jsonResponse = gson.fromJson(response, responseType);
                            // Only status 200 with an active house opens the complaint screen,
                            // passing 1 for source type 1 and 2 otherwise; 200 with no Data or
                            // HouseInfo just closes the dialog.
                            if (jsonResponse.StatsCode == 200) {
                                if (jsonResponse.Data != null && jsonResponse.Data.HouseInfo != null) {
                                    if (jsonResponse.Data.HouseInfo.IsActive) {
                                        IntentNavigator.startOwnerComplain(context, attachment.getUserId(), attachment.getSourceId(), attachment.getSourceType() == 1 ? 1 : 2);
                                    } else {
                                        IntentNavigator.showToast(context, "房源已经下架");
                                        // Persists the unavailable state so later binds of this
                                        // message render it as off shelf.
                                        markHouseOffShelf();
                                    }
                                }
                            } else {
                                IntentNavigator.showToast(context, jsonResponse.Message);
                            }
                            hideLoading();
                        }
                    });
                }
            }
        });

//        获取房源属性
        if (StringUtils.isEmpty(attachment.getHouseSpecial())) {
            specialFeatureGrid.setVisibility(View.GONE);
        } else {
            // split takes a regex, so the bar is escaped; "a|b" yields two tags.
            String[] tags = attachment.getHouseSpecial().split("\\|");
            LocationTagAdapter locationTagAdapter = new LocationTagAdapter(context, tags);
            specialFeatureGrid.setVisibility(View.VISIBLE);
            specialFeatureGrid.setAdapter(locationTagAdapter);
        }


//        获取房源图片
        List<JsonOpenHouseImages> openHouseImagesList = new ArrayList<>();

        try {
            // getHouseImages holds a JSON array of objects with ThumbImage and BigImage keys; any
            // exception ends parsing but keeps the entries read before it, and an empty list hides
            // the grid.
            JSONArray jsonArray = new JSONArray(attachment.getHouseImages());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JsonOpenHouseImages openHouseImages = new JsonOpenHouseImages();
                openHouseImages.ThumbImage = jsonObject.getString("ThumbImage");
                openHouseImages.BigImage = jsonObject.getString("BigImage");
                openHouseImagesList.add(openHouseImages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (openHouseImagesList.isEmpty()) {
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            // Parallel arrays: the tapped position indexes the thumbnail array and the big-image
            // array alike.
            final String[] url = new String[openHouseImagesList.size()];
            final String[] originalUrl = new String[openHouseImagesList.size()];
            for (int i = 0; i < openHouseImagesList.size(); i++) {
                url[i] = openHouseImagesList.get(i).ThumbImage;
                originalUrl[i] = openHouseImagesList.get(i).BigImage;
            }
            // Up to three columns: 2 images give 2 columns and a width of 2 × (80dp + 5dp) = 170dp
            // in pixels; 5 images give 3 columns and 255dp.
            imageGrid.setNumColumns(url.length >= 3 ? 3 : url.length);
            ImageGridAdapter imageAdapter = new ImageGridAdapter(context, url, 80);
            imageGrid.setAdapter(imageAdapter);
            // The cast requires the grid's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageGrid.getLayoutParams();
            layoutParams.width = (url.length < 3 ? url.length : 3) * (DensityUtils.dpToPx(context, 80) + DensityUtils.dpToPx(context, 5));
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int margin = DensityUtils.dpToPx(context, 10);
            layoutParams.setMargins(margin, margin, margin, margin);
            imageGrid.setLayoutParams(layoutParams);
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IntentNavigator.startImageShow(context, position, url, originalUrl, 0);
                }
            });
        }
    }

    /**
     * Shared by bind and the status check: hides price unit, rent type, details link and report
     * area, and shows the off-shelf text in gray.
     */
    private void markHouseOffShelf() {
        attachment.setAvailable(false);
        // The new map replaces the whole local extension, so any other keys it held are dropped;
        // updateIMMessage saves it so bindContent reads the flag next time.
        Map<String, Object> extension = new HashMap<>();
        extension.put("isEffective", false);
        message.setLocalExtension(extension);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        effectiveLayout.setVisibility(View.GONE);
        checkDetailsView.setVisibility(View.GONE);
        priceUnitView.setVisibility(View.GONE);

        rentTypeView.setVisibility(View.GONE);
        priceView.setText("此房源已经下架");
        priceView.setTextColor(view.getContext().getResources().getColor(com.dortavel.nimim.R.color.deep_gray));
    }

    /**
     * Static, so shared by all instances; filled lazily by the sale-house observer.
     */
    private static com.google.gson.Gson gson;
    private static Type responseType;

    /**
     * Handles rent houses; it builds its type token once per holder and a new Gson for each
     * response.
     */
    private StringObserver responseCallback = new StringObserver() {
        Type type = new com.google.gson.reflect.TypeToken<JsonResponse<OwnerHouseInfo, String>>() {
        }.getType();

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isContextDead(context))
                return;
            hideLoading();
            IntentNavigator.showToast(context, e.getMessage());
        }

        @Override
        public void onNext(String value) {
            handleResponse(value);
        }

        public void handleResponse(String response) {
            if (LifecycleUtils.isContextDead(context))
                return;
            // Applies the same status checks and outcomes as the sale-house observer.
            JsonResponse<OwnerHouseInfo, String> jsonResponse = new com.google.gson.Gson().fromJson(response, type);
            if (jsonResponse.StatsCode == 200) {
                if (jsonResponse.Data != null && jsonResponse.Data.HouseInfo != null) {
                    if (jsonResponse.Data.HouseInfo.IsActive) {
                        IntentNavigator.startOwnerComplain(context, attachment.getUserId(), attachment.getSourceId(), attachment.getSourceType() == 1 ? 1 : 2);
                    } else {
                        IntentNavigator.showToast(context, "房源已经下架");
                        markHouseOffShelf();
                    }
                }
            } else {
                IntentNavigator.showToast(context, jsonResponse.Message);
            }
            hideLoading();
        }
    };


    public void showLoading() {
        try {
            // A new dialog is created on each call and replaces the field; errors while showing it
            // are printed and ignored.
            loadingDialog = new LoadingDialog(view.getContext(), "正在加载...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            // Nulling the field makes a repeat call a no-op.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
