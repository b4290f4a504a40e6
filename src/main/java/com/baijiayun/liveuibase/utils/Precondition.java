/*
 * Throws a NullPointerException with no message for a null argument and returns the argument
 * otherwise, so the check can sit inside an assignment.
 */
package com.baijiayun.liveuibase.utils;

/**
 * Argument checks.
 */
public class Precondition {

    private Precondition() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
