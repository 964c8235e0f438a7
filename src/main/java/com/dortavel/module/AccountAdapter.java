/*
 * Shows a list of accounts as rows with avatar and nickname, and keeps one selected account that a
 * caller reads with getSelectedAccount. setAccounts swaps in a new list and preselects its first
 * entry. A tap on another row makes that row's account the selection and redraws every row, which
 * moves the marker and the nickname's selected state to it. Selection is matched by object
 * identity, not by equality.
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
import com.dortavel.entity.account.AccountEntity;

import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter{

    private ArrayList<AccountEntity> accounts;
    /**
     * Compared with list entries by reference (==), so only the very object held in the list
     * counts as selected.
     */
    private AccountEntity selectedAccount;

    public AccountEntity getSelectedAccount(){
        return selectedAccount;
    }

    public void setAccounts(ArrayList<AccountEntity> accounts) {
        this.accounts = accounts;
        // A null or empty list leaves the previous selection in place, so after setAccounts(null)
        // getSelectedAccount still returns the old account.
        if(accounts!=null && !accounts.isEmpty()){
            selectedAccount = accounts.get(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder)holder,position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account,parent,false);
        return new ViewHolder(view);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        final AccountEntity account = accounts.get(position);
        Glide.with(holder.itemView.getContext()).load(account.UserFace).placeholder(R.drawable.ic_user_man_head).into(holder.ivHead);
        // The marker shows on exactly one row, the one whose entry is the selected object, and is
        // gone on the rest.
        holder.tvIschoose.setVisibility(account==selectedAccount ? View.VISIBLE : View.GONE);
        holder.tvNickname.setText(account.NickName);
        holder.tvNickname.setSelected(account==selectedAccount);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected skips the full redraw.
                if(selectedAccount!=account){
                    selectedAccount = account;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bindItemViewHolder is never asked to read from it.
        return accounts==null || accounts.isEmpty() ? 0 : accounts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_ischoose)
        TextView tvIschoose;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
