/*
 * The question and answer pages' version of the shared "more" popup, whose builder speaks of
 * collecting and of item clicks.
 */
package com.dortavel.widget.circle;

import android.content.Context;

import com.dortavel.widget.MorePopupWindow;

/**
 * The question and answer pages' "more" menu.
 */
public class PopupMenuView extends MorePopupWindow {

    public PopupMenuView(Context context) {
        super(context);
    }

    public interface OnPopupItemClickListener extends PopupClickListener {
    }

    public static class PopupMenuBuilder extends Builder {
        public PopupMenuBuilder setCollected(boolean collected) {
            // The collected flag is stored through setPraised, so it is the same setting that the
            // base builder's setPraised changes.
            super.setPraised(collected);
            return this;
        }

        /**
         * Same as setOnPopupItemClickListener: both hand the listener to setClickListener.
         */
        public PopupMenuBuilder setItemClickListener(OnPopupItemClickListener listener) {
            super.setClickListener(listener);
            return this;
        }

        public PopupMenuBuilder setOnPopupItemClickListener(OnPopupItemClickListener listener) {
            super.setClickListener(listener);
            return this;
        }
    }
}
