package com.dortavel.fragment.circle;

/**
 * First load of a tab, run shortly after the tab becomes visible.
 */
class TalentDelayedLoadTask implements Runnable {
    private final DongkaTalentFragment fragment;

    TalentDelayedLoadTask(DongkaTalentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.showLoading(true);
        }
    }
}
