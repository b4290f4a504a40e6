/*
 * Drives AnswererPresenter with a view that records every callback as a short line in shown, and a
 * host whose live room hands back a toolbox double. The toolbox's answer-start and answer-end
 * observables are PublishSubjects the tests push into, and its submitAnswers result can be changed
 * partway through a test. RxJava's computation scheduler is routed to a TestScheduler, so the
 * countdown moves only when pass advances virtual time. The Robolectric main looper is idled so
 * that work posted to the main thread reaches the view. Each test then asserts the exact order of
 * the view updates.
 */
package com.baijiayun.liveuibase.toolbox.answerer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.liveuibase.RoomDouble;
import com.baijiayun.liveuibase.base.RouterListener;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A student's answer sheet: what is submitted, how time running out closes it, and what the
 * teacher's end and a new sheet do to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswererPresenterTest {

    /**
     * Virtual clock. Its time moves only through advanceTimeBy, so countdown ticks happen exactly
     * where a test calls pass.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Pushing a model here plays a new sheet arriving from the room. Pushing into ends plays the
     * teacher ending or revoking the sheet.
     */
    private final PublishSubject<LPAnswerModel> starts = PublishSubject.create();
    private final PublishSubject<LPAnswerEndModel> ends = PublishSubject.create();
    /**
     * submitAnswers returns true until a test changes the answer. The double also counts each
     * call, and tests read those counts.
     */
    private final RoomDouble<ToolBoxVM> toolBox = new RoomDouble<>(ToolBoxVM.class)
            .answer("getObservableOfAnswerStart", starts)
            .answer("getObservableOfAnswerEnd", ends)
            .answer("submitAnswers", true);
    /**
     * The presenter reaches the toolbox through getLiveRoom().getToolBoxVM(). Counting
     * onDismissAnswerer calls on this host tells when the answer sheet closed itself.
     */
    private final RoomDouble<RouterListener> host = new RoomDouble<>(RouterListener.class)
            .answer("getLiveRoom", new RoomDouble<>(LiveRoom.class).answer("getToolBoxVM", toolBox.instance).instance);
    private final List<String> shown = new ArrayList<>();
    private AnswererPresenter presenter;

    @Before
    public void setUp() {
        // Installed before the presenter is built, so any computation-scheduler timer it creates
        // runs on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        presenter = new AnswererPresenter(new AnswererContract.View() {
            public void initView(LPAnswerModel answerModel) { shown.add("init " + answerModel.id); }
            public void onReset(LPAnswerModel answerModel) { shown.add("reset " + answerModel.id); }
            public void timeDown(long time) { shown.add("left " + time); }
            public void doOnClose() { shown.add("locked"); }
            public void timeDownClose(long time) { shown.add("closing " + time); }
            public void endAnswer() { shown.add("ended"); }
            public void onShowAnswer(LPAnswerModel answerModel) { shown.add("answers " + answerModel.id); }
        }, host.instance);
    }

    @After
    public void tearDown() {
        // The presenter is destroyed first. RxJavaPlugins.reset then restores the default
        // scheduler handlers, so later tests get real schedulers again.
        presenter.destroy();
        RxJavaPlugins.reset();
    }

    /**
     * A sheet of the given duration in seconds, with two options, A and B, neither of them chosen.
     */
    private static LPAnswerModel sheet(String id, long duration) {
        LPAnswerModel model = new LPAnswerModel();
        model.id = id;
        model.duration = duration;
        model.options = new ArrayList<>();
        for (String text : new String[]{"A", "B"}) {
            LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
            option.text = text;
            model.options.add(option);
        }
        return model;
    }

    /**
     * Advances virtual time, then idles the main looper. Ticks handed to the main thread reach the
     * view before the next assertion.
     */
    private void pass(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyAChosenAnswerIsSubmittedAndTheRoomHasTheLastWord() {
        LPAnswerModel model = sheet("q1", 60);
        presenter.setAnswererDatas(model);

        // With no option active, submitAnswers returns false without ever calling the toolbox.
        assertFalse(presenter.submitAnswers());
        assertEquals(0, toolBox.calls("submitAnswers"));

        // After option B is chosen, the presenter returns whatever the toolbox returns: first
        // true, then false. Both calls reach the toolbox.
        model.options.get(1).isActive = true;
        assertTrue(presenter.submitAnswers());
        toolBox.answer("submitAnswers", false);
        assertFalse(presenter.submitAnswers());
        assertEquals(2, toolBox.calls("submitAnswers"));
    }

    @Test
    public void whenTimeRunsOutTheSheetLocksAndClosesThreeSecondsLater() {
        // Trace for a 2-second sheet. Second 1 shows "left 1". Second 2 shows "left 0", then the
        // sheet locks and starts a 3-second closing count at "closing 3", still without a
        // dismissal.
        presenter.setAnswererDatas(sheet("q1", 2));
        pass(1);
        pass(1);
        assertEquals(Arrays.asList("init q1", "left 1", "left 0", "locked", "closing 3"), shown);
        assertEquals(0, host.calls("onDismissAnswerer"));

        // Three more seconds show "closing 2" and "closing 1" and then dismiss the sheet. No
        // "closing 0" is ever shown, and the sheet is gone 5 seconds after it was set.
        pass(3);
        assertEquals(Arrays.asList("closing 2", "closing 1"), shown.subList(5, shown.size()));
        assertEquals(1, host.calls("onDismissAnswerer"));
    }

    @Test
    public void aNewSheetReplacesTheOldAndTheTeachersEndShowsEndsOrRevokes() {
        presenter.setAnswererDatas(sheet("q1", 60));
        LPAnswerModel second = sheet("q2", 60);
        second.isShowAnswer = true;
        // A sheet arriving while q1 is open is shown through onReset, not initView. The teacher's
        // end on a sheet with isShowAnswer set shows the answers, without "ended" and without a
        // dismissal.
        starts.onNext(second);
        shadowOf(Looper.getMainLooper()).idle();
        ends.onNext(new LPAnswerEndModel());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init q1", "reset q2", "answers q2"), shown);

        // Because a sheet is already shown, q3 is also reported as a reset. A plain end followed
        // by a revoke yields one "ended" and one dismissal in total. The 60 seconds that pass
        // afterwards add no countdown lines, so the sheet's timer stopped with the end.
        presenter.setAnswererDatas(sheet("q3", 60));
        ends.onNext(new LPAnswerEndModel());
        LPAnswerEndModel revoke = new LPAnswerEndModel();
        revoke.isRevoke = true;
        ends.onNext(revoke);
        shadowOf(Looper.getMainLooper()).idle();
        pass(60);
        assertEquals(Arrays.asList("reset q3", "ended"), shown.subList(3, shown.size()));
        assertEquals(1, host.calls("onDismissAnswerer"));
    }
}
