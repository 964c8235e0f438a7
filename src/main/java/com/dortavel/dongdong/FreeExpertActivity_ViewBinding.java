/*
 * Connects a FreeExpertActivity to its layout views. The constructor finds each required view
 * under a root view, checks its type, stores it in a field on the activity, and attaches debounced
 * click listeners that call the activity's onBackClicked and onViewClicked. unbind reverses this:
 * it nulls those fields and removes the two listeners, and it may run only once per binding.
 */
package com.dortavel.dongdong;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.LoadingView;

public class FreeExpertActivity_ViewBinding implements Unbinder {
    /**
     * Stays set until unbind; after that it is null, which marks the bindings as cleared.
     */
    private FreeExpertActivity target;

    /**
     * These hold the clickable views so unbind can detach their listeners after the matching
     * fields on the target have been nulled.
     */
    private View imgbtnBackClickView;
    private View llytSearchClickView;

    public FreeExpertActivity_ViewBinding(FreeExpertActivity target) {
        // Uses the window's decor view as the root, so any id anywhere in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    public FreeExpertActivity_ViewBinding(final FreeExpertActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view is of another type; the quoted text only names
        // the field in that error message.
        target.gvImgs = Utils.findRequiredViewAsType(source, R.id.gv_imgs, "field 'gvImgs'", HeightBasedGridView.class);
        target.hsvImage = Utils.findRequiredViewAsType(source, R.id.hsv_image, "field 'hsvImage'", HorizontalScrollView.class);
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", Button.class);
        target.rlytSelChat = Utils.findRequiredViewAsType(source, R.id.rlyt_sel_chat, "field 'rlytSelChat'", RelativeLayout.class);
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
        // The description names both the field and the handler method, since one view serves both.
        view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtnBack' and method 'onBackClicked'");
        target.imgbtnBack = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtnBack'", ImageButton.class);
        imgbtnBackClickView = view;
        // The debouncing listener ignores repeat clicks until it re-enables itself, so a quick
        // double tap calls onBackClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.llyt_search_click, "field 'llytSearchClick' and method 'onViewClicked'");
        target.llytSearchClick = Utils.castView(view, R.id.llyt_search_click, "field 'llytSearchClick'", LinearLayout.class);
        llytSearchClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.edtKeyword = Utils.findRequiredViewAsType(source, R.id.edt_keyword, "field 'edtKeyword'", EditText.class);
        target.llytSearch = Utils.findRequiredViewAsType(source, R.id.llyt_search, "field 'llytSearch'", LinearLayout.class);
        target.xrlvFreeexpert = Utils.findRequiredViewAsType(source, R.id.xrlv_freeexpert, "field 'xrlvFreeexpert'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        // The field is nulled before anything else, so a second call to unbind finds null and
        // throws.
        FreeExpertActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gvImgs = null;
        target.hsvImage = null;
        target.btnShare = null;
        target.rlytSelChat = null;
        target.loadView = null;
        target.imgbtnBack = null;
        target.tvTitle = null;
        target.llytSearchClick = null;
        target.edtKeyword = null;
        target.llytSearch = null;
        target.xrlvFreeexpert = null;

        // The anonymous listeners capture target, so they are removed to stop the views from
        // keeping the activity reachable.
        imgbtnBackClickView.setOnClickListener(null);
        imgbtnBackClickView = null;

        llytSearchClickView.setOnClickListener(null);
        llytSearchClickView = null;
    }
}
