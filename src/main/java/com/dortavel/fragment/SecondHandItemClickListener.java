/*
 * Opens the responding-broker screen for the tapped demand, passing type 0 and the demand's id as
 * extras.
 */
package com.dortavel.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dortavel.dongdong.ResponseBrokerActivityV2;

/**
 * A demand row opens the brokers who responded to it. The list header takes position 0.
 */
class SecondHandItemClickListener implements AdapterView.OnItemClickListener {
    final SecondHandHouseLookHouseFragment fragment;

    SecondHandItemClickListener(final SecondHandHouseLookHouseFragment secondHandHouseLookHouseFragment) {
        fragment = secondHandHouseLookHouseFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header sits at position 0, so tapped position 3 reads appointments index 2.
        // Positions past the list are ignored.
        if (position < 1 || position - 1 >= fragment.appointments.size()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ResponseBrokerActivityV2.class);
        intent.putExtra("type", 0);
        intent.putExtra("demandId", fragment.appointments.get(position - 1).DemandId);
        fragment.startActivity(intent);
    }
}
