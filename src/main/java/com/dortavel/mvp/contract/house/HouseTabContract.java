package com.dortavel.mvp.contract.house;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;

public class HouseTabContract {
    /**
     * Mirrors host lifecycle callbacks one by one. The host must forward each callback, or the
     * presenter never sees that state change.
     */
    public interface HouseTabPresenter extends MvpPresenter {

        void onInit();

        void onTabSelected(int position);

        void onActivityResult(int requestCode, int resultCode, final Intent data);

        void onShow();

        void onHide();

        void onAttach();

        void onPause();

        void onResume();

        void onStart();

        void onStop();

        void onDestroy();

        /**
         * Fragments are keyed by int in a SparseArrayCompat, so the keys need not be contiguous.
         */
        SparseArrayCompat<Fragment> getFragments();

        String getTitle();

        String[] getTitles();

        String[] getTabNames();

        void onRefresh();
    }

    public interface HouseTabView extends MvpUi {
        void showMessageDialog();

        Activity getUiActivity();
    }
}
