/*
 * Inflates the layout uibase_window_red_packet_publish_layout, or wraps a view already inflated
 * from it, and keeps typed references to its ConstraintLayout root and eleven descendant views.
 * Callers then need no findViewById of their own. Both inflate overloads end in bind, the one
 * place that looks views up. bind either returns a binding with every field set or throws before
 * any binding exists. Beyond these final references the class keeps no state, so a binding stays
 * tied to the single view tree it was built from.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * Instances come only from bind through the private constructor, so every public field is non-null
 * for the life of the binding.
 */
public final class UibaseWindowRedPacketPublishLayoutBinding implements ViewBinding {
    /**
     * Root of the bound tree; it stays private and getRoot returns this same instance on each
     * call.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView baseRedPacketBtStart;

    @NonNull
    public final AppCompatEditText baseRedPacketNumInput;

    @NonNull
    public final TextView baseRedPacketNumSuggest;

    @NonNull
    public final TextView baseRedPacketNumTime1;

    @NonNull
    public final TextView baseRedPacketNumTime2;

    @NonNull
    public final TextView baseRedPacketNumTime3;

    @NonNull
    public final TextView baseRedPacketNumTime4;

    @NonNull
    public final AppCompatEditText baseRedPacketScoreInput;

    @NonNull
    public final TextView baseRedPacketScoreSuggest;

    @NonNull
    public final LinearLayout baseRedPacketTimeContainer;

    @NonNull
    public final TextView baseRedPacketTimeTitle;

    private UibaseWindowRedPacketPublishLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView baseRedPacketBtStart, @NonNull AppCompatEditText baseRedPacketNumInput,
            @NonNull TextView baseRedPacketNumSuggest, @NonNull TextView baseRedPacketNumTime1,
            @NonNull TextView baseRedPacketNumTime2, @NonNull TextView baseRedPacketNumTime3,
            @NonNull TextView baseRedPacketNumTime4, @NonNull AppCompatEditText baseRedPacketScoreInput,
            @NonNull TextView baseRedPacketScoreSuggest, @NonNull LinearLayout baseRedPacketTimeContainer,
            @NonNull TextView baseRedPacketTimeTitle) {
        this.rootView = rootView;
        this.baseRedPacketBtStart = baseRedPacketBtStart;
        this.baseRedPacketNumInput = baseRedPacketNumInput;
        this.baseRedPacketNumSuggest = baseRedPacketNumSuggest;
        this.baseRedPacketNumTime1 = baseRedPacketNumTime1;
        this.baseRedPacketNumTime2 = baseRedPacketNumTime2;
        this.baseRedPacketNumTime3 = baseRedPacketNumTime3;
        this.baseRedPacketNumTime4 = baseRedPacketNumTime4;
        this.baseRedPacketScoreInput = baseRedPacketScoreInput;
        this.baseRedPacketScoreSuggest = baseRedPacketScoreSuggest;
        this.baseRedPacketTimeContainer = baseRedPacketTimeContainer;
        this.baseRedPacketTimeTitle = baseRedPacketTimeTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UibaseWindowRedPacketPublishLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container and
        // stays detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UibaseWindowRedPacketPublishLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout
        // parameters for that parent type. It also makes the return value the inflated root rather
        // than the parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.uibase_window_red_packet_publish_layout, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it;
        // this has the same effect as attachToRoot true while bind still gets the layout's own
        // root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UibaseWindowRedPacketPublishLayoutBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one is reported by its resource name.
        int id;
        // A failed lookup breaks out of this labeled block past the return, leaving id at the
        // resource that was not found. For example, if num_time_2 and score_input are both absent,
        // the break happens at num_time_2 and only that name is reported.
        missingId: {
            id = R.id.base_red_packet_bt_start;
            // findViewById also checks the root itself, and the result is cast to TextView at this
            // assignment, so a view with this ID but another class throws ClassCastException
            // rather than the missing-view exception.
            TextView baseRedPacketBtStart = rootView.findViewById(id);
            if (baseRedPacketBtStart == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_input;
            AppCompatEditText baseRedPacketNumInput = rootView.findViewById(id);
            if (baseRedPacketNumInput == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_suggest;
            TextView baseRedPacketNumSuggest = rootView.findViewById(id);
            if (baseRedPacketNumSuggest == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_time_1;
            TextView baseRedPacketNumTime1 = rootView.findViewById(id);
            if (baseRedPacketNumTime1 == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_time_2;
            TextView baseRedPacketNumTime2 = rootView.findViewById(id);
            if (baseRedPacketNumTime2 == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_time_3;
            TextView baseRedPacketNumTime3 = rootView.findViewById(id);
            if (baseRedPacketNumTime3 == null) {
                break missingId;
            }

            id = R.id.base_red_packet_num_time_4;
            TextView baseRedPacketNumTime4 = rootView.findViewById(id);
            if (baseRedPacketNumTime4 == null) {
                break missingId;
            }

            id = R.id.base_red_packet_score_input;
            AppCompatEditText baseRedPacketScoreInput = rootView.findViewById(id);
            if (baseRedPacketScoreInput == null) {
                break missingId;
            }

            id = R.id.base_red_packet_score_suggest;
            TextView baseRedPacketScoreSuggest = rootView.findViewById(id);
            if (baseRedPacketScoreSuggest == null) {
                break missingId;
            }

            id = R.id.base_red_packet_time_container;
            LinearLayout baseRedPacketTimeContainer = rootView.findViewById(id);
            if (baseRedPacketTimeContainer == null) {
                break missingId;
            }

            id = R.id.base_red_packet_time_title;
            TextView baseRedPacketTimeTitle = rootView.findViewById(id);
            if (baseRedPacketTimeTitle == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all child lookups succeed, so a root
            // of another type fails here with ClassCastException.
            return new UibaseWindowRedPacketPublishLayoutBinding((ConstraintLayout) rootView,
                    baseRedPacketBtStart, baseRedPacketNumInput, baseRedPacketNumSuggest, baseRedPacketNumTime1,
                    baseRedPacketNumTime2, baseRedPacketNumTime3, baseRedPacketNumTime4, baseRedPacketScoreInput,
                    baseRedPacketScoreSuggest, baseRedPacketTimeContainer, baseRedPacketTimeTitle);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
