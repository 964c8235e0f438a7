/*
 * Opens BrokerDetailsActivity for the tapped broker, passing its BrokerId and isShowSendMsgBtn set
 * to true.
 */
package com.dortavel.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dortavel.dongdong.BrokerDetailsActivity;
import com.dortavel.entity.DemandBrokerEntity;

/**
 * A broker row opens that broker's detail page. The list header takes position 0.
 */
class BrokerItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment's brokers list backs the rows after the header.
     */
    final MyDemandBrokerFragment fragment;

    BrokerItemClickListener(final MyDemandBrokerFragment myDemandBrokerFragment) {
        fragment = myDemandBrokerFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header sits at position 0, so position 1 maps to brokers index 0; taps on the header
        // or out of range are ignored.
        if (position < 1 || position - 1 >= fragment.brokers.size()) {
            return;
        }
        DemandBrokerEntity broker = fragment.brokers.get(position - 1);
        Intent intent = new Intent(fragment.getActivity(), BrokerDetailsActivity.class);
        intent.putExtra("BrokerId", broker.BrokerId);
        intent.putExtra("isShowSendMsgBtn", true);
        fragment.startActivity(intent);
    }
}
