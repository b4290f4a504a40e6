/*
 * View and presenter interfaces for the student's answer sheet. AnswererPresenter drives the View
 * calls from room events and its own timers, and the window calls back into the Presenter.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import com.baijiayun.livecore.models.LPAnswerModel;

/**
 * A student's answer sheet: the window shows the sheet and its timers, the presenter follows the
 * sheet on the room and submits the chosen options.
 */
public interface AnswererContract {

    interface View {
        /**
         * Builds the sheet of a first question.
         */
        void initView(LPAnswerModel answerModel);

        /**
         * Shows a question that replaced the one on screen.
         */
        void onReset(LPAnswerModel answerModel);

        /**
         * Seconds left to answer.
         */
        void timeDown(long time);

        /**
         * Time is up: the sheet is locked and a closing tip is shown.
         */
        void doOnClose();

        /**
         * Seconds left before the locked sheet closes.
         */
        void timeDownClose(long time);

        /**
         * The teacher ended the sheet without showing the answers.
         */
        void endAnswer();

        /**
         * The teacher ended the sheet and shows the right answers next to the student's.
         */
        void onShowAnswer(LPAnswerModel answerModel);
    }

    interface Presenter {
        /**
         * Shows a sheet: the first through initView, later ones through onReset, each restarting
         * the countdown; null is ignored.
         */
        void setAnswererDatas(LPAnswerModel answerModel);

        /**
         * Sends the chosen options; false when none is chosen or the room refuses.
         */
        boolean submitAnswers();

        /**
         * The student goes back to change a submitted answer.
         */
        void reset();

        /**
         * Asks the router to dismiss the answer window.
         */
        void closeWindow();

        /**
         * Stops the timers and the room subscriptions; call this when the window goes away.
         */
        void destroy();
    }
}
