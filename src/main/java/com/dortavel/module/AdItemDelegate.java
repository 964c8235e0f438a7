/*
 * Binds home-page rows of the AD type to an auto-playing image banner. isForViewType picks a row
 * by comparing its type with the AD ordinal, and convert hands the row to bindAd. bindAd sizes the
 * banner, configures it with the row's AdList and then starts it. A banner click opens the ad's
 * Url in a browser and reports the click through AdApi, and every report goes to the single
 * adSubscriber held by the delegate.
 */
package com.dortavel.module;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dortavel.api.AdApi;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatAdvEntity;
import com.dortavel.entity.HomePageAd;
import com.dortavel.entity.HomePageData;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.AdvImageLoader;
import com.dortavel.utils.IntentNavigator;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

/**
 * desc   :广告
 */

public class AdItemDelegate implements ItemViewDelegate {
    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindAd(holder, (HomePageData) item, position);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isAdType((HomePageData)item,position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_homepage_ad;
    }

    public boolean isAdType(HomePageData item, int position)
    {
        return item.getType()== HomePageData.ItemType.AD.ordinal();
    }

    public void bindAd(final ViewHolder holder, HomePageData mData, int position)
    {
        // AD-type rows must be HomePageAd instances, or this cast throws ClassCastException.
        final HomePageAd homePageAd = (HomePageAd) mData;
        Banner banner = holder.getView(R.id.banner_adv);
        View leftSpace = holder.getView(R.id.space_left);
        View rightSpace = holder.getView(R.id.space_right);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // With side spacers the banner is 65 dp high, and without them 103 dp. The params are
        // reset on each bind so a recycled row does not keep the previous item's height.
        if (homePageAd.showSpace)
            params.height = DensityUtils.dp2px(holder.itemView.getContext(),65);
        else
            params.height = DensityUtils.dp2px(holder.itemView.getContext(),103);
        banner.setLayoutParams(params);
        leftSpace.setVisibility(homePageAd.showSpace ? View.VISIBLE:View.GONE);
        rightSpace.setVisibility(homePageAd.showSpace?View.VISIBLE:View.GONE);
        banner.setBannerStyle(1);
        banner.setImageLoader(new AdvImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(7);
        banner.setImages(homePageAd.AdList);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The clicked position is used as an index into AdList, the same list passed to
                // setImages.
                ChatAdvEntity chatAdv = homePageAd.AdList.get(position);
                if (!TextUtils.isEmpty(chatAdv.Url)) {
                    IntentNavigator.startBrowser(holder.itemView.getContext(), chatAdv.Url);
                }

                // The two checks are separate: a zero AdId skips only the click report, and an
                // empty Url skips only the browser.
                if (chatAdv.AdId != 0)
                {
                    AdApi.addAdClick(chatAdv.AdId,adSubscriber);
                }
            }
        });
        // Called after every setter so the banner starts with the images, loader and listener set
        // above.
        banner.start();
    }

    /**
     * One observer is shared by all click reports from this delegate. onNext forwards to onResult,
     * and onResult and onError both ignore what they receive, so a failed report has no visible
     * effect.
     */
    private StringObserver adSubscriber = new StringObserver() {


        @Override
        public void onNext(String o) {
            onResult(o);
        }

        @Override
        public void onError(Throwable e) {

        }

        public void onResult(String value) {

        }
    };
}
