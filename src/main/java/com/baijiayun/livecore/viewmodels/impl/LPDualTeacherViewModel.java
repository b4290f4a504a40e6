/*
 * Implements the dual-teacher calls as thin delegations. Outgoing actions are built into small
 * models and sent as room broadcasts or handed to the global view model, and every observable is
 * taken straight from the global view model. This class keeps no state of its own, so its calls
 * may come in any order.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

/**
 * The dual-teacher classroom: kicking users out, the student shown large, interaction effects and
 * the layout, all through the room's broadcasts.
 */
public class LPDualTeacherViewModel extends LPBaseViewModel implements DualTeacherVM {

    public LPDualTeacherViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public void requestDualTeacherKickOutUser(String userId) {
        // The one-argument form is a kick that lets the user rejoin, with no block.
        requestDualTeacherKickOutUser(userId, true);
    }

    /**
     * isRejoin false also blocks the user.
     */
    @Override
    public void requestDualTeacherKickOutUser(String userId, boolean isRejoin) {
        // The block flag is always the opposite of isRejoin: a plain kick passes true, false and a
        // blocking kick passes false, true.
        getLPSDKContext().getGlobalVM().requestKickOutUser(userId, isRejoin, !isRejoin);
    }

    @Override
    public void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType type, String targetUserId) {
        LPDualTeacherStarChangeModel model = new LPDualTeacherStarChangeModel();
        model.type = type;
        model.userId = targetUserId;
        // The model is serialized by the room Gson, so if InterfaceType has a public int getType
        // it is sent as that code rather than as its name; both broadcast flags are set here.
        getLPSDKContext().getRoomServer().requestBroadcastSend("user_star_change", LPJsonUtils.toJsonObject(model), true, true);
    }

    @Override
    public Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect() {
        return getLPSDKContext().getGlobalVM().getObservableOfDualTeacherInteractionEffect();
    }

    @Override
    public void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect switchInteractionEffect, String fromNumber, String toNumber) {
        LPDualTeacherInteractionModel model = new LPDualTeacherInteractionModel();
        // The effect travels as its int code; a null effect throws NullPointerException here,
        // before anything is sent.
        model.effect = switchInteractionEffect.getType();
        model.fromNumber = fromNumber;
        model.toNumber = toNumber;
        // Same broadcast call as the star change, but with the first flag false.
        getLPSDKContext().getRoomServer().requestBroadcastSend("interaction_effect", LPJsonUtils.toJsonObject(model), false, true);
    }

    @Override
    public Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange() {
        return getLPSDKContext().getGlobalVM().getDualTeacherInteraction();
    }

    @Override
    public Observable<String> getObservableOfSetSpeechChair() {
        return getLPSDKContext().getGlobalVM().getObservableOfSetSpeechChair();
    }

    @Override
    public Observable<String> getObservableOfMuteAllMicInDualTeacher() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectMuteAllMic();
    }

    @Override
    public Observable<Integer> getObservableOfSwitchGalleyLayout() {
        return getLPSDKContext().getGlobalVM().getObservableOfSwitchGalleyLayout();
    }

    @Override
    public Observable<Boolean> getObservableOfSwitchSpeechLayout() {
        return getLPSDKContext().getGlobalVM().getObservableOfSwitchSpeechLayout();
    }

    @Override
    public List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType() {
        // Every InterfaceType constant is reported as supported; Arrays.asList gives a fixed-size
        // list, so callers cannot add or remove entries.
        return Arrays.asList(LPDualTeacherStarChangeModel.InterfaceType.values());
    }

    @Override
    public int getAutoStartCloudRecordStatus() {
        // Read from the room info on every call and passed on without interpretation.
        return getLPSDKContext().getRoomInfo().autoStartCloudRecord;
    }
}
