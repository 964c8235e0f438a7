/*
 * Runs a per-second countdown to a timed session window and publishes its state as
 * IdeaBankStatusEntity events on EventBus. Callers use start(), which stops any running instance
 * and passes server time, window start and end times, the expert flag, the id and the order id as
 * extras. onStartCommand either ends at once with an idle status (type 0) or schedules an RxJava
 * interval on the main thread that posts a countdown status (type 1) or an in-progress status
 * (type 2) on each tick. After the end time it cancels the timer, refreshes subscription info
 * through GetSubscribeInfoUtil and stops; a logout broadcast also stops it.
 */
package com.dortavel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.dortavel.common.util.Logger2;
import com.dortavel.entity.IdeaBankStatusEntity;
import com.dortavel.utils.GetSubscribeInfoUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class IdeaBankService extends Service {

    /**
     * Holds the interval subscription so that both onDestroy and the end-of-window branch can
     * cancel it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Copied from the latest start intent and echoed in every status event, including the final
     * one posted from onDestroy.
     */
    private boolean isExpert;
    private String neteaseId;
    private int orderId;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.error("comtu", "=====2018/11/5-11:09====>com.szhome.service.IdeaBankService.onCreate========>");
        // Paired with the unregister call in onDestroy; an "action_logout" broadcast ends the
        // service through stopSelf.
        registerReceiver(logoutReceiver, new IntentFilter("action_logout"));
    }

    @Override
    public void onDestroy() {
        Logger2.error("comtu", "=====2018/11/5-11:09====>com.szhome.service.IdeaBankService.onDestroy========>");
        super.onDestroy();
        if (compositeDisposable != null)
            compositeDisposable.dispose();
        // Every way the service ends passes through here, so subscribers always receive a final
        // idle status (type 0) after the timer is cancelled.
        EventBus.getDefault().post(new IdeaBankStatusEntity("", 0, isExpert, neteaseId, orderId));
        unregisterReceiver(logoutReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The times are in milliseconds and stay 0 when the intent is null, so a restart without
        // extras falls into the stop branch below.
        long serverTime = 0, startTime = 0, endTime = 0;
        if (intent != null) {
            serverTime = intent.getLongExtra("ServerTime", 0);
            startTime = intent.getLongExtra("StartTime", 0);
            endTime = intent.getLongExtra("EndTime", 0);
            isExpert = intent.getBooleanExtra("IsExpert", false);
            neteaseId = intent.getStringExtra("NeteaseId");
            orderId = intent.getIntExtra("OrderId", 0);

        }
        // A missing start or end time, or a window that ended before the server time, posts the
        // idle status and stops without scheduling a timer.
        if (startTime == 0 || endTime == 0 || endTime < serverTime) {
            EventBus.getDefault().post(new IdeaBankStatusEntity("", 0, isExpert, neteaseId, orderId));
            stopSelf();
        } else {
            // Offsets are measured from the server time rather than the device clock and are
            // truncated to whole seconds.
            long distanceStartTimeSum = (startTime - serverTime) / 1000;
            long distanceEndTimeSum = (endTime - serverTime) / 1000;
            // The first tick is delayed until 900 seconds before the start. Example: a start 1000
            // s away and an end 4600 s away give initialDelay 100, start 900 and end 4500; a start
            // only 300 s away gives a negative delay, clamped to 0, so ticking begins at once with
            // start 300.
            long initialDelay = distanceStartTimeSum - 900;
            initialDelay = initialDelay < 0 ? 0 : initialDelay;
            final long start = distanceStartTimeSum - initialDelay;
            final long end = distanceEndTimeSum - initialDelay;
            Logger2.error("comtu", "=====2018/10/31-12:03====>com.dortavel.service.IdeaBankService.onHandleIntent========>showTime:900====>distanceStartTimeSum:" + distanceStartTimeSum
                    + "====>initialDelay:" + initialDelay);
            Observable.interval(initialDelay, 1L, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(Long aLong) {
                    // aLong counts ticks from 0 at one per second after the initial delay, so
                    // these values are the seconds left until the window opens and closes.
                    long countDownToStart = start - aLong;
                    long countDownToEnd = end - aLong;
                    if (countDownToStart <= 0) {
                        EventBus.getDefault().post(new IdeaBankStatusEntity("正在进行中", 2, isExpert, neteaseId, orderId));
                    } else if (countDownToStart <= 60) {
                        EventBus.getDefault().post(new IdeaBankStatusEntity("还有" + countDownToStart + "秒开始", 1, isExpert, neteaseId, orderId));
                    } else {
                        // Above 60 seconds the text shows countDownToStart / 60 + 1 minutes, for
                        // example 61 s gives 2 and 900 s gives 16.
                        EventBus.getDefault().post(new IdeaBankStatusEntity("还有" + (countDownToStart / 60 + 1) + "分钟开始", 1, isExpert, neteaseId, orderId));
                    }
                    // After the end, the idle status follows the in-progress status posted earlier
                    // in the same tick, so subscribers end on type 0.
                    if (countDownToEnd < 0) {
                        EventBus.getDefault().post(new IdeaBankStatusEntity("", 0, isExpert, neteaseId, orderId));
                        // Disposing stops further ticks, but the service stays alive until the
                        // subscription refresh below reports back.
                        if (!compositeDisposable.isDisposed())
                            compositeDisposable.dispose();

                        // Both callbacks stop the service, so it ends whether or not the refresh
                        // succeeds.
                        GetSubscribeInfoUtil.getSubscribeInfo(getApplicationContext(), true, new GetSubscribeInfoUtil.SubscribeCallback() {
                            @Override
                            public void succeed() {
                                stopSelf();
                            }

                            @Override
                            public void error() {
                                stopSelf();
                            }
                        });

                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        // The base implementation normally returns START_STICKY, which is why a null intent has to
        // be handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    public static void start(Context context, long serverTime, long startTime, long endTime, boolean isExpert, String neteaseId, int orderId) {
        // Stopping first destroys a running instance, so its onDestroy disposes the old timer and
        // posts the idle status before the new window starts.
        context.stopService(new Intent(context, IdeaBankService.class));
        Intent intent = new Intent(context, IdeaBankService.class);
        intent.putExtra("ServerTime", serverTime);
        intent.putExtra("StartTime", startTime);
        intent.putExtra("EndTime", endTime);
        intent.putExtra("IsExpert", isExpert);
        intent.putExtra("NeteaseId", neteaseId);
        intent.putExtra("OrderId", orderId);
        context.startService(intent);
    }

    /**
     * Stops the service when the user logs out.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            stopSelf();
        }
    };
}
