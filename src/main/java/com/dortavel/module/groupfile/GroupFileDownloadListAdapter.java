/*
 * Shows the files of a group in a RecyclerView over a list the caller owns. Each row shows an
 * extension-based icon, the formatted size, the uploader, the formatted upload date and a label
 * that appears only for files already downloaded. A tap on a row hands that file's entity to the
 * listener. setData swaps in a new list and redraws everything.
 */
package com.dortavel.module.groupfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.groupfile.DownLoadInfoEntity;
import com.dortavel.library.util.FileSizeFormatter;
import com.dortavel.utils.task.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a group: icon, name, size, uploader, upload date and whether it is downloaded.
 */
public class GroupFileDownloadListAdapter extends RecyclerView.Adapter<GroupFileDownloadListAdapter.FileHolder> {

    public interface OnItemClickListener {
        void onItemClick(DownLoadInfoEntity item);
    }

    private final Context context;
    /**
     * The empty default is replaced by the constructor, so it only matters if the field is read
     * before assignment.
     */
    private List<DownLoadInfoEntity> items = new ArrayList<>();
    private OnItemClickListener listener;

    public GroupFileDownloadListAdapter(Context context, List<DownLoadInfoEntity> items) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so later changes to it appear after the next
        // notify.
        this.items = items;
    }

    public void setData(List<DownLoadInfoEntity> items) {
        // May be given null; getItemCount then reports 0 rather than failing.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given at construction, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_group_file, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        final DownLoadInfoEntity item = items.get(position);
        holder.iconView.setImageResource(GroupFileIcons.iconOf(item.FileName));
        holder.nameView.setText(item.FileName);
        holder.sizeView.setText(FileSizeFormatter.formatSize(item.FileSize));
        holder.uploaderView.setText(item.UserName);
        holder.timeView.setText(DateFormatter.formatDate(item.UploadTime));
        // GONE instead of INVISIBLE, so a file not yet downloaded leaves no empty space for the
        // label.
        holder.stateView.setVisibility(item.isDownload ? View.VISIBLE : View.GONE);
        // Rebound on every bind so a recycled row reports its current item; without a listener a
        // tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever asked for.
        return items == null ? 0 : items.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final TextView sizeView;
        final TextView uploaderView;
        final TextView timeView;
        final TextView stateView;

        FileHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.imgv_file_icon);
            nameView = (TextView) view.findViewById(R.id.tv_file_name);
            sizeView = (TextView) view.findViewById(R.id.tv_file_size);
            uploaderView = (TextView) view.findViewById(R.id.tv_file_uploader);
            timeView = (TextView) view.findViewById(R.id.tv_file_time);
            stateView = (TextView) view.findViewById(R.id.tv_file_state);
        }
    }
}
