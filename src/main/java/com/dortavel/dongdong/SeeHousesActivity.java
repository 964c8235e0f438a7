/*
 * Shows a property from the server and books a viewing of it with its broker, then hands off to a
 * chat with that broker. onCreate binds the views, reads the intent extras and requests the
 * property details; parseBookingSource stores the response in fields, sets a default viewing time
 * and checks whether the broker refuses messages. The send button runs seeHouse, whose response
 * goes to parseBooking. If the user has blocked the broker, they can unblock through
 * openChatPremission, and parseRejectionChat then retries seeHouse. A successful booking sends a
 * custom chat message; handler then sends a system message, broadcasts, finishes and opens the
 * chat.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dortavel.api.BookingHouseApi;
import com.dortavel.api.FriendApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.BookingSourceEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MyLookHouseErrorEntity;
import com.dortavel.im.attachment.BookingHouseAttachment;
import com.dortavel.im.chat.ChatPermissionChecker;
import com.dortavel.im.chat.MessageSender;
import com.dortavel.im.customNotificationEntity.IsCanChat;
import com.dortavel.im.customNotificationEntity.UserNimInfoEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.DateTimePickerDialog;
import com.dortavel.widget.FontTextView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Most fields are filled by parseBookingSource and read later by seeHouse, sendMessageToBroker and
 * the broadcast, so the send button relies on the details having loaded first.
 */
public class SeeHousesActivity extends BaseActivity {
  private ImageButton imgbtn_back;
  private ImageView imgv_house_pic;
  private FontTextView tv_title, tv_project_name, tv_price, tv_unit, tv_see_houses_time, tv_house_details;
  private Button btn_send;
  private LinearLayout llyt_see_houses_time;
  /**
   * SourceID comes only from the intent. SourceType starts from the intent (default 1) and is
   * overwritten by the details response. BrokerId and ProjectId stay 0 until the details load, and
   * seeHouse rejects 0.
   */
  private int SourceID, SourceType, BrokerId, ProjectId;
  private String ProjectImg, ProjectName, Area, UID, BrokerPhoto, Huxing, BrokerName, NeteaseId, ServerTime, BuildingArea, SourceUrl;
  private double Price;
  private Date curDate;
  private long id = 0;
  /**
   * Set only when booking succeeds with no error, and passed to SendSystemMsg when the chat
   * message result arrives.
   */
  private int BookingHouseId = 0;
  private boolean isRecommend;
  private int findHouseType = 0;//0 二手房 1租房
  private CommonDialog refuseDialog;
  private CommonDialog beBlackDialog;
  /**
   * appSource and ToUserType are taken from the booking response before the RejectionEnum
   * branches, so openChatPremission uses the values from the latest booking reply.
   */
  private int appSource;
  //用户类型
  private int ToUserType = 2;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_see_houses);
    // initUI must run first, because initData and the callbacks it triggers write into the views
    // it binds.
    initUI();
    initData();
  }

  private void initUI() {
    imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
    imgv_house_pic = (ImageView) findViewById(R.id.imgv_house_pic);
    tv_title = (FontTextView) findViewById(R.id.tv_title);
    tv_project_name = (FontTextView) findViewById(R.id.tv_project_name);
    tv_house_details = (FontTextView) findViewById(R.id.tv_house_details);
    tv_price = (FontTextView) findViewById(R.id.tv_price);
    tv_see_houses_time = (FontTextView) findViewById(R.id.tv_see_houses_time);
    llyt_see_houses_time = (LinearLayout) findViewById(R.id.llyt_see_houses_time);
    btn_send = (Button) findViewById(R.id.btn_send);
    tv_unit = (FontTextView) findViewById(R.id.tv_unit);
    imgbtn_back.setOnClickListener(lisetener);
    btn_send.setOnClickListener(lisetener);
    llyt_see_houses_time.setOnClickListener(lisetener);
  }

  private void initData() {
    tv_title.setText(R.string.see_houses);
    // Missing extras fall back to these defaults; "Type" decides rent or sale, as noted on
    // findHouseType.
    SourceID = getIntent().getIntExtra("SourceID", 0);
    SourceType = getIntent().getIntExtra("SourceType", 1);
    BrokerPhoto = getIntent().getStringExtra("BrokerPhoto");
    findHouseType = getIntent().getIntExtra("Type", 0);
    // Type 0 shows the price in units of ten thousand; any other value shows a monthly rent.
    if (findHouseType == 0) {
      tv_unit.setText("万");
    } else {
      tv_unit.setText("元/月");
    }
    getBookingSource();
  }

  private void showTxtDialog(String content) {
    // Both buttons only dismiss the dialog, so it is purely informational.
    final CommonDialog commonDialog = new CommonDialog(this).setContent(content).setSingleButton(true);
    commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
      @Override public void clickSure() {
        if (commonDialog != null) {
          commonDialog.dismiss();
        }
      }

      @Override public void clickCancel() {
        if (commonDialog != null) {
          commonDialog.dismiss();
        }
      }
    });
    commonDialog.show();
  }

  private void refuseMsgDialog(String content) {
    final CommonDialog commonDialog = new CommonDialog(this).setContent(content).setSureText("开启").setCancelText("不开启");
    commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
      @Override public void clickSure() {
        if (commonDialog != null) {
          commonDialog.dismiss();
        }
        // The dialog is dismissed before the unblock request starts, so the loading dialog is not
        // shown on top of it.
        openChatPremission();
      }

      @Override public void clickCancel() {
        if (commonDialog != null) {
          commonDialog.dismiss();
        }
      }
    });
    commonDialog.show();
  }

  private void selectData() {
    // If either parse below fails, that calendar keeps the current device time from getInstance.
    Calendar calendar = Calendar.getInstance();
    Calendar calendar2 = Calendar.getInstance();
    try {
      calendar.setTime(DateUtils.DISPLAY_FORMAT.parse(tv_see_houses_time.getText().toString()));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    try {
      calendar2.setTime(DateUtils.FULL_FORMAT.parse(ServerTime));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this, "看房时间");
    // The first five values come from the displayed time. The last three are the year, month and
    // day of the server time.
    dateTimePickerDialog.setInitialDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH),
        calendar2.get(Calendar.DATE));
    dateTimePickerDialog.show();
    dateTimePickerDialog.setOnConfirmListener(new DateTimePickerDialog.OnDateConfirmListener() {
      @Override public void onClick(String value) {
        // The picker value gets ":00" appended so it matches FULL_FORMAT. If it still does not
        // parse, the displayed time stays unchanged.
        String date = value + ":00";
        Date d = null;
        try {
          d = DateUtils.FULL_FORMAT.parse(date);
          tv_see_houses_time.setText(DateUtils.formatDisplay(d));
          Logger2.log("date", value);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  //获取看房数据
  private void getBookingSource() {
    // The loading dialog is closed in parseBookingSource or in getBookSourceListener.onError.
    createLoadingDialog(SeeHousesActivity.this, "加载中");
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("SourceId", SourceID);
    // The request type comes from findHouseType (0 sends 1, anything else sends 3), not from the
    // SourceType field.
    if (findHouseType == 0) {
      params.put("SourceType", 1);
    } else {
      params.put("SourceType", 3);
    }
    BookingHouseApi.getBookingSource(params, getBookSourceListener);
  }

  //预约看房
  private void seeHouse() {
    if (BrokerId <= 0) {
      IntentNavigator.showToast(SeeHousesActivity.this, "经纪人id有误");
      return;
    }
    if (ProjectId <= 0) {
      IntentNavigator.showToast(SeeHousesActivity.this, "楼盘id有误");
      return;
    }
    // The display text is parsed into curDate, which sendMessageToBroker later reads, and then
    // reformatted into the string the booking API takes. Any parse failure stops here with a
    // toast.
    String ordertime = "";
    try {
      ordertime = tv_see_houses_time.getText().toString().trim();
      curDate = DateUtils.DISPLAY_FORMAT.parse(ordertime);
      ordertime = DateUtils.formatBookingTime(curDate);

    } catch (Exception e) {
      e.printStackTrace();
      ordertime = "";
      IntentNavigator.showToast(SeeHousesActivity.this, "数据有误");
      return;
    }
    // The booking must be at least 1,800,000 ms (30 minutes) ahead. For example, 19:00 chosen at
    // 18:40 leaves 20 minutes, so the dialog is shown and no request is sent.
    if (curDate.getTime() - System.currentTimeMillis() < 30 * 60 * 1000) {
      showTxtDialog("预约时间要比当前时间晚三十分钟以上!");
      return;
    }
    createLoadingDialog(SeeHousesActivity.this, "加载中");
    // The response goes to bookListener and then parseBooking, which closes the loading dialog.
    BookingHouseApi.booking(BrokerId, SourceID, SourceType, ProjectId, BrokerName, ProjectName, UID, ordertime, bookListener);
  }

  private void openChatPremission() {
    createLoadingDialog(SeeHousesActivity.this, "加载中");
    UserNimInfoEntity model = new UserNimInfoEntity();
    model.AppSource = appSource;
    model.UID = Integer.parseInt(UID);
    model.UserId = BrokerId;
    model.UserType = ToUserType;
    // Passing false to blockUser is the unblock request. Its result arrives in requestListener and
    // then parseRejectionChat.
    FriendApi.blockUser(model.UserId, false, requestListener);
  }

  private void parseRejectionChat(String json) {
    Gson gson = new Gson();
    Type type = new TypeToken<JsonResponse<IsCanChat, Object>>() {
    }.getType();
    JsonResponse<IsCanChat, Object> jsonResponse = gson.fromJson(json, type);
    // The server message is shown whatever the status. Only status 200 re-runs seeHouse, which
    // validates the time again and sends a new booking.
    IntentNavigator.showToast(this.getApplicationContext(), jsonResponse.Message);
    cancleLoadingDialog();
    if (jsonResponse.StatsCode == 200) {
      seeHouse();
    }
  }

  //预约看房
  private void parseBooking(String json) {
    Gson gson = new Gson();
    Type type = new TypeToken<JsonResponse<MyLookHouseErrorEntity, String>>() {
    }.getType();
    JsonResponse<MyLookHouseErrorEntity, String> jsonResponse = gson.fromJson(json, type);
    cancleLoadingDialog();
    // A non-200 status shows the server message and leaves every field unchanged.
    if (jsonResponse.StatsCode != 200) {
      IntentNavigator.showToast(SeeHousesActivity.this, jsonResponse.Message);
      return;
    }
    // Value 1 shows the reason from ChatPermissionChecker and returns before appSource and
    // ToUserType are updated.
    if (jsonResponse.Data.RejectionEnum == 1) {
      IntentNavigator.showToast(SeeHousesActivity.this, ChatPermissionChecker.getBlockReason(jsonResponse.Data.RejectionEnum));
      return;
    }
    appSource = jsonResponse.Data.AppSource;
    ToUserType = jsonResponse.Data.UserType;
    // Value 2 is the only path that books. Within it, ErrorStatus 0 stores the id and starts the
    // chat message; any other status shows the server's ErrorMsg.
    if (jsonResponse.Data.RejectionEnum == 2) {
      if (jsonResponse.Data.ErrorStatus == 0) {
        BookingHouseId = jsonResponse.Data.BookingHouseId;
        IntentNavigator.showToast(SeeHousesActivity.this, "成功预约");
        sendMessageToBroker();
      } else {
        if (!isFinishing()) {
          showTxtDialog(jsonResponse.Data.ErrorMsg);
        }
      }
    } else if (jsonResponse.Data.RejectionEnum == 3) {
      if (!isFinishing()) {
        refuseMsgDialog("您已拒收对方消息，开启接收以约看该房源？");
      }
    } else {
      // Every other RejectionEnum value lands here. The isFinishing checks keep dialogs from being
      // shown on a closing activity.
      if (!isFinishing()) {
        showBeBlackDialog();
      }
    }
  }

  //是否是黑名单
  private void showBeBlackDialog() {
    // Touching outside does not close this dialog. Confirming also finishes the activity, and
    // cancelling only dismisses it.
    beBlackDialog = new CommonDialog(this).setContent("您被对方拒收消息，目前无法约看哦！").setSureText("我知道了").setSingleButton(true);
    beBlackDialog.setCanceledOnTouchOutside(false);
    beBlackDialog.setListener(new CommonDialog.OnCommonDialogListener() {
      @Override public void clickSure() {
        if (beBlackDialog != null) {
          beBlackDialog.dismiss();
        }
        finish();
      }

      @Override public void clickCancel() {
        if (beBlackDialog != null) {
          beBlackDialog.dismiss();
        }
      }
    });
    beBlackDialog.show();
  }

  //解析看房数据
  private void parseBookingSource(String json) {
    Logger2.log("看房详情onComplete", "json:" + json);
    // The loading dialog is closed before parsing, so it also closes when the JSON or its Data
    // turns out malformed. Such exceptions are only printed by the outer catch.
    cancleLoadingDialog();
    try {
      Gson gson = new Gson();
      Type type = new TypeToken<JsonResponse<BookingSourceEntity, String>>() {
      }.getType();
      JsonResponse<BookingSourceEntity, String> jsonResponse = gson.fromJson(json, type);
      if (jsonResponse.StatsCode == 200) {
        Area = jsonResponse.Data.Area;
        ProjectImg = jsonResponse.Data.ProjectImg;
        ProjectId = jsonResponse.Data.ProjectId;
        ProjectName = jsonResponse.Data.ProjectName;
        Price = jsonResponse.Data.Pirce;
        BrokerId = jsonResponse.Data.BrokerId;
        BrokerName = jsonResponse.Data.BrokerName;
        UID = jsonResponse.Data.UID;
        NeteaseId = jsonResponse.Data.NeteaseId;
        BrokerPhoto = jsonResponse.Data.BrokerPhoto;
        // This replaces the intent's SourceType, so the booking and the chat attachment use the
        // server value.
        SourceType = jsonResponse.Data.SourceType;
        Huxing = jsonResponse.Data.HuXing;
        ServerTime = jsonResponse.Data.ServerTime;
        BuildingArea = jsonResponse.Data.BuildingArea;
        SourceUrl = jsonResponse.Data.SourceUrl;
        isRecommend = jsonResponse.Data.IsRecommend;

        try {
          Date date = DateUtils.FULL_FORMAT.parse(ServerTime);
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(date);
          // Before 19:30 the default is 19:00 the same day, otherwise 19:00 the next day
          if (calendar.get(Calendar.HOUR_OF_DAY) <= 19
              && (calendar.get(Calendar.HOUR_OF_DAY) <= 18 || calendar.get(Calendar.MINUTE) <= 29)) {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 19, 0);
          } else {
            // Adding one to DAY_OF_MONTH relies on the lenient Calendar to roll over. For example,
            // the 31st of a 31-day month becomes the 1st of the next month.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) + 1, 19, 0);
          }
          tv_see_houses_time.setText(DateUtils.formatDisplay(calendar.getTime()));
        } catch (Exception e) {
          e.printStackTrace();
        }

        Glide.with(this)
            .load(ProjectImg)
            .placeholder(R.drawable.bg_default_img)
            .into(imgv_house_pic);
        tv_project_name.setText(ProjectName);
        // The details line is built as area/layout/building area plus the square-metre sign; the
        // chat message uses a different order.
        tv_house_details.setText(
            jsonResponse.Data.Area + "/" + jsonResponse.Data.HuXing + "/" + jsonResponse.Data.BuildingArea + "㎡");
        tv_price.setText(StringUtils.formatNumber(Price));
        // The permission check runs only after a 200 response, so BrokerId is set by then.
        blackDialogForCheck(BrokerId);
      } else {
        IntentNavigator.showToast(SeeHousesActivity.this, jsonResponse.Message);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 发送消息给经纪人
   */
  private void sendMessageToBroker() {
    // This summary adds ProjectName, unlike the on-screen details line.
    String houses = Area + "/" + ProjectName + "/" + Huxing + "/" + BuildingArea + "㎡";
    BookingHouseAttachment attachment = new BookingHouseAttachment();
    attachment.setRecommend(isRecommend);
    // curDate holds the time parsed by the last seeHouse call, which is the one that was booked.
    attachment.setBookingTime(curDate.getTime());
    attachment.setHouseInfo(houses);
    attachment.setPrice(Price);
    attachment.setProjectImg(ProjectImg);
    attachment.setProjectName(ProjectName);
    attachment.setSourceId(SourceID);
    attachment.setSourceType(SourceType);
    attachment.setSourceUrl(SourceUrl);
    // The send result is delivered to handler, which finishes the flow.
    MessageSender.sendMessage2(MessageBuilder.createCustomMessage(NeteaseId, SessionTypeEnum.P2P, attachment), handler);
  }

  private void sendBroadcast() {
    // The broadcast carries the action "action_booking_house" with ChatMsgId from id and UserYou
    // from UID, for any receiver registered for that action.
    Intent intent = new Intent();
    intent.setAction("action_booking_house");
    intent.putExtra("ChatMsgId", id);
    intent.putExtra("UserYou", UID);
    sendBroadcast(intent);
  }

  //发送系统消息
  public void SendSystemMsg(int bookingHouseId) {
    // The server response is ignored by sendMsgListener.onNext; only errors are shown.
    BookingHouseApi.sendSystemMsg(bookingHouseId, sendMsgListener);
  }

  private void blackDialogForCheck(int brokerId) {
    // The broker id is sent as a string. Only the first entry of the result is checked, and a
    // failed check is silently ignored.
    ChatPermissionChecker.checkChatPermission(SeeHousesActivity.this, String.valueOf(brokerId), new ChatPermissionChecker.ChatCheckCallback() {
      @Override public void onSuccess(List<IsCanChat> list) {
        if (list == null || list.isEmpty()) {
          return;
        }
        // BlockStatus 3 shows a dialog whose confirm button closes the activity.
        if (list.get(0).BlockStatus == 3) {
          showRefusedDialog();
        }
      }

      @Override public void onFailed() {
      }
    });
  }

  private void showRefusedDialog() {
    // Like showBeBlackDialog, touching outside does not dismiss it, and only the confirm button
    // finishes the activity.
    refuseDialog = new CommonDialog(this).setContent(getString(R.string.black_tip3)).setSureText("我知道了").setSingleButton(true);
    refuseDialog.setCanceledOnTouchOutside(false);
    refuseDialog.setListener(new CommonDialog.OnCommonDialogListener() {
      @Override public void clickSure() {
        if (refuseDialog != null) {
          refuseDialog.dismiss();
        }
        finish();
      }

      @Override public void clickCancel() {
        if (refuseDialog != null) {
          refuseDialog.dismiss();
        }
      }
    });
    refuseDialog.show();
  }

  /**
   * One listener serves the back button, the send button and the time row, and picks the branch by
   * view id.
   */
  private View.OnClickListener lisetener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      int i = v.getId();
      if (i == R.id.imgbtn_back) {
        finish();
      } else if (i == R.id.btn_send) {
        //预约看房
        seeHouse();
      } else if (i == R.id.llyt_see_houses_time) {
        // An empty time text, which remains if parseBookingSource never set it, keeps the picker
        // from opening because selectData parses that text.
        if (tv_see_houses_time.getText().toString().trim().length() == 0) {
          IntentNavigator.showToast(SeeHousesActivity.this, "数据有误");
          return;
        }
        selectData();
      }
    }
  };

  private StringObserver requestListener = new StringObserver() {

    @Override public void onNext(String result) {
      // These callbacks check isActivityDead before touching the UI, since this observer is not
      // cancelled in onDestroy.
      if (LifecycleUtils.isActivityDead(SeeHousesActivity.this)) {
        return;
      }
      cancleLoadingDialog();
      parseRejectionChat(result);
    }

    @Override public void onError(Throwable e) {
      if (LifecycleUtils.isActivityDead(SeeHousesActivity.this)) {
        return;
      }
      NetworkUtils.showNetworkError(SeeHousesActivity.this);
      cancleLoadingDialog();
    }
  };

  /**
   * A Handler created without a Looper binds to the thread that builds this field, which is the
   * activity's main thread.
   */
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      // Only 10001 sends the system message and 10002 shows a network error. For every value, the
      // broadcast, finish and chat launch below still run.
      switch (msg.what) {
        case 10001:
          SendSystemMsg(BookingHouseId);
          break;
        case 10002:
          NetworkUtils.showNetworkError(SeeHousesActivity.this);
          break;

      }
      sendBroadcast();
      finish();
      // The chat is opened with the broker's chat id and name loaded in parseBookingSource.
      IntentNavigator.startP2PChat(SeeHousesActivity.this, NeteaseId, BrokerName);
    }
  };

  private StringObserver sendMsgListener = new StringObserver() {

    // Success needs no handling, because the activity has already finished and moved to the chat.
    @Override public void onNext(String result) {

    }

    @Override public void onError(Throwable e) {
      NetworkUtils.showNetworkError(SeeHousesActivity.this);
      cancleLoadingDialog();
    }
  };

  private StringObserver bookListener = new StringObserver() {

    @Override public void onNext(String result) {
      // Success and failure both end up closing the loading dialog opened by seeHouse.
      parseBooking(result);
    }

    @Override public void onError(Throwable e) {
      NetworkUtils.showNetworkError(SeeHousesActivity.this);
      cancleLoadingDialog();
    }
  };

  private StringObserver getBookSourceListener = new StringObserver() {

    @Override public void onNext(String result) {
      // parseBookingSource closes the loading dialog itself.
      parseBookingSource(result);
    }

    @Override public void onError(Throwable e) {
      NetworkUtils.showNetworkError(SeeHousesActivity.this);
      cancleLoadingDialog();
    }
  };

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancelling these three observers stops their callbacks from reaching a destroyed activity.
    sendMsgListener.cancel();
    bookListener.cancel();
    getBookSourceListener.cancel();
  }
}
