/*
 * Two-level area filter panel: a left list of top-level districts and a right list of their
 * sub-districts, shown over a dimmed background that closes the panel when touched. Creating the
 * view leaves the root invisible and requests top-level districts through BrokerApi with a
 * DistrictCallback holding this fragment and a flag naming the target list. parseDistrictJson
 * takes such a response with that flag, skips it if it repeats the previous text, renames "全部"
 * entries to "不限", and fills the left or right list. The first non-empty left list reveals the
 * root and animates the panel in. Clicks report the choice through AreaSelectListener, store the
 * chosen names in static fields of SecondHandAndRentingHouseListActivity, and close the panel.
 */
package com.dortavel.house.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.api.BrokerApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DistrictEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.house.adapter.PrimaryDistrictAdapter;
import com.dortavel.house.adapter.SecondaryDistrictAdapter;
import com.dortavel.house.ui.SecondHandAndRentingHouseListActivity;
import com.dortavel.house.ui.fragment.filter.FilterFragment;
import com.dortavel.house.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手房列表的筛选(区域)Fragment
 */
public class HouseListAreaFilterFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener,FilterFragment {
    /**
     * Kept so updatePrimaryList can tell whether the panel has been revealed yet.
     */
    private View rootView;
    private Unbinder unbinder;
    private ViewGroup closeBgLayout;    //关闭Fragment的轻触区域透明View
    private ViewGroup contentLayout;    //Fragment的内容View
    private ListView primaryListView, secondaryListView;
    private PrimaryDistrictAdapter primaryAdapter;
    private SecondaryDistrictAdapter secondaryAdapter;
    private AreaSelectListener listener;
    /**
     * Used as area IDs, not list positions: updatePrimaryList passes them to setSelectedAreaId and
     * loadDistricts; 0 means nothing preselected.
     */
    private int primarySelected = 0, secondarySelected = 0;

    public void setListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only takes effect when a later list update arrives with new data, so call it before the
     * lists load.
     */
    public void setSelectedPositions(int preSelectedPosition, int sufSelectedPosition) {
        this.primarySelected = preSelectedPosition;
        this.secondarySelected = sufSelectedPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_filter, container, false);
        // Released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        halfTransparentLayout = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_half_tra);  //半透明的变灰色View
        contentLayout = (ViewGroup) rootView.findViewById(R.id.llyt_fhf_content);   //内容区域
        closeBgLayout = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_close_bg);  //触摸后会关闭Fragment的半透明窗
        primaryListView = (ListView) rootView.findViewById(R.id.lv_fhf_primary);
        primaryAdapter = new PrimaryDistrictAdapter(getActivity());
        primaryListView.setAdapter(primaryAdapter);
        secondaryListView = (ListView) rootView.findViewById(R.id.lv_fhf_secondary);
        secondaryAdapter = new SecondaryDistrictAdapter(getActivity());
        secondaryListView.setAdapter(secondaryAdapter);

        // Only the close background gets this listener; both lists share the item-click handler
        // and are told apart by adapter view ID.
        closeBgLayout.setOnTouchListener(this);
        primaryListView.setOnItemClickListener(this);
        secondaryListView.setOnItemClickListener(this);

        rootView.setVisibility(View.INVISIBLE); //默认隐藏，等区域列表返回后再显示
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Area 0 asks for the top-level list, which goes to the left column.
        loadDistricts(true, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        switch (view.getId()) {
            case R.id.flyt_fhf_close_bg:
                // Only the down event closes the panel, but every event on this view is consumed
                // so the rest of the gesture does not reach views behind it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setPanelVisible(false);
                    if (listener != null) listener.onClose();
                }
                consumed = true;
                break;
        }
        return consumed;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            //点击了第一级菜单，给出第一级菜单item，并更新界面记录和显示/隐藏关系
            case R.id.lv_fhf_primary:
                onPrimaryItemSelected(i);
                break;

            //点击了第二级菜单，给出选择结果，并更新界面记录和显示/隐藏关系
            case R.id.lv_fhf_secondary:
                onSecondaryItemSelected(i);
                break;
        }
    }

    /**
     * Row 0 reports the whole selection at once; any other row asks for its sub-districts, which
     * arrive asynchronously and fill the right list.
     */
    private void onPrimaryItemSelected(int position) {
        DistrictEntity districtEntity = primaryAdapter.getItem(position);

        //第一级菜单点击“不限”，直接回调选择结果
        if (position == 0) {
            if (listener != null) {
                secondaryAdapter.setData(null);
                // Clearing the cached response makes the next reply be parsed even if its text
                // matches the last one.
                lastJson = "";
                listener.onAreaSelected(districtEntity.getAreaID(), districtEntity.getAreaName(), true);
            }
            setPanelVisible(false);
        }
        //否则获取对应的子区域
        else {

            loadDistricts(false, primaryAdapter.getItem(position).getAreaID());
        }
        SecondHandAndRentingHouseListActivity.bigAreaName = districtEntity.getAreaName();
        SecondHandAndRentingHouseListActivity.smallAreaName = "";
        // Zeroed so a later left-list refresh does not restore the preselection passed through
        // setSelectedPositions.
        primarySelected = 0;
        secondarySelected = 0;
        primaryAdapter.setSelectedPosition(position);
        secondaryListView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);  //点击的是“不限”，隐藏右侧的二级菜单；点击的不是“不限”，显示
        // -1 clears the right-list highlight, because the old sub-district no longer belongs to
        // the new parent.
        secondaryAdapter.setSelectedPosition(-1);

    }

    /**
     * With no listener the click is ignored entirely, and the panel stays open.
     */
    private void onSecondaryItemSelected(int position) {
        if (listener != null) {
            DistrictEntity districtEntity = secondaryAdapter.getItem(position);
            String sufAreaName = districtEntity.getAreaName();

            //第二级菜单点击“不限”，回调所属的第一级区域
            if (position == 0) {
                // Reports the parent highlighted in onPrimaryItemSelected, since row 0 of the
                // right list means the whole parent area.
                DistrictEntity primaryItem = primaryAdapter.getItem(primaryAdapter.getSelectedPosition());
                listener.onAreaSelected(primaryItem.getAreaID(), primaryItem.getAreaName(), true);
            }
            //否则回调所选的第二级区域
            else {
                listener.onAreaSelected(districtEntity.getAreaID(), sufAreaName, false);
            }
            // Stored even for row 0, so the activity sees the right list's own label there.
            SecondHandAndRentingHouseListActivity.smallAreaName = sufAreaName;
            secondaryAdapter.setSelectedPosition(position);
            setPanelVisible(false);
        }
    }

    /**
     * Without animation, showing only makes the dim layer fully opaque and hiding removes the
     * fragment at once; with animation both directions go through animatePanel, which slides the
     * content and fades the dim layer together.
     */
    public void setPanelVisible(boolean visible) {
        if (visible && !animationEnabled) {
            halfTransparentLayout.setAlpha(1F);
        } else if (!visible && !animationEnabled) {
            hideFragment();
        } else {
            float[] alphas = visible ? new float[]{0F, 1F} : new float[]{1F, 0F};   //从透明到半透明 / 从半透明到透明
            int animResId = visible ? R.anim.house_filter_push_in : R.anim.house_filter_push_out;    //推入/推出动画
            animatePanel(animResId, alphas);    //半透明背景和主列表执行的动画
        }
    }

    /**
     * The value animator copies the slide's duration and interpolator so the fade stays in step
     * with the content; lessToMore is true for {0,1}, that is when showing.
     */
    private void animatePanel(int animResId, float... alphas) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animResId);   //加载左侧内容窗动画
        contentLayout.startAnimation(animation);

        //根据半透明背景的两个值来判断其是怎么样的走向，从大到小/从小到大 [0,1]，[1,0]
        boolean lessToMore = alphas[0] < alphas[alphas.length - 1];

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(alphas);
        valueAnimator.setDuration(animation.getDuration());
        valueAnimator.setInterpolator(animation.getInterpolator());
        valueAnimator.addUpdateListener(new PanelAnimationListener(this, lessToMore)); //关联动画与半透明背景的回调
        valueAnimator.start();
    }


    /**
     * Dim background whose alpha PanelAnimationListener receives updates for.
     */
    ViewGroup halfTransparentLayout; //半透明背景View

    /**
     * The reference check means only a different list object resets selection and size. With a
     * preselected area ID, that parent is highlighted and its children are requested at once;
     * otherwise row 0 is highlighted. The highlight is set before setData.
     */
    private void updatePrimaryList(List<DistrictEntity> districtList) {
        int hajTraColor = getResources().getColor(R.color.house_filter_half_translucent);
        halfTransparentLayout.setBackgroundColor(hajTraColor);

        if (districtList != primaryAdapter.getData()) {
            if (primarySelected != 0) {
                primaryAdapter.setSelectedAreaId(primarySelected);
                secondaryListView.setVisibility(secondarySelected == 0 ? View.GONE : View.VISIBLE);
                loadDistricts(false, primarySelected);
            } else {
                primaryAdapter.setSelectedPosition(0);
            }
            primaryAdapter.setData(districtList);

            if (primaryListView.getAdapter() != primaryAdapter) {
                primaryListView.setAdapter(primaryAdapter);
            }
            ListViewUtils.setHeightByCount(primaryListView, primaryAdapter.getCount(), 7);
        }
        // The root starts INVISIBLE, so this reveal and slide-in run once, on the first non-empty
        // left list; later updates find it VISIBLE.
        if (primaryListView.getAdapter() != null && primaryListView.getAdapter().getCount() > 0) {
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
                setPanelVisible(true);
            }
        }
    }

    /**
     * A preselected sub-area ID is applied only when new data arrives.
     */
    private void updateSecondaryList(List<DistrictEntity> districtList) {
        if (districtList != secondaryAdapter.getData()) {
            if (secondarySelected != 0) {
                secondaryAdapter.setSelectedAreaId(secondarySelected);
            }
            secondaryAdapter.setData(districtList);

            if (secondaryListView.getAdapter() != secondaryAdapter) {
                secondaryListView.setAdapter(secondaryAdapter);
            }
            // The right column is given the left column's measured height.
            ListViewUtils.setHeight(secondaryListView, primaryListView.getMeasuredHeight());
        }
    }

    /**
     * Changed through setAnimationEnabled from the FilterFragment interface.
     */
    private boolean animationEnabled = true; //是否使用动画 (决定是进行动画操作还是直接显示/隐藏)

    //内部使用的, 或者是给动画进行隐藏的
    final void hideFragment() {
        if (!isAdded()) return;

        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    /**
     * 获取与更新区域
     *
     * @param primary 这个参数用来判断此次获取的列表是需要放到右侧二级列表中还是放到左侧一级列表中
     */
    public void loadDistricts(boolean primary, int areaId) {
        // Skips the request once the fragment is detached from its activity.
        if (!isAdded()) return;

        // Third argument is true only for the top-level request.
        BrokerApi.getSearchDistrictList(areaId, false, areaId == 0,
                new DistrictCallback(this, primary));
    }

    /**
     * One value for both lists: a reply equal to the last one of either kind is ignored.
     */
    String lastJson = "";

    public void parseDistrictJson(boolean primary, String districtJson) {
        // For example, reloading the same parent twice yields identical text, so the second reply
        // causes no adapter reset.
        if (!lastJson.equals(districtJson)) {
            lastJson = districtJson;

            com.google.gson.Gson gson = new com.google.gson.Gson();
            // DistrictListType supplies the generic type Gson needs to build the list of
            // DistrictEntity.
            JsonResponse<List<DistrictEntity>, Object> bean = (JsonResponse<List<DistrictEntity>, Object>) gson.fromJson(districtJson, new DistrictListType(this).getType());
            if (bean.StatsCode == 200) {
                // Gson builds an ArrayList for a List field, which this cast relies on.
                ArrayList<DistrictEntity> listData = (ArrayList<DistrictEntity>) bean.Data;
                // A null or empty list changes nothing, so if the first top-level reply is empty
                // the panel stays invisible.
                if(listData != null && listData.size() > 0) {
                    int size=listData.size();
                    for (int i = 0; i <size ; i++) {
                        // Renames the server's "全部" entry to the label the panel shows for "not
                        // limited".
                        if("全部".equals(listData.get(i).getAreaName())){
                            listData.get(i).setAreaName("不限");
                        }
                    }
                    if (primary) updatePrimaryList(listData);
                    else updateSecondaryList(listData);
                }
            } else {
                // The failed reply was already cached, so the same error text will not toast twice
                // in a row.
                ToastUtils.show((Context) getActivity(), (Object) bean.Message);
            }
        }
    }

    /**
     * FilterFragment entry points; both follow animationEnabled via setPanelVisible.
     */
    @Override
    public void show() {
        setPanelVisible(true);
    }

    @Override
    public void hide() {
        setPanelVisible(false);
    }

    @Override
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled=enabled;
    }

    /**
     * isPrimary is true whenever a whole top-level area is reported, including through either
     * list's row 0.
     */
    public interface AreaSelectListener {
        void onClose();
        void onAreaSelected(int areaId, String areaName, boolean isPrimary);
    }
}
