/*
 * Gives each of three deploy types a fixed number, 0 for TEST through 2 for PRODUCT, read through
 * getType.
 */
package com.baijiayun.constant;

/**
 * Which entry of HostConfig.HOSTS_WEB the SDK talks to.
 */
public enum DeployType {
    TEST(0), BETA(1), PRODUCT(2);

    private final int type;

    DeployType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
