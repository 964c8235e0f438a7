package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.DemandKnockBrokerEntity;
import com.dortavel.utils.IntentNavigator;

/**
 * A knock not yet answered is answered (request 99); an answered one opens the chat with the
 * broker. The list header takes position 0.
 */
class KnockBrokerItemClickListener implements AdapterView.OnItemClickListener {
    final MyDemandKnockBrokerFragment fragment;

    KnockBrokerItemClickListener(final MyDemandKnockBrokerFragment myDemandKnockBrokerFragment) {
        fragment = myDemandKnockBrokerFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1 || position - 1 >= fragment.knockBrokers.size()) {
            return;
        }
        DemandKnockBrokerEntity entity = fragment.knockBrokers.get(position - 1);
        if (entity.KnockStatus != 1) {
            fragment.handleKnock(entity, position - 1);
        } else {
            IntentNavigator.startP2PChat(fragment.getActivity(), entity.NeteaseId, entity.BrokerName);
        }
    }
}
