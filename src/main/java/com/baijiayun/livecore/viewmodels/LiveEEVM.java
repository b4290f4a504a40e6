/*
 * Declares the graphic-live contract: streams of config changes, deleted and new messages, and
 * branch-hall info lists, plus getters for their current values.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPBranchHallInfo;
import com.baijiayun.livecore.models.graphiclive.LPGraphicDeleteMessageModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveContentModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveDataModel;

import io.reactivex.Observable;

import java.util.List;

public interface LiveEEVM {
    Observable<LPGraphicLiveConfigModel> getObservableOfGraphicLiveConfigChange();
    Observable<LPGraphicDeleteMessageModel> getObservableOfGraphicLiveDeleteMessage();
    Observable<LPGraphicLiveContentModel> getObservableOfGraphicLiveNewMessage();
    Observable<List<LPBranchHallInfo>> getObservableOfBranchHallInfoList();

    /**
     * The one request here returns its data as an Observable rather than through a separate
     * stream; it takes a total index as an int.
     */
    Observable<LPGraphicLiveDataModel> requestGraphicLiveData(int totalIndex);
    List<LPBranchHallInfo> getBranchHallInfoList();
    LPGraphicLiveConfigModel getGraphicConfig();
}
