/*
 * Renders header rows in the invite list. It claims SearchInviteHeader items, inflates a header
 * layout and shows the header's title text. As in the user delegate, the framework hooks forward
 * to protected methods that a subclass can override one by one.
 */
package com.dortavel.module.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchInviteHeader;
import com.dortavel.entity.search.SearchInviteUser;
import com.dortavel.module.delegate.ListItemDelegate;

import java.util.List;

public class SearchInviteHeaderDelegate extends ListItemDelegate {

    private LayoutInflater inflater;
    private Context context;

    public SearchInviteHeaderDelegate(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        // The cast to SearchInviteUser throws for any other item type, so the list must hold only
        // that type.
        return isHeaderEntity((SearchInviteUser) item, items, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflateHeaderViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
        // This cast holds because the manager only binds items that isHeaderEntity accepted.
        bindHeader((SearchInviteHeader) item, (HeaderViewHolder) viewHolder, payloads);
    }

    protected boolean isHeaderEntity(SearchInviteUser item, List<SearchInviteUser> items, int position) {
        return item instanceof SearchInviteHeader;
    }

    //----------------------- header delegate ----------------------

    protected HeaderViewHolder inflateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_search_invite_header, parent, false));
    }

    protected void bindHeader(SearchInviteHeader header, HeaderViewHolder viewHolder, List<Object> payloads) {
        // Payloads are ignored, and the title is set again in full on every bind.
        viewHolder.mTitleTv.setText(header.title);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_isih_title)
        TextView mTitleTv;

        /**
         * ButterKnife fills mTitleTv from the inflated row here, before any bind call uses it.
         */
        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
