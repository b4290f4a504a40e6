/*
 * Wraps a root view and points at one child at a time. id() looks the child up and makes it the
 * target; every setter after it acts on that target and returns the same QueryPlus, so calls
 * chain. Lookups go through the refs cache first, so each id costs one findViewById until
 * clearRefCache empties it. Setters check the target's type and skip views that cannot take the
 * change, such as text() on an ImageView.
 */
package com.baijiayun.liveuibase.base;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.utils.RxUtils;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

import io.reactivex.Observable;

/**
 * Chained access to the views under a root: {@code $.id(R.id.x).text("a").visible()}. The views
 * found are kept by id until {@link #clearRefCache()}; a call on an id that names no view does
 * nothing.
 */
public class QueryPlus {

    private final View root;
    /**
     * Only views that were found are stored, so an id with no view is searched for again on every
     * id() call.
     */
    private final SparseArray<View> refs = new SparseArray<>();
    /**
     * The current target. It is null after id() finds nothing, so the calls that follow skip
     * rather than act on the previous view.
     */
    private View view;

    private QueryPlus(View root) {
        this.root = root;
    }

    public static QueryPlus with(View root) {
        return new QueryPlus(root);
    }

    public QueryPlus id(int id) {
        View found = refs.get(id);
        // A null root leaves every id without a view.
        if (found == null && root != null) {
            found = root.findViewById(id);
            if (found != null) {
                refs.put(id, found);
            }
        }
        // Set even when null, so id(a).visible().id(missing).gone() shows a and touches nothing
        // for the missing id.
        view = found;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view() {
        // Unchecked cast to whatever type the caller asks for. A wrong type fails where the caller
        // uses the result, and a missing view gives null.
        return (T) view;
    }

    public View contentView() {
        return root;
    }

    /**
     * Needed when the views under root are replaced, since cached refs would still point at the
     * old ones; the current target is kept.
     */
    public void clearRefCache() {
        refs.clear();
    }

    public QueryPlus visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public QueryPlus visible() {
        return visibility(View.VISIBLE);
    }

    public QueryPlus invisible() {
        return visibility(View.INVISIBLE);
    }

    public QueryPlus gone() {
        return visibility(View.GONE);
    }

    public QueryPlus text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public QueryPlus text(int resId) {
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
        return this;
    }

    /**
     * Text colour from a colour resource.
     */
    public QueryPlus textColor(int colorResId) {
        // colorResId is looked up as a colour resource through the view's context, so a colour
        // value such as 0xFF000000 belongs in setTextColor instead.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorResId));
        }
        return this;
    }

    /**
     * Text colour as a colour value.
     */
    public QueryPlus setTextColor(int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public QueryPlus image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public QueryPlus background(Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
        return this;
    }

    public QueryPlus enable(boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
        return this;
    }

    public QueryPlus setSelected(boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    public QueryPlus check(boolean checked) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        }
        return this;
    }

    public QueryPlus clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * The view's clicks, each emitting the view; nothing when the id names no view.
     */
    public Observable<View> clicks() {
        return view == null ? Observable.empty() : RxUtils.clicks(view);
    }

    /**
     * The listener gets the new position: a sub option's index, or 0 for on and 1 for off.
     */
    public QueryPlus setOnCheckedChangeListener(MultiSwitchCompat.OnCheckedChangeListener listener) {
        // MultiSwitchCompat takes the listener through its own setter and other CompoundButtons
        // through the standard one; any other view gets none.
        if (view instanceof MultiSwitchCompat) {
            ((MultiSwitchCompat) view).setOnCheckedChangeListener(listener);
        } else if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(listener);
        }
        return this;
    }
}
