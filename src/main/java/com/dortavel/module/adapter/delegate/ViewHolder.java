/*
 * Wraps one inflated row view and stores itself as that view's tag, so it can be recovered when
 * the row is recycled; it also caches child lookups by id.
 */
package com.dortavel.module.adapter.delegate;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {

    private int layoutId;
    private SparseArray<View> views;
    private int position;
    private Context context;
    private View convertView;

    public ViewHolder(Context context, View convertView, int position) {
        this.context = context;
        this.convertView = convertView;
        this.position = position;
        this.views = new SparseArray<>();
        this.convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params and leaves attaching it to the list.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            ViewHolder holder = new ViewHolder(context, itemView, position);
            holder.layoutId = layoutId;
            return holder;
        }

        // Reuse relies on the tag set in the constructor; only the position is refreshed, and
        // cached children stay valid because the view is the same.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T findView(int viewId) {
        // The first lookup for an id uses findViewById and caches the result; the cast to T is
        // unchecked, so a wrong target type fails at the caller.
        View view = views.get(viewId);

        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T) view;
    }

    public Context getContext() {
        return context;
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setText2(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }
}
