/*
 * A ListView adapter for the download half of the transfer list. It starts from the service's task
 * list and registers changeListener with the service, so progress updates rewrite the matching
 * rows and redraw the list. getView turns done and total bytes into a percent and picks one of
 * three states: finished, downloading (state 1) or paused. A tap on the action text goes to the
 * public listener, which decides what to do.
 */
package com.dortavel.module.groupfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.dongdong.R;
import com.dortavel.library.util.FileSizeFormatter;
import com.dortavel.service.groupfile.GroupFileDownloadService;
import com.dortavel.utils.task.DaoChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of the transfer list: icon, name, progress, size done of the total and the state.
 * Tapping the action (pause, resume, open) goes to listener; progress reported by the download
 * service is shown as it arrives.
 */
public class GroupFileDownloadingAdapter extends BaseAdapter {

    public interface ItemActionListener {
        void onItemAction(DownloadEntity entity);
    }

    private final Context context;
    private List<DownloadEntity> items;
    public ItemActionListener listener;

    public GroupFileDownloadingAdapter(Context context, GroupFileDownloadService service, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
        // Starts from whatever list the service returns; setItems can replace it later.
        this.items = service.getTasks();
        // Field initializers run before the constructor body, so changeListener is already built
        // when it is registered here.
        service.setChangeListener(changeListener);
    }

    public List<DownloadEntity> getItems() {
        return items;
    }

    public void setItems(List<DownloadEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public DownloadEntity getItemAt(int position) {
        // Returns null instead of throwing for a null list or an out-of-range position; getItem
        // relies on this.
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; its holder is kept in the
        // tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_group_file_download, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DownloadEntity entity = items.get(position);
        holder.iconView.setImageResource(GroupFileIcons.iconOf(entity.getFileName()));
        holder.nameView.setText(entity.getFileName());
        long total = entity.getTotalSize();
        long done = entity.getDownloadedSize();
        // The bar always runs 0 to 100, so progress is a percentage.
        holder.progressBar.setMax(100);
        // Percent is done*100/total in long arithmetic, e.g. 30 of 120 bytes gives 3000/120 = 25;
        // a total of 0 shows 0 instead of dividing by zero.
        holder.progressBar.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
        holder.sizeView.setText(FileSizeFormatter.formatSize(done) + "/" + FileSizeFormatter.formatSize(total));
        // Checked first, so a file with all bytes present shows "打开" whatever its state; an
        // unknown total (0) never counts as finished.
        if (total > 0 && done >= total) {
            holder.stateView.setText("已完成");
            holder.actionView.setText("打开");
            holder.progressBar.setVisibility(View.GONE);
        } else if (entity.getState() == 1) {
            holder.stateView.setText("下载中");
            holder.actionView.setText("暂停");
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.stateView.setText("已暂停");
            holder.actionView.setText("继续");
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // Passes the entity captured at bind time; the adapter itself does not change its state.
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

    /**
     * Copies the progress of a running download into the row of the same file.
     */
    private DaoChangeListener changeListener = new DaoChangeListener() {
        // Additions and removals are ignored here; the list only changes through setItems or the
        // service's own list.
        @Override
        public void onAdded(DownloadEntity info) {
        }

        @Override
        public void onAddedFlagged(DownloadEntity info, boolean b) {
        }

        @Override
        public void onRemoved(DownloadEntity download) {
        }

        @Override
        public void onRemovedFlagged(DownloadEntity info, boolean b) {
        }

        @Override
        public void onChanged(DownloadEntity info) {
            if (items == null) {
                return;
            }
            // Walks a snapshot copy, so a change to the list's membership during the loop cannot
            // disturb the iteration; every row with the same file id is updated, not just the
            // first.
            for (DownloadEntity item : new ArrayList<>(items)) {
                if (item.getFileId() == info.getFileId()) {
                    item.setState(info.getState());
                    item.setFileSize(info.getFileSize());
                    item.setCompletedSize(info.getCompletedSize());
                }
            }
            // Refreshes even when no row matched.
            notifyDataSetChanged();
        }
    };

    private static class ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final ProgressBar progressBar;
        final TextView sizeView;
        final TextView stateView;
        final TextView actionView;

        ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.imgv_file_icon);
            nameView = (TextView) view.findViewById(R.id.tv_file_name);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_file_progress);
            sizeView = (TextView) view.findViewById(R.id.tv_file_size);
            stateView = (TextView) view.findViewById(R.id.tv_file_state);
            actionView = (TextView) view.findViewById(R.id.tv_file_action);
        }
    }
}
