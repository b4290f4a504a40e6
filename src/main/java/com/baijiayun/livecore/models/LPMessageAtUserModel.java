/*
 * Names a user mentioned with "@" by id, number and name; userId comes from the JSON key "id".
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A user that a message mentions with "@". Two mentions of the same user number are equal.
 */
public class LPMessageAtUserModel {
    @SerializedName("id")
    public String userId;
    public String number;
    public String name;

    public LPMessageAtUserModel() {
    }

    public LPMessageAtUserModel(String userId, String number, String name) {
        this.userId = userId;
        this.number = number;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Number alone decides, so the same number with a different id or name is equal, and a set
        // keeps one mention per number.
        return o instanceof LPMessageAtUserModel && Objects.equals(number, ((LPMessageAtUserModel) o).number);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(number);
    }
}
