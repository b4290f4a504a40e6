/*
 * Holds id, content and answer; only id has a setter.
 */
package com.baijiayun.livecore.models;

public class LPStudyRoomQuestionModel {
    public String id;
    public String content;
    public String answer;

    public void setId(String id) {
        this.id = id;
    }
}
