/*
 * Opens a collected topic when its row is tapped, passing its id and its name wrapped in # marks,
 * so a topic named Rent is passed as #Rent#.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.CollectionTopicEntity;
import com.dortavel.util.ToastUtil;

/**
 * 点收藏的话题打开该话题
 */
class CollectionTopicItemClickListener implements AdapterView.OnItemClickListener {
    final CollectionDongCircleTopicFragment fragment;

    CollectionTopicItemClickListener(CollectionDongCircleTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头、列表尾没有数据
        Object item = parent.getItemAtPosition(position);
        // getItemAtPosition counts header and footer rows too; those rows hold no entity, so the
        // instanceof test makes taps on them do nothing.
        if (item instanceof CollectionTopicEntity) {
            CollectionTopicEntity topic = (CollectionTopicEntity) item;
            ToastUtil.openTopic(fragment.getActivity(), "#" + topic.TopicName + "#", topic.TopicId);
        }
    }
}
