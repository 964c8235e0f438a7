/*
 * Finds the time text, avatar image and message text views of a WenPushAdapter.ViewHolder by id
 * and assigns them to its fields. Each lookup fails at once if the view is absent or of another
 * type. unbind nulls all three fields.
 */
package com.dortavel.im.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class WenPushAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WenPushAdapter.ViewHolder target;

  public WenPushAdapter$ViewHolder_ViewBinding(WenPushAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so the inflated receiver layout must contain all three ids.
    target.tvWhisperReceivertime = Utils.findRequiredViewAsType(source, R.id.tv_whisper_receivertime, "field 'tvWhisperReceivertime'", TextView.class);
    target.imgvWhisperHeader = Utils.findRequiredViewAsType(source, R.id.imgv_whisper_header, "field 'imgvWhisperHeader'", ImageView.class);
    target.tvWhisperText = Utils.findRequiredViewAsType(source, R.id.tv_whisper_text, "field 'tvWhisperText'", TextView.class);
  }

  @Override
  public void unbind() {
    WenPushAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWhisperReceivertime = null;
    target.imgvWhisperHeader = null;
    target.tvWhisperText = null;
  }
}
