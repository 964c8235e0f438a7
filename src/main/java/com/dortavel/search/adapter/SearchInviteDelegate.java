/*
 * Renders user entries of the invite search list. For each item, isForViewType decides whether it
 * belongs here, createViewHolder inflates a row, and bindViewHolder fills in the photo and name.
 * Each override only forwards to a protected hook, so a subclass can change matching, inflation or
 * binding on its own. The inflater and context come once from the constructor and are reused for
 * every row.
 */
package com.dortavel.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortavel.dongdong.R;
import com.dortavel.module.delegate.ItemAdapterDelegate;
import com.dortavel.search.entity.SearchInviteUser;
import com.dortavel.search.entity.SearchInviteUserEntity;
import com.dortavel.search.util.RecyclerViewHelper;

import java.util.List;

public class SearchInviteDelegate
        extends ItemAdapterDelegate<SearchInviteUserEntity, com.dortavel.search.adapter.SearchInviteDelegate.UserViewHolder, SearchInviteUser> {

    private LayoutInflater inflater;
    private Context context;

    public SearchInviteDelegate(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    protected boolean isForViewType(SearchInviteUser item, List<SearchInviteUser> items, int position) {
        return isUserItem(item, items, position);
    }

    protected boolean isUserItem(SearchInviteUser item, List<SearchInviteUser> items, int position) {
        // Only the runtime type decides the match, and list and position are ignored. Every
        // SearchInviteUserEntity gets this row wherever it sits, and a null item never matches.
        return (item instanceof SearchInviteUserEntity);
    }

    @Override
    protected UserViewHolder createViewHolder(ViewGroup parent) {
        return newViewHolder(parent);
    }

    protected UserViewHolder newViewHolder(ViewGroup parent) {
        // Passing the parent with false applies the layout's parameters without attaching the
        // view, because RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.item_search_invite_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    protected void bindViewHolder(SearchInviteUserEntity item, UserViewHolder holder, List<Object> payloads) {
        bindUser(item, holder, payloads);
    }

    protected void bindUser(SearchInviteUserEntity item, UserViewHolder holder, List<Object> payloads) {
        // Payloads are ignored, so a partial update still reloads the photo and resets the name in
        // full.
        RecyclerViewHelper.loadImage(context, holder.mPhotoIv, item.UserFace);
        holder.mNameTv.setText(item.UserName);
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_isiu_photo)
        ImageView mPhotoIv;
        @BindView(R.id.tv_isiu_name)
        TextView mNameTv;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
