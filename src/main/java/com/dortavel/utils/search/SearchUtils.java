/*
 * Static helpers for search screens. They check an adapter for data, save a keyword's result JSON
 * as a cache row, load a round avatar with Glide, read a response message, settle an XRecyclerView
 * after a load, and measure a TextView's text width.
 */
package com.dortavel.utils.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dao.helper.dao.CacheDao2;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.utils.DateUtil;
import com.dortavel.utils.JsonResponseUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

public class SearchUtils
{
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public static boolean hasDatas(BaseDataAdapter adapter)
    {
        // Returns false for a null adapter, a null list or an empty one.
        return adapter != null
                && adapter.getDatas() != null
                && adapter.getDatas().size() > 0;
    }

    public static void recordHistory(CacheDao2 cacheDao, String keyword, String json, int userId, int dataType)
    {
        // Rows are keyed by data type, user and keyword, so each keyword keeps one row per user,
        // and that row is overwritten on each save.
        CacheEntry cacheEntry = cacheDao.findByKey(dataType, userId, keyword);
        boolean hasHistory = cacheEntry != null;

        if (!hasHistory) cacheEntry = new CacheEntry();

        cacheEntry.setUserId(userId);
        cacheEntry.setDataType(dataType);
        cacheEntry.setContent(json);
        cacheEntry.setKey(keyword);
        // Each save resets the stored date to today and the expiry value to 7 days.
        cacheEntry.setDate(DateUtil.formatDate("yyyy-MM-dd"));
        cacheEntry.setExpireDays(7);

        if (hasHistory)
        {
            cacheDao.update(cacheEntry);
        }
        else
        {
            cacheDao.insert(cacheEntry);
        }
    }


    public static void loadCircleAvatar(final Context context, ImageView view, String url)
    {
        // Loads the image as a bitmap so setResource can wrap it. The default head icon shows
        // while loading and on error.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .error(R.drawable.ic_user_default_head)
                .placeholder(R.drawable.ic_user_default_head)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view)
                {
                    @Override
                    protected void setResource(Bitmap bitmap)
                    {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        circularBitmapDrawable.setCornerRadius(15);
                        circularBitmapDrawable.setCircular(true);
                        setDrawable(circularBitmapDrawable);
                    }
                });
    }

    public static String parseMessage(String json)
    {
        Type type = new com.google.gson.reflect.TypeToken<JsonResponse>(){}.getType();
        // Only the Message field is taken from the parsed response.
        return JsonResponseUtils.parseResponse(json, type).Message;
    }

    /**
     * hasDatas chooses which indicator to stop: load-more when true, refresh when false. With more
     * disabled, the list is also told nothing further will load.
     */
    public static void updateListState(boolean moreEnabled, boolean hasDatas, XRecyclerView listView)
    {
        if (!hasDatas)
        {
            listView.refreshComplete();
        }
        else
        {
            listView.loadMoreComplete();
        }

        // Set on every call, so a later page with more data turns loading back on.
        listView.setLoadingMoreEnabled(moreEnabled);

        if (!moreEnabled)
        {
            listView.noMoreLoading();
        }
    }

    public static int measureTextWidth(TextView textView)
    {
        int textWidth = 0;

        if(textView != null)
        {
            TextPaint tp = textView.getPaint();

            if (!TextUtils.isEmpty(textView.getText()))
            {
                String text = textView.getText().toString();
                // The pixel width of the whole text using the view's current paint, truncated to
                // int. It is 0 for a null view or empty text.
                textWidth = (int) tp.measureText(text);
            }
        }

        return textWidth;
    }
}
