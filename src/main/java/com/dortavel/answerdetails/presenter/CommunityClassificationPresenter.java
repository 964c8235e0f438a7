/*
 * Loads the community category list through a model built with the view's context and delivers it
 * to the view. When asked, it puts a category built from the user's cached followed communities in
 * front of that list. setIncludeAttention stores the flag and immediately asks the model to load,
 * and the model answers with onSuccess or onError. With the flag set, onSuccess reads a cached
 * JSON response for the current user. If that response has status 200 and a non-empty
 * AttentionList, each entry becomes a ParentCommunityEntity under a category named 关注 with id 0 at
 * the head of the list. Errors are shown as a toast.
 */
package com.dortavel.answerdetails.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.dao.CacheDao2;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.AttentionCommunityEntity;
import com.dortavel.entity.circle.CommunityClassificationEntity;
import com.dortavel.entity.circle.ParentCommunityEntity;
import com.dortavel.entity.circle.RecommendHomeEntity;
import com.dortavel.circle.contract.CommunityClassificationContract;
import com.dortavel.community.presenter.CommunityClassContract;
import com.dortavel.community.presenter.CommunityClassPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区分类列表的presenter
 */
public class CommunityClassificationPresenter extends ModelPresenter implements CommunityClassificationContract.CommunityClassificationPresenter, CommunityClassContract.CommunityClassCallback {
    /**
     * 是否需要关注
     */
    private boolean includeAttention;


    @Override
    public BaseModel createModel() {
        return createClassificationModel();
    }

    /**
     * The model receives this presenter as its callback plus the view's context, so getUi() must
     * return the view when this runs.
     */
    public CommunityClassContract createClassificationModel() {
        return new CommunityClassPresenter(this,
                ((CommunityClassificationContract.CommunityClassificationView) getUi()).getContext());
    }

    /**
     * 获取圈子的分类列表数据
     * 传入的时true,那么接口获取之后要和缓存数据一起处理
     */
    @Override
    public void setIncludeAttention(boolean includeAttention) {
        // The flag is stored before loading starts, so onSuccess sees the new value when the model
        // answers.
        this.includeAttention = includeAttention;
        ((CommunityClassContract) getModel()).loadClassification();
    }


    /**
     * 请求到底部列表数据之后
     *
     * @param list->数据
     */
    @Override
    public void onSuccess(List<CommunityClassificationEntity> list) {


        if (isUiUnavailable())
            return;

        //如果需要加载出来关注列表数据
        if (includeAttention) {
            // The session user is read through the application context; its user id keys the cache
            // lookup below.
            UserInfo2 userEntity = UserSessionUtil.getDaoSession((((CommunityClassificationContract.CommunityClassificationView) getUi()).getContext().getApplicationContext()));
            CacheDao2 cacheDao = new CacheDao2();
            // Looks up the cache entry under key 70 for this user id. A missing entry or empty
            // content skips the extra category, and the list is shown as loaded.
            CacheEntry cacheEntry = cacheDao.findEntry(70, userEntity.getUserId());
            if (cacheEntry != null && !StringUtils.isEmpty(cacheEntry.getContent())) {
                // TypeToken keeps the generic types so Data parses as a RecommendHomeEntity.
                JsonResponse<RecommendHomeEntity, Object> jresult = new Gson().fromJson(
                        cacheEntry.getContent(), new TypeToken<JsonResponse<RecommendHomeEntity, Object>>() {
                        }.getType());
                // The extra category is added only for status 200 and at least one followed
                // community.
                if (jresult.StatsCode == 200 && jresult.Data.AttentionList != null && jresult.Data.AttentionList.size() > 0) {
                    CommunityClassificationEntity classificationEntity = new CommunityClassificationEntity();
                    classificationEntity.CategoryName = "关注";
                    classificationEntity.CategoryId = 0;
                    ArrayList<ParentCommunityEntity> attentionCommunities = new ArrayList<>();
                    for (AttentionCommunityEntity community : jresult.Data.AttentionList) {
                        ParentCommunityEntity parentCommunityEntity = new ParentCommunityEntity();
                        // Each field is copied from the cached entry, except HasChild and IsHot,
                        // which are set to false for every followed community.
                        parentCommunityEntity.HasChild = false;
                        parentCommunityEntity.CommunityId = community.CommunityId;
                        parentCommunityEntity.CommunityName = community.CommunityName;
                        parentCommunityEntity.CommunityType = community.CommunityType;
                        parentCommunityEntity.ImageUrl = community.ImageUrl;
                        parentCommunityEntity.AttentionCount = community.AttentionCount;
                        parentCommunityEntity.TopicCount = community.TopicCount;
                        parentCommunityEntity.IsHot = false;
                        parentCommunityEntity.IsCanPostSelect = community.IsCanPostSelect;
                        attentionCommunities.add(parentCommunityEntity);
                    }
                    classificationEntity.CommunityList = attentionCommunities;
                    // The category is inserted at index 0 of the caller's list, so it shows first.
                    // For example, 5 server categories become 6, with 关注 leading.
                    list.add(0, classificationEntity);
                }

            }
        }

        ((CommunityClassificationContract.CommunityClassificationView) getUi()).onGetClassificationList(list);
    }


    /**
     * 获取列表失败
     */
    @Override
    public void onError(String msg) {

        if (isUiUnavailable())
            return;

        // The model's message is shown as a toast, and no other state changes.
        IntentNavigator.showToast(((CommunityClassificationContract.CommunityClassificationView) getUi()).getContext(), (Object) msg);
    }

    /**
     * The view counts as unavailable whenever LifecycleUtils reports it detached.
     */
    private boolean isUiUnavailable() {
        return LifecycleUtils.isViewDetached((ContextView) getUi());
    }
}
