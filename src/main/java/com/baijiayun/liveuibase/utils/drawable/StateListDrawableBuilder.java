/*
 * Holds either four named drawables or parallel arrays of state sets and drawables. build uses
 * only the named ones and multiBuild only the arrays. Each call returns a new StateListDrawable,
 * so the order of entries decides which drawable wins.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a StateListDrawable. With build() the pressed, selected and disabled drawables come
 * before the normal one; multiState and multiBuild take the state sets as given, first match
 * first.
 */
public class StateListDrawableBuilder {

    private Drawable normal;
    private Drawable pressed;
    private Drawable selected;
    private Drawable disabled;
    private int[][] states;
    private Drawable[] drawables;

    public StateListDrawableBuilder normal(Drawable drawable) {
        normal = drawable;
        return this;
    }

    public StateListDrawableBuilder pressed(Drawable drawable) {
        pressed = drawable;
        return this;
    }

    public StateListDrawableBuilder selected(Drawable drawable) {
        selected = drawable;
        return this;
    }

    public StateListDrawableBuilder disabled(Drawable drawable) {
        disabled = drawable;
        return this;
    }

    public StateListDrawableBuilder multiState(int[][] states, Drawable[] drawables) {
        this.states = states;
        this.drawables = drawables;
        return this;
    }

    public StateListDrawable build() {
        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            // A negative attribute matches when the state is absent, here any disabled view. Being
            // first, it wins even when that view is also pressed or selected.
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (selected != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            // The empty set matches every state, so this entry must come last or it would hide
            // every entry after it.
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }

    public StateListDrawable multiBuild() {
        StateListDrawable drawable = new StateListDrawable();
        // multiState must be called first. Pairs are matched by index, and extra entries in the
        // longer array are ignored.
        for (int i = 0; i < states.length && i < drawables.length; i++) {
            drawable.addState(states[i], drawables[i]);
        }
        return drawable;
    }
}
