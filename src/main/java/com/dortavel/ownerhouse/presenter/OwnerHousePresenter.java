/*
 * Drives an owner's house-listing screen: fetching the list, deleting, adjusting price, completing
 * or cancelling a listing, and stepping a number in an EditText up or down. Each server action has
 * its own long-lived StringObserver field, which is passed to SourceApi. Each observer returns
 * early when the view is detached and then hands the JSON to a handle method. That method parses a
 * JsonResponse and either calls the view's success method or toasts the server message. Network
 * failures dismiss the dialog and toast a fixed network-check string. The stepper relies on
 * stepSize and maxLength, which callers can change, and releaseView cancels all five observers.
 */
package com.dortavel.ownerhouse.presenter;

import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SourceApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ownerhouse.OwnerHouseCallBackEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseListEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.ownerhouse.contract.OwnerHouseListContract;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

public class OwnerHousePresenter extends BaseUiPresenter implements OwnerHouseListContract.OwnerHouseListPresenter {

    /**
     * The amount that increaseValue adds and decreaseValue subtracts. It defaults to 10 until
     * setStepSize is called.
     */
    private int stepSize = 10;
    /**
     * The maximum number of characters the stepped value may have. The default of 5 caps
     * increaseValue at 99999.
     */
    private int maxLength = 5;
    /**
     * Unlike the other four observers, this one does not dismiss the dialog on a successful
     * response, only on an error.
     */
    private StringObserver houseListCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            onResult(o);
        }

        public void onResult(String json) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            handleHouseList(json,new Gson());
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).cancleDialog();
            IntentNavigator.showToast(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(), (Object) ((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext().getResources().getString(R.string.check_your_network_connection));
        }
    };

    /**
     * Receives deleteSource results and is parsed by handleDeleteResult.
     */
    private StringObserver deleteResultCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            onResult(o);
        }

        public void onResult(String json) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).cancleDialog();
            handleDeleteResult(json,new Gson());
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).cancleDialog();
            IntentNavigator.showToast(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(), (Object) ((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext().getResources().getString(R.string.check_your_network_connection));
        }
    };

    /**
     * Receives adjustPrice results and is parsed into an OwnerHouseCallBackEntity by
     * handleAdjustPrice.
     */
    private StringObserver adjustPriceCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            onResult(o);
        }

        public void onResult(String json) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).cancleDialog();
            handleAdjustPrice(json,new Gson());
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).cancleDialog();
            IntentNavigator.showToast(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(), (Object) ((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext().getResources().getString(R.string.check_your_network_connection));
        }
    };

    /**
     * Receives completeSource results from updatePrice, and these go through the delete handler.
     */
    private StringObserver priceResultCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            onResult(o);
        }

        public void onResult(String json) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).cancleDialog();
            handleUpdatePrice(json, new Gson());
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).cancleDialog();
            IntentNavigator.showToast(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(), (Object) ((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext().getResources().getString(R.string.check_your_network_connection));
        }
    };

    /**
     * Receives cancelSource results from removeHouse, which are also routed to the delete handler.
     */
    private StringObserver removeHouseCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            onResult(o);
        }

        public void onResult(String json) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).cancleDialog();
            handleDelete(json, new Gson());
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi()))
                return;
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).cancleDialog();
            IntentNavigator.showToast(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(), (Object) ((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext().getResources().getString(R.string.check_your_network_connection));
        }
    };


    @Override
    public void onUiDestroy(MvpUi view) {
        releaseView((OwnerHouseListContract.OwnerHouseListView) view);
    }

    @Override
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void openAddSaleHouse() {
        // Opens the add-for-sale screen with 0 rather than fetching anything. The list itself is
        // fetched by fetchHouseList.
        IntentNavigator.startAddOwnerHouseSell(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(),0);
    }

    @Override
    public void openAddRentHouse() {
        IntentNavigator.startAddOwnerHouseRent(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(),0);

    }

    @Override
    public void increaseValue(EditText et) {
        // Empty or non-numeric text counts as 0, so an empty field becomes 10 with the default
        // step.
        int value = parseInputValue(et);
        value += stepSize;
        // Example with the defaults: text 99995 plus 10 gives 100005, which is 6 characters, so
        // the field keeps 99995. A minus sign counts toward the length.
        String str = "" + value;
        int len = str.length();
        // only accept the new value while it fits within maxLength digits
        if (len <= maxLength) {
            et.setText("" + value);
            // Moves the cursor to the end of the newly written text.
            et.setSelection(str.length());
        }
    }

    @Override
    public void decreaseValue(EditText et) {
        int value = parseInputValue(et);
        value -= stepSize;
        // Results below zero are rejected rather than clamped. For example, 5 minus 10 gives -5,
        // so the field stays at 5, and an empty field stays empty.
        if (value < 0) return;
        et.setText("" + value);
        et.setSelection((value + "").length());
    }

    @Override
    public void fetchHouseList() {
        SourceApi.getMyHouseList(houseListCallback);
    }

    @Override
    public void deleteHouse(OwnerHouseEntity entity) {
        // The listing is identified by both Id and SourceType, and the same pair is sent by every
        // other listing action.
        SourceApi.deleteSource(entity.Id, entity.SourceType, deleteResultCallback);
    }

    @Override
    public void adjustPrice(OwnerHouseEntity data, int position) {
        // The position argument is passed through unchanged as the third request argument.
        SourceApi.adjustPrice(data.Id,data.SourceType, position, adjustPriceCallback);
    }

    @Override
    public void updatePrice(OwnerHouseEntity data) {
        // This is the only listing action that checks the view before sending.
        if (LifecycleUtils.isViewDetached((ContextView) getUi()))
            return;
        // The price is sent only when SourceType is 1. Any other type sends 0 in its place.
        SourceApi.completeSource(data.Id, data.SourceType, data.SourceType == 1 ? data.Price : 0, priceResultCallback);
    }

    @Override
    public void removeHouse(OwnerHouseEntity data) {
        SourceApi.cancelSource(data.Id, data.SourceType, removeHouseCallback);
    }

    @Override
    public void setStepSize(int value) {
        this.stepSize = value;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //                              Handle http reponse
    //////////////////////////////////////////////////////////////////////////////////////////
    // removing and completing a listing are reported to the view like a deletion
    private void handleDelete(String json, Gson gson) {
        handleDeleteResult(json,gson);
    }

    private void handleUpdatePrice(String json,Gson gson) {
        handleDeleteResult(json,gson);
    }
    private void handleAdjustPrice(String json, Gson gson) {
        JsonResponse<OwnerHouseCallBackEntity, Object> adjustPriceResponse
                = gson.fromJson(json, new TypeToken<JsonResponse<OwnerHouseCallBackEntity, Object>>(){}.getType());
        // Status 200 passes Data to onAdjustpriceSucceuss, and any other status toasts Message
        // with the view's context.
        if (adjustPriceResponse.StatsCode == 200) {
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).onAdjustpriceSucceuss(adjustPriceResponse.Data);
        } else {
            IntentNavigator.showToast(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(), (Object) adjustPriceResponse.Message);
        }
    }
    /**
     * Shared by the delete, remove and complete responses, so all three end in
     * onDeleteHouseSucceuss or a toast.
     */
    private void handleDeleteResult(String json,Gson gson) {
        JsonResponse<OwnerHouseCallBackEntity, Object> deleteHouseResponse
                = gson.fromJson(json, new TypeToken<JsonResponse<OwnerHouseCallBackEntity, Object>>(){}.getType());
        if (deleteHouseResponse.StatsCode == 200) {
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).onDeleteHouseSucceuss(deleteHouseResponse.Data);
        } else {
            IntentNavigator.showToast(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(), (Object) deleteHouseResponse.Message);
        }
    }

    private void handleHouseList(String json, Gson gson) {
        JsonResponse<OwnerHouseListEntity, Object> jsonResponse
                = gson.fromJson(json, new TypeToken<JsonResponse<OwnerHouseListEntity, Object>>(){}.getType());
        // Status 200 passes the parsed list entity to the view, and other statuses toast the
        // message.
        if (jsonResponse.StatsCode == 200) {
            ((OwnerHouseListContract.OwnerHouseListView) getUi()).onGetHouseListSuccess(jsonResponse.Data);
        } else {
            IntentNavigator.showToast(((OwnerHouseListContract.OwnerHouseListView) getUi()).getContext(), (Object) jsonResponse.Message);
        }
    }

    /**
     * Integer.parseInt accepts a leading sign. Empty text, other characters, or a number outside
     * the int range throw NumberFormatException, which is logged and turned into 0.
     */
    private int parseInputValue(EditText editText) {
        int value = 0;
        try {
            value = Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The base class detaches the view first, and then each of the five observers is cancelled.
     */
    public void releaseView(OwnerHouseListContract.OwnerHouseListView view) {
        super.onUiDestroy(view);
        adjustPriceCallback.cancel();
        houseListCallback.cancel();
        removeHouseCallback.cancel();
        deleteResultCallback.cancel();
        priceResultCallback.cancel();
    }
}
