/*
 * Renders header entries in the same invite search list, which uses SearchInviteUser as its item
 * type, and claims items whose runtime type is SearchInviteHeader. The flow runs in the same order
 * as for user rows: the match check, then inflation of the header layout, then setting the title
 * text. Each override forwards to a protected hook that a subclass can replace.
 */
package com.dortavel.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortavel.dongdong.R;
import com.dortavel.module.delegate.ItemAdapterDelegate;
import com.dortavel.search.entity.SearchInviteHeader;
import com.dortavel.search.entity.SearchInviteUser;

import java.util.List;

public class SearchInviteHeaderDelegate
        extends ItemAdapterDelegate<SearchInviteHeader,
        com.dortavel.search.adapter.SearchInviteHeaderDelegate.HeaderViewHolder, SearchInviteUser> {

    private LayoutInflater inflater;
    private Context context;

    public SearchInviteHeaderDelegate(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    protected boolean isForViewType(SearchInviteUser item, List<SearchInviteUser> items, int position) {
        return isHeaderItem(item, items, position);
    }

    protected boolean isHeaderItem(SearchInviteUser item, List<SearchInviteUser> items, int position) {
        // List and position are unused, and a null item is never treated as a header.
        return (item instanceof SearchInviteHeader);
    }

    @Override
    protected HeaderViewHolder createViewHolder(ViewGroup parent) {
        return newViewHolder(parent);
    }

    protected HeaderViewHolder newViewHolder(ViewGroup parent) {
        // Passing false keeps the inflated view unattached and lets the RecyclerView add it with
        // the parent's layout parameters.
        View view = inflater.inflate(R.layout.item_search_invite_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    protected void bindViewHolder(SearchInviteHeader item, HeaderViewHolder holder, List<Object> payloads) {
        bindHeader(item, holder, payloads);
    }

    protected void bindHeader(SearchInviteHeader item, HeaderViewHolder holder, List<Object> payloads) {
        // Only the title is shown, and payloads are ignored, so any partial update sets the whole
        // text again.
        holder.mTitleTv.setText(item.title);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_isih_title)
        TextView mTitleTv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
