/*
 * Renders advertisement rows of the demand-match list as an auto-playing image banner. convert
 * casts the row to DemandMatchAd and configures the banner from its AdList. Tapping a slide opens
 * that ad's Url in a browser and reports the click through AdApi with the shared subscriber.
 */
package com.dortavel.module;

import android.text.TextUtils;
import android.view.View;

import com.dortavel.api.AdApi;
import com.dortavel.net.StringObserver;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatAdvEntity;
import com.dortavel.entity.DemandMatchAd;
import com.dortavel.entity.DemandMatchData;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.AdvImageLoader;
import com.dortavel.utils.IntentNavigator;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

public class DemandMatchAdDelegate implements ItemViewDelegate {

    /**
     * One observer instance is shared by every click report from every bound row, so it holds no
     * per-ad state.
     */
    private StringObserver subscriber = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        public void handleResponse(String s) {

        }

        @Override
        public void onError(Throwable e) {

        }

    };


    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_homepage_ad;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isAdItem((DemandMatchData) item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindAd(holder, (DemandMatchData) o, position);
    }

    public boolean isAdItem(DemandMatchData data, int position) {
        // A row matches when its stored type code equals the ordinal of the AD constant, so
        // reordering the ItemType constants changes which stored codes match.
        return data.getType() == DemandMatchData.ItemType.AD.ordinal();
    }

    public void bindAd(final ViewHolder holder, DemandMatchData item, int position) {
        // The cast relies on isForViewType having matched. A row whose type is AD but which is not
        // a DemandMatchAd would throw ClassCastException here.
        final DemandMatchAd ad = (DemandMatchAd) item;
        Banner bannerAdv = (Banner) holder.getView(R.id.banner_adv);
        View space_left = holder.getView(R.id.space_left);
        View space_right = holder.getView(R.id.space_right);
        // Both spacers follow showSpace together. GONE, unlike INVISIBLE, also frees the space
        // they take in the layout.
        space_left.setVisibility(ad.showSpace ? View.VISIBLE : View.GONE);
        space_right.setVisibility(ad.showSpace ? View.VISIBLE : View.GONE);

        bannerAdv.setBannerStyle(1);
        bannerAdv.setImageLoader(new AdvImageLoader());
        bannerAdv.setBannerAnimation(Transformer.Default);
        bannerAdv.isAutoPlay(true);
        // Auto-play moves to the next slide every 3000 ms, which is three seconds per image.
        bannerAdv.setDelayTime(3000);
        bannerAdv.setIndicatorGravity(7);
        bannerAdv.setImages(ad.AdList);

        bannerAdv.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner page index is used directly as the AdList index, and the list is read
                // as it stands at tap time.
                ChatAdvEntity adv = ad.AdList.get(position);
                if (!TextUtils.isEmpty(adv.Url)) {
                    IntentNavigator.startBrowser(holder.itemView.getContext(), adv.Url);
                }
                // An AdId of 0 is not reported, so only nonzero ids count a click. The browser
                // opening above does not depend on the id.
                if (!(adv.AdId == 0)) {
                    AdApi.addAdClick(adv.AdId, subscriber);
                }
            }
        });

        // start() comes last so the banner begins with the settings and images applied above.
        bannerAdv.start();
    }
}
