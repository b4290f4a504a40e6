package com.baijiahulian.common.cropperv2;

/**
 * Stand-in for the maker's image picker theme. The stand-in picker is the system one, which
 * takes no colours; the colour is only kept.
 */
public class ThemeConfig {

    private final int mainElementsColor;

    private ThemeConfig(Builder builder) {
        mainElementsColor = builder.mainElementsColor;
    }

    public static class Builder {
        private int mainElementsColor;

        public Builder setMainElementsColor(int color) {
            this.mainElementsColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
