/*
 * Connects the views of GroupFileDownloadListActivity's layout to that activity's fields using
 * ButterKnife's Unbinder contract, and sends clicks on six of them to target.OnClick. The
 * constructor looks up each required view by id inside source. Views that get a click handler are
 * also kept in private fields so that unbind can detach their listeners later. unbind nulls the
 * activity's fields and these listeners, and it may be called only once.
 */
package com.dortavel.dongdong.groupfile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class GroupFileDownloadListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here marks the bindings as already cleared.
   */
  private GroupFileDownloadListActivity target;

  /**
   * This field and the five View fields below hold the clickable views only so that unbind can
   * remove their listeners.
   */
  private View ivBackView;

  private View imgvUploadOrDownloadListView;

  private View imgvUploadView;

  private View llytInputView;

  private View llytSearchView;

  private View tvCancelView;

  public GroupFileDownloadListActivity_ViewBinding(GroupFileDownloadListActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public GroupFileDownloadListActivity_ViewBinding(final GroupFileDownloadListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'OnClick'");
    // castView checks the type and throws if the view is not an ImageView.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a double tap reaches OnClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views call the same OnClick, which must tell them apart by the view it
        // receives.
        target.OnClick(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and the cast
    // in one step, so no View field is kept for them.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgv_upload_or_download_list, "field 'imgvUploadOrDownloadList' and method 'OnClick'");
    target.imgvUploadOrDownloadList = Utils.castView(view, R.id.imgv_upload_or_download_list, "field 'imgvUploadOrDownloadList'", ImageView.class);
    imgvUploadOrDownloadListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rclyDownload = Utils.findRequiredViewAsType(source, R.id.rcly_download, "field 'rclyDownload'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgv_upload, "field 'imgvUpload' and method 'OnClick'");
    target.imgvUpload = Utils.castView(view, R.id.imgv_upload, "field 'imgvUpload'", ImageView.class);
    imgvUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llyt_input, "field 'llytInput' and method 'OnClick'");
    // Bound as a LinearLayout; the layout must declare llyt_input with that type, or castView
    // throws.
    target.llytInput = Utils.castView(view, R.id.llyt_input, "field 'llytInput'", LinearLayout.class);
    llytInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_search, "field 'llytSearch' and method 'OnClick'");
    target.llytSearch = Utils.castView(view, R.id.llyt_search, "field 'llytSearch'", LinearLayout.class);
    llytSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'OnClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The loading view is bound last and has no listener, so unbind only nulls its field.
    target.lvLoadView = Utils.findRequiredViewAsType(source, R.id.lv_load_view, "field 'lvLoadView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    GroupFileDownloadListActivity target = this.target;
    // A second call to unbind throws, because this.target is cleared right below on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views.
    target.ivBack = null;
    target.tvTitle = null;
    target.imgvUploadOrDownloadList = null;
    target.rclyDownload = null;
    target.imgvUpload = null;
    target.etText = null;
    target.llytInput = null;
    target.llytSearch = null;
    target.tvCancel = null;
    target.lvLoadView = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which in turn
    // hold the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    imgvUploadOrDownloadListView.setOnClickListener(null);
    imgvUploadOrDownloadListView = null;
    imgvUploadView.setOnClickListener(null);
    imgvUploadView = null;
    llytInputView.setOnClickListener(null);
    llytInputView = null;
    llytSearchView.setOnClickListener(null);
    llytSearchView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
