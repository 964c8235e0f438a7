/*
 * Binds house-match rows and drives two actions from them: opening a house's details page, and
 * starting a chat that first sends the house as a card message. Both actions store the house's
 * SourceID in a field, and chat also stores its NetEase id and user name; then they call
 * sendSaleHouse. That method fetches details from the sale API when type is 0 and otherwise hands
 * off to sendRentHouse. startChat asks ChatPermissionChecker first, and its BlockStatus picks
 * whether the card is sent, saved locally as failed beside a rejection notice, or skipped. The
 * loading dialog and the sending flag are set around each chat attempt and cleared by
 * dismissLoading.
 */
package com.dortavel.module;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.api.DemandApi;
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonOpenHouseImages;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.OwnerHouseEntity;
import com.dortavel.entity.OwnerHouseInfo;
import com.dortavel.entity.OwnerHouseInfoEntity;
import com.dortavel.im.attachment.HouseSourceMessage;
import com.dortavel.im.attachment.RejectionMessage;
import com.dortavel.im.chat.ChatPermissionChecker;
import com.dortavel.im.customNotificationEntity.IsCanChat;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房源列表适配器
 */
public class OwnerHouseAdapter extends BaseAdapter {
    /**
     * Shared parser for the sale-house response and for turning image lists into JSON inside card
     * messages.
     */
    private final Gson gson;
    private Context context;
    /**
     * Holder of the row being bound; getView sets it right before bindHouse, which reads it
     * instead of taking it as an argument.
     */
    private HouseViewHolder holder;
    private List<OwnerHouseEntity> houses;

    /**
     * type 0 routes detail requests to the sale API and any other value to the rent API; sourceId
     * is the house most recently opened or chatted about and is read by those requests.
     */
    private int type, sourceId;
    private String userName;
    /**
     * Chat target set by startChat and read when the card message is built; openHouse leaves it
     * unchanged.
     */
    private String neteaseId;

    /**
     * True from the moment startChat shows loading until dismissLoading runs, so chat taps during
     * that time are ignored.
     */
    private boolean sending = false;
    private HashMap<String, Object> pendingParams = new HashMap<>();

    /**
     * When false, rows hide the from-demand line; it is set only through setHousesWithDemandFlag.
     */
    private boolean showDemand = true;
    /**
     * If non-empty, shown as the demand for every row instead of each house's own DemandInfo.
     */
    private String demandText;

    public OwnerHouseAdapter(Context context, int type, String demandText) {
        this.context = context;
        this.demandText = demandText;
        this.type = type;
        gson = new Gson();
    }

    public void setHouses(List<OwnerHouseEntity> houses) {
        this.houses = houses;
        notifyDataSetChanged();
    }

    public void setHousesWithDemandFlag(List<OwnerHouseEntity> houses, boolean showDemand) {
        this.showDemand = showDemand;
        this.houses = houses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return houses == null ? 0 : houses.size();
    }

    @Override
    public Object getItem(int position) {
        return getHouse(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public OwnerHouseEntity getHouse(int position) {
        // Returns null for a null or empty list, and getView then skips binding.
        return houses == null || houses.isEmpty() ? null : houses.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new row gets a holder stored as its tag; a recycled row reads it back.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_my_demand_house, null);
            holder = new HouseViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HouseViewHolder) view.getTag();
        }

        final OwnerHouseEntity model = getHouse(position);
        // The row's own click listener does nothing; opening a house is wired to holder.root in
        // bindHouse instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (model != null && holder != null) {
            bindHouse(model);
        }

        return view;
    }

    /**
     * Fills every child view of the row from the house and wires the clicks; each listener
     * captures this house, so a click opens the house the row was bound to.
     */
    private void bindHouse(final OwnerHouseEntity house) {
        Glide.with(context)
                .load(house.UserPhoto)
                .placeholder(R.drawable.ic_user_man_head)
                .into(holder.head);

        holder.name.setText(house.UserName);//房主昵称

        if (showDemand) {

            // The adapter-wide demandText wins over the per-house DemandInfo whenever it is
            // non-empty.
            holder.fromDemand.setText("来自需求:" + (TextUtils.isEmpty(demandText) ? house.DemandInfo : demandText));
            holder.fromDemand.setVisibility(View.VISIBLE);

        } else {

            holder.fromDemand.setVisibility(View.GONE);

        }

        holder.time.setText(DateUtils.formatDate(house.MatchDate));//时间

        holder.houseName.setText(house.ProjectName);//房源项目名
        String size = "";
        if(house.BuildingArea % 1 == 0) {
            size = size + house.BuildingArea;
        } else {
            size = size + house.BuildingArea;
        }
        // Shown as area/layout/size with ㎡ appended.
        holder.address.setText(house.Area + "/" + house.Huxing + "/" + size + "㎡");

        // OR-ing the strike-through flag into the existing paint flags keeps the other flags, and
        // repeating it on a recycled row changes nothing.
        holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Price unit is 万 for type 0 and 元/月 for any other type.
        holder.wan.setText(type == 0 ? "万" : "元/月");

        switch (type) {
            //二手房
            case 0:
                // A non-zero AdPrice is shown struck through with 万 beside the current price; with
                // AdPrice 0 the old-price line is hidden and only Price is shown.
                if(house.AdPrice != 0) {
                    holder.oldPriceLayout.setVisibility(View.VISIBLE);
                    holder.oldPrice.setText(StringUtils.formatPrice(house.AdPrice) + "万");
                    holder.price.setText(StringUtils.formatPrice(house.Price));
                } else {
                    holder.oldPriceLayout.setVisibility(View.GONE);
                    holder.price.setText(StringUtils.formatPrice(house.Price));
                }

                break;
            //出租
            case 1:
                holder.oldPriceLayout.setVisibility(View.GONE);
                holder.price.setText(StringUtils.formatPrice(house.Price));
                break;
        }
        // A new tag adapter is built on every bind; tapping a tag opens the house just like
        // tapping the row.
        StringListAdapter adapter = new StringListAdapter(context, house.HouseSpecial);
        holder.tips.setAdapter(adapter);
        holder.tips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openHouse(house);
            }
        });

        // Thumbnails go to a NinePicAdapter, which keeps at most nine of them; tapping any picture
        // opens the house.
        if (house.ProjectImg != null && !house.ProjectImg.isEmpty()) {

            holder.pics.setVisibility(View.VISIBLE);

            List<String> pics = new ArrayList<>();

            for (JsonOpenHouseImages house1 : house.ProjectImg) {
                pics.add(house1.ThumbImage);
            }

            NinePicAdapter adapter1 = new NinePicAdapter(context, pics);
            holder.pics.setAdapter(adapter1);
            holder.pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openHouse(house);
                }
            });

        } else
            holder.pics.setVisibility(View.GONE);

        // Favorite and look-house buttons are hidden for every row in this list.
        holder.favorite.setVisibility(View.GONE);

        holder.lookHouseButton.setVisibility(View.GONE);
        //查看房主信息
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startUserInfo(context, house.UserId);
            }
        });
        //联系房主
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat(house);
            }
        });

        //查看房源详情
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openHouse(house);

            }
        });

    }

    /**
     * Only stores the id and requests details with onlyOpen true, so no card is sent and a null
     * isCanChat is fine. No loading dialog is shown, but dismissLoading is still called when the
     * response arrives, except in the rent path when the context is already dead.
     */
    private void openHouse(OwnerHouseEntity house) {
        sourceId = house.SourceID;
        sendSaleHouse(null,true);
    }

    private void startChat(final OwnerHouseEntity house) {

        // Comparing UserUId with the logged-in user's id stops a user from chatting with themself
        // before any loading or request starts.
        if (house.UserUId == UserSessionUtil.getDaoSession(context).getUserId()) {
            IntentNavigator.showToast(context, "不能和自己聊天");
            return;
        }

        // Taps are ignored while an earlier chat attempt is still in flight.
        if (sending)
            return;

        showLoading();

        sending = true;
        // sendSaleHouse and its callbacks read these fields later, so they are set before the
        // permission check starts.
        neteaseId = house.NeteaseId;
        userName = house.UserName;
        sourceId = house.SourceID;
        pendingParams.clear();

        ChatPermissionChecker.checkChatPermission(context, String.valueOf(house.UserId), new ChatPermissionChecker.ChatCheckCallback() {
            @Override
            public void onSuccess(List<IsCanChat> list) {
                // Only the first entry of the result is used. BlockStatus 1 shows the block text
                // and opens the chat without sending the house card; other values go on to fetch
                // details and send or store the card.
                IsCanChat isCanChat = list.get(0);
                if (isCanChat.BlockStatus == 1) {
                    IntentNavigator.showToast(context, isCanChat.BlockText);
                    dismissLoading();
                    IntentNavigator.startP2PChat(context, house.NeteaseId, userName);
                    return;
                }

                sendSaleHouse(isCanChat,false);
            }

            @Override
            public void onFailed() {
                // A failed check only clears the loading state, and no chat opens.
                dismissLoading();
            }
        });

    }

    /**
     * Clears sending and closes the dialog; a context that is neither BaseActivity nor
     * BaseFragmentActivity only gets the flag reset.
     */
    private void dismissLoading() {
        sending = false;

        if (context instanceof BaseActivity){
            ((BaseActivity) context).cancleLoadingDialog();
        }else if (context instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) context).cancleLoadingDialog();
        }
    }


    /**
     * Cancels any open dialog before creating one, so repeated calls leave a single dialog.
     */
    private void showLoading() {
        if (context instanceof BaseActivity){
            ((BaseActivity) context).cancleLoadingDialog();
            ((BaseActivity) context).createLoadingDialog(context, "正在加载...");
        }else if (context instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) context).cancleLoadingDialog();
            ((BaseFragmentActivity) context).createLoadingDialog(context,"正在加载...");
        }
    }

    /**
     * Shared step for both actions. With onlyOpen true it opens the details page and returns
     * before isCanChat is read, so null is accepted there. With onlyOpen false, isCanChat must be
     * non-null, because its BlockStatus chooses how the card is delivered.
     */
    private void sendSaleHouse(IsCanChat isCanChat, final boolean onlyOpen) {

        if (type == 0) {
            //二手房
            final HashMap<String, Object> params = new HashMap<>();
            params.put("HouseId", sourceId);

            DemandApi.getSaleHouse(params, new StringObserver() {

                @Override
                public void onNext(String o) {
                    handleResponse(o);
                }

                public void handleResponse(String response) {

                    Logger2.e("OwnerHouseAdapter","房源详情json:" + response);

                    Type responseType = new TypeToken<JsonResponse<OwnerHouseInfo, String>>() {
                    }.getType();
                    // The body is parsed into a JsonResponse holding OwnerHouseInfo; only
                    // StatsCode 200 goes on, and any other code shows the server's Message.
                    JsonResponse<OwnerHouseInfo, String> responseData = gson.fromJson(response, responseType);
                    if (responseData.StatsCode == 200) {
                        final OwnerHouseInfoEntity mHouseInfo = responseData.Data.HouseInfo;

                        // An inactive house stops both actions with a toast.
                        if (!mHouseInfo.IsActive)
                        {
                            IntentNavigator.showToast(context, "房源已经失效");
                            dismissLoading();
                            return;
                        }

                        if (onlyOpen){
                            //只查看房源，不发房源消息
                            dismissLoading();
                            // The sale path passes 0 as the last argument and the rent path passes
                            // 1.
                            IntentNavigator.startYzzzzsDetails(context, mHouseInfo.SourceUrl, mHouseInfo.SourceID,0);
                            return;
                        }

                        HouseSourceMessage sourceMessage = new HouseSourceMessage();

                        fillCustomMessage(mHouseInfo, sourceMessage);

                        // The card is addressed to the neteaseId stored by startChat as a
                        // peer-to-peer custom message.
                        IMMessage message = MessageBuilder.createCustomMessage(neteaseId, SessionTypeEnum.P2P, sourceMessage);

                        message.setPushContent("发来了一个房源");
                        CustomMessageConfig config = new CustomMessageConfig();
                        // Roaming is turned off for the card, and the remote extension carries
                        // showTime 0 and the login source of the IM session.
                        config.enableRoaming = false;
                        message.setConfig(config);
                        HashMap<String, Object> mapR = new HashMap<String, Object>();
                        mapR.put("showTime", 0);
                        mapR.put("sourceType", ImSessionManager.getInstance().getLoginSource());
                        message.setRemoteExtension(mapR);
                        HashMap<String, Object> pushMap = new HashMap<String, Object>();
                        pushMap.put("sessionType", message.getSessionType().getValue()); // 自定义 push 字段

                        // The push payload carries the session type's numeric value.
                        message.setPushPayload(pushMap);
                        // Copied to a local final, so the success callback opens the chat with the
                        // id that was current when the card was built, even if startChat later
                        // overwrites the field.
                        final String neteaseId = OwnerHouseAdapter.this.neteaseId;
                        // Every outcome clears loading; only success also opens the chat with the
                        // stored user name.
                        RequestCallback requestCallback = new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                dismissLoading();
                                IntentNavigator.startP2PChat(context, neteaseId, userName);
                            }

                            @Override
                            public void onFailed(int i) {
                                dismissLoading();
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                dismissLoading();
                            }
                        };

                        // Stays empty until a blocked case picks its notice text.
                        String message_fail = "";

                        // BlockStatus 2 sends the card. Cases 3, 4 and 5 fall through into one
                        // block: the first case reached sets the text, and the later checks find
                        // it non-empty. So 3 gives 您已拒收对方消息, 4 gives 对方已拒收您的消息 and 5 gives
                        // 您已拒收对方消息. Any other value just clears loading.
                        switch (isCanChat.BlockStatus) {

                            case 2:
                                NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(requestCallback);
                                break;
                            case 3:
                                if (TextUtils.isEmpty(message_fail)) {
                                    message_fail = "您已拒收对方消息";
                                }
                            case 4:
                                if (TextUtils.isEmpty(message_fail)) {
                                    message_fail = "对方已拒收您的消息";
                                }
                            case 5:
                                if (TextUtils.isEmpty(message_fail)) {
                                    message_fail = "您已拒收对方消息";
                                }

                                // In the blocked cases the card is only saved on this device and
                                // marked failed; its save callback clears loading and opens the
                                // chat.
                                message.setStatus(MsgStatusEnum.fail);
                                NIMClient.getService(MsgService.class).saveMessageToLocal(message, false)
                                        .setCallback(requestCallback);

                                //拒绝接受消息
                                RejectionMessage rejectionMessage = new RejectionMessage();
                                rejectionMessage.setText(message_fail);
                                IMMessage rejectMessage = MessageBuilder.createCustomMessage(neteaseId, SessionTypeEnum.P2P, rejectionMessage);
                                // The rejection notice is stored as already read, with roaming and
                                // unread counting off, so it appears in the chat without adding to
                                // the unread count.
                                rejectMessage.setStatus(MsgStatusEnum.read);

                                CustomMessageConfig config1 = new CustomMessageConfig();
                                config1.enableRoaming = false;
                                config1.enableUnreadCount = false;
                                rejectMessage.setConfig(config1);

                                // This save has no callback; loading is cleared by the card's save
                                // callback instead.
                                NIMClient.getService(MsgService.class).saveMessageToLocal(rejectMessage, false);//保存本地不发送
                                break;
                            default:
                                dismissLoading();
                                break;
                        }
                    } else {
                        dismissLoading();
                        IntentNavigator.showToast(context,responseData.Message);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    dismissLoading();
                    IntentNavigator.showToast(context, error.getMessage());
                }
            });
            //出租
        } else {
            sendRentHouse(isCanChat,onlyOpen);
        }
    }

    /**
     * Copies the detail fields into the card. The house info is joined as area/layout/building
     * area, and the images are stored as a JSON string made with the shared Gson.
     */
    private void fillCustomMessage(OwnerHouseInfoEntity mHouseInfo, HouseSourceMessage sourceMessage) {
        sourceMessage.setSourceId(mHouseInfo.SourceID);
        sourceMessage.setSource(mHouseInfo.Source);
        sourceMessage.setSourceType(mHouseInfo.SourceType);
        sourceMessage.setUserId(mHouseInfo.UserId);
        sourceMessage.setProjectName(mHouseInfo.ProjectName);
        sourceMessage.setHouseInfo(mHouseInfo.Area + "/" + mHouseInfo.Huxing + "/" + mHouseInfo.BuildingArea);
        sourceMessage.setFloor(mHouseInfo.Floor);
        sourceMessage.setOrientations(mHouseInfo.Orientations);
        sourceMessage.setPrice(mHouseInfo.Price);
        sourceMessage.setDescribe(mHouseInfo.Describe);
        sourceMessage.setRentType(mHouseInfo.RentType);
        sourceMessage.setHouseImages(gson.toJson(mHouseInfo.ProjectImg));
        sourceMessage.setHouseSpecial(mHouseInfo.HouseSpecial);
        sourceMessage.setHouseType(mHouseInfo.HouseType);
        sourceMessage.setHouseSourceUrl(mHouseInfo.SourceUrl);
    }

    //租房
    private void sendRentHouse(final IsCanChat isCanChat, final boolean onlyOpen) {
        // Rent counterpart of the sale request: same checks and same card handling, but it is
        // keyed by sourceId directly and drops the response when the context is already dead.
        RentDemandApi.getRentHouse(sourceId, new StringObserver() {
            private Type responseType = new TypeToken<JsonResponse<OwnerHouseInfo, String>>() {
            }.getType();

            @Override
            public void onNext(String o) {
                handleResponse(o);
            }

            public void handleResponse(String response) {

                if (LifecycleUtils.isContextDead(context))
                    return;

                // A local Gson is used here rather than the adapter's.
                Gson gson = new Gson();

                JsonResponse<OwnerHouseInfo, String> responseData = gson.fromJson(response, responseType);

                if (responseData.StatsCode == 200) {
                    final OwnerHouseInfoEntity mHouseInfo = responseData.Data.HouseInfo;

                    if (!mHouseInfo.IsActive)
                    {
                        IntentNavigator.showToast(context, "房源已经失效");
                        dismissLoading();

                        return;
                    }

                    if (onlyOpen){
                        //只查看房源，不发房源消息
                        dismissLoading();
                        IntentNavigator.startYzzzzsDetails(context, mHouseInfo.SourceUrl, mHouseInfo.SourceID,1);
                        return;
                    }

                    HouseSourceMessage sourceMessage = new HouseSourceMessage();

                    fillCustomMessage(mHouseInfo, sourceMessage);

                    IMMessage message = MessageBuilder.createCustomMessage(neteaseId, SessionTypeEnum.P2P, sourceMessage);

                    message.setPushContent("发来了一个房源");

                    CustomMessageConfig config = new CustomMessageConfig();
                    config.enableRoaming = false;
                    message.setConfig(config);

                    HashMap<String, Object> mapR = new HashMap<String, Object>();
                    mapR.put("showTime", 0);
                    mapR.put("sourceType", ImSessionManager.getInstance().getLoginSource());
                    message.setRemoteExtension(mapR);

                    HashMap<String, Object> pushMap = new HashMap<String, Object>();
                    pushMap.put("sessionType", message.getSessionType().getValue()); // 自定义 push 字段

                    message.setPushPayload(pushMap);
                    final String neteaseId = OwnerHouseAdapter.this.neteaseId;
                    RequestCallback callback = new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            dismissLoading();
                            IntentNavigator.startP2PChat(context, neteaseId, userName);
                        }

                        @Override
                        public void onFailed(int i) {
                            dismissLoading();
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            dismissLoading();
                        }
                    };


                    String message_fail = "";

                    // Same outcomes as the sale path, but the notice text is picked by an explicit
                    // BlockStatus check rather than by fall-through.
                    switch (isCanChat.BlockStatus) {
                        case 2://允许发送 去发送
                            NIMClient.getService(MsgService.class).sendMessage(message, false)
                                    .setCallback(callback);

                            break;
                        case 3:
                        case 4:
                        case 5: {

                            if (TextUtils.isEmpty(message_fail)){
                                if (isCanChat.BlockStatus == 3){
                                    message_fail = "您已拒收对方消息";
                                }else if(isCanChat.BlockStatus == 4){
                                    message_fail = "对方已拒收您的消息";
                                }else if(isCanChat.BlockStatus == 5){
                                    message_fail = "您已拒收对方消息";
                                }

                            }

                            message.setStatus(MsgStatusEnum.fail);
                            NIMClient.getService(MsgService.class).saveMessageToLocal(message, false)
                                    .setCallback(callback);
                            //拒绝接受消息
                            RejectionMessage rejectionMessage = new RejectionMessage();
                            rejectionMessage.setText(message_fail);
                            IMMessage rejectMessage = MessageBuilder.createCustomMessage(neteaseId, SessionTypeEnum.P2P, rejectionMessage);
                            rejectMessage.setStatus(MsgStatusEnum.read);

                            CustomMessageConfig config1 = new CustomMessageConfig();
                            config1.enableRoaming = false;
                            config1.enableUnreadCount = false;
                            rejectMessage.setConfig(config1);

                            NIMClient.getService(MsgService.class).saveMessageToLocal(rejectMessage, false);//保存本地不发送

                            break;
                        }
                        default:
                            dismissLoading();
                            break;
                    }

                } else {
                    dismissLoading();
                    IntentNavigator.showToast(context,responseData.Message);
                }
            }

            @Override
            public void onError(Throwable error) {
                // If the context is dead the error is dropped, so neither the toast nor
                // dismissLoading runs.
                if (LifecycleUtils.isContextDead(context))
                    return;

                dismissLoading();
                IntentNavigator.showToast(context, error.getMessage());
            }
        });
    }

    /**
     * Caches the row's child views once per inflated row, so bindHouse can fill them without
     * repeated lookups.
     */
    private class HouseViewHolder {

        public FrameLayout root;
        public ImageView head;
        public TextView name;
        public TextView fromDemand;
        public ImageView tip;
        public TextView houseName;
        public TextView time;
        public TextView favorite;
        public TextView address;
        public TextView price;
        public TextView oldPrice;
        public TextView wan;
        public GridView tips;
        public GridView pics;
        public LinearLayout lookHouseButton;
        public LinearLayout chatButton;
        public LinearLayout oldPriceLayout;

        public HouseViewHolder(View view) {
            root = (FrameLayout) view.findViewById(R.id.flyt_root);
            head = (ImageView) view.findViewById(R.id.iv_head);
            tip = (ImageView) view.findViewById(R.id.iv_tip);
            name = (TextView) view.findViewById(R.id.tv_name);
            fromDemand = (TextView) view.findViewById(R.id.tv_from_demand);
            time = (TextView) view.findViewById(R.id.tv_time);
            houseName = (TextView) view.findViewById(R.id.tv_housename);
            favorite = (TextView) view.findViewById(R.id.tv_add_favorate);
            address = (TextView) view.findViewById(R.id.tv_address);
            price = (TextView) view.findViewById(R.id.tv_price);
            oldPrice = (TextView) view.findViewById(R.id.tv_oldprice);
            wan = (TextView) view.findViewById(R.id.tv_wan);
            tips = (GridView) view.findViewById(R.id.gv_tips);
            pics = (GridView) view.findViewById(R.id.gv_pics);
            lookHouseButton = (LinearLayout) view.findViewById(R.id.llyt_lookhouse);
            chatButton = (LinearLayout) view.findViewById(R.id.llyt_chat);
            oldPriceLayout = (LinearLayout) view.findViewById(R.id.llyt_oldprice);

        }
    }
}
