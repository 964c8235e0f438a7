/*
 * Turns a tap on a provider cell into a login: it reads the row's ItemText, sets the helper's
 * loginType and calls startLogin.
 */
package com.dortavel.utils.api;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.utils.IntentNavigator;

import java.util.HashMap;

class ServerItemClickListener implements AdapterView.OnItemClickListener{

  final ServersObserver observer;

  ServerItemClickListener(ServersObserver observer) {

    this.observer = observer;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view,
                          int position, long id) {

    HashMap<String, Object> oauth = (HashMap<String, Object>) parent
            .getItemAtPosition(position);
    // WeChat is chosen only when its app is installed; otherwise a toast shows and no login
    // starts. A name matching no branch leaves loginType as it was before startLogin runs.
    if (oauth.get("ItemText").equals("")) {
      if (observer.helper.wxApi.isWXAppInstalled()) {

        // WeChat
        observer.helper.loginType = 1;
      } else {
        IntentNavigator.showToast(observer.helper.activity, "");
        return;
      }

    } else if (oauth.get("ItemText").equals("")) {
      // Sina Weibo
      observer.helper.loginType = 2;
    } else if (oauth.get("ItemText").equals("QQ")) {
      observer.helper.loginType = 3;
    } else if (oauth.get("ItemText").equals("")) {
      // Yitu
      observer.helper.loginType = 4;
    }
    observer.helper.startLogin();

  }
}
