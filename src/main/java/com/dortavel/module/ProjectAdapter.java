/*
 * Shows a sectioned, pickable project list with three row kinds: a "选择全部" entry, section headers
 * and projects. setProjects and updateProjects copy the input, then insertSectionHeaders adds a
 * header entity, marked ProjectId -1, before each run of equal ProjectFirstName values.
 * setProjects also puts an entry with ProjectId -2 first unless hideAllOption is set.
 * getItemViewType maps these marks to view types 0, 1 and 2, and getView inflates and binds each
 * row by type.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.ProjectEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class ProjectAdapter extends BaseAdapter {
    private ArrayList<ProjectEntity> projects = new ArrayList<ProjectEntity>();
    private LayoutInflater inflater;
    /**
     * Text put before a header's ProjectFirstName, with a space between them.
     */
    private String prefix;
    private boolean hideAllOption;
    /**
     * Holders of the latest row of each type; getView reassigns the one for the current type
     * before binding, so they carry no state from one call to the next.
     */
    private ProjectItemHolder allHolder;
    private ProjectTypeHolder typeHolder;
    private ProjectItemHolder projectHolder;

    public ProjectAdapter(Context context, String prefix, boolean hideAllOption) {
        inflater = LayoutInflater.from(context);
        this.prefix = prefix;
        this.hideAllOption = hideAllOption;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // An id of -2 gives type 0 (select all), -1 gives type 1 (header), and any other id gives
        // type 2 (project). The three values match getViewTypeCount, so a recycled view comes from
        // a row of the same type and its tag casts to the right holder.
        return projects.get(position).ProjectId == -2 ? 0 : projects.get(position).ProjectId == -1 ? 1 : 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        //三种正常情况：1、全部项目；2、项目标题；3、具体项目

        if (convertView == null) {
            switch (viewType) {
                case 0:
                    allHolder = new ProjectItemHolder();
                    convertView = inflater.inflate(R.layout.listitem_small_area, null);
                    allHolder.nameText = (FontTextView)convertView.findViewById(R.id.tv_area);
                    allHolder.icon = (ImageView) convertView.findViewById(R.id.imgv_all);
                    convertView.setTag(allHolder);
                    break;
                case 1:
                    typeHolder = new ProjectTypeHolder();
                    convertView = inflater.inflate(R.layout.listitem_project_type, null);
                    typeHolder.typeText = (FontTextView)convertView.findViewById(R.id.tv_type);
                    convertView.setTag(typeHolder);
                    break;
                case 2:
                    projectHolder = new ProjectItemHolder();
                    convertView = inflater.inflate(R.layout.listitem_small_area, null);
                    projectHolder.nameText = (FontTextView)convertView.findViewById(R.id.tv_area);
                    projectHolder.icon = (ImageView) convertView.findViewById(R.id.imgv_all);
                    convertView.setTag(projectHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    allHolder = (ProjectItemHolder) convertView.getTag();
                    break;
                case 1:
                    typeHolder = (ProjectTypeHolder) convertView.getTag();
                    break;
                case 2:
                    projectHolder = (ProjectItemHolder) convertView.getTag();
                    break;
            }
        }

        ProjectEntity project = (ProjectEntity) getItem(position);

        switch (viewType) {
            case 0:
                // All-option rows and project rows share one layout, so each sets the icon
                // visibility itself: shown with the all icon here, hidden for projects.
                allHolder.icon.setVisibility(View.VISIBLE);
                allHolder.icon.setImageResource(R.drawable.ic_project_all);
                allHolder.nameText.setText("选择全部");
                break;
            case 1:
                typeHolder.typeText.setText(prefix + " " + project.ProjectFirstName);
                break;
            case 2:
                projectHolder.icon.setVisibility(View.GONE);
                projectHolder.nameText.setText(project.ProjectName);
                break;
        }

        return convertView;
    }

    /**
     * Order matters: headers are inserted first and the all entry then goes to index 0, so it sits
     * above the first header and gets no header of its own. Neither this method nor updateProjects
     * notifies observers.
     */
    public void setProjects(ArrayList<ProjectEntity> projects) {
        this.projects.clear();
        this.projects.addAll(projects);
        insertSectionHeaders();

        if (!hideAllOption) {
            //在第一个位置插入全部的标记
            ProjectEntity all = new ProjectEntity();
            all.ProjectId = -2;
            all.ProjectFirstName = "";
            all.ProjectName = "选择全部";
            this.projects.add(0, all);
        }
    }

    /**
     * Same as setProjects but never adds the all entry, whatever hideAllOption is.
     */
    public void updateProjects(ArrayList<ProjectEntity> projects) {
        this.projects.clear();
        this.projects.addAll(projects);
        insertSectionHeaders();
    }

    public void clear() {
        projects.clear();
    }

    //需要在集合里手动插入分组的标题，简单粗糙的实现
    private void insertSectionHeaders() {
        // Only neighbouring entries are compared, so the input is expected to be grouped by
        // ProjectFirstName. Example: first names A, A, B give header A, A, A, header B, B; first
        // names A, B, A give three headers.
        ArrayList<ProjectEntity> result = new ArrayList<ProjectEntity>();

        // The first entry always opens a section, and the loop then compares each entry with the
        // next one. An empty list stays empty, and a one-entry list becomes a header plus that
        // entry.
        if (projects.size() != 0) {
            ProjectEntity temp = new ProjectEntity();
            temp.ProjectId = -1;
            temp.ProjectName = "";
            temp.ProjectFirstName = projects.get(0).ProjectFirstName;
            result.add(temp);
            result.add(projects.get(0));
        }

        for (int i = 0; i < projects.size() - 1; i++) {
            if (projects.get(i).ProjectFirstName.equals(projects.get(i + 1).ProjectFirstName)) {
                result.add(projects.get(i + 1));
            } else {
                ProjectEntity temp = new ProjectEntity();
                temp.ProjectFirstName = projects.get(i + 1).ProjectFirstName;
                temp.ProjectId = -1;
                temp.ProjectName = "";
                result.add(temp);
                result.add(projects.get(i + 1));
            }
        }

        projects.clear();
        projects.addAll(result);
    }

    /**
     * Compares the upper-cased ProjectFirstName of each entry from index 0 onward with section and
     * returns the first match, else -1. A section's header comes before its entries, so a match
     * lands on the header row.
     */
    public int indexOfSection(String section) {
        String data;
        for (int i = 0; i < projects.size() - 1; i++){
            data = ((ProjectEntity)getItem(i)).ProjectFirstName.toUpperCase();
            if (data.equals(section))
                return i;
        }
        return -1;
    }

    /**
     * Holder shared by the all-option row and the project rows, which use the same layout.
     */
    private static class ProjectItemHolder {
        public ImageView icon;
        public FontTextView nameText;
    }

    private static class ProjectTypeHolder {
        public FontTextView typeText;
    }
}
