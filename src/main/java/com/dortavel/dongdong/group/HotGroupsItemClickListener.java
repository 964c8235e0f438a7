package com.dortavel.dongdong.group;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.group.GroupEntity;
import com.dortavel.utils.IntentNavigator;

/**
 * A tap on a recommended group opens its details, where the user can apply to join.
 */
class HotGroupsItemClickListener implements AdapterView.OnItemClickListener {
    final MyGroupActivity activity;

    HotGroupsItemClickListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof GroupEntity)) {
            return;
        }
        IntentNavigator.startGroupDetail(activity, ((GroupEntity) item).GroupId);
    }
}
