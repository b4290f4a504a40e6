/*
 * Read from the category object that question messages and question pull answers carry.
 */
package com.baijiayun.livecore.models;

/**
 * How many questions there are.
 */
public class LPQuestionCategoryModel {
    public int total;
}
