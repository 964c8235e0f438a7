package com.dortavel.fragment.circle;

import com.dortavel.widget.LoadingView;

/**
 * Retry from the loading view reloads the first page behind the loader.
 */
class TalentRetryClickListener implements LoadingView.OnBtnClickListener {
    private final DongkaTalentFragment fragment;

    TalentRetryClickListener(DongkaTalentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void btnClick(int mode) {
        fragment.pageIndex = 0;
        fragment.showLoading(true);
    }
}
