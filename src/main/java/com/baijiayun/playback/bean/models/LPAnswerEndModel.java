/*
 * Gson model of the message closing a sheet; rightOptions holds the option strings as sent.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The end of an answer sheet, with the right options.
 */
public class LPAnswerEndModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("right_options")
    public List<String> rightOptions;
}
