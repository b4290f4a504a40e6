/*
 * Keeps the constructor's values in order; get casts the one at an index to whatever type the
 * caller assigns it to.
 */
package com.baijiayun.liveuibase.toolbox.browser;

/**
 * A few values sent together through an event, read back by position.
 */
public class Tuple {

    private final Object[] items;

    public Tuple(Object... items) {
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int index) {
        return (T) items[index];
    }
}
