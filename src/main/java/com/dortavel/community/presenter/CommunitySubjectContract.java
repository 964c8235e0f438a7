/*
 * Declares parsing a community post reply from JSON, and a callback that receives its two post
 * lists separately or an error message.
 */
package com.dortavel.community.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.entity.circle.SubjectListEntity;

import java.util.ArrayList;

public interface CommunitySubjectContract extends BaseModel {

    void loadCommunitySubject(String json, CommunitySubjectCallback listener);

    interface CommunitySubjectCallback {
        void onSubjects(ArrayList<SubjectListEntity> topList, ArrayList<SubjectListEntity> list);
        void onError(String msg);
    }
}
