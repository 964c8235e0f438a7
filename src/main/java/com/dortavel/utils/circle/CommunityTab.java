/*
 * Defines the three community tabs in the order POST, CHAT, HOUSE. Each constant supplies the
 * Fragment class to show and the string resource for its title through the two abstract methods.
 * Adding a tab means adding a constant that implements both.
 */
package com.dortavel.utils.circle;

import android.support.v4.app.Fragment;

import com.dortavel.dongdong.R;
import com.dortavel.fragment.circle.CommunityChatFragment;
import com.dortavel.fragment.circle.CommunityHouseResourceFragment;
import com.dortavel.fragment.circle.CommunityPostFragment;

public enum CommunityTab {
    POST {
        @Override
        public Class<? extends Fragment> getFragmentClass() {
            return CommunityPostFragment.class;
        }

        @Override
        public int getTitleRes() {
            return R.string.subject_all;
        }
    }, CHAT {
        @Override
        public Class<? extends Fragment> getFragmentClass() {
            return CommunityChatFragment.class;
        }

        @Override
        public int getTitleRes() {
            return R.string.subject_chat;
        }
    }, HOUSE {
        @Override
        public Class<? extends Fragment> getFragmentClass() {
            return CommunityHouseResourceFragment.class;
        }

        @Override
        public int getTitleRes() {
            return R.string.subject_house;
        }
    };

    /**
     * Every constant must return a Fragment subclass to show for its tab.
     */
    public abstract Class<? extends Fragment> getFragmentClass();

    /**
     * Returns a string resource id for the tab's title.
     */
    public abstract int getTitleRes();
}
