/*
 * Connects a YeWenPublishActivity instance to the views of its inflated layout and later undoes
 * that link. The constructor looks up each required view by id under the source view, casts it,
 * stores it in the activity's field, and attaches a listener object that is given both this
 * binding and the activity. Views that carry listeners are also kept in private fields here.
 * unbind must run after the constructor and only once: it clears the activity's view fields,
 * detaches every listener through the kept references, and then drops the target.
 */
package com.dortavel.circle.ui;

import android.content.res.Resources;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortavel.circle.widget.tagflow.TagFlowLayout;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;

/**
 * Typed on T so the same binding serves YeWenPublishActivity and its subclasses; implementing
 * Unbinder lets the activity release the bindings through that interface alone.
 */
public class YeWenPublishActivity_ViewBinding<T extends YeWenPublishActivity> implements Unbinder
{
    /**
     * Non-null from construction until unbind; unbind treats null here as a sign that it has
     * already run.
     */
    protected T target;
    /**
     * Each View field below holds the same view object that received a listener, so unbind can
     * still detach it after the activity's own fields have been set to null.
     */
    private View backView;
    /**
     * Watchers are kept because removeTextChangedListener only removes the exact instance that was
     * added.
     */
    private TextWatcher titleWatcher;
    private View titleView;
    private View cleanView;
    private View tagView;
    private TextWatcher contentWatcher;
    private View contentView;
    private View takePhotosView;
    private View imagesView;
    private View locationView;
    private View inviteView;
    private View faceView;
    private View picView;
    private View atView;
    private View actionView;

    public YeWenPublishActivity_ViewBinding(final T target, View source)
    {
        this.target = target;

        // Reused for each view that gets a listener: the view is looked up once, cast into the
        // activity field, remembered here, and then wired.
        View view;
        // findRequiredView throws if the id is absent under source; the text names the field and
        // handler, so the failure message says which binding needed the view.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickView'");
        // castView checks that the found view is an ImageView before assigning it, so a layout
        // that uses another widget type for this id fails here rather than at first use.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        // The listener is given this binding and the target; the view holds the only reference to
        // it, and unbind clears that reference.
        view.setOnClickListener(new YeWenPublishBackClickListener(this, target));
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClickView'");
        target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
        actionView = view;
        view.setOnClickListener(new YeWenPublishActionClickListener(this, target));
        // The title carries four hooks (click, focus change, and a text watcher covering before
        // and after changes), and unbind undoes all of them.
        view = Utils.findRequiredView(source, R.id.actv_title, "field 'actvTitle', method 'onClickView', method 'onFocusChanged', method 'onBeforeTitleChanged', and method 'onAfterTitleChanged'");
        target.actvTitle = Utils.castView(view, R.id.actv_title, "field 'actvTitle'", AutoCompleteTextView.class);
        titleView = view;
        view.setOnClickListener(new YeWenPublishTitleClickListener(this, target));
        view.setOnFocusChangeListener(new YeWenPublishTitleFocusListener(this, target));
        // Added after the click and focus listeners; the TextView cast on the next line holds
        // because the view was just confirmed as an AutoCompleteTextView.
        titleWatcher = new YeWenPublishTitleWatcher(this, target);
        ((TextView) view).addTextChangedListener(titleWatcher);
        view = Utils.findRequiredView(source, R.id.iv_clean, "field 'ivClean' and method 'onClickView'");
        target.ivClean = Utils.castView(view, R.id.iv_clean, "field 'ivClean'", ImageView.class);
        cleanView = view;
        view.setOnClickListener(new YeWenPublishCleanClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.llyt_tag, "field 'llytTag' and method 'onClickView'");
        target.llytTag = Utils.castView(view, R.id.llyt_tag, "field 'llytTag'", LinearLayout.class);
        tagView = view;
        view.setOnClickListener(new YeWenPublishTagClickListener(this, target));
        // Views bound without a handler use findRequiredViewAsType, which finds and type-checks in
        // one call; they are not remembered here, because unbind only needs to null the activity
        // field.
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_content, "field 'etContent', method 'onClickView', method 'onFocusChanged', and method 'onAfterContentChanged'");
        target.etContent = Utils.castView(view, R.id.et_content, "field 'etContent'", EditText.class);
        contentView = view;
        view.setOnClickListener(new YeWenPublishContentClickListener(this, target));
        view.setOnFocusChangeListener(new YeWenPublishContentFocusListener(this, target));
        // Same pattern as the title: the watcher is kept for later removal, and the TextView cast
        // relies on EditText being a TextView subclass.
        contentWatcher = new YeWenPublishContentWatcher(this, target);
        ((TextView) view).addTextChangedListener(contentWatcher);
        view = Utils.findRequiredView(source, R.id.iv_take_photos, "field 'ivTakePhotos' and method 'onClickView'");
        target.ivTakePhotos = Utils.castView(view, R.id.iv_take_photos, "field 'ivTakePhotos'", ImageView.class);
        takePhotosView = view;
        view.setOnClickListener(new YeWenPublishTakePhotosClickListener(this, target));
        // The image grid takes an item-click listener instead of a click listener, so unbind must
        // reset it through the AdapterView cast as well.
        view = Utils.findRequiredView(source, R.id.gv_images, "field 'gvImages' and method 'onItemClickOnGvImages'");
        target.gvImages = Utils.castView(view, R.id.gv_images, "field 'gvImages'", HeightBasedGridView.class);
        imagesView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new YeWenPublishImageItemClickListener(this, target));
        target.tvImgTip = Utils.findRequiredViewAsType(source, R.id.tv_img_tip, "field 'tvImgTip'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.llyt_location, "field 'llytLocation' and method 'onClickView'");
        target.llytLocation = Utils.castView(view, R.id.llyt_location, "field 'llytLocation'", LinearLayout.class);
        locationView = view;
        view.setOnClickListener(new YeWenPublishLocationClickListener(this, target));
        target.tvLocationNotice = Utils.findRequiredViewAsType(source, R.id.tv_location_notice, "field 'tvLocationNotice'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llyt_invite, "field 'llytInvite' and method 'onClickView'");
        target.llytInvite = Utils.castView(view, R.id.llyt_invite, "field 'llytInvite'", LinearLayout.class);
        inviteView = view;
        view.setOnClickListener(new YeWenPublishInviteClickListener(this, target));
        target.tvInviteNotice = Utils.findRequiredViewAsType(source, R.id.tv_invite_notice, "field 'tvInviteNotice'", TextView.class);
        target.tvInviteUsername = Utils.findRequiredViewAsType(source, R.id.tv_invite_username, "field 'tvInviteUsername'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llyt_face, "field 'llytFace' and method 'onClickView'");
        target.llytFace = Utils.castView(view, R.id.llyt_face, "field 'llytFace'", LinearLayout.class);
        faceView = view;
        view.setOnClickListener(new YeWenPublishFaceClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.llyt_pic, "field 'llytPic' and method 'onClickView'");
        target.llytPic = Utils.castView(view, R.id.llyt_pic, "field 'llytPic'", LinearLayout.class);
        picView = view;
        view.setOnClickListener(new YeWenPublishPicClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.llyt_at, "field 'llytAt' and method 'onClickView'");
        target.llytAt = Utils.castView(view, R.id.llyt_at, "field 'llytAt'", LinearLayout.class);
        atView = view;
        view.setOnClickListener(new YeWenPublishAtClickListener(this, target));
        target.fvFace = Utils.findRequiredViewAsType(source, R.id.fv_face, "field 'fvFace'", EmoticonPickerView.class);
        target.tvTagTip = Utils.findRequiredViewAsType(source, R.id.tv_tag_tip, "field 'tvTagTip'", TextView.class);
        target.tflyTagflow = Utils.findRequiredViewAsType(source, R.id.tfly_tagflow, "field 'tflyTagflow'", TagFlowLayout.class);

        // Not a view binding: the string is read once from the source view's resources into
        // mCameraString, and unbind leaves that field in place.
        Resources res = source.getResources();
        target.mCameraString = res.getString(R.string.system_donot_allow_taking_pictures);
    }

    @Override
    public void unbind()
    {
        // Copied to a local first so the null check and the field clearing both work on one value.
        T target = this.target;
        // A second unbind fails here instead of calling setOnClickListener on view references that
        // were already set to null.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The activity's fields are cleared first; the listener removals below still work because
        // they go through this binding's own view references.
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

        // Detaching listeners stops the views from holding listener objects that point back at
        // this binding and the target.
        backView.setOnClickListener(null);
        backView = null;
        actionView.setOnClickListener(null);
        actionView = null;
        titleView.setOnClickListener(null);
        titleView.setOnFocusChangeListener(null);
        ((TextView)titleView).removeTextChangedListener(titleWatcher);
        titleWatcher = null;
        titleView = null;
        cleanView.setOnClickListener(null);
        cleanView = null;
        tagView.setOnClickListener(null);
        tagView = null;
        contentView.setOnClickListener(null);
        contentView.setOnFocusChangeListener(null);
        ((TextView)contentView).removeTextChangedListener(contentWatcher);
        contentWatcher = null;
        contentView = null;
        takePhotosView.setOnClickListener(null);
        takePhotosView = null;
        ((AdapterView<?>) imagesView).setOnItemClickListener(null);
        imagesView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
        faceView.setOnClickListener(null);
        faceView = null;
        picView.setOnClickListener(null);
        picView = null;
        atView.setOnClickListener(null);
        atView = null;
        // Set last, so any later unbind hits the guard above.
        this.target = null;
    }
}
