/*
 * Wraps a plain Dialog that shows a caller-supplied title and a vertical RecyclerView of group
 * entries. The constructor builds the dialog once, 320dp wide, with a back view that dismisses it.
 * update fills the title, hands the list to JoinGroupAdapter and returns the dialog for the caller
 * to show.
 */
package com.dortavel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortavel.common.R;
import com.dortavel.entity.group.UserJoinGroupEntity;
import com.dortavel.module.group.JoinGroupAdapter;

import java.util.List;

public class WhoJoinedGroupDialog {
    private TextView whoJoinedText;
    private JoinGroupAdapter adapter;
    private Dialog dialog;

    public WhoJoinedGroupDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.notitle_dialog);
        dialog.setContentView(com.dortavel.dongdong.R.layout.user_join_group_list_dialog);
        // Converts 320dp to pixels; for example, density 3 gives 960px. It is set before the
        // dialog is shown.
        dialog.getWindow().getAttributes().width = (int) (320 * context.getResources().getDisplayMetrics().density);
        whoJoinedText = (TextView) dialog.findViewById(com.dortavel.dongdong.R.id.tv_who_joined_group);
        dialog.findViewById(com.dortavel.dongdong.R.id.imgv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(com.dortavel.dongdong.R.id.rv_user_join_group_list);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(context);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data until update supplies a list.
        adapter = new JoinGroupAdapter(context, null);
        recyclerView.setAdapter(adapter);

        this.dialog = dialog;
    }

    public Dialog update(String who, List<UserJoinGroupEntity> joinedGroups){
        // A null list leaves the previous title and rows untouched, but the dialog is still
        // returned.
        if (joinedGroups == null)
            return dialog;
        // Appending an empty string turns a null name into the text "null" instead of failing.
        whoJoinedText.setText(who+"");
        adapter.setGroups(joinedGroups);
        return dialog;
    }
}
