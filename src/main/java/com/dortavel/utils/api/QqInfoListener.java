/*
 * Handles a non-empty QQ login result: shows a progress dialog, stores the token, then starts the
 * union id lookup.
 */
package com.dortavel.utils.api;

import android.app.ProgressDialog;

import org.json.JSONObject;

class QqInfoListener extends OAuthHelper.QqListener {

  final OAuthHelper helper;

  QqInfoListener(OAuthHelper helper) {
    // QqListener is inner, so helper must serve as its enclosing instance.
    helper.super();
    this.helper = helper;
  }

  @Override
  protected void handleQqInfo(JSONObject values) {
    helper.progressDialog = ProgressDialog.show(helper.activity, "", "", true);

    helper.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
    OAuthHelper.saveQqToken(values);
    helper.fetchQqUnionId();
  }

}
