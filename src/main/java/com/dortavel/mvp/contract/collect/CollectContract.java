/*
 * Connects a feedback screen to a presenter that stores an image path under a feedback id and
 * starts a feedback service with the text and a LinkedList of images; the view only supplies a
 * Context.
 */
package com.dortavel.mvp.contract.collect;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.dao.model.ImageItem;

import java.util.LinkedList;

public class CollectContract {
    public interface CollectPresenter extends MvpPresenter {
        void saveFeedbackImage(String feedbackId, String path);

        void startFeedbackService(String content, LinkedList<ImageItem> images);
    }

    public interface CollectView extends MvpUi {
        Context getContext();
    }

}
