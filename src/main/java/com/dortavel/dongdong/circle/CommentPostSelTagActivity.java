/*
 * Lets the user pick tags for a comment post or a question, fetching the available tags from the
 * server and returning the chosen ones to the caller. Callers build the launch intent with
 * getCommentModeIntent or getQuestionModeIntent. init reads the mode, project id, selection limit
 * and prior selection, and finishes on an unknown mode or on comment mode without a project id;
 * otherwise it sets up the two tag flows and requests the tag list. The user selects in the
 * repository flow; its select listener rebuilds mTagSelected, which backs the top flow and the
 * empty-selection hint. Back returns the original selection and the action button returns
 * mTagSelected, both with RESULT_OK.
 */
package com.dortavel.dongdong.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommentApi;
import com.dortavel.api.QuestionApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.TagEntity;
import com.dortavel.utils.ButterKnifeActions;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.FlowLayout;
import com.dortavel.widget.circle.tagflow.TagAdapter;
import com.dortavel.widget.circle.tagflow.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择标签activity
 */
public class CommentPostSelTagActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tfly_tag_select)
    TagFlowLayout tflyTagSelect;
    @BindView(R.id.tfly_tag_repository)
    TagFlowLayout tflyTagRepository;
    @BindView(R.id.tv_tag_hint)
    TextView tvTagHint;
    @BindView(R.id.llyt_loadview)
    LoadingView llytLoadView;

    @BindView(R.id.fl_sel_tag)
    FrameLayout flSelTag;

    /**
     * Mode values carried in the intent under KEY_TITLE_TYPE; any other value makes init finish
     * the activity.
     */
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_WENWEN = 1;
    private int mType;
    /**
     * Community id sent with the comment-mode tag request; -1 means none was supplied.
     */
    private int mRequestId;
    /**
     * Selection limit handed to the repository flow; init uses 1 when the extra is absent.
     */
    public static final String KEY_MAX_SEL = "maxSel";
    /**
     * Key under which the chosen tags are returned in the result intent.
     */
    public static final String KEY_RESULT = "result";
    private static final String TAG = "CommentPostSelTagActivi";
    public static final String TEXT_TITLE_COMMENT = "选择标签";
    public static final String TEXT_TITLE_WENWEN = "问问";
    public static final String TEXT_ACTION = "完成";
    private static final String KEY_TITLE_TYPE = "titleType";
    private static final String KEY_PROJECT_ID = "projectId";
    private static final String KEY_SELECTED_TAG = "selectedTag";
    /**
     * Tags shown in the top flow; it is cleared and refilled in place, each change followed by
     * notifyDataChanged on that flow.
     */
    private ArrayList<TagEntity> mTagSelected;
    /**
     * Tags fetched from the server; positions reported by the repository flow index into this
     * list.
     */
    private ArrayList<TagEntity> mTagRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_comment_sel_tag);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when init finished early and no request was sent, so cancel may be called on a
        // listener that was never used.
        if (mGetTagListRequestListener != null) {
            mGetTagListRequestListener.cancel();
        }
    }

    private void init() {
        ButterKnife.bind(this);
        Intent data = getIntent();
        // Mode and project id default to comment mode and -1, so an intent with no extras ends in
        // the second finish below.
        mType = data.getIntExtra(KEY_TITLE_TYPE, TYPE_COMMENT);
        mRequestId = data.getIntExtra(KEY_PROJECT_ID, -1);
        int maxSel = data.getIntExtra(KEY_MAX_SEL, 1);
        // Validation comes before any view setup, and each early finish returns so no request goes
        // out for a bad intent.
        if (mType != TYPE_COMMENT && mType != TYPE_WENWEN) {
            finish();
            return;
        }
        if (mType == TYPE_COMMENT && mRequestId == -1) {
            finish();
            return;
        }
        int type = mType;
        // Order matters: initTagFlowView creates mTagSelected before updateTagHint reads it, and
        // both flows have adapters before getTagList can deliver data into them.
        initBar();
        initTagFlowView(data, maxSel);

        llytLoadView.setMode(6);
        updateTagHint();
        getTagList();
    }

    /**
     * The top flow shows the incoming selection; the lower flow starts empty and fills when the
     * tag list arrives. The selection limit applies to the lower flow, where the user picks.
     */
    private void initTagFlowView(Intent intent, int maxSel) {
        tflyTagRepository.setMaxSelectCount(maxSel);
        mTagSelected = new ArrayList<>();
        mTagRepository = new ArrayList<>();
        // 拿到已选标签信息
        ArrayList<TagEntity> al1 = intent.getParcelableArrayListExtra(KEY_SELECTED_TAG);
        // al1 is the caller's prior selection, the same extra the back button later returns
        // unchanged.
        mTagSelected.addAll(al1);
        tflyTagSelect.setAdapter(new TagAdapter<TagEntity>(mTagSelected) {
            @Override
            public View getView(FlowLayout parent, int position, TagEntity tagEntity) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_tag, parent, false);
                // 将标签选择flow的adapter中的tag显示为"TagName"
                ButterKnife.apply(tv, ButterKnifeActions.textSetter, tagEntity.TagName);
                return tv;
            }
        });
        // Marks positions 0 to maxSelectCount minus 1 of the top flow as selected; with maxSel 3
        // that is [0, 1, 2].
        tflyTagSelect.getAdapter().setSelectedList(getSelectedTagPosList());
        tflyTagRepository.setAdapter(new TagAdapter<TagEntity>(mTagRepository) {
            @Override
            public View getView(FlowLayout parent, int position, TagEntity tagEntity) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_tag, parent, false);
                ButterKnife.apply(tv, ButterKnifeActions.textSetter, tagEntity.TagName);
                return tv;
            }
        });
        // Each selection change replaces mTagSelected with the repository tags at the reported
        // positions, in the order given, then refreshes the top flow and the hint; for example,
        // positions [2, 0] yield repository tags 2 then 0.
        tflyTagRepository.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(List<Integer> selectedList) {
                mTagSelected.clear();
                for (int pos : selectedList) {
                    TagEntity item = mTagRepository.get(pos);
                    mTagSelected.add(item);
                }
                tflyTagSelect.getAdapter().notifyDataChanged();
                updateTagHint();
            }
        });
        tflyTagRepository.getAdapter().notifyDataChanged();
        tflyTagSelect.getAdapter().notifyDataChanged();
    }

    /**
     * Builds the positions 0 up to the repository flow's maxSelectCount minus 1; a limit of 2
     * yields [0, 1].
     */
    private List<Integer> getSelectedTagPosList() {
        List<Integer> integerList = new ArrayList<>();
        for (int i = 0; i < tflyTagRepository.getMaxSelectCount(); i++) {
            integerList.add(i);
        }
        return integerList;
    }

    /**
     * The title text follows the mode, while the action button always reads TEXT_ACTION.
     */
    private void initBar() {
        removeTitleDrawable();
        String title = mType == TYPE_COMMENT ? TEXT_TITLE_COMMENT : mType == TYPE_WENWEN ? TEXT_TITLE_WENWEN : "";
        ButterKnife.apply(tvTitle, ButterKnifeActions.textSetter, title);
        ButterKnife.apply(tvAction, ButterKnifeActions.textSetter, TEXT_ACTION);
    }

    private void removeTitleDrawable() {
        tvTitle.setCompoundDrawables(null, null, null, null);
    }

    private void getTagList() {
        getRequestTaskId(mType);
    }

    /**
     * A mode other than the two constants sends no request; init has already finished the activity
     * in that case.
     */
    private void getRequestTaskId(int mType) {
        switch (mType) {
            case TYPE_COMMENT:
                CommentApi.getCommunityTagList(getParams(mType), mGetTagListRequestListener);
                break;
            case TYPE_WENWEN:
                QuestionApi.getQuestionTags(getParams(mType), mGetTagListRequestListener);
                break;
        }
    }

    /**
     * Only comment mode sends a parameter, the community id; the question-mode request goes out
     * with an empty map.
     */
    private HashMap<String, Object> getParams(int mType) {
        HashMap<String, Object> params = new HashMap<>();
        if (mType == TYPE_COMMENT) {
            params.put("CommunityId", mRequestId);
        }
        return params;
    }

    StringObserver mGetTagListRequestListener = new StringObserver() {
        @Override
        public void onNext(String jsonStr) {
            // Responses arriving after the activity is dead are ignored, since the views they
            // would touch may already be unbound.
            if (LifecycleUtils.isActivityDead(CommentPostSelTagActivity.this))
                return;
            JsonResponse<List<TagEntity>, Object> jsonResponse = (new Gson()).fromJson(jsonStr, new TypeToken<JsonResponse<List<TagEntity>, Object>>() {

            }.getType());
            // Status 200 replaces the repository contents in place and re-marks the current
            // selection in it; any other status shows the server message and keeps the previous
            // list.
            if (jsonResponse.StatsCode == 200) {
                mTagRepository.clear();
                mTagRepository.addAll(jsonResponse.Data);
                tflyTagRepository.getAdapter().notifyDataChanged();
                updateCategorySelected();
            } else {
                IntentNavigator.showToast(getApplicationContext(), (Object) jsonResponse.Message);
            }
            // Runs after both branches, so a failed status on the first load, with the list still
            // empty, shows the loading view instead of the flows.
            updateEmptyView();
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(CommentPostSelTagActivity.this))
                return;
            // A network error only shows a message; the visibility of the loading view and flows
            // is left unchanged.
            NetworkUtils.showError(getApplicationContext());
        }
    };

    @OnClick({R.id.iv_back, R.id.tv_action})
    void onClickView(View v) {
        // Both buttons finish with RESULT_OK, so the caller cannot tell back from done by the
        // result code and must read KEY_RESULT; back sends the launch list, done sends
        // mTagSelected.
        switch (v.getId()) {
            case R.id.iv_back:
                // 返回不保存当前的选择内容
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(KEY_RESULT, getIntent().<TagEntity>getParcelableArrayListExtra(KEY_SELECTED_TAG)));
                finish();
                break;
            case R.id.tv_action:
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(KEY_RESULT, mTagSelected));
                finish();
                break;
        }
    }

    /**
     * An empty or missing repository adapter shows the loading view and hides both tag areas;
     * otherwise the reverse.
     */
    private void updateEmptyView() {
        TagAdapter adapter = tflyTagRepository.getAdapter();
        if (adapter == null || adapter.getData().isEmpty()) {
            ButterKnife.apply(llytLoadView, ButterKnifeActions.visibleAction);
            ButterKnife.apply(tflyTagRepository, ButterKnifeActions.goneAction);
            ButterKnife.apply(flSelTag, ButterKnifeActions.goneAction);
        } else {
            ButterKnife.apply(llytLoadView, ButterKnifeActions.goneAction);
            ButterKnife.apply(tflyTagRepository, ButterKnifeActions.visibleAction);
            ButterKnife.apply(flSelTag, ButterKnifeActions.visibleAction);
        }
    }

    private void updateTagHint() {
        // The hint is visible only while no tag is selected.
        ButterKnife.apply(tvTagHint, mTagSelected.isEmpty() ? ButterKnifeActions.visibleAction : ButterKnifeActions.goneAction);
    }

    /**
     * Maps each selected tag to its repository position with indexOf, which compares by
     * TagEntity.equals; a selected tag absent from the fetched list maps to -1.
     */
    private void updateCategorySelected() {
        List<Integer> posList = new ArrayList<>();
        for (TagEntity entity : mTagSelected) {
            posList.add(mTagRepository.indexOf(entity));
        }
        tflyTagRepository.getAdapter().setSelectedList(posList);
    }

    /**
     * Launch intent for comment mode; projectId is needed because init finishes comment mode when
     * it is -1.
     */
    public static Intent getCommentModeIntent(Context context, int projectId, int maxSel, ArrayList<TagEntity> selectedTag) {
        return new Intent(context, CommentPostSelTagActivity.class)
                .putExtra(KEY_TITLE_TYPE, CommentPostSelTagActivity.TYPE_COMMENT)
                .putExtra(KEY_PROJECT_ID, projectId)
                .putExtra(KEY_MAX_SEL, maxSel)
                .putParcelableArrayListExtra(KEY_SELECTED_TAG, selectedTag);
    }

    /**
     * Question mode omits KEY_PROJECT_ID, so it defaults to -1, which this mode accepts.
     */
    public static Intent getQuestionModeIntent(Context context, int maxSel, ArrayList<TagEntity> selectedTag) {
        return new Intent(context, CommentPostSelTagActivity.class)
                .putExtra(KEY_TITLE_TYPE, CommentPostSelTagActivity.TYPE_WENWEN)
                .putExtra(KEY_MAX_SEL, maxSel)
                .putParcelableArrayListExtra(KEY_SELECTED_TAG, selectedTag);
    }
}
