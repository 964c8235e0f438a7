/*
 * Loads pages of a community's subject list by sort type and tag and feeds them into the view's
 * adapter. loadSubjectList records the page start and sends Start, CommunityId, SortType and TagId
 * to the content API. It then passes the raw response to the subject model, which calls back
 * onSubjects with two lists or onError. On the first page (start 0) the two lists are joined and
 * replace the adapter's entries, while later pages append only the second list. Load-more is
 * enabled when the second list holds at least 20 items.
 */
package com.dortavel.answerdetails.presenter;

import com.dortavel.api.CommunityApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.entity.circle.SubjectListEntity;
import com.dortavel.module.contract.circle.SubjectListContract;
import com.dortavel.community.presenter.CommunitySubjectContract;
import com.dortavel.community.presenter.CommunitySubjectPresenter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.LifecycleUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专题列表presenter
 */
public class SubjectListPresenter extends ModelPresenter implements SubjectListContract.SubjectListPresenter, CommunitySubjectContract.CommunitySubjectCallback {

    /**
     * Start of the most recent request; onSubjects compares it with 0 to choose between replacing
     * and appending.
     */
    private int pageStart;

    @Override
    public BaseModel createModel() {
        return createSubjectModel();
    }

    public CommunitySubjectContract createSubjectModel(){
        return new CommunitySubjectPresenter(this);
    }

    @Override
    public void onStart() {

    }



    /**
     * 加载专题列表
     */
    @Override
    public void loadSubjectList(int pageStart, int communityId, int sortType, int subjectId) {

        this.pageStart=pageStart;

        HashMap<String,Object> map=new HashMap<>();
        map.put("Start",pageStart);
        map.put("CommunityId",communityId);
        map.put("SortType",sortType);
        // The subject id is sent under the key TagId.
        map.put("TagId",subjectId);

        CommunityApi.getCommunityContent(new StringObserver(){
            @Override
            public void onError(Throwable e) {
                if (isUiUnavailable())
                    return;
                ((SubjectListContract.SubjectListView) getUi()).showNetworkError();
            }

            @Override
            public void onNext(String o) {
                onSuccess(o);
            }

            // Hands the raw string to the model with this presenter as its callback.
            public void onSuccess(String result) {
                ((CommunitySubjectContract) getModel()).loadCommunitySubject(result,SubjectListPresenter.this);
            }
        },map);
    }

    @Override
    public void onSubjects(ArrayList<SubjectListEntity>  list1, ArrayList<SubjectListEntity> list2) {

        if (isUiUnavailable())
            return;

        // When both lists are empty, the first page shows the empty view, and a later page changes
        // nothing, including the loading indicator.
        if (list1.size()<=0&&list2.size()<=0){
            if (pageStart==0){
                ((SubjectListContract.SubjectListView) getUi()).showEmpty();
            }
        }else {
            ((SubjectListContract.SubjectListView) getUi()).hideLoading();
            ((SubjectListContract.SubjectListView) getUi()).setLoadMoreEnabled(!(list2.size()<20));
            // The first page puts list1 ahead of list2 in one list. For example, 2 and 20 entries
            // give 22 rows with load-more on, since only list2's size is checked. Later pages
            // ignore list1.
            if (pageStart==0){
                list1.addAll(list2);
                ((SubjectListContract.SubjectListView) getUi()).getAdapter().setEntities(list1);
            }else {
                ((SubjectListContract.SubjectListView) getUi()).getAdapter().appendEntities(list2);
            }
        }
    }

    @Override
    public void onError(String msg) {
        if (isUiUnavailable())
            return;
        ((SubjectListContract.SubjectListView) getUi()).showError(msg);
    }

    public boolean isUiUnavailable() {
        return LifecycleUtils.isViewDetached((ContextView) getUi());
    }
}
