/*
 * Declares the dual-teacher contract: kicking out users, changing a user's star level and
 * switching interaction effects. It also offers streams for speech-chair, mute-all-mic and layout
 * switches. Requests return nothing, and their effects are observed through the Observables.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;

import io.reactivex.Observable;

import java.util.List;

public interface DualTeacherVM {

    void requestDualTeacherKickOutUser(String userId);

    /**
     * Overload adding isRejoin; the one-argument form takes only the user id.
     */
    void requestDualTeacherKickOutUser(String userId, boolean isRejoin);

    //老家请求切换用户星级
    void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType type, String targetUserId);


    Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect();

    //老家请求切换互动效果，并传递相关信息
    void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect switchInteractionEffect, String fromNumber, String toNumber);

    Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange();

    Observable<String> getObservableOfSetSpeechChair();

    Observable<String> getObservableOfMuteAllMicInDualTeacher();

    Observable<Integer> getObservableOfSwitchGalleyLayout();

    Observable<Boolean> getObservableOfSwitchSpeechLayout();

    List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType();


    /**
     * Returns a plain int; no status constants are declared here.
     */
    int getAutoStartCloudRecordStatus();
}
