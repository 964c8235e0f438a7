/*
 * Requests view counts for a list of article ids and reports the parsed result to a
 * ViewCountCallback. loadViewCounts joins the ids with commas and calls ArticleApi with a
 * StringObserver held in subscriber. That observer's onNext hands the JSON to handleResponse, and
 * cancel stops it. A StatsCode of 200 sends Data to onSuccess; any other code sends its Message to
 * onError.
 */
package com.dortavel.utils.search;

import android.content.Context;

import com.dortavel.api.ArticleApi;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.ArticleViewCountEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.GsonTypeHelper;

import java.util.List;

public class ArticleViewCountLoader
{
    private ViewCountCallback callback;
    private Context appContext;
    private GsonTypeHelper<JsonResponse<ArticleViewCountEntity, Object>> responseParser
            = new GsonTypeHelper<JsonResponse<ArticleViewCountEntity, Object>>(){};

    StringObserver subscriber;
    /**
     * Leaves callback null, so responses are dropped and errors are ignored.
     */
    public ArticleViewCountLoader() {}

    public ArticleViewCountLoader(ViewCountCallback callback, Context context)
    {
        this.callback = callback;
        this.appContext = context.getApplicationContext();
    }

    public void loadViewCounts(List<String> list)
    {
        // Each call replaces subscriber, so cancel stops only the latest request.
        ArticleApi.getArticleViewsCount(joinIds(list), subscriber = new StringObserver()
        {
            @Override
            public void onNext(String o)
            {
                forwardResponse(o);
            }

            public void forwardResponse(String jsonStr)
            {
                handleResponse(jsonStr);
            }
            @Override
            public void onError(Throwable e) {
                // Transport errors are rewrapped with only their message, so the original stack
                // trace is not passed on.
                if (callback !=null) callback.onError(new Exception(e.getMessage()));
            }
        });
    }

    public void cancel()
    {
        if(subscriber!=null){
            subscriber.cancel();
        }
    }

    private String joinIds(List<String> list)
    {
        StringBuilder idBuilder = new StringBuilder();
        int size = list.size();
        // For example, ["12", "7"] gives "12,7", and an empty list gives an empty string.
        for (int i=0; i<size; i++)
        {
            idBuilder.append(list.get(i));
            if (i != size - 1)
            {
                idBuilder.append(",");
            }
        }

        return idBuilder.toString();
    }

    private void handleResponse(String response)
    {
        if (callback == null)
        {
            return;
        }

        JsonResponse<ArticleViewCountEntity, Object> entity = responseParser.deserialize(response);
        if (entity.StatsCode == 200)
        {
            callback.onSuccess(entity.Data);
        }
        else
        {
            Exception e = new Exception(entity.Message);
            callback.onError(e);
        }
    }

    public interface ViewCountCallback
    {
        void onSuccess(ArticleViewCountEntity response);
        void onError(Exception e);
    }
}
