package com.dortavel.dongdong;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;

/**
 * Gson type token for the removal reply, whose Data is a plain string.
 */
class BlackListActivity$1$2 extends TypeToken<JsonResponse<String, String>>{
	final BlackListActivity$1 outer;

	BlackListActivity$1$2(final BlackListActivity$1 listener){
		outer = listener;
	}
}
