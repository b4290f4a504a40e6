/*
 * Gson model of one option: its text, its flags and how many users picked it.
 */
package com.baijiayun.livecore.models;

/**
 * One option of an answer sheet; the keys keep the camel case of the answerer protocol.
 */
public class LPAnswerSheetOptionModel {
    public String text;
    public boolean isRight;
    public boolean isCorrect;
    public boolean isActive;
    public int selectedCount;
}
