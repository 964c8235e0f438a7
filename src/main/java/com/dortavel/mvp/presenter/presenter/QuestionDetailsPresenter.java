/*
 * Drives a question-details screen whose content lives in a web view. It reads the question,
 * project and community ids from the launching Intent, fetches pages of answers and the question's
 * extension data through QuestionApi, and pushes HTML or javascript calls into the view. Answer
 * pages accumulate in answerList, and the server's page size decides whether more pages are
 * requested and what the pull footer says. Collecting, question praise and answer praise each use
 * a flag that blocks a second request until its callback returns, and every callback returns early
 * once the view is detached.
 */
package com.dortavel.mvp.presenter.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommunityApi;
import com.dortavel.api.QuestionApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.net.StringObserver;
import com.dortavel.callback.exception.ApiException;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.entity.circle.PraiseUserListEntity;
import com.dortavel.entity.circle.QuestionDetailsAnswerListEntity;
import com.dortavel.entity.circle.QuestionDetailsEntity;
import com.dortavel.entity.circle.QuestionDetailsTagListEntity;
import com.dortavel.entity.circle.QuestionExtentionEntity;
import com.dortavel.circle.contract.QuestionDetailsContract;
import com.dortavel.dongdong.circle.YewenQuestionDetailsActivity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.html.QuestionPageHtmlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionDetailsPresenter extends BaseUiPresenter<QuestionDetailsContract.QuestionDetailsView> implements QuestionDetailsContract.QuestionDetailsPresenter {

    public ArrayList<PraiseUserListEntity> getPraiseUsers() {
        return praiseUsers;
    }

    public void setPraiseUsers(ArrayList<PraiseUserListEntity> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }

    /**
     * Lazily recreates the list if it was nulled, so callers never get null.
     */
    public ArrayList<QuestionDetailsAnswerListEntity> getAnswerList() {
        if (answerList == null)answerList = new ArrayList<>();
        return answerList;
    }

    /**
     * All answers loaded so far across pages; cleared when a first page is rendered and extended
     * by later pages, and its size is the offset for the next page.
     */
    private ArrayList<QuestionDetailsAnswerListEntity> answerList = new ArrayList<>();
    /**
     * Images pulled from every rendered HTML chunk, accumulated like answerList and handed whole
     * to the view on each render.
     */
    private ArrayList<CommentPic> commentPics = new ArrayList<>();


    private boolean isLoadEnabled = true;



    private boolean isCollected = false;
    /**
     * False while a collect request is in flight; only onCollectResult sets it back to true.
     */
    private boolean isCollectEnabled = true;
    /**
     * Sent with every answer request and echoed to the page through answersSortText.
     */
    private int answerSortType = 0;
    /**
     * Set by changeAnswerSort and consumed once in renderQuestionExtension, so sortPositioning
     * runs after the next extension load, not after the answer load.
     */
    private boolean pendingSortPositioning = false;


    /**
     * Zero means the next response is a first page that replaces the content; a positive value
     * means it is appended.
     */
    private int answerOffset;
    /**
     * Starts at 20 and is overwritten by the server's PageSize on each successful answer response.
     */
    private int pageSize = 20;

    // true while no praise request is pending
    private boolean isPraiseBusy = true;
    private boolean isAnswerPraiseBusy = true;



    /**
     * Stays 0 when the Intent has no extras, and becomes -1 when extras exist but the key is
     * missing.
     */
    private int questionId;
    private int projectId;
    private int fromCommunityId;



    /**
     * selectedAnswerIndex is the answerList index that setAnswerPraised updates after a successful
     * answer praise.
     */
    private int selectedAnswerIndex, answerPosition, commentPosition;
    /**
     * praiseRequested is true when the pending answer request adds praise. isPraised is the
     * question's praise state, flipped before the request is sent and flipped back on failure.
     */
    private boolean praiseRequested, isPraised, isFollowed;
    /**
     * Taken from the server, then moved by one in updatePraiseUi after a successful question
     * praise.
     */
    private int praiseCount;
    private int answerCount;
    /**
     * Replaced by every answer response, even a failed one; shareQuestion does nothing while it is
     * null.
     */
    private QuestionDetailsEntity questionDetails;
    private ArrayList<PraiseUserListEntity> praiseUsers;

    @Override
    public boolean isCollected() {
        return isCollected;
    }

 
    @Override
    public void changeAnswerSort(int answerSortType) {

        // Stores the new order, then reloads from offset 0 so the list is rebuilt in that order.
        this.answerSortType = answerSortType;
        pendingSortPositioning = true;
        refreshAnswers();
    }

    @Override
    public void readIntentArgs() {
        // The view's context must be an Activity, otherwise the cast throws.
        Intent intent = ((Activity) getUi().getContext()).getIntent();
        if (intent.getExtras() != null) {
            questionId = intent.getIntExtra("QuestionId", -1);
            projectId = intent.getIntExtra("ProjectId", -1);
            fromCommunityId = intent.getIntExtra("FromCommunityId", 0);

        }
        // Runs even without extras, using whatever ids the fields already hold.
        refreshAnswers();
    }

    @Override
    public void refreshAnswers() {
        answerOffset = 0;
        loadAnswersPage(answerOffset);
    }

    @Override
    public void loadMoreAnswers() {
        // A list that fills whole pages may have more. For example, 40 answers with pageSize 20
        // requests offset 40, while 45 answers shows the last-page toast. An empty list also
        // passes and reloads from offset 0 as a first page.
        if (getAnswerList().size() % pageSize == 0) {
            answerOffset = getAnswerList().size();
            loadAnswersPage(answerOffset);
        } else {
            getUi().webviewOnRefreshComplete();
            IntentNavigator.showToast(getUi().getContext(), "已是最后一页");
        }
    }

    @Override
    public void loadQuestionDetails() {
        if (isUiDetached()) return;
        QuestionApi.getQuestionExtention(questionId, new StringObserver() {

            @Override
            public void onNext(String s) {
                if (isUiDetached()) return;
                renderQuestionExtension(s);
            }

            @Override
            public void onError(Throwable e) {
                if (isUiDetached()) return;
                if (e instanceof ApiException) {
                    // Server errors show their message; other failures reset the view with an
                    // empty message.
                    getUi().webViewReset(e.getMessage(), 36);
                } else {
                    getUi().webViewReset("", 37);
                }
            }
        });
    }

    @Override
    public void toggleCollect() {

        if (!isCollectEnabled) {

            IntentNavigator.showToast(getUi().getContext(), "收藏中，请稍候");
            return;
        }

        // Locks before sending so taps during the request only get the toast.
        isCollectEnabled = false;

        HashMap<String, Object> params = new HashMap<>();
        params.put("ContentType", 1);
        params.put("TargetId", questionId);
        // 2 asks to remove the collection when already collected; 1 asks to add it.
        params.put("CollectType", isCollected ? 2 : 1);
        CommunityApi.collectContent(new StringObserver() {


            @Override
            public void onNext(String response) {
                if (isUiDetached()) return;
                handleCollectResult(response);
            }

            @Override
            public void onError(Throwable e) {
                if (isUiDetached()) return;
                // Reports failure for the target state, which re-enables the button and shows the
                // failure toast.
                onCollectResult(false, !isCollected);
            }
        }, params);
    }

    @Override
    public void toggleQuestionPraise() {
        // isPraiseBusy false means a request is pending, so the tap is ignored.
        if (!isPraiseBusy) return;
        isPraiseBusy = false;
        // The flip happens before the request: a praised question sends a cancel. Both failure
        // paths in sendQuestionPraise and handlePraiseResult flip it back.
        if (isPraised) {
            isPraised = false;
            sendQuestionPraise(true);
        } else {
            isPraised = true;
            sendQuestionPraise(false);
        }
    }

    @Override
    public void praiseAnswer(int answerIndex, int answerId, int position) {
        if (!isAnswerPraiseBusy) return;
        isAnswerPraiseBusy = false;
        selectedAnswerIndex = answerIndex;
        // An index outside the loaded list releases the lock without sending anything.
        if (getAnswerList().size() > answerIndex) {
            if (getAnswerList().get(answerIndex).IsPraised) {
                praiseRequested = false;
                sendAnswerPraise(answerId, position, true);
            } else {
                praiseRequested = true;
                sendAnswerPraise(answerId, position, false);
            }
        } else isAnswerPraiseBusy = true;
    }


    @Override
    public void shareQuestion() {
        if (questionDetails != null) {
            ShareEntity shareEntity = new ShareEntity(
                    questionDetails.ShareInfo.Title,
                    questionDetails.ShareInfo.Desc,
                    questionDetails.ShareInfo.Link,
                    questionDetails.ShareInfo.ImgUrl,
                    questionId, projectId,
                    14);
            IntentNavigator.startShareForResult(((Activity) getUi().getContext()), shareEntity, 0);
        }
    }

    /**
     * Set as soon as any question praise request is sent, whatever its outcome, and returned to
     * the caller by finishWithResult.
     */
    private boolean isPraisedEvent = false;

    @Override
    public void setAnswerPraised(int answerId, boolean IsPraised) {
        ArrayList<QuestionDetailsAnswerListEntity> answerList = getAnswerList();
        if (answerList != null && answerList.size() > answerId) {

            getAnswerList().get(answerId).IsPraised = !answerList.get(answerId).IsPraised;

            getUi().webViewLoadUrl(String.format("javascript:praiseAction(%1$s,%2$s)", answerList.get(answerId).AnswerId, IsPraised ? "1" : "0"));
        }


    }

    @Override
    public void finishWithResult() {

        // The caller reads these extras under YewenQuestionDetailsActivity.RESULT_CODE.
        Intent data = new Intent();
        data.putExtra("result_question_id", questionId);
        data.putExtra("result_answer_count", answerCount);
        data.putExtra("result_is_praised_event", isPraisedEvent);
        data.putExtra("result_is_praised", isPraised);
        ((Activity) getUi().getContext()).setResult(YewenQuestionDetailsActivity.RESULT_CODE, data);
        ((Activity) getUi().getContext()).finish();
    }

    @Override
    public void openAnswerPage() {
        IntentNavigator.startReportComment(getUi().getContext(), questionId, 1);
    }

    @Override
    public void openProjectPage() {
        IntentNavigator.startReplyQuestion(getUi().getContext(), questionId, projectId);
    }

    @Override
    public void openQuestionEdit() {
        IntentNavigator.startSearchInvite(getUi().getContext(), questionId);
    }

    @Override
    public void openPraiseList() {
        IntentNavigator.startRewardAndPraise(getUi().getContext(), questionId, 1, praiseCount);
    }

    @Override
    public void openAnswerDetail(int id) {
        IntentNavigator.startYewenAnswerDetails(getUi().getContext(), id, projectId, true);
    }


    /**
     * With isUpDate true the count moves by one, e.g. 5 becomes 6 on praise or 4 on cancel. With
     * false it only redraws the current count and praise users, as after an extension load.
     */
    public void updatePraiseUi(boolean isPraised, boolean isUpDate) {
        getUi().isPraiseAnswer(isPraised);
        if (isUpDate) {
            if (isPraised) {
                praiseCount++;
            } else {
                praiseCount--;
            }
        }
        getUi().updateAgreeCount(praiseCount);
        ArrayList<PraiseUserListEntity> praiseUsers = getPraiseUsers();

        getUi().webViewLoadUrl(QuestionPageHtmlBuilder.praiseScript(getUi().getContext(), isUpDate, isPraised, praiseCount,praiseUsers));


        setPraiseUsers(praiseUsers);

    }

    /**
     * Rendering reads the answerOffset field rather than offset, so the field must be set before
     * this call; both callers set it first.
     */
    private void loadAnswersPage(final int offset) {
        QuestionApi.getQuestion(questionId, offset, fromCommunityId, answerSortType, new StringObserver() {

            @Override
            public void onNext(String s) {
                if (isUiDetached()) return;
                renderQuestionDetails(s, false);
            }

            @Override
            public void onError(Throwable e) {
                if (isUiDetached()) return;
                if (e instanceof ApiException) {
                    getUi().webViewReset(e.getMessage(), 36);
                } else {
                    getUi().webViewReset("", 37);
                }
            }
        });
    }


    private void sendQuestionPraise(boolean isCancelPraise) {
        // Marked before the request so finishWithResult reports the attempt even if it fails.
        isPraisedEvent = true;
        QuestionApi.praiseQuestion(questionId, isCancelPraise, new StringObserver() {
            @Override
            public void onNext(String s) {
                if (isUiDetached()) return;
                isPraiseBusy = true;
                handlePraiseResult(s);
            }

            @Override
            public void onError(Throwable e) {
                if (isUiDetached()) return;
                isPraiseBusy = true;
                // Reverts the flip made in toggleQuestionPraise.
                isPraised = !isPraised;
                if (e instanceof ApiException) {
                    IntentNavigator.showToast(getUi().getContext(), e.getMessage());
                } else {
                    NetworkUtils.showNetworkError(getUi().getContext());
                }
            }
        });
    }

    private void sendAnswerPraise(final int answerId, final int position, boolean isCancelPraise) {
        this.answerPosition = answerId;
        this.commentPosition = position;
        QuestionApi.praiseAnswer(questionId, answerId, position, isCancelPraise, new StringObserver() {

            @Override
            public void onNext(String s) {
                if (isUiDetached()) return;
                isAnswerPraiseBusy = true;
                handleAnswerPraiseResult(s);
            }

            @Override
            public void onError(Throwable e) {
                if (isUiDetached()) return;
                // Only releases the lock, because an answer's IsPraised changes only on success.
                isAnswerPraiseBusy = true;
                if (e instanceof ApiException) {
                    IntentNavigator.showToast(getUi().getContext(), e.getMessage());
                } else {
                    NetworkUtils.showNetworkError(getUi().getContext());
                }
            }
        });
    }


    private void renderQuestionExtension(String s) {
        // Stops the pull indicator first, so it ends even when the status is not 200.
        getUi().webviewOnRefreshComplete();
        JsonResponse data = new Gson().fromJson(s, new TypeToken<JsonResponse<QuestionExtentionEntity, Object>>() {
        }.getType());
        if (data.StatsCode == 200) {


            QuestionExtentionEntity question = (QuestionExtentionEntity) data.Data;
            String tagHtml = "";
            if (question.TagList != null) {
                StringBuilder sb = new StringBuilder("");
                for (QuestionDetailsTagListEntity item : question.TagList) {
                    // Tag names are HTML-encoded before being built into link HTML; a null name is
                    // passed through as null.
                    String tagName = item.TagName == null ? null : TextUtils.htmlEncode(item.TagName);
                    sb.append(QuestionPageHtmlBuilder.tagLinkHtml(item.TagId, tagName, item.TagType));
                }
                tagHtml = sb.toString();
            }
            isCollected = question.IsCollected;
            isFollowed = question.IsFollowed;
            isPraised = question.IsPraised;
            if (question.IsReward)
                getUi().webViewLoadUrl("javascript:rewardStyle()");
            // The tag HTML goes into a single-quoted javascript string, so it is escaped by
            // escapeJsString.
            getUi().webViewLoadUrl(String.format("javascript:updateTagContent('%1$s')", escapeJsString(tagHtml)));
            getUi().isBottomViewEnabled(true);
            // false keeps praiseCount unchanged and only redraws the praise state.
            updatePraiseUi(question.IsPraised, false);
            if (pendingSortPositioning) {
                pendingSortPositioning = false;
                getUi().webViewLoadUrl("javascript:sortPositioning()");
            }
            getUi().webViewLoadUrl(String.format("javascript:answersSortText(%1$s)", answerSortType));

        } else {
            getUi().webViewReset("获取问问拓展详情异常", 33);
        }
    }


    private void handleCollectResult(String response) {
        JsonResponse data = new Gson().fromJson(response, new TypeToken<JsonResponse>() {
        }.getType());
        if (data.StatsCode == 200) {
            IntentNavigator.showToast(getUi().getContext(), "" + data.Message);
            // On success the collected state becomes the inverse of what it was.
            onCollectResult(true, !isCollected);
        } else {
            IntentNavigator.showToast(getUi().getContext(), "" + data.Message);
            onCollectResult(false, !isCollected);
        }
    }

    private void handlePraiseResult(String response) {
        JsonResponse data = new Gson().fromJson(response, new TypeToken<JsonResponse>() {
        }.getType());
        if (data.StatsCode == 200) {
            IntentNavigator.showToast(getUi().getContext(), "" + data.Message);
            updatePraiseUi(isPraised, true);

        } else {
            IntentNavigator.showToast(getUi().getContext(), "" + data.Message);
            // Reverts the flip made in toggleQuestionPraise when the server refuses.
            isPraised = !isPraised;
        }
    }

    private void handleAnswerPraiseResult(String response) {
        JsonResponse data = new Gson().fromJson(response, new TypeToken<JsonResponse>() {
        }.getType());
        if (data.StatsCode == 200) {
            IntentNavigator.showToast(getUi().getContext(), "" + data.Message);
            setAnswerPraised(selectedAnswerIndex, praiseRequested);
        } else {
            IntentNavigator.showToast(getUi().getContext(), "" + data.Message);
        }
    }

    private void renderQuestionDetails(String response, boolean isRefresh) {
        getUi().webviewOnRefreshComplete();
        JsonResponse data = new Gson().fromJson(response, new TypeToken<JsonResponse<QuestionDetailsEntity, Object>>() {
        }.getType());
        // Data is stored before the status check, so a failed response can leave questionDetails
        // null.
        questionDetails = (QuestionDetailsEntity) data.Data;
        if (data.StatsCode == 200 && questionDetails != null) {
            pageSize = questionDetails.PageSize;
            answerCount = questionDetails.AnswerCount;
            praiseCount = questionDetails.PraiseCount;
            String html;
            // A first page builds the full question HTML and drops previously accumulated answers
            // and images; later pages build only answer items.
            if (answerOffset <= 0) {
                html = QuestionPageHtmlBuilder.questionDetailHtml(getUi().getContext(), questionDetails, answerOffset);
                if (commentPics != null)
                    commentPics.clear();
                if (answerList != null)
                    answerList.clear();
            } else {
                html = QuestionPageHtmlBuilder.answerItemsHtml(getUi().getContext(), questionDetails, answerOffset);
            }
            Logger2.e("devuser", "=====2017/2/19-16:32====>com.dortavel.mvp.presenter.presenter.YewenQuestionDetailsPresenter.parseJsonDataByDetails======处理过的html==>" +html );
            ArrayList<QuestionDetailsAnswerListEntity> answerList = questionDetails.AnswerList;
            if (this.answerList == null) {
                this.answerList = new ArrayList<>();
            }
            if (answerList != null) {
                this.answerList.addAll(answerList);
            }
            // Only images in this response's HTML are extracted, then appended to the running
            // list.
            ArrayList<CommentPic> arrayList = QuestionPageHtmlBuilder.parseCommentPics(QuestionPageHtmlBuilder.extractCenterImages(html));
            if (arrayList != null) {
                if (commentPics == null) {
                    commentPics = new ArrayList<>();
                }
                commentPics.addAll(arrayList);
            }
            // Answers in this response alone; zero on an appended page marks the end.
            int count = answerList == null ? 0 : answerList.size();
            if (answerOffset <= 0) {
                // A project id from the Intent wins; the server value fills it only when it is 0
                // or less, such as -1 from a missing extra.
                if (projectId <= 0) projectId = questionDetails.ProjectId;
                getUi().refreshQuestionDetailsWebViewData(questionDetails, html, commentPics);
                getUi().updateAgreeCount(questionDetails.PraiseCount);
                updateFooterText(false);
            } else {
                getUi().appendQuestionDetailsWebViewData(questionDetails, html, commentPics);
                // An appended page with no answers forces the last-page footer.
                updateFooterText(count == 0 ? true : false);
            }
            praiseUsers = questionDetails.PraiseUserList;

        } else {
            getUi().webViewReset(data.Message, 36);
        }
    }

    private boolean isUiDetached() {
        return LifecycleUtils.isViewDetached(getUi());
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '%') {
                sb.append("\\x25");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void updateFooterText(boolean isLastPage) {
        int answerCount = getAnswerList().size();
        // Footer text comes from the loaded count: 40 answers with pageSize 20 is page 2, so it
        // offers page 3. Zero answers, a partial page or an explicit last page show the last-page
        // text.
        if (answerCount % pageSize == 0 && answerCount != 0 && !isLastPage) {
            int page = answerCount / pageSize;
            getUi().setHeaderAndFooterText(
                    "下拉刷新", "松开刷新",
                    "上拉加载第" + (page + 1) + "页", "松开加载第" + (page + 1) + "页");
        } else {
            getUi().setHeaderAndFooterText("下拉刷新", "松开刷新", "已是最后一页", "已是最后一页");
        }
    }

    /**
     * Always re-enables collecting. isCollect is the state the request aimed for: success stores
     * it, and failure shows a message that depends on that target.
     */
    private void onCollectResult(boolean isSucess, boolean isCollect) {
        this.isCollectEnabled = true;
        if (isSucess) {
            this.isCollected = isCollect;
        } else {
            IntentNavigator.showToast(getUi().getContext(),
                    (isCollect ? "收藏" : "取消收藏") + "失败");
        }
    }
}
