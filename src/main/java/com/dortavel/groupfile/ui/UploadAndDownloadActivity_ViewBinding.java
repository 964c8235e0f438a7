/*
 * Binds UploadAndDownloadActivity's back button, tab strip, search icon and pager from the layout,
 * and routes back-button clicks to target.OnClick. unbind nulls the four fields and detaches the
 * single listener; calling it again throws because target has been cleared.
 */
package com.dortavel.groupfile.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dortavel.dongdong.R;

public class UploadAndDownloadActivity_ViewBinding<T extends UploadAndDownloadActivity> implements Unbinder {
  protected T target;

  private View backClickView;

  public UploadAndDownloadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'OnClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so unbind can remove the click listener.
    backClickView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.OnClick(v);
      }
    });
    target.stlTab = Utils.findRequiredViewAsType(source, R.id.stl_tab, "field 'stlTab'", CommonTabLayout.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.vpList = Utils.findRequiredViewAsType(source, R.id.vp_list, "field 'vpList'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.stlTab = null;
    target.ivSearch = null;
    target.vpList = null;

    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
