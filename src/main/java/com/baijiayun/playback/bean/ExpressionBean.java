/*
 * Read by Gson from JSON. The expression list sits one level down under data, so either can be
 * null when its key is missing.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.playback.bean.models.LPExpressionModel;

import java.util.List;

/**
 * The chat expressions (emoji) of a room: the getExpressionInfo answer, or the expression file of
 * an offline playback.
 */
public class ExpressionBean {
    public int code;
    public ExpressionData data;

    public static class ExpressionData {
        public List<LPExpressionModel> expression;
    }
}
