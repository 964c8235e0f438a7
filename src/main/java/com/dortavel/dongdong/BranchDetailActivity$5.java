package com.dortavel.dongdong;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.BrancheDetailsEntity;
import com.dortavel.entity.JsonResponse;

/**
 * Gson type token so Data is parsed as a BrancheDetailsEntity rather than a generic map.
 */
class BranchDetailActivity$5 extends TypeToken<JsonResponse<BrancheDetailsEntity, String>>{
	final BranchDetailActivity activity;

	BranchDetailActivity$5(final BranchDetailActivity branchDetailActivity){
		activity = branchDetailActivity;
	}
}
