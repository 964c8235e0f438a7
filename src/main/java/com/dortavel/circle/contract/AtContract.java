package com.dortavel.circle.contract;

import android.app.Activity;
import android.content.Intent;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.entity.messagenotify.AtEntity;

import java.util.ArrayList;
import java.util.List;

public class AtContract {
    public interface AtPresenter extends MvpPresenter {

        /**
         * Asks for the camera permission; the camera opens once it is granted.
         */
        void requestCameraPermission();

        void onPermissionResult(Intent data);

        /**
         * Stores the photo just taken under the draft id and refreshes the grid.
         */
        void deleteImage(int id);

        void filterAtUsers(ArrayList<AtEntity> atUserList, String content);

        void addAtUser(Intent data, ArrayList<AtEntity> atUserList);

        void confirmSaveDraft(PostEntity draftPost, String content, List<PostImage> imageList, int communityType);
    }

    public interface AtView extends MvpUi {
        /**
         * Narrowed to Activity, so the presenter can use activity-only calls through it.
         */
        Activity getContext();

        void insertAt(String name, String commentId);

        void refreshPhotoList();
    }
}
