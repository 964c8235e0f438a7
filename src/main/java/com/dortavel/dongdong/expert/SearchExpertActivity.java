/*
 * Searches experts by keyword and keeps a local search history for each user. Keystrokes reach
 * sendSearchMessage through the text watcher, which posts a debounced message to mHandle. The
 * handler resets paging and calls autoSearch, and the network reply arrives in listener, which
 * fills ExpertAdapter page by page while loadView and the result list trade visibility. The
 * history panel is read and written through SearchHistoryDao2 on background tasks, and each task
 * hands the refreshed list back to updateView on the UI thread. PageIndex and PageSize are shared
 * by the loading callbacks, the handler and the reply listener, so every request path sets
 * PageIndex before calling autoSearch.
 */
package com.dortavel.dongdong.expert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ExpertApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dao.helper.dao.SearchHistoryDao2;
import com.dortavel.dao.helper.entity.SearchHistory;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.expert.Expert;
import com.dortavel.entity.expert.ExpertEntity;
import com.dortavel.entity.search.SearchHotKeyEntity;
import com.dortavel.module.expert.ExpertAdapter;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.search.SearchHotKeyAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchExpertActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.iv_history)
    ImageView ivHistory;
    @BindView(R.id.tv_history_title)
    TextView tvHistoryTitle;
    @BindView(R.id.vg_fshkw_history)
    RelativeLayout vgFshkwHistory;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.rclv_content)
    XRecyclerView rclvContent;
    @BindView(R.id.flyt_history)
    FrameLayout flytHistory;
    @BindView(R.id.flyt_content)
    FrameLayout flytContent;

    /**
     * Logged-in user's id, read in initData; it scopes the history reads and writes below.
     */
    private int userId;
    private Context context = this;

    private ExpertAdapter adapter;

    /**
     * Number of history tags per row in the history grid.
     */
    private final int MAX_COLUMN_COUNT = 3;
    private SearchHotKeyAdapter mHistoryAdapter;
    private InputMethodManager mInputManager;
    /**
     * Debounce wait in milliseconds for searches triggered by typing; explicit searches use zero.
     */
    private static final int TIME_SEARCH_DELAY = 1000;
    /**
     * Limit passed to each getHistoryList call, so the history panel is asked for at most this
     * many entries.
     */
    private static final int LOCAL_HISTORY_MAX_COUNT = 9;
    /**
     * Set by the watcher from the raw, untrimmed text; the handler switches to the results panel
     * only when this is false.
     */
    private boolean isEmptyWord = true;
    private final int MSG_SEARCH = 1;
    private int mSearchTimeDelay;

    /**
     * PageIndex is the zero-based page requested next; PageSize comes from the last successful
     * reply and decides whether more pages remain.
     */
    private int PageIndex, PageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_expert);
        ButterKnife.bind(this);
        // The input manager must be fetched before showSoftInputFromWindow uses it.
        mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        showSoftInputFromWindow();
        initData();
    }

    private void showSoftInputFromWindow() {
        // showSoftInput acts on a focused view, so focus is enabled and requested first.
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        mInputManager.showSoftInput(etSearch, 0);
    }

    private void initData() {
        // Must run before showHistoryView below, whose background query reads userId.
        userId = getLoginUser().getUserId();
        etSearch.addTextChangedListener(textChangedListener);
        etSearch.setOnEditorActionListener(onEditorActionListener);

        GridLayoutManager manager = new GridLayoutManager(context, MAX_COLUMN_COUNT);
        rvHistory.setLayoutManager(manager);

        // Starts with an empty list; showHistoryView fills it asynchronously.
        mHistoryAdapter = new SearchHotKeyAdapter(context, R.layout.item_search_hot_tag, new ArrayList<SearchHotKeyEntity>());
        mHistoryAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, final int position) {
                SearchHotKeyEntity entity = mHistoryAdapter.getDatas().get(position);
                // setText fires the text watcher, which queues a delayed search;
                // sendSearchMessage(false) below removes that message and posts one with zero
                // delay instead.
                etSearch.setText(entity.SearchDesc);
                etSearch.setSelection(entity.SearchDesc.length());
                // The first call hides the keyboard without a focus check; the second also clears
                // the field's focus when it has it.
                searchEdtHideKeyboardNotAlways();
                searchEdtHideKeyboard();
                sendSearchMessage(false);

            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, final int position) {
                SearchHotKeyEntity entity = mHistoryAdapter.getDatas().get(position);
                final CommonDialog commonDialog = new CommonDialog(SearchExpertActivity.this.context)
                        .setContent("确认删除该搜索历史？");
                commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
                    @Override
                    public void clickSure() {
                        // The row is deleted in the background while the in-memory entry is
                        // removed at once; deleteHistory then reloads the list from the database
                        // into the adapter.
                        deleteHistory(userId, entity.SearchDesc);
                        mHistoryAdapter.getDatas().remove(position);
                        mHistoryAdapter.notifyDataSetChanged();
                        commonDialog.dismiss();
                    }

                    @Override
                    public void clickCancel() {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.show();
                return false;
            }
        });

        showHistoryView();

        adapter = new ExpertAdapter(new ExpertAdapter.OnClickItemListener() {
            @Override
            public void onClickItemListener() {
                // Clicking a result saves the current trimmed query to history.
                String searchtxt = etSearch.getText().toString().trim();
                insertOrReplaceSearchHistory(searchtxt);
            }
        });
        LinearLayoutManager manager1 = new LinearLayoutManager(context);
        rclvContent.setLayoutManager(manager1);
        rclvContent.setAdapter(adapter);
        rclvContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page without covering the list with the
                // loading view.
                PageIndex = 0;
                autoSearch(false);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; a failed reply steps it back, so the same page is
                // requested again: PageIndex 2 fails and drops to 1, and the next load-more asks
                // for 2 again.
                PageIndex++;
                autoSearch(false);
            }

        });
        loadView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                // Retry repeats the current PageIndex with the loading view shown.
                autoSearch(true);
            }
        });
        rclvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the keyboard as soon as the user starts dragging the result list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchEdtHideKeyboard();
                }
            }
        });
    }

    private void sendSearchMessage(boolean delay) {
        // Any pending search is dropped first, so each keystroke restarts the delay: typing "abc"
        // within one second runs one search for "abc", one second after the last key.
        mHandle.removeMessages(MSG_SEARCH);
        String p = etSearch.getText().toString().trim();
        // Blank text after trimming only cancels: clearing the field stops a queued search and
        // issues none.
        if (p.length() == 0) {
            return;
        }
        mSearchTimeDelay = delay ? TIME_SEARCH_DELAY : 0;
        mHandle.sendEmptyMessageDelayed(MSG_SEARCH, mSearchTimeDelay);
    }

    @SuppressLint("HandlerLeak")
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SEARCH) {
                // The results panel replaces history only for non-empty text; the watcher brings
                // history back when the field empties.
                if (!isEmptyWord) {
                    flytHistory.setVisibility(View.GONE);
                    flytContent.setVisibility(View.VISIBLE);
                }
                // A new query always starts at page 0, with the list scrolled to the top.
                rclvContent.smoothScrollToPosition(0);
                PageIndex = 0;
                autoSearch(true);
            }
        }
    };

    private void autoSearch(boolean isShowLoadingView) {
        String text = etSearch.getText().toString().trim();
        // A full load hides the list behind loadView; refresh and load-more keep the list visible.
        rclvContent.setVisibility(isShowLoadingView ? View.GONE : View.VISIBLE);

        loadView.setVisibility(isShowLoadingView ? View.VISIBLE : View.GONE);
        if (isShowLoadingView)
            loadView.setMode(32);
        // The reply is delivered to listener; the third argument is always 0 here.
        ExpertApi.getExpertUserList(text, PageIndex, 0, listener);
    }

    private StringObserver listener = new StringObserver() {
        @Override
        public void onNext(String result) {
            Gson gson = new Gson();
            JsonResponse<ExpertEntity, Object> response
                    = gson.fromJson(result, new TypeToken<JsonResponse<ExpertEntity, Object>>() {
            }.getType());
            // Success needs StatsCode 200 and non-null Data; anything else shows the server
            // Message and is handled like a network failure.
            if (response.StatsCode == 200 && response.Data != null) {
                PageSize = response.Data.PageSize;
                List<Expert> items = response.Data.List;
                if (items != null) {
                    // Page 0 replaces the adapter contents; later pages append to them.
                    if (PageIndex == 0)
                        adapter.setData(items);
                    else
                        adapter.appendData(items);
                    // A short page ends paging: with PageSize 10, a reply of 7 items calls
                    // noMoreLoading, while 10 items turn load-more back on.
                    if (items.size() < PageSize) {
                        rclvContent.noMoreLoading();
                    } else {
                        rclvContent.setLoadingMoreEnabled(true);
                    }
                }
                // Runs even when List is null, so an adapter left empty shows loadView.
                updateEmptyView();
            } else {
                IntentNavigator.showToast(context, response.Message);
                // Undoes the increment from onLoadMore so the failed page is requested again.
                if (PageIndex > 0)
                    PageIndex--;
                loadFailNewtwork();
            }
            // Runs on success and failure alike, so the list's refresh and load-more states always
            // end.
            resetViewState();
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.showNetworkError(context);
            // Same rollback as a failed reply.
            if (PageIndex > 0)
                PageIndex--;
            loadFailNewtwork();
            resetViewState();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a delayed search from firing after the activity is gone;
        // the listener is cancelled for a request still in flight.
        mHandle.removeCallbacksAndMessages(null);
        listener.cancel();
    }

    /**
     * 隐藏键盘
     */
    private void searchEdtHideKeyboardNotAlways() {
        // Uses the decor view's window token and does not check which view has focus.
        mInputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    private void searchEdtHideKeyboard() {
        // Acts only while the field has focus, and drops that focus as it hides the keyboard.
        if (etSearch.hasFocus()) {
            etSearch.clearFocus();
            mInputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Fires on the IME search action or an Enter key-down; the matching key-up is ignored,
            // so one press searches once.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

                final String str = etSearch.getText().toString().trim();
                if (str.length() == 0) {
                    IntentNavigator.showToast(context, "请输入关键字");
                    // Returning true consumes the action even though nothing is searched.
                    return true;
                }
                // The query is saved to history before the search runs.
                insertOrReplaceSearchHistory(str);
                searchEdtHideKeyboardNotAlways();
                searchEdtHideKeyboard();
                sendSearchMessage(false);

            }
            // Returns true in every case, so the editor never falls back to its default handling.
            return true;
        }
    };

    private TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the raw text, so "  " counts as non-empty and shows the clear icon, while
            // sendSearchMessage trims it to blank and searches nothing.
            isEmptyWord = TextUtils.isEmpty(s.toString()) ? true : false;
            if (isEmptyWord) {
                ivClear.setVisibility(View.GONE);
            } else {
                ivClear.setVisibility(View.VISIBLE);
            }
            // Only the empty case switches panels here; the switch to results waits for the
            // handler.
            if (isEmptyWord) {
                flytHistory.setVisibility(View.VISIBLE);
                flytContent.setVisibility(View.GONE);
            }
            // Typing uses the one-second delay; other searches pass false.
            sendSearchMessage(true);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    public void resetViewState() {
        // Ends both the refresh and load-more states whichever one started the request, and shows
        // the list again if autoSearch hid it.
        rclvContent.refreshComplete();
        rclvContent.loadMoreComplete();
        rclvContent.setVisibility(View.VISIBLE);
    }

    public void updateEmptyView() {
        // loadView covers the screen only when the adapter holds no items after the reply.
        loadView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadView.setMode(35);
    }

    public void loadFailNewtwork() {
        // On failure loadView shows only when nothing is loaded; earlier pages stay visible.
        loadView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadView.setMode(33);
    }

    @SuppressLint("StaticFieldLeak")
    private void showHistoryView() {
        // Reads up to LOCAL_HISTORY_MAX_COUNT type-1 entries for userId off the UI thread;
        // onPostExecute runs on the UI thread, where it may update views.
        new AsyncTask<Integer, Integer, ArrayList<SearchHotKeyEntity>>() {
            @Override
            protected ArrayList<SearchHotKeyEntity> doInBackground(Integer... strings) {
                SearchHistoryDao2 dao = new SearchHistoryDao2();
                ArrayList<SearchHotKeyEntity> list = dao.getHistoryList(userId, 1, LOCAL_HISTORY_MAX_COUNT);
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<SearchHotKeyEntity> list) {
                updateView(list);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void insertOrReplaceSearchHistory(final String searchText) {
        new AsyncTask<Integer, Integer, ArrayList<SearchHotKeyEntity>>() {
            @Override
            protected ArrayList<SearchHotKeyEntity> doInBackground(Integer... strings) {
                SearchHistoryDao2 dao = new SearchHistoryDao2();
                // Looks up an existing row for this text, so a repeated search refreshes its time
                // instead of adding a second row.
                SearchHistory history = dao.findHistory(getLoginUser().getUserId(), searchText, 1);
                if (history == null) {
                    history = new SearchHistory();
                    // Only a new row gets the user id here; a found row keeps its own.
                    history.setUserId(userId);
                }
                history.setSearchTime(System.currentTimeMillis());
                history.setSearchText(searchText);
                history.setSearchType(1);
                dao.insertOrReplace(history);
                // Returns the reloaded list so the panel shows the new or moved entry.
                return dao.getHistoryList(userId, 1, LOCAL_HISTORY_MAX_COUNT);
            }

            @Override
            protected void onPostExecute(ArrayList<SearchHotKeyEntity> list) {
                updateView(list);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void deleteHistory(final int userId, final String word) {
        new AsyncTask<Integer, Integer, ArrayList<SearchHotKeyEntity>>() {
            @Override
            protected ArrayList<SearchHotKeyEntity> doInBackground(Integer... strings) {
                SearchHistoryDao2 dao = new SearchHistoryDao2();
                // A missing row is skipped; the list is reloaded either way and passed to
                // updateView.
                SearchHistory history = dao.findHistory(userId, word, 1);
                if (history != null) {
                    dao.delete(history);
                }
                return dao.getHistoryList(userId, 1, LOCAL_HISTORY_MAX_COUNT);
            }

            @Override
            protected void onPostExecute(ArrayList<SearchHotKeyEntity> list) {
                updateView(list);
            }
        }.execute();
    }

    public void clearAllHistory(final int userId) {
        // Deletes on a plain thread and does not refresh the view; the dialog that calls it clears
        // the adapter and title itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchHistoryDao2 dao = new SearchHistoryDao2();
                List<SearchHistory> list = dao.getHistories(userId, 1);
                if (list != null) {
                    dao.deleteAll(list);
                }
            }
        }).start();
    }

    public void updateView(ArrayList<SearchHotKeyEntity> list) {
        // With entries, the adapter gets the list and is attached to rvHistory; with null or none,
        // only the title and icon change.
        if (list != null && list.size() > 0) {
            tvHistoryTitle.setText("历史搜索");
            ivHistory.setVisibility(View.VISIBLE);
            mHistoryAdapter.setData(list);
            rvHistory.setAdapter(mHistoryAdapter);
        } else {
            tvHistoryTitle.setText("暂无历史搜索");
            // INVISIBLE hides the icon but keeps its space in the layout.
            ivHistory.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.et_search, R.id.iv_clear, R.id.tv_cancle, R.id.iv_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                // Emptying the field runs the text watcher, which shows the history panel and
                // cancels any queued search.
                etSearch.setText("");
                break;
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.iv_history:
                final CommonDialog commonDialog = new CommonDialog(context)
                        .setContent("确认清空搜索历史？");
                commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
                    @Override
                    public void clickSure() {
                        // The database clear runs in the background while the UI is cleared at
                        // once, matching what updateView shows for an empty list.
                        clearAllHistory(userId);
                        mHistoryAdapter.getDatas().clear();
                        mHistoryAdapter.notifyDataSetChanged();
                        tvHistoryTitle.setText("暂无历史搜索");
                        ivHistory.setVisibility(View.INVISIBLE);
                        commonDialog.dismiss();
                    }

                    @Override
                    public void clickCancel() {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.show();
                break;
        }
    }
}
