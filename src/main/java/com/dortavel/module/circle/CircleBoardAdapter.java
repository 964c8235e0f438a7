/*
 * Shows a list of boards with icon, name, hot marker, topic and browse counts, and a selection
 * column driven by selectedPosition. With selectedPosition at -1 each row shows a right arrow and
 * no indicator. Once a position is set, the arrows hide and the indicator column appears on every
 * row, with a distinct image on the selected one. Count labels use format strings read from
 * resources once in the constructor.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.ParentCommunityEntity;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

/**
 * 版本功能:圈子宗族adapter
 */

public class CircleBoardAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared across getView calls; it holds the holder of whichever row was bound last.
     */
    ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * -1 means no board is selected; any other value is compared against each row's position.
     */
    private int selectedPosition = -1;
    private ArrayList<ParentCommunityEntity> boards = new ArrayList<>();
    private String topicCountFormat;
    private String browseCountFormat;

    public CircleBoardAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        topicCountFormat = context.getString(R.string.board_topic_count);
        browseCountFormat = context.getString(R.string.board_browse_count);
        this.context = context;
    }

    /**
     * Redraws all rows because a selection changes the arrow and indicator of every row, not just
     * the chosen one.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Copies into the adapter's own list, so the caller's list can change afterwards without
     * affecting the adapter; passing null throws from addAll.
     */
    public void setBoards(ArrayList<ParentCommunityEntity> boards) {
        this.boards.clear();
        this.boards.addAll(boards);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return boards != null ? boards.size() : 0;
    }

    public ParentCommunityEntity getBoard(int position) {
        // No range check is made; an out-of-range position throws.
        return boards.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBoard(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setBoards calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_parent_board, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imgv_board_icon);
            holder.selectView = (ImageView) convertView.findViewById(R.id.imgv_select_board);
            holder.nameView = (FontTextView) convertView.findViewById(R.id.tv_board_name);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.imgv_right_arrow);
            holder.hotView = convertView.findViewById(R.id.iv_board_is_hot);
            holder.topicCountView = (FontTextView) convertView.findViewById(R.id.tv_board_topic_count);
            holder.browseCountView = (FontTextView) convertView.findViewById(R.id.tv_board_browse_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ParentCommunityEntity parentCommunityEntity = getBoard(position);
        holder.nameView.setText(parentCommunityEntity.CommunityName);
        holder.hotView.setVisibility(parentCommunityEntity.IsHot ? View.VISIBLE : View.GONE);
        // Both counts hide together only when both are zero; e.g. TopicCount 0 with AttentionCount
        // 5 shows both labels, the topic one formatted with 0.
        if (parentCommunityEntity.TopicCount == 0 && parentCommunityEntity.AttentionCount == 0){
            holder.topicCountView.setVisibility(View.GONE);
            holder.browseCountView.setVisibility(View.GONE);
        }else {
            holder.topicCountView.setVisibility(View.VISIBLE);
            holder.browseCountView.setVisibility(View.VISIBLE);
            holder.topicCountView.setText(String.format(topicCountFormat, parentCommunityEntity.TopicCount));
            holder.browseCountView.setText(String.format(browseCountFormat, parentCommunityEntity.AttentionCount));
        }
        loadBoardIcon(position, holder.iconView);
        // Any selection hides every row's arrow, not only the selected row's.
        if (selectedPosition != -1) {
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.GONE);
        }

        // The selected row gets ic_select_column and every other row gets line_vertical, so the
        // indicator is visible on every row after this block while a position is selected.
        if (selectedPosition == position) {
            holder.selectView.setVisibility(View.VISIBLE);
            MediaInfoUtils.setImageResource(holder.selectView, R.drawable.ic_select_column);
        } else {
            holder.selectView.setVisibility(selectedPosition != -1 ? View.VISIBLE : View.GONE);
            MediaInfoUtils.setImageResource(holder.selectView, R.drawable.line_vertical);
        }
        return convertView;
    }

    private void loadBoardIcon(final int position, ImageView iconView) {
        // The default image serves as both placeholder and error image, so a failed load still
        // leaves the default image in the view.
        Glide.with(context).load(boards.get(position).ImageUrl).error(R.drawable.bg_default_img).placeholder(R.drawable.bg_default_img).into(iconView);
    }

    /**
     * Holds the views looked up once when a row is first inflated; recycled rows reach it through
     * the view tag.
     */
    static final class ViewHolder {
        private ImageView iconView;
        private ImageView selectView;
        private ImageView arrowView;
        private FontTextView nameView;
        private View hotView;
        private FontTextView topicCountView;
        private FontTextView browseCountView;

    }

}
