/*
 * Starts background work from a Context. Three methods build an Intent through a task class's
 * getIntent with an integer id and pass it, along with that class, to PostService.start.
 * startCheckService instead starts CheckService directly with an explicit Intent.
 */
package com.dortavel.utils.circle;

import android.content.Context;
import android.content.Intent;

import com.dortavel.service.circle.task.PostComment;
import com.dortavel.service.circle.task.PostGroupDynamic;
import com.dortavel.service.circle.task.PostGroupPromotion;
import com.dortavel.service.post.PostService;
import com.dortavel.tinker.service.CheckService;

public final class CircleTaskLauncher {

    public static void startGroupDynamic(Context context, int bid) {
        // The id goes into the Intent through the task's own getIntent, so the task class decides
        // how it is stored.
        Intent intent = PostGroupDynamic.getIntent(bid);
        PostService.start(context, intent, PostGroupDynamic.class);
    }

    public static void startGroupPromotion(Context context, int sessionId) {
        Intent intent = PostGroupPromotion.getIntent(sessionId);
        PostService.start(context, intent, PostGroupPromotion.class);
    }

    public static void startComment(Context context, int entityId) {
        Intent intent = PostComment.getIntent(entityId);
        PostService.start(context, intent, PostComment.class);
    }

    public static void startCheckService(Context context){
        // Addressed by class alone, so no action or extras are needed to reach CheckService.
        Intent intent = new Intent();
        intent.setClass(context, CheckService.class);
        context.startService(intent);
    }
}
