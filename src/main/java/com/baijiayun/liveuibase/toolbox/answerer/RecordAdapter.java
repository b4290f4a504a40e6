/*
 * Adapter for the per-student answer records, built on the project's BaseAdapter, which calls
 * convert for each row with a ViewHolder to fill.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import android.content.Context;
import android.text.TextUtils;

import com.baijiayun.livecore.models.LPUserAnswerDetail;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseAdapter;
import com.baijiayun.liveuibase.base.ViewHolder;

import java.util.List;

/**
 * The answer sheet's detail list for the teacher: each student's name, chosen answers (or that
 * none was given) and the seconds taken.
 */
public class RecordAdapter extends BaseAdapter<LPUserAnswerDetail> {

    public RecordAdapter(Context context, List<LPUserAnswerDetail> data) {
        super(context, R.layout.uibase_answerer_item_record, data);
    }

    @Override
    protected void convert(ViewHolder helper, LPUserAnswerDetail item, int position) {
        // A record without a user shows an empty name.
        helper.setText(R.id.tv_record_name, item.user == null ? "" : item.user.name);
        // A null list and an empty list both count as no answer. For example, ["A", "C"] shows "A
        // C" and the time, while an empty list shows the no-answer text and no time.
        boolean answered = item.answers != null && !item.answers.isEmpty();
        helper.setText(R.id.tv_record_answer, answered ? TextUtils.join(" ", item.answers)
                : mContext.getString(R.string.base_answerer_record_no_answer));
        helper.setText(R.id.tv_record_time, answered ? mContext.getString(R.string.base_answerer_record_time, String.valueOf(item.timeUsed)) : "");
    }
}
