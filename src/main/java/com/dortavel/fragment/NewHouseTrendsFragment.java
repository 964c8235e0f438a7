/*
 * Lists new-house projects in a paged PullToRefreshListView, filtered by area, room type, sale
 * state, price, project name and sort order, and flips a per-row IsConcert flag through two server
 * calls. Filter state lives in fields that loadList copies into every request with code 904. A
 * refresh with code 998 updates one filter from a FilterPopup pick and reloads from page 0. The
 * filter bar exists twice, once fixed in the layout and once as a list header, and every label,
 * colour and arrow change is applied to both copies. Code 997 sends request 814 or 813, and
 * handleConcertResult applies the result to the remembered row.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortavel.base.BaseFragment;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.NewHouseListEntity;
import com.dortavel.utils.FilterValues;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.module.NewHouseListAdapter;
import com.dortavel.widget.FilterPopup;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

public class NewHouseTrendsFragment extends BaseFragment {

    View searchTypeView;
    LinearLayout searchTypeLayout;
    FilterPopup filterPopup;
    String[] areaNames;
    String[] roomTypeNames;
    String[] saleStatusNames;
    String[] priceNames;

    /**
     * Set by refresh code 997 and read later by handleConcertResult, so the result is applied to
     * whatever row this holds when the response arrives.
     */
    private int selectedPosition;
    /**
     * Changed only through setOrderBy; until then it is 0 and is sent as OrderBy with every list
     * request.
     */
    private int orderBy;

    private int priceValue;
    private View rootView;
    PullToRefreshListView listView;
    private LinearLayout searchLayout;
    LinearLayout emptyLayout;
    NewHouseListAdapter adapter;
    Handler handler;
    private View searchHeader;
    ArrayList<NewHouseListEntity> entities = new ArrayList<NewHouseListEntity>();

    /**
     * Each filter starts at 0 and is sent as-is until a 998 pick overwrites it with a FilterValues
     * entry.
     */
    int areaId = 0;
    int houseType = 0;
    int saleState = 0;
    String projectName = "";
    /**
     * Reset to 0 on every filter pick.
     */
    int pageIndex = 0;
    int pageSize = 20;


    private boolean needLoad = true;

    /**
     * Highlight flags read by changAlltextColor. They are public, and hideFilterPopup clears all
     * four together.
     */
    public boolean areaSelected = false;
    public boolean typeSelected = false;
    public boolean saleStatusSelected = false;
    public boolean priceSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. A view that still has a parent cannot be added
        // again, so it is detached from the old one first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_new_house_trends, container, false);
            initViews();
            // The pager marks its first page visible before attaching it; that page loads here.
            if (getUserVisibleHint() && needLoad) {
                needLoad = false;
                this.loadList(1, false);
            }
        }
        return rootView;
    }

    /**
     * The four string arrays are loaded here, before any 998 pick can index into them. The filter
     * header is added before the search header, so it sits above it in the list.
     */
    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_new_house);
        searchTypeLayout = (LinearLayout) rootView.findViewById(R.id.llyt_search_type);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
        filterPopup = new FilterPopup(this);
        areaNames = getResources().getStringArray(R.array.area_content);
        roomTypeNames = getResources().getStringArray(R.array.room_type);
        saleStatusNames = getResources().getStringArray(R.array.onsale_status);
        priceNames = getResources().getStringArray(R.array.newhouse_price);
        searchTypeView = View.inflate(getActivity(), R.layout.include_new_house_searchtype, null);
        listView.addHeaderView(searchTypeView);
        searchHeader = View.inflate(getActivity(), R.layout.include_search, null);
        listView.addHeaderView(searchHeader);
        searchLayout = (LinearLayout) searchHeader.findViewById(R.id.llyt_search);
        listView.setPullRefreshEnable(false);
        // One shared listener serves the search box and each filter cell in both copies of the
        // bar, so a click on either copy is handled the same way.
        searchLayout.setOnClickListener(filterClickListener);
        searchTypeLayout.findViewById(R.id.llyt_area).setOnClickListener(filterClickListener);
        searchTypeView.findViewById(R.id.llyt_area).setOnClickListener(filterClickListener);
        searchTypeLayout.findViewById(R.id.llyt_newhouse_type).setOnClickListener(filterClickListener);
        searchTypeView.findViewById(R.id.llyt_newhouse_type).setOnClickListener(filterClickListener);
        searchTypeLayout.findViewById(R.id.llyt_newhosue_onsale_status).setOnClickListener(filterClickListener);
        searchTypeView.findViewById(R.id.llyt_newhosue_onsale_status).setOnClickListener(filterClickListener);
        searchTypeLayout.findViewById(R.id.llyt_newhosue_price).setOnClickListener(filterClickListener);
        searchTypeView.findViewById(R.id.llyt_newhosue_price).setOnClickListener(filterClickListener);
        listView.setOnItemClickListener(new TrendsItemClickListener(this));
        listView.setOnScrollListener(new TrendsScrollListener(this));
        listView.setmListViewListener(new TrendsRefreshListener(this));
        // Load-more is disabled only if there is no network when the view is built; nothing here
        // turns it back on.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            listView.setPullLoadEnable(false);
        }
        handler = new TrendsHandler(this);
        adapter = new NewHouseListAdapter(this, entities);
        listView.setAdapter(adapter);
    }

    /**
     * Every request sends all eight fields, including the defaults. For example, after picking
     * only area item 2, AreaId is FilterValues.areaValues[2], HouseType, SaleState, Price and
     * OrderBy are 0, ProjectName is empty, PageIndex is 0 and PageSize is 20.
     */
    void loadList(final int mode, boolean isShowProgress) {
        if (isShowProgress) {
            // The progress dialog is shown by the fragment itself; ApiRequest always receives
            // false. The mode is carried to TrendsLoadCallback for use when the response arrives.
            this.showLoadingDialog(getActivity(), "加载中…");
        }
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("AreaId", areaId);
        requestParams.put("HouseType", houseType);
        requestParams.put("ProjectName", projectName);
        requestParams.put("PageIndex", pageIndex);
        requestParams.put("PageSize", pageSize);
        requestParams.put("SaleState", saleState);
        requestParams.put("Price", priceValue);
        requestParams.put("OrderBy", orderBy);
        LogUtil.log("params", requestParams);
        ApiRequest.request(getActivity(), 904, requestParams, new TrendsLoadCallback(this, mode), false);
    }

    /**
     * Does nothing unless the popup is showing. Otherwise it dismisses the popup, clears all four
     * highlight flags and repaints both bars in the unselected style.
     */
    public void hideFilterPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            areaSelected = false;
            typeSelected = false;
            saleStatusSelected = false;
            priceSelected = false;
            changAlltextColor();
        }
    }

    /**
     * The key is ConcertUserString, and the value is built in refresh as CircleBolUserType, a
     * pipe, then ProjectId. Follow and unfollow share requestListener and differ only in request
     * code (814 here, 813 below).
     */
    private void followProject(String circleBolUserString) {
        showLoadingDialog(getActivity(), "加载中...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ConcertUserString", circleBolUserString);
        ApiRequest.request(getActivity(), 814, params, requestListener, false);
    }

    private void unfollowProject(String circleBolUserString) {
        showLoadingDialog(getActivity(), "加载中...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ConcertUserString", circleBolUserString);
        ApiRequest.request(getActivity(), 813, params, requestListener, false);
    }


    void handleConcertResult(String jsonData, boolean isFollow) {
        LogUtil.log("NewHouseTrendsFragment", "新房 " + "jsonData : " + jsonData);
        // The reply is parsed with Gson into a JsonToken. Only a StatsCode of 200 changes local
        // state; any other code leaves the row as it was.
        final JsonToken response = new com.google.gson.Gson().fromJson(jsonData, new JsonTokenType(this).getType());
        if (response.StatsCode == 200) {
            // Local state is updated without reloading the list. For example, a successful 814 on
            // a row with FocusCount 5 sets IsConcert true and makes it 6, while a successful 813
            // sets it false and brings it back to 5. selectedPosition must still index entities
            // when the response comes.
            if (isFollow) {
                if (entities != null) {
                    entities.get(selectedPosition).IsConcert = true;
                    entities.get(selectedPosition).FocusCount++;
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (entities != null) {
                    entities.get(selectedPosition).IsConcert = false;
                    entities.get(selectedPosition).FocusCount--;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Assigned when the fragment is constructed, so it already exists when followProject or
     * unfollowProject first passes it to ApiRequest.
     */
    private RequestListener requestListener = new ConcertRequestListener(this);

    @Override
    public void refresh(Object... params) {
        // params[0] picks the action. For 998, params[1] is the column (0 area, 1 room type, 2
        // sale status, 3 price) and params[2] indexes both that column's name array and the
        // matching FilterValues array, so the two must be the same length and order.
        int markMode = Integer.parseInt(params[0].toString());
        switch (markMode) {
            case 998:                  //筛选pop单个条目被点击
                int menunum = Integer.parseInt(params[1].toString());
                int itemNum = Integer.parseInt(params[2].toString());
                switch (menunum) {
                    case 0:
                        String areaName = areaNames[itemNum];
                        // Picking the 不限 entry shows the column title instead, so the bar reads as
                        // unfiltered. Only the price comparison trims the name first.
                        if (areaName.equals("不限")) {
                            areaName = "区域";
                        }
                        ((FontTextView) searchTypeLayout.findViewById(R.id.tv_area)).setText(areaName);
                        ((FontTextView) searchTypeView.findViewById(R.id.tv_area)).setText(areaName);

                        areaId = FilterValues.areaValues[itemNum];
                        break;
                    case 1:
                        String roomTypeName = roomTypeNames[itemNum];
                        if (roomTypeName.equals("不限")) {
                            roomTypeName = "户型";
                        }
                        ((FontTextView) searchTypeLayout.findViewById(R.id.tv_newhouse_type)).setText(roomTypeName);
                        ((FontTextView) searchTypeView.findViewById(R.id.tv_newhouse_type)).setText(roomTypeName);
                        houseType = FilterValues.roomValues[itemNum];
                        break;
                    case 2:
                        String statusName = saleStatusNames[itemNum];
                        if (statusName.equals("不限")) {
                            statusName = "销售状态";
                        }
                        ((FontTextView) searchTypeLayout.findViewById(R.id.tv_newhosue_onsale_status)).setText(statusName);
                        ((FontTextView) searchTypeView.findViewById(R.id.tv_newhosue_onsale_status)).setText(statusName);

                        saleState = FilterValues.saleStates[itemNum];
                        break;
                    case 3:
                        String priceName = priceNames[itemNum];
                        if (priceName.trim().equals("不限")) {
                            priceName = "价格";
                        }
                        ((FontTextView) searchTypeLayout.findViewById(R.id.tv_newhosue_price)).setText(priceName);
                        ((FontTextView) searchTypeView.findViewById(R.id.tv_newhosue_price)).setText(priceName);
                        priceValue = FilterValues.priceValues[itemNum];
                        break;
                }
                // Any pick clears the project name and restarts at page 0, while the other three
                // filters keep their values. The list is then reloaded with a progress dialog and
                // scrolled back to the top.
                projectName = "";
                pageIndex = 0;
                loadList(1, true);
                listView.setSelection(0);

                break;
            case 997:
                // params[1] indexes the adapter, and the entity's current IsConcert decides the
                // call: false sends 814, true sends 813.
                selectedPosition = Integer.parseInt(params[1].toString());
                NewHouseListEntity entity = (NewHouseListEntity) adapter.getItem(selectedPosition);
                if (entity.IsConcert == false) {
                    followProject(entity.CircleBolUserType + "|" + entity.ProjectId);
                } else {
                    unfollowProject(entity.CircleBolUserType + "|" + entity.ProjectId);
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView being non-null means initViews has run. If the hint arrives earlier, needLoad
        // stays set and onCreateView performs the first load instead.
        if (isVisibleToUser && needLoad && rootView != null) {
            needLoad = false;
            this.loadList(1, false);
        }
    }

    /**
     * Built at construction, before onCreateView calls initViews, which attaches it to every
     * filter cell.
     */
    private View.OnClickListener filterClickListener = new FilterClickListener(this);

    /**
     * Each of the four flags styles its cell in both bars. A set flag gives red text and the
     * pressed arrow; a cleared flag gives gray text and the normal arrow.
     */
    public void changAlltextColor() {
        if (areaSelected) {
            ((FontTextView) searchTypeLayout.findViewById(R.id.tv_area)).setTextColor(getResources().getColor(R.color.center_text_red));
            ((FontTextView) searchTypeView.findViewById(R.id.tv_area)).setTextColor(getResources().getColor(R.color.center_text_red));

            ((ImageView) searchTypeLayout.findViewById(R.id.imgv_area)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
            ((ImageView) searchTypeView.findViewById(R.id.imgv_area)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
        } else {
            ((FontTextView) searchTypeLayout.findViewById(R.id.tv_area)).setTextColor(getResources().getColor(R.color.new_house_text_gray));
            ((FontTextView) searchTypeView.findViewById(R.id.tv_area)).setTextColor(getResources().getColor(R.color.new_house_text_gray));

            ((ImageView) searchTypeLayout.findViewById(R.id.imgv_area)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
            ((ImageView) searchTypeView.findViewById(R.id.imgv_area)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
        }
        // Room-type cell, same pattern as the area cell above.
        if (typeSelected) {
            ((FontTextView) searchTypeLayout.findViewById(R.id.tv_newhouse_type)).setTextColor(getResources().getColor(R.color.center_text_red));
            ((FontTextView) searchTypeView.findViewById(R.id.tv_newhouse_type)).setTextColor(getResources().getColor(R.color.center_text_red));

            ((ImageView) searchTypeLayout.findViewById(R.id.imgv_newhouse_type)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
            ((ImageView) searchTypeView.findViewById(R.id.imgv_newhouse_type)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
        } else {
            ((FontTextView) searchTypeLayout.findViewById(R.id.tv_newhouse_type)).setTextColor(getResources().getColor(R.color.new_house_text_gray));
            ((FontTextView) searchTypeView.findViewById(R.id.tv_newhouse_type)).setTextColor(getResources().getColor(R.color.new_house_text_gray));

            ((ImageView) searchTypeLayout.findViewById(R.id.imgv_newhouse_type)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
            ((ImageView) searchTypeView.findViewById(R.id.imgv_newhouse_type)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
        }
        // Sale-status cell, same pattern.
        if (saleStatusSelected) {
            ((FontTextView) searchTypeLayout.findViewById(R.id.tv_newhosue_onsale_status)).setTextColor(getResources().getColor(R.color.center_text_red));
            ((FontTextView) searchTypeView.findViewById(R.id.tv_newhosue_onsale_status)).setTextColor(getResources().getColor(R.color.center_text_red));

            ((ImageView) searchTypeLayout.findViewById(R.id.imgv_newhosue_onsale_status)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
            ((ImageView) searchTypeView.findViewById(R.id.imgv_newhosue_onsale_status)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
        } else {
            ((FontTextView) searchTypeLayout.findViewById(R.id.tv_newhosue_onsale_status)).setTextColor(getResources().getColor(R.color.new_house_text_gray));
            ((FontTextView) searchTypeView.findViewById(R.id.tv_newhosue_onsale_status)).setTextColor(getResources().getColor(R.color.new_house_text_gray));

            ((ImageView) searchTypeLayout.findViewById(R.id.imgv_newhosue_onsale_status)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
            ((ImageView) searchTypeView.findViewById(R.id.imgv_newhosue_onsale_status)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
        }
        // Price cell, same pattern.
        if (priceSelected) {
            ((FontTextView) searchTypeLayout.findViewById(R.id.tv_newhosue_price)).setTextColor(getResources().getColor(R.color.center_text_red));
            ((FontTextView) searchTypeView.findViewById(R.id.tv_newhosue_price)).setTextColor(getResources().getColor(R.color.center_text_red));

            ((ImageView) searchTypeLayout.findViewById(R.id.imgv_newhosue_price)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
            ((ImageView) searchTypeView.findViewById(R.id.imgv_newhosue_price)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
        } else {
            ((FontTextView) searchTypeLayout.findViewById(R.id.tv_newhosue_price)).setTextColor(getResources().getColor(R.color.new_house_text_gray));
            ((FontTextView) searchTypeView.findViewById(R.id.tv_newhosue_price)).setTextColor(getResources().getColor(R.color.new_house_text_gray));

            ((ImageView) searchTypeLayout.findViewById(R.id.imgv_newhosue_price)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
            ((ImageView) searchTypeView.findViewById(R.id.imgv_newhosue_price)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
        }


    }

    /**
     * Reloads immediately with a progress dialog, keeping the current pageIndex, project name and
     * filters, unlike a 998 pick, which resets them.
     */
    public void setOrderBy(int order) {
        orderBy = order;
        this.loadList(1, true);
    }
}
