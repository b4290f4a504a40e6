/*
 * Reads its reasons from a string-array resource and keeps a boolean per reason in a parallel
 * array with the same indices. A RecyclerView adapter shows one row per reason. A row tap toggles
 * its checkbox, and each checkbox change writes into the array and updates the report button. The
 * report button collects the ticked reasons in resource order and passes them to the listener; it
 * does not close the dialog itself.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.BjyBaseReportDialogBinding;
import com.baijiayun.liveuibase.databinding.BjyBaseReportItemBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reporting a chat message: the user ticks reasons and the report button hands the ticked ones,
 * in list order, to the submit listener. The button is enabled while a reason is ticked.
 */
public class ReportDialog extends Dialog {

    public interface IReportSubmitListener {
        void onSubmit(List<String> reasonList);
    }

    private final List<String> reasons;
    private final boolean[] checked;
    private final BjyBaseReportDialogBinding binding;
    private IReportSubmitListener submitListener;

    public ReportDialog(@NonNull Context context) {
        super(context);
        reasons = Arrays.asList(context.getResources().getStringArray(R.array.bjy_base_report_reasons));
        // One flag per reason, same index as in reasons; all false at the start, so nothing is
        // ticked.
        checked = new boolean[reasons.size()];
        binding = BjyBaseReportDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        binding.reportRv.setLayoutManager(new LinearLayoutManager(context));
        binding.reportRv.setAdapter(new ReasonAdapter());
        // Off at the start because nothing is ticked yet; only the checkbox listener turns it on.
        binding.reportBtn.setEnabled(false);
        binding.reportBtn.setOnClickListener(v -> {
            if (submitListener != null) {
                submitListener.onSubmit(getCheckedReasons());
            }
        });
    }

    public void setSubmitListener(IReportSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Walks the reasons in order, so the result follows list order and not the order of ticking;
     * with nothing ticked it is empty.
     */
    private List<String> getCheckedReasons() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < reasons.size(); i++) {
            if (checked[i]) {
                result.add(reasons.get(i));
            }
        }
        return result;
    }

    private class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final BjyBaseReportItemBinding item;

            Holder(BjyBaseReportItemBinding item) {
                super(item.getRoot());
                this.item = item;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(BjyBaseReportItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.item.reportItemReason.setText(reasons.get(position));
            // The old listener is removed first, because setChecked on a reused row would
            // otherwise fire it and write this position's value into the flag of the row's former
            // position.
            holder.item.reportItemCheckbox.setOnCheckedChangeListener(null);
            holder.item.reportItemCheckbox.setChecked(checked[position]);
            holder.item.reportItemCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The holder's current position is read when the box changes rather than the bound
                // position, so the flag still lands on the right reason if the row has moved.
                checked[holder.getAdapterPosition()] = isChecked;
                // Enabled while at least one flag is set; unticking the last reason disables the
                // button again.
                binding.reportBtn.setEnabled(!getCheckedReasons().isEmpty());
            });
            // A tap anywhere on the row toggles the box, and that goes through the listener above
            // like a direct tick.
            holder.item.getRoot().setOnClickListener(v -> holder.item.reportItemCheckbox.toggle());
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }
    }
}
