/*
 * Adapts two lists of board status models to an expandable list with a fixed pair of groups.
 * setData takes the caller's lists. Group headers show a localised label with the child count, and
 * each child row is a one-line TextView coloured by the model's status. A row view is reused when
 * convertView is a TextView; otherwise newTextView builds one, at 14sp for headers and 12sp for
 * rows.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.SbbStatusModel;
import com.baijiayun.livecore.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's list of small blackboards: group 0 holds the users on stage, group 1 those off
 * stage. A row shows the user's name, in the product colour while the board is submitted and
 * unread, and greyed while nothing is submitted.
 */
public class SbbExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Both lists start empty, so every count is 0 before setData.
     */
    private List<SbbStatusModel> activeList = new ArrayList<>();
    private List<SbbStatusModel> inactiveList = new ArrayList<>();

    /**
     * Shows the two lists themselves, so a later change to them shows on notifyDataSetChanged.
     */
    public void setData(List<SbbStatusModel> activeList, List<SbbStatusModel> inactiveList) {
        // Keeps the caller's references rather than copies. A null list would fail at the next
        // size call in getChildrenCount.
        this.activeList = activeList;
        this.inactiveList = inactiveList;
        notifyDataSetChanged();
    }

    /**
     * Returns the number of on-stage users, the children of group 0, not a count of groups.
     */
    public int getActiveGroupCount() {
        return activeList.size();
    }

    @Override
    public int getGroupCount() {
        // There are always two groups, shown even when both lists are empty.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).size();
    }

    @Override
    public List<SbbStatusModel> getGroup(int groupPosition) {
        // Any position other than 0 maps to the off-stage list.
        return groupPosition == 0 ? activeList : inactiveList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions that shift as the lists change, which matches hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView(parent, 14);
        String label = parent.getContext().getString(groupPosition == 0 ? R.string.bjysc_study_room_study_seat_up : R.string.bjysc_study_room_study_seat_down);
        // For example, three on-stage users give the label followed by "(3)".
        textView.setText(label + "(" + getChildrenCount(groupPosition) + ")");
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.groupclass_text_primary));
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView(parent, 12);
        SbbStatusModel model = (SbbStatusModel) getChild(groupPosition, childPosition);
        // A model without a user shows an empty row instead of failing.
        textView.setText(model.user == null ? "" : model.user.getName());
        int color;
        // COMMIT gets the product colour and READ the primary text colour. Any other status, null
        // included, gets the secondary colour.
        if (model.sbbStatus == SbbStatusModel.SbbStatus.COMMIT) {
            color = R.color.base_theme_live_product;
        } else if (model.sbbStatus == SbbStatusModel.SbbStatus.READ) {
            color = R.color.groupclass_text_primary;
        } else {
            color = R.color.groupclass_text_secondary;
        }
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), color));
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a one-line view that ends in an ellipsis. Padding is 4dp, doubled on the left side.
     */
    private static TextView newTextView(ViewGroup parent, int textSizeSp) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DisplayUtils.dip2px(parent.getContext(), 4);
        // For example, on a screen where 4dp is 8px, the left padding is 16px and the others 8px.
        textView.setPadding(padding * 2, padding, padding, padding);
        return textView;
    }
}
