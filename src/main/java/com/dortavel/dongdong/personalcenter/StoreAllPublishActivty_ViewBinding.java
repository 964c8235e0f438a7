/*
 * Connects StoreAllPublishActivty's annotated fields and click method to its views. The
 * constructor finds each required view under the given root, casts it to the field's type and
 * sends back-button clicks to onViewClick. unbind undoes all of this. The binder holds the target
 * until unbind, which may be called only once.
 */
package com.dortavel.dongdong.personalcenter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortavel.dongdong.R;

public class StoreAllPublishActivty_ViewBinding implements Unbinder {
    private StoreAllPublishActivty target;

    private View viewImgbtnBack;

    public StoreAllPublishActivty_ViewBinding(StoreAllPublishActivty target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    public StoreAllPublishActivty_ViewBinding(final StoreAllPublishActivty target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error raised when the id is missing from source,
        // naming the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.imgbtn_back, "field 'imgbtn_back' and method 'onViewClick'");
        target.imgbtn_back = Utils.castView(view, R.id.imgbtn_back, "field 'imgbtn_back'", ImageButton.class);
        // Kept so unbind can detach the click listener from this exact view.
        viewImgbtnBack = view;
        // The debouncing listener ignores clicks that arrive right after one it has just handled,
        // so a quick double tap on back reaches onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.fyly_content = Utils.findRequiredViewAsType(source, R.id.fyly_content, "field 'fyly_content'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        StoreAllPublishActivty target = this.target;
        // A second unbind fails at once instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes any later unbind hit the check above.
        this.target = null;

        target.imgbtn_back = null;
        target.tv_title = null;
        target.fyly_content = null;

        // Removing the listener drops the anonymous class's reference to target, so the view no
        // longer keeps the activity reachable.
        viewImgbtnBack.setOnClickListener(null);
        viewImgbtnBack = null;
    }
}
