package com.baijiayun.livecore.models.graphiclive;

public class LPGraphicDeleteMessageModel {
    public String id;
}
