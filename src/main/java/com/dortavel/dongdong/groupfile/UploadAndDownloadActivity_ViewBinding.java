/*
 * Connects four views of UploadAndDownloadActivity's layout to its fields; only the back button
 * gets a debounced click listener, which forwards to target.OnClick. unbind clears the fields and
 * that listener, and it throws if called a second time.
 */
package com.dortavel.dongdong.groupfile;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.dortavel.dongdong.R;

public class UploadAndDownloadActivity_ViewBinding implements Unbinder {
  private UploadAndDownloadActivity target;

  private View ivBackView;

  public UploadAndDownloadActivity_ViewBinding(UploadAndDownloadActivity target) {
    // Uses the window's decor view, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public UploadAndDownloadActivity_ViewBinding(final UploadAndDownloadActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'OnClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Each lookup finds the view and casts it in one step, throwing if the id is missing or the
    // view has the wrong type.
    target.stlTab = Utils.findRequiredViewAsType(source, R.id.stl_tab, "field 'stlTab'", CommonTabLayout.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.vpList = Utils.findRequiredViewAsType(source, R.id.vp_list, "field 'vpList'", ViewPager.class);
  }

  @Override
  public void unbind() {
    UploadAndDownloadActivity target = this.target;
    // Clearing this.target right below is what lets a repeated unbind be detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.stlTab = null;
    target.ivSearch = null;
    target.vpList = null;

    // ivBackView is kept only so that this listener can be removed.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
