/*
 * Cancels the helper's pending server login when the QQ progress dialog is dismissed, reaching the
 * helper through its QqInfoListener.
 */
package com.dortavel.utils.api;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnDismissListener{

  final QqInfoListener owner;

  ProgressDismissListener(QqInfoListener owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    owner.helper.loginObserver.cancel();
  }
}
