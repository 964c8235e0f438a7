/*
 * Presenter for a post-detail screen that loads one page of a post and its replies and shows them
 * as generated HTML in the view's WebView. loadComments takes the post id and start page from the
 * launching intent, or else from saved preferences, and getCommentDetail fetches the page.
 * parseComment stores the result, builds the HTML with CommentHtmlBuilder and hands it to the
 * view; reloadComment then fetches the post's related info and the reply praise states, which are
 * pushed into the page through JavaScript calls. The paging and filter fields (pageIndex,
 * totalPage, sortType, replyFilter, hotSort, isGetLastPage) are set by the navigation methods
 * before each reload and are read back when the page is built. The canPraise, canCollect and
 * canPraiseTopic flags are cleared when a request starts and set again in its callbacks, so
 * repeated taps are turned away until the request ends.
 */
package com.dortavel.answerdetails.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.AdApi;
import com.dortavel.api.CommentApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.Logger2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dao.entity.CommentDao;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.circle.CommentDetailActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.circle.CommentAdEntity;
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.entity.circle.CommentReplyEntity;
import com.dortavel.entity.circle.CommentShareInfoEntity;
import com.dortavel.entity.circle.JsonComment;
import com.dortavel.entity.circle.JsonCommentRelationEntity;
import com.dortavel.entity.circle.ReplyPraiseStatusEntity;
import com.dortavel.circle.contract.CommentContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.html.CommentHtmlBuilder;
import com.dortavel.utils.collect.post.ActivityLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentDetailPresenter   extends BaseUiPresenter<CommentContract.CommentView>  implements CommentContract.CommentPresenter {

    
    /**
     * Built from the UI context in onUiReady, together with the stored settings and user read
     * right after it.
     */
    private SettingsRepository dbHelper;
    private CommentDao commentDao;
    private UserInfo2 favoriteDao;
    /**
     * Starts from the intent or preferences, then is replaced by the server's Topic.CommentId
     * after each successful load.
     */
    private int commentId = 0;
    /**
     * Either 0 or 1; toggleSortOrder switches between them, and 1 makes the page HTML build in
     * decreasing order.
     */
    private int sortType = 0;
    /**
     * Taken from the server's TotalPage and raised to at least 1 in parseComment, so paging math
     * never sees 0.
     */
    private int totalPage = 1;
    /**
     * Captured only on the first successful load and used by loadLastPage as the last-page number.
     */
    private int maxPage = 1;
    /**
     * One-based page number; the request offset is (pageIndex - 1) * 20, so page 3 starts at reply
     * 40.
     */
    private int pageIndex = 1;
    private int projectId = 0;
    /**
     * Set from the intent; while non-zero the built page disables page turning, and next/previous
     * page reset it to 0.
     */
    private int replyId = 0;
    /**
     * Start floor from the intent; chooses the first page in loadComments and is cleared on every
     * load after the first.
     */
    private int floor = 0;
    private int fromCommunityId = 0;
    private String subject;
    /**
     * Sent to the server as the reply filter: 0 for all replies, authorUserId for author-only, or
     * whatever loadCommentsByType passes.
     */
    private int replyFilter = 0;
    /*** 是否正在获取点赞状态 ***/
    private boolean praiseStatusLoaded = true;    
    /**
     * Loaded from the relation data and flipped on each successful topic praise; onCollect uses it
     * to choose praise or unpraise.
     */
    boolean praised;
    private boolean followed;
    private boolean canRefresh = true;
    /*** 是否可以评论 ***/
    private boolean canReply;
    /**
     * Only onShare sets this true; refresh, showAuthorOnly and loadLastPage reset it, while
     * loadCommentsByType and toggleSortOrder keep its current value.
     */
    private boolean hotSort;
    /**
     * Server count, then moved up or down by one locally when the topic praise is toggled.
     */
    private int praiseNum;
    /*** 是否需要重新加载 ***/
    boolean canLoadInfo = true;
    /**
     * Set by loadLastPage and loadPreviousPage and passed to the HTML builder; while true the
     * built page disables page turning.
     */
    private boolean isGetLastPage;
    /**
     * Null until a post has loaded, so onRefresh does nothing before that.
     */
    private CommentShareInfoEntity shareInfo;
    /*** 是否刚打开页面 ***/
    private boolean isFirstLoad = true;
    /*** 作者ID ***/
    private int authorUserId;
    /**
     * Busy flag for reply praise requests, shared by praiseCommentItem and praiseReplyItem.
     */
    private boolean canPraise = true;
    private boolean canCollect = true;
    /**
     * Chosen by the praise method that was called and read back in its callback to pick the second
     * PariseItem argument.
     */
    boolean isReplyPraise;
    private boolean collected = false;
    /**
     * Scratch buffer that joinReplyIds resets and refills on each call.
     */
    private String replyIds = "";
    /**
     * Last page returned with code 200, or null before that; the ad, reply and praise methods read
     * the post and lists from it.
     */
    private JsonComment commentDetail;
    /**
     * Pictures taken from the generated page HTML, returned by getPics.
     */
    private ArrayList<CommentPic> Pics;
    /**
     * Id of the item being praised, written into the JavaScript call on success and then reset to
     * 0.
     */
    private int praiseCommentId;
    /**
     * Busy flag for the whole-post praise request sent by onCollect.
     */
    private boolean canPraiseTopic = true;



    @Override
    public void onUiReady(CommentContract.CommentView ui) {
        super.onUiReady(ui);
        dbHelper = new SettingsRepository(getUi().getContext());
        commentDao = dbHelper.loadSettings();

        UserRepository instance = new UserRepository(getUi().getContext().getApplicationContext());
        favoriteDao = instance.readUser();

    }

    @Override
    public void loadComments() {
        // The view's context must be an Activity, since the start values come from its launching
        // intent.
        Activity activity = (Activity) getUi().getContext();
        Intent intent = activity.getIntent();
        // With extras, the post and start page come from the intent; without them, from the
        // "COMMENT" preferences.
        if (activity.getIntent().getExtras() != null) {
            projectId = intent.getExtras().getInt("projectId");
            subject = intent.getExtras().getString("subject");
            commentId = intent.getExtras().getInt("commentId");
            floor = intent.getExtras().getInt("floor",0);
            replyId = intent.getExtras().getInt("ReplyId",0);
            fromCommunityId = intent.getExtras().getInt("FromCommunityId",0);
            pageIndex = intent.getExtras().getInt("pageIndex",1);
            StatService.onEvent(getUi().getContext(), "1177", String.valueOf(commentId), 1);
            // The pageIndex extra is always replaced here: floor 40 gives page 40/20+1 = 3, while
            // floor 0 or 45 (not a multiple of 20) gives page 1.
            if (floor==0||floor%20!=0)
                pageIndex =1;
            else{
                pageIndex =floor/20+1;
            }
            isGetLastPage = false;
            getCommentDetail(true);
        } else {
            // This path keeps the current pageIndex, which is 1 on a fresh presenter.
            SharedPreferences sp = getUi().getContext().getSharedPreferences("COMMENT", Context.MODE_PRIVATE);
            commentId = sp.getInt("CommentId", 0);
            projectId = sp.getInt("ProjectId", 0);
            subject = sp.getString("Subject", "");
            isGetLastPage = false;
            getCommentDetail(true);
        }
    }

    @Override
    public void refresh() {
        // Resets to the plain first page: no filter, default order, no hot sort; reloadComments
        // does not show the loading view.
        pageIndex = 1;
        replyFilter = 0;
        sortType = 0;
        isGetLastPage = false;
        hotSort = false;
        reloadComments();
    }

    @Override
    public void showAuthorOnly() {
        // Same reset as refresh but filtered to the post author's replies.
        pageIndex = 1;
        replyFilter = authorUserId;
        sortType = 0;
        isGetLastPage = false;
        hotSort = false;
        reloadComments();
    }

    @Override
    public void onShare() {
        // Same reset as refresh except that hotSort is turned on for the request.
        pageIndex = 1;
        replyFilter = 0;
        sortType = 0;
        isGetLastPage = false;
        hotSort = true;
        reloadComments();
    }

    @Override
    public void onAdClicked(int index, String type) {
        if (commentDetail == null || commentDetail.Topic == null||commentDetail.OtherInfo==null)
            return;
        List<CommentAdEntity> list = null;
        if ("top".equals(type)) {
            list = commentDetail.OtherInfo.TopAdList;
        }
        if ("down".equals(type)) {
            list = commentDetail.OtherInfo.DownAdList;
        }
        if (list == null)
            return;
        // index must lie within the chosen list, since List.get throws for an out-of-range index.
        CommentAdEntity ad = list.get(index);
        if (ad == null)
            return;
        IntentNavigator.startBrowser(getUi().getContext(), ad.Url);
        AdApi.addAdClick(ad.AdId, null);
    }

    @Override
    public void loadCommentsByType(int type) {
        pageIndex = 1;
        replyFilter = type;
        sortType = 0;
        isGetLastPage = false;
        reloadComments();
    }

    @Override
    public void toggleSortOrder() {
        if(sortType>0)
            sortType=0;
        else {
            sortType = 1;
        }
        isGetLastPage = false;
        reloadComments();
    }


    @Override
    public void reloadComments() {
        getCommentDetail(false);
    }

    @Override
    public void loadLastPage() {
        pageIndex = maxPage;
        if (commentDetail != null && commentDetail.ReplyNum != 0) {
            if (commentDetail.ReplyNum % 20 == 0) {
                pageIndex = pageIndex + 1;
            }
        }
        isGetLastPage = true;
        replyFilter = 0;
        hotSort = false;
        reloadComments();
    }

    @Override
    public ArrayList<CommentPic> getPics() {
        return Pics;
    }

    @Override
    public void openPageSelector() {
        // Casts the view itself, not its context, so the view must be an Activity.
        IntentNavigator.startChangePage(((Activity)getUi()), pageIndex, totalPage);
    }

    @Override
    public void reloadComment() {
        if (canLoadInfo || pageIndex == 1) {
            GetCommentRelation(commentId);
        }
        fetchReplies(commentDetail);
    }

    @Override
    public void onRefresh() {
        if(shareInfo==null)
            return;
        ShareEntity shareEntity = new ShareEntity(shareInfo.Title,shareInfo.Desc,
                shareInfo.Link,shareInfo.ImgUrl, commentId, projectId ,
                11);
        IntentNavigator.startShareForResult(((CommentDetailActivity)getUi().getContext()), shareEntity,0);
    }

    @Override
    public void onLoadMore() {
        if (!canReply)  //此贴是否可回复
            return;
        PostEntity postEntity = new PostEntity();//发帖实体
        postEntity.setCommentId(commentId);
        postEntity.setProjectId(projectId);//项目ID
        String userId = UserSessionUtil.getDaoSession(getUi().getContext()).getUserId() + "";
        postEntity.setUserId(userId);//自己的userID
        IntentNavigator.startCommentPostWithMode(new ActivityLauncher((Activity)getUi().getContext()), postEntity, 0);
    }

    @Override
    public void jumpToPage(String message) {
        try {
            message = extractPageNumber(message);
            int num = Integer.parseInt(message);
            // Asking for the page already shown gives a toast and no request; values above
            // totalPage are lowered later by parseComment.
            if (num == pageIndex) {
                IntentNavigator.showToast(getUi().getContext(), getUi().getContext().getText(R.string.pages_current_page).toString());
                return;
            }
            pageIndex = num;
            isGetLastPage = false;
            reloadComments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNextPage() {
        isGetLastPage = false;
        pageIndex = pageIndex + 1;
        replyId = 0;
        if (pageIndex <= totalPage) {
            reloadComments();
        } else {
            getUi().webViewRefreshComplete();
            pageIndex =  totalPage;
            IntentNavigator.showToast(getUi().getContext(), getUi().getContext().getText(R.string.pages_theend).toString());
        }
    }

    @Override
    public void loadPreviousPage() {
        isGetLastPage = true;

        pageIndex = pageIndex - 1;
        replyId = 0;
        if (pageIndex > 1) {
            reloadComments();
        } else if (pageIndex == 1) {
            reloadComments();
        } else {
            pageIndex = 1;
            isGetLastPage = false;
            reloadComments();
        }

    }

    /**
     * Asks the server for the praise state of each reply on the page, and on page 1 also of the
     * hot replies, in two separate requests.
     */
    private void fetchReplies(JsonComment t) {
        if (t == null)
            return;
        praiseStatusLoaded = true;
        String commentIds = joinReplyIds(t.CommentList);
        CommentApi.getReplyPraiseStatus(commentIds, new StringObserver() {
            @Override
            public void onNext(String result) {
                onResponse(result);
            }


            public void onResponse(String response) {
                if(getUi() == null) return;
                applyReplyPraiseStatus(response, false);

            }

            @Override
            public void onError(Throwable e) {
                if(getUi() == null) return;
                IntentNavigator.showToast(getUi().getContext(),e.getMessage());
            }
        });

        // The hot list is queried only on page 1; its results are marked as hot when applied.
        if (pageIndex == 1) {
            String hotIds = joinReplyIds(t.HotCommentList);
            CommentApi.getReplyPraiseStatus(hotIds, new StringObserver() {
                @Override
                public void onNext(String result) {
                    onResponse(result);
                }


                public void onResponse(String response) {
                    if(getUi() == null) return;
                    applyReplyPraiseStatus(response, true);
                }

                @Override
                public void onError(Throwable e) {
                    if(getUi() == null) return;
                    IntentNavigator.showToast(getUi().getContext(), e.getMessage());
                }
            });
        }
    }

    /**
     * Requests one page of 20 replies starting at (pageIndex - 1) * 20, with the current order,
     * filter, source community and hot-sort flag.
     */
    private void getCommentDetail(boolean showLoading) {
        if (showLoading) {
            // The loading view is shown only for the first load from loadComments; reloads pass
            // false.
            getUi().showProView(true, 32);
        }
        CommentApi.getCommentDetail(commentId, (pageIndex - 1) * 20, sortType, replyFilter, fromCommunityId, pageIndex, hotSort, new StringObserver() {
            @Override
            public void onNext(String result) {
                onResponse(result);
            }


            public void onResponse(String response) {
                if(getUi() == null) return;
                getUi().showTab();
                parseComment(response);
            }

            @Override
            public void onError(Throwable e) {
                if(getUi() == null) return;
                getUi().showTab();
                // On failure the view gets state 37, and a pull refresh is ended only when a page
                // was shown before.
                getUi().showProView(true,37);
                if(commentDetail!=null){
                    getUi().webViewRefreshComplete();
                }
            }


        });


    }


    private void GetCommentRelation(int commentId) {
        // Skips the request when the view or its context is gone.
        if(getUi()==null||getUi().getContext()==null)
            return;
        CommentApi.getCommentRelation(commentId, new StringObserver() {
            @Override
            public void onNext(String result) {
                onResponse(result);
            }

            public void onResponse(String response) {
                if(getUi() == null) return;
                parseCommentRelation(response);
            }

            @Override
            public void onError(Throwable e) {
                if(getUi() == null) return;
                IntentNavigator.showToast(getUi().getContext(),e.getMessage());
            }
        });

    }

    /**
     * On code 200 with data, inserts the tag, hot-group and related-post HTML into the page and
     * updates the praise icon and the praised, collected and followed states; other responses are
     * ignored.
     */
    private void parseCommentRelation( String response){
        JsonResponse<JsonCommentRelationEntity, Object> jsonResponse
                = new Gson().fromJson(response, new TypeToken<JsonResponse<JsonCommentRelationEntity, Object>>() {
        }.getType());
        if (jsonResponse.StatsCode == 200) {
            //帖子额外信息
            if(jsonResponse.Data!=null) {
                canLoadInfo = false;
                JsonCommentRelationEntity relation = jsonResponse.Data;
                String  taghtml = CommentHtmlBuilder.buildTagsHtml(relation);
                String hothtml = CommentHtmlBuilder.buildHotGroupHtml(relation);
                String html = CommentHtmlBuilder.buildRelatedCommentsHtml(relation);
                // Each fragment is passed through toJsString because it sits inside a
                // single-quoted JavaScript string in a javascript: URL; an unescaped quote or
                // newline would break the call.
                getUi().webViewLoadUrl("javascript:insertHotHtml('" + toJsString(taghtml) + "','" + toJsString(hothtml) + "','" + toJsString(html) + "')");

                getUi().eventViewEnabled(true);
                Logger2.e("detail_log","=====2017/2/16-9:46====>com.dortavel.mvp.presenter.presenter.CommentDetailsPresenter.parseGetBbsCommentRelation========>帖子额外信息加载完成=tagHtml=>"+taghtml
                +"==hotGroupHtml=>"+hothtml+"==relateCommentHtml=>"+html);

                praised = jsonResponse.Data.IsPraise;
                getUi().setPraiseImage(praised?R.drawable.ic_comment_detai_praise_press:R.drawable.ic_comment_detai_praise_nor);
                collected = jsonResponse.Data.IsCollection;
                followed = jsonResponse.Data.IsFollow;
            }
        }

    }

    /**
     * On code 200 with a post, stores the page, updates the post fields, page counts, reply
     * button, praise count and footer, then builds and loads the page HTML; otherwise shows a
     * message and view state 36.
     */
    private void parseComment(  String response) {
        JsonResponse<JsonComment, Object> jsonResponse
                = new Gson().fromJson(response, new TypeToken<JsonResponse<JsonComment, Object>>() {
        }.getType());

         if (jsonResponse.StatsCode == 200) {
            commentDetail = jsonResponse.Data;
            // A 200 response without data or post still replaces commentDetail, so it is null
            // afterwards.
            if(commentDetail==null||commentDetail.Topic==null) {
                getUi().showProView(true,36);
                return;
            }
            //正文

            authorUserId = commentDetail.Topic.UserId;
            commentId = commentDetail.Topic.CommentId;
            shareInfo = commentDetail.ShareInfo;
            subject = commentDetail.Topic.Subject;
            projectId = commentDetail.Topic.ProjectId;
            totalPage = commentDetail.TotalPage;
            // Clamps the paging: TotalPage 0 gives 1 page, and page 5 of 3 becomes page 3.
            if (totalPage < 1) totalPage = 1;
            if (pageIndex > totalPage) {
                pageIndex = totalPage;
            }
            canReply = commentDetail.Topic.IsCanReply;


            if (canReply) {
               getUi().setCommentButText("写评论",R.drawable.ic_comment_detail_comment);
            } else {
                getUi().setCommentButText("已锁帖",R.drawable.ic_comment_detail_lock);
            }
            //帖子点赞数
            praiseNum = commentDetail.PraiseNum;
            showPraiseNum(praiseNum);

           getUi().setCurrentPageText(pageIndex+"/"+totalPage);
            updateFooter();
            // Turning is allowed only with no target reply, not in last-page mode, after the first
            // load and beyond page 1; isFirstLoad is read here before it is cleared below.
            boolean canTurnPage = true;
            if (replyId != 0)
                canTurnPage = false;
            else {
                if (isGetLastPage) {
                    canTurnPage = false;
                }
                if (isFirstLoad) {
                    canTurnPage = false;
                }
                if (pageIndex == 1)
                    canTurnPage = false;
            }
            // maxPage is fixed from this first load and never updated, so later reply growth does
            // not change loadLastPage's start.
            if (isFirstLoad) {
                isFirstLoad = false;
                maxPage = commentDetail.TotalPage;
                getUi().setIsHouseEvaluate(commentDetail.Topic.IsHouseEvaluate);
            } else {
                floor = 0;
            }

            boolean decrease = false;
            if (sortType == 1) {
                decrease = true;
            }

            String html = CommentHtmlBuilder.buildDetailHtml(getUi().getContext(),replyId,
                        commentDetail, pageIndex, totalPage, decrease, isGetLastPage, canTurnPage);
            Logger2.e("detail_log","=====2017/2/24-15:06====>com.dortavel.mvp.presenter.presenter.CommentDetailsPresenter.parseGetBbsComment=====帖子模板生成的代码===>"+html);
            // The picture list is taken from the built HTML before it is loaded, so getPics
            // matches the page shown.
            Pics = CommentHtmlBuilder.parseCommentPics(CommentHtmlBuilder.extractCenterImages(html));
             // The page number string goes as the second argument next to the HTML.
             getUi().webViewloadDataWithBaseUrl(html,""+pageIndex);


        } else {
            // On a non-200 code commentDetail keeps its previous page.
            IntentNavigator.showToast(getUi().getContext(), jsonResponse.Message);

            getUi().showProView(true,36);
        }

    }

    /**
     * The checks run in order and a later match overwrites an earlier one: with 3 pages, page 1
     * offers page 2, page 2 offers pages 1 and 3, and page 3 is first given the middle text and
     * then the last-page text.
     */
    private void updateFooter() {
        if (totalPage == 1) {
            // A single page shows the last-page text for pulling up and returns before the other
            // checks.
            getUi().setFooterHeaderText("下拉刷新","松开刷新","已是最后一页","已是最后一页" );
            return;
        }
        if (pageIndex == 1) {
            getUi().setFooterHeaderText("下拉刷新","松开刷新","上拉加载第" +(pageIndex+1)+"页","松开加载第"+(pageIndex+1)+"页" );
        }
        if (pageIndex > 1) {
            getUi().setFooterHeaderText("下拉加载第" + (pageIndex - 1) + "页","松开加载第"+(pageIndex - 1)+"页","上拉加载第" + (pageIndex + 1) + "页","松开加载第" + (pageIndex + 1) + "页");
        }
        if (pageIndex == totalPage) {
            getUi().setFooterHeaderText("下拉加载第" + (pageIndex - 1) + "页","松开加载第"+(pageIndex - 1)+"页","已是最后一页","已是最后一页");
        }
    }


    /**
     * For each returned item calls PariseItem(id, praised 1 or 0, 0, hot 1 or 0) in the page; the
     * pending flag is cleared on any code 200, even with no data.
     */
    private void applyReplyPraiseStatus(String response,boolean isHot){

        JsonResponse<List<ReplyPraiseStatusEntity>, Object> jsonResponse
                = new Gson().fromJson(response, new TypeToken<JsonResponse<List<ReplyPraiseStatusEntity>, Object>>() {
        }.getType());
        if (jsonResponse.StatsCode == 200) {
            if (jsonResponse.Data != null ) {
                List<ReplyPraiseStatusEntity> list = jsonResponse.Data;
                int status;
                for (ReplyPraiseStatusEntity entity : list) {
                    status = entity.IsPraise ? 1 : 0;
                    // Each call is wrapped on its own so one failing item does not stop the rest.
                    try {
                        getUi().webViewLoadUrl("javascript:PariseItem(" + entity.CommentId + "," + status + "," + 0 + "," + (isHot?1:0) + ")");
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

            }

            praiseStatusLoaded = false;

        } else {
            IntentNavigator.showToast(getUi().getContext(), jsonResponse.Message);

        }
    }

    /**
     * Joins the ReplyCommentId values with commas, for example 3, 7, 9 gives "3,7,9"; an empty
     * list gives "".
     */
    private String joinReplyIds(LinkedList<CommentReplyEntity> t){
        replyIds = "";
        for (CommentReplyEntity entity : t) {
            replyIds += entity.ReplyCommentId + ",";

        }
        if (replyIds.endsWith(","))
            replyIds = replyIds.substring(0, replyIds.length() - 1);
        return replyIds;
    }


    @Override
    public void praiseCommentItem(int position, boolean isReplyPraise) {
        if(checkPraiseReady()) return;
        if (!canPraise)
            return;
        canPraise = false;
        praiseCommentId = position;
        // Marks this as a plain item praise, so the callback sends 0 as the second PariseItem
        // argument.
        this.isReplyPraise = false;
        int commentFloor = 0;
        int type = 0;
        CommentApi.praiseReplyComment(commentDetail.Topic.CommentId, position, commentFloor, type, new StringObserver() {

            public void onResponse(String response) {
                if(getUi() == null) return;
                canPraise = true;
                JsonResponse<Object, Object> jsonResponse =
                        new Gson().fromJson(response, new TypeToken<JsonResponse<Object, Object>>() {
                        }.getType());
                if (jsonResponse.StatsCode == 200) {
                    if (CommentDetailPresenter.this.isReplyPraise) {
                        // On success the item is updated twice, with the last argument 0 and then
                        // 1, so both its normal and hot copies change.
                        getUi().webViewLoadUrl("javascript:PariseItem(" + praiseCommentId + "," + 1 + "," + 1 + "," + 0 + ")");
                        getUi().webViewLoadUrl("javascript:PariseItem(" + praiseCommentId + "," + 1 + "," + 1 + "," + 1 + ")");
                    } else {
                        getUi().webViewLoadUrl("javascript:PariseItem(" + praiseCommentId + "," + 0 + "," + 1 + "," + 0 + ")");
                        getUi().webViewLoadUrl("javascript:PariseItem(" + praiseCommentId + "," + 0 + "," + 1 + "," + 1 + ")");
                    }
                    praiseCommentId = 0;
                } else {
                    IntentNavigator.showToast(getUi().getContext(), jsonResponse.Message);
                }
            }

            @Override
            public void onNext(String result) {
                onResponse(result);
            }

            // Errors only release the busy flag; no message is shown.
            @Override
            public void onError(Throwable e) {
                if(getUi() == null) return;
                canPraise = true;
            }
        }

        );

    }

    @Override
    public void praiseReplyItem(int commentId, int parentId, boolean isReplyPraise) {
        if (!canPraise)
            return;
        canPraise = false;
        this.isReplyPraise = true;
        praiseCommentId = commentId;
        CommentApi.praiseReplyComment(
                commentDetail.Topic.CommentId, commentId, parentId,1,new StringObserver() {
                    public void onResponse(String response) {
                        if(getUi() == null) return;
                        canPraise = true;
                        JsonResponse<Object,Object> jsonResponse =
                                new Gson().fromJson(response, new TypeToken<JsonResponse<Object,Object>>() {}.getType());
                        if (jsonResponse.StatsCode == 200) {
                            if (CommentDetailPresenter.this.isReplyPraise) {
                                getUi().webViewLoadUrl("javascript:PariseItem(" + praiseCommentId+ "," + 1 + "," + 1 + "," + 0 + ")");
                                getUi().webViewLoadUrl("javascript:PariseItem(" + praiseCommentId+ "," + 1 + "," + 1 + "," + 1 + ")");
                            } else {
                                getUi().webViewLoadUrl("javascript:PariseItem(" + praiseCommentId + "," + 0 + "," + 1 + "," + 0 + ")");
                                getUi().webViewLoadUrl("javascript:PariseItem(" + praiseCommentId + "," + 0 + "," + 1 + "," + 1 + ")");
                            }
                            praiseCommentId = 0;
                        } else {
                            IntentNavigator.showToast(getUi().getContext(), jsonResponse.Message);
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        onResponse(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getUi() == null) return;
                        canPraise = true;
                    }
                }
        );
    }

    /**
     * Returns true when a praise should be refused, showing a toast while the states are still
     * loading.
     */
    private boolean checkPraiseReady() {
        if (praiseStatusLoaded) {
            IntentNavigator.showToast(getUi().getContext(), "正在获取点赞状态...");
        }
        return praiseStatusLoaded;
    }

    private static String toJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    // U+2028 and U+2029 count as line breaks in JavaScript source, and % is
                    // escaped because a javascript: URL can be percent-decoded before it runs.
                    if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    private String extractPageNumber(String message) {
        // Drops every non-digit, so "12a3" gives "123" and text with no digits gives an empty
        // string.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(message);
        String str = matcher.replaceAll("").trim();
        return str;
    }
    private void showPraiseNum(int num){
        // Values of 10000 or more show "9999+"; 9999 still shows exactly.
        if ((num + 1) > 10000) {
            getUi().setPraiseNum("9999+");
        } else {
            getUi().setPraiseNum(String.valueOf(num));
        }

    }

    @Override
    public void onPraise() {
           // Opens the report screen for this post with 0 as the last argument.
           IntentNavigator.startReportComment(getUi().getContext(),commentId, 0);
    }

    @Override
    public void onCollect() {
        if(!canPraiseTopic){
            IntentNavigator.showToast(getUi().getContext(), "点赞中，请稍候");
            return;
        }
           canPraiseTopic = false;
          CommentApi.praiseComment(commentId,praised==false,new  StringObserver() {


              public void onResponse(String response) {
                  if(getUi() == null) return;
                  handlePraiseResult(response);
              }

              @Override
              public void onNext(String result) {
                  onResponse(result);
              }

              @Override
              public void onError(Throwable e) {
                  if(getUi() == null) return;
                  canPraiseTopic = true;
                  IntentNavigator.showToast(getUi().getContext(),e.getMessage());
              }
          });

    }

    @Override
    public void replyToItem(int cid, int commentId) {
        if (!canReply) {

            IntentNavigator.showToast(getUi().getContext(), "此帖子已被锁定,不能评论");
            return;
        }
        if (!UserSessionUtil.requireLogin(getUi().getContext()))
            return;

        PostEntity postEntity = new PostEntity();//发帖实体
        // -2：回复热门评论
        if (commentId == -2) {
            CommentReplyEntity item = commentDetail.HotCommentList.get(cid);
            postEntity.setCommentId(item.CommentId);
            postEntity.setReplyUserId(item.UserId + "");
            postEntity.setReplyUserName(item.UserName);
            postEntity.setReplyContent(item.Detail);
            postEntity.setReplyTime(item.PostTime);
        } else if (cid - 1 == -1) {
            postEntity.setCommentId(commentDetail.Topic.CommentId);
            postEntity.setReplyUserId(commentDetail.Topic.UserId + "");
            postEntity.setReplyUserName(commentDetail.Topic.UserName);
            postEntity.setReplyContent(commentDetail.Topic.Detail);
            postEntity.setReplyTime(commentDetail.Topic.PostTime);
        } else {
            // Maps a floor to its index in the 20-reply page: floor 23 gives index 2, floor 1
            // gives 0, and floor 40 (remainder 0) gives 19.
            int index = cid%20;
            if(index>0)
                index=index-1;
            else {
                index =20-1;
            }
            CommentReplyEntity item = commentDetail.CommentList.get(index);
            postEntity.setCommentId(item.CommentId);
            postEntity.setReplyUserId(item.UserId + "");
            postEntity.setReplyUserName(item.UserName);
            postEntity.setReplyContent(item.Detail);
            postEntity.setReplyTime(item.PostTime);
        }
        IntentNavigator.startCommentPostWithMode(new ActivityLauncher((Activity) getUi().getContext()), postEntity, commentId);

    }

    @Override
    public void toggleCollect() {
        if(!canCollect){
            IntentNavigator.showToast(getUi().getContext(), "收藏中，请稍候");
            return;
        }
        HashMap<String, Object> body = new HashMap<>();//body
        body.put("TargetId", commentId);
        body.put("ContentType", 0 );
        body.put("CollectType", !collected?1:2);
        com.dortavel.api.CommunityApi.collectContent(new StringObserver() {

            public void onResponse(String response) {
                // Responses after the view is detached are dropped, which also leaves canCollect
                // false.
                if (LifecycleUtils.isViewDetached((ContextView) getUi())) return;
                handleCollectResult(response);
            }

            @Override
            public void onNext(String result) {
                onResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                // The busy flag is released before the detach check, so the lock ends even when
                // the view is gone.
                canCollect = true;
                if (LifecycleUtils.isViewDetached((ContextView) getUi())) return;
                IntentNavigator.showToast(getUi().getContext(), e.getMessage());
            }
        },body);
        // The busy flag is cleared after the request is issued; the callbacks set it again.
        canCollect = false;
    }


    private void handleCollectResult(String response) {
        // On code 200 the collected state is flipped locally rather than read back from the
        // server.
        canCollect = true;
        JsonResponse<?, ?> jsonResponse = new Gson().fromJson(response, new TypeToken<JsonResponse>() {
        }.getType());
        if (jsonResponse.StatsCode == 200) {

            boolean collect ;
                collect = !collected;
                collected = collect;
            IntentNavigator.showToast(getUi().getContext(), collect ? "收藏成功" : "取消收藏成功");

        } else {
            IntentNavigator.showToast(getUi().getContext(), jsonResponse.Message);

        }
    }

    private void handlePraiseResult(String response) {
        // On code 200 flips praised and moves the count by one: 9999 praised becomes 10000 and
        // shows "9999+".
        canPraiseTopic = true;
        JsonResponse<?, ?> jsonResponse = new Gson().fromJson(response, new TypeToken<JsonResponse>() {
        }.getType());
        if (jsonResponse.StatsCode == 200) {

            praised ^= true;
            if (praised) {
               showPraiseNum(++praiseNum);
               getUi().setPraiseImage( R.drawable.ic_comment_detai_praise_press);
                IntentNavigator.showToast(getUi().getContext(), "点赞成功");
            } else {
                showPraiseNum(--praiseNum);
                getUi().setPraiseImage(R.drawable.ic_comment_detai_praise_nor);
                IntentNavigator.showToast(getUi().getContext(), "取消点赞成功");
            }


        } else {
            IntentNavigator.showToast(getUi().getContext(), jsonResponse.Message);

        }
    }

    @Override
    public boolean isPraised() {
        return praised;
    }

    /**
     * Number of replies (floors) of the post, 0 before it has loaded.
     */
    @Override
    public int getCommentCount() {
        return commentDetail == null ? 0 : commentDetail.ReplyNum;
    }

    @Override
    public boolean isCollected() {
        return collected;
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    @Override
    public int getSortType() {
        return sortType;
    }
}
