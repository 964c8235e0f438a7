/*
 * Checks each raw JSON response for status 402 and, unless the loading screen is on top, opens the
 * bind-phone prompt. It returns the input unchanged, so it can sit in a map step of a stream.
 */
package com.dortavel.net.response;

import io.reactivex.functions.Function;

import com.google.gson.Gson;
import com.dortavel.common.app.ActivityStack;
import com.dortavel.dongdong.LoadActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.tinker.util.TinkerManager;
import com.dortavel.utils.IntentNavigator;

/**
 * 内部服务状态处理
 */
public class ResponseStatusHandler implements Function<String, String>
 {
    @Override
    public String apply(String s) throws Exception {
        return handleResponse(s);
    }

    public String handleResponse(String responseData) throws Exception {
        JsonResponse response = new Gson().fromJson(responseData, JsonResponse.class);

        // Malformed JSON makes Gson throw, which fails the stream. A null parse result is treated
        // as no status.
        if (response != null && response.StatsCode == 402 &&
                !(ActivityStack.getInstance().getTopActivity() instanceof LoadActivity)) // and ignore LoadActivity
            IntentNavigator.startBindPhoneTip(TinkerManager.getApplicationLike().getApplication());

        return responseData;
    }
}
