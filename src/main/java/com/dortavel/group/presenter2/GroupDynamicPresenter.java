/*
 * Drives the group feed screen: it fetches pages of posts from TeamApi, keeps them in dynamicList
 * and pushes that list to the view. Locally saved drafts are read from GroupContentDao2 and
 * ImageDao, turned into feed entries and kept at the head of dynamicList. cachedDynamics remembers
 * those entries so the next loadFromCache(true) can take them off again. After a successful
 * refresh or load-more, computeLineCounts builds linked text and line counts on an io thread and
 * swaps the result in on the main thread. Delete, praise and count updates edit dynamicList in
 * place and refresh the view, and each server callback returns early once the view is detached.
 */
package com.dortavel.group.presenter2;

import android.text.SpannableStringBuilder;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.api.TeamApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dao.helper.entity.GroupContent;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dao.helper.impl.GroupContentDao2;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupDynamic;
import com.dortavel.entity.group.GroupDynamicEntity;
import com.dortavel.entity.group.GroupDynamicImageEntity;
import com.dortavel.entity.group.NewTipEvent;
import com.dortavel.mvp.contract.group.GroupDynamicContract;
import com.dortavel.net.StringObserver;
import com.dortavel.service.DongdongApplication;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.TextLinkUtil;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.CircleTaskLauncher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：社区动态界面Presenter
 */
public class GroupDynamicPresenter extends BaseUiPresenter<GroupDynamicContract.View2>
        implements GroupDynamicContract.Presenter {

    /**
     * Both ids go to the feed request; saveMaxDynamicId picks bigGroupId whenever it is non-zero,
     * and drafts are looked up by smallGroupId.
     */
    private int bigGroupId;
    private int smallGroupId;

    /**
     * Index of the last page merged in. It changes only when a reply is parsed with status 200, so
     * a failed load-more asks for the same page again.
     */
    private int pageIndex = 0;
    /**
     * This always reflects the most recent loadDynamics call.
     */
    private boolean isRefresh = true;
    /**
     * Set by praise and cleared by praiseCallback after it handles the reply, so only one praise
     * or unpraise request runs at a time; taps in between are dropped.
     */
    private boolean loading = false;    //点赞中
    /**
     * The delete callback reads this to find the entry to remove, so it holds the id from the
     * latest deleteDynamic call.
     */
    private int deletingDynamicId;
    /**
     * The shared praiseCallback flips the entry with this id, taken from the latest praise call.
     */
    private int praisedDynamicId;

    /**
     * Feed shown by the view. After loadFromCache it starts with the draft entries, followed by
     * the server posts. It is replaced on refresh and again when computeLineCounts completes.
     */
    private List<GroupDynamicEntity> dynamicList = new ArrayList<>();
    /**
     * Reusable probe whose DynamicId is set before indexOf or remove, so a match depends on how
     * GroupDynamicEntity defines equals.
     */
    private GroupDynamicEntity lookupEntity = new GroupDynamicEntity();
    /**
     * Draft entries that the last loadFromCache put at the head of dynamicList; its size tells the
     * next loadFromCache(true) how many head items to drop.
     */
    private ArrayList<GroupDynamicEntity> cachedDynamics = new ArrayList<>();
    /**
     * Rebuilt for each draft in loadFromCache, so every draft entry gets its own image list.
     */
    private List<GroupDynamicImageEntity> imageList = new ArrayList<>();


    @Override
    public void setGroupIds(int bigGroupId, int smallGroupId) {
        this.bigGroupId = bigGroupId;
        this.smallGroupId = smallGroupId;
    }

    @Override
    public void reload(boolean isRefresh) {
        // Drafts are always re-read and swapped at the head of the list; the server's first page
        // is fetched only when isRefresh is true.
        loadFromCache(true);
        if (isRefresh) {
            loadDynamics(true);
        }
    }

    @Override
    public void loadDynamics(boolean isRefresh) {
        if(LifecycleUtils.isViewDetached(getUi())){
            return;
        }

        this.isRefresh = isRefresh;
        // The callback uses this captured copy rather than the field, which a later call may
        // change before the reply arrives.
        final boolean refreshReply = isRefresh;
        // A refresh asks for page 0. Load-more asks for pageIndex + 1: for example, pageIndex 2
        // requests page 3, and pageIndex becomes 3 only when that reply succeeds.
        TeamApi.getTeamDynamicList(bigGroupId, smallGroupId, isRefresh ? 0 : pageIndex + 1, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if(LifecycleUtils.isViewDetached(getUi())){
                    return;
                }

                getUi().showContent();

                getUi().showLoadError();
                NetworkUtils.showNetworkError(DongdongApplication.getInstance());
            }

            @Override
            public void onNext(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                if(LifecycleUtils.isViewDetached(getUi())){
                    return;
                }

                JsonResponse<GroupDynamic, String> result = new Gson().fromJson(response, new TypeToken<JsonResponse<GroupDynamic, String>>() {
                }.getType());
                // Loading is stopped for any parsed reply, including one with a non-200 status.
                getUi().finishLoading();
                if (result.StatsCode == 200 && result.Data != null) {
                    if (refreshReply) {
                        pageIndex = 0;
                        // On refresh the server list replaces dynamicList outright.
                        // loadFromCache(false) then prepends the drafts without removing old ones,
                        // because those went away with the replaced list.
                        dynamicList = result.Data.List;
                        if (smallGroupId > 0) {
                            loadFromCache(false);    //读取草稿箱
                        }
                    } else {
                        pageIndex++;
                        dynamicList.addAll(result.Data.List);
                    }

                    // The count includes any drafts just prepended. Example: with PageSize 10
                    // after the second page (pageIndex 1), at least 20 entries are needed, so 20
                    // keeps load-more on and 15 turns it off.
                    getUi().setLoadMoreEnabled(dynamicList != null && dynamicList.size() >= result.Data.PageSize * (pageIndex + 1));

                    // When ShowJoin is set, the view gets the join prompt instead of the
                    // line-counting pass, so showDynamics is not called for this reply.
                    if (result.Data.ShowJoin) { //是否需要显示加入社区信息
                        getUi().showGroupTip(result);
                    } else {    //展示变更数据
                        computeLineCounts();
                    }

                    // The max id is stored only for a refresh that returned posts, so an empty
                    // first page leaves the saved value unchanged.
                    if (refreshReply && result.Data.List != null && !result.Data.List.isEmpty()) {
                        saveMaxDynamicId(result.Data.MaxDynamicId);
                    }
                    getUi().showContent();
                } else {
                    IntentNavigator.showToast(DongdongApplication.getInstance(), result.Message);
                }

                // The NewTipEvent goes out after every refresh reply that reaches parsing, whether
                // or not the status was 200.
                if (refreshReply) {
                    EventBus.getDefault().post(new NewTipEvent(true, false));
                }
            }
        });
    }

    //计算行数
    private void computeLineCounts() {
        if(LifecycleUtils.isViewDetached(getUi())){
            return;
        }
        final List<GroupDynamicEntity> newList = new ArrayList<>();
        // Text width is the screen width less the content margin on both sides; for example, a
        // 1080 px screen with a 32 px margin gives 1016 px. The same margin dimension is used as
        // the extra line spacing.
        final int contentWidth = DensityUtils.getScreenWidth(DongdongApplication.getInstance())
                - DongdongApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.group_dynamic_content_margin) * 2;
        final int lineSpaceExtra = DongdongApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.group_dynamic_content_margin);
        // Each entity gets its linked text and line count. Results are collected into newList and
        // swapped in on completion. On error, dynamicList is left untouched and a load error is shown.
        Observable.fromIterable(new ArrayList<>(dynamicList))
                .map(new Function<GroupDynamicEntity, GroupDynamicEntity>() {
                    @Override
                    public GroupDynamicEntity apply(GroupDynamicEntity entity) throws Exception {
                        // A null Detail becomes an empty string, and other text is trimmed before
                        // links are built. The pass iterates over a copy of the list but changes
                        // the same entity objects, so entries in dynamicList receive the spans as
                        // well.
                        SpannableStringBuilder ssb = TextLinkUtil.buildLinkedText(DongdongApplication.getInstance(), entity.Detail == null ? "" : entity.Detail.trim(), "", false);
                        entity.setDetailSsb(ssb);
                        // countLines measures the span at contentWidth, so each stored line count
                        // is tied to the current screen width.
                        int lineCount = TextLinkUtil.countLines(DongdongApplication.getInstance(), ssb, lineSpaceExtra, contentWidth);
                        entity.setLineCount(lineCount);
                        Logger.log("GroupDynamicPresenter", "-----content:" + entity.Detail + "-----lineCount:" + lineCount);
                        return entity;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupDynamicEntity>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {


                    }

                    @Override
                    public void onNext(GroupDynamicEntity groupDynamicEntity) {
                        // Items arrive on the main thread in source order, so newList keeps the
                        // feed order.
                        newList.add(groupDynamicEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!LifecycleUtils.isViewDetached(getUi())) {
                            getUi().showLoadError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.log("GroupDynamicPresenter", "onComplete------newListSize:" + newList.size() + "--------oldsize:" + dynamicList.size());
                        // The processed list replaces dynamicList and holds the same entities that
                        // were in the snapshot taken when the pass started.
                        dynamicList = newList;
                        if (DongdongApplication.getInstance() != null) {
                            getUi().showDynamics(dynamicList);
                        }
                    }
                });
    }

    /**
     * 保存最大ID
     */
    private void saveMaxDynamicId(int maxDynamicId) {
        if (DongdongApplication.getInstance() == null) {
            return;
        }
        // Example: user 42 viewing big group 7 writes under Big42|7; with bigGroupId 0 and small
        // group 15, it writes under Small42|15.
        boolean isBigGroup = bigGroupId != 0;
        String key = isBigGroup ? "Big" : "Small";

        PreferenceStore p = new PreferenceStore(DongdongApplication.getInstance(),
                key + UserSessionUtil.getDaoSession(DongdongApplication.getInstance()).getUserId() + "|" + (isBigGroup ? bigGroupId : smallGroupId));
        p.putInt("MaxDynamicId", maxDynamicId);
    }

    @Override
    public void deleteDynamic(int id) {
        deletingDynamicId = id;
        GroupApi.deleteDynamic(id, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if(LifecycleUtils.isViewDetached(getUi())){
                    return;
                }

                NetworkUtils.showNetworkError(DongdongApplication.getInstance());
            }

            @Override
            public void onNext(String response) {
                parseDeleteResponse(response);
            }

            private void parseDeleteResponse(String response) {
                if(LifecycleUtils.isViewDetached(getUi())){
                    return;
                }

                JsonResponse<String, String> result = new Gson().fromJson(response, new TypeToken<JsonResponse<String, String>>() {
                }.getType());
                if (result.StatsCode == 200) {
                    // Only the first entry with the matching id is removed. If none matches, the
                    // list is left as it is, but the view is still updated.
                    for (int i = 0; i < dynamicList.size(); i++) {
                        if (dynamicList.get(i).DynamicId == deletingDynamicId) {
                            dynamicList.remove(i);
                            break;
                        }
                    }
                    getUi().updateDynamics(dynamicList);
                    // A list emptied by the delete triggers a fresh first-page load.
                    if (dynamicList == null || dynamicList.isEmpty()) {
                        loadDynamics(true);
                    }
                }
            }
        });
    }


    @Override
    public void praise(int id, boolean beingPraised) {
        if (DongdongApplication.getInstance() == null) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;

        praisedDynamicId = id;
        if (beingPraised) {
            // Both directions share praiseCallback, which reads praisedDynamicId to know which
            // entry to flip.
            GroupApi.praiseDynamic(id, praiseCallback);
        } else {
            GroupApi.cancelPraiseDynamic(id, praiseCallback);
        }
    }

    private StringObserver praiseCallback = new StringObserver() {
        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isViewDetached(getUi())) {
                return;
            }
            loading = false;
            NetworkUtils.showNetworkError(DongdongApplication.getInstance());
        }

        @Override
        public void onNext(String stringResponse) {
            parsePraiseResponse(stringResponse);
        }

        public void parsePraiseResponse(String response) {
            if (LifecycleUtils.isViewDetached(getUi())) {
                return;
            }
            JsonResponse<Object, Object> result = new Gson().fromJson(response, new TypeToken<JsonResponse<Object, Object>>() {
            }.getType());
            if (result.StatsCode == 200) {
                //刷新当前列表
                lookupEntity.DynamicId = praisedDynamicId;
                // If the entry has left the list since the request, nothing is changed, but
                // loading is still cleared below.
                int index = dynamicList.indexOf(lookupEntity);
                if (index >= 0) {
                    GroupDynamicEntity p = dynamicList.get(index);
                    // The entry is flipped locally instead of reloaded: IsPraise false with
                    // PraiseCount 3 becomes true with 4, and the reverse takes it back to 3.
                    p.IsPraise = !p.IsPraise;
                    if (p.IsPraise) {
                        p.PraiseCount++;
                    } else {
                        p.PraiseCount--;
                    }
                    getUi().notifyDataChanged();
                }
            } else {
                IntentNavigator.showToast(DongdongApplication.getInstance(), result.Message);
            }
            loading = false;
        }
    };


    @Override
    public void updateDynamicCounts(boolean delete,
                                    int id, int commentCount, int praiseCount, boolean beingPraised) {
        if (DongdongApplication.getInstance() == null) {
            return;
        }
        // Ids of zero or below are ignored. Draft entries from loadFromCache carry DynamicId 0, so
        // they are never matched here.
        if (id <= 0) {
            return;
        }
        //更新当前列表
        lookupEntity.DynamicId = id;
        if (delete) {
            // Removal uses equals against the probe, so the first equal entry goes; if that
            // empties the list, the first page is reloaded.
            dynamicList.remove(lookupEntity);
            getUi().updateDynamics(dynamicList);
            if (dynamicList == null || dynamicList.isEmpty()) {
                loadDynamics(true);
            }
        } else { //不是删除操作
            int index = dynamicList.indexOf(lookupEntity);
            if (index < 0) {
                return;  //找不到
            }
            GroupDynamicEntity p = dynamicList.get(index);
            // The counts are taken as given rather than adjusted, so the caller passes the final
            // values.
            p.CommentCount = commentCount;
            p.PraiseCount = praiseCount;
            p.IsPraise = beingPraised;
            getUi().updateDynamics(dynamicList);
        }
    }

    @Override
    public void loadFromCache(boolean removePrevious) {
        //移除上次插入到列表头部的草稿
        if (removePrevious) {
            // This relies on the previous drafts still sitting at the head. For example, 2 drafts
            // over 10 posts give a list of 12, and this loop drops indices 0 and 1.
            int draftCount = cachedDynamics.size();
            for (int i = 0; i < draftCount; i++) {
                dynamicList.remove(0);
            }
        }
        cachedDynamics.clear();
        if (DongdongApplication.getInstance() == null) {
            return;
        }
        GroupContentDao2 dao = new GroupContentDao2();
        UserInfo2 info = UserSessionUtil.getDaoSession(DongdongApplication.getInstance());
        List<GroupContent> list = dao.queryGroupContents(1, String.valueOf(info.getUserId()), smallGroupId);

        // With no drafts for this user and smallGroupId, the view is still refreshed with the list
        // as it stands.
        if (list.size() == 0) {
            getUi().updateDynamics(dynamicList);
            return;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            GroupDynamicEntity entity = new GroupDynamicEntity();
            GroupContent content = list.get(i);
            // A DynamicId of 0 keeps drafts out of updateDynamicCounts; baseId holds the local row
            // id that clearCachedState matches on.
            entity.DynamicId = 0;
            entity.PublishTime = 0L;
            entity.Detail = content.getDetail();
            entity.GroupId = content.getGroupId();
            entity.GroupUserId = info.getUserId();
            entity.UserName = info.getUserName();
            entity.UserFace = info.getUserFace();
            // Any positive stored action type is collapsed to 1, and anything else to 0.
            entity.ActionType = content.getActionType() > 0 ? 1 : 0;
            entity.LinkTitle = content.getLinkTitle();
            entity.State = content.getState();
            entity.baseId = Integer.parseInt(content.getId().toString());
            imageList = new ArrayList<>();
            // Each stored image path is used as both the full image and the thumbnail, along with
            // its saved size.
            for (ImageItem item : new ImageDao().queryImages(4, Integer.parseInt(content.getId().toString()))) {
                GroupDynamicImageEntity image = new GroupDynamicImageEntity();
                image.ImageUrl = item.getPath();
                image.ThumbImageUrl = item.getPath();
                image.Width = item.getWidth();
                image.Height = item.getHeight();
                imageList.add(image);
            }
            // IsHaveImage is set either way, while ImageList is assigned only when the draft has
            // images.
            if (imageList.size() > 0) {
                entity.ImageList = imageList;
                entity.IsHaveImage = true;
            } else {
                entity.IsHaveImage = false;
            }

            cachedDynamics.add(entity);
        }
        // Drafts go in front of the server posts, in the order the query returned them.
        dynamicList.addAll(0, cachedDynamics);
        getUi().updateDynamics(dynamicList);
    }

    @Override
    public void clearCachedState(int id) {
        GroupContentDao2 dao = new GroupContentDao2();
        GroupContent content = dao.getById(id);
        // An unknown row id does nothing, so neither the list nor the view is touched.
        if (content == null) {
            return;
        }
        // State is reset both in the database and on the first list entry with this baseId before
        // the view is notified.
        content.setState(0);
        dao.update(content);
        for (int i = 0; i < dynamicList.size(); i++) {
            if (dynamicList.get(i).baseId == id) {
                dynamicList.get(i).State = 0;
                break;
            }
        }

        getUi().notifyDataChanged();

        // The row id is then passed to CircleTaskLauncher.startGroupDynamic, but only while the
        // application instance exists.
        if(DongdongApplication.getInstance()!=null)
            CircleTaskLauncher.startGroupDynamic(DongdongApplication.getInstance(), Integer.parseInt(content.getId().toString()));
    }

    @Override
    public void removeCachedDynamic(int id) {
        GroupContentDao2 dao = new GroupContentDao2();
        ImageDao imageDao = new ImageDao();

        // The row and its images are deleted first. loadFromCache(true) then drops the old draft
        // entries and rebuilds them, so the removed draft no longer appears.
        dao.deleteById(Long.parseLong(String.valueOf(id)));
        imageDao.deleteImages(4, id);
        loadFromCache(true);
        getUi().updateDynamics(dynamicList);
    }
}
