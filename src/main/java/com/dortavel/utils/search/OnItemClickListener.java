/*
 * Click callback for a RecyclerView row, giving the clicked view, its holder and its position.
 */
package com.dortavel.utils.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener
{
    void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);
}
