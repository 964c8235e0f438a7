/*
 * Hosts a ViewPager whose single page is a MyLookHouseBuyRentFragment, created with type 10 when
 * lookHouseType is 1 and with 0 otherwise. The view and the pager are built only on the first
 * onCreateView and reused after that. As a result, setLookHouseType changes the page only when it
 * is called before the view is first created.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

/**
 * 我的看房列表
 */
public class MyLookHouseFragment extends BaseFragment {
    private View rootView;

    private ViewPager viewPager;

    private FragmentAdapter adapter;

    private ArrayList<Fragment> fragments;

    public int lookHouseType = 0;// 为 1 时子页面类型为 10，否则为 0

    private boolean isFirst = true;// 是否是第一次显示fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the first view, detaching it from its previous parent so it can be
        // returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_my_lookhouse, container, false);
            initViews();

        }
        return rootView;
    }


    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_my_lookhouse);
        fragments = new ArrayList<>();

        fragments.add(MyLookHouseBuyRentFragment.newInstance(lookHouseType == 1 ? 10 : 0));
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

    }



    /**
     * Read only when initViews builds the page, so a later change does not affect the page already
     * created.
     */
    public void setLookHouseType(int type) {
        lookHouseType = type;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first time the page becomes visible is logged; later calls do nothing else.
        if (isVisibleToUser && isFirst) {
            isFirst = false;

            Logger2.debug("MyLookHouseFragment", "setUserVisibleHint = " + isVisibleToUser + "   lookHouseType = " + lookHouseType);
        }
    }
}
