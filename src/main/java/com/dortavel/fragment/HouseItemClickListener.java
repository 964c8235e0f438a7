/*
 * Turns a tap on the demand's house list into opening that house's detail page. Before navigating,
 * it marks the house read so the adapter redraws the row as read.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.DemandHouseEntity;
import com.dortavel.utils.IntentNavigator;

/**
 * A house row opens the house detail; the row is marked read. The list header takes position 0.
 */
class HouseItemClickListener implements AdapterView.OnItemClickListener {
    final MyDemandHouseFragment fragment;

    HouseItemClickListener(final MyDemandHouseFragment myDemandHouseFragment) {
        fragment = myDemandHouseFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one for the header. With 3 houses, positions 1 to 3 map to
        // indices 0 to 2, and position 0 or 4 does nothing.
        if (position < 1 || position - 1 >= fragment.houses.size()) {
            return;
        }
        DemandHouseEntity house = fragment.houses.get(position - 1);
        if (!house.IsRead) {
            house.IsRead = true;
            // Redraws only when the flag actually changes from unread to read.
            fragment.adapter.notifyDataSetChanged();
        }
        IntentNavigator.startHomeDetails(fragment.getActivity(), house.SourceUrl, house.SourceID, house.ProjectName, house.BrokerId, 2);
    }
}
