/*
 * Asks the server whether a booking is allowed and turns the JSON reply into dialogs and
 * callbacks. checkBooking keeps the caller's callback in a field and hands the one shared observer
 * to the API call. The observer parses the reply and picks, by status code, whether to show an
 * error dialog, call onSuccess or call onError. Because the callback lives in a field, a second
 * checkBooking before the first reply arrives replaces the callback that the first reply will use.
 */
package com.dortavel.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BookingHouseApi;
import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.widget.CommonDialog;

import java.lang.reflect.Type;

public class BookingChecker {
    private Context context;
    private boolean checkEnabled = true;
    private BookingCallback callback;

    public BookingChecker(Context context) {
        this.context = context;
    }

    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    public void checkBooking(int salestype, int projectid, int cityid, BookingCallback callback) {
        this.callback = callback;
        BookingHouseApi.isCanBooking(salestype, projectid, cityid, this.responseSubscriber);
    }

    private StringObserver responseSubscriber = new StringObserver() {

        // Built once so Gson can fill the generic JsonResponse with IsCanBookingEntity data.
        private Type responseType = new TypeToken<JsonResponse<IsCanBookingEntity, String>>() {
        }.getType();

        @Override
        public void onNext(String response) {
            handleResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            // A network or stream failure shows a toast, and the callback, if set, gets onError.
            IntentNavigator.showToast(context, context.getResources().getString(R.string.check_your_network_connection));
            if (callback != null) {
                callback.onError();
            }
        }

        public void handleResponse(String responseJson) {
            Gson gson = new Gson();
            JsonResponse<IsCanBookingEntity, String> response = gson
                    .fromJson(responseJson, responseType);
            if (response.StatsCode == 200) {
                // ErrorStatus 1 to 5 show the server's message in a dialog, yet onSuccess is still
                // called with the entity, so callers must read ErrorStatus themselves.
                if (response.Data.ErrorStatus == 1 || response.Data.ErrorStatus == 2 || response.Data.ErrorStatus == 3 || response.Data.ErrorStatus == 4 || response.Data.ErrorStatus == 5) {
                    showErrorDialog(context, response.Data.ErrorMsg);
                    if (callback != null) {
                        callback.onSuccess(response.Data);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(response.Data);
                    }
                }
            } else if (response.StatsCode == 500) {
                // Status 500 only shows the message; no callback method runs.
                showErrorDialog(context, response.Data.ErrorMsg);
            } else {
                // Any other status code is reported as onError.
                if (callback != null) {
                    callback.onError();
                }
            }
        }
    };

    private void showErrorDialog(Context context, String errorMsg) {

        // Single-button dialog; both listener methods only dismiss it.
        final CommonDialog dialog = new CommonDialog(context).setContent(errorMsg).setSingleButton(true);
        dialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void clickCancel() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface BookingCallback {
        void onSuccess(IsCanBookingEntity entity);

        void onError();
    }
}
