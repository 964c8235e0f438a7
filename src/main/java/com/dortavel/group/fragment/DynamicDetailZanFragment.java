/*
 * Shows the praises for one dynamic inside a header view pager. The dynamic id arrives through the
 * fragment arguments. onViewCreated wires the list and loading views and requests the first page.
 * The result goes to a PraiseCallback that holds this fragment and fills praiseList, the list the
 * adapter is built over. refresh either reloads from page zero or, for the value 2, edits the list
 * in memory and switches between the list and loading views without a network call.
 */
package com.dortavel.group.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.api.GroupApi2;
import com.dortavel.util.LogUtil;
import com.dortavel.dongdong.R;
import com.dortavel.group.adapter.PraiseAdapter;
import com.dortavel.group.entity.GroupDynamicPraiseEntity;
import com.dortavel.widget.HeaderViewPagerFragment;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

public class DynamicDetailZanFragment extends HeaderViewPagerFragment {
    private final String TAG = "DynamicDetailZanFragment";
    private View rootView;
    /**
     * Handed to the adapter when it is built in initViews, and handed again through setData in
     * refresh.
     */
    ArrayList<GroupDynamicPraiseEntity> praiseList = new ArrayList<>();
    private int dynamicId;
    PraiseAdapter adapter;
    Handler handler;
    int page = 0;
    int pageSize = 20;

    PullToRefreshListView listView;
    LoadingView loadingView;


    /**
     * Stores the id under the key "DynamicId", which onCreate reads back; if the key is missing,
     * the id falls back to 0.
     */
    public static DynamicDetailZanFragment newInstance(int dynamicId) {
        DynamicDetailZanFragment fragment = new DynamicDetailZanFragment();
        Bundle args = new Bundle();
        args.putInt("DynamicId", dynamicId);
        fragment.setArguments(args);
        return fragment;
    }

    public DynamicDetailZanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dynamicId = getArguments().getInt("DynamicId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dynamic_comment_zan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        initViews();
        // Resets paging before the first load, so a view that is created again starts from page
        // zero.
        page = 0;
        loadPraises(1);
    }

    public void refresh(int what) {
        LogUtil.log(TAG, "刷新");
        // Any value other than 2 reloads from page zero; only 2 edits the list in memory.
        if (what == 2) {
            // Remove the current user's praise from the list
            if (praiseList != null && praiseList.size() > 0) {
                for (int i = 0; i < praiseList.size(); i++) {
                    // User ids are compared as strings, so the numeric GroupUserId is converted
                    // first. The loop breaks after the first match, so at most one entry is
                    // removed.
                    if (getUser().getUserId().equals(String.valueOf(praiseList.get(i).GroupUserId))) {
                        praiseList.remove(i);
                        break;
                    }
                }
            }
            adapter.setData(praiseList);
            // An emptied list swaps the list view for the loading view in mode 4; any remaining
            // entries keep the list visible.
            if (praiseList.size() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadingView.setMode(4);
            } else {
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            page = 0;
            loadPraises(1);
        }
    }

    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_comment_zan);
        listView.setFootViewProhibitFlg(true);
        loadingView = (LoadingView) rootView.findViewById(R.id.view_empty);
        handler = new RefreshHandler(this);
        listView.setPullRefreshEnable(false);
        listView.setmListViewListener(new PraiseListListener(this));
        loadingView.setOnBtnClickListener(new RetryClickListener(this));
        // The adapter needs the host activity as its context, so it is only created while the
        // fragment is attached.
        if (isAdded()) {
            adapter = new PraiseAdapter(getActivity(), praiseList);
            listView.setAdapter(adapter);
        }
    }

    final void loadPraises(int customPage) {
        // Requests the current value of the page field for this dynamic; the result arrives later
        // through PraiseCallback.
        GroupApi2.loadDynamicPraises(dynamicId, page, new PraiseCallback(this));
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

}
