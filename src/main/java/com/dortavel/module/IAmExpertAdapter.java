/*
 * Lists IAmExpertEntity.ListBean rows through MultiItemAdapter, starting with null data and one
 * registered IAmExpertItemDelegate that draws every row.
 */
package com.dortavel.module;

import android.content.Context;

import com.dortavel.entity.IAmExpertEntity;
import com.dortavel.module.adapter.MultiItemAdapter;

public class IAmExpertAdapter extends MultiItemAdapter<IAmExpertEntity.ListBean> {

    public IAmExpertAdapter(Context context) {
        super(context, null);
        addItemViewDelegate(new IAmExpertItemDelegate());
    }
}
