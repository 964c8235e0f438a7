/*
 * Turns a search result into a screen. TargetLinkType picks which IntentNavigator call opens
 * TargetId, and any other type opens TargetUrl in a browser instead.
 */
package com.dortavel.utils.cache;

import android.app.Activity;

import com.dortavel.entity.search.SearchWenZEntity;
import com.dortavel.utils.IntentNavigator;

public class ArticleLinkRouter
{
    public static void navigate(Activity activity, SearchWenZEntity entity)
    {
        switch (entity.TargetLinkType)
        {
            case 0:
                IntentNavigator.startCommentDetailDefault(activity, 0, 0, entity.TargetId);
                break;
            case 1:
                IntentNavigator.startYewenQuestionDetailsDefault(activity, entity.TargetId, 0);
                break;
            case 2:
                IntentNavigator.startYewenAnswerDetailsDefault(activity, entity.TargetId, 0);
                break;
            case 3:
                IntentNavigator.startArticleDetailDefault(activity, entity.TargetId, 0);
                break;
            // Any type outside 0 to 3 ends up here, and TargetUrl is passed on unchanged.
            default:
                IntentNavigator.startBrowser(activity, entity.TargetUrl);
                break;
        }
    }
}
