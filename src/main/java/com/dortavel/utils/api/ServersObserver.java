/*
 * Receives the server's list of login providers and builds the helper's grid from it. The reply is
 * parsed by Gson into a JsonResponse; on status 200 each entry becomes a map of type, icon and
 * name, a SimpleAdapter binds icon and name to the cell layout, and taps go to a
 * ServerItemClickListener. Any other status shows the server's message, and a failed request shows
 * the standard network error.
 */
package com.dortavel.utils.api;

import android.view.View;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.OAuthServersEntity;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ServersObserver extends  StringObserver {

  final OAuthHelper helper;


  ServersObserver(OAuthHelper helper) {
    this.helper = helper;
  }
  
  /**
   * Returns early when the helper's activity is null. An empty list hides the grid.
   */
  public void handleResponse(String result){
    if (helper.
        activity == null) {
      return;
    }

    TypeToken typeToken = new ServersTypeToken(this);
    JsonResponse response = new Gson().fromJson(result, typeToken.getType());
    if (response.StatsCode == 200) {
      List<OAuthServersEntity> listItems = (List<OAuthServersEntity>)response.Data;
      if (listItems.size() <= 0) {
        helper.gridView.setVisibility(View.GONE);
        return;
      } else {
        helper.gridView.setVisibility(View.VISIBLE);
      }

      // One column per provider, so three providers give one row of three cells.
      helper.gridView.setNumColumns(listItems.size());
      List<HashMap<String, Object>> serverItems = new ArrayList<HashMap<String, Object>>();
      HashMap<String, Object> item = new HashMap<String, Object>();
      for (int i = 0; i < ((List<OAuthServersEntity>) response.Data).size(); i++) {
        item = new HashMap<String, Object>();
        // ItemOAuthType is stored but bound to no view; ItemText is the value the click listener
        // matches.
        item.put("ItemOAuthType",
                ((List<OAuthServersEntity>) response.Data).get(i).OAuthType);
        item.put("ItemImage", helper.iconForType(((List<OAuthServersEntity>) response.Data).get(i).OAuthType));
        item.put("ItemText",
                ((List<OAuthServersEntity>) response.Data).get(i).OAuthName);
        serverItems.add(item);
      }

      SimpleAdapter oauthAdapter = new SimpleAdapter(helper.activity,
              serverItems, R.layout.listitem_oauth_servers,
              new String[]{"ItemImage", "ItemText"}, new int[]{
              R.id.imgv_icon, R.id.tv_itemtext});
      helper.gridView.setAdapter(oauthAdapter);
      helper.gridView.setOnItemClickListener(new ServerItemClickListener(this));

    } else {
      IntentNavigator.showToast(helper.activity, response.Message);
    }

  }

  @Override
  public void onNext(String t) {
    handleResponse(t);
  }

  @Override
  public void onError(Throwable e) {

    if (helper.activity == null) {
      return;
    }

    NetworkUtils.showNetworkError(helper.activity);
  }
}
