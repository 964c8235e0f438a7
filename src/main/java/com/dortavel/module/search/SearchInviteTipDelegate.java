/*
 * Renders tip rows in the invite list. It claims SearchInviteTip items and inflates a fixed
 * layout, and binding sets no data because all the row's content comes from the layout. Each
 * framework hook forwards to a protected method that subclasses can override.
 */
package com.dortavel.module.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchInviteTip;
import com.dortavel.entity.search.SearchInviteUser;
import com.dortavel.module.delegate.ListItemDelegate;

import java.util.List;

public class SearchInviteTipDelegate extends ListItemDelegate {

    private LayoutInflater inflater;
    private Context context;

    public SearchInviteTipDelegate(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        // Items of any type other than SearchInviteUser make this cast throw.
        return isTipEntity((SearchInviteUser) item, items, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflateTipViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
        // The cast holds because only items accepted by isTipEntity reach this delegate.
        bindTip((SearchInviteTip) item, (TipViewHolder) viewHolder, payloads);
    }

    protected boolean isTipEntity(SearchInviteUser item, List<SearchInviteUser> items, int position) {
        return item instanceof SearchInviteTip;
    }

    //----------------------- tip delegate ----------------------

    protected TipViewHolder inflateTipViewHolder(ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
        return new TipViewHolder(inflater.inflate(R.layout.item_search_invite_tip, parent, false));
    }

    protected void bindTip(SearchInviteTip tip, TipViewHolder viewHolder, List<Object> payloads) {
        // do nothing
    }

    class TipViewHolder extends RecyclerView.ViewHolder {

        TipViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
