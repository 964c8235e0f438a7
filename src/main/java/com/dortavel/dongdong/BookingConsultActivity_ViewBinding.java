/*
 * Wires BookingConsultActivity's views the ButterKnife way. The constructor finds each view by id
 * under a root view, casts it to the field's type and stores it in the activity. For the five
 * clickable views it also installs a listener that forwards to the activity's Click method, and
 * keeps those views so their listeners can be removed later. unbind nulls every stored field,
 * detaches those listeners, and throws if called a second time.
 */
package com.dortavel.dongdong;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

public class BookingConsultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private BookingConsultActivity target;

  /**
   * Kept only so unbind can remove the click listener from each of these five views.
   */
  private View imgbtnBackView;
  private View llExpertInfoView;
  private View tvBookingRuleView;
  private View ivRuleView;
  private View tvSubmitView;

  public BookingConsultActivity_ViewBinding(BookingConsultActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public BookingConsultActivity_ViewBinding(final BookingConsultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing from the layout;
    // castView then checks that the view is an ImageButton.
    view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'Click'");
    target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
    imgbtnBackView = view;
    // ButterKnife's debouncing listener ignores further clicks until it is re-enabled on the next
    // main-thread post, so a quick double tap calls Click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    // Views without click handling are looked up and cast in one step.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.ivExpertFace = Utils.findRequiredViewAsType(source, R.id.iv_expert_face, "field 'ivExpertFace'", ImageView.class);
    target.tvExpertInfo = Utils.findRequiredViewAsType(source, R.id.tv_expert_info, "field 'tvExpertInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_expert_info, "field 'llExpertInfo' and method 'Click'");
    target.llExpertInfo = Utils.castView(view, R.id.ll_expert_info, "field 'llExpertInfo'", LinearLayout.class);
    llExpertInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    target.tvCurrentMonth = Utils.findRequiredViewAsType(source, R.id.tv_current_month, "field 'tvCurrentMonth'", TextView.class);
    target.vpCalendar = Utils.findRequiredViewAsType(source, R.id.vp_calendar, "field 'vpCalendar'", ViewPager.class);
    target.etBookingTitle = Utils.findRequiredViewAsType(source, R.id.et_booking_title, "field 'etBookingTitle'", EditText.class);
    target.etBookingPhone = Utils.findRequiredViewAsType(source, R.id.et_booking_phone, "field 'etBookingPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_booking_rule, "field 'tvBookingRule' and method 'Click'");
    target.tvBookingRule = Utils.castView(view, R.id.tv_booking_rule, "field 'tvBookingRule'", TextView.class);
    tvBookingRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rule, "field 'ivRule' and method 'Click'");
    target.ivRule = Utils.castView(view, R.id.iv_rule, "field 'ivRule'", ImageView.class);
    ivRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'Click'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Click(v);
      }
    });
    target.tvAuthCancel = Utils.findRequiredViewAsType(source, R.id.tv_auth_cancel, "field 'tvAuthCancel'", FontTextView.class);
    target.ivCreateGroup = Utils.findRequiredViewAsType(source, R.id.iv_create_group, "field 'ivCreateGroup'", ImageView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", FontTextView.class);
    target.tvNologinTip = Utils.findRequiredViewAsType(source, R.id.tv_nologin_tip, "field 'tvNologinTip'", FontTextView.class);
    target.lvLoadView = Utils.findRequiredViewAsType(source, R.id.lv_load_view, "field 'lvLoadView'", LoadingView.class);
    target.svView = Utils.findRequiredViewAsType(source, R.id.sv_view, "field 'svView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    BookingConsultActivity target = this.target;
    // A second call fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so the activity no longer holds the views.
    target.imgbtnBack = null;
    target.tvTitle = null;
    target.ivExpertFace = null;
    target.tvExpertInfo = null;
    target.llExpertInfo = null;
    target.tvCurrentMonth = null;
    target.vpCalendar = null;
    target.etBookingTitle = null;
    target.etBookingPhone = null;
    target.tvBookingRule = null;
    target.ivRule = null;
    target.tvHour = null;
    target.tvPrice = null;
    target.tvSubmit = null;
    target.tvAuthCancel = null;
    target.ivCreateGroup = null;
    target.tvAction = null;
    target.tvNologinTip = null;
    target.lvLoadView = null;
    target.svView = null;

    // Listeners are removed as well, since each one holds a reference to the activity through
    // target.
    imgbtnBackView.setOnClickListener(null);
    imgbtnBackView = null;
    llExpertInfoView.setOnClickListener(null);
    llExpertInfoView = null;
    tvBookingRuleView.setOnClickListener(null);
    tvBookingRuleView = null;
    ivRuleView.setOnClickListener(null);
    ivRuleView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
