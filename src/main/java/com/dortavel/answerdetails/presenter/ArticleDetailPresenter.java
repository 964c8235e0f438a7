/*
 * Drives an article detail screen: it reads the article id and starting page from the launching
 * Intent (or from saved preferences), requests one 20-reply page through ArticleApi, and turns the
 * Gson-parsed JsonResponse into HTML that the view shows in its WebView. Paging state
 * (currentPage, totalPage, replyId, floor, isRefreshing) is shared by every navigation method and
 * fed back into each request as an offset of (currentPage - 1) * 20. Praise, article-like and
 * collect actions each keep a flag that blocks repeat taps until the response or error handler
 * clears it. onUiReady must run first because it loads the user used by onRefresh, and
 * loadCommentRelation only fetches project phones once an article has been parsed.
 */
package com.dortavel.answerdetails.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ArticleApi;
import com.dortavel.api.CommunityApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.Logger2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.circle.ArticleDetailNewActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.circle.ArticleAdEntity;
import com.dortavel.entity.circle.ArticleGetProjectListEntity;
import com.dortavel.entity.circle.ArticlePhoneEntity;
import com.dortavel.entity.circle.ArticleReplyEntity;
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.entity.circle.CommentShareInfoEntity;
import com.dortavel.entity.circle.JsonArticle;
import com.dortavel.entity.circle.JsonArticleRelationEntity;
import com.dortavel.circle.contract.ArticleContract.ArticlePresenter;
import com.dortavel.circle.contract.ArticleContract.ArticleView;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.html.ArticleHtmlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Pattern;

public class ArticleDetailPresenter extends BaseUiPresenter<ArticleView> implements ArticlePresenter {

    /**
     * Set from the Intent or preferences, then replaced by Topic.CommentId after each successful
     * parseArticle.
     */
    private int articleId = 0;
    /**
     * Only read from the Intent extra "FromCommunityId"; it is sent along with every detail
     * request.
     */
    private int communityId = 0;
    private int viewMode = 0;//浏览模式：1只看楼主
    /**
     * Pages are 1-based; parseArticle keeps totalPage at least 1 and lowers currentPage to
     * totalPage when it runs past it.
     */
    private int totalPage = 1;
    private int currentPage = 1;

    private int projectId = 0;//项目Id
    /**
     * A nonzero value turns off needScroll in parseArticle and goes to the HTML builder;
     * loadNextPage and loadPrevPage reset it to 0.
     */
    private int replyId = 0;//跳入楼层的回复Id
    /**
     * Only used to pick the starting page in loadArticle(); parseArticle sets it to 0 on every
     * load after the first.
     */
    private int floor = 0;//显示特定楼层内容
    private boolean isFirstLoad = true;

    /**
     * Each of these three flags is set false when a request is sent and set true again in its
     * parse method or error handler, so a second tap in between is ignored or answered with a
     * toast.
     */
    private boolean praiseAvailable = true;
    private boolean collectAvailable = true;
    private boolean collected = false;

    /**
     * Holds the observer of the latest article-detail request so unbindUi can cancel it when the
     * view goes away.
     */
    StringObserver currentRequest;

    private boolean unusedFlag = true;
    /**
     * True for loads started by loadLastPage, loadNewestPage and loadPrevPage; it disables
     * needScroll and is passed to the HTML builder.
     */
    private boolean isRefreshing;
    private boolean likeAvailable = true;
    private JsonArticle article;
    private boolean canReply;
    private ArrayList<CommentPic> commentPics;

    /**
     * Position sent to the praise request, echoed into the PariseItem JavaScript call and reset to
     * 0 after success.
     */
    private int praisePosition;
    /**
     * True when the reply praise was sent with add false; parsePraise picks its JavaScript
     * arguments from it.
     */
    boolean isPraiseAction;
    /**
     * Article praise state from parseRelation; praiseArticle sends it as is and parseArticlePraise
     * flips it on success.
     */
    boolean praised;
    private int praiseCount = 0;
    private CommentShareInfoEntity shareInfo;

    /**
     * Read in initUi; onRefresh takes the user id from it, so initUi must run before a reply is
     * started.
     */
    private UserInfo2 userDao;
    /**
     * Stays true until a relation response returns status 200, so failed relation loads are
     * retried by later loadCommentRelation calls.
     */
    boolean needLoadRelation = true;

    /**
     * Delegates to unbindUi, which also cancels the pending article request.
     */
    @Override
    public void onUiDestroy(ArticleView ui) {
        unbindUi(ui);
    }

    @Override
    public void onUiReady(ArticleView ui) {
        initUi(ui);
    }


    /**
     * Binds the view through the base class first, because the user repository needs getUi() to
     * supply a context.
     */
    public void initUi(ArticleView mvpUi) {
        super.onUiReady(mvpUi);
        UserRepository repository = new UserRepository(getUi().getContext().getApplicationContext());
        userDao = repository.readUser();
    }


    @Override
    public void loadArticle() {
        // 从其他Activity中带来的bundle不为空
        Activity activity = (Activity) getUi().getContext();
        // Extras win over preferences; without extras the article saved under the "ARTICLE"
        // preferences is reopened.
        Intent intent = activity.getIntent();
        if (activity.getIntent().getExtras() != null)
        {
            articleId = intent.getExtras().getInt("articleId"); //bbsid
            communityId = intent.getExtras().getInt("FromCommunityId", 0);
            // Records a statistics event keyed by the article id before the page request is sent.
            StatService.onEvent(getUi().getContext(), "1178", String.valueOf(articleId), 1);
            projectId = intent.getExtras().getInt("projectId"); //项目id
            floor = intent.getExtras().getInt("floor", 0);
            replyId = intent.getExtras().getInt("ReplyId", 0);
            currentPage = intent.getExtras().getInt("pageIndex", 1);
            // A floor that is a nonzero multiple of 20 overrides pageIndex: floor 40 gives 40 / 20
            // + 1 = 3, while floor 25 keeps the pageIndex extra.
            currentPage = floor != 0 && floor % 20 == 0 ? floor / 20 + 1 : currentPage;
            isRefreshing = false;
            // true shows the progress view while the first page loads.
            loadArticle(true);  // 打开帖子详情页;
        } else {
            // 上次的 保存到Sharepreferenece
            SharedPreferences sp = getUi().getContext().getSharedPreferences("ARTICLE", Context.MODE_PRIVATE);
            // Missing keys fall back to 0; currentPage and communityId keep their current values
            // on this path.
            articleId = sp.getInt("articleId", 0);
            projectId = sp.getInt("ProjectId", 0);
            isRefreshing = false;
            loadArticle(true);
        }
    }

    @Override
    public void reloadPage() {
        // Re-requests currentPage without showing the progress view.
        loadArticle(false);
    }

    @Override
    public void loadLastPage() {
        currentPage = totalPage;
        isRefreshing = true;
        reloadPage();
    }

    /**
     * 上接刷新到最新页
     */
    @Override
    public void loadNewestPage() {
        // If ReplyNum is a nonzero multiple of 20 the page after totalPage is requested: totalPage
        // 2 with ReplyNum 40 asks for page 3 at offset 40, and parseArticle lowers currentPage
        // again if the server still reports 2 pages.
        currentPage = totalPage;
        if (article != null) {
            if (article.ReplyNum != 0 && article.ReplyNum % 20 == 0) {
                currentPage++;
            }
        }
        isRefreshing = true;
        reloadPage();
    }

    @Override
    public ArrayList<CommentPic> getPics() {
        // Holds the images taken from the last built page HTML; null until parseArticle has
        // succeeded once.
        return commentPics;
    }

    @Override
    public void showPageDialog() {
        IntentNavigator.startChangePage((Activity) getUi(), currentPage, totalPage);
    }

    /**
     * Does nothing when the view or its context is gone. Relation data is fetched while
     * needLoadRelation holds or on page 1, and project phones only on page 1; loadProjectPhones
     * returns early if no article has been parsed yet, so this belongs after parseArticle.
     */
    @Override
    public void loadCommentRelation() {
        //需要获取的信息：
        //1、是否点赞，是则改变点赞按钮的background
        //2、是否收藏，是则改变收藏按钮的background
        //3、4A公司的电话号码可以点击呼叫
        if (getUi() == null || getUi().getContext() == null) {
            return;
        }
        Logger2.e("logtag", "=====2017/3/2-14:26====>com.dortavel.mvp.presenter.presenter.ArticleDetailsPresenter.getBbsCommentRelation========>" + currentPage);
        if (needLoadRelation || currentPage == 1) {
            requestRelation(articleId);
        }
        if (currentPage == 1)//第一页加载项目电话
            loadProjectPhones();
    }

    @Override
    public void share() {
        // shareInfo comes only from parseArticle, so sharing is a no-op before the first page
        // loads; missing summary and post time become empty strings.
        if (shareInfo == null) return;
        String summary = "";
        if (article != null && article.Topic != null && article.Topic.ShareSummary != null)
            summary = article.Topic.ShareSummary;
        String postTime = "";
        if (article != null && article.Topic != null && article.Topic.PostTime != null)
            postTime = article.Topic.PostTime;
        ShareEntity entity = new ShareEntity(shareInfo.Title, shareInfo.Desc, shareInfo.Link, shareInfo.ImgUrl,
                articleId, projectId, shareInfo.PType, summary, postTime, 16);
        IntentNavigator.startShareForResult((ArticleDetailNewActivity) getUi().getContext(), entity, 0);
    }

    @Override
    public void loadPageByName(int position, String adPosition) {
        // adPosition "top" selects TopAdList and "down" DownAdList; any other value, or a missing
        // list, returns without action. position must be a valid index into the chosen list.
        if (article == null || article.Topic == null) return;
        ArrayList<ArticleAdEntity> entityList = null;
        if ("top".equals(adPosition)) {
            entityList = article.TopAdList;
        } else if ("down".equals(adPosition)) {
            entityList = article.DownAdList;
        }
        if (entityList == null) return;
        ArticleAdEntity entity = entityList.get(position);
        if (entity == null) return;
        IntentNavigator.startBrowser(getUi().getContext(), entity.LinkUrl);
        // The click is reported after opening the link, with a null observer so its result is not
        // handled.
        ArticleApi.articleAdsStatistics(article.Topic.CommentId, entity.Id, null);
    }

    @Override
    public void loadUrl(String url) {
        try {
            // All non-digit characters are stripped, so "page_3" gives 3 and "p2/page3" gives 23;
            // a URL with no digits gives an empty string, the parse throws, and the exception is
            // only printed.
            String pageNum = extractPageNumber(url);
            int pageIndex = Integer.parseInt(pageNum);
            if (pageIndex == currentPage) {
                IntentNavigator.showToast(getUi().getContext(),
                        getUi().getContext().getText(R.string.pages_current_page).toString());
                return;
            }
            currentPage = pageIndex;
            isRefreshing = false;
            loadArticle(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void loadNextPage() {
        // replyId is cleared so the new page does not jump to the reply the screen was opened
        // with.
        isRefreshing = false;
        currentPage++;
        replyId = 0;
        // Going past the last page stops the WebView refresh, puts currentPage back to totalPage
        // and shows an end-of-pages toast.
        if (currentPage <= totalPage)
            loadArticle(false);
        else {
            getUi().webViewRefreshComplete();
            currentPage = totalPage;
            IntentNavigator.showToast(getUi().getContext(),
                    getUi().getContext().getText(R.string.pages_theend).toString());
        }
    }

    @Override
    public void loadPrevPage() {
        isRefreshing = true;
        // From page 1 the page becomes 0 and the last branch reloads page 1 with isRefreshing set
        // back to false.
        currentPage--;
        replyId = 0;
        if (currentPage > 1)
            loadArticle(false);
        else if (currentPage == 1)
            loadArticle(false);
        else {
            currentPage = 1;
            isRefreshing = false;
            loadArticle(false);
        }
    }

    @Override
    public void loadComments(int hootIndex, int commentId, boolean add, final boolean isHotList) {
        //点击“点赞”后要区分：是列表里面的点赞还是帖子点赞
        if (!praiseAvailable) return;
        praiseAvailable = false;
        // add false marks removal of an existing praise; hootIndex is also the position used in
        // the later JavaScript call.
        isPraiseAction = !add;
        praisePosition = hootIndex;
        if (article == null || article.Topic == null) return;
        ArticleApi.praiseReply(article.Topic.CommentId, add, hootIndex, commentId, new StringObserver() {
            @Override
            public void onNext(String object) {
                handleResponse(object);
            }

            public void handleResponse(String content) {
                if (getUi() == null) return;
                if (isHotList)
                    parsePraise(content, true);
                else
                    parsePraise(content, false);
            }

            @Override
            public void onError(Throwable e) {
                if (getUi() == null) return;
                praiseAvailable = true;
            }
        });

    }

    /**
     * 获取发此贴的售房信息
     */
    private void loadProjectPhones() {
        if (article == null || article.Topic == null) return;
        ArticleApi.getProjectList(article.Topic.CommentId, new StringObserver() {
            @Override
            public void onNext(String object) {
                handleResponse(object);
            }

            public void handleResponse(String content) {
                if (getUi() == null) return;
                parseProjectPhones(content);
            }

            @Override
            public void onError(Throwable e) {
                if (getUi() == null) return;
                IntentNavigator.showToast(getUi().getContext(), e.getMessage());
            }
        });
    }

    @Override
    public void praiseArticle() {
        // Blocks duplicate article likes; the current praised state is sent so the server can
        // apply the opposite action.
        if (!likeAvailable) {
            IntentNavigator.showToast(getUi().getContext(), "点赞中，请稍候");
            return;
        }
        likeAvailable = false;
        ArticleApi.praiseArticle(articleId, praised, new StringObserver() {
            @Override
            public void onNext(String object) {
                handleResponse(object);
            }

            public void handleResponse(String content) {
                if (getUi() == null) return;
                parseArticlePraise(content);
            }

            @Override
            public void onError(Throwable e) {
                if (getUi() == null) return;
                likeAvailable = true;
            }
        });
    }

    @Override
    public void reportArticle() {
        IntentNavigator.startReportComment(getUi().getContext(), articleId, 3);
    }

    @Override
    public void loadPage(int hootIndex, int contentIndex) {
        //热帖回复: contentIndex == -2
        //回复楼主: hootIndex == 0
        if (canReply) {
            if (!UserSessionUtil.requireLogin(getUi().getContext())) return;
            PostEntity posetEntity = new PostEntity();
            // contentIndex -2 targets an entry of HotCommentList at hootIndex; hootIndex 0 targets
            // the topic itself and uses its CommentId as reply id.
            if (contentIndex == -2) { //热帖回复
                ArticleReplyEntity e = article.HotCommentList.get(hootIndex);
                posetEntity.setCommentId(article.Topic.CommentId);
                posetEntity.setUserId(String.valueOf(e.UserId));
                posetEntity.setUserName(e.UserName);
                posetEntity.setContent(e.Detail);
                posetEntity.setPostTime(e.PostTime);
                posetEntity.setReplyId(e.ReplyCommentId);
            } else if (hootIndex - 1 == -1) {
                posetEntity.setCommentId(article.Topic.CommentId);
                posetEntity.setUserId(String.valueOf(article.Topic.UserId));
                posetEntity.setUserName(article.Topic.UserName);
                posetEntity.setContent(article.Topic.Detail);
                posetEntity.setPostTime(article.Topic.PostTime);
                posetEntity.setReplyId(article.Topic.CommentId);
            } else {
                LinkedList<ArticleReplyEntity> list = article.CommentList;
                // Maps a floor number to an index in the current page's CommentList: floor 21
                // gives 21 % 20 = 1 and index 0, floor 5 gives index 4, and floor 40 gives 0 and
                // so index 19, the last of the page.
                int index = hootIndex % 20;
                if (index > 0) index -= 1;
                else index = 19;
                ArticleReplyEntity e = list.get(index);
                posetEntity.setCommentId(article.Topic.CommentId);
                posetEntity.setUserId(String.valueOf(e.UserId));
                posetEntity.setUserName(e.UserName);
                posetEntity.setContent(e.Detail);
                posetEntity.setPostTime(e.PostTime);
                posetEntity.setReplyId(e.ReplyCommentId);
            }
            IntentNavigator.startArticleReply(getUi().getContext(), posetEntity);
        } else {
            IntentNavigator.showToast(getUi().getContext(), "此帖子已被锁定,不能评论");
        }

    }

    /**
     * Starts a reply to the article itself with reply id 0; uses userDao, so initUi must have run.
     */
    @Override
    public void onRefresh() {
        if (!canReply) {
            IntentNavigator.showToast(getUi().getContext(), "此帖子已被锁定,不能评论");
            return;
        }
        if (!UserSessionUtil.requireLogin(getUi().getContext())) return;
        PostEntity posetEntity = new PostEntity();
        posetEntity.setCommentId(articleId);
        posetEntity.setReplyId(0);
        posetEntity.setUid(String.valueOf(userDao.getUserId()));
        IntentNavigator.startArticleReply(getUi().getContext(), posetEntity);
    }

    @Override
    public void collectArticle() {
        if (!collectAvailable) {
            IntentNavigator.showToast(getUi().getContext(), "收藏中，请稍候");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("TargetId", articleId);
        params.put("ContentType", 3);
        // CollectType 2 is sent when the article is already collected and 1 otherwise;
        // parseCollect flips collected on success.
        params.put("CollectType", collected ? 2 : 1);

        CommunityApi.collectContent(new StringObserver() {
            @Override
            public void onNext(String object) {
                handleResponse(object);
            }

            public void handleResponse(String content) {
                if (LifecycleUtils.isViewDetached((ContextView) getUi())) return;
                parseCollect(content);
            }

            @Override
            public void onError(Throwable e) {
                // The flag is cleared before the detach check so later taps still work even if the
                // view went away.
                collectAvailable = true;
                if (LifecycleUtils.isViewDetached((ContextView) getUi())) return;
                IntentNavigator.showToast(getUi().getContext(), e.getMessage());
            }
        }, params);
        // Set after the request is started; the handlers run later and set it back to true.
        collectAvailable = false;
    }

    @Override
    public boolean isPraised() {
        // Reports collected, which parseRelation sets from the server and parseCollect toggles.
        return collected;
    }

    public void unbindUi(ArticleView mvpUi) {
        super.onUiDestroy(mvpUi);
        // Only the article-detail request is kept in currentRequest, so only it is cancelled here.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    /**
     * Errors are ignored; needLoadRelation then stays true and a later loadCommentRelation tries
     * again.
     */
    private void requestRelation(int commentId) {
        ArticleApi.getArticleRelation(commentId, new StringObserver() {
            @Override
            public void onNext(String object) {
                handleResponse(object);
            }

            public void handleResponse(String content) {
                if (getUi() == null) return;
                parseRelation(content);
            }

            @Override
            public void onError(Throwable e) {
                if (getUi() == null) return;

            }
        });
    }

    /**
     * 加载指定页码帖子内容
     *
     * @param resetPageIndex 是否显示加载进度
     */
    private void loadArticle(boolean resetPageIndex) {
        if (resetPageIndex)
            getUi().showProView(true, 32);
        // The offset is (currentPage - 1) * 20, so page 3 starts at reply 40; the observer is
        // stored in currentRequest as it is passed.
        ArticleApi.getArticleDetail(articleId, (currentPage - 1) * 20, communityId, currentRequest = new StringObserver() {
            @Override
            public void onNext(String object) {
                handleResponse(object);
            }

            public void handleResponse(String content) {
                if (getUi() == null) return;
                parseArticle(content);
            }

            @Override
            public void onError(Throwable e) {
                if (getUi() == null) return;
                // When an article is already on screen the pull-to-refresh is also ended so the
                // WebView is not left refreshing.
                getUi().showProView(true, 37);
                if (article != null) {
                    getUi().webViewRefreshComplete();
                }
            }
        });
    }


    /**
     * Parses the relation response; any status other than 200 leaves all state unchanged.
     */
    private void parseRelation(String content) {
        Gson gson = new Gson();
        JsonResponse<JsonArticleRelationEntity, Object> response = gson.fromJson(content, new TypeToken<JsonResponse<JsonArticleRelationEntity, Object>>() {
        }.getType());
        if (response.StatsCode != 200) {
            return;
        }
        needLoadRelation = false;
        JsonArticleRelationEntity data = response.Data;
        String tagHtml = ArticleHtmlBuilder.buildTagsHtml(data);
        String hotGroupHtml = ArticleHtmlBuilder.buildHotGroupHtml(data);
        String relateCommentHtml = ArticleHtmlBuilder.buildRelatedCommentsHtml(data);
        // The three HTML strings go inside single-quoted JavaScript arguments, so each must be
        // free of unescaped single quotes and line breaks.
        getUi().webViewLoadUrl("javascript:insertHotHtml('" + tagHtml + "','" + hotGroupHtml + "','" + relateCommentHtml + "')");
        getUi().eventViewEnabled(true);
        Logger2.e("logtag", "=====2017/3/2-9:39====>com.dortavel.mvp.presenter.presenter.ArticleDetailsPresenter.parseGetBbsCommentRelation========>帖子额外信息加载完成=tagHtml=>" + tagHtml + "==hotGroupHtml=>" + hotGroupHtml + "==relateCommentHtml=>" + relateCommentHtml);
        //设置点赞状态和收藏状态
        praised = data.IsPraise;
        getUi().setPraiseImage(praised ? R.drawable.ic_comment_detai_praise_press : R.drawable.ic_comment_detai_praise_nor);
        // Only the praise state gets an image here; the collect state is stored for collectArticle
        // and isPraised.
        collected = data.IsCollection;
    }

    /**
     * Status 1000 and other non-200 codes both toast the server message but show different
     * progress states; a 200 with no Data or no Topic also shows a progress state instead of
     * content.
     */
    private void parseArticle(String content) {
        Gson gson = new Gson();
        JsonResponse<JsonArticle, Object> response = gson.fromJson(content, new TypeToken<JsonResponse<JsonArticle, Object>>() {
        }.getType());
        if (response.StatsCode == 1000) {
            IntentNavigator.showToast(getUi().getContext(), "" + response.Message);
            getUi().showProView(true, 0);
            return;
        } else if (response.StatsCode != 200) {
            IntentNavigator.showToast(getUi().getContext(), "" + response.Message);
            getUi().showProView(true, 36);
            return;
        }
        article = response.Data;
        if (article != null && article.Topic != null) {
            articleId = article.Topic.CommentId;
            shareInfo = article.ShareInfo;
            projectId = article.Topic.ProjectId;
            totalPage = article.TotalPage;
            if (totalPage < 1) totalPage = 1;
            // Keeps the page label and offsets in range when the server reports fewer pages than
            // requested.
            if (currentPage > totalPage) currentPage = totalPage;
            canReply = article.Topic.IsCanReply;
            if (canReply) {
                getUi().setCommentButText("写评论", R.drawable.ic_comment_detail_comment);
            } else {
                getUi().setCommentButText("已锁帖", R.drawable.ic_comment_detail_lock);
            }
            //点赞数据跟随帖子刷新
            praiseCount = article.PraiseNum;
            // The praise count is reset from each loaded page, so local +1/-1 changes last only
            // until the next load.
            setPraiseCount(praiseCount);

            getUi().setCurrentPageText(currentPage + "/" + totalPage);
            updateFooter();
            // Scrolling is asked for only on a later load of a page other than 1 that is neither a
            // refresh nor aimed at a specific reply.
            boolean needScroll = replyId == 0 && !isRefreshing && !isFirstLoad
                    && currentPage != 1;
            if (isFirstLoad) {
                isFirstLoad = false;
            } else {
                floor = 0;
            }
            boolean isOnlyHost = viewMode == 1;
            String detailHtml = ArticleHtmlBuilder.buildDetailHtml(getUi().getContext(),
                    replyId, article, currentPage, totalPage, isOnlyHost, isRefreshing, needScroll);
            Logger2.e("logtag", "=====2017/3/2-11:42====>com.dortavel.mvp.presenter.presenter.ArticleDetailsPresenter.parseGetBbsComment========>获取的是模板帖子==>" + detailHtml);
            // Image data is taken from the HTML just built, so getPics matches the page that is
            // shown.
            commentPics = ArticleHtmlBuilder.parseCommentPics(ArticleHtmlBuilder.extractCenterImages(detailHtml));
            // The page number string goes as the second argument of the view's load method.
            getUi().webViewloadDataWithBaseUrl(detailHtml, currentPage + "");
            getUi().setTitle("");
        } else {
            getUi().showProView(true, 36);
        }
    }

    /**
     * 根据当前页码更新上下拉的提示文字
     */
    private void updateFooter() {
        if (totalPage == 1) {
            getUi().setFooterHeaderText("下拉刷新",
                    "松开刷新", "已是最后一页", "已是最后一页");
            return;
        }
        if (currentPage == 1) {
            getUi().setFooterHeaderText("下拉刷新",
                    "松开刷新", "上拉加载第" + (currentPage + 1) + "页",
                    "松开加载第" + (currentPage + 1) + "页");
        }
        if (currentPage > 1) {
            getUi().setFooterHeaderText("下拉加载第" + (currentPage - 1) + "页",
                    "松开加载第" + (currentPage - 1) + "页", "上拉加载第" + (currentPage + 1) + "页",
                    "松开加载第" + (currentPage + 1) + "页");
        }
        if (currentPage == totalPage) {
            getUi().setFooterHeaderText("下拉加载第" + (currentPage - 1) + "页",
                    "松开加载第" + (currentPage - 1) + "页", "已是最后一页", "已是最后一页");
        }
    }

    private void parseCollect(String content) {
        // The flag is re-enabled before parsing so later taps work regardless of the result.
        collectAvailable = true;
        Gson gson = new Gson();
        JsonResponse response = gson.fromJson(content, new TypeToken<JsonResponse>() {
        }.getType());
        if (response.StatsCode != 200) {
            IntentNavigator.showToast(getUi().getContext(), response.Message);
        } else {
            // collected is flipped only on status 200; the server message is shown in both cases.
            collected = !collected;
            IntentNavigator.showToast(getUi().getContext(), response.Message);
        }
    }

    /**
     * 处理列表的赞和帖子的赞
     */
    private void parsePraise(String content, boolean isHotList) {
        // Re-enables reply praising before parsing; on failure praisePosition keeps its value.
        praiseAvailable = true;
        Gson gson = new Gson();
        JsonResponse response = gson.fromJson(content, new TypeToken<JsonResponse>() {
        }.getType());
        if (response.StatsCode != 200) {
            IntentNavigator.showToast(getUi().getContext(), response.Message);
        } else {
            if (isPraiseAction) {
                // For a removal (isPraiseAction) the second argument is 1, otherwise 0; each case
                // makes two calls that differ only in the last argument.
                getUi().webViewLoadUrl("javascript:PariseItem(" + praisePosition + ",1,1,0)");
                getUi().webViewLoadUrl("javascript:PariseItem(" + praisePosition + ",1,1,1)");
            } else {
                getUi().webViewLoadUrl("javascript:PariseItem(" + praisePosition + ",0,1,0)");
                getUi().webViewLoadUrl("javascript:PariseItem(" + praisePosition + ",0,1,1)");
            }
            praisePosition = 0;
        }
    }

    /**
     * 处理文章的赞和取消赞
     */
    private void parseArticlePraise(String content) {
        // Re-enables article liking before parsing; praised and the count change only on status
        // 200.
        likeAvailable = true;
        Gson gson = new Gson();
        JsonResponse response = gson.fromJson(content, new TypeToken<JsonResponse>() {
        }.getType());
        if (response.StatsCode != 200) {
            IntentNavigator.showToast(getUi().getContext(), response.Message);
        } else {
            // praised is flipped first, so its new value decides between incrementing and
            // decrementing praiseCount and which image and toast are shown.
            praised = !praised;
            if (praised) {
                praiseCount++;
                setPraiseCount(praiseCount);
                getUi().setPraiseImage(R.drawable.ic_comment_detai_praise_press);
                IntentNavigator.showToast(getUi().getContext(), "点赞成功");
            } else {
                praiseCount--;
                setPraiseCount(praiseCount);
                getUi().setPraiseImage(R.drawable.ic_comment_detai_praise_nor);
                IntentNavigator.showToast(getUi().getContext(), "取消点赞成功");
            }

        }
    }

    /**
     * 加载项目电话，4A的多电话
     */
    private void parseProjectPhones(String content) {
        // Non-200 shows the server message; null or empty data returns without touching the view.
        Gson gson = new Gson();
        JsonResponse<ArrayList<ArticleGetProjectListEntity>, Object> response = gson.fromJson(content,
                new TypeToken<JsonResponse<ArrayList<ArticleGetProjectListEntity>, Object>>() {
                }.getType());
        if (response.StatsCode != 200) {
            IntentNavigator.showToast(getUi().getContext(), response.Message);
        } else {
            ArrayList<ArticleGetProjectListEntity> data = response.Data;
            if (data == null || data.isEmpty()) return;
            ArrayList<ArticlePhoneEntity> phoneList = new ArrayList<>();
            for (ArticleGetProjectListEntity entity : data) {
                String phone = entity.Phone;
                // Blank or whitespace-only numbers are skipped; the rest lose dashes and get "转"
                // replaced by a comma, so "400-100-2000转12" becomes the dial string
                // "4001002000,12" while the original text is kept for display.
                if (TextUtils.isEmpty(phone) || "".equals(phone.trim())) continue;
                String sPhone = phone.replaceAll("-", "");
                sPhone = sPhone.replace("转", ",");
                phoneList.add(new ArticlePhoneEntity(entity.Phone, entity.ProjectName, sPhone.trim()));
            }
            if (!phoneList.isEmpty())
                getUi().set400Phone(phoneList);
            // The house list HTML is injected even when every phone was blank, and the carousel is
            // turned on only when more than one project was returned.
            String houseListHtml = ArticleHtmlBuilder.buildHouseListHtml(data);
            getUi().webViewLoadUrl("javascript:insertHousersHtml('" + houseListHtml + "')");
            if (data.size() > 1)
                getUi().webViewLoadUrl("javascript:enableCarousel()");
        }
    }

    private String extractPageNumber(String url) {
        // Removes every character that is not an ASCII digit, keeping the digits in order.
        return Pattern.compile("[^0-9]").matcher(url).replaceAll("").trim();
    }

    private void setPraiseCount(int count) {
        // Counts of 10000 or more show "9999+"; 9999 still shows "9999".
        if (count + 1 > 10000) {
            getUi().setPraiseNum("9999+");
        } else {
            getUi().setPraiseNum(String.valueOf(count));
        }
    }

}
