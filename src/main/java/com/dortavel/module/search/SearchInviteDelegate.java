/*
 * Renders user rows in the invite list. It claims items that are SearchInviteUserEntity instances,
 * inflates a user row layout, and fills the avatar and name from the entity. The overridden hooks
 * forward to protected methods, so subclasses can change matching, inflation or binding one step
 * at a time.
 */
package com.dortavel.module.search;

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
import com.dortavel.entity.search.SearchInviteUser;
import com.dortavel.entity.search.SearchInviteUserEntity;
import com.dortavel.module.delegate.ListItemDelegate;
import com.dortavel.utils.search.SearchUtils;

import java.util.List;

public class SearchInviteDelegate extends ListItemDelegate {

    private LayoutInflater inflater;
    private Context context;

    public SearchInviteDelegate(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    protected boolean isForViewType(Object item, List items, int position) {
        // The item must be a SearchInviteUser or this cast throws, even for rows that belong to
        // other delegates.
        return isUserEntity((SearchInviteUser) item, items, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflateUserViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads) {
        // The cast is safe only because this delegate is called for items that isUserEntity
        // accepted.
        bindUser((SearchInviteUserEntity) item, (UserViewHolder) viewHolder, payloads);
    }

    protected boolean isUserEntity(SearchInviteUser item, List<SearchInviteUser> items, int position) {
        return item instanceof SearchInviteUserEntity;
    }

    //----------------------- user delegate ----------------------

    protected UserViewHolder inflateUserViewHolder(ViewGroup parent) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        return new UserViewHolder(inflater.inflate(R.layout.item_search_invite_user, parent, false));
    }

    /**
     * Payloads are ignored, so a partial rebind redraws the whole row.
     */
    protected void bindUser(SearchInviteUserEntity entity, UserViewHolder viewHolder, List<Object> payloads) {
        SearchUtils.loadCircleAvatar(context, viewHolder.mPhotoIv, entity.UserFace);
        viewHolder.mNameTv.setText(entity.UserName);
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_isiu_photo)
        ImageView mPhotoIv;
        @BindView(R.id.tv_isiu_name)
        TextView mNameTv;

        public UserViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills the annotated fields once, and later binds reuse
            // them.
            ButterKnife.bind(this, itemView);
        }
    }
}
