/*
 * Binds the three annotated views of StoreAllPublishActivty and attaches a click listener to the
 * back button. It keeps that button in imgbtnBackView so unbind can remove the listener after
 * clearing the activity's fields.
 */
package com.dortavel.personalcenter.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class StoreAllPublishActivty_ViewBinding<T extends StoreAllPublishActivty> implements Unbinder {
  protected T target;

  private View imgbtnBackView;

  public StoreAllPublishActivty_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtn_back' and method 'onViewClick'");
    target.imgbtn_back = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtn_back'", ImageButton.class);
    imgbtnBackView = view;
    view.setOnClickListener(new StoreAllPublishBackClickListener(this, target));
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.fyly_content = Utils.findRequiredViewAsType(source, R.id.fyly_content, "field 'fyly_content'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtn_back = null;
    target.tv_title = null;
    target.fyly_content = null;

    // Drops the listener, which was built with this binder and the activity.
    imgbtnBackView.setOnClickListener(null);
    imgbtnBackView = null;

    this.target = null;
  }
}
