/*
 * Shows home page tools as rows, each with an icon loaded from its Icon address and a title, and
 * acts on a tap according to the tool's JumpType. createHolder inflates a row with the parent's
 * layout params. bindHolder fills it and installs a fresh click listener that captures that row's
 * tool.
 */
package com.dortavel.module;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.MessageButtonEntity;
import com.dortavel.entity.QRCodeClickEvent;
import com.dortavel.utils.IntentNavigator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class HomePageToolsAdapter extends RecyclerView.Adapter {


    /**
     * May be null, in which case getItemCount returns zero.
     */
    private List<MessageButtonEntity> tools;

    public HomePageToolsAdapter(List<MessageButtonEntity> tools) {
        this.tools = tools;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_homepage_tool, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        final MessageButtonEntity tool = tools.get(position);
        // The icon is loaded with Glide's defaults, with no placeholder or error drawable.
        Glide.with(holder.itemView.getContext()).load(tool.Icon).into(holder.ivIcon);
        holder.toolname.setText(tool.Title);
        // The listener is replaced on every bind so a recycled row acts for its current tool. A
        // JumpType other than 7, 8 or 9 leaves the tap with no effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // JumpType 7 opens a link, 8 asks for the QR code scanner, 9 opens a fixed page
                if (tool.JumpType == 7) {
                    IntentNavigator.startBrowser(view.getContext(), tool.Link);
                } else if (tool.JumpType == 8) {
                    // The scanner is not opened here; the event is posted on the default EventBus
                    // for a subscriber to handle.
                    EventBus.getDefault().post(new QRCodeClickEvent());
                } else if (tool.JumpType == 9) {
                    IntentNavigator.startExpertIdeaBank(view.getContext());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tools == null ? 0 : tools.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.toolname)
        TextView toolname;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
