/*
 * Lists the current user's saved post drafts from the local database, each paired with the path of
 * its first compressed image. loadDrafts rebuilds the in-memory list of pairs, onBindViewHolder
 * turns a pair into a title, rich text preview and thumbnail, and removeDraft deletes a draft from
 * both database tables and from the list. Clicks and long clicks go to an optional
 * OnItemClickListener with the holder's current adapter position. getDrafts exposes only the post
 * entities, in display order.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.dao.PostCompressedImageDao;
import com.dortavel.dao.helper.dao.PostDao2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.util.richtext.RichTextHelper;
import com.dortavel.nimim.common.util.richtext.transform.BlurTransformation;
import com.dortavel.utils.ButterKnifeActions;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.MentionSpanConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.ViewHolder> {

    private final Context context;
    /**
     * Turns draft content into displayable rich text, built with MentionSpanConverter and a
     * BlurTransformation of 0.6F.
     */
    private final RichTextHelper imageLoader;
    private OnItemClickListener listener;
    /**
     * Each pair holds a post and its first image path, or null when the post has no images.
     */
    private List<Pair<PostEntity, String>> drafts;

    public DraftAdapter(Context context) {
        // Only the application context is kept; the passed context is still used to build the rich
        // text helper and for the first load.
        this.context = context.getApplicationContext();
        this.imageLoader = new RichTextHelper.Builder(context)
                .converter(new MentionSpanConverter())
                .transformation(new BlurTransformation(0.6F))
                .build();
        this.drafts = new ArrayList<>();
        loadDrafts(context);
    }

    public void loadDrafts(Context context){
        PostDao2 dao = new PostDao2();
        PostCompressedImageDao postCompressedImageDao = new PostCompressedImageDao();
        // Cached posts are deleted before drafts are queried, so they never appear in the list.
        List<PostEntity> postCachedList = dao.queryCached();
        if (postCachedList != null)
            dao.deleteCached(postCachedList);
        try {
            drafts.clear();
            List<PostEntity> entities;
            // The session's user id is concatenated with "" to pass it to the query as a string.
            entities = dao.queryByUserId(UserSessionUtil.getDaoSession(context).getUserId() + "");
            if (entities != null) {
                for (PostEntity entity : entities) {
                    List<PostImage> images = postCompressedImageDao.queryByPostId(entity.getId().intValue());
                    // A post whose image query returns null is left out, while an empty image list
                    // keeps the post with a null path.
                    if (images != null) {
                        drafts.add(Pair.create(entity, images.isEmpty()? null : images.get(0).getImagePath()));
                    }
                }
            }
        } catch (Exception e) {
        }
        // Runs even when an exception cut the loop short, so the view matches whatever pairs were
        // collected before it.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_comment_draft, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Listeners are attached once per holder and read getAdapterPosition at click time, so
        // they report the row's current position even after removals shift it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click returns false and is not consumed.
                return listener != null && listener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Pair pair = drafts.get(position);

        // Each field is set visible or gone on every bind, because a recycled holder keeps the
        // visibility left by an earlier draft.
        if (!StringUtils.isEmpty(((PostEntity) pair.first).getTitle())){
            ButterKnife.apply(holder.tvTitle, ButterKnifeActions.visibleAction);
            ButterKnife.apply(holder.tvTitle, ButterKnifeActions.textSetter, ((PostEntity) pair.first).getTitle());
        }else{
            ButterKnife.apply(holder.tvTitle, ButterKnifeActions.goneAction);
        }
        if (!StringUtils.isEmpty(((PostEntity) pair.first).getContent())){
            ButterKnife.apply(holder.llytContent, ButterKnifeActions.visibleAction);
            ButterKnife.apply(holder.tvContent, ButterKnifeActions.visibleAction);
            // The content passes through the rich text helper's convert before it is set on the
            // text view.
            ButterKnife.apply(holder.tvContent, ButterKnifeActions.textSetter, imageLoader.convert(((PostEntity) pair.first).getContent()));
        }else{
            // Only the text view is hidden here; llytContent keeps whatever visibility it already
            // had.
            ButterKnife.apply(holder.tvContent, ButterKnifeActions.goneAction);
        }
        if (!StringUtils.isEmpty((String)pair.second)){
            ButterKnife.apply(holder.ivContent, ButterKnifeActions.visibleAction);
            com.bumptech.glide.Glide.with(holder.itemView.getContext()).load((String)pair.second).error(R.drawable.ic_default_pic).placeholder(R.drawable.ic_default_pic).into(holder.ivContent);
        }else{
            ButterKnife.apply(holder.ivContent, ButterKnifeActions.goneAction);
        }
        // The post entity is stored as the row's tag so code holding the view can reach the draft.
        holder.itemView.setTag(pair.first);
    }

    @Override
    public int getItemCount() {
        return drafts == null ? 0 : drafts.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_content)
        ImageView ivContent;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.llyt_content)
        LinearLayout llytContent;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Builds a new list of the post entities in display order, leaving out the image paths.
     */
    public List<PostEntity> getDrafts(){
        List<PostEntity> drafts = new ArrayList<>();
        for (Pair<PostEntity, String> pair : this.drafts){
            drafts.add(pair.first);
        }
        return drafts;
    }

    /**
     * A postId of -1 does nothing. Otherwise the post and its compressed images are deleted by id,
     * ignoring database errors, and every in-memory pair with that id is removed; removeDraft(7)
     * drops the pairs whose post id is 7 and refreshes the list only if one was found.
     */
    public void removeDraft(int postId){
        boolean notify = false;
        if (postId != -1){
            PostDao2 postDao = new PostDao2();
            PostCompressedImageDao postCompressedImageDao = new PostCompressedImageDao();
            long id = postId;
            try {
                postDao.deleteById(id);
                postCompressedImageDao.deleteById(id);
            } catch (Exception e) {
            }
            Iterator<Pair<PostEntity, String>> iterator = drafts.iterator();
            while (iterator.hasNext()){
                if (iterator.next().first.getId().longValue() == id){
                    iterator.remove();
                    notify = true;
                }
            }
        }
        if (notify){
            notifyDataSetChanged();
        }
    }

}
