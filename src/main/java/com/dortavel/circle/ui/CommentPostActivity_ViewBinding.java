/*
 * Connects a CommentPostActivity to the views of its layout. The constructor looks up each
 * required view by id under the source view, casts it to the field's type and stores it on the
 * target. It then attaches click, focus, text and item-click listeners that forward to the
 * target's handler methods, and reads one string resource into the target. Each view that got a
 * listener is kept, along with the two text watchers, so unbind can detach exactly those
 * listeners, clear the target's view fields and drop the target. Unbind may succeed only once per
 * binding.
 */
package com.dortavel.circle.ui;

import android.content.res.Resources;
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

import com.dortavel.circle.widget.tagflow.TagFlowLayout;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.widget.HeightBasedGridView;

/**
 * The type parameter lets the same binding serve any subclass of CommentPostActivity, since every
 * access goes through fields and methods declared on that activity.
 */
public class CommentPostActivity_ViewBinding<T extends CommentPostActivity> implements Unbinder {
    /**
     * Stays set from construction until unbind. Null means the bindings were already cleared, and
     * unbind checks for that.
     */
    protected T target;

    /**
     * These hold the raw views that received listeners, separate from the typed target fields, so
     * unbind can still reach them after it has nulled the target's fields.
     */
    private View ivBackView;
    private View tvTitleView;
    private View tvActionView;
    private View etTitleView;
    /**
     * Kept because removeTextChangedListener needs the very same watcher instance that was added.
     * A new watcher would not match and the old one would stay attached.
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

    public CommentPostActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the quoted description if the id is absent from the layout,
        // and castView throws if the view is not an ImageView, so a layout mismatch fails at bind
        // time rather than later.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // Every clickable view here shares the one onClickView handler, so the target must branch
        // on the view's id. The debouncing listener drops repeated clicks that arrive before it
        // re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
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
        // Views with no handler use findRequiredViewAsType, which does the lookup and the cast in
        // one call and keeps no extra reference, because there is nothing to detach later.
        target.scrollViewContainer = Utils.findRequiredViewAsType(source, R.id.scroll_view_container, "field 'scrollViewContainer'", ScrollView.class);
        // The title field gets three hooks, for click, focus change and text change, and unbind
        // must remove all three.
        view = Utils.findRequiredView(source, R.id.et_title, "field 'etTitle', method 'onClickView', method 'onFocusChanged', and method 'onAfterTitleChanged'");
        target.etTitle = Utils.castView(view, R.id.et_title, "field 'etTitle'", EditText.class);
        etTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // Both edit fields route focus changes to onFocusChanged, which has to tell them apart by
        // the view passed in.
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChanged(v, hasFocus);
            }
        });
        // Only afterTextChanged is forwarded, and it receives the full Editable after each edit.
        // The two earlier callbacks are left empty.
        etTitleTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                target.onAfterTitleChanged(s);
            }
        } ;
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
        // The content field is wired the same way as the title, click, focus and text, but with
        // its own watcher, so the two fields' changes reach different handlers.
        view = Utils.findRequiredView(source, R.id.et_content, "field 'etContent', method 'onClickView', method 'onFocusChanged', and method 'onAfterContentChanged'");
        target.etContent = Utils.castView(view, R.id.et_content, "field 'etContent'", EditText.class);
        etContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChanged(v, hasFocus);
            }
        });
        // Forwards each finished content edit to onAfterContentChanged, separate from the title
        // handler.
        etContentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                target.onAfterContentChanged(s);
            }
        } ;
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
        // The image grid gets an item-click listener rather than a click listener. The view is
        // cast to AdapterView for that, and the handler receives the tapped position and row id.
        view = Utils.findRequiredView(source, R.id.gv_images, "field 'gvImages' and method 'onItemClickOnGvImages'");
        target.gvImages = Utils.castView(view, R.id.gv_images, "field 'gvImages'", HeightBasedGridView.class);
        gvImagesView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClickOnGvImages(parent, itemView, position, id);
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
        // The emoticon picker and tag flow are bound without listeners. Any interaction with them
        // is wired by the activity itself.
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
        // The resources come from the source view, so the string resolves for that view's current
        // configuration. It is read once, at bind time.
        Resources res = source.getResources();
        target.mCameraString = res.getString(R.string.system_donot_allow_taking_pictures);
    }

    /**
     * Reverses the constructor. It first clears the target's fields, then detaches each listener
     * from the stored views, and last drops the target.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // mCameraString is not cleared here, because it is a string and not a view.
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

        // The anonymous listeners capture the target, so removing them stops the views from
        // holding the activity after unbind.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvTitleView.setOnClickListener(null);
        tvTitleView = null;
        tvActionView.setOnClickListener(null);
        tvActionView = null;
        // The title field needs all three removals to match its three hooks. The watcher field is
        // nulled only after it has been used for removal.
        etTitleView.setOnClickListener(null);
        etTitleView.setOnFocusChangeListener(null);
        ((TextView) etTitleView).removeTextChangedListener(etTitleTextWatcher);
        etTitleTextWatcher = null;
        etTitleView = null;
        llytTagView.setOnClickListener(null);
        llytTagView = null;
        etContentView.setOnClickListener(null);
        etContentView.setOnFocusChangeListener(null);
        ((TextView) etContentView).removeTextChangedListener(etContentTextWatcher);
        etContentTextWatcher = null;
        etContentView = null;
        ivTakePhotosView.setOnClickListener(null);
        ivTakePhotosView = null;
        ((AdapterView<?>) gvImagesView).setOnItemClickListener(null);
        gvImagesView = null;
        llytFaceView.setOnClickListener(null);
        llytFaceView = null;
        llytPicView.setOnClickListener(null);
        llytPicView = null;
        llytAtView.setOnClickListener(null);
        llytAtView = null;
        ivCleanView.setOnClickListener(null);
        ivCleanView = null;
        // Nulling the target last is what makes a repeated unbind throw instead of working on
        // stale views.
        this.target = null;
    }
}
