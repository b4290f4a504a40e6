// Stand-in for com.baijia.bjydialog.MaterialDialog (the maker's dialog library, not served here):
// a dialog with a title, a message, a list of items and positive/negative buttons, built by its
// Builder, over androidx.appcompat's AlertDialog.
package com.baijia.bjydialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends AlertDialog {
    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (dialog, which) -> {
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(this, DialogAction.POSITIVE);
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (dialog, which) -> {
                if (builder.onNegative != null) {
                    builder.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
            });
        }
        if (builder.items != null) {
            setView(itemList());
        }
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    private ListView itemList() {
        ListView listView = new ListView(builder.context);
        listView.setAdapter(new ArrayAdapter<CharSequence>(builder.context,
                android.R.layout.simple_list_item_1, builder.items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (builder.itemsColorSet) {
                    view.setTextColor(builder.itemsColor);
                }
                return view;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (builder.itemsCallback != null) {
                builder.itemsCallback.onSelection(this, view, position, builder.items.get(position));
            } else {
                dismiss();
            }
        });
        return listView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The buttons exist once the dialog has been created.
        Button positive = getButton(BUTTON_POSITIVE);
        if (builder.positiveColorSet && positive != null) {
            positive.setTextColor(builder.positiveColor);
        }
    }

    /**
     * Called with the dialog and the button when a button is pressed; the dialog is then
     * dismissed.
     */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /**
     * Called with the dialog, the row, its position and its text when an item is chosen.
     */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public static class Builder {
        protected final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColor;
        private boolean positiveColorSet;
        private List<CharSequence> items;
        private int itemsColor;
        private boolean itemsColorSet;
        private ListCallback itemsCallback;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean canceledOnTouchOutside = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(@NonNull CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            this.positiveColorSet = true;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            this.negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder items(@NonNull Collection<?> collection) {
            this.items = new ArrayList<>();
            for (Object item : collection) {
                items.add(item.toString());
            }
            return this;
        }

        public Builder itemsColorRes(int colorRes) {
            this.itemsColor = ContextCompat.getColor(context, colorRes);
            this.itemsColorSet = true;
            return this;
        }

        public Builder itemsCallback(@NonNull ListCallback callback) {
            this.itemsCallback = callback;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
