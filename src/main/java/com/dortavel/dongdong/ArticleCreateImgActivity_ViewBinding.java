/*
 * Wires ArticleCreateImgActivity's annotated fields to views in a view tree and routes clicks on
 * three of them to its OnViewClick method. The constructor looks up each view by id, casts it to
 * the field's type and stores it in the activity; unbind later clears those fields and listeners,
 * and may be called only once.
 */
package com.dortavel.dongdong;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ArticleCreateImgActivity_ViewBinding implements Unbinder
{
  private ArticleCreateImgActivity target;
  /**
   * Kept only so unbind can remove the click listeners after the activity fields are cleared.
   */
  private View llytCodeView;
  private View imgvLoadView;
  private View llytCreateImgView;

  public ArticleCreateImgActivity_ViewBinding(ArticleCreateImgActivity target)
  {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ArticleCreateImgActivity_ViewBinding(final ArticleCreateImgActivity target, View source)
  {
    this.target = target;

    View view;
    // findRequiredView fails if the id is not in the tree; the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.llyt_code, "field 'llyt_code' and method 'OnViewClick'");
    target.llyt_code = Utils.castView(view, R.id.llyt_code, "field 'llyt_code'", LinearLayout.class);
    llytCodeView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls OnViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnViewClick(clickedView);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgv_load, "field 'imgv_load' and method 'OnViewClick'");
    target.imgv_load = Utils.castView(view, R.id.imgv_load, "field 'imgv_load'", ImageView.class);
    imgvLoadView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnViewClick(clickedView);
      }
    });
    target.iv_qr_code = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'iv_qr_code'", ImageView.class);
    target.llyt_load = Utils.findRequiredViewAsType(source, R.id.llyt_load, "field 'llyt_load'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llyt_create_img, "field 'llyt_create_img' and method 'OnViewClick'");
    target.llyt_create_img = Utils.castView(view, R.id.llyt_create_img, "field 'llyt_create_img'", LinearLayout.class);
    llytCreateImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnViewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind()
  {
    ArticleCreateImgActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llyt_code = null;
    target.tvTime = null;
    target.tv_title = null;
    target.tv_content = null;
    target.imgv_load = null;
    target.iv_qr_code = null;
    target.llyt_load = null;
    target.llyt_create_img = null;

    llytCodeView.setOnClickListener(null);
    llytCodeView = null;
    imgvLoadView.setOnClickListener(null);
    imgvLoadView = null;
    llytCreateImgView.setOnClickListener(null);
    llytCreateImgView = null;
  }
}
