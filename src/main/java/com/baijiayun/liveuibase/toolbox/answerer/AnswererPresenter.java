/*
 * Connects the room's answer-sheet start and end streams to the window. Start events go to
 * setAnswererDatas, which keeps the latest sheet and starts a one-second countdown. At zero, that
 * countdown hands over to a close countdown; only one timer runs at a time, because each start
 * disposes the previous one. End events stop the timer and choose between revoke, show-answer and
 * plain end. Everything is observed on the main thread, so the fields are touched from one thread.
 * destroy must be called to drop both the timer and the subscriptions.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.base.RouterListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Runs a student's answer sheet: counts its duration down each second; at zero the sheet is
 * locked and closes {@link #CLOSE_SECONDS} seconds later. A new sheet from the room replaces the
 * one shown; the teacher's end shows the answers (when the sheet says so), or ends it, or, when
 * revoked, closes it at once.
 */
public class AnswererPresenter implements AnswererContract.Presenter {

    static final long CLOSE_SECONDS = 3;

    private final AnswererContract.View view;
    private final RouterListener routerListener;
    /**
     * Holds the two room subscriptions; the timer is kept apart because it is replaced on every
     * restart.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Disposable timer;
    /**
     * The sheet shown last; it is null until the first start, which is how setAnswererDatas
     * chooses between initView and onReset.
     */
    private LPAnswerModel answerModel;

    public AnswererPresenter(AnswererContract.View view, RouterListener routerListener) {
        this.view = view;
        this.routerListener = routerListener;
        LiveRoom liveRoom = routerListener == null ? null : routerListener.getLiveRoom();
        // Without a router or a room, nothing is subscribed and the presenter only reacts to
        // direct calls.
        if (liveRoom == null) {
            return;
        }
        disposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setAnswererDatas));
        disposables.add(liveRoom.getToolBoxVM().getObservableOfAnswerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(endModel -> {
                    // Stops either countdown, so neither a running nor a locked sheet keeps
                    // counting after the teacher's end.
                    LPRxUtils.dispose(timer);
                    if (endModel.isRevoke) {
                        closeWindow();
                    } else if (answerModel != null && answerModel.isShowAnswer) {
                        view.onShowAnswer(answerModel);
                    } else {
                        view.endAnswer();
                    }
                }));
    }

    @Override
    public void setAnswererDatas(LPAnswerModel answerModel) {
        if (answerModel == null) {
            return;
        }
        // Checked before the field is overwritten; for example, a second sheet arriving while the
        // first is shown goes to onReset.
        boolean first = this.answerModel == null;
        this.answerModel = answerModel;
        if (first) {
            view.initView(answerModel);
        } else {
            view.onReset(answerModel);
        }
        // Restarting also cancels a pending close countdown, so a new sheet that arrives during
        // the locked phase stays open.
        startCountDown(answerModel.duration);
    }

    private void startCountDown(long duration) {
        LPRxUtils.dispose(timer);
        // The first tick, numbered 0, comes one second after the start.
        timer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // For example, with duration 5, ticks 0 to 3 show 4 down to 1, and tick 4
                    // gives 0 and locks the sheet five seconds after the start. A duration of 0 or
                    // less locks on the first tick.
                    long left = duration - tick - 1;
                    if (left > 0) {
                        view.timeDown(left);
                    } else {
                        view.timeDown(0);
                        view.doOnClose();
                        startCloseCountDown();
                    }
                });
    }

    private void startCloseCountDown() {
        // This is called from inside the answer countdown's subscriber, so disposing it here stops
        // that countdown's further ticks.
        LPRxUtils.dispose(timer);
        // The first value is shown at once. The next ticks show 2 and 1, and the third tick, three
        // seconds after locking, closes the window.
        view.timeDownClose(CLOSE_SECONDS);
        timer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    long left = CLOSE_SECONDS - tick - 1;
                    if (left > 0) {
                        view.timeDownClose(left);
                    } else {
                        LPRxUtils.dispose(timer);
                        closeWindow();
                    }
                });
    }

    @Override
    public boolean submitAnswers() {
        if (answerModel == null || answerModel.options == null) {
            return false;
        }
        boolean chosen = false;
        for (LPAnswerSheetOptionModel option : answerModel.options) {
            // Any active option is enough; for example, A off and B on gives true.
            chosen |= option.isActive;
        }
        LiveRoom liveRoom = routerListener == null ? null : routerListener.getLiveRoom();
        // Short-circuits, so the room is not asked when nothing is chosen or there is no room;
        // otherwise the room's own result is returned.
        return chosen && liveRoom != null && liveRoom.getToolBoxVM().submitAnswers(answerModel);
    }

    /**
     * A submitted answer stays with the room until the next submit replaces it.
     */
    @Override
    public void reset() {
    }

    @Override
    public void closeWindow() {
        if (routerListener != null) {
            routerListener.onDismissAnswerer();
        }
    }

    @Override
    public void destroy() {
        // After this, neither the timers nor room events reach the view.
        LPRxUtils.dispose(timer);
        disposables.dispose();
    }
}
