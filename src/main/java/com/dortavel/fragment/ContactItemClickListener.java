package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.ContactBrokerListEntity;
import com.dortavel.entity.DongEntity;
import com.dortavel.util.ToastUtil;

/**
 * A tap on a contact opens the chat with it. After the list header, row 0 adds a contact, the
 * next rows are the Dong entries and the rest the brokers.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactFragment fragment;

    ContactItemClickListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - 1;
        int dongCount = fragment.dongs == null ? 0 : fragment.dongs.size();
        if (position == 0) {
            ToastUtil.openSearch(fragment.getActivity(), 1);
        } else if (position > 0 && position <= dongCount) {
            DongEntity dong = (DongEntity) fragment.adapter.getItem(position);
            ToastUtil.openChat(fragment.getActivity(), dong.DongPhone, dong.DongName, dong.DongPhoto, dong.DongType,
                    dong.DongId, false, dong.IsCommunicate == 1, "");
        } else if (position > dongCount) {
            ContactBrokerListEntity item = (ContactBrokerListEntity) fragment.adapter.getItem(position);
            ToastUtil.openChat(fragment.getActivity(), item.BrokerPhone, item.BrokerName, item.BrokerPhoto, 2,
                    item.BrokerId, false, true, "");
        }
    }
}
