/*
 * Lists user evaluations with a star rating, name, date, emoji-rendered text and an optional
 * reply. setEvaluations swaps in the list and refreshes the view. getView makes or reuses a row
 * and stores that row's holder in the shared holder field; bindEvaluation then fills that holder,
 * so it depends on getView having set the field just before. A null or empty list yields zero rows
 * and null items.
 */
package com.dortavel.module;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.EvaluationDetailEntity;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;
import com.dortavel.utils.CreditworthinessHelper;

import java.util.ArrayList;

public class EvaluationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EvaluationDetailEntity> evaluations;
    /**
     * Holder of the row currently being bound; overwritten on every getView call and read by
     * bindEvaluation.
     */
    private EvaluationHolder holder;

    public EvaluationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference and notifies observers so the list redraws; passing
     * null leaves the list with no rows.
     */
    public void setEvaluations(ArrayList<EvaluationDetailEntity> data) {
        this.evaluations = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (evaluations == null) {
            return 0;
        } else {
            return evaluations.size();
        }
    }

    public EvaluationDetailEntity getEvaluation(int position) {
        // Returns null instead of throwing when there is no data, and getView checks for that
        // before binding; an out-of-range position on a non-empty list still throws from
        // ArrayList.get.
        if (evaluations == null || evaluations.isEmpty()) {
            return null;
        } else {
            return evaluations.get(position);
        }
    }

    @Override
    public Object getItem(int position) {
        return getEvaluation(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_broker_evalutions, null);
            holder = new EvaluationHolder(view);
            view.setTag(holder);
        }

        // Read back from the tag on every call, for a new row and a recycled one alike, so the
        // field always points at this row's views.
        holder = (EvaluationHolder) view.getTag();

        EvaluationDetailEntity evaluation = getEvaluation(position);

        if (evaluation == null || holder == null)
            return view;

        bindEvaluation(evaluation);

        return view;
    }

    private void bindEvaluation(EvaluationDetailEntity evaluation) {
        CreditworthinessHelper.setCreditworthinessIcon(holder.starIcon, evaluation.Star);
        holder.nameText.setText(evaluation.NickName);
        holder.dateText.setText(evaluation.EvaluateDate);
        EmojiUtils.showEmoji(context, holder.contentText, evaluation.EvaluateText, 0);

        // The reply block is shown only when ReplyText is non-empty and is hidden otherwise, so a
        // recycled row does not keep the previous reply.
        if (!TextUtils.isEmpty(evaluation.ReplyText)) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            SpannableString sb = EmojiUtils.buildSpannable(context, "回复" + evaluation.NickName + ": " + evaluation.ReplyText, 0.6f, 0);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.evaluation_reply));
            // "回复" is two characters, so the span starts at index 2 and covers the nickname. For
            // NickName "Tom" the text is "回复Tom: ...", and characters 2 to 5 (T, o, m) get the
            // reply color.
            sb.setSpan(colorSpan, 2, evaluation.NickName.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.replyContentText.setText(sb);
            holder.replyDateText.setText(evaluation.ReplyDate);
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }

    private class EvaluationHolder {
        public ImageView starIcon;
        public TextView nameText;
        public TextView dateText;
        public TextView contentText;
        public LinearLayout replyLayout;
        public TextView replyContentText;
        public TextView replyDateText;

        public EvaluationHolder(View root) {
            starIcon = (ImageView) root.findViewById(R.id.iv_creditworthiness);
            nameText = (TextView) root.findViewById(R.id.tv_name);
            dateText = (TextView) root.findViewById(R.id.tv_date);
            contentText = (TextView) root.findViewById(R.id.tv_content);
            replyLayout = (LinearLayout) root.findViewById(R.id.llyt_reply);
            replyContentText = (TextView) root.findViewById(R.id.tv_content_reply);
            replyDateText = (TextView) root.findViewById(R.id.tv_time_reply);
        }
    }
}
