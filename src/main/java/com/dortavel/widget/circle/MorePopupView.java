/*
 * The article page's version of the shared "more" popup. Its builder's setters return
 * MorePopupBuilder, so chained calls can mix base and own methods.
 */
package com.dortavel.widget.circle;

import android.content.Context;

import com.dortavel.widget.MorePopupWindow;

/**
 * The article page's "more" menu.
 */
public class MorePopupView extends MorePopupWindow {

    public MorePopupView(Context context) {
        super(context);
    }

    public interface OnPopupClickListener extends PopupClickListener {
    }

    public static class MorePopupBuilder extends Builder {
        @Override
        public MorePopupBuilder setPraised(boolean praised) {
            super.setPraised(praised);
            return this;
        }

        public MorePopupBuilder setOnPopupClickListener(OnPopupClickListener listener) {
            super.setClickListener(listener);
            return this;
        }
    }
}
