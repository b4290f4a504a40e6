/*
 * Ties the status bar view to its presenter. The presenter drives the view through the show and
 * update calls, and the view passes the user's actions back through exit, help and setting.
 */
package com.baijiayun.groupclassui.window.status;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.context.LPConstants;

/**
 * The status bar and its presenter.
 */
public interface StatusBarContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showClassName(String name);

        void showClassTime(String text);

        void showResetStatusBarText();

        /**
         * Every network call pairs a measured value with a quality level the view can colour by;
         * this one takes one level per direction.
         */
        void updateWorstNetworkQuality(LPConstants.MediaNetworkQuality up, LPConstants.MediaNetworkQuality down);

        void showUpLinkLossRate(double rate, LPConstants.MediaNetworkQuality quality);

        void showDownLinkLossRate(double rate, LPConstants.MediaNetworkQuality quality);

        void showUpVideoBitrate(double bitrate, LPConstants.MediaNetworkQuality quality);

        void showUpAudioBitrate(double bitrate, LPConstants.MediaNetworkQuality quality);

        void showDownVideoBitrate(double bitrate, LPConstants.MediaNetworkQuality quality);

        void showDownAudioBitrate(double bitrate, LPConstants.MediaNetworkQuality quality);
    }

    interface Presenter extends BasePresenter {
        /**
         * A named counterpart to the subscribe method inherited from BasePresenter.
         */
        void unSubscribe();

        void exit();

        void help();

        void setting();
    }
}
