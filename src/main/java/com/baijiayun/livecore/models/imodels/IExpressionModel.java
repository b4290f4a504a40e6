/*
 * Describes an expression by its key, name and URL.
 */
package com.baijiayun.livecore.models.imodels;

public interface IExpressionModel {
    String getKey();

    String getName();

    String getUrl();
}
