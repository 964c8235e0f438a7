/*
 * Wires the views of a YeWenPublishActivity layout into that activity's fields and routes their
 * events back to it. Clicks on most views go to the single onClickView method, and rapid taps are
 * debounced. Focus changes on the two text inputs go to onFocusChanged, their text edits go to
 * title and content callbacks, and grid item taps go to onItemClickOnGvImages. The constructor
 * must run once after the layout is in place, and unbind must be called once afterwards. unbind
 * nulls the activity's fields and detaches every listener through the view references kept here.
 */
package com.dortavel.dongdong.circle;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.circle.tagflow.TagFlowLayout;

public class YeWenPublishActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks bindings as already
   * released, so a second unbind throws.
   */
  private YeWenPublishActivity target;

  /**
   * Each viewXxx field holds the same view that is stored in the activity, so unbind can still
   * detach its listener after it has nulled the activity's field.
   */
  private View viewIvBack;

  private View viewTvAction;

  private View viewActvTitle;

  /**
   * Kept because removeTextChangedListener needs the exact watcher instance that was added.
   */
  private TextWatcher viewActvTitleTextWatcher;

  private View viewIvClean;

  private View viewLlytTag;

  private View viewEtContent;

  private TextWatcher viewEtContentTextWatcher;

  private View viewIvTakePhotos;

  private View viewGvImages;

  private View viewLlytLocation;

  private View viewLlytInvite;

  private View viewLlytFace;

  private View viewLlytPic;

  private View viewLlytAt;

  /**
   * Uses the window's decor view as the search root, so every id in the activity's content must
   * already be inflated when this runs.
   */
  public YeWenPublishActivity_ViewBinding(YeWenPublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public YeWenPublishActivity_ViewBinding(final YeWenPublishActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and castView throws when the view has another
    // type; the description string is used only in that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // Butterknife's debouncing listener drops a click that arrives before an earlier click on any
    // debounced view has been handled, so quick double taps reach onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All clickable views share onClickView, which has to tell them apart by the clicked
        // view's id.
        target.onClickView(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClickView'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    viewTvAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    // actvTitle carries four bindings: click, focus change, and the before and after stages of
    // text changes.
    view = Utils.findRequiredView(source, R.id.actv_title, "field 'actvTitle', method 'onClickView', method 'onFocusChanged', method 'onBeforeTitleChanged', and method 'onAfterTitleChanged'");
    target.actvTitle = Utils.castView(view, R.id.actv_title, "field 'actvTitle'", AutoCompleteTextView.class);
    viewActvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusView, boolean hasFocus) {
        target.onFocusChanged(focusView, hasFocus);
      }
    });
    // onTextChanged is left empty; the activity sees the old text through beforeTextChanged and
    // the final text through afterTextChanged.
    viewActvTitleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        target.onBeforeTitleChanged(text);
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // castParam converts the Editable to the CharSequence parameter onAfterTitleChanged
        // declares; the index and name arguments only feed its error message.
        target.onAfterTitleChanged(Utils.castParam(editable, "afterTextChanged", 0, "onAfterTitleChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(viewActvTitleTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_clean, "field 'ivClean' and method 'onClickView'");
    target.ivClean = Utils.castView(view, R.id.iv_clean, "field 'ivClean'", ImageView.class);
    viewIvClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_tag, "field 'llytTag' and method 'onClickView'");
    target.llytTag = Utils.castView(view, R.id.llyt_tag, "field 'llytTag'", LinearLayout.class);
    viewLlytTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_content, "field 'etContent', method 'onClickView', method 'onFocusChanged', and method 'onAfterContentChanged'");
    target.etContent = Utils.castView(view, R.id.et_content, "field 'etContent'", EditText.class);
    viewEtContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusView, boolean hasFocus) {
        target.onFocusChanged(focusView, hasFocus);
      }
    });
    // Unlike the title watcher, only afterTextChanged is forwarded for the content field.
    viewEtContentTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onAfterContentChanged(Utils.castParam(editable, "afterTextChanged", 0, "onAfterContentChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(viewEtContentTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_take_photos, "field 'ivTakePhotos' and method 'onClickView'");
    target.ivTakePhotos = Utils.castView(view, R.id.iv_take_photos, "field 'ivTakePhotos'", ImageView.class);
    viewIvTakePhotos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    // The grid is bound with an item-click listener rather than a click listener; unbind clears it
    // the same way.
    view = Utils.findRequiredView(source, R.id.gv_images, "field 'gvImages' and method 'onItemClickOnGvImages'");
    target.gvImages = Utils.castView(view, R.id.gv_images, "field 'gvImages'", HeightBasedGridView.class);
    viewGvImages = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the adapter position is passed on; parent, row view and row id are dropped.
        target.onItemClickOnGvImages(position);
      }
    });
    target.tvImgTip = Utils.findRequiredViewAsType(source, R.id.tv_img_tip, "field 'tvImgTip'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.llyt_location, "field 'llytLocation' and method 'onClickView'");
    target.llytLocation = Utils.castView(view, R.id.llyt_location, "field 'llytLocation'", LinearLayout.class);
    viewLlytLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.tvLocationNotice = Utils.findRequiredViewAsType(source, R.id.tv_location_notice, "field 'tvLocationNotice'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llyt_invite, "field 'llytInvite' and method 'onClickView'");
    target.llytInvite = Utils.castView(view, R.id.llyt_invite, "field 'llytInvite'", LinearLayout.class);
    viewLlytInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.tvInviteNotice = Utils.findRequiredViewAsType(source, R.id.tv_invite_notice, "field 'tvInviteNotice'", TextView.class);
    target.tvInviteUsername = Utils.findRequiredViewAsType(source, R.id.tv_invite_username, "field 'tvInviteUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llyt_face, "field 'llytFace' and method 'onClickView'");
    target.llytFace = Utils.castView(view, R.id.llyt_face, "field 'llytFace'", LinearLayout.class);
    viewLlytFace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_pic, "field 'llytPic' and method 'onClickView'");
    target.llytPic = Utils.castView(view, R.id.llyt_pic, "field 'llytPic'", LinearLayout.class);
    viewLlytPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_at, "field 'llytAt' and method 'onClickView'");
    target.llytAt = Utils.castView(view, R.id.llyt_at, "field 'llytAt'", LinearLayout.class);
    viewLlytAt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.fvFace = Utils.findRequiredViewAsType(source, R.id.fv_face, "field 'fvFace'", EmoticonPickerView.class);
    target.tvTagTip = Utils.findRequiredViewAsType(source, R.id.tv_tag_tip, "field 'tvTagTip'", TextView.class);
    target.tflyTagflow = Utils.findRequiredViewAsType(source, R.id.tfly_tagflow, "field 'tflyTagflow'", TagFlowLayout.class);
    // The resource is read once, at bind time, from the source view's context, so later
    // configuration changes do not update mCameraString.
    Context context = source.getContext();
    target.mCameraString = context.getResources().getString(R.string.system_donot_allow_taking_pictures);
  }

  @Override
  public void unbind() {
    YeWenPublishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so that the guard above fires on any later call.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.actvTitle = null;
    target.ivClean = null;
    target.llytTag = null;
    target.textView = null;
    target.etContent = null;
    target.ivTakePhotos = null;
    target.gvImages = null;
    target.tvImgTip = null;
    target.llytLocation = null;
    target.tvLocationNotice = null;
    target.tvLocation = null;
    target.llytInvite = null;
    target.tvInviteNotice = null;
    target.tvInviteUsername = null;
    target.llytFace = null;
    target.llytPic = null;
    target.llytAt = null;
    target.fvFace = null;
    target.tvTagTip = null;
    target.tflyTagflow = null;

    // Each listener is detached before its reference is dropped, because the reference is the only
    // handle left to reach the view.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvAction.setOnClickListener(null);
    viewTvAction = null;
    viewActvTitle.setOnClickListener(null);
    viewActvTitle.setOnFocusChangeListener(null);
    ((TextView) viewActvTitle).removeTextChangedListener(viewActvTitleTextWatcher);
    // Nulled only after removal, since removal needs the instance.
    viewActvTitleTextWatcher = null;
    viewActvTitle = null;
    viewIvClean.setOnClickListener(null);
    viewIvClean = null;
    viewLlytTag.setOnClickListener(null);
    viewLlytTag = null;
    viewEtContent.setOnClickListener(null);
    viewEtContent.setOnFocusChangeListener(null);
    ((TextView) viewEtContent).removeTextChangedListener(viewEtContentTextWatcher);
    viewEtContentTextWatcher = null;
    viewEtContent = null;
    viewIvTakePhotos.setOnClickListener(null);
    viewIvTakePhotos = null;
    ((AdapterView<?>) viewGvImages).setOnItemClickListener(null);
    // Item-click listener was cleared on the line above through the AdapterView cast.
    viewGvImages = null;
    viewLlytLocation.setOnClickListener(null);
    viewLlytLocation = null;
    viewLlytInvite.setOnClickListener(null);
    viewLlytInvite = null;
    viewLlytFace.setOnClickListener(null);
    viewLlytFace = null;
    viewLlytPic.setOnClickListener(null);
    viewLlytPic = null;
    viewLlytAt.setOnClickListener(null);
    viewLlytAt = null;
  }
}
