/*
 * Lists groups that can be picked as share targets inside CircleShareActivity, with optional
 * checkboxes. updateGroups builds the shown list from the second list's groups with GroupStatus
 * above zero, followed by every group of the first list, and copies the result into sourceGroups.
 * Checked state lives in checkedMap, keyed by the String form of GroupId, so it survives row
 * recycling. getSelectedGroups and getCheckedCount read that map. setCheckable must come before
 * rows are created, because each holder reads it when it is built.
 */
package com.dortavel.module.group;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.im.ui.CircleShareActivity;
import com.dortavel.widget.JobsTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupShareAdapter extends BaseAdapter {
    private String tag = "ShareFriendAdapter";
    private CircleShareActivity activity;
    private List<GroupEntity> displayGroups;
    private List<GroupEntity> sourceGroups;

    /**
     * While empty, names show as plain text; otherwise they go through highlightKeyword as HTML.
     */
    private String searchKeyword = "";

    private GroupShareViewHolder memberHolder;
    /**
     * Unchecking stores false rather than removing the key, so containsKey alone does not mean the
     * group is checked.
     */
    private HashMap<String, Boolean> checkedMap = new HashMap<String, Boolean>();
    private boolean checkable = false;

    public GroupShareAdapter(CircleShareActivity activity) {
        super();
        this.activity = activity;
        displayGroups = new ArrayList<>();
        sourceGroups = new ArrayList<>();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * A null argument leaves sourceGroups unchanged. Otherwise the entries are copied into the
     * adapter's own list.
     */
    public void setSourceGroups(List<GroupEntity> entities) {
        if (entities != null) {
            sourceGroups.clear();
            sourceGroups.addAll(entities);
        }
    }

    /**
     * Both arguments must be non-null, since isEmpty is called on each. Example: entities2 = [A
     * (status 0), B (status 1)] and entities = [C] give the order [B, C].
     */
    public void updateGroups(ArrayList<GroupEntity> entities, ArrayList<GroupEntity> entities2) {
        displayGroups.clear();

        ArrayList<GroupEntity> group = new ArrayList<>();
        if (!entities2.isEmpty()) {
            for (int i = 0; i < entities2.size(); i++) {
                if (entities2.get(i).GroupStatus > 0) {
                    group.add(entities2.get(i));
                }
            }
            displayGroups.addAll(group);
        }
        if (!entities.isEmpty()) {
            displayGroups.addAll(entities);
        }

        // Copies the entries, so clearing displayGroups on the next update does not empty
        // sourceGroups.
        setSourceGroups(displayGroups);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroupAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public GroupEntity getGroupAt(int position) {
        if (displayGroups == null || displayGroups.isEmpty())
            return null;
        return displayGroups.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_dongcircle_concerned, null);
            memberHolder = new GroupShareViewHolder(convertView);
            convertView.setTag(memberHolder);
        }
        memberHolder = (GroupShareViewHolder) convertView.getTag();

        final GroupEntity entity = getGroupAt(position);
        if (entity != null) {
            if (StringUtils.isEmpty(searchKeyword)) {
                if (!TextUtils.isEmpty(entity.GroupName)) {
                    memberHolder.nameText.setText(entity.GroupName);
                } else {
                    memberHolder.nameText.setText(entity.GroupId);
                }
            } else {
                // This path has no GroupId fallback; GroupName is passed to highlightKeyword as it
                // is.
                memberHolder.nameText.setText(Html.fromHtml(highlightKeyword(entity.GroupName, searchKeyword)));
            }
            com.bumptech.glide.Glide.with(activity).load(entity.GroupImage).error(R.drawable.ic_header_group).placeholder(R.drawable.ic_header_group).into(memberHolder.headImage);

            if (checkable) {
                // The listener is attached before setChecked below, so restoring a recycled row's
                // box fires it whenever the state flips. It then stores the same value, or false
                // for a group not yet in the map, and calls refresh on the activity.
                memberHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        String key = String.valueOf(entity.GroupId);
                        checkedMap.put(key, isChecked);
                        // Tells the activity to refresh after every checkbox change.
                        activity.refresh(999);
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = String.valueOf(entity.GroupId);
                        // A row tap toggles the state. A group not yet in the map becomes checked,
                        // and one already in it flips. notifyDataSetChanged then redraws so the
                        // checkbox catches up.
                        boolean checked = true;
                        if (checkedMap.containsKey(key)) {
                            checked = !checkedMap.get(key);
                        }
                        checkedMap.put(key, checked);

                        notifyDataSetChanged();
                    }
                });

                if (checkedMap.containsKey(String.valueOf(entity.GroupId))) {
                    memberHolder.selectBox.setChecked(checkedMap.get(String.valueOf(entity.GroupId)));
                } else {
                    memberHolder.selectBox.setChecked(false);
                }
            }
        }
        return convertView;
    }

    /**
     * Walks sourceGroups in order. uniqueIds makes a group that appears twice (once in each input
     * list) come back only once. Checked keys with no group in sourceGroups are left out.
     */
    public LinkedList<GroupEntity> getSelectedGroups() {
        LinkedList<GroupEntity> selectedGroups = new LinkedList<GroupEntity>();
        Set<String> uniqueIds = new HashSet<String>();
        if (sourceGroups != null) {
            for (int i = 0, n = sourceGroups.size(); i < n; i++) {
                String universalId = String.valueOf(sourceGroups.get(i).GroupId);
                if (checkedMap.containsKey(universalId) && checkedMap.get(universalId) && !uniqueIds.contains(universalId)) {

                    selectedGroups.add(sourceGroups.get(i));
                    uniqueIds.add(universalId);
                }
            }
        }

        return selectedGroups;
    }

    /**
     * Counts every true value in the map, including groups no longer in sourceGroups, so it can be
     * larger than getSelectedGroups().size().
     */
    public int getCheckedCount() {
        int count = 0;
        for (Boolean checked : checkedMap.values()) {
            if (checked) {
                count++;
            }
        }
        return count;
    }

    private class GroupShareViewHolder {
        public ImageView headImage;
        public ImageView vipImage;
        public TextView nameText;
        public JobsTextView jobsText;
        public TextView descText;
        public TextView addAttentionText;
        public CheckBox selectBox;

        public GroupShareViewHolder(View v) {
            headImage = (ImageView) v.findViewById(R.id.iv_head);
            vipImage = (ImageView) v.findViewById(R.id.iv_v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            jobsText = (JobsTextView) v.findViewById(R.id.llyt_tip);
            descText = (TextView) v.findViewById(R.id.tv_des);
            addAttentionText = (TextView) v.findViewById(R.id.tv_add_attention);
            selectBox = (CheckBox) v.findViewById(R.id.cb_select);

            descText.setVisibility(View.GONE);
            addAttentionText.setVisibility(View.GONE);
            // Read only when the holder is built; calling setCheckable later does not change the
            // checkbox visibility of rows that already exist.
            selectBox.setVisibility(checkable ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Wraps every case-insensitive match in red font tags, using the first match's text for all of
     * them. Example: "Abc abc" with keyword "abc" gives two copies of "<font
     * color="red">Abc</font>". With no match, str is returned HTML-escaped.
     */
    public String highlightKeyword(String str, String keyword) {
        String highlight = "";
        // the keyword is matched literally, not as a regular expression
        String patternStr = Pattern.quote(keyword);
        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        String key = "";
        // With no match, key stays empty and the loop below never runs.
        if (matcher.find()) {
            key = matcher.group(0);
        }
        // The name and the match are HTML-escaped, so markup in a group name shows as text.
        StringBuilder result = new StringBuilder();
        int last = 0;
        // The first find moved the matcher forward, so it is reset to scan again from the start.
        matcher.reset();
        while (matcher.find()) {
            result.append(TextUtils.htmlEncode(str.substring(last, matcher.start())));
            result.append("<font color=\"red\">").append(TextUtils.htmlEncode(key)).append("</font>");
            last = matcher.end();
        }
        // Appends the text after the last match, or the whole string when nothing matched.
        highlight = result.append(TextUtils.htmlEncode(str.substring(last))).toString();

        return highlight;
    }


}
