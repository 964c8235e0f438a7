/*
 * Shows matched experts as rows with a circular avatar and a nickname, and opens the tapped
 * expert's user info page. onCreateViewHolder inflates a row, and ViewHolder binds its views and
 * installs one click listener. onBindViewHolder hands each item and its position to
 * ViewHolder.bind, which fills the views and stores the position as the row's tag for the listener
 * to read.
 */
package com.dortavel.module;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandMatchExpert;
import com.dortavel.utils.IntentNavigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DemandMatchExpertListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this list with the caller's, which may be null; getItemCount then
     * reports zero rows.
     */
    private List<DemandMatchExpert> experts = new ArrayList<>();

    public DemandMatchExpertListAdapter(List<DemandMatchExpert> experts) {
        this.experts = experts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_demand_match_expert, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {

            ((ViewHolder) holder).bind(experts.get(position), position);

        }
    }

    @Override
    public int getItemCount() {
        return experts == null ? 0 : experts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_pic)
        CircleImageView iv_pic;
        @BindView(R.id.tv_desc)
        TextView tv_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position set by the latest bind. For example, a row bound
                    // at position 3 reads 3 here and opens experts.get(3).UserId.
                    int pos = (int) v.getTag();
                    DemandMatchExpert data = experts.get(pos);
                    IntentNavigator.startUserInfo(v.getContext(), data.UserId);
                }
            });
        }

        public void bind(DemandMatchExpert expert, int position) {
            // the click listener reads the position back from the tag
            itemView.setTag(position);

            tv_desc.setText(expert.NickName);

            // Loads the avatar as a center-cropped bitmap, showing the default head while loading
            // and on error.
            Glide.with(itemView.getContext())
                    .load(expert.UserFace)
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.ic_user_default_head)
                    .placeholder(R.drawable.ic_user_default_head)
                    .into(new BitmapImageViewTarget(iv_pic) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The loaded bitmap is wrapped in a circular drawable before it is
                            // placed in the view, in place of the target's usual handling.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(itemView.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            iv_pic.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        }

    }

}
