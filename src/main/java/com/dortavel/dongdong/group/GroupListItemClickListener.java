package com.dortavel.dongdong.group;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.group.GroupEntity;
import com.dortavel.utils.IntentNavigator;

/**
 * A tap on one of my groups opens its chat; section titles (GroupId -1) and the list header are
 * ignored.
 */
class GroupListItemClickListener implements AdapterView.OnItemClickListener {
    final MyGroupActivity activity;

    GroupListItemClickListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof GroupEntity)) {
            return;
        }
        GroupEntity group = (GroupEntity) item;
        if (group.GroupId == -1) {
            return;
        }
        IntentNavigator.startGroupChat(activity, group.TribeId, group.GroupName, group.GroupId);
    }
}
