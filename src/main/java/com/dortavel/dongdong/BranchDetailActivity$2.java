package com.dortavel.dongdong;

import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * Listener for the branch detail request. Only action 403 is handled, and cancel and cache
 * callbacks only log or do nothing.
 */
class BranchDetailActivity$2 implements RequestListener{
    final BranchDetailActivity activity;

    BranchDetailActivity$2(final BranchDetailActivity branchDetailActivity){
        activity = branchDetailActivity;
	}

	@Override
	public void onException(final BaseException e,int actionId){
		LogUtil.error("BranchDetailActivity_onException", e.getMessage());
		// After a failure stBranchDetails stays null, so the call row remains inert.
		NetworkUtil.checkNetwork(activity);
	}

	@Override
	public void onCancel(){
		LogUtil.error("BranchDetailActivity_onCancel", "onCancel");
	}

	@Override
	public void onCache(final String content,int actionId){
	}

	@Override
	public void onComplete(final String content,int actionId){
		LogUtil.error("BranchDetailActivity_onComplete", content);
		switch (actionId){
			case 403:
				activity.CacheOption(content);
				break;
		}
	}

}
