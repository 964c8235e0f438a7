/*
 * Builds a tab bar and a pager of MyAttentionChildFragment pages from a list of followed
 * categories, one tab and one page per category; each page gets its category's ConcertType as an
 * argument. handleTypeResponse parses the category list, calls buildTabs when the list is not
 * empty and caches the raw response per user. buildTabs shares the bar evenly among at most six
 * tabs and puts more tabs in a horizontal scroll with fixed widths. Tab taps, swipes and a
 * one-shot start index in AppContext all set the pager's current item, and the page listener
 * repaints every tab's indicator and text colour.
 */
package com.dortavel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseFragment;
import com.dortavel.bean.MessageRecord;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dao.MessageDao;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MyAttentionTypeEntity;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.DensityUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserManager;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyAttentionFragment extends BaseFragment
{

    /**
     * Set only on the first onCreateView; later calls detach and reuse the same view, so built
     * tabs and pages are kept.
     */
    private View rootView;
    private LinearLayout tabBar;
    /**
     * Parallel to tabEntities and childFragments: index i is the tab for category i.
     */
    View[] tabViews;
    LoadingView loadView;
    ViewPager viewPager;

    List<MyAttentionTypeEntity> tabEntities;

    private MyAttentionChildFragment[] childFragments;
    private ArrayList<Fragment> pageFragments;
    private FragmentAdapter pagerAdapter;

    public UserManager accountHelper;
    public UserInfo2 userProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        else
        {
            rootView = inflater.inflate(R.layout.fragment_square, container, false);
            accountHelper = new UserManager(getActivity());
            userProfile = accountHelper.getUser();
            initViews();
        }
        return rootView;
    }

    private void initViews()
    {
        loadView = (LoadingView) rootView.findViewById(R.id.pro_view);
        tabBar = (LinearLayout) rootView.findViewById(R.id.llyt_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_dongdongcircle);

        pageFragments = new ArrayList<Fragment>();
        tabEntities = new ArrayList<MyAttentionTypeEntity>();
        // The bar stays hidden until buildTabs has categories to show.
        tabBar.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // loadView is null until the view has been built, and this call can arrive before
            // that.
            if (loadView != null)
            {
                loadView.setVisibility(View.GONE);
            }

            new Handler().sendEmptyMessageDelayed(3, 500);
        }
    }


    final void handleTypeResponse(String response)
    {
        JsonResponse<List<MyAttentionTypeEntity>, Object> jResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<List<MyAttentionTypeEntity>, Object>>()
        {
        }.getType());
        if (jResponse.StatsCode == 200)
        {
            if (jResponse.Data != null)
            {
                // An empty list keeps any tabs already built and only shows a notice.
                if (jResponse.Data.size() == 0)
                {
                    ToastUtil.show((Context) getActivity(), "类型数据为空");
                }
                else
                {
                    tabEntities = jResponse.Data;
                    buildTabs();
                }
                //缓存数据
                String lastTime = DateUtil.getCurrentTime();
                MessageRecord messageRecord = new MessageRecord();
                // The cache write runs whenever Data is non-null, including an empty list, under
                // type 31 and the current user's id.
                MessageDao messageDao = new MessageDao(getActivity());
                messageRecord = messageDao.query(31, userProfile.getUserId());//"parseMyConcertType"
                // instanceof is false for null, so a missing record leads to an insert rather than
                // an update.
                if (messageRecord instanceof MessageRecord)
                {
                    messageRecord.setType(31);
                    messageRecord.setUserId(userProfile.getUserId());
                    messageRecord.setContent(response);
                    messageRecord.setParseMethod("parseMyConcertType");
                    messageRecord.setUpdateTime(lastTime);
                    messageDao.update(messageRecord);
                }
                else
                {
                    MessageRecord newMessageRecord = new MessageRecord();
                    newMessageRecord.setType(31);
                    newMessageRecord.setUserId(userProfile.getUserId());
                    newMessageRecord.setContent(response);
                    newMessageRecord.setParseMethod("parseMyConcertType");
                    newMessageRecord.setUpdateTime(lastTime);
                    messageDao.insert(newMessageRecord);
                }
                messageDao.close();
            }
            else
            {
                ToastUtil.show((Context) getActivity(), "类型数据为空");
            }
        }
        else
        {
            // 弹出其他错误提示
            ToastUtil.show((Context) getActivity(), jResponse.Message);
        }
    }

    public void buildTabs()
    {
        // 如果接口返回有数据，则创建
        if (tabEntities.size() > 0)
        {
            // 先清空所有相关数据，防止数据重叠
            pageFragments.clear();
            tabBar.removeAllViews();
            tabBar.setVisibility(View.VISIBLE);
            // Arrays are reallocated to the new count on every call, so they always match
            // tabEntities.
            tabViews = new View[tabEntities.size()];
            childFragments = new MyAttentionChildFragment[tabEntities.size()];

            // Screen width in pixels, used only when there are more than six tabs.
            int width = DensityUtil.getScreenWidth(getActivity());
            final int count = tabEntities.size();

            View hrsvContent = LayoutInflater.from(getActivity()).inflate(R.layout.include_dongcircle_myattention__tab_header, null);
            final HorizontalScrollView hrsvTab = (HorizontalScrollView) hrsvContent.findViewById(R.id.hsv_tab);
            LinearLayout llytChild = (LinearLayout) hrsvContent.findViewById(R.id.llyt_content);

            // More than six tabs go into the horizontal scroll at a fixed width of one sixth of
            // the screen; on a 1080-pixel screen each tab is 180 pixels wide.
            if (count > 6)
            {
                int tabWidth = width / 6;

                for (int i = 0; i < tabEntities.size(); i++)
                {
                    tabViews[i] = LayoutInflater.from(getActivity()).inflate(R.layout.tabitem_dongcircle_square, null);
                    RelativeLayout rlytTabItem = (RelativeLayout) tabViews[i].findViewById(R.id.rlyt_tabitem);
                    FontTextView tvTabItem = (FontTextView) tabViews[i].findViewById(R.id.tv_tabitem);
                    ImageView imgvIndicator = (ImageView) tabViews[i].findViewById(R.id.imgv_tabitem_indicator);


                    // The tag holds the tab's index, which tabClickListener reads back to choose
                    // the page.
                    rlytTabItem.setTag(i);
                    rlytTabItem.setOnClickListener(tabClickListener);

                    tvTabItem.setText(tabEntities.get(i).ConcertText);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    llytChild.addView(tabViews[i], params);
                    // A vertical divider goes between neighbouring tabs but not after the last
                    // one.
                    if (i != tabEntities.size() - 1)
                    {
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_dongcircle_vertical_split_line));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_VERTICAL/*垂直居中*/;
                        llytChild.addView(imageView, layoutParams);
                    }

                    // Each page gets its own child fragment that loads only the category in its
                    // ConcertType argument.
                    childFragments[i] = new MyAttentionChildFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("ConcertType", tabEntities.get(i).ConcertType);
                    childFragments[i].setArguments(bundle);

                    pageFragments.add(childFragments[i]);

                    // Colours the first tab as selected for now; the loop after setCurrentItem
                    // repaints all tabs for the page actually chosen.
                    if (i == 0)
                    {
                        imgvIndicator.setVisibility(View.VISIBLE);
                        tvTabItem.setTextColor(getResources().getColor(R.color.chat_demand_title));
                    }
                    else
                    {
                        imgvIndicator.setVisibility(View.GONE);
                        tvTabItem.setTextColor(getResources().getColor(R.color.chat_demand_content));
                    }
                }
                LinearLayout.LayoutParams rlvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                // Only the scroll view from the inflated header is added to the bar; the tabs were
                // placed in its inner layout.
                tabBar.addView(hrsvTab, rlvParams);
            }
            else
            {
                // 根据tab的项填充数据
                for (int i = 0; i < tabEntities.size(); i++)
                {
                    tabViews[i] = LayoutInflater.from(getActivity()).inflate(R.layout.tabitem_dongcircle_square, null);
                    RelativeLayout rlytTabItem = (RelativeLayout) tabViews[i].findViewById(R.id.rlyt_tabitem);
                    FontTextView tvTabItem = (FontTextView) tabViews[i].findViewById(R.id.tv_tabitem);
                    ImageView imgvIndicator = (ImageView) tabViews[i].findViewById(R.id.imgv_tabitem_indicator);


                    rlytTabItem.setTag(i);
                    rlytTabItem.setOnClickListener(tabClickListener);

                    tvTabItem.setText(tabEntities.get(i).ConcertText);

                    // A weight of 1 with every tab gives each an equal share of the bar's width.
                    LinearLayout.LayoutParams wrapParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

                    tabBar.addView(tabViews[i], wrapParams);

                    if (i != tabEntities.size() - 1)
                    {
                        ImageView imgv = new ImageView(getActivity());
                        imgv.setImageDrawable(getResources().getDrawable(R.drawable.ic_dongcircle_vertical_split_line));
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        p.gravity = Gravity.CENTER_VERTICAL/*垂直居中*/;
                        tabBar.addView(imgv, p);
                    }

                    childFragments[i] = new MyAttentionChildFragment();

                    Bundle bundle = new Bundle();
                    bundle.putInt("ConcertType", tabEntities.get(i).ConcertType);
                    childFragments[i].setArguments(bundle);

                    pageFragments.add(childFragments[i]);

                    if (i == 0)
                    {
                        imgvIndicator.setVisibility(View.VISIBLE);
                        tvTabItem.setTextColor(getResources().getColor(R.color.chat_demand_title));
                    }
                    else
                    {
                        imgvIndicator.setVisibility(View.GONE);
                        tvTabItem.setTextColor(getResources().getColor(R.color.chat_demand_content));
                    }
                }
            }
            // A new adapter over the rebuilt fragment list replaces any earlier one.
            pagerAdapter = new FragmentAdapter(getChildFragmentManager(), pageFragments);
            viewPager.setAdapter(pagerAdapter);


            // -1 means no start tab was requested. Any other value opens that tab once and is
            // reset so later builds start at tab 0.
            if (AppContext.attentionTabIndex == -1)
            {
                viewPager.setCurrentItem(0);
            }
            else
            {
                viewPager.setCurrentItem(AppContext.attentionTabIndex);
                AppContext.attentionTabIndex = -1;
            }

            // The listener is attached only after this point, so the starting page would get no
            // onPageSelected call; this loop paints the tabs for it.
            int selectedIndex = viewPager.getCurrentItem();
            for (int j = 0; j < tabViews.length; j++)
            {
                ImageView indicator1 = (ImageView) tabViews[j].findViewById(R.id.imgv_tabitem_indicator);
                indicator1.setVisibility(j == selectedIndex ? View.VISIBLE : View.GONE);
                FontTextView tv1 = (FontTextView) tabViews[j].findViewById(R.id.tv_tabitem);
                tv1.setTextColor(getResources().getColor(j == selectedIndex ? R.color.chat_demand_title : R.color.chat_demand_content));
            }

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int i, float v, int i2)
                {
                    // Only the scrolling layout moves. Below half a page the offset is (2i + v) *
                    // 100 dp, for example 125 dp for i = 0 and v = 0.25; from half a page on it is
                    // (i + 2) * 100 dp, or 200 dp for i = 0.
                    if (count > 6)
                    {
                        int offset;
                        if (v < 0.5)
                        {
                            offset = DensityUtil.dip2px(getActivity(), (i + (i + v)) * 100);
                        }
                        else
                        {
                            offset = DensityUtil.dip2px(getActivity(), (i + 2) * 100);
                        }
                        hrsvTab.smoothScrollTo(offset, 0);
                    }
                }

                @Override
                public void onPageSelected(int i)
                {
                    // Repaints every tab, so exactly the selected one shows its indicator and
                    // title colour.
                    for (int j = 0; j < tabViews.length; j++)
                    {
                        ImageView imgvIndicator = (ImageView) tabViews[j].findViewById(R.id.imgv_tabitem_indicator);
                        FontTextView tvTabItem = (FontTextView) tabViews[j].findViewById(R.id.tv_tabitem);
                        if (j == i)
                        {
                            imgvIndicator.setVisibility(View.VISIBLE);
                            tvTabItem.setTextColor(getResources().getColor(R.color.chat_demand_title));
                        }
                        else
                        {
                            imgvIndicator.setVisibility(View.GONE);
                            tvTabItem.setTextColor(getResources().getColor(R.color.chat_demand_content));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i)
                {

                }
            });
        }

    }

    private View.OnClickListener tabClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Reads back the index stored by setTag in buildTabs.
            int index = Integer.parseInt(v.getTag().toString());
            viewPager.setCurrentItem(index);
        }
    };

}
