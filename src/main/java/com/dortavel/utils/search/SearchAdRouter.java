/*
 * Opens the screen a search ad points to by parsing SearchTarget according to AdType. An empty
 * target does nothing.
 */
package com.dortavel.utils.search;

import android.app.Activity;

import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.search.SearchAdEntity;
import com.dortavel.utils.IntentNavigator;

public class SearchAdRouter
{
    public static void jump(Activity activity, SearchAdEntity entity)
    {
        String target = entity.SearchTarget;
        if (StringUtils.isEmpty(target)) return;

        switch (entity.AdType)
        {
            // Type 1 expects at least two comma-separated integers and opens user info for the
            // first one. Type 3 expects a single integer group id. Other types do nothing, and
            // non-numeric text throws NumberFormatException.
            case 1:
                String[] array = target.split(",");
                int actionType = Integer.parseInt(array[0]);
                int topicType = Integer.parseInt(array[1]);
                IntentNavigator.startUserInfo(activity, actionType);
                break;
            case 3:
                int groupId = Integer.parseInt(target);
                IntentNavigator.startGroupDetail(activity, groupId);
                break;
        }
    }
}
