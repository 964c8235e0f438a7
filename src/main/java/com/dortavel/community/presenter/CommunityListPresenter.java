/*
 * Turns a classification JSON string into the parent community list shown to the user, and
 * forwards collect or uncollect requests for a project to CommunityCollector. When onlyPost is
 * set, the list is trimmed to postable parents and postable children. The last parsed
 * classification stays in a field. Every result goes to the callback passed to the constructor.
 */
package com.dortavel.community.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.circle.ChildCommunityEntity;
import com.dortavel.entity.circle.CommunityClassificationEntity;
import com.dortavel.entity.circle.ParentCommunityEntity;
import com.dortavel.utils.circle.CommunityCollector;

import java.util.ArrayList;

/**
 * 小区列表逻辑
 */
public class CommunityListPresenter implements CommunityListContract {
    private CommunityListCallback callback;
    private CommunityClassificationEntity classification;

    public CommunityListPresenter(CommunityListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showCommunityList(String json, boolean onlyPost) {
        parseCommunityList(json, onlyPost);
    }

    @Override
    public void fetchCommunityList(Context context, int projectId, boolean isLike) {
        new CommunityCollector().setCollected(context, projectId, isLike, new CommunityCollector.CollectCallback() {
            @Override
            public void success(String fans) {
                // The collector's success text is dropped; the view always receives an empty
                // message.
                callback.onCollectSuccess("");
            }

            @Override
            public void failed(String fails) {
                callback.onCollectFailed(fails);
            }
        });
    }

    private void parseCommunityList(String json, boolean onlyPost) {
        // Empty JSON returns without any callback.
        if (StringUtils.isEmpty(json)){
            return;
        }
        Gson gson = new Gson();
        classification = gson.fromJson(json,
                new TypeToken<CommunityClassificationEntity>() {
                }.getType());
        if (onlyPost) {
            ArrayList<ParentCommunityEntity> parents = new ArrayList<>();
            // Parents that cannot be chosen for posting are skipped first, before their children
            // are looked at.
            for (ParentCommunityEntity parent : classification.CommunityList) {
                if (!parent.IsCanPostSelect) {
                    continue;
                }
                // A postable parent with no child list and no children is kept unchanged.
                if (parent.ChildList == null && !parent.HasChild) {
                    parents.add(parent);
                    continue;
                }
                // A parent that reports children but has no child list is dropped.
                if (parent.ChildList == null) {
                    continue;
                }
                ArrayList<ChildCommunityEntity> childs = new ArrayList<>();
                for (ChildCommunityEntity child : parent.ChildList) {
                    if (!child.IsCanPostSelect) {
                        continue;
                    }
                    childs.add(child);
                }
                // An emptied child list drops the parent only when HasChild is set. For example, a
                // parent with two children, neither postable, and HasChild true is removed. With
                // HasChild false it is kept with an empty list.
                if (childs.size() == 0) {
                    if (parent.HasChild) {
                        continue;
                    }
                }
                // The parent object is changed in place, so classification.CommunityList now also
                // holds the filtered child lists.
                parent.ChildList = childs;
                parents.add(parent);
            }
            callback.onCommunityList(parents);
        } else {
            callback.onCommunityList(classification.CommunityList);
        }
    }
}
