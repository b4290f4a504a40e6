/*
 * A navigation entry that carries a single router string, read through getRouter.
 */
package com.nj.baijiayun.module_main.bean;

public class NavBean {
    private String router;

    public String getRouter() {
        return router;
    }
}
