/*
 * Shows circle posts found by a keyword search: nickname, content with each match of the keyword
 * colored, post time and avatar. setData replaces the list and the keyword together, because
 * highlight reads the keyword field at bind time and both must come from the same search. Each
 * row's tag is its entity. Avatars load through Glide bound to the fragment.
 */
package com.dortavel.module;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.util.UserPhotoUtil;

import java.util.List;

/**
 * 咚文关键词搜索结果：发布者头像与昵称、内容（关键词高亮）、发布时间。行的 tag 是该条目，供点击使用。
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Fragment fragment;
    private final UserPhotoUtil photoHelper;
    private List<DongDongCircleEntity> items;
    /**
     * Starts as "" so highlight returns plain text until a keyword arrives. A null keyword passed
     * to setData is also treated as empty by TextUtils.isEmpty.
     */
    private String keyword = "";

    public SearchResultAdapter(Fragment fragment, List<DongDongCircleEntity> items, UserPhotoUtil photoHelper) {
        this.fragment = fragment;
        this.items = items;
        this.photoHelper = photoHelper;
    }

    public void setData(List<DongDongCircleEntity> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or from setData, shows zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_keyword_search, parent, false);
        }
        DongDongCircleEntity entity = items.get(position);
        // The tag is reset on every bind, so a click handler reading it gets the entity the
        // recycled row shows now.
        convertView.setTag(entity);
        ((TextView) convertView.findViewById(R.id.tv_keyword_name)).setText(entity.Nickname);
        ((TextView) convertView.findViewById(R.id.tv_keyword_content)).setText(highlight(entity.ContentText));
        ((TextView) convertView.findViewById(R.id.tv_keyword_time)).setText(entity.PostTime);
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_keyword_head);
        // Binding Glide to the fragment ties the load to the fragment's lifecycle. The default
        // head covers both loading and failure.
        Glide.with(fragment).load(entity.userPhoto).placeholder(R.drawable.ic_default_head).error(R.drawable.ic_default_head).into(head);
        return convertView;
    }

    private CharSequence highlight(String text) {
        // Text or keyword empty: the text is returned as is, so a null text stays null.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // The highlight color is read once per call and shared by every span.
        int color = fragment.getResources().getColor(R.color.color_1);
        // Matching is case-sensitive, and the search resumes at the end of each match, so matches
        // never overlap. Example: "abab" with "ab" colors 0–2 and 2–4, and "aaa" with "aa" colors
        // only 0–2.
        int from = text.indexOf(keyword);
        while (from >= 0) {
            // A new span object is needed for each match, because setting the same object again
            // moves it instead of adding a second range.
            span.setSpan(new ForegroundColorSpan(color), from, from + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(keyword, from + keyword.length());
        }
        return span;
    }
}
