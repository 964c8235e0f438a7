/*
 * A ListView adapter for the upload half of the transfer list, over a list the caller passes in
 * and can replace with setItems. Each row shows an extension-based icon, the name and the
 * formatted size. A switch on the entity's state picks the status label and the action label. A
 * tap on the action gives the entity to the listener in every state, and the listener decides what
 * the tap means.
 */
package com.dortavel.module.groupfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.dongdong.R;
import com.dortavel.library.util.FileSizeFormatter;

import java.util.List;

/**
 * The uploads of the transfer list: icon, name, size and state, with the action the state
 * allows (GroupFileUploadService: -1 checking, 3 waiting, 1 uploading, 2 paused, 4 failed).
 */
public class GroupFileUploadingAdapter extends BaseAdapter {

    public interface UploadItemListener {
        void onItemAction(DownloadEntity entity);
    }

    private final Context context;
    private List<DownloadEntity> items;
    private final UploadItemListener listener;

    /**
     * The list is kept by reference, not copied.
     */
    public GroupFileUploadingAdapter(Context context, List<DownloadEntity> items, UploadItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<DownloadEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a row that moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and store a holder only for a new row; recycled rows take their holder from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_group_file_upload, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DownloadEntity entity = items.get(position);
        holder.iconView.setImageResource(GroupFileIcons.iconOf(entity.getFileName()));
        holder.nameView.setText(entity.getFileName());
        holder.sizeView.setText(FileSizeFormatter.formatSize(entity.getFileSize()));
        // State to labels: -1 checking (no action text), 1 uploading with pause, 2 paused with
        // resume, 3 waiting with upload, and any other value, 4 included, shows failed with retry.
        switch (entity.getState()) {
            case -1:
                holder.stateView.setText("正在校验");
                // The action text is blanked, not hidden, and the click listener below is still
                // attached in this state.
                holder.actionView.setText("");
                break;
            case 1:
                holder.stateView.setText("上传中");
                holder.actionView.setText("暂停");
                break;
            case 2:
                holder.stateView.setText("已暂停");
                holder.actionView.setText("继续");
                break;
            case 3:
                holder.stateView.setText("等待上传");
                holder.actionView.setText("上传");
                break;
            default:
                holder.stateView.setText("上传失败");
                holder.actionView.setText("重试");
                break;
        }
        // Set on every bind, replacing the listener from the row's previous item.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(entity);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final TextView sizeView;
        final TextView stateView;
        final TextView actionView;

        ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.imgv_file_icon);
            nameView = (TextView) view.findViewById(R.id.tv_file_name);
            sizeView = (TextView) view.findViewById(R.id.tv_file_size);
            stateView = (TextView) view.findViewById(R.id.tv_file_state);
            actionView = (TextView) view.findViewById(R.id.tv_file_action);
        }
    }
}
