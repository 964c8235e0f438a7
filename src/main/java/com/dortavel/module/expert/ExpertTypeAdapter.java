/*
 * Two row kinds sit on one MultiItemAdapter. AdDelegate takes items whose itemType is TYPE_AD and
 * TypeDelegate takes every other item. Their two tests are exact opposites, so each item matches
 * exactly one delegate. The ad row fills a Banner from the item's AdList and opens a tapped ad's
 * Url in the browser. A type row shows name, description, price text and image.
 */
package com.dortavel.module.expert;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatAdvEntity;
import com.dortavel.entity.expert.ExpertType;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家智库: 第一行为广告(itemType 0), 其后每种专家类型一行(itemType 1)
 */
public class ExpertTypeAdapter extends MultiItemAdapter<ExpertType> {

    public ExpertTypeAdapter() {
        // No context is available at construction; onCreateViewHolder fills it in from the parent
        // the first time a row is created.
        super(null, new ArrayList<ExpertType>());
        addItemViewDelegate(new AdDelegate());
        addItemViewDelegate(new TypeDelegate());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only set once; later rows reuse the context taken from the first parent.
        if (context == null) {
            context = parent.getContext();
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    static class AdDelegate implements ItemViewDelegate<ExpertType> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_expert_type_ad;
        }

        @Override
        public boolean isForViewType(ExpertType item, int position) {
            return item.itemType == ExpertType.TYPE_AD;
        }

        @Override
        public void convert(final ViewHolder holder, ExpertType item, int position) {
            // Held in a final local so the click handler indexes the same list the banner was
            // given.
            final List<ChatAdvEntity> ads = item.AdList;
            Banner banner = holder.getView(R.id.banner_expert_ad);
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(android.content.Context context, Object path, android.view.View imageView) {
                    // path is one element of the list passed to setImages, which is why the cast
                    // to ChatAdvEntity holds.
                    Glide.with(context).load(((ChatAdvEntity) path).ImagePath).into((ImageView) imageView);
                }
            });
            banner.setImages(ads);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int index) {
                    String url = ads.get(index).Url;
                    // An ad with a null or empty Url does nothing when tapped.
                    if (url != null && url.length() > 0) {
                        IntentNavigator.startBrowser(holder.getContext(), url);
                    }
                }
            });
            // Called last, after the loader, images and click listener are set.
            banner.start();
        }
    }

    static class TypeDelegate implements ItemViewDelegate<ExpertType> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_expert_type;
        }

        @Override
        public boolean isForViewType(ExpertType item, int position) {
            // The exact opposite of AdDelegate's test, so any itemType other than TYPE_AD becomes
            // a type row.
            return item.itemType != ExpertType.TYPE_AD;
        }

        @Override
        public void convert(ViewHolder holder, ExpertType item, int position) {
            holder.setText(R.id.tv_expert_type_name, item.Name);
            holder.setText(R.id.tv_expert_type_desc, item.Desc);
            holder.setText(R.id.tv_expert_type_price, item.PriceInfo);
            ImageView icon = holder.getView(R.id.imgv_expert_type);
            Glide.with(holder.getContext()).load(item.Image).placeholder(R.drawable.bg_default_img).into(icon);
        }
    }
}
