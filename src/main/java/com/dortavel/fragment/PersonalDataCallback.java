/*
 * Loads the personal centre's counts into shared static fields of AppContext, then has the
 * fragment redraw them. The counters are written even when the fragment is detached; only the
 * redraw waits for isAdded. A parse failure, null reply, non-200 code or missing data leaves every
 * counter as it was.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.service.AppContext;
import com.dortavel.util.LogUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * The personal centre's counts (request 302): stored in the shared AppContext counters, then the
 * header counts are redrawn.
 */
class PersonalDataCallback implements RequestListener {
	final PersonalCenterFragment fragment;

	PersonalDataCallback(final PersonalCenterFragment personalCenterFragment) {
		fragment = personalCenterFragment;
	}

	@Override
	public void onComplete(String result, int id) {
		LogUtil.e("PersonalCenterFragment", result);
		JsonResponse<PersonalData, String> response;
		// A malformed body makes Gson throw. The exception is caught and the call ends without
		// touching the counters.
		try {
			response = new Gson().fromJson(result, new TypeToken<JsonResponse<PersonalData, String>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (response == null || response.StatsCode != 200 || response.Data == null) {
			return;
		}
		PersonalData data = response.Data;
		AppContext.dongUpNumber = data.DongUpNumber;
		AppContext.followingNumber = data.FollowingNumber;
		AppContext.followedNumber = data.FollowedNumber;
		AppContext.daoExamineNumber = data.DaoExamineNumber;
		AppContext.lookHouseNumber = data.LookHouseNumber;
		// Two values change name on the way: ReleaseDemandNumber feeds DemandsCount, and
		// HouseCollectNumber feeds favoriteHouseCount, the count that RemoveHouseListener lowers
		// by one.
		AppContext.DemandsCount = data.ReleaseDemandNumber;
		AppContext.favoriteHouseCount = data.HouseCollectNumber;
		AppContext.chatFriendNumber = data.ChatFriendNumber;
		AppContext.consultantNeedNumber = data.ConsultantNeedNumber;
		AppContext.BlackCount = data.BlackNumber;
		AppContext.collectDongNumber = data.CollectDongNumber;
		if (fragment.isAdded()) {
			fragment.refreshNumbers();
		}
	}

	@Override
	public void onException(BaseException exception, int id) {
		LogUtil.e("PersonalCenterFragment", String.valueOf(exception));
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onCache(String result, int id) {
	}

	/**
	 * The counts of User/GetPersonalInfo.
	 */
	static class PersonalData {
		/**
		 * Field names must match the JSON keys exactly, since Gson maps by name. A key missing
		 * from the reply leaves its field at 0.
		 */
		int DongUpNumber;
		int FollowingNumber;
		int FollowedNumber;
		int DaoExamineNumber;
		int LookHouseNumber;
		int ReleaseDemandNumber;
		int HouseCollectNumber;
		int ChatFriendNumber;
		int ConsultantNeedNumber;
		int BlackNumber;
		int CollectDongNumber;
	}
}
