/*
 * Checks which of the nine toolbox tools ToolboxWindow.Companion.getEnableArray turns on for a
 * LiveRoom, by comparing its result as a whole list. Each test sets flags on the shared partner
 * config and builds room doubles for one role, room type and small-class template. Every room
 * built in a test returns the same config and the same toolbox double. Flags set at the start of a
 * test, or a toolbox answer changed partway through, therefore apply to every room built after
 * that point.
 */
package com.baijiayun.liveuibase.toolbox;

import static org.junit.Assert.assertEquals;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.liveuibase.RoomDouble;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Which of the nine tools (browser, small blackboard, timer, answerer, responder, red packet, roll
 * call, screen share, turntable) the toolbox offers, by role and room type.
 */
public class ToolboxWindowEnableTest {

    /**
     * Partner config returned by every room double. Tests set its public flags before asking for
     * the array. JUnit 4 builds a new test instance for each test method, so flags set in one test
     * never reach another.
     */
    private final LPEnterRoomNative.LPPartnerConfig config = new LPEnterRoomNative.LPPartnerConfig();
    /**
     * Toolbox view model that every room double returns. A test can change one of its answers
     * partway through, as the roll call case does, and every room built after that sees the new
     * answer.
     */
    private final RoomDouble<ToolBoxVM> toolBox = new RoomDouble<>(ToolBoxVM.class);

    /**
     * Builds a room for one role, room type and small-class template. isTeacher and
     * isTeacherOrAssistant are derived from the same role as getCurrentUser, so the three can
     * never disagree. The template is null except for NewSmallGroup rooms.
     */
    private LiveRoom room(LPConstants.LPUserType role, LPConstants.LPRoomType roomType, LPConstants.SmallClassTemplateType template) {
        return new RoomDouble<>(LiveRoom.class)
                .answer("getCurrentUser", new LPUserModel("user", "", role))
                .answer("getRoomType", roomType)
                .answer("getSmallClassTemplateType", template)
                .answer("getPartnerConfig", config)
                .answer("getToolBoxVM", toolBox.instance)
                .answer("isTeacher", role == LPConstants.LPUserType.Teacher)
                .answer("isTeacherOrAssistant", role == LPConstants.LPUserType.Teacher || role == LPConstants.LPUserType.Assistant)
                .instance;
    }

    /**
     * Wraps the expected flags in a List so that assertEquals compares them element by element
     * with the list getEnableArray returns. Position i is the i-th tool in the class comment's
     * order.
     */
    private static List<Boolean> tools(Boolean... enabled) {
        return Arrays.asList(enabled);
    }

    @Test
    public void inAClassRoomTeachersGetTheirToolsAssistantsFewerStudentsOnlyTheBrowser() {
        config.enableUseWebpage = true;
        config.enableUseRaceAnswer = true;
        config.enableRedPacket = 1;

        // With these flags, a teacher in a Multi room gets every tool except the small blackboard,
        // screen share and turntable.
        assertEquals(tools(true, false, true, true, true, true, true, false, false),
                ToolboxWindow.Companion.getEnableArray(room(LPConstants.LPUserType.Teacher, LPConstants.LPRoomType.Multi, null), false));
        // An assistant keeps the browser, answerer and responder, but loses the timer, red packet
        // and roll call that the teacher has.
        assertEquals(tools(true, false, false, true, true, false, false, false, false),
                ToolboxWindow.Companion.getEnableArray(room(LPConstants.LPUserType.Assistant, LPConstants.LPRoomType.Multi, null), false));
        // Once the toolbox reports enableAssistantRollCall, the same assistant also gets roll call
        // at position 6. Nothing else changes.
        toolBox.answer("enableAssistantRollCall", true);
        assertEquals(tools(true, false, false, true, true, false, true, false, false),
                ToolboxWindow.Companion.getEnableArray(room(LPConstants.LPUserType.Assistant, LPConstants.LPRoomType.Multi, null), false));
        // A student is offered none of the nine tools, even with the webpage flag on. This is the
        // only call that passes true as the second argument.
        assertEquals(tools(false, false, false, false, false, false, false, false, false),
                ToolboxWindow.Companion.getEnableArray(room(LPConstants.LPUserType.Student, LPConstants.LPRoomType.Multi, null), true));
    }

    @Test
    public void oneOnOneRoomsDropTheToolsMeantForAClass() {
        config.enableUseRaceAnswer = true;
        config.enableRedPacket = 1;
        config.enableUseTimer = true;
        config.enableUseAnswer = true;
        config.enableUseSnippet = true;

        // enableUseWebpage is left at its default in this test. A OneOnOne teacher keeps only the
        // timer, even though the answerer, responder and red packet flags are set.
        assertEquals(tools(false, false, true, false, false, false, false, false, false),
                ToolboxWindow.Companion.getEnableArray(room(LPConstants.LPUserType.Teacher, LPConstants.LPRoomType.OneOnOne, null), false));
        // In a NewSmallGroup room with the DEFAULT template, the small blackboard and turntable
        // appear. The red packet drops out, although its flag is 1.
        assertEquals(tools(false, true, true, true, true, false, true, false, true),
                ToolboxWindow.Companion.getEnableArray(room(LPConstants.LPUserType.Teacher, LPConstants.LPRoomType.NewSmallGroup,
                        LPConstants.SmallClassTemplateType.DEFAULT), false));
        // The same room type with the ONEONONE template falls back to the OneOnOne set, the timer
        // alone, plus the turntable.
        assertEquals(tools(false, false, true, false, false, false, false, false, true),
                ToolboxWindow.Companion.getEnableArray(room(LPConstants.LPUserType.Teacher, LPConstants.LPRoomType.NewSmallGroup,
                        LPConstants.SmallClassTemplateType.ONEONONE), false));
    }
}
