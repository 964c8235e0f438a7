/*
 * Feeds question suggestions to a filtering view: setQuestions supplies the rows, and the filter
 * only captures the typed text as the keyword. Each row shows the subject with that keyword
 * highlighted and the reply count, with extra padding above the first row and below the last.
 */
package com.dortavel.module.circle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.SearchQuestionEntity;
import com.dortavel.utils.TextLinkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description：搜索发帖提问
 */
public class SearchQuestionAdapter extends BaseAdapter implements Filterable {
    /**
     * Never null; setQuestions clears and refills it in place.
     */
    private List<SearchQuestionEntity> questions = new ArrayList<>();
    private String keyword;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return getQuestion(position);
    }

    public SearchQuestionEntity getQuestion(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Zero marks the paddings as not yet computed; they are derived from the parent's context
        // on the first getView and reused after that.
        if (paddingLeft == 0) {
            paddingLeft = paddingRight = DensityUtils.dip2px(parent.getContext(), 11.0f);
            paddingTop = paddingBottom = DensityUtils.dip2px(parent.getContext(), 9.0f);
        }
        AssociationViewHolder holder;
        if (convertView == null) {
            // The holder inflates its own root and tags it, which lets the else branch read it
            // back from a recycled view.
            holder = new AssociationViewHolder(R.layout.listitem_yewen_publish_title_association, parent);
        } else {
            holder = (AssociationViewHolder) convertView.getTag();
        }

        final int topMargin = position == 0 ? DensityUtils.dip2px(parent.getContext(), 2.0f) : 0;
        // A single-row list gets both extras. With three rows, only row 0 gets the 2 dp top and
        // only row 2 gets the 14 dp bottom.
        final int bottomMargin = position == getCount() - 1 ? DensityUtils.dip2px(parent.getContext(), 14.0f) : 0;
        holder.root.setPadding(paddingLeft, paddingTop + topMargin, paddingRight, paddingBottom + bottomMargin);
        SearchQuestionEntity question = questions.get(position);
        holder.bind(question);
        return holder.root;
    }

    @Override
    public Filter getFilter() {
        // A new filter object is created on each call.
        return new QuestionFilter();
    }

    public void setQuestions(List<SearchQuestionEntity> questions) {
        this.questions.clear();
        // A null list just clears the rows.
        if (questions != null) {
            this.questions.addAll(questions);
        }
        notifyDataSetChanged();
    }

    private class QuestionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is not applied; the current list is returned unchanged, so filtering
            // never removes rows.
            final FilterResults results = new FilterResults();
            results.count = questions.size();
            results.values = questions;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The results are ignored; this keeps the typed text and redraws from the current list.
            keyword = constraint == null ? null : constraint.toString();
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Gives the subject as each result's string form.
            return ((SearchQuestionEntity) resultValue).Subject;
        }
    }

    private class AssociationViewHolder {

        private final View root;
        private final TextView titleView;
        private final TextView countView;

        public AssociationViewHolder(int layout, ViewGroup parent) {
            root = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            root.setTag(this);
            titleView = ((TextView) root.findViewById(R.id.tv_association_title));
            countView = ((TextView) root.findViewById(R.id.tv_association_count));

        }

        void bind(SearchQuestionEntity question) {
            titleView.setText(question.Subject);
            // Formatted with the default locale, so the digits follow the device's locale.
            countView.setText(String.format(Locale.getDefault(), "%d", question.ReplyCount));
            // Uses the keyword from the latest publishResults; it is null before any filtering has
            // run.
            TextLinkUtil.highlightKeyword(titleView.getContext(), titleView, keyword);

        }

    }
}
