/*
 * Shows the brokers who answered one housing demand. Each row shows the broker, the demand it
 * answers and the offered house, and tapping a row either opens a chat or first runs an
 * open-request. getView binds each DemandKnockBrokerEntity into a recycled row through
 * BrokerViewHolder. A row whose KnockStatus is 1 goes straight to P2P chat; any other row calls
 * sendKnockRequest. That method posts the entity's ids to DemandApi and, on a 200 reply, may send
 * a custom IM message and shares the house through HouseMessageSender. It then sets KnockStatus to
 * 1 and refreshes, and the entities in demands are changed in place (IsRead, KnockStatus) rather
 * than copied.
 */
package com.dortavel.module;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.api.DemandApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandKnockBrokerEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.im.attachment.DemandAttachment2;
import com.dortavel.im.chat.MessageSender;
import com.dortavel.im.customNotificationEntity.IsCanChat;
import com.dortavel.im.customNotificationEntity.IsCanChatEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.HouseMessageSender;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DemandKnockBrokerAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Supplies the Activity used for inflation, navigation, toasts and dialogs; the click path
     * casts that Activity to BaseFragmentActivity to show and cancel its loading dialog.
     */
    private BaseFragment fragment;
    private ArrayList<DemandKnockBrokerEntity> demands;
    /**
     * When non-empty, this text replaces the area/price/layout summary built from each entity,
     * both in the row label and in the IM attachment.
     */
    private String demandText;
    /**
     * 0 selects 万 price units and server DemandType 1; any other value formats with 元 and sends
     * DemandType 3.
     */
    private int demandType;

    public DemandKnockBrokerAdapter(BaseFragment fragment, ArrayList<DemandKnockBrokerEntity> demands, String demandText, int demandType) {

        this.fragment = fragment;
        // The inflater comes from the fragment's Activity, so the fragment must already be
        // attached when the adapter is built.
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.demands = demands;
        this.demandText = demandText;
        this.demandType = demandType;
    }

    @Override
    public int getCount() {

        // No null check here, so the list passed in must not be null.
        return demands.size();
    }

    /**
     * Replaces the list reference rather than copying it; a request still in flight indexes
     * whichever list is current when its reply arrives.
     */
    public void setDemands(ArrayList<DemandKnockBrokerEntity> demands) {

        this.demands = demands;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {

        return demands.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is simply the position.
        return position;
    }

    /**
     * Zero means an open bound. For example (100, 200, 0) gives "100-200万", (0, 3000, 1) gives
     * "3000元以下" (below), (150, 0, 0) gives "150万以上" (above), and (0, 0, any) gives "价格不限" (any
     * price). houseType 0 uses 万; every other value uses 元.
     */
    private String formatPriceRange(int from, int to, int houseType) {

        String temp = "";
        if (from != 0 && to != 0) {
            temp = from + "-" + to + (houseType == 0 ? "万" : "元");
        } else if (from == 0 && to != 0) {
            temp = to + (houseType == 0 ? "万" : "元") + "以下";
        } else if (from != 0 && to == 0) {
            temp = from + (houseType == 0 ? "万" : "元") + "以上";
        } else {
            temp = "价格不限";
        }
        return temp;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        BrokerViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle, and its root must be a
        // LinearLayout because of the cast.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_my_demand_knock_broker_v2, viewGroup, false);
            holder = BrokerViewHolder.create((LinearLayout) view);
            view.setTag(holder);
        } else {
            holder = (BrokerViewHolder) view.getTag();
        }
        final DemandKnockBrokerEntity entity = (DemandKnockBrokerEntity) getItem(index);
        // The index is copied into a final local so the click listener can pass it to
        // sendKnockRequest.
        final int position = index;
        Glide.with(view.getContext())
                .load(entity.BrokerPhoto)
                .placeholder(R.drawable.ic_user_man_head)
                .into(holder.brokerHeader);
        Glide.with(view.getContext())
                .load(entity.SourceImg)
                .placeholder(R.drawable.bg_img_default)
                .into(holder.sourceImage);
        // Listeners are attached on every bind so that they capture the entity now shown in the
        // recycled row.
        holder.brokerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentNavigator.startUserInfo(fragment.getActivity(), entity.BrokerId);
            }
        });
        // Reads as "name agency-branch".
        holder.brokerNameTips.setText(entity.BrokerName + " " + entity.BrokerAgentShortName + "-" + entity.BrokerBranchName);
        // Without demandText the label becomes "来自需求：area/price range/layout", for example
        // "…/100-200万/…" when demandType is 0.
        holder.demandInfo.setText("来自需求：" + (TextUtils.isEmpty(demandText) ? (entity.DemandArea + "/" + formatPriceRange(entity.DemandPriceFrom, entity.DemandPriceTo, demandType) + "/" + entity.DemandHuxing) : demandText));

        holder.houseTitle.setText(entity.ProjectName);
        holder.houseInfo.setText(entity.Area + "/" + entity.Huxing + "/" + entity.BuildingArea);
        // The price is converted to a double before StringUtils.formatPrice formats it.
        holder.housePrice.setText(StringUtils.formatPrice(Double.valueOf(entity.Price).doubleValue()));
        // Only 0 and 1 set the unit text; any other demandType leaves whatever text the recycled
        // view already held.
        switch (demandType) {
            case 0:
                holder.wanText.setText("万");
                break;
            case 1:
                holder.wanText.setText("元/月");
                break;
        }
        holder.knockDate.setText(DateUtils.formatDate(entity.KnockDate));
        // KnockStatus 1 shows the "open" icon whatever IsRead is. Otherwise an unread row shows
        // the "new" icon, and the remaining rows hide the icon. Each branch sets visibility, so no
        // stale badge survives recycling.
        if (entity.KnockStatus == 1) {
            holder.newTipIcon.setImageResource(R.drawable.ic_knock_house_open);
            holder.newTipIcon.setVisibility(View.VISIBLE);
        } else if (entity.KnockStatus != 1 && entity.IsRead == 0) {
            holder.newTipIcon.setImageResource(R.drawable.ic_knock_house_new);
            holder.newTipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newTipIcon.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the tag's space in the layout, so the row does not shift when there is
        // no recommendation.
        if (entity.GoodFlag == 1)
            holder.recommendTip.setVisibility(View.VISIBLE);
        else
            holder.recommendTip.setVisibility(View.INVISIBLE);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is marked read locally before any request, so the "new" badge clears
                // even if the request later fails.
                if (entity.IsRead == 0) {
                    entity.IsRead = 1;
                    notifyDataSetChanged();
                }
                // The Activity-level dialog opened here is closed in handleResponse or in onError.
                if (entity.KnockStatus != 1) {
                    ((BaseFragmentActivity) fragment.getActivity()).createLoadingDialog(fragment.getActivity(), "请稍候...");
                    sendKnockRequest(entity, position);
                } else {
                    IntentNavigator.startP2PChat(fragment.getActivity(), entity.NeteaseId, entity.BrokerName);
                }
            }
        });
        // holder.root is the same view that was inflated or recycled above.
        return holder.root;
    }

    /**
     * Notifies the server that this broker's response was opened. A 200 reply may first send a
     * demand card over IM, then shares the house with the broker and marks the row as opened.
     */
    private void sendKnockRequest(final DemandKnockBrokerEntity entity, final int position) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DemandId", entity.DemandId);
        map.put("BrokerId", entity.BrokerId);
        map.put("RecordId", entity.RecordId);
        map.put("SourceId", entity.SourceId);
        // Uses the same 0→1, otherwise→3 mapping that is later passed to HouseMessageSender.
        map.put("DemandType", demandType == 0 ? 1 : 3);

        DemandApi.updateDemandSourceStatus(map, new StringObserver() {
            @Override
            public void onNext(String o) {

                handleResponse(o);
            }

            public void handleResponse(String s) {

                Logger2.e("MyDemandKnockBrokerAdapterV2", "onComplete:" + s);
                Gson gson = new Gson();
                // Data is read only after StatsCode is 200; any other status shows
                // response.Message instead.
                JsonResponse<IsCanChatEntity, String> response = gson.fromJson(s, new TypeToken<JsonResponse<IsCanChatEntity, String>>() {
                }.getType());
                if (response.StatsCode == 200) {

                    // RejectionEnum 2 first sends the broker's NeteaseId a custom
                    // DemandAttachment2 carrying the demand summary, with push and roaming turned
                    // off. It also sets a remote extension (showTime 0, the login source) and a
                    // push payload holding the P2P session type value.
                    if (response.Data.RejectionEnum == 2) {
                        DemandAttachment2 attachment = new DemandAttachment2();
                        attachment.setDemandText(TextUtils.isEmpty(demandText) ? (entity.DemandArea + "/" + formatPriceRange(entity.DemandPriceFrom, entity.DemandPriceTo, demandType) + "/" + entity
                                .DemandHuxing) : demandText);
                        IMMessage message = MessageBuilder.createCustomMessage(entity.NeteaseId, SessionTypeEnum.P2P, attachment);
                        CustomMessageConfig config = new CustomMessageConfig();
                        config.enablePush = false;
                        config.enableRoaming = false;
                        message.setConfig(config);
                        MessageSender.applyPushContent(message);
                        Map<String, Object> remoteExtension = new HashMap<String, Object>();
                        remoteExtension.put("showTime", 0);
                        remoteExtension.put("sourceType", ImSessionManager.getInstance().getLoginSource());
                        message.setRemoteExtension(remoteExtension);
                        Map<String, Object> pushPayload = new HashMap<String, Object>();
                        pushPayload.put("sessionType", message.getSessionType().getValue());
                        message.setPushPayload(pushPayload);
                        NIMClient.getService(MsgService.class).sendMessage(message, false);
                    }
                    // The RejectionEnum is passed on as BlockStatus for every successful reply,
                    // not only for value 2.
                    IsCanChat isCanChat = new IsCanChat();
                    isCanChat.BlockStatus = response.Data.RejectionEnum;
                    // These callbacks drive the fragment's own loading dialog, which is separate
                    // from the Activity dialog opened on click.
                    HouseMessageSender.sendHouseSourceWithChat(fragment.getActivity(), entity.SourceId, demandType == 0 ? 1 : 3, response.Data.PushContent, new HouseMessageSender.SendCallback() {
                        @Override
                        public void onStart() {

                            fragment.createLoadingDialog(fragment.getActivity(), "正在加载...");
                        }

                        @Override
                        public void onFinish() {

                            fragment.cancleLoadingDialog();
                        }

                        @Override
                        public void onError(String data) {

                            fragment.cancleLoadingDialog();
                            IntentNavigator.showToast(fragment.getActivity(), data);
                        }
                    }, isCanChat);
                    // Marking the row opened makes the next tap go straight to chat. It goes
                    // through demands.get(position), meaning the list current at reply time, not
                    // the captured entity.
                    demands.get(position).KnockStatus = 1;
                    notifyDataSetChanged();
                } else {
                    IntentNavigator.showToast(fragment.getActivity(), response.Message);
                }
                // The Activity dialog is cancelled for both 200 and non-200 replies; the null
                // check covers a fragment detached before the reply arrived.
                if (fragment.getActivity() != null)
                    ((BaseFragmentActivity) fragment.getActivity()).cancleLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {

                // A transport failure only closes the dialog and shows the generic network error;
                // the row stays unopened, so it can be tapped again.
                if ((BaseFragmentActivity) fragment.getActivity() != null)
                    ((BaseFragmentActivity) fragment.getActivity()).cancleLoadingDialog();
                NetworkUtils.showNetworkError(fragment.getActivity());
            }
        });
    }

    /**
     * Caches the row's child views so getView does not repeat the findViewById lookups on recycled
     * rows.
     */
    private static class BrokerViewHolder {

        public final LinearLayout root;
        public final ImageView brokerHeader;
        public final FontTextView brokerNameTips;
        public final FontTextView demandInfo;
        public final ImageView sourceImage;
        public final FontTextView recommendTip;
        public final FontTextView houseTitle;
        public final FontTextView houseInfo;
        public final FontTextView priceText;
        public final FontTextView housePrice;
        public final FontTextView wanText;
        public final ImageView newTipIcon;
        public final FontTextView knockDate;
        public TextView recommendText;

        private BrokerViewHolder(LinearLayout root, ImageView brokerHeader, FontTextView brokerNameTips,
                                 FontTextView demandInfo, ImageView sourceImage,
                                 FontTextView recommendTip, FontTextView houseTitle, FontTextView houseInfo,
                                 FontTextView priceText, FontTextView housePrice, FontTextView wanText,
                                 ImageView newTipIcon, FontTextView knockDate, TextView recommendText) {

            this.root = root;
            this.brokerHeader = brokerHeader;
            this.brokerNameTips = brokerNameTips;
            this.demandInfo = demandInfo;
            this.sourceImage = sourceImage;

            this.recommendTip = recommendTip;
            this.houseTitle = houseTitle;
            this.houseInfo = houseInfo;
            this.priceText = priceText;
            this.housePrice = housePrice;
            this.wanText = wanText;
            this.newTipIcon = newTipIcon;
            this.knockDate = knockDate;
            this.recommendText = recommendText;
        }

        /**
         * Each id must resolve to a view of the cast type in the row layout, or the cast throws
         * ClassCastException.
         */
        public static BrokerViewHolder create(LinearLayout root) {

            final ImageView brokerHeader = (ImageView) root.findViewById(R.id.imgv_broker_header);
            final FontTextView brokerNameTips = (FontTextView) root.findViewById(R.id.tv_broker_name_tips);
            final FontTextView demandInfo = (FontTextView) root.findViewById(R.id.tv_demand_info);
            final ImageView sourceImage = (ImageView) root.findViewById(R.id.imgv_image);
            final FontTextView recommendTip = (FontTextView) root.findViewById(R.id.tv_recommend_tip);
            final FontTextView houseTitle = (FontTextView) root.findViewById(R.id.tv_house_title);
            final FontTextView houseInfo = (FontTextView) root.findViewById(R.id.tv_house_info);
            final FontTextView priceText = (FontTextView) root.findViewById(R.id.tv_price_text);
            final FontTextView housePrice = (FontTextView) root.findViewById(R.id.tv_house_price);
            final FontTextView wanText = (FontTextView) root.findViewById(R.id.tv_wan);
            final ImageView newTipIcon = (ImageView) root.findViewById(R.id.imgv_new_tip);
            final FontTextView knockDate = (FontTextView) root.findViewById(R.id.tv_knock_date);
            final TextView recommendText = (TextView) root.findViewById(R.id.tv_recommend);
            return new BrokerViewHolder(root, brokerHeader, brokerNameTips,
                    demandInfo, sourceImage, recommendTip,
                    houseTitle, houseInfo, priceText, housePrice,
                    wanText, newTipIcon, knockDate, recommendText);
        }
    }
}
