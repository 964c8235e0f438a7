/*
 * Supplies a view pager with one CommunityClassificationFragment per classification entity, titled
 * by its CategoryName. setItems replaces the backing list and the shared showAllTab flag, and each
 * page built afterwards receives that flag together with its entity serialized to JSON.
 */
package com.dortavel.module.circle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortavel.entity.circle.CommunityClassificationEntity;
import com.dortavel.fragment.circle.CommunityClassificationFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassificationFragmentAdapter extends FragmentPagerAdapter {

    private List<CommunityClassificationEntity> entities = new ArrayList<>();
    private boolean showAllTab = false;

    public ClassificationFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        CommunityClassificationEntity entity = entities.get(position);
        // Each call serializes the entity with a fresh Gson instance, so the fragment receives a
        // JSON string rather than the object, plus the flag as it stands at this moment.
        return CommunityClassificationFragment.newInstance(new com.google.gson.Gson().toJson(entity), showAllTab);
    }

    @Override
    public int getCount() {
        return entities.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position yields an empty title; with three entities, position 3 returns
        // "".
        if (entities.size() <= position) {
            return "";
        }
        return entities.get(position).CategoryName;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Copies the given elements into the adapter's own list without notifying; the pager sees the
     * new list once notifyDataSetChanged is called.
     */
    public void setItems(List<CommunityClassificationEntity> entities, boolean showAllTab) {
        this.entities.clear();
        this.entities.addAll(entities);
        this.showAllTab = showAllTab;
    }

}
