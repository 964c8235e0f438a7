/*
 * Shows one page-by-page list of viewing bookings, filtered by the status code passed in the
 * "state" argument, and lets the user cancel, confirm or end a booking. refresh(...) receives an
 * action code and booking data, stores the booking in shared fields, and then opens a dialog or
 * starts a BookingHouseApi request. Each request has its own StringObserver that dismisses the
 * loading dialog and hands the JSON to a handle...Response method, which parses it with Gson. A
 * successful action broadcasts an action string. The receiver, registered on first visibility,
 * then patches, removes or reloads rows, or sets pendingRefresh while the page is hidden.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BookingHouseApi;
import com.dortavel.api.FriendApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MyLookHouseEntity;
import com.dortavel.entity.MyLookHouseErrorEntity;
import com.dortavel.im.chat.ChatPermissionChecker;
import com.dortavel.im.customNotificationEntity.IsCanChat;
import com.dortavel.im.customNotificationEntity.UserNimInfoEntity;
import com.dortavel.module.LookHouseListAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.CancelSeeHouseDialog;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Lifecycle order matters: the list is first fetched and the receiver registered only from
 * setUserVisibleHint, not from onCreateView, so an unseen page makes no request.
 */
public class MyLookHouseBuyRentFragment extends BaseFragment{
    private View rootView;

    /**
     * Shown instead of the list when the first page comes back empty.
     */
    private LoadingView emptyView;
    private PullToRefreshListView listView;
    /**
     * Created in initViews; it receives message 1 after each successful list parse to recompute
     * whether load-more stays enabled.
     */
    private Handler handler;

    private LookHouseListAdapter adapter;
    /**
     * Shared by reference with the adapter, so every change here is made in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MyLookHouseEntity> items = new ArrayList<>();

    private CancelSeeHouseDialog cancelDialog;
    private CommonDialog cancelConfirmDialog;
    private CommonDialog rejectDialog;
    private CommonDialog endDialog;
    private CommonDialog errorDialog;
    private CommonDialog openReceiveDialog;
    private CommonDialog rejectedDialog;

    /**
     * Instantiated and registered only on the first delayed visible callback; onDestroy uses
     * firstLoad to know whether it was registered.
     */
    private MyLookHouseRefreshReceiver receiver;

    /**
     * List filter taken from the "state" argument, default 0; values of 10 or more switch the
     * adapter to mode 1 and pass 1 to startSeeHouses.
     */
    private int status;
    /**
     * Zero-based page number sent with every list request; callers reset it to 0 before a full
     * reload.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Stays true until the first visible callback runs; it also stops pendingRefresh being set
     * before any data was loaded, since that first load fetches fresh data anyway.
     */
    private boolean firstLoad = true;
    /**
     * Set when an update arrives while the page is hidden; consumed by the next visible callback,
     * which reloads page 0.
     */
    private boolean pendingRefresh = false;
    /**
     * Mirrors the last setUserVisibleHint value and decides whether changes are applied at once or
     * deferred.
     */
    private boolean visibleToUser = false;
    /**
     * Booking chosen by the last refresh action; dialogs, retries and the receiver read it after
     * the asynchronous calls return, so a newer action overwrites it.
     */
    private int bookingId;
    /**
     * Set only by action 1000 and read by the rebook dialog to find the list row.
     */
    private int selectedPosition;
    /**
     * Kept so the chat check can repeat the confirm request with the same token.
     */
    private String confirmToken;
    /**
     * These four values come from a confirm response and are read by startChat.
     */
    private int appSource;
    private int userType;
    private int userId;
    private int userUid;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // it is skipped while firstLoad is still true.
        try {
            if (!firstLoad) {
                getActivity().unregisterReceiver(receiver);
            }
            // Cancelling the request observers keeps late responses from reaching this fragment
            // after it is destroyed; the try block catches any exception thrown here.
            listCallback.cancel();
            cancelCallback.cancel();
            confirmCallback.cancel();
            finishCallback.cancel();
            endCheckCallback.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the status goes into the arguments, so it is restored in onCreate when the fragment is
     * recreated.
     */
    public static MyLookHouseBuyRentFragment newInstance(int state) {
        Bundle args = new Bundle();
        args.putInt("state", state);
        MyLookHouseBuyRentFragment fragment = new MyLookHouseBuyRentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, status keeps its default of 0.
        if(getArguments() != null)
        {
            status = getArguments().getInt("state", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a View can have only one parent, so it
        // is detached from the old one before it is returned again.
        if(rootView != null)
        {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if(vg != null)
            {
                vg.removeView(rootView);
            }
        }
        else
        {
            // Views, the adapter and dialogs are built once, on the first inflation only.
            rootView = inflater.inflate(R.layout.fragment_my_lookhouse_buyrent, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_my_look_hosue);
        emptyView = (LoadingView) rootView.findViewById(R.id.view_empty);

        // Pull-to-refresh stays off until the first list response or error turns it on.
        listView.setPullRefreshEnable(false);

        listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0, which makes handleListResponse replace items
                // instead of appending.
                pageIndex = 0;
                loadList(status);
            }

            @Override
            public void onLoadMore() {
                // Loads another page only if every page so far was full: on page 0 with 20 items,
                // 20 < 20 is false, so page 1 is requested; with 15 items it stops.
                if (items.size() < pageSize * (pageIndex + 1))
                    return;

                pageIndex++;
                loadList(status);
            }
        });

        // Without a network connection, load-more starts disabled.
        if(!NetworkUtils.checkNetwork(getActivity())) {
            listView.setPullLoadEnable(false);
        }

        // The no-argument Handler binds to the looper of the thread running initViews, which is
        // the UI thread during onCreateView.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // Same full-page rule as onLoadMore: on page 1 with 35 items, 35 < 40, so
                    // load-more is turned off.
                    if (items.size() < pageSize * (pageIndex + 1))
                        listView.setPullLoadEnable(false);
                    else
                        listView.setPullLoadEnable(true);

                    listView.stopRefresh();
                }
            }

        };

        // The adapter is given the fragment itself together with the shared list.
        adapter = new LookHouseListAdapter(this, items);
        listView.setAdapter(adapter);

        // Reason-picker dialog for action 998; onSure sends the chosen reason and free text for
        // the bookingId stored before the dialog was shown.
        cancelDialog = new CancelSeeHouseDialog(getActivity(), com.dortavel.common.R.style.notitle_dialog, "确认取消本次看房吗？请填写原因。", "确认", "取消");
        cancelDialog.setListener(new CancelSeeHouseDialog.OnCancelSeeHouseListener() {

            @Override
            public void onSure(int reason, String other) {
                cancelDialog.dismiss();
                cancelLookHouse(bookingId, reason, other);
            }

            @Override
            public void onCancel(int reason, String other) {
                cancelDialog.dismiss();
            }
        });
    }

    /**
     * A new dialog is built on each call; confirming it runs startChat, which then repeats the
     * confirm request.
     */
    private void showEnableReceiveDialog(String content) {
        openReceiveDialog = new CommonDialog(getActivity())
                .setContent(content)
                .setSureText("开启")
                .setCancelText("不开启");
        openReceiveDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (openReceiveDialog != null) {
                    openReceiveDialog.dismiss();
                }

                startChat();
            }

            @Override
            public void clickCancel() {
                if (openReceiveDialog != null) {
                    openReceiveDialog.dismiss();
                }
            }
        });
        openReceiveDialog.show();
    }

    /**
     * The parameter shadows the status field; every caller passes the field. The page number is
     * read from pageIndex, so that must be set first.
     */
    private void loadList(int status) {
        BookingHouseApi.getBookingHouseList(pageIndex, pageSize, status, listCallback);
    }

    private void cancelLookHouse(int id, int reason, String otherText) {
        // Each action shows a loading dialog that its observer dismisses on response, error or
        // cancel.
        createLoadingDialog(getActivity(), "取消中，请稍后...");
        BookingHouseApi.cancelBooking(id, reason, otherText, cancelCallback);
    }

    private void requestEnd(int lookHouseId) {
        createLoadingDialog(getActivity(), "请稍后...");
        BookingHouseApi.isCanOver(lookHouseId, endCheckCallback);
    }

    private void confirmLookHouse(int id, String token) {
        createLoadingDialog(getActivity(), "确认中，请稍后...");
        BookingHouseApi.confirmBooking(id, token, confirmCallback);
    }

    private void finishLookHouse(int id) {
        createLoadingDialog(getActivity(), "请稍后...");
        BookingHouseApi.overBooking(id, finishCallback);
    }

    /**
     * onNext delegates to handleResponse, a plain method rather than an override. The isAdded
     * check keeps a detached fragment from touching its views.
     */
    private StringObserver listCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        public void handleResponse(String response) {
            if (!isAdded()) {
                return;
            }
            listView.setPullRefreshEnable(true);
            handleListResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
            listView.setPullRefreshEnable(true);
            listView.stopRefresh();
            // A failed first page turns off load-more. A later page rolls pageIndex back because
            // onLoadMore raised it before the request: if page 2 fails, pageIndex returns to 1 and
            // the next load-more asks for page 2 again.
            if (pageIndex == 0)
                listView.setPullLoadEnable(false);
            else {
                pageIndex--;
                listView.setPullLoadEnable(true);
                listView.stopLoadMore();
            }
            // Called for its side effect; the boolean result is ignored.
            NetworkUtils.checkNetwork(getActivity());
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
        }
    };

    /**
     * Same guard pattern as listCallback, but it hands the body to handleCancelResponse.
     */
    private StringObserver cancelCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        public void handleResponse(String response) {
            if (!isAdded()) {
                return;
            }
            handleCancelResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
            NetworkUtils.checkNetwork(getActivity());
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
        }
    };

    /**
     * Receives both the direct confirm request and the repeat made after a successful chat check.
     */
    private StringObserver confirmCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        public void handleResponse(String response) {
            if (!isAdded()) {
                return;
            }
            handleConfirmResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
            NetworkUtils.checkNetwork(getActivity());
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
        }
    };

    private StringObserver finishCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        public void handleResponse(String response) {
            if (!isAdded()) {
                return;
            }
            handleFinishResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
            NetworkUtils.checkNetwork(getActivity());
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
        }
    };

    /**
     * Receives the isCanOver check; a positive answer only opens a confirmation dialog, and the
     * actual end request uses finishCallback.
     */
    private StringObserver endCheckCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        public void handleResponse(String response) {
            if (!isAdded()) {
                return;
            }
            handleEndCheckResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
            NetworkUtils.checkNetwork(getActivity());
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
        }
    };

    /**
     * Builds a UserNimInfoEntity from the ids stored by the last confirm response. Only UserId is
     * passed to FriendApi.blockUser with false, and the answer goes to chatCheckCallback.
     */
    private void startChat() {
        createLoadingDialog(getActivity(), "加载中");

        UserNimInfoEntity userNimInfoEntity = new UserNimInfoEntity();
        userNimInfoEntity.AppSource = appSource;
        userNimInfoEntity.UID = userUid;
        userNimInfoEntity.UserId = userId;
        userNimInfoEntity.UserType = userType;
        FriendApi.blockUser(userNimInfoEntity.UserId, false, chatCheckCallback);
    }

    /**
     * Parsed before the loading dialog is dismissed; a response that fails to parse throws out of
     * this method.
     */
    private void handleListResponse(String response) {
        JsonResponse<ArrayList<MyLookHouseEntity>, String> ret = new Gson().fromJson(response, new TypeToken<JsonResponse<ArrayList<MyLookHouseEntity>, String>>() {
        }.getType());
        cancleLoadingDialog();
        if (ret.StatsCode == 200) {
            if (ret.Data != null) {
                // Page 0 replaces the whole list, so a refresh also drops rows that earlier page
                // loads had appended.
                if (pageIndex == 0) {
                    items.clear();
                    items.addAll(ret.Data);

                    if(status >= 10) {
                        adapter.setMode(1);
                    }
                    else {
                        adapter.setMode(0);
                    }

                    adapter.notifyDataSetChanged();

                    // An empty first page swaps the list for the empty view in mode 25.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setMode(25);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Later pages append, so rows stay in request order.
                    items.addAll(ret.Data);

                    if(status >= 10) {
                        adapter.setMode(1);
                    }
                    else {
                        adapter.setMode(0);
                    }

                    adapter.notifyDataSetChanged();
                }
                // Posted after the adapter is notified, so load-more is recomputed from the new
                // item count.
                handler.sendEmptyMessage(1);
            } else {
                // When Data is null, load-more ends up disabled, because the second call overrides
                // the first.
                listView.setPullLoadEnable(true);
                listView.setPullLoadEnable(false);
            }
        } else {
            // A non-200 code stops both indicators and shows the server message; items are left as
            // they were.
            listView.stopRefresh();
            listView.stopLoadMore();
            IntentNavigator.showToast((Context) getActivity(), (Object) ret.Message);
        }
    }

    /**
     * ErrorStatus 0 broadcasts the cancel action, so this receiver and any other receiver
     * registered for it update their rows.
     */
    private void handleCancelResponse(String response) {
        cancleLoadingDialog();
        JsonResponse<MyLookHouseErrorEntity, String> ret = new Gson().fromJson(response, new TypeToken<JsonResponse<MyLookHouseErrorEntity, String>>() {
        }.getType());
        if (ret.StatsCode == 200) {
            if (ret.Data.ErrorStatus == 0) {
                Intent intent = new Intent();
                intent.setAction("action_lookhouse_cancel_refresh");
                getActivity().sendBroadcast(intent);
                IntentNavigator.showToast((Context) getActivity(), (Object) "取消成功");
            } else if (ret.Data.ErrorStatus == 7) {
                IntentNavigator.showToast((Context) getActivity(), (Object) ret.Data.ErrorMsg);
                if (visibleToUser) {
                    pageIndex = 0;
                    loadList(status);
                } else {
                    if (!firstLoad)
                        pendingRefresh = true;
                }
            } else {
                IntentNavigator.showToast((Context) getActivity(), (Object) ret.Data.ErrorMsg);
            }
        } else {
            IntentNavigator.showToast((Context) getActivity(), (Object) ret.Message);
        }
    }

    /**
     * RejectionEnum 1 shows the block reason and returns before the counterpart ids are stored.
     */
    private void handleConfirmResponse(String response) {
        if (!isAdded()) {
            return;
        }
        cancleLoadingDialog();
        JsonResponse<MyLookHouseErrorEntity, String> ret = new Gson().fromJson(response, new TypeToken<JsonResponse<MyLookHouseErrorEntity, String>>() {
        }.getType());
        if (ret.StatsCode == 200) {
            if (ret.Data.RejectionEnum == 1) {
                IntentNavigator.showToast((Context) getActivity(), (Object) ChatPermissionChecker.getBlockReason(ret.Data.RejectionEnum));
                return;
            }
            // Stored for startChat, in case the confirm has to be retried after the user turns
            // message receiving back on.
            this.appSource = ret.Data.AppSource;
            this.userType = ret.Data.UserType;
            this.userId = ret.Data.UserId;
            this.userUid = ret.Data.UserUId;

            // Only RejectionEnum 2 goes on to check ErrorStatus. An ErrorStatus other than 0 or 7
            // offers to cancel and book again.
            if (ret.Data.RejectionEnum == 2) {
                if (ret.Data.ErrorStatus == 0) {
                    Intent intent = new Intent();
                    intent.setAction("action_lookhouse_sure_refresh");
                    getActivity().sendBroadcast(intent);
                    IntentNavigator.showToast((Context) getActivity(), (Object) "操作成功");
                } else if (ret.Data.ErrorStatus == 7) {
                    IntentNavigator.showToast((Context) getActivity(), (Object) ret.Data.ErrorMsg);
                    if (visibleToUser) {
                        pageIndex = 0;
                        loadList(status);
                    } else {
                        if (!firstLoad)
                            pendingRefresh = true;
                    }
                } else {
                    showRebookDialog(ret);
                }
            } else if (ret.Data.RejectionEnum == 3) {
                if (!isAdded()) {
                    return;
                }
                showEnableReceiveDialog("您已拒收对方消息，开启接收以确认看房？");
            } else {
                if (!isAdded()) {
                    return;
                }
                showRejectedDialog();
            }
        }else {
            IntentNavigator.showToast((Context) getActivity(), (Object) ret.Message);
        }
    }

    /**
     * Both buttons only dismiss.
     */
    private void showRejectedDialog() {
        rejectedDialog = new CommonDialog(getActivity())
                .setContent("您被对方拒收消息，目前无法约看。")
                .setSureText("我知道了")
                .setSingleButton(true);
        rejectedDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (rejectedDialog != null) {
                    rejectedDialog.dismiss();
                }
            }

            @Override
            public void clickCancel() {
                if (rejectedDialog != null) {
                    rejectedDialog.dismiss();
                }
            }
        });
        rejectedDialog.show();
    }

    /**
     * An empty ErrorMsg falls back to the built-in text.
     */
    private void showRebookDialog(JsonResponse<MyLookHouseErrorEntity, String> ret) {
        String content = (!StringUtils.isEmpty(ret.Data.ErrorMsg)) ? ret.Data.ErrorMsg : "不能和已约的看房时间相差小于半小时!";
        rejectDialog = new CommonDialog(getActivity())
                .setContent(content)
                .setCancelText("取消看房")
                .setSureText("重新看房");
        rejectDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (rejectDialog != null) {
                    rejectDialog.dismiss();
                }
                // Both buttons cancel the booking with reason 0 and empty text; the sure button
                // also opens the viewing screen without waiting for the cancel result.
                cancelLookHouse(bookingId, 0, "");
                // The position is the one recorded when the confirm action started, so it reads
                // whatever row the adapter holds there now.
                MyLookHouseEntity item = (MyLookHouseEntity) adapter.getItem(selectedPosition);
                // Status below 10 opens the viewing screen with 0, otherwise with 1.
                if (status < 10) {
                    IntentNavigator.startSeeHouses((Context) getActivity(), item.SourceId, 0);
                } else {
                    IntentNavigator.startSeeHouses((Context) getActivity(), item.SourceId, 1);
                }
            }

            @Override
            public void clickCancel() {
                if (rejectDialog != null) {
                    rejectDialog.dismiss();
                }
                cancelLookHouse(bookingId, 0, "");
            }
        });
        rejectDialog.show();
    }

    /**
     * ErrorStatus 0 only opens the end-confirmation dialog; the finish request is sent from its
     * sure button.
     */
    private void handleEndCheckResponse(String response) {
        cancleLoadingDialog();
        JsonResponse<MyLookHouseErrorEntity, String> ret = new Gson().fromJson(response, new TypeToken<JsonResponse<MyLookHouseErrorEntity, String>>() {
        }.getType());
        if (ret.StatsCode == 200) {
            if (ret.Data.ErrorStatus == 0) {
                showEndConfirmDialog();
            } else if (ret.Data.ErrorStatus == 7) {
                IntentNavigator.showToast((Context) getActivity(), (Object) ret.Data.ErrorMsg);
                if (visibleToUser) {
                    pageIndex = 0;
                    loadList(status);
                } else {
                    if (!firstLoad)
                        pendingRefresh = true;
                }
            } else {
                // Other error statuses show the server text in a blocking dialog rather than a
                // toast.
                showErrorDialog(ret.Data.ErrorMsg);
            }
        } else {
            IntentNavigator.showToast((Context) getActivity(), (Object) ret.Message);
        }
    }

    /**
     * Single button; both callbacks only dismiss.
     */
    private void showErrorDialog(String errorMsg) {
        errorDialog = new CommonDialog(getActivity())
                .setContent(errorMsg)
                .setSingleButton(true);
        errorDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                }
            }

            @Override
            public void clickCancel() {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                }
            }
        });
        errorDialog.show();
    }

    private void showEndConfirmDialog() {
        endDialog = new CommonDialog(getActivity())
                .setContent("看房辛苦了！确认本次看房结束？");
        endDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (endDialog != null) {
                    endDialog.dismiss();
                }
                // Reads bookingId when the button is pressed, so it ends whichever booking was
                // chosen last.
                finishLookHouse(bookingId);
            }

            @Override
            public void clickCancel() {
                if (endDialog != null) {
                    endDialog.dismiss();
                }
            }
        });
        endDialog.show();
    }

    /**
     * ErrorStatus 0 broadcasts the finish action; the receiver then marks the row ended or removes
     * it, depending on status.
     */
    private void handleFinishResponse(String response) {
        cancleLoadingDialog();
        JsonResponse<MyLookHouseErrorEntity, String> ret = new Gson().fromJson(response, new TypeToken<JsonResponse<MyLookHouseErrorEntity, String>>() {
        }.getType());
        if (ret.StatsCode == 200) {
            if (ret.Data.ErrorStatus == 0) {
                Intent intent = new Intent();
                intent.setAction("action_lookhouse_finish_refresh");
                getActivity().sendBroadcast(intent);
                IntentNavigator.showToast((Context) getActivity(), (Object) "操作成功");
            } else if (ret.Data.ErrorStatus == 7) {
                IntentNavigator.showToast((Context) getActivity(), (Object) ret.Data.ErrorMsg);
                if (visibleToUser) {
                    pageIndex = 0;
                    loadList(status);
                } else {
                    if (!firstLoad)
                        pendingRefresh = true;
                }
            } else {
                showErrorDialog(ret.Data.ErrorMsg);
            }
        } else {
            IntentNavigator.showToast((Context) getActivity(), (Object) ret.Message);
        }
    }

    private void handleChatCheckResponse(String response) {
        JsonResponse<IsCanChat, Object> ret = new Gson().fromJson(response, new TypeToken<JsonResponse<IsCanChat, Object>>() {
        }.getType());
        // The server message is shown for every status code, using the application context.
        IntentNavigator.showToast(getActivity().getApplicationContext(), (Object) ret.Message);
        cancleLoadingDialog();
        // Only code 200 repeats the confirm request with the stored booking id and token.
        if (ret.StatsCode == 200) {
            confirmLookHouse(bookingId, confirmToken);
        }
    }


    /**
     * Unlike the other observers, this one does not override onCancel.
     */
    private StringObserver chatCheckCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        public void handleResponse(String response) {
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
            handleChatCheckResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
            NetworkUtils.checkNetwork(getActivity());
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger2.log("MyLookHouseFragment", "setUserVisibleHint = " + isVisibleToUser + "   mStatus = " + status);

        // Recorded before the delay, so handlers and the receiver see the new visibility right
        // away.
        visibleToUser = isVisibleToUser;

        if(isVisibleToUser) {
            // The 500 ms delay runs on a new Handler; isAdded is checked inside because the
            // fragment can be detached before the delay ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    if (firstLoad) {
                        // Cleared before the receiver is registered; onDestroy and pendingRefresh
                        // both depend on this flag.
                        firstLoad = false;

                        loadList(status);

                        receiver = new MyLookHouseRefreshReceiver();
                        // One receiver listens for all five refresh actions.
                        IntentFilter filter = new IntentFilter("action_lookhouse_appraise_refresh");
                        filter.addAction("action_lookhouse_cancel_refresh");
                        filter.addAction("action_lookhouse_finish_refresh");
                        filter.addAction("action_lookhouse_sure_refresh");
                        filter.addAction("action_lookhouse_complaint_refresh");
                        getActivity().registerReceiver(receiver, filter);
                    }
                    else {
                        // On later visits, data is reloaded only if an update was deferred while
                        // the page was hidden.
                        if (pendingRefresh) {
                            pendingRefresh = false;
                            pageIndex = 0;
                            loadList(status);
                        }
                    }
                }
            }, 500L);
        }
    }

    @Override
    public void refresh(Object... params) {
        // params[0] is parsed as the action code; codes not listed below are ignored, and a
        // non-numeric value throws NumberFormatException.
        int action = Integer.parseInt(params[0].toString());
        switch (action) {
            // 998 stores the booking and opens the reason-picker cancel dialog.
            case 998:
                bookingId = Integer.parseInt(params[1].toString());
                cancelDialog.show();
                break;
            // 999 stores the booking and starts the end check.
            case 999:
                bookingId = Integer.parseInt(params[1].toString());
                requestEnd(bookingId);
                break;
            // 1000 also stores the confirm token and list position, which the chat retry and the
            // rebook dialog need later.
            case 1000:
                bookingId = Integer.parseInt(params[1].toString());
                confirmToken = params[2].toString();
                selectedPosition = Integer.parseInt(params[3].toString());
                confirmLookHouse(bookingId, confirmToken);
                break;
            // 997 stores the booking and opens a plain yes/no cancel dialog without a reason.
            case 997:
                bookingId = Integer.parseInt(params[1].toString());
                showCancelConfirmDialog();
                break;
        }
    }

    private void showCancelConfirmDialog() {
        cancelConfirmDialog = new CommonDialog(getActivity())
                .setContent("确认取消本次看房?")
                .setSureText("是")
                .setCancelText("否");
        cancelConfirmDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (cancelConfirmDialog != null) {
                    cancelConfirmDialog.dismiss();
                }
                // Cancels with reason 0 and empty text, the same values the rebook dialog uses.
                cancelLookHouse(bookingId, 0, "");
            }

            @Override
            public void clickCancel() {
                if (cancelConfirmDialog != null) {
                    cancelConfirmDialog.dismiss();
                }
            }
        });
        cancelConfirmDialog.show();
    }

    /**
     * Inner class, so it reads and writes the fragment's items, status, bookingId and visibility
     * flags directly. Each action is acted on only for the statuses listed in its branch.
     */
    class MyLookHouseRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The appraise action reloads page 0 for statuses 0, 3, 10 and 13 instead of patching
            // a row.
            if(intent.getAction().equals("action_lookhouse_appraise_refresh")) {
                if(status == 0 || status == 3
                        || status == 10 || status == 13) {
                    if(visibleToUser) {
                        pageIndex = 0;
                        loadList(status);
                    }
                    else {
                        if (!firstLoad)
                            pendingRefresh = true;
                    }
                }
            }
            else if(intent.getAction().equals("action_lookhouse_cancel_refresh")) {
                // The cancel intent carries no id, so rows are matched against this fragment's
                // bookingId field. While visible, statuses 2 and 12 make no change.
                if(status == 0 || status == 1
                        || status == 2 || status == 10
                        || status == 11 || status == 12) {
                    if(visibleToUser) {
                        switch (status) {
                            case 10:
                            case 0:
                                // Statuses 0 and 10 keep the row and mark it cancelled.
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).BookingHouseId == bookingId) {

                                        items.get(i).CancelStatus = 1;
                                        items.get(i).CancelStatusText = "已取消";

                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                                break;
                            case 11:
                            case 1:
                                // Statuses 1 and 11 drop the row; break right after remove avoids
                                // continuing with shifted indices.
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).BookingHouseId == bookingId) {

                                        items.remove(i);

                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                                break;
                        }
                    }
                    else {
                        if (!firstLoad)
                            pendingRefresh = true;
                    }
                }
            }
            else if(intent.getAction().equals("action_lookhouse_finish_refresh")) {
                // The finish action also matches against bookingId; while visible, statuses 3 and
                // 13 make no change.
                if(status == 0 || status == 1
                        || status == 3 || status == 10
                        || status == 11 || status == 13) {
                    if(visibleToUser) {
                        switch (status) {
                            case 10:
                            case 0:
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).BookingHouseId == bookingId){

                                        // Statuses 0 and 10 keep the row with BookingStatus 5 and
                                        // the ended text.
                                        items.get(i).BookingStatus = 5;
                                        items.get(i).BookingStatusText = "已结束";

                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                                break;
                            case 11:
                            case 1:
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).BookingHouseId == bookingId) {

                                        items.remove(i);

                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                                break;
                        }
                    }
                    else {
                        if (!firstLoad)
                            pendingRefresh = true;
                    }
                }
            }
            else if(intent.getAction().equals("action_lookhouse_sure_refresh")) {
                // The sure action sets BookingStatus 3 and its text on the matching row for
                // statuses 0, 1, 10 and 11.
                if(status == 0 || status == 1
                        || status == 10 || status == 11){
                    if(visibleToUser) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).BookingHouseId == bookingId){
                                items.get(i).BookingStatus = 3;
                                items.get(i).BookingStatusText = "未开始";
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    else {
                        if (!firstLoad)
                            pendingRefresh = true;
                    }
                }
            }
            else if(intent.getAction().equals("action_lookhouse_complaint_refresh")) {
                // Unlike the other actions, this one takes the id from the intent; if the extra is
                // missing, 0 is used and matches only a row whose id is 0.
                int id = intent.getIntExtra("BookingHouseId", 0);
                if(status == 0 || status == 3
                        || status == 10 || status == 13) {
                    if(visibleToUser) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).BookingHouseId == id){
                                // Sets IsComplain on the row, and then the list is redrawn.
                                items.get(i).IsComplain = true;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    else {
                        if (!firstLoad) {
                            pendingRefresh = true;
                        }
                    }
                }
            }
        }
    }
}
