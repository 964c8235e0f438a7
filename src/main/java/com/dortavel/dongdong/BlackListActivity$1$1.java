package com.dortavel.dongdong;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.BlackEntity;
import com.dortavel.entity.JsonResponse;

import java.util.ArrayList;

/**
 * Gson type token for the list reply, so the list element type survives erasure.
 */
class BlackListActivity$1$1 extends TypeToken<JsonResponse<ArrayList<BlackEntity>, String>>{
	final BlackListActivity$1 outer;

	BlackListActivity$1$1(final BlackListActivity$1 listener){
		outer = listener;
	}
}
