/*
 * Pairs a broadcast key with an untyped value; equality and hash rest on key alone.
 */
package com.baijiayun.livecore.models;

import java.util.Objects;

/**
 * A broadcast key and its value. Two models with the same key are equal.
 */
public class LPKVModel {
    public String key;
    public Object value;

    public LPKVModel() {
    }

    public LPKVModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // The value never counts, so a set holds one entry per key and contains or remove matches
        // any model with that key; two null keys are equal.
        return o instanceof LPKVModel && Objects.equals(key, ((LPKVModel) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
