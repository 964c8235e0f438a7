/*
 * Shows the list of people that can be invited from search results, as a RecyclerView whose rows
 * are header, user or tip entries. A DelegateManager holding three delegates chooses the view
 * type, creates holders and binds them, and each delegate claims items by their entity class. The
 * adapter keeps the caller's list itself, so changes the caller makes to it appear after a notify
 * call.
 */
package com.dortavel.module.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.entity.search.SearchInviteUser;
import com.dortavel.module.delegate.DelegateManager;
import com.dortavel.utils.search.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchInviteAdapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private SearchInviteHeaderDelegate headerDelegate;
    private SearchInviteDelegate userDelegate;
    private SearchInviteTipDelegate tipDelegate;
    private DelegateManager<List<SearchInviteUser>> delegateManager;
    /**
     * Every element must be a SearchInviteUser, because each delegate casts items to that type
     * before testing them.
     */
    private ArrayList<SearchInviteUser> items;

    public SearchInviteAdapter(Context context, ArrayList<SearchInviteUser> items) {
        headerDelegate = new SearchInviteHeaderDelegate(context);
        userDelegate = new SearchInviteDelegate(context);
        tipDelegate = new SearchInviteTipDelegate(context);
        delegateManager = new DelegateManager<>();
        delegateManager.addDelegate(headerDelegate);
        delegateManager.addDelegate(userDelegate);
        delegateManager.addDelegate(tipDelegate);
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = delegateManager.onCreateViewHolder(parent, viewType);
        // The click listener is attached once per holder at creation, not on every bind.
        setupClickListener(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegateManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payloads are passed on to the delegate, which decides how to do a partial rebind.
        delegateManager.onBindViewHolder(items, position, holder, payloads);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    protected void setupClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it follows moves made after binding.
                    // It is RecyclerView.NO_POSITION (-1) if the item has been removed.
                    int position = holder.getAdapterPosition();
                    itemClickListener.onItemClick(v, holder, position);
                }
            }
        });
    }

    /**
     * position start from 1
     */
    public SearchInviteUser getItem(int position) {
        return getItemAt(true, position);
    }

    /**
     * position start from 1 or 0
     */
    public SearchInviteUser getItemAt(boolean startFrom1, int position) {
        // With startFrom1, position 1 maps to index 0, and 0 or a position past the end gives
        // null. For example, with 3 items, position 4 gives null because 3 > 3 fails.
        if (getItems() != null) {
            int count = getItems().size();
            if (startFrom1) {
                if (position > 0 && count > position - 1) {
                    return getItems().get(position - 1);
                }
            } else {
                if (count > position) {
                    return getItems().get(position);
                }
            }
        }
        return null;
    }

    /**
     * Returns the same list the adapter renders, not a copy.
     */
    public ArrayList<SearchInviteUser> getItems() {
        return items;
    }
}
