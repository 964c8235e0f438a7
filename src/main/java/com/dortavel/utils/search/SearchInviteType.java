/*
 * Lists the invite tabs: recommended, fans and followed. Each tab supplies a title string resource
 * and the fragment class for its page. values() returns them in declaration order, which is the
 * order any code iterating them will see.
 */
package com.dortavel.utils.search;

import android.support.v4.app.Fragment;

import com.dortavel.dongdong.R;
import com.dortavel.fragment.search.SearchAttentionFragment;
import com.dortavel.fragment.search.SearchFansFragment;
import com.dortavel.fragment.search.SearchRcmdFragment;

public enum SearchInviteType {

    RECOMMEND {
        @Override
        public int getTitleRes() {
            return R.string.search_invite_rcmd;
        }

        @Override
        public Class<? extends Fragment> getFragmentClass() {
            return SearchRcmdFragment.class;
        }
    }, FANS {
        @Override
        public int getTitleRes() {
            return R.string.search_invite_fans;
        }

        @Override
        public Class<? extends Fragment> getFragmentClass() {
            return SearchFansFragment.class;
        }
    }, ATTENTION {
        @Override
        public int getTitleRes() {
            return R.string.search_invite_attention;
        }

        @Override
        public Class<? extends Fragment> getFragmentClass() {
            return SearchAttentionFragment.class;
        }
    };

    /**
     * Every constant must override both methods, so adding a tab means giving it both a title and
     * a fragment.
     */
    public abstract int getTitleRes();
    public abstract Class<? extends Fragment> getFragmentClass();
}
