/*
 * Runs an answer detail screen. It loads an answer and its comments in pages, renders them as HTML
 * for a web view, and sends collect, answer praise, oppose and comment praise requests. bindUi
 * reads ids from the launching Activity's intent, and the load methods funnel into
 * loadCommentPage, whose reply is parsed by handleAnswerDetailsResponse. Each request's
 * StringObserver first returns when the view is detached, then parses the JSON with Gson and
 * updates fields and the view. setPraiseState and setOpposeState share the praise and oppose flags
 * and counts, and post changes through EventBus.
 */
package com.dortavel.answerdetails.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommunityApi;
import com.dortavel.api.QuestionApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.circle.AnswerDetailsCommentListEntity;
import com.dortavel.entity.circle.AnswerDetailsEntity;
import com.dortavel.entity.circle.AnswerExtentionEntity;
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.entity.circle.QuestionDetailsAnswerListEntity;
import com.dortavel.entity.circle.UpdateFontSizeEntity;
import com.dortavel.mvp.contract.circle.AnswerDetailsContract.AnswerDetailsPresenterContract;
import com.dortavel.mvp.contract.circle.AnswerDetailsContract.AnswerDetailsView;
import com.dortavel.net.StringObserver;
import com.dortavel.callback.exception.ApiException;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.html.QuestionPageHtmlBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerDetailsPresenter extends BaseUiPresenter implements
        AnswerDetailsPresenterContract {

    /**
     * Latest answer parsed from a successful page reply, replaced on every page; null until the
     * first one arrives, so share and the status handler test it before use.
     */
    private AnswerDetailsEntity answer;
    /**
     * Comments gathered across pages; cleared when a first page arrives (loadOffset <= 0) and
     * appended to otherwise, so its size is the count of comments loaded since that page.
     */
    private ArrayList<AnswerDetailsCommentListEntity> comments = new ArrayList<>();
    /**
     * Pictures pulled from each page's generated HTML, cleared and appended in step with comments;
     * the whole list is handed to the view on every page.
     */
    private ArrayList<CommentPic> commentPics = new ArrayList<CommentPic>();
    /**
     * Offset the current listing began at: floorId - 1 when opened at a floor, otherwise 0;
     * loadNextPage adds it to the comment count.
     */
    private int pageBase = 0;

    /**
     * Floor to open at, -1 meaning none; refresh sets it back to -1.
     */
    int floorId;
    private int answerId;
    int projectId;
    /**
     * False from sending a collect request until onCollectResult runs, so taps in between only
     * show a toast.
     */
    private boolean collectIdle = true;
    private boolean isCollected = false;
    /**
     * Praise state the pending answer praise request asks for, applied by handlePraiseResponse on
     * success.
     */
    private boolean pendingPraise;
    private boolean isOpposed;
    private boolean isFollowed;
    private boolean isAnswerPraised;
    /**
     * commentId, replyId and commentPosition are written by toggleCommentPraise and
     * requestCommentPraise and read back by handleCommentPraiseResponse, so they hold the values
     * of the latest comment praise call.
     */
    private int commentId;
    private int replyId;
    private int commentPosition;
    /**
     * New praised state of the comment being toggled, passed as 1 or 0 to the page's praiseAction
     * script.
     */
    private boolean commentPraiseTarget;
    private boolean canLoadMore = true;
    /**
     * Starts at 20 and is replaced by answer.PageSize on every successful page; loadMore and
     * updateFooterText divide the comment count by it.
     */
    private int pageSize = 20;
    /**
     * Offset of the last requested page; zero or less makes a reply replace the page content, a
     * positive value makes it append comments.
     */
    private int loadOffset;
    /**
     * Stays -1 until an answer reply supplies QuestionId; handleBack and answer praise requests
     * send whatever value it holds.
     */
    private int questionId = -1;
    private boolean fromQuestionDetails;
    /**
     * Shared by toggleAnswerPraise and toggleOppose, so only one answer praise or oppose request
     * runs at a time; it is set back to true only from attached-view callbacks.
     */
    private boolean canRequest = true;

    @Override
    public void onUiReady(MvpUi view) {
        // bindUi needs the screen's own view type to reach its context and intent.
        bindUi((AnswerDetailsView) view);
    }

    public ArrayList<AnswerDetailsCommentListEntity> getComments() {
        // Recreates the list when null so callers can always index and size it.
        if (comments == null)
            comments = new ArrayList<>();
        return comments;
    }

    @Override
    public boolean isCollected() {
        return isCollected;
    }

    public void bindUi(AnswerDetailsView view) {
        super.onUiReady(view);
        // The view's context must be an Activity; otherwise this cast throws ClassCastException.
        Intent intent = ((Activity) ((AnswerDetailsView) getUi()).getContext()).getIntent();
        // Missing extras fall back to -1, the same value that means no floor.
        answerId = intent.getIntExtra("AnswerId", -1);
        projectId = intent.getIntExtra("ProjectId", -1);
        floorId = intent.getIntExtra("floorId", -1);
        //标识从问答详情进过来的
        fromQuestionDetails = intent.getBooleanExtra("isFromQuestionDetails", false);
    }

    @Override
    public void refresh() {
        // With floorId at -1, loadInitialPage takes its second branch, so a refresh restarts from
        // the first comment instead of the floor.
        floorId = -1;
        loadInitialPage();
    }

    @Override
    public void loadMore() {
        // A comment count that is a whole multiple of pageSize means the last page was full and
        // more may follow. With pageSize 20, 40 comments request another page, while 35 stop with
        // a last page toast; zero comments also request.
        if (getComments().size() % pageSize == 0) {
            loadNextPage();
        } else {
            ((AnswerDetailsView) getUi()).refreshComplete();
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "已是最后一页");
        }
    }

    @Override
    public void handleBack() {
        // When not opened from question details, back opens that question's details (questionId is
        // -1 if no answer has loaded) and finishes this Activity; otherwise nothing is done here.
        if (!fromQuestionDetails) {
            IntentNavigator.startYewenQuestionDetailsDefault(((AnswerDetailsView) getUi()).getContext(), questionId, projectId);
            ((Activity) ((AnswerDetailsView) getUi()).getContext()).finish();
        }
    }

    @Override
    public void loadInitialPage() {
        // Opening at a floor starts the listing just before it: floorId 5 gives pageBase 4 and a
        // request at offset 4. This branch leaves loadOffset as it was, which is 0 on the first
        // load.
        if (floorId != -1) {
            pageBase = floorId - 1;
            loadCommentPage(floorId - 1);
        } else {
            pageBase = 0;
            loadOffset = 0;
            loadCommentPage(0);
        }
    }

    public void loadCommentPage(int page) {
        // Negative pages are clamped to offset 0.
        final int offset = page > 0 ? page : 0;
        QuestionApi.getAnswer(answerId, offset, new StringObserver() {
            @Override
            public void onNext(final String object) {
                handleResponse(object);
            }

            public void handleResponse(String pResultJson) {
                if (isViewDetached())
                    return;
                handleAnswerDetailsResponse(pResultJson);
            }

            @Override
            public void onError(final Throwable e) {
                if (isViewDetached())
                    return;
                // An ApiException passes its message to webViewReset with 36; any other failure
                // passes an empty message with 37.
                if (e instanceof ApiException) {
                    ((AnswerDetailsView) getUi()).webViewReset(e.getMessage(), 36);
                } else {
                    ((AnswerDetailsView) getUi()).webViewReset("", 37);
                }
            }
        });
    }

    /**
     * The next offset is the loaded comment count plus pageBase. Opened at floor 5 (pageBase 4)
     * with 20 comments loaded, the request goes to offset 24.
     */
    public void loadNextPage() {
        loadOffset = getComments().size();
        loadOffset += pageBase;
        loadCommentPage(loadOffset);
    }

    @Override
    public void loadAnswerStatus() {
        // Fetches the user's flags for this answer (collected, followed, praised, opposed,
        // rewarded) separately from the content.
        QuestionApi.getAnswerExtention(answerId, new StringObserver() {
            @Override
            public void onNext(final String object) {
                handleResponse(object);
            }

            public void handleResponse(String pResultJson) {
                if (isViewDetached())
                    return;
                handleAnswerStatusResponse(pResultJson);
            }

            @Override
            public void onError(final Throwable e) {
                if (isViewDetached())
                    return;
                if (e instanceof ApiException) {
                    IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), e.getMessage());
                } else {
                    NetworkUtils.showNetworkError(((AnswerDetailsView) getUi()).getContext());
                }
            }
        });
    }

    @Override
    public void toggleCollect() {
        // Blocks a second collect request while one is pending.
        if (!collectIdle) {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "收藏中，请稍候");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentType", 2);
        params.put("TargetId", answerId);
        // CollectType is chosen from the current state: 2 when already collected, 1 otherwise.
        params.put("CollectType", isCollected ? 2 : 1);
        CommunityApi.collectContent(new StringObserver() {
            @Override
            public void onNext(final String object) {
                handleResponse(object);
            }

            public void handleResponse(String pResultJson) {
                if (isViewDetached())
                    return;
                handleCollectResponse(pResultJson);
            }

            @Override
            public void onError(final Throwable e) {
                if (isViewDetached())
                    return;
                // On network failure the attempt is reported as failed and collectIdle is released
                // through onCollectResult.
                onCollectResult(false, !isCollected);
            }
        }, params);
        // Set only after the call is issued; onCollectResult sets it back to true.
        collectIdle = false;
    }

    @Override
    public void toggleAnswerPraise(int projectId) {
        // Ignores taps while an answer praise or oppose request is still running.
        if (!canRequest) {
            return;
        }
        canRequest = false;
        // Already praised means a cancel request; pendingPraise holds the state to apply if it
        // succeeds.
        if (isAnswerPraised) {
            pendingPraise = false;
            requestAnswerAction(questionId, answerId, projectId, true);
        } else {
            pendingPraise = true;
            requestAnswerAction(questionId, answerId, projectId, false);
        }
    }

    @Override
    public void toggleCommentPraise(int position, int commentId, int target, int from) {
        // Positions outside the loaded comments are ignored; the target state is the opposite of
        // the comment's current IsPraised.
        if (getComments().size() > position) {
            commentPosition = position;
            if (getComments().get(position).IsPraised) {
                commentPraiseTarget = false;
                requestCommentPraise(commentId, target, from, true);
            } else {
                commentPraiseTarget = true;
                requestCommentPraise(commentId, target, from, false);
            }
        }
    }

    /**
     * pendingOpposeId records the answer last sent to opposeAnswer; opposeTarget is the oppose
     * state handleOpposeResponse applies on success.
     */
    private int pendingOpposeId;
    private boolean opposeTarget;

    @Override
    public void toggleOppose() {
        if (!canRequest) {
            return;
        }
        canRequest = false;
        if (isOpposed) {
            opposeTarget = false;
            // Oppose toggles go through requestAnswerPraise, which calls QuestionApi.opposeAnswer
            // with cancel set when already opposed.
            requestAnswerPraise(answerId, true);
        } else {
            opposeTarget = true;
            requestAnswerPraise(answerId, false);
        }
    }

    @Override
    public void share() {
        // Sharing needs the loaded answer's ShareInfo, so nothing happens before the first page
        // arrives.
        if (answer != null) {
            ShareEntity entity = new ShareEntity(answer.ShareInfo.Title, answer.ShareInfo.Desc,
                    answer.ShareInfo.Link, answer.ShareInfo.ImgUrl, answer.AnswerId, projectId, 13);
            IntentNavigator.startShareForResult((Activity) ((AnswerDetailsView) getUi()).getContext(), entity,0);
        }
    }

    @Override
    public void openEditor() {
        // Opens the report comment screen for this answer with type 2.
        IntentNavigator.startReportComment(((AnswerDetailsView) getUi()).getContext(), answerId, 2);
    }

    @Override
    public void scrollToComment() {
        // With a floor, the page is told to show all hidden answer parts and scroll to the first
        // loaded comment, which starts the floor's page; without one, it gets the 0 variant and no
        // scroll.
        if (floorId != -1) {
            ((AnswerDetailsView) getUi()).webViewLoadUrl("javascript:showHiddenAllAnswerLable(1)");
            if (getComments().size() > 0) {
                ((AnswerDetailsView) getUi()).webViewLoadUrl(String.format("javascript:scrollToId(%1$s)", getComments().get(0).CommentId));
            }
        } else {
            ((AnswerDetailsView) getUi()).webViewLoadUrl("javascript:showHiddenAllAnswerLable(0)");
        }
    }

    @Override
    public void openAnswerPage() {
        // requireLogin returning false stops here.
        if (!UserSessionUtil.requireLogin(((AnswerDetailsView) getUi()).getContext()))
            return;
        IntentNavigator.startReplyQuestionAnswer(((AnswerDetailsView) getUi()).getContext(), answerId);
    }

    //------------------以下事件响应----------------------

    @Override
    public void setFontSize(int position) {
        ((AnswerDetailsView) getUi()).webViewLoadUrl("javascript:FontAction('" + position + "')");
        // Besides resizing this page's text, a screen opened from question details posts the size
        // on EventBus so subscribers can apply it too.
        if (fromQuestionDetails) {
            //通知
            UpdateFontSizeEntity entity = new UpdateFontSizeEntity();
            entity.fontSize = position;
            EventBus.getDefault().post(entity);
        }
    }

    //------------------网络api相关-----------------------
    private int lastCommentPage, lastOffset;

    /**
     * Records answerId in lastCommentPage and projectId in lastOffset, then sends praiseAnswer
     * with cancel set for an unpraise.
     */
    private void requestAnswerAction(int questionId, int answerId, int projectId, boolean cancel) {
        lastCommentPage = answerId;
        lastOffset = projectId;
        QuestionApi.praiseAnswer(questionId, answerId, projectId, cancel, new StringObserver() {
            @Override
            public void onNext(final String object) {
                handleResponse(object);
            }

            public void handleResponse(String pResultJson) {
                if (isViewDetached())
                    return;
                // Re-enabled before parsing, so the next tap is accepted whatever status code
                // comes back.
                canRequest = true;
                handlePraiseResponse(pResultJson);
            }

            @Override
            public void onError(final Throwable e) {
                if (isViewDetached())
                    return;
                // The error path also re-enables requests, so a failed call does not lock the
                // buttons.
                canRequest = true;
                if (e instanceof ApiException) {
                    IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), e.getMessage());
                } else {
                    NetworkUtils.showNetworkError(((AnswerDetailsView) getUi()).getContext());
                }
            }
        });
    }

    /**
     * No request gate here, so several comment praise calls can overlap; each overwrites
     * commentId, replyId and replyOffset.
     */
    private void requestCommentPraise(int id, int target, int from, boolean cancel) {
        commentId = id;
        replyId = target;
        replyOffset = from;
        QuestionApi.praiseAnswerComment(id, target, from, cancel, new StringObserver() {
            @Override
            public void onNext(final String object) {
                handleResponse(object);
            }

            public void handleResponse(String pResultJson) {
                if (isViewDetached())
                    return;
                handleCommentPraiseResponse(pResultJson);
            }

            @Override
            public void onError(final Throwable e) {
                if (isViewDetached())
                    return;
                if (e instanceof ApiException) {
                    IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), e.getMessage());
                } else {
                    NetworkUtils.showNetworkError(((AnswerDetailsView) getUi()).getContext());
                }
            }
        });
    }

    /**
     * Stores the answer id in pendingOpposeId and sends opposeAnswer; like requestAnswerAction, it
     * restores canRequest on both reply and error.
     */
    private void requestAnswerPraise(int answerId, boolean cancel) {
        pendingOpposeId = answerId;
        QuestionApi.opposeAnswer(answerId, cancel, new StringObserver() {
            @Override
            public void onNext(final String object) {
                handleResponse(object);
            }

            public void handleResponse(String pResultJson) {
                if (isViewDetached())
                    return;
                canRequest = true;
                handleOpposeResponse(pResultJson);
            }

            @Override
            public void onError(final Throwable e) {
                if (isViewDetached())
                    return;
                canRequest = true;
                if (e instanceof ApiException) {
                    IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), e.getMessage());
                } else {
                    NetworkUtils.showNetworkError(((AnswerDetailsView) getUi()).getContext());
                }
            }
        });
    }


    //------------------数据解析相关-----------------------

    private void handleCollectResponse(String resultJson) {
        // StatsCode 200 counts as success; the server Message is shown as a toast either way.
        JsonResponse response = new Gson().fromJson(resultJson, new TypeToken<JsonResponse>() {
        }.getType());
        if (response.StatsCode == 200) {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "" + response.Message);
            // On success the collected flag flips to the opposite of its value when the request
            // was sent.
            onCollectResult(true, !isCollected);
        } else {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "" + response.Message);
            onCollectResult(false, !isCollected);
        }
    }

    private void handleOpposeResponse(String resultJson) {
        JsonResponse response = new Gson().fromJson(resultJson, new TypeToken<JsonResponse>() {
        }.getType());
        // Success applies opposeTarget with change set, which moves the oppose count by one and
        // may withdraw a praise; a failure only shows the message.
        if (response.StatsCode == 200) {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "" + response.Message);
            // Without a loaded answer the new state is shown without changing any count.
            if (answer != null)
                setOpposeState(opposeTarget, true, answer.OpposeCount);
            else
                setOpposeState(opposeTarget, false, 0);
        } else {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "" + response.Message);
        }
    }


    /**
     * Success applies the pending praise state as a user change; a failure leaves all praise state
     * as it was.
     */
    private void handlePraiseResponse(String resultJson) {
        JsonResponse response = new Gson().fromJson(resultJson, new TypeToken<JsonResponse>() {
        }.getType());
        if (response.StatsCode == 200) {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "" + response.Message);
            setPraiseState(pendingPraise, true);
        } else {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "" + response.Message);
        }
    }

    /**
     * Success flips the stored comment's IsPraised and tells the page script the comment's new
     * state as 1 or 0.
     */
    private void handleCommentPraiseResponse(String resultJson) {
        JsonResponse response = new Gson().fromJson(resultJson, new TypeToken<JsonResponse>() {
        }.getType());
        if (response.StatsCode == 200) {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "" + response.Message);
            ArrayList<AnswerDetailsCommentListEntity> list = getComments();
            // Uses the position saved by toggleCommentPraise; a refresh that shrank the list in
            // between would make this index fail.
            list.get(commentPosition).IsPraised = !list.get(commentPosition).IsPraised;
            ((AnswerDetailsView) getUi()).webViewLoadUrl(String.format("javascript:praiseAction(%1$s,%2$s)", commentId, commentPraiseTarget ? "1" : "0"));
        } else {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), "" + response.Message);
        }
    }

    /**
     * Receives the from argument of the last comment praise request.
     */
    private int replyOffset;

    /**
     * Parses a page reply; a non-200 code or missing Data resets the web view with the server
     * message and 36.
     */
    private void handleAnswerDetailsResponse(String answerJson) {
        JsonResponse<AnswerDetailsEntity, Object> jsonResponse = new Gson().fromJson(answerJson, new TypeToken<JsonResponse<AnswerDetailsEntity, Object>>() {
        }.getType());
        if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
            answer = jsonResponse.Data;
            // pageSize and questionId are taken from every page, so the latest reply decides
            // paging.
            pageSize = answer.PageSize;
            questionId = answer.QuestionId;
            String html = "";

            // A first page builds the full answer HTML and clears earlier comments and pictures; a
            // later page builds only the new comment items.
            if (loadOffset <= 0) {
                html = QuestionPageHtmlBuilder.answerDetailHtml(((AnswerDetailsView) getUi()).getContext(), answer, loadOffset, pageBase);
                if (commentPics != null) {
                    commentPics.clear();
                }
                if (comments != null)
                    comments.clear();
            } else {
                html = QuestionPageHtmlBuilder.commentItemsHtml(((AnswerDetailsView) getUi()).getContext(), answer, loadOffset, pageBase);
            }

            Logger2.e("devlog", "=====2017/2/20-9:49====>com.dortavel.mvp.presenter.presenter.YewenAnswerDetailsPresenter.parseJsonDataByAnswer=====回答解析成的HTML===>" + html);

            // New comments are appended after any clearing above, so a first page leaves exactly
            // its own comments.
            ArrayList<AnswerDetailsCommentListEntity> list = answer.CommentList;
            if (list != null) {
                if (comments == null) {
                    comments = new ArrayList<AnswerDetailsCommentListEntity>();
                }
                comments.addAll(list);
            }
            // Pictures are pulled from the generated HTML and added to those of earlier pages.
            ArrayList<CommentPic> pics = QuestionPageHtmlBuilder.parseCommentPics(QuestionPageHtmlBuilder
                    .extractCenterImages(html));

            if (pics != null) {
                if (commentPics == null)
                    commentPics = new ArrayList<>();
                commentPics.addAll(pics);
            }

            // A first page replaces the web view content and reapplies the stored praise and
            // oppose flags without changing counts (change false).
            if (loadOffset <= 0) {
                ((AnswerDetailsView) getUi())
                        .refreshAnswerDetailsWebViewData(answer, html, commentPics);
                setOpposeState(isOpposed, false, answer.OpposeCount);
                setPraiseState(isAnswerPraised, false);
                // A reply count of zero or less shows the plain label, otherwise the count in
                // parentheses.
                int commentCount = answer
                        .ReplyCount;
                ((AnswerDetailsView) getUi()).updateCommentCount(commentCount <= 0 ? "回复" : String.format("回复(%1$s)", commentCount));
                //将当前列表长度与一页加载量作比较
                updateFooterText(false);
            } else {
                ((AnswerDetailsView) getUi()).appendAnswerDetailsWebViewData(answer, html, commentPics);
                // A later page that returned no comments forces the last page footer even if the
                // count is a multiple of pageSize.
                updateFooterText((list != null ? list.size() : 0) == 0);
            }
        } else {
            ((AnswerDetailsView) getUi()).webViewReset(jsonResponse.Message, 36);
        }
    }

    /**
     * Chooses pull-up footer text from the comment count: not a multiple of pageSize, zero, or
     * forced means last page; otherwise the next page number.
     */
    private void updateFooterText(boolean loadedAllComment) {
        //将当前列表长度与一页加载量作比较
        int curComCount = getComments().size();
        // With pageSize 20 and 40 comments the footer offers page 3 (40 / 20 + 1); with 35 or 0 it
        // shows the last page text.
        if (!(curComCount % pageSize == 0) || curComCount == 0 || loadedAllComment) {
            ((AnswerDetailsView) getUi()).setFooterHeaderText("下拉刷新", "松开刷新", "已是最后一页", "已是最后一页");
        } else {
            ((AnswerDetailsView) getUi()).setFooterHeaderText("下拉刷新", "松开刷新", "上拉加载第" + (curComCount / pageSize + 1) + "页", "松开加载第" + (curComCount / pageSize + 1) + "页");
        }
    }

    /**
     * Ends the refresh animation first, whatever the reply holds.
     */
    private void handleAnswerStatusResponse(String resultJson) {
        ((AnswerDetailsView) getUi()).refreshComplete();
        JsonResponse<AnswerExtentionEntity, Object> response = new Gson().fromJson(resultJson, new TypeToken<JsonResponse<AnswerExtentionEntity, Object>>() {
        }.getType());
        AnswerExtentionEntity data = response.Data;
        // Only a 200 code with data updates the flags and enables the bottom bar; otherwise the
        // message is toasted.
        if (response.StatsCode == 200 && data != null) {
            isCollected = data.IsCollected;
            isFollowed = data.IsFollowed;
            ((AnswerDetailsView) getUi()).isBottomViewEnabled(true);
            if (data.IsReward)
                ((AnswerDetailsView) getUi()).webViewLoadUrl("javascript:rewardStyle()");
            isAnswerPraised = data.IsPraise;
            // setPraiseState reads answer, so the praise view is updated only once the answer is
            // loaded, while isAnswerPraised above is stored either way.
            if (answer != null)
                setPraiseState(data.IsPraise, false);
            // Without an answer the oppose label is drawn with count 0; change is false, so answer
            // is not read.
            setOpposeState(data.IsOpposed, false, answer == null ? 0 : answer.OpposeCount);
        } else {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), response.Message);
        }
    }

    /**
     * count is the base oppose count; with change it moves by one and is written to
     * answer.OpposeCount, so change requires a loaded answer. Count 3 with oppose true becomes 4.
     */
    public void setOpposeState(boolean oppose, boolean change, int count) {
        isOpposed = oppose;
        if (change) {
            if (oppose) {
                count += 1;
            } else {
                count -= 1;
            }
            answer.OpposeCount = count;
        }
        ((AnswerDetailsView) getUi()).isOppose(isOpposed);
        ((AnswerDetailsView) getUi()).setOpposeText(count <= 0 ? "反对" : String.format("反对(%1$s)", count));
        // A user oppose on a praised answer also withdraws the praise locally: the praise count
        // drops by one, the page is updated and an event with IsPraised false is posted.
        if (isOpposed && isAnswerPraised && change) {
            int praiseCount = answer.PraiseCount - 1;
            isAnswerPraised = false;
            ((AnswerDetailsView) getUi()).isPraiseAnswer(isAnswerPraised);
            ((AnswerDetailsView) getUi()).webViewLoadUrl(String.format("javascript:praiseAnswer(%1$s,%2$s,%3$s)", answer.AnswerId, "0", change ? "0" : "1"));
            answer.PraiseCount = praiseCount;
            ((AnswerDetailsView) getUi()).setPraiseText(praiseCount <= 0 ? "赞同" : String.format("赞同(%1$s)", praiseCount));
            QuestionDetailsAnswerListEntity entity = new QuestionDetailsAnswerListEntity();
            entity.IsPraised = false;
            EventBus.getDefault().post(entity);
        }
    }

    /**
     * change marks a user action: it posts the new state on EventBus, tells the page script 0
     * instead of 1 as the last argument, and moves PraiseCount by one. Reads answer, so the answer
     * must be loaded.
     */
    public void setPraiseState(boolean praised, boolean change) {
        if (change) {
            QuestionDetailsAnswerListEntity entity = new QuestionDetailsAnswerListEntity();
            entity.IsPraised = praised;
            EventBus.getDefault().post(entity);
        }
        isAnswerPraised = praised;
        ((AnswerDetailsView) getUi()).isPraiseAnswer(praised);
        ((AnswerDetailsView) getUi()).webViewLoadUrl(String.format("javascript:praiseAnswer(%1$s,%2$s,%3$s)", answer.AnswerId, praised ? "1" : "0", change ? "0" : "1"));
        // Without change the stored count is shown as is; PraiseCount 7 with praised true and
        // change set becomes 8.
        int praiseCount = answer.PraiseCount;
        if (change) {//来自用户操作
            if (praised) {
                praiseCount += 1;
            } else {
                praiseCount -= 1;
            }
            answer.PraiseCount = praiseCount;
        }

        ((AnswerDetailsView) getUi()).setPraiseText(praiseCount <= 0 ? "赞同" : String.format("赞同(%1$s)", praiseCount));

        // A user praise on an opposed answer also drops the oppose count by one and clears the
        // oppose flag.
        if (praised && isOpposed && change) {
            int opposeCount = answer.OpposeCount - 1;
            answer.OpposeCount = opposeCount;
            isOpposed = false;
            ((AnswerDetailsView) getUi()).isOppose(isOpposed);
            ((AnswerDetailsView) getUi()).setOpposeText(opposeCount <= 0 ? "反对" : String.format("反对(%1$s)", opposeCount));
        }
    }

    private boolean isViewDetached() {
        // Every callback above calls this before touching the view.
        return LifecycleUtils.isViewDetached((ContextView) getUi());
    }

    /**
     * Always releases collectIdle; success stores the new state, failure toasts a message built
     * from the action that was attempted.
     */
    private void onCollectResult(boolean success, boolean collect) {
        collectIdle = true;
        if (success) {
            isCollected = collect;
        } else {
            IntentNavigator.showToast(((AnswerDetailsView) getUi()).getContext(), (collect ? "收藏" : "取消收藏") + "失败");
        }
    }
}
