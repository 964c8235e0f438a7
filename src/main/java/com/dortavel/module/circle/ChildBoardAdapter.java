/*
 * Lists the children of one parent board in a ListView, each row with a name and a collect icon.
 * setChildren copies the entries in, and getView binds each row. A tap on the icon goes to the
 * ChildLoadListener with that row's position. Once the toggle is answered, the caller calls
 * highlightChild to flip the entry's IsCollection and redraw. parentId is only stored for the
 * caller; nothing here reads it.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.ChildCommunityEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

/**
 * 圈子分类右侧的子圈子列表,每行可收藏/取消收藏
 */
public class ChildBoardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ChildCommunityEntity> children = new ArrayList<>();
    private int parentId;
    private ChildLoadListener childLoadListener;

    public ChildBoardAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Entries are copied into the adapter's own list; null leaves it empty.
     */
    public void setChildren(ArrayList<ChildCommunityEntity> children) {
        this.children.clear();
        if (children != null) {
            this.children.addAll(children);
        }
        notifyDataSetChanged();
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setChildLoadListener(ChildLoadListener listener) {
        this.childLoadListener = listener;
    }

    /**
     * A collect toggle of the child at position has been answered: its mark flips. -1 changes
     * nothing.
     */
    public void highlightChild(int position) {
        if (position < 0 || position >= children.size()) {
            return;
        }
        ChildCommunityEntity child = children.get(position);
        // The flag is changed on the shared entity object, so getChild also returns it flipped.
        // The redraw makes getView pick up the new selected state.
        child.IsCollection = !child.IsCollection;
        notifyDataSetChanged();
    }

    public ChildCommunityEntity getChild(int position) {
        return children.get(position);
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return getChild(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated once per recycled row and their children kept in the tag holder; a
        // reused row is rebound from scratch below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_child_board, parent, false);
            holder.nameView = (FontTextView) convertView.findViewById(R.id.tv_child_board_name);
            holder.collectView = (ImageView) convertView.findViewById(R.id.imgv_child_board_collect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChildCommunityEntity child = children.get(position);
        holder.nameView.setText(child.CommunityName);
        // A child with its own children opens a column and has nothing to collect.
        holder.collectView.setVisibility(child.HasChild ? View.GONE : View.VISIBLE);
        // The selector drawable picks its collected or plain image from this selected state.
        holder.collectView.setSelected(child.IsCollection);
        holder.collectView.setImageResource(R.drawable.ic_circle_collect_selector);
        // A fresh listener is set on every bind, so the captured position always matches the row
        // being shown.
        holder.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childLoadListener != null) {
                    childLoadListener.onChildSelected(position);
                }
            }
        });
        return convertView;
    }

    public interface ChildLoadListener {
        void onChildSelected(int position);
    }

    static final class ViewHolder {
        private FontTextView nameView;
        private ImageView collectView;
    }
}
