/*
 * Binds the views of CommentPostActivity's layout to its fields and routes their events to its
 * handler methods, as a ButterKnife Unbinder. The constructor finds each view by resource id under
 * a root view and casts it. It stores the view into the activity and attaches click, focus, text
 * or item-click listeners that forward to onClickView, onFocusChanged, onAfterTitleChanged,
 * onAfterContentChanged or onItemClickOnGvImages. Views that get listeners are also kept in
 * private fields so unbind can later detach exactly those listeners. unbind nulls the activity's
 * view fields and detaches the listeners; it may run once per binding, and a second call throws.
 */
package com.dortavel.dongdong.circle;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.circle.tagflow.TagFlowLayout;

public class CommentPostActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private CommentPostActivity target;

  /**
   * Views that were given listeners, kept so unbind can detach them; views bound without listeners
   * need no such field.
   */
  private View ivBackView;
  private View tvTitleView;
  private View tvActionView;
  private View etTitleView;
  /**
   * The watcher instance added to the title field; removeTextChangedListener needs this same
   * instance, so it is kept until unbind.
   */
  private TextWatcher etTitleTextWatcher;
  private View llytTagView;
  private View etContentView;
  private TextWatcher etContentTextWatcher;
  private View ivTakePhotosView;
  private View gvImagesView;
  private View llytFaceView;
  private View llytPicView;
  private View llytAtView;
  private View ivCleanView;

  /**
   * Uses the window's decor view as the root, so every id is searched in the whole activity
   * window; the content view must already be set, or the required lookups fail.
   */
  public CommentPostActivity_ViewBinding(CommentPostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView throws an IllegalStateException naming the field and methods from its
   * description string when the id is absent, and castView throws when the view is not of the
   * expected class. A layout change that drops or retypes one of these views therefore fails here
   * rather than later in the activity.
   */
  public CommentPostActivity_ViewBinding(final CommentPostActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on a later
    // main-thread post, so a quick double tap reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All clickable views here share onClickView, so the activity must tell them apart by the
        // view passed in, for example by its id.
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClickView'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClickView'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // Views with no listener are found and cast in one call and are not kept in a private field,
    // since unbind has nothing to detach from them.
    target.scrollViewContainer = Utils.findRequiredViewAsType(source, R.id.scroll_view_container, "field 'scrollViewContainer'", ScrollView.class);
    // The title field gets three bindings: clicks, focus changes and text changes, each forwarding
    // to the activity.
    view = Utils.findRequiredView(source, R.id.et_title, "field 'etTitle', method 'onClickView', method 'onFocusChanged', and method 'onAfterTitleChanged'");
    target.etTitle = Utils.castView(view, R.id.et_title, "field 'etTitle'", EditText.class);
    etTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // Focus changes use a plain listener, not a debounced one, so every gain and loss of focus
    // reaches onFocusChanged; the content field shares the same handler, and the view argument
    // tells them apart.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChanged(v, hasFocus);
      }
    });
    // Only afterTextChanged forwards; the other two callbacks are empty because the activity
    // handler takes only the final text.
    etTitleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // castParam hands the Editable on as a CharSequence, the parameter type
        // onAfterTitleChanged declares.
        target.onAfterTitleChanged(Utils.castParam(s, "afterTextChanged", 0, "onAfterTitleChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(etTitleTextWatcher);
    target.ivLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'ivLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llyt_tag, "field 'llytTag' and method 'onClickView'");
    target.llytTag = Utils.castView(view, R.id.llyt_tag, "field 'llytTag'", LinearLayout.class);
    llytTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.tvTagTip = Utils.findRequiredViewAsType(source, R.id.tv_tag_tip, "field 'tvTagTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_content, "field 'etContent', method 'onClickView', method 'onFocusChanged', and method 'onAfterContentChanged'");
    target.etContent = Utils.castView(view, R.id.et_content, "field 'etContent'", EditText.class);
    etContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChanged(v, hasFocus);
      }
    });
    // Same pattern as the title watcher, kept in its own field so the content field's watcher can
    // be removed on unbind.
    etContentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onAfterContentChanged(Utils.castParam(s, "afterTextChanged", 0, "onAfterContentChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(etContentTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_take_photos, "field 'ivTakePhotos' and method 'onClickView'");
    target.ivTakePhotos = Utils.castView(view, R.id.iv_take_photos, "field 'ivTakePhotos'", ImageView.class);
    ivTakePhotosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The image grid reports item clicks rather than view clicks and forwards only the tapped
    // position; the item view and row id are dropped.
    view = Utils.findRequiredView(source, R.id.gv_images, "field 'gvImages' and method 'onItemClickOnGvImages'");
    target.gvImages = Utils.castView(view, R.id.gv_images, "field 'gvImages'", HeightBasedGridView.class);
    gvImagesView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClickOnGvImages(position);
      }
    });
    target.tvImgTip = Utils.findRequiredViewAsType(source, R.id.tv_img_tip, "field 'tvImgTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llyt_face, "field 'llytFace' and method 'onClickView'");
    target.llytFace = Utils.castView(view, R.id.llyt_face, "field 'llytFace'", LinearLayout.class);
    llytFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_pic, "field 'llytPic' and method 'onClickView'");
    target.llytPic = Utils.castView(view, R.id.llyt_pic, "field 'llytPic'", LinearLayout.class);
    llytPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_at, "field 'llytAt' and method 'onClickView'");
    target.llytAt = Utils.castView(view, R.id.llyt_at, "field 'llytAt'", LinearLayout.class);
    llytAtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The emoticon picker and tag flow are bound as typed views only; any listeners on them are
    // set by the activity, not here.
    target.fvFace = Utils.findRequiredViewAsType(source, R.id.fv_face, "field 'fvFace'", EmoticonPickerView.class);
    target.tflyTagflow = Utils.findRequiredViewAsType(source, R.id.tfly_tagflow, "field 'tflyTagflow'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_clean, "field 'ivClean' and method 'onClickView'");
    target.ivClean = Utils.castView(view, R.id.iv_clean, "field 'ivClean'", ImageView.class);
    ivCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.llytTitle = Utils.findRequiredViewAsType(source, R.id.llyt_title, "field 'llytTitle'", LinearLayout.class);
    target.ivDivider = Utils.findRequiredViewAsType(source, R.id.iv_content_divider, "field 'ivDivider'", ImageView.class);

    // mCameraString is read from a string resource through the root view's context at bind time,
    // so it takes the configuration current when binding runs.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mCameraString = res.getString(R.string.system_donot_allow_taking_pictures);
  }

  @Override
  public void unbind() {
    // Copying target to a local before clearing the field lets the rest of unbind still reach the
    // activity, while a repeated call sees null and throws.
    CommentPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree; the activity must not
    // touch these views after unbind.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.scrollViewContainer = null;
    target.etTitle = null;
    target.ivLine = null;
    target.llytTag = null;
    target.tvTagTip = null;
    target.etContent = null;
    target.ivTakePhotos = null;
    target.gvImages = null;
    target.tvImgTip = null;
    target.llytFace = null;
    target.llytPic = null;
    target.llytAt = null;
    target.fvFace = null;
    target.tflyTagflow = null;
    target.ivClean = null;
    target.llytTitle = null;
    target.ivDivider = null;

    // Each listener was an anonymous class holding the activity, so detaching them removes the
    // views' path back to it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
    // The title field had three listeners; clicks, focus and the saved watcher are each removed
    // before the view reference is cleared.
    etTitleView.setOnClickListener(null);
    etTitleView.setOnFocusChangeListener(null);
    ((TextView) etTitleView).removeTextChangedListener(etTitleTextWatcher);
    etTitleTextWatcher = null;
    etTitleView = null;
    llytTagView.setOnClickListener(null);
    llytTagView = null;
    // Same three removals for the content field, using its own saved watcher.
    etContentView.setOnClickListener(null);
    etContentView.setOnFocusChangeListener(null);
    ((TextView) etContentView).removeTextChangedListener(etContentTextWatcher);
    etContentTextWatcher = null;
    etContentView = null;
    ivTakePhotosView.setOnClickListener(null);
    ivTakePhotosView = null;
    ((AdapterView<?>) gvImagesView).setOnItemClickListener(null);
    // The grid's item-click listener was removed just above through the AdapterView cast, matching
    // how it was set.
    gvImagesView = null;
    llytFaceView.setOnClickListener(null);
    llytFaceView = null;
    llytPicView.setOnClickListener(null);
    llytPicView = null;
    llytAtView.setOnClickListener(null);
    llytAtView = null;
    ivCleanView.setOnClickListener(null);
    ivCleanView = null;
  }
}
