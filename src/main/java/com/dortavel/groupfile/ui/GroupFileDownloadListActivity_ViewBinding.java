/*
 * Connects GroupFileDownloadListActivity's annotated fields and click handler to the inflated
 * layout. The constructor looks up each required view in source and stores it on the target. The
 * six clickable views also get a listener that forwards to target.OnClick, which picks the action
 * by view id. unbind clears the ten view fields and those listeners once; a second call throws
 * because target is already null.
 */
package com.dortavel.groupfile.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class GroupFileDownloadListActivity_ViewBinding<T extends GroupFileDownloadListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View backClickView;
  private View downloadClickView;
  private View uploadClickView;
  private View inputClickView;
  private View searchClickView;
  private View cancelClickView;

  public GroupFileDownloadListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, for the error raised when the id is
    // missing from source.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'OnClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.OnClick(v);
      }
    });
    // Views without a click handler are looked up and cast in one step.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgv_upload_or_download_list, "field 'imgvUploadOrDownloadList' and method 'OnClick'");
    target.imgvUploadOrDownloadList = Utils.castView(view, R.id.imgv_upload_or_download_list, "field 'imgvUploadOrDownloadList'", ImageView.class);
    downloadClickView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.OnClick(v);
      }
    });
    target.rclyDownload = Utils.findRequiredViewAsType(source, R.id.rcly_download, "field 'rclyDownload'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgv_upload, "field 'imgvUpload' and method 'OnClick'");
    target.imgvUpload = Utils.castView(view, R.id.imgv_upload, "field 'imgvUpload'", ImageView.class);
    uploadClickView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.OnClick(v);
      }
    });
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llyt_input, "field 'llytInput' and method 'OnClick'");
    target.llytInput = Utils.castView(view, R.id.llyt_input, "field 'llytInput'", LinearLayout.class);
    inputClickView = view;
    // llytInput is routed too, although OnClick does nothing for its id.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_search, "field 'llytSearch' and method 'OnClick'");
    target.llytSearch = Utils.castView(view, R.id.llyt_search, "field 'llytSearch'", LinearLayout.class);
    searchClickView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'OnClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelClickView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.OnClick(v);
      }
    });
    target.lvLoadView = Utils.findRequiredViewAsType(source, R.id.lv_load_view, "field 'lvLoadView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    // Listeners are removed so the views no longer refer back to the activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
    downloadClickView.setOnClickListener(null);
    downloadClickView = null;
    uploadClickView.setOnClickListener(null);
    uploadClickView = null;
    inputClickView.setOnClickListener(null);
    inputClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;

    this.target = null;
  }
}
