/*
 * Opens the detail of a tapped collected house through IntentNavigator, passing its SourceUrl,
 * SourceID, ProjectName, BrokerId and the value 2.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.CollectionHouseEntity;
import com.dortavel.utils.IntentNavigator;

/**
 * A collected house opens its detail. The list header takes position 0.
 */
class CollectionHouseItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment's houses list backs the rows after the header.
     */
    final CollectionHouseFragment fragment;

    CollectionHouseItemClickListener(final CollectionHouseFragment collectionHouseFragment) {
        fragment = collectionHouseFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so position 1 maps to houses index 0; taps on the header or
        // past the end do nothing.
        if (position < 1 || position - 1 >= fragment.houses.size()) {
            return;
        }
        CollectionHouseEntity house = fragment.houses.get(position - 1);
        IntentNavigator.startHomeDetails(fragment.getActivity(), house.SourceUrl, house.SourceID, house.ProjectName, house.BrokerId, 2);
    }
}
