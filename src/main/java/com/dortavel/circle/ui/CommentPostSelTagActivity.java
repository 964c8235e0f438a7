/*
 * Lets the user choose tags for a project or for a question and returns the choice to the caller.
 * A factory method builds the launch intent with a type flag, the maximum selection, the current
 * tags and, for projects, a project id. initData rejects bad extras by finishing, then sets up the
 * title and both tag flows and requests the repository tags through one shared callback. The two
 * views share the selected and repository lists: the select flow shows the current choice, and
 * syncSelection maps it onto repository positions. Back returns the original tags and the action
 * button returns the edited list.
 */
package com.dortavel.circle.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.api.CommentApi;
import com.dortavel.api.QuestionApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.circle.entity.TagEntity;
import com.dortavel.circle.widget.tagflow.TagFlowAdapter;
import com.dortavel.circle.widget.tagflow.TagFlowLayout;
import com.dortavel.util.ViewActions;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentPostSelTagActivity extends BaseActivity {

    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_action) TextView tvAction;
    @BindView(R.id.tfly_tag_select) TagFlowLayout tflyTagSelect;
    @BindView(R.id.tfly_tag_repository) TagFlowLayout tflyTagRepository;
    @BindView(R.id.tv_tag_hint) TextView tvTagHint;
    @BindView(R.id.llyt_loadview) LoadingView llytLoadView;
    @BindView(R.id.fl_sel_tag) FrameLayout flSelTag;

    // 0: project tags, 1: question tags
    private int titleType;
    /**
     * Stays -1 when the intent has no projectId. For the project type that makes initData finish
     * the screen.
     */
    private int projectId;

    /**
     * Both lists are created in setupTags. updateHint reads selectedTags, so setupTags must run
     * before updateHint.
     */
    ArrayList<TagEntity> selectedTags;
    ArrayList<TagEntity> repositoryTags;
    /**
     * One callback is shared by both tag requests and is cancelled in onDestroy.
     */
    RequestCallback request = new CancelableCallback(this);

    /**
     * Type 0 is the only variant that carries a project id, and initData requires it for that
     * type.
     */
    public static Intent createProjectIntent(
            Context context,
            int projectId,
            int maxSel,
            ArrayList<TagEntity> selectedTags) {
        return new Intent(context, CommentPostSelTagActivity.class)
                .putExtra("titleType", 0)
                .putExtra("projectId", projectId)
                .putExtra("maxSel", maxSel)
                .putParcelableArrayListExtra("selectedTag", selectedTags);
    }

    /**
     * Builds the question variant (type 1). It carries no project id, and loading the tags needs
     * no parameters.
     */
    public static Intent createQuestionIntent(
            Context context,
            int maxSel,
            ArrayList<TagEntity> selectedTags) {
        return new Intent(context, CommentPostSelTagActivity.class)
                .putExtra("titleType", 1)
                .putExtra("maxSel", maxSel)
                .putParcelableArrayListExtra("selectedTag", selectedTags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The decor background is made transparent before the layout is set, so areas the layout
        // leaves uncovered show what lies behind this window.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_comment_sel_tag);

        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(request != null) request.cancel();
    }

    private void initData() {
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing type defaults to 0, the project variant. Without a projectId as well, that
        // path then finishes.
        titleType = intent.getIntExtra("titleType",0);
        projectId = intent.getIntExtra("projectId",-1);
        int maxSel = intent.getIntExtra("maxSel", 1);

        // An unknown type or a project request without an id closes the screen before any view
        // setup or network call.
        if(titleType != 0 && titleType != 1){
            finish();
        }else if(titleType == 0 && projectId == -1){
            finish();
        }else{
            if(titleType == 1){
            }
            // The order matters: setupTags creates selectedTags and sets the repository's max
            // count, and updateHint and buildSelectPositions depend on both.
            setupTitle();
            setupTags(intent, maxSel);
            llytLoadView.setMode(6);
            updateHint();

            loadData();
        }
    }

    private void setupTags(Intent intent, int maxSel) {
        // Set first because buildSelectPositions reads this count back from the repository flow.
        tflyTagRepository.setMaxSelectCount(maxSel);

        selectedTags = new ArrayList<>();
        repositoryTags = new ArrayList<>();

        // Both factory methods put this extra. Its items are copied into the working list, so
        // edits do not touch the intent's list, which the back button returns.
        ArrayList<TagEntity> selectedTag = intent.getParcelableArrayListExtra("selectedTag");
        selectedTags.addAll(selectedTag);

        tflyTagSelect.setAdapter(new SelectTagAdapter(this, selectedTags));
        tflyTagSelect.getAdapter().setSelectedList(buildSelectPositions());

        tflyTagRepository.setAdapter(new RepositoryTagAdapter(this, repositoryTags));
        tflyTagRepository.setOnSelectListener(new RepositorySelectListener(this));

        tflyTagRepository.getAdapter().notifyDataChanged();
        tflyTagSelect.getAdapter().notifyDataChanged();
    }

    /**
     * Marks positions 0 to max−1 in the select flow. For example, with maxSel 3 this yields [0, 1,
     * 2], so up to the first three shown tags appear selected.
     */
    private List<Integer> buildSelectPositions() {
        List<Integer> positions = new ArrayList<>();
        for(int i=0;i<tflyTagRepository.getMaxSelectCount();i++){
            positions.add(i);
        }
        return positions;
    }
    private void setupTitle() {
        clearTitleDrawables();
        String actionTitle;
        if(titleType == 0){
            // The title depends only on the type. Any other value falls to an empty string,
            // although initData already finishes for those types.
            actionTitle = "选择标签";
        }else if(titleType == 1){
            actionTitle = "问问";
        }else{
            actionTitle = "";
        }
        ButterKnife.apply(tvTitle, ViewActions.SET_TEXT,actionTitle);
        ButterKnife.apply(tvAction, ViewActions.SET_TEXT,"完成");
    }

    private void clearTitleDrawables() {
        tvTitle.setCompoundDrawables(null, null, null , null);
    }
    private void loadData(){
        loadTags(titleType);
    }

    private void loadTags(int titleType) {
        switch(titleType){
            case 0:
                // Project tags go through CommentApi with CommunityId, and question tags go through
                // QuestionApi with no parameters.
                CommentApi.getCommunityTagList(buildParams(titleType), request);
                break;
            case 1:
                QuestionApi.getQuestionTags(buildParams(titleType), request);
                break;
        }
    }

    private HashMap<String, Object> buildParams(int titleType) {
        // Question tags get an empty map. Only the project type adds CommunityId.
        HashMap<String,Object> params = new HashMap<>();
        if(titleType == 0){
            params.put("CommunityId", projectId);
        }
        return params;
    }

    @OnClick({R.id.iv_back,R.id.tv_action})
    void onClickView(View v){
        switch(v.getId()){
            case R.id.iv_back:
                // Back returns the list from the launch intent, discarding the edits, yet still
                // reports RESULT_OK. The caller therefore tells cancel from confirm by the
                // contents, not by the result code.
                Intent backIntent = new Intent()
                        .putParcelableArrayListExtra("result",getIntent().getParcelableArrayListExtra("selectedTag"));
                setResult(RESULT_OK,backIntent);
                finish();
                break;
            case R.id.tv_action:
                // The action button returns the working list with all additions and removals.
                Intent options = new Intent()
                        .putParcelableArrayListExtra("result",selectedTags);
                setResult(RESULT_OK,options);
                finish();
                break;
        }
    }

    final void updateLoadState(){
        TagFlowAdapter adapter = tflyTagRepository.getAdapter();
        // A missing adapter counts as empty. While empty, the loading view replaces both the
        // repository flow and the selected-tag frame.
        boolean isEmpty = adapter == null || adapter.getData().isEmpty();
        if(isEmpty){
            ButterKnife.apply(llytLoadView, ViewActions.SHOW);
            ButterKnife.apply(tflyTagRepository, ViewActions.HIDE);
            ButterKnife.apply(flSelTag, ViewActions.HIDE);
        }else{
            ButterKnife.apply(llytLoadView, ViewActions.HIDE);
            ButterKnife.apply(tflyTagRepository, ViewActions.SHOW);
            ButterKnife.apply(flSelTag, ViewActions.SHOW);
        }
    }
    final void updateHint(){
        // The hint shows only when no tag is selected.
        if(selectedTags.isEmpty()){
            ButterKnife.apply(tvTagHint, ViewActions.SHOW);
        }else{
            ButterKnife.apply(tvTagHint, ViewActions.HIDE);
        }
    }
    /**
     * Turns the selected tags into repository positions so the repository flow marks the same
     * tags. indexOf matches by TagEntity.equals, and the order of positions follows the selected
     * list.
     */
    final void syncSelection(){

        List<Integer> rePositions = new ArrayList<>();
        for(TagEntity entity : selectedTags){
            int i = repositoryTags.indexOf(entity);

            rePositions.add(i);
        }

        tflyTagRepository.getAdapter().setSelectedList(rePositions);

    }
}
