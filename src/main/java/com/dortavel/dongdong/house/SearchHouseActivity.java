/*
 * A project search screen in MVP style. HouseSearchPresenter, made in createPresenter, runs the
 * searches and keeps the history. This activity forwards input to it and shows the results through
 * updateListDate. Typing text or pressing Enter calls searchHouses. History loads at start,
 * tapping a result saves its ProjectName, and the trash icon clears the history after a
 * confirmation dialog.
 */
package com.dortavel.dongdong.house;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.mvp.contract.house.ProjectListContract;
import com.dortavel.base.BaseActivity2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ProjectEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.house.SearchHouseAdapter;
import com.dortavel.presenter.house.HouseSearchPresenter;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * 搜索的主体view
 */
public class SearchHouseActivity extends BaseActivity2<ProjectListContract.ProjectListPresenter, ProjectListContract.ProjectListView> implements ProjectListContract.ProjectListView {

    private Unbinder mUnbinder;
    @BindView(R.id.et_search)
    EditText mSearchEidtText;
    @BindView(R.id.rl_search_history_root)
    View mSearchHistoryRoot;
    @BindView(R.id.rv_search_list)
    RecyclerView rv_search_list;
    @BindView(R.id.lv_empty)
    LoadingView lv_empty;
    private SearchHouseAdapter mSearchHouseAdapter;
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_SOURCE_TYPE = "extra_source_type";

    @Override
    public ProjectListContract.ProjectListPresenter createPresenter() {
        return new HouseSearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_house);
        mUnbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ProjectListContract.ProjectListView getUiRealization() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder!=null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void updateListDate(ArrayList<ProjectEntity> datas, boolean isHistory, boolean isCurCity) {
        // The history header appears only when the presenter marks the list as history.
        mSearchHistoryRoot.setVisibility(isHistory?View.VISIBLE:View.GONE);
        mSearchHouseAdapter.setData(datas);
        // The mode is set before the visibility, so the empty view shows the right state at once.
        // Example: an empty list with isCurCity false gives mode 6, and the view is shown because
        // the adapter count is 0.
        lv_empty.setMode(isCurCity?39:6);
        // Uses the adapter's count after setData, not the size of the passed list.
        lv_empty.setVisibility(mSearchHouseAdapter.getItemCount()==0?View.VISIBLE:View.GONE);
    }

    @OnClick({R.id.tv_cancel, R.id.iv_search_house_trash})
    public void cancel(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_search_house_trash:
                cleanHistory();
                break;
        }
    }

    private void cleanHistory() {
        // final so the dialog's own listener can dismiss it.
        final CommonDialog commonDialog = new CommonDialog(this).setContent(getString(R.string.delete_all_history_search));
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (commonDialog !=null){
                    commonDialog.dismiss();
                }
                // The history is cleared only on confirmation, after the dialog closes.
                getPresenter().clearHistory();
            }

            @Override
            public void clickCancel() {
                if (commonDialog !=null){
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show();
    }

    private void initView(){
        mSearchEidtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit that leaves at least one character starts a search. Clearing the box
                // starts none, so the last results stay.
                if (s.toString().length()>=1){
                    getPresenter().searchHouses(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchEidtText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The soft keyboard is hidden before the search runs on Enter.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

                    getPresenter().searchHouses(mSearchEidtText.getText().toString());
                }
                // Returning false lets the EditText also handle the key as usual.
                return false;
            }
        });

        rv_search_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list and is filled later through updateListDate.
        rv_search_list.setAdapter(mSearchHouseAdapter = new SearchHouseAdapter(this,new ArrayList<ProjectEntity>()));
        mSearchHouseAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's current data, and only the project name is saved
                // to history.
                getPresenter().saveHistory(mSearchHouseAdapter.getDatas().get(position).ProjectName);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Runs after the adapter exists, because the presenter's answer lands in updateListDate,
        // which writes into the adapter.
        getPresenter().loadHistory();
    }
}
